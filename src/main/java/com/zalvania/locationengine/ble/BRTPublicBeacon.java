/*
 * Describes a public beacon: it adds a bound room ID and an absolute position to the base beacon
 * identity and is always created with the PUBLIC type. The location stays null until setLocation
 * is called.
 */
package com.zalvania.locationengine.ble;

import com.zalvania.mapdata.BRTLocalPoint;

public class BRTPublicBeacon extends ZalvaNia {

    //绑定的房间id
    private String roomID;

    //蓝牙的绝对位置
    private BRTLocalPoint location;

    public BRTPublicBeacon(String uuid, int major, int minor, String name, String roomID) {
        super(uuid, major, minor, name, ZalvaNiaType.PUBLIC);
        this.roomID = roomID;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public BRTLocalPoint getLocation() {
        return location;
    }

    public void setLocation(BRTLocalPoint location) {
        this.location = location;
    }

    /**
     * Only major, minor and type are printed; the uuid, room and location are left out.
     */
    @Override
    public String toString() {
        return "BRTPublicBeacon [major=" + major + ", minor=" + minor
                + ", type=" + type + "]";
    }
}
