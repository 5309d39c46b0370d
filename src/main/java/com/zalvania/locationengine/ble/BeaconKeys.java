package com.zalvania.locationengine.ble;

import com.zalvania.locationengine.ibeacon.Beacon;

class BeaconKeys {

    private static final int KEY_MULTIPLIER = 100000;

    public static Integer beaconKeyForBeacon(Beacon beacon) {
        // Minor stays below 100000, so it never overlaps the major's digits: major 3, minor 12
        // gives 300012.
        return beacon.getMajor() * KEY_MULTIPLIER + beacon.getMinor();
    }

    public static Integer beaconKeyForNPBeacon(ZalvaNia npBeacon) {
        return npBeacon.getMajor() * KEY_MULTIPLIER + npBeacon.getMinor();
    }

}
