package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;

/**
 * 方向点（墨卡托坐标，JTS 几何），与 map3d.route.BRTDirectionalHint 对应。
 */
public class BRTDirectionalHint {

    private BRTDirectionalHint nextHint;
    private RoutePart routePart;
    private Coordinate startPoint;
    private Coordinate endPoint;
    private LineString line;
    private double currentAngle;
    private double previousAngle;

    /**
     * @param start         起点
     * @param end           终点
     * @param previousAngle 前一个方向点的角度，没有时为 1000
     */
    public BRTDirectionalHint(Coordinate start, Coordinate end, double previousAngle) {
        this.startPoint = start;
        this.endPoint = end;
        this.currentAngle = Angle.toDegrees(Angle.angle(start, end));
        this.previousAngle = previousAngle;
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    public void setRoutePart(RoutePart part) {
        routePart = part;
    }

    public void setNextHint(BRTDirectionalHint hint) {
        nextHint = hint;
    }

    public LineString getLine() {
        return line;
    }

    public void setLine(LineString line) {
        this.line = line;
    }
}
