/*
 * Wraps a JTS routing result. At construction it makes one BRTRoutePart per JTS part, links the
 * parts in order, numbers them, groups them by floor and sums their lengths. Location queries turn
 * latitude/longitude into Mercator x/y on the caller's floor, ask the JTS result, and map any JTS
 * part back to its wrapper through routePartMap. The previous, next and original results are only
 * stored here and must be set by callers. Two static helpers cut a lon/lat polyline, either
 * between two of its vertices or from its start up to a given point.
 */
package com.zalvania.map.map3d.route;

import android.annotation.SuppressLint;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.RoutePart;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.jts.util.CoordinateUtil;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BRTRouteResult {

    /**
     * Sum of the JTS part lengths in their planar units, not metres as GeometryEngine gives; it
     * only grows in init, which runs once from the constructor.
     */
    public double length = 0.0f;
    /**
     * When set, getNearestRoutePart with isExpand answers from this result instead.
     */
    private BRTRouteResult origRouteResult;
    private BRTRouteResult prevRouteResult;
    private BRTRouteResult nextRouteResult;
    private BRTRoutePart routePart;
    private RouteResult jtsRouteResult;
    private List<BRTRoutePart> allRoutePartArray;
    /**
     * Maps a floor number to that floor's parts in route order; a floor visited twice keeps both
     * legs in one list.
     */
    private Map<Integer, List<BRTRoutePart>> allFloorRoutePartDict;
    /**
     * Maps each JTS part to its wrapper, so parts returned by jtsRouteResult can be handed out as
     * BRTRoutePart objects.
     */
    private Map<RoutePart, BRTRoutePart> routePartMap;

    public BRTRouteResult(RouteResult jtsRoute) {
        this.jtsRouteResult = jtsRoute;
        allRoutePartArray = new ArrayList<>();
        allFloorRoutePartDict = new HashMap<>();
        routePartMap = new HashMap<>();
        init();
    }

    private void init() {
        allRoutePartArray.clear();
        allFloorRoutePartDict.clear();
        routePartMap.clear();

        // Two passes: the first wraps every part and sums lengths; the second needs every wrapper
        // to exist so it can link each part to its predecessor and successor.
        List<RoutePart> routeParts = jtsRouteResult.getAllRouteParts();
        List<BRTRoutePart> brtRouteParts = new LinkedList<>();
        for (RoutePart part : routeParts) {
            BRTRoutePart brtPart = new BRTRoutePart(part);
            brtRouteParts.add(brtPart);
            routePartMap.put(part, brtPart);
            length += part.getRoute().getLength();
        }
        int i = 0;
        BRTRoutePart prePart = null;
        while (i < brtRouteParts.size()) {
            BRTRoutePart currentPart = brtRouteParts.get(i);
            // Linking both directions here leaves previousPart null on the first part and nextPart
            // null on the last.
            currentPart.previousPart = prePart;
            if (prePart != null) {
                prePart.nextPart = currentPart;
            }
            prePart = currentPart;
            int floorNumber = currentPart.info.getFloorNumber();
            List<BRTRoutePart> parts = allFloorRoutePartDict.get(floorNumber);
            if (parts == null) {
                parts = new LinkedList<>();
                allFloorRoutePartDict.put(floorNumber, parts);
            }
            // i is the position in the whole route, so a floor's list can have gaps: floors 1, 2,
            // 1 put indices 0 and 2 in floor 1's list.
            currentPart.setPartIndex(i);
            parts.add(currentPart);
            i++;
        }
        allRoutePartArray.addAll(brtRouteParts);
    }

    public BRTRouteResult getOrigRouteResult() {
        return origRouteResult;
    }

    public void setOrigRouteResult(BRTRouteResult origRouteResult) {
        this.origRouteResult = origRouteResult;
    }

    public boolean isDeviatingFromRoute(BRTPoint currentLocation, double distanceThreshold) {
        double[] mLatLon = BRTConvert.toMercator(currentLocation.getLatitude(), currentLocation.getLongitude());
        BRTLocalPoint point = new BRTLocalPoint(mLatLon[0], mLatLon[1], currentLocation.getFloorNumber());
        return jtsRouteResult.isDeviatingFromRoute(point, distanceThreshold);
    }

    /**
     * Two steps: snap the location to its nearest point on the route, then ask which part holds
     * that snapped point. Yields null if the JTS result names a part that has no wrapper.
     */
    public BRTRoutePart getNearestRoutePart(BRTPoint currentLocation) {
        double[] mLatLon = BRTConvert.toMercator(currentLocation.getLatitude(), currentLocation.getLongitude());
        BRTLocalPoint point = new BRTLocalPoint(mLatLon[0], mLatLon[1], currentLocation.getFloorNumber());
        BRTLocalPoint pointInRoute = jtsRouteResult.getNearestPointOnRoute(point);
        RoutePart part = jtsRouteResult.getNearestRoutePart(pointInRoute);
        return routePartMap.get(part);
    }

    public BRTRoutePart getNearestRoutePart(BRTPoint currentLocation, boolean isExpand) {

        // The returned part then belongs to the original result, not to this one.
        if (isExpand && origRouteResult != null) {
            return getOrigRouteResult().getNearestRoutePart(currentLocation);
        }
        double[] mLatLon = BRTConvert.toMercator(currentLocation.getLatitude(), currentLocation.getLongitude());
        BRTLocalPoint point = new BRTLocalPoint(mLatLon[0], mLatLon[1], currentLocation.getFloorNumber());
        BRTLocalPoint pointInRoute = jtsRouteResult.getNearestPointOnRoute(point);
        RoutePart part = jtsRouteResult.getNearestRoutePart(pointInRoute);
        return routePartMap.get(part);
    }

    /**
     * Returns null, not an empty list, for a floor the route never visits; the list returned is
     * the internal one.
     */
    public List<BRTRoutePart> getRoutePartsOnFloor(int floor) {
        return allFloorRoutePartDict.get(floor);
    }

    /**
     * Returns the internal list in route order, so changing it changes this result.
     */
    public List<BRTRoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    /**
     * Cuts the line from a vertex near start to the first vertex near end, matching both within
     * 0.5 Mercator units. The scan stops at the first end match, and startIndex keeps the last
     * start match at or before it. Returns null if either point is missing or if no start match
     * comes before the end.
     */
    public static LineString getSubPolyline(LineString line, Point start, Point end) {
        List<Point> points = line.coordinates();
        int size = points.size();
        Coordinate startCoor = BRTConvert.toMercatorJTSCoordinate(start);
        Coordinate endCoor = BRTConvert.toMercatorJTSCoordinate(end);
        int startIndex = -1, endIndex = -1;

        for (int i = 0; i < size; i++) {
            Point p = points.get(i);
            Coordinate currentCoor = BRTConvert.toMercatorJTSCoordinate(p);
            if (CoordinateUtil.equals2D(startCoor, currentCoor, 0.5)){
                startIndex = i;
            }
            if(CoordinateUtil.equals2D(endCoor, currentCoor, 0.5)){
                endIndex = i;
                break;
            }
        }
        if (startIndex!=-1 && endIndex!=-1) {
            List<Point> subPoints = new LinkedList<Point>();
            for (int i = startIndex; i <= endIndex; i++) {
                subPoints.add(points.get(i));
            }
            return LineString.fromLngLats(subPoints);
        }
        return null;
    }

    public static LineString getSubPolyline(LineString line, BRTPoint point) {
        List<Point> points = line.coordinates();
        int size = points.size();
        List<Point> subPoints = new ArrayList<>();

        // The target point and every segment are compared in Mercator x/y, so the 0.5 tolerance is
        // in those units.
        Point p = Point.fromLngLat(point.getLongitude(), point.getLatitude());
        Coordinate coor = BRTConvert.toMercatorJTSCoordinate(p);
        Point start = points.get(0);
        Coordinate startCoor = BRTConvert.toMercatorJTSCoordinate(start);

        subPoints.add(start);
        // Walks the segments from the start, appending each vertex until a segment passes within
        // 0.5 units of the point, then appends the point's projection on that segment and stops.
        // Example: A(0,0), B(10,0), C(10,10) and point (10.2,5) give A, B, (10,5). If no segment
        // comes that close, the whole line is returned.
        for (int i = 1; i < size; i++) {
            Point end = points.get(i);
            Coordinate endCoor = BRTConvert.toMercatorJTSCoordinate(end);
            GeometryFactory gf = new GeometryFactory();
            com.vividsolutions.jts.geom.LineString segment = gf.createLineString(new Coordinate[]{startCoor, endCoor});
            PointPairDistance dist = new PointPairDistance();
            DistanceToPoint.computeDistance(segment, coor, dist);
            if (dist.getDistance() < 0.5) {
                // Coordinate 0 of the pair is the closest point on the segment; coordinate 1 is
                // the query point itself.
                subPoints.add(BRTConvert.toPoint(dist.getCoordinate(0)));
                break;
            } else {
                subPoints.add(end);
                startCoor = endCoor;
            }
        }
        // Only a single-vertex line leaves just one point here, and that gives null.
        if (subPoints.size() > 1) {
            return LineString.fromLngLats(subPoints);
        }

        return null;
    }


    /**
     * The returned point takes its floor from the JTS nearest point, not from currentLocation; the
     * result is null if the JTS result finds no point.
     */
    public BRTPoint getNearestPointOnRoute(BRTPoint currentLocation) {
        double[] mLatLon = BRTConvert.toMercator(currentLocation.getLatitude(), currentLocation.getLongitude());
        BRTLocalPoint point = new BRTLocalPoint(mLatLon[0], mLatLon[1], currentLocation.getFloorNumber());
        BRTLocalPoint nearestPoint = jtsRouteResult.getNearestPointOnRoute(point);
        if (nearestPoint == null) {
            return null;
        }
        LatLng latLng = BRTConvert.toLatLng(nearestPoint.getX(), nearestPoint.getY());
        return new BRTPoint(nearestPoint.getFloor(), latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * The result is in the JTS route's planar units and is computed from the location's Mercator
     * x/y and floor.
     */
    public double distanceToRouteEnd(BRTPoint currentLocation) {
        double[] mLatLon = BRTConvert.toMercator(currentLocation.getLatitude(), currentLocation.getLongitude());
        BRTLocalPoint point = new BRTLocalPoint(mLatLon[0], mLatLon[1], currentLocation.getFloorNumber());
        return jtsRouteResult.distanceToRouteEnd(point);
    }

    public BRTRouteResult getPrevRouteResult() {
        return prevRouteResult;
    }

    public void setPrevRouteResult(BRTRouteResult prevRouteResult) {
        this.prevRouteResult = prevRouteResult;
    }

    public BRTRouteResult getNextRouteResult() {
        return nextRouteResult;
    }

    public void setNextRouteResult(BRTRouteResult nextRouteResult) {
        this.nextRouteResult = nextRouteResult;
    }

    public RouteResult getJtsRouteResult() {
        return jtsRouteResult;
    }
}
