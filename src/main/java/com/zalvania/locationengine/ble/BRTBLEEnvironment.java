/*
 * Holds process-wide static settings for the location engine: a file root directory and a map
 * server root, from which per-building directories and server endpoint URLs are built. Call the
 * setters before the getters, because each getter reads the shared static fields at the time it is
 * called.
 */
package com.zalvania.locationengine.ble;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

public class BRTBLEEnvironment {
    private static String rootDirectory;
    private final static String sdkVersion = "2.0.9";
    private static String mapServerRoot = "";

    public static void setRootDirectoryForFiles(String rootPath) {
        BRTBLEEnvironment.rootDirectory = rootPath;
    }

    /**
     * If no root was set, this falls back to the external storage path plus a trailing separator
     * and keeps that value for later calls.
     */
    public static String getRootDirectoryForFiles() {
        if (BRTBLEEnvironment.rootDirectory == null) {
            BRTBLEEnvironment.rootDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "";
            new File(BRTBLEEnvironment.rootDirectory).exists();
        }

        return BRTBLEEnvironment.rootDirectory;
    }

    public static String getDirectoryForBuilding(BRTBuilding building) {
        // Nests the building under its city, giving root/cityID/buildingID.
        File f = new File(BRTBLEEnvironment.getRootDirectoryForFiles(), building.getCityID());
        return new File(f, building.getBuildingID()).toString();
    }

    public static String getDirectoryForBuilding(String cityID, String buildingID) {
        File f = new File(BRTBLEEnvironment.getRootDirectoryForFiles(), cityID);
        return new File(f, buildingID).toString();
    }

    public static String getMapServerRoot() {
        return mapServerRoot;
    }

    public static void setMapServerRoot(String serverRoot) {
        mapServerRoot = serverRoot;
    }

    public static String getLicenseURL() {
        // isEmpty covers both null and the empty string, so an unset server root gives an empty
        // URL instead of a bare relative path.
        if (TextUtils.isEmpty(mapServerRoot)) {
            return "";
        }
        return mapServerRoot + "/app/user/building/license";
    }

    public static String getBeaconDataURL() {
        if (TextUtils.isEmpty(mapServerRoot)) {
            return "";
        }
        return mapServerRoot + "/data/zip/load/beacon/new";
    }

    public final static String getSDKVersion() {
        return sdkVersion;
    }

}
