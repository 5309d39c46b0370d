/*
 * Base record for a Bluetooth beacon. The constructor sets its identity, name and type once, and
 * only rssi changes afterwards, through setRssi. The fields are protected, so subclasses read them
 * directly.
 */
package com.zalvania.locationengine.ble;

/**
 * 一个蓝牙信标：UUID、major、minor 标识它，rssi 为最近一轮测得的信号强度。
 */
public class ZalvaNia {

    protected String uuid;
    protected int major;
    protected int minor;
    protected String name;
    protected ZalvaNiaType type;
    /**
     * Zero until setRssi is called.
     */
    protected int rssi;

    public ZalvaNia(String uuid, int major, int minor, String name, ZalvaNiaType type) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.name = name;
        this.type = type;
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
}
