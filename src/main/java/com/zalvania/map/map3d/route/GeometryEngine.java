/*
 * Measures Mapbox lon/lat geometries in metres. Distances between two points use
 * LatLng.distanceTo. To find the nearest spot on a polyline, getClosePoint projects onto each
 * segment in Mercator x/y, the projection goes back to latitude/longitude, and its distance is
 * then measured in metres. nearestCoordinateInGeometry packs the ends of the winning segment, the
 * projected point and the segment index into a GeometryResult.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class GeometryEngine {
    /**
     * Sums segment lengths in metres; a line with fewer than two points gives 0.
     */
    public static double length(LineString line) {
        List<Point> list = line.coordinates();
        long num = list.size();
        double length = 0.0d;
        for (int i = 0; i < num - 1; i++) {
            Point point1 = list.get(i);
            Point point2 = list.get(i + 1);
            length += distance(point1, point2);
        }
        return length;
    }


    /**
     * Any exception is printed and the distance is reported as 0.
     */
    public static double distance(Point point1, Point point2) {
        double distance = 0.0D;
        try {
            LatLng latLng1 = new LatLng(point1.latitude(), point1.longitude());
            LatLng latLng2 = new LatLng(point2.latitude(), point2.longitude());
            distance = latLng1.distanceTo(latLng2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return distance;
    }

    /**
     * The minimum starts at 10000, so the result never exceeds 10000 metres, and a line with fewer
     * than two points returns exactly 10000. A NaN or infinite segment distance counts as 0.
     */
    public static double distance(Point point, LineString line) {
        double[] pointMercator = BRTConvert.toMercator(point.latitude(), point.longitude());
        long num = line.coordinates().size();
        List<Point> list = line.coordinates();
        double distance = 10000;
        for (int i = 0; i < num - 1; i++) {
            Point prePoint = list.get(i);
            Point nextPoint = list.get(i + 1);

            double[] pre = BRTConvert.toMercator(prePoint.latitude(), prePoint.longitude());
            double[] next = BRTConvert.toMercator(nextPoint.latitude(), nextPoint.longitude());

            double[] position = getClosePoint(pointMercator, pre, next);

            LatLng latLng1 = BRTConvert.toLatLng(position[0], position[1]);
            Point node = Point.fromLngLat(latLng1.getLongitude(), latLng1.getLatitude());
            double dis = distance(point, node);

            if (Double.isNaN(dis) == true || Double.isInfinite(dis) == true) {
                dis = 0.0d;
            }

            if (dis < distance) {
                distance = dis;
            }
        }
        return distance;
    }

    /**
     * r is the dot product of (point-pre) and (next-pre); comparing it with the squared segment
     * length clamps the result to an end. Example: pre (0,0), next (10,0) and point (4,3) give r
     * 40, length 100, t 0.4 and (4,0). At an end the pre or next array itself is returned, and a
     * zero-length segment gives r 0 and so pre, with no division.
     */
    public static double[] getClosePoint(double[] point, double[] pre, double[] next) {
        double r = (next[0] - pre[0]) * (point[0] - pre[0]) + (next[1] - pre[1]) * (point[1] - pre[1]);
        if (r <= 0) {
            return pre;
        }

        double length = (next[0] - pre[0]) * (next[0] - pre[0]) + (next[1] - pre[1]) * (next[1] - pre[1]);
        if (r >= length) {
            return next;
        }

        r = r / length;

        double[] position = new double[2];
        position[0] = pre[0] + (next[0] - pre[0]) * r;
        position[1] = pre[1] + (next[1] - pre[1]) * r;
        if (position[0] == Double.NaN) {
            return null;
        }
        return position;
    }

    /**
     * Keeps the segment whose projection is nearest in metres, the first one on ties; index is
     * that segment's start vertex. If no segment is nearer than 10000 metres, or the line has
     * fewer than two points, the (0,0) placeholders and index 0 are returned.
     */
    public static GeometryResult nearestCoordinateInGeometry(Point point, LineString line) {
        Point closePointInRoute = Point.fromLngLat(0.0d, 0.0d);
        Point prePoint = Point.fromLngLat(0.0d, 0.0d);
        Point nextPoint = Point.fromLngLat(0.0d, 0.0d);

        double[] pointMercator = BRTConvert.toMercator(point.latitude(), point.longitude());

        System.out.println(pointMercator[0] + ", " + pointMercator[1]);
        System.out.println(point.latitude() + ", " + point.longitude());

        long num = line.coordinates().size();
        List<Point> list = line.coordinates();
        double distance = 10000;

        int index = 0;
        for (int i = 0; i < num - 1; i++) {
            Point pre = list.get(i);
            Point next = list.get(i + 1);

            double[] preMercator = BRTConvert.toMercator(pre.latitude(), pre.longitude());
            double[] nextMercator = BRTConvert.toMercator(next.latitude(), next.longitude());

            double[] position = getClosePoint(pointMercator, preMercator, nextMercator);

            LatLng latLng1 = BRTConvert.toLatLng(position[0], position[1]);
            Point node = Point.fromLngLat(latLng1.getLongitude(), latLng1.getLatitude());
            double dis = distance(point, node);
            if (dis < distance) {
                distance = dis;
                closePointInRoute = Point.fromLngLat(latLng1.getLongitude(), latLng1.getLatitude());
                prePoint = pre;
                nextPoint = next;
                index = i;
            }
        }

        LatLng left = new LatLng(prePoint.latitude(), prePoint.longitude());
        LatLng right = new LatLng(nextPoint.latitude(), nextPoint.longitude());
        LatLng close = new LatLng(closePointInRoute.latitude(), closePointInRoute.longitude());
        return new GeometryResult(left, right, close, index);
    }

}
