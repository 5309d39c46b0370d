/*
 * Converts GEOS geometries from the native map SDK into Mapbox GeoJSON geometries with
 * longitude/latitude coordinates. mglGeometryFromGeosGeometry reads the type id, casts through
 * IPMapSDK and hands off to the matching per-type converter, and multi-polygons reuse the
 * single-polygon converter. Each coordinate passes through fromMercator, which calls toLatLng to
 * treat x and y as spherical Web Mercator meters. All members are static and no state is kept
 * between calls.
 */
package com.zalvania.mapsdk;

import android.util.Log;

import com.zalvania.mapsdk.swig.IPMapSDK;
import com.zalvania.mapsdk.swig.IPXGeosCoordinate;
import com.zalvania.mapsdk.swig.IPXGeosGeometry;
import com.zalvania.mapsdk.swig.IPXGeosGeometryTypeId;
import com.zalvania.mapsdk.swig.IPXGeosLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiLineString;
import com.zalvania.mapsdk.swig.IPXGeosMultiPolygon;
import com.zalvania.mapsdk.swig.IPXGeosMutliPoint;
import com.zalvania.mapsdk.swig.IPXGeosPoint;
import com.zalvania.mapsdk.swig.IPXGeosPolygon;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  It is a util class that convert geos data types to mapbox gl data types.
 */
class IPHPGeos2AgsConverter {
    /**
     * Log tag for the message written when a geometry type has no converter.
     */
    final static String TAG = "IPHPGeos2AgsConverter";

    /**
     * Checks the type id against six GEOS types in turn; any other id is logged and yields null,
     * so callers must handle a null result.
     */
    public static Geometry mglGeometryFromGeosGeometry(IPXGeosGeometry geometry) {
        if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POINT) {
            return mglPointFromGeosPoint(IPMapSDK.CastedPoint(geometry));
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOINT) {
            return mglMultiPointFromGeosMultiPoint(IPMapSDK.CastedMultiPoint(geometry));
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_LINESTRING) {
            return mglPolylineFromGeosLineString(IPMapSDK.CastedLineString(geometry));
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTILINESTRING) {
            return mglPolylineFromGeosMultiLineString(IPMapSDK.CastedMultiLineString(geometry));
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_POLYGON) {
            return mglPolygonFromGeosPolygon(IPMapSDK.CastedPolygon(geometry));
        } else if (geometry.getGeometryTypeId() == IPXGeosGeometryTypeId.GEOS_MULTIPOLYGON) {
            return mglPolygonFromGeosMultiPolygon(IPMapSDK.CastedMultiPolygon(geometry));
        } else {
            Log.i(TAG, "Geometry is Geometry");
            return null;
        }
    }

    /**
     * Inverse spherical Web Mercator: both axes are scaled so that originShift maps to 180
     * degrees, then latitude is unprojected.
     */
    public static LatLng toLatLng(double x, double y) {
        double originShift = 2.003750834E07;
        // Longitude is linear in x and not wrapped, so x beyond ±originShift gives a longitude
        // beyond ±180.
        double lon = (x / originShift) * 180.0;
        double lat = (y / originShift) * 180.0;
        // Turns the linearly scaled value into a true latitude: y = 0 stays 0, while y =
        // 20037508.34 scales to 180 and then becomes about 85.05 degrees.
        lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180.0)) - Math.PI / 2.0);
        LatLng latLng;
        // If the LatLng constructor rejects the computed values, the point falls back to (0, 0)
        // instead of throwing.
        try {
            latLng = new LatLng(lat, lon);
        } catch (Exception e) {
            e.printStackTrace();
            latLng = new LatLng(0, 0);
        }
        return latLng;
    }

    private static LatLng convertMercator(double x, double y) {
        return toLatLng(x, y);
    }

    /**
     * GeoJSON Point takes longitude first, the reverse of the LatLng constructor's order.
     */
    private static Point fromMercator(double x, double y) {
        LatLng latLng = convertMercator(x, y);
        return Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
    }


    public static Point mglPointFromGeosPoint(IPXGeosPoint point) {
        return fromMercator(point.getX(), point.getY());
    }

    /**
     * Fetches each member with IPMapSDK.getPointN and converts it; zero members give an empty
     * MultiPoint.
     */
    public static MultiPoint mglMultiPointFromGeosMultiPoint(IPXGeosMutliPoint point) {
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < point.getNumGeometries(); i++){
            IPXGeosPoint tempPoint = IPMapSDK.getPointN(point, i);
            points.add(fromMercator(tempPoint.getX(), tempPoint.getY()));
        }
        return MultiPoint.fromLngLats(points);
    }


    /**
     * Vertices are converted in index order, so the output keeps the GEOS vertex order, including
     * any repeated closing point.
     */
    public static LineString mglPolylineFromGeosLineString(IPXGeosLineString lineString) {
        List<Point> coordinates = new LinkedList<Point>();

        for (int i = 0; i < lineString.getNumPoints(); i++) {
            IPXGeosCoordinate geosCoordinate = lineString.getCoordinateN(i);
            Point coord = fromMercator(geosCoordinate.getX(), geosCoordinate.getY());
            coordinates.add(coord);
        }

        return LineString.fromLngLats(coordinates);
    }

    /**
     * Builds one LineString per member, keeping member order and vertex order within each.
     */
    public static MultiLineString mglPolylineFromGeosMultiLineString(IPXGeosMultiLineString multiLineString) {
        List<LineString> lineStrings = new LinkedList<LineString>();
        for (int i = 0; i < multiLineString.getNumGeometries(); i++){
            List<Point> points = new LinkedList<Point>();
            IPXGeosLineString lineString = IPMapSDK.getLineStringN(multiLineString, i);
            for (int j = 0; j < lineString.getNumPoints(); j++){
                IPXGeosCoordinate geosCoordinate = lineString.getCoordinateN(j);
                Point point = fromMercator(geosCoordinate.getX(), geosCoordinate.getY());
                points.add(point);
            }
            lineStrings.add(LineString.fromLngLats(points));
        }
        return MultiLineString.fromLineStrings(lineStrings);
    }

    /**
     * A null exterior ring leaves outer null when it reaches Polygon.fromOuterInner, and null
     * interior rings are skipped, so there can be fewer holes than getNumInteriorRing reports.
     */
    public static Polygon mglPolygonFromGeosPolygon(IPXGeosPolygon polygon) {
        IPXGeosLineString exteriorRing = polygon.getExteriorRing();
        LineString outer = null;
        if (exteriorRing!= null){
            List<Point> points = new LinkedList<Point>();
            for (int i = 0; i < exteriorRing.getNumPoints(); i++){
                IPXGeosCoordinate geosCoordinate = exteriorRing.getCoordinateN(i);
                Point point = fromMercator(geosCoordinate.getX(), geosCoordinate.getY());
                points.add(point);
            }
            outer = LineString.fromLngLats(points);
        }

        // Interior rings become holes, converted in index order like the exterior ring.
        List<LineString> innerRingCords = new LinkedList<LineString>();
        for (int i = 0 ; i < polygon.getNumInteriorRing(); i++){
            IPXGeosLineString lineString = polygon.getInteriorRingN(i);
            if (lineString != null){
                List<Point> points = new LinkedList<Point>();
                for (int j = 0; j < lineString.getNumPoints(); j++){
                    IPXGeosCoordinate geosCoordinate = lineString.getCoordinateN(j);
                    Point point = fromMercator(geosCoordinate.getX(), geosCoordinate.getY());
                    points.add(point);
                }
                innerRingCords.add(LineString.fromLngLats(points));
            }
        }

        return Polygon.fromOuterInner(outer, innerRingCords);


    }

    /**
     * Null members from getPolygonN are skipped, so the result can hold fewer polygons than
     * getNumGeometries reports.
     */
    public static MultiPolygon mglPolygonFromGeosMultiPolygon(IPXGeosMultiPolygon multiPolygon) {
        List<Polygon> polygons = new LinkedList<Polygon>();
        for (int i = 0; i< multiPolygon.getNumGeometries(); i++){
            IPXGeosPolygon polygon = IPMapSDK.getPolygonN(multiPolygon, i);
            if (polygon != null){
                polygons.add(mglPolygonFromGeosPolygon(polygon));
            }
        }
        return MultiPolygon.fromPolygons(polygons);
    }
}
