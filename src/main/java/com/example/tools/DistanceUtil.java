package com.example.tools;

public class DistanceUtil {

    /**
     * 根据经纬度计算两点间的直线距离
     *
     * @param longitude1
     * @param latitude1
     * @param longitude2
     * @param latitude2
     * @return
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // 纬度
        double lat1 = latitude1 * Math.PI / 180;
        double lat2 = latitude2 * Math.PI / 180;

        double sinLat = Math.sin((lat1 - lat2) / 2);
        // 经度差
        double sinLon = Math.sin((longitude1 - longitude2) * Math.PI / 180 / 2);

        // 地球半径(单位米)
        double R = 6378137;

        // 两点间距离 米
        return R * 2 * Math.asin(Math.sqrt(sinLat * sinLat +
                Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon));
    }

}
