/*
 * Static entry point that the rest of the app calls to record map loads, keyword searches and
 * route targets, and to start the daily upload. Each recording method returns at once while
 * enableStatistic is false. Otherwise it builds a StatisticRecord stamped with the current time
 * and the person ID held by the StatisticManager singleton, and inserts it through a new
 * StatisticDatabase at the default directory. The version strings and the person ID live in that
 * singleton, so every call shares them.
 */
package com.zalvania.statistic;

import java.util.Date;

/**
 * 用户行为统计，给上层使用的接口
 */
public class BRTStatistic {

    /**
     * Read by every recording method and by uploadTodayStatistic; a change takes effect on the
     * next call.
     */
    public static Boolean enableStatistic = true;

    /**
     * 更改统计功能的可用性
     * @param enable 使能开关，默认开
     */
    public static void setStatisticEnable(Boolean enable) {
        enableStatistic = enable;
    }

    public static boolean getStatisticEnable() {
        return enableStatistic;
    }

    /**
     * 设置本次使用的地图版本
     * @param mapversion 地图版本号
     */
    public static void setStastisticMapVersion(String mapversion) {
        StatisticManager.getInstance().setMapVersion(mapversion);
    }

    /**
     * 设置定位的版本号
     * @param locversion 定位版本号
     */
    public static void setStastisticLocVersion(String locversion) {
        StatisticManager.getInstance().setLocVersion(locversion);
    }

    /**
     * 重置personID
     */
    public static void resetPersonID() {
        StatisticManager.getInstance().resetPersonID();
    }

    /**
     * 获取当前personID，尚未设置时先重置
     *
     * @return 当前人的id
     */
    public static String getPersonID() {
        return StatisticManager.getInstance().getPersonID();
    }

    /**
     * 上传今天的统计数据，数据库对应的表如果没数据则不上传
     * 上传成功后，原表的内容会清空，为下一次保存准备
     * 调用后personID会被重置
     */
    public static void uploadTodayStatistic() {
        if (enableStatistic == false) return;
        // This method returns nothing, so the person ID reset below runs whether or not the upload
        // succeeds; records made afterwards carry a new ID.
        StatisticManager.getInstance().uploadTodayStatistic();

        /*上传完数据后把person id 重置 */
        StatisticManager.getInstance().resetPersonID();
    }

    /**
     * 统计地图加载
     * @param buildingID 当前加载的地图ID
     */
    public static void stastisticMapLoadTimes(String buildingID) {
        if (!enableStatistic) return;
        // A null path selects the default directory on external storage; insertStatistic opens and
        // closes the file within the call.
        StatisticDatabase db = new StatisticDatabase(null);
        StatisticRecord rec = new StatisticRecord();
        rec.setBuildingID(buildingID);
        rec.setOperationType(StatisticRecord.OperationType.OTMapLoad);
        rec.setOperationTime(new Date().getTime());
        rec.setPersonID(StatisticManager.getInstance().getPersonID());
        // Map loads carry no payload; an empty string is used because the data column is declared
        // NOT NULL.
        rec.setData("");
        db.insertStatistic(rec);
    }

    /**
     * 统计搜索关键字
     * @param buildingID 当前加载的地图ID
     * @param keyword 关键字
     */
    public static void stastisticKeySearch(String buildingID, String keyword) {
        if (!enableStatistic) return;
        StatisticDatabase db = new StatisticDatabase(null);
        StatisticRecord rec = new StatisticRecord();
        rec.setBuildingID(buildingID);
        rec.setOperationType(StatisticRecord.OperationType.OTKeySearch);
        rec.setOperationTime(new Date().getTime());
        rec.setPersonID(StatisticManager.getInstance().getPersonID());
        // Each search adds its own row; the upload later counts repeats per keyword and person.
        rec.setData(keyword);
        db.insertStatistic(rec);
    }

    /**
     * 统计用户导航点
     * @param buildingID 当前加载的地图ID
     * @param poiID 导航点id
     */
    public static void stastisticPoi(String buildingID, String poiID) {
        if (!enableStatistic) return;
        StatisticDatabase db = new StatisticDatabase(null);
        StatisticRecord rec = new StatisticRecord();
        rec.setBuildingID(buildingID);
        // The POI id goes into data under OTMapRoute, which the upload groups under pois.
        rec.setOperationType(StatisticRecord.OperationType.OTMapRoute);
        rec.setOperationTime(new Date().getTime());
        rec.setPersonID(StatisticManager.getInstance().getPersonID());
        rec.setData(poiID);
        db.insertStatistic(rec);
    }

}
