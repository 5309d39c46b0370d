/*
 * Returns the address reported by the default Bluetooth adapter, or an empty string when there is
 * no adapter or it reports none.
 */
package com.zalvania.util;

import android.bluetooth.BluetoothAdapter;

/**
 * 设备标识
 */
public class Identifier {

    /**
     * 本机蓝牙地址；无蓝牙时为空串
     */
    public static String getBLEMac() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getAddress() == null) {
            return "";
        }
        return adapter.getAddress();
    }
}
