/*
 * Holds a computed multi-floor route as an ordered list of parts, each carrying a LineString and a
 * floor number, and answers position queries against it. The constructor adds up every part's
 * length through GeometryEngine.length and groups the parts per floor. Most queries look only at
 * parts on the caller's floor. getNearestRoutePart is the shared first step of
 * getNearestPointOnRoute and distanceToRouteEnd, which then project the position onto that part
 * with GeometryEngine.nearestCoordinateInGeometry. distanceToRouteEnd then walks the nextPart
 * chain until isLastPart.
 */
package com.zalvania.map.route;

import android.annotation.SuppressLint;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint hint about a HashMap keyed by Integer for the floor map below.
 */
@SuppressLint("UseSparseArrays")
public class BRTRouteResult {

    /**
     * Copy of the constructor's list in its original order; getAllRouteParts hands out this list
     * itself.
     */
    private List<BRTRoutePart> allRoutePartArray = new ArrayList<>();
    /**
     * Maps a floor number to that floor's parts, in the order they appear in the full list; a
     * floor with no parts has no key at all.
     */
    private Map<Integer,List<BRTRoutePart>> allFloorRoutePartDict = new HashMap<>();

    /**
     * Sum of GeometryEngine.length over every part, set once in the constructor;
     * distanceToRouteEnd returns it unchanged when the position's floor has no part.
     */
    public double length;

    public BRTRouteResult(List<BRTRoutePart> allParts){
        allRoutePartArray.addAll(allParts);
        length = 0;
        for (int i = 0; i < allParts.size(); i++) {
            BRTRoutePart part = allParts.get(i);
            length += GeometryEngine.length(part.getRoute());
            int floorNumber = part.getMapInfo().getFloorNumber();
            // The first part seen on a floor creates that floor's list; later parts on the same
            // floor append to it, keeping input order.
            if(allFloorRoutePartDict.containsKey(floorNumber) == false){
                List<BRTRoutePart> floorParts = new ArrayList<>();
                allFloorRoutePartDict.put(floorNumber,floorParts);
            }
            List<BRTRoutePart> floorParts = allFloorRoutePartDict.get(floorNumber);
            floorParts.add(part);
        }
    }

    /**
     * Returns false as soon as any part on the position's floor lies within offRouteDistance
     * (inclusive), measured with GeometryEngine.distance; a floor with no parts counts as off
     * route. Example: parts at 3 and 12 with a limit of 5 return false at the first part.
     */
    public boolean isDeviatingFromRoute(BRTPoint locatePoint, double offRouteDistance) {
        int floor = locatePoint.getFloorNumber();
        LatLng locateCoordinate = new LatLng(locatePoint.getLatitude(), locatePoint.getLongitude());
        List<BRTRoutePart> array = allFloorRoutePartDict.get(floor);

        if (array != null && array.size() > 0) {
            for (BRTRoutePart part: array) {
                Point routePoint = Point.fromLngLat(locateCoordinate.getLongitude(), locateCoordinate.getLatitude());
                double distance = GeometryEngine.distance(routePoint,part.getRoute());
                if (distance <= offRouteDistance) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Linear scan of the floor's parts for the smallest point-to-line distance; the strict
     * comparison keeps the earlier part on a tie, and null comes back when the floor has no parts.
     */
    public BRTRoutePart getNearestRoutePart(BRTPoint nowPoint) {

        int floor = nowPoint.getFloorNumber();
        Point nowPosition = Point.fromLngLat(nowPoint.getLongitude(), nowPoint.getLatitude());

        BRTRoutePart nearestRoutePart = null;
        double nearestDistance = Double.MAX_VALUE;
        List<BRTRoutePart> array = allFloorRoutePartDict.get(floor);

        if (array != null && array.size() > 0) {
            for (BRTRoutePart part: array) {
                double distance = GeometryEngine.distance(nowPosition, part.getRoute());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestRoutePart = part;
                }
            }
        }

        return nearestRoutePart;
    }

    /**
     * Returns the internal list, so caller changes show up here; null for a floor with no parts.
     */
    public List<BRTRoutePart>  getRoutePartsOnFloor(int floor) {
        return allFloorRoutePartDict.get(floor);
    }

    public List<BRTRoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    /**
     * Cuts the vertices from start to end inclusive, matched by exact double equality on both
     * coordinates. The scan stops at the first vertex equal to end, and startIndex keeps the last
     * start match at or before it, so a start found only after end gives null. Example: vertices
     * P0..P4 with start P1 and end P3 yield P1, P2, P3; start equal to end gives a one-vertex
     * LineString.
     */
    public static LineString  getSubPolyline(LineString polyline, Point start, Point end) {
        List<Point> coordinates = polyline.coordinates();
        int size = coordinates.size();
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < size; i++) {
            Point coordinate = coordinates.get(i);
            if (start.latitude() == coordinate.latitude() && start.longitude() == coordinate.longitude()) {
                startIndex = i;
            }
            if (end.latitude() == coordinate.latitude() && end.longitude() == coordinate.longitude()) {
                endIndex = i;
                break;
            }
        }
        if (startIndex == -1 || endIndex == -1) {
            return null;
        }

        List<Point> subLL = new LinkedList<>();
        for (int i = startIndex; i <= endIndex; i++) {
            Point c = coordinates.get(i);
            subLL.add(c);
        }

        return LineString.fromLngLats(subLL);
    }

    /**
     * Projects the position onto its nearest part on the same floor and keeps the input floor
     * number; with no part on that floor the input object itself is returned.
     */
    public BRTPoint getNearestPointOnRoute(BRTPoint nowPoint) {
        BRTRoutePart part = getNearestRoutePart(nowPoint);
        if (part == null) {
            return nowPoint;
        }

        GeometryResult result = GeometryEngine.nearestCoordinateInGeometry(Point.fromLngLat(nowPoint.getLongitude(), nowPoint.getLatitude()), part.getRoute());
        return new BRTPoint(nowPoint.getFloorNumber(), result.getCrossCoordinate());
    }

    /**
     * Adds the rest of the current segment, every later segment of this part, and the full length
     * of each following part. Example: vertices A, B, C, D with the projection on segment B-C
     * (index 1) give |cross-C| + |C-D| plus the later parts.
     */
    public double distanceToRouteEnd(BRTPoint nowPoint) {
        BRTRoutePart part = getNearestRoutePart(nowPoint);
        if (part == null) {
            return length;
        }

        GeometryResult result = GeometryEngine.nearestCoordinateInGeometry(nowPoint.getPoint(), part.getRoute());

        Point crossPoint = BRTConvert.toPoint(result.getCrossCoordinate());

        LineString ll = part.getRoute();
        int index = result.getPointIndex();

        double distance = 0.0;
        List<Point> coordinates = ll.coordinates();
        // remaining part of the current segment: from the cross point to the segment's end vertex
        Point nextCoord = coordinates.get(Math.min(index + 1, coordinates.size() - 1));
        distance += GeometryEngine.distance(nextCoord, crossPoint);
        // Starts at the current segment's end vertex; when the projection lies on the last segment
        // the loop body never runs.
        for (int i = index + 1; i < coordinates.size() - 1; i++) {
            Point preCoord = coordinates.get(i);
            distance += GeometryEngine.distance(preCoord, coordinates.get(i + 1));
        }
        // Follows nextPart until isLastPart, adding each later part whole; these come from the
        // chain, not the floor grouping, so parts on other floors are counted too.
        while (part.isLastPart() == false) {
            part = part.nextPart;
            distance += GeometryEngine.length(part.getRoute());
        }
        return distance;
    }
}
