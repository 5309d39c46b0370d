/*
 * Three nested levels mirror the response: details holds one entry per leg, each leg holds its
 * parts floor by floor, and each part lists the network nodes it passes. Gson sets the private
 * fields by name. Every class here has getters only, so instances come from parsing and can't be
 * changed afterwards.
 */
package com.zalvania.map.network.entity;

import java.util.List;

/**
 * 路径规划服务返回结果（V3，多点规划），由 gson 解析。
 * details 中每一项是相邻两点（起点、途经点、终点）之间的一段路线。
 */
public class RouteServiceV3Result {

    /**
     * success and description are passed through as received; nothing in this class checks them
     * before details is read.
     */
    private boolean success;
    private String description;
    /**
     * Null when the response lacks the field. Three points (start, one waypoint, end) give two
     * entries.
     */
    private List<DetailsBean> details;

    public boolean isSuccess() {
        return success;
    }

    public String getDescription() {
        return description;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public static class DetailsBean {
        private double length;
        /**
         * A leg that changes floors holds several entries, one per floor.
         */
        private List<RouteResultBean> routeResult;

        public double getLength() {
            return length;
        }

        public List<RouteResultBean> getRouteResult() {
            return routeResult;
        }

        /**
         * 同一楼层上的一段路线，坐标串 [[x, y], ...]（墨卡托），nodes 为经过的路网节点。
         */
        public static class RouteResultBean {
            private int floor;
            private int partIndex;
            private List<List<Double>> coordinates;
            /**
             * Lists the nodes with their own x, y and floor, kept apart from the coordinates used
             * for drawing.
             */
            private List<NodeBean> nodes;

            public int getFloor() {
                return floor;
            }

            public int getPartIndex() {
                return partIndex;
            }

            public List<List<Double>> getCoordinates() {
                return coordinates;
            }

            public List<NodeBean> getNodes() {
                return nodes;
            }

            public static class NodeBean {
                private String nodeID;
                private double x;
                private double y;
                private int floor;
                private String name;
                private String categoryID;
                private int level;
                /**
                 * Gson matches the JSON key isSwitching to this field; the getter keeps that
                 * prefix, which is why its name is isIsSwitching.
                 */
                private boolean isSwitching;
                private int switchingID;
                private int direction;
                private int nodeType;
                private boolean open;
                private String openTime;
                /**
                 * Like the other fields, null when the node has no such key in the response.
                 */
                private String poiId;

                public String getNodeID() {
                    return nodeID;
                }

                public double getX() {
                    return x;
                }

                public double getY() {
                    return y;
                }

                public int getFloor() {
                    return floor;
                }

                public String getName() {
                    return name;
                }

                public String getCategoryID() {
                    return categoryID;
                }

                public int getLevel() {
                    return level;
                }

                public boolean isIsSwitching() {
                    return isSwitching;
                }

                public int getSwitchingID() {
                    return switchingID;
                }

                public int getDirection() {
                    return direction;
                }

                public int getNodeType() {
                    return nodeType;
                }

                public boolean isOpen() {
                    return open;
                }

                public String getOpenTime() {
                    return openTime;
                }

                public String getPoiId() {
                    return poiId;
                }
            }
        }
    }
}
