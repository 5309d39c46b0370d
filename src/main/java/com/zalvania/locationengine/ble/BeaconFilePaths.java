/*
 * Builds the file paths of the beacon databases: a single region database in the root file
 * directory, and one beacon database per building inside that building's directory. The two
 * getBeaconDBPath overloads name the file the same way, from the building ID.
 */
package com.zalvania.locationengine.ble;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

class BeaconFilePaths {
    static final String FILE_REGION_DB = "BeaconRegion.db";
    /**
     * The building ID fills the placeholder, so building ID B12 gives B12_Beacon.db.
     */
    static final String FILE_BEACON_DB = "%s_Beacon.db";

    static String getBeaconRegionDBPath() {
        String fileDir = BRTBLEEnvironment.getRootDirectoryForFiles();
        return new File(fileDir, FILE_REGION_DB).toString();
    }

    static String getBeaconDBPath(BRTBuilding building) {
        String dir = BRTBLEEnvironment.getDirectoryForBuilding(building);
        return new File(dir, String.format(FILE_BEACON_DB, building.getBuildingID()))
                .toString();
    }

    static String getBeaconDBPath(String cityID, String buildingID) {
        String dir = BRTBLEEnvironment.getDirectoryForBuilding(cityID, buildingID);
        return new File(dir, String.format(FILE_BEACON_DB, buildingID)).toString();
    }
}
