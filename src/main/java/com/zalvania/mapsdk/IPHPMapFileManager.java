package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTBuilding;

import java.io.File;

/**
 * 建筑地图数据文件的位置
 */
class IPHPMapFileManager {

    /**
     * 地图数据库 <建筑目录>/<buildingID>.tymap：MAPDATA 表与符号表（FILL_SYMBOL、ICON_SYMBOL），
     * 与 BRTMapDatabase 读取的是同一个文件。
     */
    static String getMapDataDBPath(BRTBuilding building) {
        return new File(BRTMapEnvironment.getDirectoryForBuilding(building), building.getBuildingID() + ".tymap").toString();
    }
}
