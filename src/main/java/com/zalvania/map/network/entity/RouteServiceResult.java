/*
 * Gson fills these fields by name from the JSON response. The outer class has only getters, while
 * RoutePartBean also has setters, so callers can build or adjust parts.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 路径规划服务返回结果（V1），由 gson 解析。
 */
public class RouteServiceResult {

    private boolean success;
    private String description;
    /**
     * Gson leaves this null when the response has no routeResult field, so callers should check it
     * along with success.
     */
    private List<RoutePartBean> routeResult;

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public List<RoutePartBean> getRouteResult() {
        return routeResult;
    }

    /**
     * 一段路线：所在楼层、段序号和坐标串 [[x, y], ...]（墨卡托）。
     */
    public static class RoutePartBean {
        private int floor;
        private int partIndex;
        /**
         * Each inner list is one point; Gson fills it with Double values.
         */
        private List<List<Double>> coordinates;

        public int getFloor() {
            return floor;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public int getPartIndex() {
            return partIndex;
        }

        public void setPartIndex(int partIndex) {
            this.partIndex = partIndex;
        }

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(List<List<Double>> coordinates) {
            this.coordinates = coordinates;
        }
    }
}
