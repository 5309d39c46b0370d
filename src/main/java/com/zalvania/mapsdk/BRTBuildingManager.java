package com.zalvania.mapsdk;

import android.content.Context;
import android.util.Log;

import com.zalvania.mapdata.BRTBuilding;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 从本地文件读取建筑：<建筑目录>/<buildingID>_Building.json（BRTBuilding.buildJson 的格式）
 */
public class BRTBuildingManager {
    static final String TAG = "BRTBuildingManager";
    static final String FILE_BUILDING = "%s_Building.json";

    /**
     * 没有本地文件或文件有误时返回 null
     */
    public static BRTBuilding parseBuildingFromFilesById(Context context, String cityID, String buildingID) {
        File file = new File(BRTMapEnvironment.getDirectoryForBuilding(cityID, buildingID), String.format(FILE_BUILDING, buildingID));
        if (!file.exists()) {
            return null;
        }
        try {
            BRTBuilding building = new BRTBuilding();
            building.parseJson(new JSONObject(IPHPFileUtils.readStringFromFile(file.toString())));
            return building;
        } catch (JSONException e) {
            Log.e(TAG, "parseBuildingFromFilesById: " + file, e);
            return null;
        }
    }
}
