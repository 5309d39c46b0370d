/*
 * Describes one leg of a route between two points and classifies the turn from the previous leg
 * into one of eight relative directions, each with a Chinese display string. The constructor
 * converts both points with BRTConvert.toMercatorJTSCoordinate, then stores the leg length and
 * heading and computes the direction at once. Legs can be chained through nextHint and tied to a
 * BRTRoutePart and a LineString by later setter calls.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;

import static com.zalvania.map.map3d.route.BRTDirectionalHint.BRTRelativeDirection.*;

/**
 * 方向点
 */
public class BRTDirectionalHint {

    /**
     * Relative turn categories produced by calculateRelativeDirection; each constant maps to one
     * display string in getDirection.
     */
    public enum BRTRelativeDirection {
        BRTStraight, // 直行
        BRTTurnRight, // 右转
        BRTRightForward, // 右前
        BRTLeftForward, // 左前
        BRTRightBackward, // 右后
        BRTLeftBackward, // 左后
        BRTTurnLeft, // 左转
        BRTBackward, // 向后方走
    }

    /**
     * Sentinel passed as previousAngle when there is no earlier leg; it lies outside any heading
     * JTS returns, so calculateRelativeDirection treats it as straight ahead.
     */
    public static final int INITIAL_EMPTY_ANGLE = 1000;

    /**
     * Half-width in degrees of the straight band, so a change within ±30 counts as straight.
     */
    private final static int FORWARD_REFERENCE_ANGLE = 30;
    private final static int LEFT_RIGHT_REFERENCE_ANGLE = 30;
    private final static int BACKWARD_REFERENCE_ANGLE = 10;

    private final static String DIRECTIONAL_STRING_STRAIGHT = "直行"; // 直行
    private final static String DIRECTIONAL_STRING_TURN_LEFT = "左转"; // 左转
    private final static String DIRECTIONAL_STRING_TURN_RIGHT = "右转"; // 右转
    private final static String DIRECTIONAL_STRING_LEFT_FORWARD = "向左前方行进"; // 向左前方
    private final static String DIRECTIONAL_STRING_LEFT_BACKWARD = "向左后方行进"; // 向左后方
    private final static String DIRECTIONAL_STRING_RIGHT_FORWARD = "向右前方行进"; // 向右前方
    private final static String DIRECTIONAL_STRING_RIGHT_BACKWARD = "向右后方行进"; // 向右后方
    private final static String DIRECTIONAL_STRING_BACKWARD = "向后方"; // 向后方

    /**
     * Stays null until setNextHint is called; the constructor never sets it.
     */
    private BRTDirectionalHint nextHint;

    private BRTRelativeDirection relativeDirection;
    private BRTRoutePart routePart;
    private Point startPoint;
    private Point endPoint;
    private LineString line;
    private double length;
    private double currentAngle;
    private double previousAngle;

    /**
     * 方向点构造器
     * @param start 起点
     * @param end 终点
     * @param previousAngle 前一个方向点的角度
     */
    public BRTDirectionalHint(Point start, Point end, double previousAngle) {
        startPoint = start;
        endPoint = end;

        // Length and heading are both taken from the converted coordinates, so length is in their
        // units, not in degrees.
        Coordinate startCoord = BRTConvert.toMercatorJTSCoordinate(start);
        Coordinate endCoord = BRTConvert.toMercatorJTSCoordinate(end);

        // 计算两点距离
        this.length = startCoord.distance(endCoord);

        // 计算从起点到终点的角度
        this.currentAngle = Angle.toDegrees(Angle.angle(startCoord, endCoord));
        this.previousAngle = previousAngle;

        // Computed here from the constructor inputs; setRelativeDirection can later override it
        // and resetRelativeDirection restores this value.
        this.relativeDirection = calculateRelativeDirection(this.currentAngle, previousAngle);
    }

    /**
     * 获取方向字符串
     * @return 方向字符串
     */
    public String getDirectionString() {
        return getDirection(relativeDirection);
    }

    public void setRoutePart(BRTRoutePart part) {
        routePart = part;
    }

    public BRTRoutePart getRoutePart() {
        return routePart;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public BRTDirectionalHint getNextHint() {
        return nextHint;
    }

    public void setNextHint(BRTDirectionalHint hint) {
        nextHint = hint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public BRTRelativeDirection getRelativeDirection() {
        return relativeDirection;
    }

    /**
     * The value set here is discarded by a later resetRelativeDirection call.
     */
    public void setRelativeDirection(BRTRelativeDirection relativeDirection) {
        this.relativeDirection = relativeDirection;
    }

    /**
     * 重新计算相对方向
     */
    public void resetRelativeDirection() {
        // Uses the stored angles from construction, so it undoes any setRelativeDirection
        // override.
        this.relativeDirection = calculateRelativeDirection(currentAngle, previousAngle);
    }

    public double getPreviousAngle() {
        return previousAngle;
    }

    String getDirection(BRTRelativeDirection relativeDirection) {
        String direction = null;
        // Switching on a null direction throws NullPointerException, which can happen when
        // calculateRelativeDirection returned null.
        switch (relativeDirection) {
            case BRTBackward:
                direction = DIRECTIONAL_STRING_BACKWARD;
                break;
            case BRTLeftBackward:
                direction = DIRECTIONAL_STRING_LEFT_BACKWARD;
                break;
            case BRTLeftForward:
                direction = DIRECTIONAL_STRING_LEFT_FORWARD;
                break;
            case BRTRightBackward:
                direction = DIRECTIONAL_STRING_RIGHT_BACKWARD;
                break;
            case BRTRightForward:
                direction = DIRECTIONAL_STRING_RIGHT_FORWARD;
                break;
            case BRTTurnLeft:
                direction = DIRECTIONAL_STRING_TURN_LEFT;
                break;
            case BRTStraight:
                direction = DIRECTIONAL_STRING_STRAIGHT;
                break;
            case BRTTurnRight:
                direction = DIRECTIONAL_STRING_TURN_RIGHT;
                break;
        }

        return direction;
    }

    BRTRelativeDirection calculateRelativeDirection(double currentSmoothedAngle, double previousSmoothedAngle) {

        BRTRelativeDirection direction = null;

        // Exact comparison against the sentinel; only a previousAngle equal to 1000 skips the
        // comparison.
        if (previousSmoothedAngle == INITIAL_EMPTY_ANGLE) {
            return BRTStraight;
        }

        // A positive difference is a counterclockwise turn (left), a negative one is clockwise
        // (right); e.g. previous 90, current 0 gives -90, a right turn.
        double diffAngle = currentSmoothedAngle - previousSmoothedAngle;
        // Wraps the difference into (-180, 180]; e.g. current -170, previous 170 gives -340, which
        // becomes 20 and reads as straight.
        if (diffAngle >= 180) {
            diffAngle -= 360;
        }

        if (diffAngle <= -180) {
            diffAngle += 360;
        }

        // Resulting bands: beyond ±170 backward, [-170,-120] right-backward, (-120,-60] right,
        // (-60,-30] right-forward, (-30,30] straight, (30,60] left-forward, (60,120] left,
        // (120,170] left-backward. Shared boundary values go to the earlier branch, so -120 is
        // right-backward and 30 is straight.
        if ((diffAngle < -180 + BACKWARD_REFERENCE_ANGLE) || (diffAngle > 180 - BACKWARD_REFERENCE_ANGLE)) {
            direction = BRTBackward; // 向后方走
        } else if ((diffAngle >= -180 + BACKWARD_REFERENCE_ANGLE) && (diffAngle <= -180 + 90 - LEFT_RIGHT_REFERENCE_ANGLE)) {
            direction = BRTRightBackward; // 向右后方行进
        } else if ((diffAngle >= -180 + 90 - LEFT_RIGHT_REFERENCE_ANGLE) && (diffAngle <= -90 + LEFT_RIGHT_REFERENCE_ANGLE)) {
            direction = BRTTurnRight; // 右转
        } else if ((diffAngle >= -90 + LEFT_RIGHT_REFERENCE_ANGLE) && (diffAngle <= -FORWARD_REFERENCE_ANGLE)) {
            direction = BRTRightForward; // 向右前方行进
        } else if ((diffAngle >= -FORWARD_REFERENCE_ANGLE) && (diffAngle <= FORWARD_REFERENCE_ANGLE)) {
            direction = BRTStraight; // 直行
        } else if ((diffAngle >= FORWARD_REFERENCE_ANGLE) && (diffAngle <= 90 - LEFT_RIGHT_REFERENCE_ANGLE)) {
            direction = BRTLeftForward; // 向左前方行进
        } else if ((diffAngle >= 90 - LEFT_RIGHT_REFERENCE_ANGLE) && (diffAngle <= 90 + LEFT_RIGHT_REFERENCE_ANGLE)) {
            direction = BRTTurnLeft; // 左转
        } else if ((diffAngle >= 90 + LEFT_RIGHT_REFERENCE_ANGLE) && (diffAngle <= 180 - BACKWARD_REFERENCE_ANGLE)) {
            direction = BRTLeftBackward; // 向左后方行进
        } else {
            direction = null;
        }

        return direction;
    }

    public double getCurrentAngle() {
        return currentAngle;
    }

    public double getLength() {
        return length;
    }

    public LineString getLine() {
        return line;
    }

    public void setLine(LineString line) {
        this.line = line;
    }

    /**
     * Returns false and null unconditionally, so a hint never carries landmark text.
     */
    public boolean hasLandmark() {
        return false;
    }
    public String getLandmarkString() {
        return null;
    }
}
