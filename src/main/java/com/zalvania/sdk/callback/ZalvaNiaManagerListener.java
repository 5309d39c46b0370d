/*
 * Callbacks from ZalvaNiaManager: new and gone beacons, the sorted list each cycle, and errors
 * from starting or running the scan.
 */
package com.zalvania.sdk.callback;

import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.ZalvaNia;

import java.util.ArrayList;

/**
 * 测距回调，都在主线程。
 */
public interface ZalvaNiaManagerListener {

    // 每个测距周期一次：在场的信标，按 RSSI 从强到弱
    void onUpdateBeacon(ArrayList<ZalvaNia> beacons);

    void onNewBeacon(ZalvaNia beacon);

    void onGoneBeacon(ZalvaNia beacon);

    void onError(BRTThrowable throwable);
}
