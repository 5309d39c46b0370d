/*
 * Turns one BLE scan result into an iBeacon record and estimates its distance from signal
 * strength. Only fromScanResult fills the fields, and callers may later replace rssi, for example
 * with an average. getAccuracy depends on both txPower and rssi.
 */
package com.zalvania.locationengine.ibeacon;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.Locale;

/**
 * 一条 iBeacon 广播：厂商数据 0x004C 中依次为 0x02 0x15、16 字节 UUID、2 字节 major、
 * 2 字节 minor、1 字节发射功率（1 米处的 RSSI）。
 */
public class Beacon {

    private static final int MANUFACTURER_ID_APPLE = 0x004C;
    private static final int DEFAULT_TX_POWER = -59;

    private String uuid;
    private int major;
    private int minor;
    private int txPower;
    private int rssi;
    private String name;
    private String macAddress;

    /**
     * 不是 iBeacon 广播时返回 null。
     */
    public static Beacon fromScanResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) return null;
        byte[] data = record.getManufacturerSpecificData(MANUFACTURER_ID_APPLE);
        // The 23-byte minimum covers every index from 0 to 22 read below; any other prefix is
        // rejected as not an iBeacon.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) return null;

        Beacon beacon = new Beacon();
        StringBuilder sb = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            // Dashes before bytes 6, 8, 10 and 12 give the usual 8-4-4-4-12 upper-case hex form.
            if (i == 6 || i == 8 || i == 10 || i == 12) sb.append('-');
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xff));
        }
        beacon.uuid = sb.toString();
        // Big-endian unsigned 16-bit value from 0 to 65535; & 0xff stops bytes above 0x7F from
        // being sign-extended.
        beacon.major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        beacon.minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        // The power byte is read as signed, so 0xC5 gives -59. A zero byte falls back to the
        // default.
        beacon.txPower = data[22] == 0 ? DEFAULT_TX_POWER : data[22];
        beacon.rssi = result.getRssi();
        beacon.name = record.getDeviceName();
        beacon.macAddress = result.getDevice() == null ? null : result.getDevice().getAddress();
        return beacon;
    }

    /**
     * 由 RSSI 估算的距离（米），路径损耗指数取 2：RSSI 比发射功率低 20 dB 时为 10 米。
     */
    public double getAccuracy() {
        // txPower -59 and rssi -69 give 10^(10/20), about 3.16 m; rssi equal to txPower gives 1 m.
        return Math.pow(10, (txPower - rssi) / 20.0);
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
