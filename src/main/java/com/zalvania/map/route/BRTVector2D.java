/*
 * Immutable 2D vector offering length, polar angle and scaling; every operation returns a value or
 * a new vector.
 */
package com.zalvania.map.route;

/**
 * 二维向量，角度以度为单位（x 轴正向为 0，逆时针为正，范围 -180 到 180）
 */
public class BRTVector2D {
    private double x;
    private double y;

    public BRTVector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getLength() {
        // (3, 4) has length 5.
        return Math.sqrt(x * x + y * y);
    }

    public double getAngle() {
        // atan2 covers all quadrants and the x = 0 case: (0, 1) gives 90, (-1, 0) gives 180 and
        // (0, 0) gives 0.
        return Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * 返回按比例缩放后的新向量，本向量不变
     */
    public BRTVector2D scale(double factor) {
        return new BRTVector2D(x * factor, y * factor);
    }
}
