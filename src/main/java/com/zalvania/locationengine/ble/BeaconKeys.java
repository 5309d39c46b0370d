package com.zalvania.locationengine.ble;

import com.zalvania.locationengine.ibeacon.Beacon;

class BeaconKeys {

    private static final int KEY_MULTIPLIER = 65536;

    public static Integer beaconKeyForBeacon(Beacon beacon) {
        // Major and minor are 16-bit, so each pair gets its own 32-bit key (negative from major
        // 32768 up): major 3, minor 12 gives 196620.
        return beacon.getMajor() * KEY_MULTIPLIER + beacon.getMinor();
    }

    public static Integer beaconKeyForNPBeacon(ZalvaNia npBeacon) {
        return npBeacon.getMajor() * KEY_MULTIPLIER + npBeacon.getMinor();
    }

}
