/*
 * Immutable indoor position whose fields are fixed at construction; the class does not override
 * equals, so two points with the same values are still different objects.
 */
package com.zalvania.mapdata;

/**
 * 建筑内的点：x、y 为 Web 墨卡托坐标（米），floor 为楼层编号。
 */
public class BRTLocalPoint {

    private double x;
    private double y;
    private int floor;

    public BRTLocalPoint(double x, double y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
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

    /**
     * 与另一点的平面距离（米），不计楼层。
     */
    public double distanceWithPoint(BRTLocalPoint p) {
        // hypot keeps large differences from overflowing when squared. (0, 0) and (3, 4) are 5 m
        // apart, even when they are on different floors.
        return Math.hypot(x - p.x, y - p.y);
    }

    @Override
    public String toString() {
        return "BRTLocalPoint(" + x + ", " + y + ", " + floor + ")";
    }
}
