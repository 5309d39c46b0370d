/*
 * Projects latitude/longitude in degrees to spherical Mercator x/y and back, and wraps the results
 * as Mapbox Point and LatLng, JTS Coordinate or BRTLocalPoint. Every projecting method funnels
 * into toMercator(double, double), and toLatLng(double, double) is its inverse, so Coordinate x/y
 * here always hold Mercator values, not degrees.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class BRTConvert {

    public static double[] toMercator(LatLng latLng){
        return toMercator(latLng.getLatitude(),latLng.getLongitude());
    }

    public static double[] toMercator(Point point){
        return toMercator(point.latitude(),point.longitude());
    }

    public static Coordinate toMercatorJTSCoordinate(Point point){
        double[] mercator = toMercator(point);
        return new Coordinate(mercator[0],mercator[1]);
    }

    public static Coordinate toMercatorJTSCoordinate(BRTPoint brtPoint){
        double[] mercator = toMercator(brtPoint.getLatitude(), brtPoint.getLongitude());
        return new Coordinate(mercator[0],mercator[1]);
    }

    public static Coordinate toMercatorJTSCoordinate(double latitude, double longitude){
        double[] mercator = toMercator(latitude, longitude);
        return new Coordinate(mercator[0],mercator[1]);
    }

    public static List<Coordinate> toMercatorJTSCoordinates(List<Point> points){
        List<Coordinate> coordinateList = new ArrayList<>();
        for(Point point:points){
            coordinateList.add(toMercatorJTSCoordinate(point.latitude(),point.longitude()));
        }
        return coordinateList;
    }


    /**
     * Reads coordinate.x/y as Mercator x/y, unprojects them, then builds a Point with longitude
     * first.
     */
    public static Point toPoint(Coordinate coordinate){
        LatLng latLng = toLatLng(coordinate.x, coordinate.y);
        return toPoint(latLng);
    }

    public static BRTLocalPoint toLocalPoint(BRTPoint point){
        Coordinate coordinate = toMercatorJTSCoordinate(point);
        return new BRTLocalPoint(coordinate.x, coordinate.y, point.getFloorNumber());
    }

    /**
     * Takes latitude first but returns [x, y], with x from longitude. Example: longitude 180 gives
     * x = 180 * 20037508.34 / 180 = 20037508.34; latitude 0 gives log(tan(pi/4)) = log 1 = 0, so y
     * = 0.
     */
    public static double[] toMercator(double latitude, double longitude){
        double[] mercator = new double[2];
        double x = longitude * 20037508.34 / 180;
        double y = Math.log(Math.tan((90 + latitude) * Math.PI / 360)) / (Math.PI / 180);
        y = y * 20037508.34 / 180;
        mercator[0] = x;
        mercator[1] = y;
        // A NaN is only printed; the array is still returned with the NaN in it.
        if(Double.isNaN(mercator[0])||Double.isNaN(mercator[1])){
            System.out.println("NAN");
        }
        return mercator;
    }

    public static Point toPoint(LatLng latLng){
        return Point.fromLngLat(latLng.getLongitude(),latLng.getLatitude());
    }

    public static Point toPoint(BRTPoint brtPoint){
        return Point.fromLngLat(brtPoint.getLongitude(),brtPoint.getLatitude());
    }


    public static LatLng toLatLng(Point point){
        return new LatLng(point.latitude(),point.longitude());
    }


    public static LatLng toLatLng(double mX, double mY) {
        double x = mX / 20037508.34 * 180;
        double y = mY / 20037508.34 * 180;
        // Inverts the latitude step: y = 0 gives 2 * atan(exp(0)) - pi/2 = 2 * pi/4 - pi/2 = 0.
        y = 180 / Math.PI * (2 * Math.atan(Math.exp(y * Math.PI / 180)) - Math.PI / 2);
        LatLng latLng;
        // LatLng takes latitude first; if it rejects the computed values, the result falls back to
        // (0, 0) instead of throwing.
        try {
            latLng = new LatLng(y, x);
        } catch (Exception e) {
            latLng = new LatLng(0, 0);
            e.printStackTrace();
        }
        return latLng;
    }
}
