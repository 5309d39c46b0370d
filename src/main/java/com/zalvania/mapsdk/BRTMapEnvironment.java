package com.zalvania.mapsdk;

import android.os.Environment;
import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * 地图SDK环境：地图文件根目录与地图服务器地址。
 * 建筑文件位于 <根目录>/<cityID>/<buildingID>/（cityID 为 buildingID 前4位）。
 */
public class BRTMapEnvironment {
    private static String rootDirectory;
    private final static String sdkVersion = com.zalvania.mapdata.Version.VERSION;
    private static String mapServerHost = "";

    public static void setRootDirectoryForMapFiles(String rootPath) {
        BRTMapEnvironment.rootDirectory = rootPath;
    }

    public static String getRootDirectoryForMapFiles() {
        if (BRTMapEnvironment.rootDirectory == null) {
            BRTMapEnvironment.rootDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + "";
        }
        return BRTMapEnvironment.rootDirectory;
    }

    public static String getDirectoryForBuilding(BRTBuilding building) {
        return getDirectoryForBuilding(building.getCityID(), building.getBuildingID());
    }

    public static String getDirectoryForBuilding(String cityID, String buildingID) {
        File f = new File(BRTMapEnvironment.getRootDirectoryForMapFiles(), cityID);
        return new File(f, buildingID).toString();
    }

    /**
     * @param mapServerHost 服务器地址，如 http://127.0.0.1:8080
     */
    public static void setMapServerHost(String mapServerHost) {
        BRTMapEnvironment.mapServerHost = mapServerHost == null ? "" : mapServerHost.trim();
    }

    public static String getLicenseURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return "";
        }
        return mapServerHost + "/app/user/building/license";
    }

    public static String getMapDataURL() {
        if (TextUtils.isEmpty(mapServerHost)) {
            return "";
        }
        return mapServerHost + "/data/zip/load/map/new";
    }

    public final static String getSDKVersion() {
        return sdkVersion;
    }
}
