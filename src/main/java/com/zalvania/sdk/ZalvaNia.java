/*
 * Value holder for one scanned beacon. Name, UUID and MAC are fixed at construction. Only RSSI
 * changes later, through the package-private setter that the manager calls on each scan result for
 * a beacon it already knows.
 */
package com.zalvania.sdk;

/**
 * 测到的一个蓝牙信标：广播名、iBeacon UUID、MAC 地址与最近的 RSSI。
 */
public class ZalvaNia {

    private String name;
    private String uuid;
    private String macAddress;
    private int rssi;

    public ZalvaNia(String name, String uuid, String macAddress, int rssi) {
        this.name = name;
        this.uuid = uuid;
        this.macAddress = macAddress;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getRssi() {
        return rssi;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
