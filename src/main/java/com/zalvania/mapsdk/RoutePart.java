/*
 * Represents one stretch of a route as a JTS LineString on the map described by its BRTMapInfo,
 * linked to the stretches before and after it so the whole route can be walked.
 * getRouteDirectionalHint thins the polyline to its real turns with processPolyline, makes one
 * BRTDirectionalHint per remaining leg, chains them and gives each hint the piece of the original
 * line it covers. getDirectionalHintForLocationFromHints then picks the hint nearest a position.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTLocalPoint;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.algorithm.distance.DistanceToPoint;
import com.vividsolutions.jts.algorithm.distance.PointPairDistance;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RoutePart {
    LineString route = null;
    BRTMapInfo info = null;
    /**
     * Set by whoever assembles the route; a null neighbour marks the first or last part, which the
     * isFirstPart, isLastPart and isMiddlePart checks and RouteResult.distanceToRouteEnd rely on.
     */
    RoutePart previousPart = null;
    RoutePart nextPart = null;
    int partIndex;
    List<RouteNodeElement> nodeElements = new ArrayList<RouteNodeElement>();

    public RoutePart(LineString route, BRTMapInfo mapInfo){
        this.route = route;
        this.info = mapInfo;
    }

    public boolean isFirstPart(){
        return (previousPart == null);
    }

    public boolean isLastPart(){
        return (nextPart == null);
    }

    public boolean isMiddlePart(){
        return (previousPart != null && nextPart != null);
    }

    public Coordinate getFirstPoint(){
        return route != null ? route.getCoordinateN(0) : null;
    }

    public Coordinate getLastPoint(){
        Coordinate[] retCoordinates = null;
        Coordinate retPt = null;
        if ( route != null ){
            Coordinate[] coordinates = route.getCoordinates();
            retCoordinates = Arrays.copyOfRange(coordinates, coordinates.length-1,coordinates.length);
            retPt = retCoordinates[0];
        }
        return retPt;
    }

    public LineString getRoute() {
        return route;
    }

    public BRTMapInfo getMapInfo(){
        return info;
    }

    public RoutePart getPreviousPart(){
        return previousPart;
    }

    public void setPreviousPart(RoutePart part){
        previousPart = part;
    }

    public RoutePart getNextPart(){
        return nextPart;
    }

    public void setNextPart(RoutePart part){
        nextPart = part;
    }

    public List<BRTDirectionalHint> getRouteDirectionalHint(double metersRadius, int angleRadius) {
        List<BRTDirectionalHint> hints = new ArrayList<BRTDirectionalHint>();
        LineString subLine = this.getRoute();
        BRTDirectionalHint lastHints = null;
        // The first hint gets 1000 as its previous angle, and each later hint gets the angle its
        // predecessor reports.
        double lastAngle = 1000;
        LineString retLine = processPolyline(subLine, metersRadius, angleRadius);
        if (retLine != null){
            List<Coordinate> points = Arrays.asList(retLine.getCoordinates());
            int size = points.size();
            for(int i=0 ; i < size-1 ; i++ ){
                Coordinate p1 = points.get(i);
                Coordinate p2 = points.get(i+1);
                BRTDirectionalHint hint = new BRTDirectionalHint(p1, p2, lastAngle);
                lastAngle = hint.getCurrentAngle();
                hint.setRoutePart(this);
                // Cut from the unsimplified route, so the line still follows dropped vertices; it
                // is null when RouteResult.getSubPolyline cannot match both ends.
                hint.setLine(RouteResult.getSubPolyline(this.getRoute(), p1, p2));
                if (lastHints != null){
                    lastHints.setNextHint(hint);
                }
                lastHints = hint;
                hints.add(hint);
            }
        }
        return hints;
    }

    /**
     * Keeps the first and last vertex and only those interior vertices that are real turns; lines
     * of two points or fewer come back unchanged. Kept vertices are the input's own coordinates,
     * so getSubPolyline can find them again.
     */
    private LineString processPolyline(LineString polyline, double metersRadius, int angleRadius){
        List<Coordinate> points = Arrays.asList(polyline.getCoordinates());
        int size = points.size();
        if (size <= 2){
            return polyline;
        }

        List<Coordinate> copyPots = new LinkedList<Coordinate>();
        copyPots.add(points.get(0));
        for(int i=1 ; i < size-1 ; i++ ){
            Coordinate p0 = points.get(i-1);
            Coordinate p1 = points.get(i);
            Coordinate p2 = points.get(i+1);
            double dAngle0 = Angle.toDegrees(Angle.angle(p0, p1));
            double dAngle1 = Angle.toDegrees(Angle.angle(p1, p2));
            // A short incoming segment disqualifies a vertex regardless of its turn; the length is
            // taken from the previous original vertex, not the last kept one.
            if(p0.distance(p1) < metersRadius)
                continue;
            // IEEEremainder folds the heading change into -180..180: headings 170 then -170 give
            // -340, folded to 20, kept at the default 15; headings 5 then -5 give 10, dropped.
            if (Math.abs(Math.IEEEremainder(dAngle1 - dAngle0, 360)) > angleRadius){
                copyPots.add(points.get(i));
            }
        }
        copyPots.add(points.get(points.size() - 1));

        return new GeometryFactory().createLineString(copyPots.toArray(new Coordinate[]{}));
    }

    public List<BRTDirectionalHint> getRouteDirectionalHint() {
        return getRouteDirectionalHint(6, 15);
    }

    /**
     * Compares only x and y, not the floor. An empty list gives null, and ties keep the earlier
     * hint.
     */
    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTLocalPoint location,List<BRTDirectionalHint> allHints) {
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

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public List<RouteNodeElement> getNodeElements() {
        return nodeElements;
    }

    /**
     * Copies into this part's own list, so later changes to the caller's list don't reach it; null
     * just clears it.
     */
    public void setNodeElements(List<RouteNodeElement> nodeElements) {
        this.nodeElements.clear();
        if( nodeElements != null ){
            this.nodeElements.addAll(nodeElements);
        }
    }
}
