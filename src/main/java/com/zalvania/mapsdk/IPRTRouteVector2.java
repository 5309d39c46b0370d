package com.zalvania.mapsdk;

/**
 * 平面上的一点（Web墨卡托米）
 */
public class IPRTRouteVector2 {
    private double x;
    private double y;

    public IPRTRouteVector2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
