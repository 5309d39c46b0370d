/*
 * Holds a complete route as an ordered list of RoutePart objects, indexes them by the floor number
 * of each part's map, and sums their lengths once in the constructor. Position queries (deviation
 * check, nearest part, nearest point, remaining distance) look only at the parts on the location's
 * floor and measure planar distance with JTS. Directional hints are built per part the same way
 * RoutePart builds them. The static helpers cut sub-lines out of a polyline by matching vertices,
 * by projecting a point or by length. Results can be linked to previous and next results and to
 * the result they were derived from.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.jts.util.CoordinateUtil;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.linearref.LengthLocationMap;
import com.vividsolutions.jts.linearref.LinearLocation;
import com.vividsolutions.jts.linearref.LocationIndexedLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RouteResult {
    private List<RoutePart> allRoutePartArray = new ArrayList<RoutePart>();
    /**
     * Maps floor number to the parts on that floor in route order; filled only by the constructor.
     */
    private Map<Integer,List<RoutePart>> allFloorRoutePartDict = new HashMap<Integer, List<RoutePart>>();
    private RouteResult prevResult;
    private RouteResult nextResult;
    /**
     * Set by RouteUtils.getSmoothRouteResult to the unsmoothed result this one was made from.
     */
    private RouteResult orignResult;
    /**
     * Sum of the parts' LineString lengths in coordinate units, computed once in the constructor;
     * distanceToRouteEnd returns it when the location's floor has no part.
     */
    public double length;

    public RouteResult(List<RoutePart> allParts){
        allRoutePartArray.addAll(allParts);
        length = 0;
        for(int i = 0 ; i < allParts.size() ; i++){
            RoutePart item = allParts.get(i);
            length += item.getRoute().getLength();
            int floorLevel = item.getMapInfo().getFloorNumber();
            if (allFloorRoutePartDict.containsKey(floorLevel) == false) {
                List<RoutePart> floorRouteArray = new ArrayList<RoutePart>();
                allFloorRoutePartDict.put(Integer.valueOf(floorLevel), floorRouteArray);
            }
            List<RoutePart> floorRouteArray = allFloorRoutePartDict.get(floorLevel);
            floorRouteArray.add(item);
        }
    }

    public RouteResult getOrignResult(){
        return orignResult;
    }

    public void setOrignResult(RouteResult result){
        orignResult = result;
    }

    /**
     * Returns false as soon as any part on the location's floor is within tolerance, and true
     * otherwise, including when that floor has no parts.
     */
    public boolean isDeviatingFromRoute(BRTLocalPoint location, double tolerance) {
        int currentFloor = location.getFloor();
        Coordinate coor = new Coordinate(location.getX(), location.getY());
        List<RoutePart> floorRouteArray = allFloorRoutePartDict.get(currentFloor);
        if ( floorRouteArray != null && floorRouteArray.size() > 0 ){
            for (RoutePart routePart : floorRouteArray){
                PointPairDistance pointDistance = new PointPairDistance();
                DistanceToPoint.computeDistance(routePart.getRoute(), coor, pointDistance);
                if ( pointDistance.getDistance() <= tolerance ){
                    return false;
                }
            }
        }
        return true;
    }

    public RoutePart getNearestRoutePart(BRTLocalPoint location) {
        RoutePart retPart = null;
        int currentFloor = location.getFloor();
        Coordinate coor = new Coordinate(location.getX(), location.getY());
        List<RoutePart> floorRouteArray = allFloorRoutePartDict.get(currentFloor);
        if ( floorRouteArray != null && floorRouteArray.size() > 0 ){
            // One PointPairDistance serves all parts: computeDistance only lowers its stored
            // minimum, so each reading is the nearest distance seen so far, and a part wins only
            // when it brings that minimum strictly down.
            PointPairDistance pointDistance = new PointPairDistance();
            double nearestDistance = Double.MAX_VALUE;
            for (RoutePart routePart : floorRouteArray){
                DistanceToPoint.computeDistance(routePart.getRoute(), coor, pointDistance);
                double distance = pointDistance.getDistance();
                if ( distance < nearestDistance){
                    retPart = routePart;
                    nearestDistance = distance;
                }
            }
        }

        return retPart;
    }

    public RouteNearestInfo getNearestRouteInfo(BRTLocalPoint location){
        int currentFloor = location.getFloor();
        Coordinate coor = new Coordinate(location.getX(), location.getY());
        List<RoutePart> floorRouteArray = allFloorRoutePartDict.get(currentFloor);
        if ( floorRouteArray != null && !floorRouteArray.isEmpty() ){
            for (RoutePart routePart : floorRouteArray){
                PointPairDistance pointDistance = new PointPairDistance();
                LineString subLine = routePart.getRoute();
                LineSegment lineSegment = new LineSegment();
                Coordinate[] coordinates = subLine.getCoordinates();
                for (int i = 0, l = coordinates.length - 1; i < l; i++) {
                    lineSegment.setCoordinates(coordinates[i], coordinates[i + 1]);
                    Coordinate closestPt = lineSegment.closestPoint(coor);
                    pointDistance.setMinimum(closestPt, coor);
                }
            }
            RouteNearestInfo info = new RouteNearestInfo();
        }

        return null;
    }

    /**
     * Returns the constructor's own list for that floor, or null when no part lies on it.
     */
    public List<RoutePart> getRoutePartsOnFloor(int floorNumber) {
        return allFloorRoutePartDict.get(Integer.valueOf(floorNumber));
    }

    public List<RoutePart> getAllRouteParts() {
        return allRoutePartArray;
    }

    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart part){
        return getRouteDirectionalHint(part,6, 15);
    }

    /**
     * Builds the same chain of hints as RoutePart.getRouteDirectionalHint, here for any given
     * part: simplified polyline, one hint per leg, and each hint with its cut-out of the original
     * line.
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint(RoutePart part, double metersRadius, int angleRadius) {
        List<BRTDirectionalHint> hints = new ArrayList<BRTDirectionalHint>();
        LineString subLine = part.getRoute();
        BRTDirectionalHint lastHints = null;
        double lastAngle = 1000;

        LineString retLine = processPolyline(subLine, metersRadius, angleRadius);
        if (retLine != null){
            int size = retLine.getNumPoints();
            for(int i=0 ; i < size-1 ; i++ ){
                Coordinate p1 = retLine.getCoordinateN(i);
                Coordinate p2 = retLine.getCoordinateN(i+1);
                BRTLocalPoint curPos = new BRTLocalPoint(p1.x, p1.y, part.getMapInfo().getFloorNumber());
                BRTDirectionalHint hint = new BRTDirectionalHint(p1, p2, lastAngle);
                lastAngle = hint.getCurrentAngle();
                hint.setRoutePart(part);
                hint.setLine(getSubPolyline(part.getRoute(), p1, p2));
                if (lastHints != null){
                    lastHints.setNextHint(hint);
                }
                lastHints = hint;
                hints.add(hint);
            }
        }
        return hints;
    }

    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTLocalPoint location,List<BRTDirectionalHint> allHints){
        int size = allHints.size();
        if (size < 1)
            return null;

        double nearestDistance = 1000000000;
        BRTDirectionalHint nearestHint = null;
        Coordinate coor = new Coordinate(location.getX(), location.getY());
        for (BRTDirectionalHint hint : allHints) {
            PointPairDistance pointDistance = new PointPairDistance();
            DistanceToPoint.computeDistance(hint.getLine(), coor, pointDistance);
            double distance = pointDistance.getDistance();
            if ( distance < nearestDistance){
                nearestDistance = distance;
                nearestHint = hint;
            }
        }

        return nearestHint;
    }

    private LineString processPolyline(LineString polyline, double metersRadius, int angleRadius){
        int size = polyline.getNumPoints();
        if (size <= 2){
            return polyline;
        }

        List<Coordinate> copyPots = new LinkedList<Coordinate>();
        copyPots.add(polyline.getCoordinateN(0));
        for(int i=1 ; i < size-1 ; i++ ){
            Coordinate p0 = polyline.getCoordinateN(i-1);
            Coordinate p1 = polyline.getCoordinateN(i);
            Coordinate p2 = polyline.getCoordinateN(i+1);
            double dAngle0 = Angle.toDegrees(Angle.angle(p0, p1));
            double dAngle1 = Angle.toDegrees(Angle.angle(p1, p2));
            if(p0.distance(p1) < metersRadius)
                continue;
            if (Math.abs(Math.IEEEremainder(dAngle1 - dAngle0, 360)) > angleRadius){
                copyPots.add(p1);
            }
        }
        copyPots.add(polyline.getCoordinateN(polyline.getNumPoints() - 1));

        return new GeometryFactory().createLineString(copyPots.toArray(new Coordinate[]{}));
    }

    /**
     * Cuts out the vertices from one that matches firstCoordinate up to the first one that matches
     * secondCoordinate, a match being what CoordinateUtil.equals2D accepts with 0.5. For vertices
     * A,B,C,D with B and D given, it returns B,C,D.
     */
    public static LineString getSubPolyline(LineString polyline, final Coordinate firstCoordinate, final Coordinate secondCoordinate) {

        int startIdx = -1;
        int endIdx = -1;
        int size = polyline.getNumPoints();
        for(int i = 0 ; i < size ; i++ ){
            Coordinate point = polyline.getCoordinateN(i);
            // startIdx keeps moving to the latest match before the loop stops, so a repeated start
            // vertex uses its last occurrence before the end vertex.
            if (CoordinateUtil.equals2D(point, firstCoordinate, 0.5)){
                startIdx = i;
            }
            if (CoordinateUtil.equals2D(point, secondCoordinate, 0.5)){
                endIdx = i;
                break;
            }
        }

        // Null when either end is not found, when the end appears before any start, or when both
        // match the same vertex, which would leave a single point.
        if (startIdx == -1 || endIdx == -1 || startIdx == endIdx){
            return null;
        }

        List<Coordinate> copyPots = new LinkedList<Coordinate>();
        for(int i=startIdx ; i <= endIdx ; i++ ){
            copyPots.add(polyline.getCoordinateN(i));
        }
        return new GeometryFactory().createLineString(copyPots.toArray(new Coordinate[]{}));
    }

    /**
     * Projects location to its nearest point on the line with LocationIndexedLine.indexOf and
     * returns the line from there to the end, so a point off the line still yields a tail that
     * starts on it.
     */
    public static LineString getSubPolylineToEnd(LineString polyline, Coordinate location){
        LocationIndexedLine subLine = new LocationIndexedLine(polyline);
        LinearLocation startIdx = subLine.indexOf(location);
        LinearLocation endIdx = subLine.getEndIndex();
        return (LineString)subLine.extractLine(startIdx, endIdx);
    }

    /**
     * Returns the first length units of the line, measured along it from the start vertex.
     */
    public static LineString getSubPolylineWithLength(LineString polyline, double length){
        LengthLocationMap map = new LengthLocationMap(polyline);
        LinearLocation endIdx = map.getLocation(length);
        LocationIndexedLine subLine = new LocationIndexedLine(polyline);
        LinearLocation startIdx = subLine.getStartIndex();
        return (LineString)subLine.extractLine(startIdx, endIdx);
    }

    /**
     * Snaps the location onto the nearest part on its floor and keeps its floor; when that floor
     * has no part, the same location object is returned.
     */
    public BRTLocalPoint getNearestPointOnRoute(BRTLocalPoint location){
        BRTLocalPoint retPt = null;
        RoutePart currentPart = getNearestRoutePart(location);
        if( currentPart == null ){
            retPt = location;
        }else{
            Coordinate curCoor = new Coordinate(location.getX(), location.getY());
            PointPairDistance pointDistance = new PointPairDistance();
            DistanceToPoint.computeDistance(currentPart.route, curCoor, pointDistance);
            Coordinate nearestPt = pointDistance.getCoordinate(0);
            retPt = new BRTLocalPoint(nearestPt.x, nearestPt.y, location.getFloor());
        }
        return retPt;
    }

    /**
     * Remaining distance is the gap from the location to the nearest part, plus the rest of that
     * part from the projection, plus the full length of every later part. Example: part
     * (0,0),(10,0),(10,10) and location (5,3) give projection (5,0) on segment 0 and points
     * (5,3),(5,0),(10,0),(10,10), so the length is 3+5+10 = 18; then each following part's length
     * is added.
     */
    public double distanceToRouteEnd(BRTLocalPoint location){
        RoutePart currentPart = getNearestRoutePart(location);
        if( currentPart == null ){
            return length;
        }

        Coordinate curCoor = new Coordinate(location.getX(), location.getY());
        Proximity2DResult result = new Proximity2DResult();
        computeDistance(currentPart.route, curCoor, result);
        PointPairDistance pointDistance = result.ptDist;
        Coordinate nearestPt = pointDistance.getCoordinate(0);

        // index is the segment holding the projection, so the vertices after it, from index+1 on,
        // are the ones still ahead.
        int currentLineIdx = result.index;
        List<Coordinate> linePts = new LinkedList<Coordinate>();
        linePts.add(curCoor);
        linePts.add(nearestPt);
        while ((++currentLineIdx) < currentPart.route.getNumPoints()){
            linePts.add(currentPart.getRoute().getCoordinateN(currentLineIdx));
        }
        double retDistance = new GeometryFactory().createLineString(linePts.toArray(new Coordinate[]{})).getLength();
        // Follows nextPart links rather than the floor list, so later parts on other floors are
        // counted too.
        while (!currentPart.isLastPart()){
            currentPart = currentPart.nextPart;
            retDistance += currentPart.route.getLength();
        }
        return retDistance;
    }

    public RouteResult getPrevResult() {
        return prevResult;
    }

    public void setPrevResult(RouteResult prevResult) {
        this.prevResult = prevResult;
    }

    public RouteResult getNextResult() {
        return nextResult;
    }

    public void setNextResult(RouteResult nextResult) {
        this.nextResult = nextResult;
    }

    /**
     * Carries computeDistance's result: the nearest point pair and the index of the segment it
     * lies on. As an inner class it needs an enclosing RouteResult instance.
     */
    class Proximity2DResult {
        public PointPairDistance ptDist = new PointPairDistance();
        public int index = 0;
    }

    /**
     * Checks every segment of geom against pt, keeping the closest point pair and the segment it
     * came from; index is left unchanged when the line has no segment.
     */
    public static void computeDistance(final LineString geom, final Coordinate pt, Proximity2DResult result)
    {
        PointPairDistance ptDist = result.ptDist;
        LineSegment tempSegment = new LineSegment();
        Coordinate[] coords = geom.getCoordinates();
        for (int i = 0, l = coords.length - 1; i < l; i++)
        {
            tempSegment.setCoordinates(coords[i], coords[i + 1]);
            Coordinate closestPt = tempSegment.closestPoint(pt);
            ptDist.setMinimum(closestPt, pt);
            // The index is set whenever a segment's closest point equals the stored nearest one,
            // so on a tie, such as a vertex shared by two segments, the later segment wins; for a
            // nearest vertex (10,0) between segments 0 and 1 it is 1.
            if (closestPt.equals2D(ptDist.getCoordinate(0)))
            {
                result.index = i;
            }
        }
    }
}
