package com.zalvania.mapsdk;

/**
 * 路线经过的路网节点（V3 路线结果中的 node）。
 */
public class RouteNodeElement {
    private String nodeID;
    private double x;
    private double y;
    private int floor;
    private String name;
    private String categoryID;
    private int level;
    private boolean isSwitching;
    private int switchingID;
    private int direction;
    private int nodeType;
    private boolean open;
    private String openTime;
    private String poiId;

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIsSwitching(boolean isSwitching) {
        this.isSwitching = isSwitching;
    }

    public void setSwitchingID(int switchingID) {
        this.switchingID = switchingID;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
