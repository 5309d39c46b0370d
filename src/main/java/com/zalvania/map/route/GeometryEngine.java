/*
 * Static geodesic and planar helpers for the route code. Point-to-point distance comes from Mapbox
 * LatLng.distanceTo. Point-to-polyline queries pass the point and each segment's ends through
 * BRTConvert.toMercator, find the closest point on the segment with getClosePoint, convert it back
 * with BRTConvert.toLatLng and measure that geodesically. distance(Point, LineString) returns only
 * the smallest such distance, while nearestCoordinateInGeometry also records the winning segment
 * in a GeometryResult.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {

    /**
     * Sums consecutive vertex distances; fewer than two vertices give 0.
     */
    public static double length(LineString ll) {
        long pointCount = ll.coordinates().size();
        double length = 0.0;
        List<Point> list = ll.coordinates();
        for (int i = 0; i < pointCount - 1; i++) {
            Point preCoord = list.get(i);
            Point nextCoord = list.get(i+1);
            length += distance(preCoord, nextCoord);
        }
        return length;
    }

    /**
     * Any exception while building the LatLng values or measuring is printed, and the method then
     * returns 0.
     */
    public static double distance(Point coord1, Point coord2) {
        double distance = 0.0;
        try {
            LatLng coordinate1 = new LatLng(coord1.latitude(),coord1.longitude());
            LatLng coordinate2 = new LatLng(coord2.latitude(),coord2.longitude());
            distance = coordinate1.distanceTo(coordinate2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    public static double distance(Point coord, LineString ll) {

        double[] coord_m = BRTConvert.toMercator(coord.latitude(), coord.longitude());

        long pointCount = ll.coordinates().size();
        // Starting value and cap: a line with fewer than two vertices, or with every segment
        // farther than 10000, returns 10000.
        double minDistance = 10000;
        List<Point> list = ll.coordinates();
        for (int i = 0; i < pointCount - 1; i++) {
            Point preCoord = list.get(i);
            Point nextCoord = list.get(i+1);

            double[] preCoord_m = BRTConvert.toMercator(preCoord.latitude(), preCoord.longitude());
            double[] nextCoord_m = BRTConvert.toMercator(nextCoord.latitude(), nextCoord.longitude());

            double[] crossCoord = getClosePoint(coord_m, preCoord_m, nextCoord_m);
            LatLng cc = BRTConvert.toLatLng(crossCoord[0], crossCoord[1]);

            Point cp = Point.fromLngLat(cc.getLongitude(),cc.getLatitude());
            double distance = distance(coord, cp);
            if (distance < minDistance) {
                minDistance = distance;
            }

        }
        return minDistance;
    }

    /**
     * Clamped projection of a onto segment line1-line2 in planar coordinates; cross is the dot
     * product of the segment direction and a minus line1. Example: line1 (0,0), line2 (10,0), a
     * (3,4) give cross 30, d2 100, r 0.3 and result (3,0); a (-2,5) gives cross -20 and returns
     * line1; a (12,1) gives 120 and returns line2. A zero-length segment returns line1 before the
     * division, and the clamped cases return the input array itself.
     */
    public static double[] getClosePoint(double[] a, double[] line1, double[] line2) {
        double cross = (line2[0] - line1[0]) * (a[0] - line1[0]) + (line2[1] - line1[1]) * (a[1] - line1[1]);
        if (cross <= 0)
            return line1;

        double d2 = (line2[0] - line1[0]) * (line2[0] - line1[0]) + (line2[1] - line1[1]) * (line2[1] - line1[1]);
        if (cross >= d2)
            return line2;

        double r = cross / d2;
        double px = line1[0] + (line2[0] - line1[0]) * r;
        double py = line1[1] + (line2[1] - line1[1]) * r;
        return new double[]{px, py};
    }
    /**
     * Same scan as distance(Point, LineString), also keeping the closest point, the winning
     * segment's ends and its start index i. With fewer than two vertices, or no segment closer
     * than 10000, all three points stay at (0,0) and the index at 0.
     */
    public static GeometryResult nearestCoordinateInGeometry(Point geoCoord, LineString ll) {

        Point result = Point.fromLngLat(0,0);
        Point preCoord = Point.fromLngLat(0,0);
        Point nextCoord = Point.fromLngLat(0,0);

        double[] coord_m = BRTConvert.toMercator(geoCoord.latitude(), geoCoord.longitude());

        long pointCount = ll.coordinates().size();
        double minDistance = 10000;
        List<Point> list = ll.coordinates();
        int nearestIndex = 0;
        for (int i = 0; i < pointCount - 1; i++) {
            Point preCoord1 = list.get(i);
            Point nextCoord1 = list.get(i+1);

            double[] preCoord_m = BRTConvert.toMercator(preCoord1.latitude(), preCoord1.longitude());
            double[] nextCoord_m = BRTConvert.toMercator(nextCoord1.latitude(), nextCoord1.longitude());

            double[] crossCoord_m = getClosePoint(coord_m, preCoord_m, nextCoord_m);
            LatLng crossCoord = BRTConvert.toLatLng(crossCoord_m[0], crossCoord_m[1]);

            Point cp = Point.fromLngLat(crossCoord.getLongitude(), crossCoord.getLatitude());
            double distance = distance(geoCoord, cp);
            if (distance < minDistance) {
                minDistance = distance;
                result = cp;
                preCoord = preCoord1;
                nextCoord = nextCoord1;
                nearestIndex = i;
            }

        }
        LatLng preco = new LatLng(preCoord.latitude(),preCoord.longitude());
        LatLng nextco = new LatLng(nextCoord.latitude(),nextCoord.longitude());
        LatLng crossco = new LatLng(result.latitude(),result.longitude());
        return new GeometryResult(preco, nextco, crossco, nearestIndex);
    }


}
