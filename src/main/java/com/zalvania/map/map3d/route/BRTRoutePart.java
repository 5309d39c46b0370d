/*
 * Wraps one leg of a routing result that lies on a single floor. The constructor turns the JTS
 * route's planar x/y into a GeoJSON LineString of longitude/latitude points and reads the leg's
 * floor info. BRTRouteResult links the legs through previousPart and nextPart and sets partIndex,
 * so the first, last and middle checks only hold after that linking. Directional hints come from
 * thinning the line's vertices and cutting the full line between the kept ones. Distance and
 * point-at-length queries work on the JTS route in its planar units.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.RoutePart;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.linearref.LengthLocationMap;
import com.vividsolutions.jts.linearref.LinearLocation;
import com.vividsolutions.jts.linearref.LocationIndexedLine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BRTRoutePart {
    /**
     * The jts route part.
     */
    RoutePart jtsRoutePart;
    /**
     * Lon/lat copy of the JTS route, built once in init; hints and the first/last point getters
     * read this line, not the JTS one.
     */
    LineString route = null;
    BRTFloorInfo info = null;
    /**
     * Neighbouring legs in route order, null at either end; a lone part is therefore both first
     * and last but never middle.
     */
    BRTRoutePart previousPart = null;
    BRTRoutePart nextPart = null;
    /**
     * When set, the hint methods delegate to this part, so the hints they return refer to it
     * rather than to this one.
     */
    BRTRoutePart origRoutePart;

    /**
     * Position of this leg in the whole route, counted across all floors, not within one floor.
     */
    int partIndex;

    public BRTRoutePart(RoutePart jtsRoutePart) {
        super();
        this.jtsRoutePart = jtsRoutePart;
        init();
    }

    private void init() {
        List<Point> points = new LinkedList<Point>();
        jtsRoutePart.getRoute().getCoordinates();
        // Each planar x/y becomes latitude/longitude and then a GeoJSON point, keeping vertex
        // order.
        for (Coordinate coord : jtsRoutePart.getRoute().getCoordinates()) {
            LatLng latLng = BRTConvert.toLatLng(coord.x, coord.y);
            points.add(BRTConvert.toPoint(latLng));
        }
        info = BRTEntityConvert.toFloorInfo(jtsRoutePart.getMapInfo());
        route = LineString.fromLngLats(points);
    }

    public BRTRoutePart getOrigRoutePart() {
        return origRoutePart;
    }

    public void setOrigRoutePart(BRTRoutePart origRoutePart) {
        this.origRoutePart = origRoutePart;
    }

    public boolean isFirstPart(){
        return previousPart == null;
    }
    public boolean isLastPart() {
        return nextPart == null;
    }

    public boolean isMiddlePart() {
        return previousPart!=null && nextPart!=null;
    }

    public Point getFirstPoint() {
        if(route!=null){
            return route.coordinates().get(0);
        }
        return null;
    }
    public Point getLastPoint() {
        if(route!=null){
            List<Point> points = route.coordinates();
            return points.get(points.size()-1);
        }
        return null;
    }

    /**
     * Gets the value of {@link #route}
     *
     * @return the route
     */

    public LineString getRoute() {
        return route;
    }

    /**
     * Returns the same object as getFloorInfo.
     */
    public BRTFloorInfo getMapInfo() {
        return info;
    }

    public BRTFloorInfo getFloorInfo() {
        return info;
    }

    public BRTRoutePart getPreviousPart() {
        return previousPart;
    }

    public void setPreviousPart(BRTRoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public BRTRoutePart getNextPart() {
        return nextPart;
    }

    public void setNextPart(BRTRoutePart nextPart) {
        this.nextPart = nextPart;
    }

    /**
     * Builds one hint per segment of the thinned line, so n kept vertices give n-1 hints, chained
     * through setNextHint. The heading is carried from each hint into the next, starting from
     * INITIAL_EMPTY_ANGLE. Each hint's line is the stretch of the unthinned route between its two
     * kept vertices, so it still holds the vertices that thinning dropped.
     */
    public List<BRTDirectionalHint> getRouteDirectionalHint(double distanceTh, int angleTh){
        if(origRoutePart!=null){
            return origRoutePart.getRouteDirectionalHint(distanceTh,angleTh);
        }
        List<BRTDirectionalHint> hintList = new ArrayList<>();
        LineString simpleLineString = processPolyline(getRoute(),distanceTh, angleTh);
        double currentAngle = BRTDirectionalHint.INITIAL_EMPTY_ANGLE;
        if(simpleLineString!=null){
            List<Point> points = simpleLineString.coordinates();
            int size = points.size();
            BRTDirectionalHint prevHint = null;
            for (int i = 0; i < size - 1; i++) {
                Point p1 = points.get(i);
                Point p2 = points.get(i + 1);
                BRTDirectionalHint hint = new BRTDirectionalHint(p1,p2,currentAngle);
                currentAngle = hint.getCurrentAngle();
                hint.setRoutePart(this);
                // Matches the two kept vertices back onto the full route within 0.5 Mercator
                // units, and yields null if either one is not found.
                LineString subLine = BRTRouteResult.getSubPolyline(getRoute(),p1,p2);
                hint.setLine(subLine);
                if(prevHint!=null){
                    prevHint.setNextHint(hint);
                }
                hintList.add(hint);
                prevHint = hint;
            }
        }
        return hintList;
    }
    /**
     * Drops interior vertices where the heading hardly changes. First and last points are always
     * kept, and lines of two or fewer points are returned unchanged. Example with angleTh 15:
     * headings of 0° then 20° keep the vertex, 0° then 10° drop it. The difference is wrapped,
     * so 170° then -170° counts as 20°.
     */
    private LineString processPolyline(LineString polyline, double distanceTh, int angleTh) {
        List<Point> points = polyline.coordinates();
        int size = points.size();
        if(size<=2){
            return polyline;
        }
        List<Point> newPoints = new LinkedList<>();
        newPoints.add(points.get(0));
        for (int i = 1; i < size-1; i++) {
            Point p1 = points.get(i-1);
            Point p2 = points.get(i);
            Point p3 = points.get(i+1);
            Coordinate lastCoord = BRTConvert.toMercatorJTSCoordinate(p1);
            Coordinate currentCoord = BRTConvert.toMercatorJTSCoordinate(p2);
            Coordinate nextCoord = BRTConvert.toMercatorJTSCoordinate(p3);
            // p1 is the original previous vertex, not the last one kept, so a vertex closer than
            // distanceTh (Mercator units) to its predecessor is dropped before its turn is
            // checked.
            if(lastCoord.distance(currentCoord)<distanceTh){
                continue;
            }
            double angle1 = Angle.toDegrees(Angle.angle(lastCoord, currentCoord));
            double angle2 = Angle.toDegrees(Angle.angle(currentCoord, nextCoord));
            if(Math.abs(Math.IEEEremainder(angle2-angle1, 360))>angleTh){
                newPoints.add(points.get(i));
            }
        }
        newPoints.add(points.get(points.size()-1));
        return LineString.fromLngLats(newPoints);
    }
    public List<BRTDirectionalHint> getRouteDirectionalHint(){
        // Defaults: drop vertices closer than 6 Mercator units to their predecessor, and keep a
        // vertex only if it turns by more than 15 degrees.
        return getRouteDirectionalHint(6,15);
    }

    /**
     * Picks the hint whose line is nearest in metres by GeometryEngine.distance; the comparison is
     * strict, so on a tie the earlier hint wins. The location's floor is not compared.
     */
    public BRTDirectionalHint getDirectionalHintForLocationFromHints(BRTPoint loc, List<BRTDirectionalHint> hints) {
        if(origRoutePart!=null){
            return origRoutePart.getDirectionalHintForLocationFromHints(loc, hints);
        }
        if(hints.size()<1){
            return null;
        }
        BRTDirectionalHint result = null;
        double minDistance = 1000000000; //表示点到route part 里点的距离
        Point point = loc.getPoint();
        //取距离最短的line 就是最近的hint信息
        for(BRTDirectionalHint hint:hints){
            double currentDistance = GeometryEngine.distance(point,hint.getLine());
            if(currentDistance<minDistance){
                result = hint;
                minDistance = currentDistance;
            }
        }
        return result;
    }

    protected void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    protected int getPartIndex() {
        return partIndex;
    }

    public RoutePart getJtsRoutePart() {
        return jtsRoutePart;
    }

    /**
     * length runs from the start of the route in planar units. JTS clamps values past either end
     * and measures a negative length back from the end: on a route 10 long, 4 gives the point 4
     * along and -2 the point 8 along. The floor always comes from this part.
     */
    public BRTPoint getPoint(double length) {
        //传入距离短点的距离，获取对应point的点的位置
        LengthLocationMap lengthMap = new LengthLocationMap(jtsRoutePart.getRoute());
        LinearLocation lengthLocation = lengthMap.getLocation(length);
        Coordinate coord = lengthLocation.getCoordinate(jtsRoutePart.getRoute());

        return new BRTPoint(info.getFloorNumber(), BRTConvert.toLatLng(coord.x, coord.y));
    }

    /**
     * A point beside the line counts at its projection: for route (0,0)→(10,0)→(10,10) and point
     * (12,4), the projection is (10,4), which gives 14. A null point or one on another floor gives
     * Double.MAX_VALUE.
     */
    public double getDistanceFromLocalPoint(BRTLocalPoint loc) {
        //传入的点距离route part起点的距离
        if (loc != null && loc.getFloor() == info.getFloorNumber()) {
            LengthLocationMap lengthMap = new LengthLocationMap(jtsRoutePart.getRoute());
            //获取点到所投影线段首点的距离
            LinearLocation locInFloor = (new LocationIndexedLine(jtsRoutePart.getRoute())).indexOf(new Coordinate(loc.getX(), loc.getY()));
            return lengthMap.getLength(locInFloor);
        }
        return Double.MAX_VALUE;
    }

    public double getDistance(BRTPoint location) {
        if (location != null && location.getFloorNumber() == info.getFloorNumber()) {
            // The lat/lon location becomes local x/y before the length lookup; a floor mismatch
            // gives Double.MAX_VALUE both here and in getDistanceFromLocalPoint.
            BRTLocalPoint locInFloor = BRTConvert.toLocalPoint(location);
            return getDistanceFromLocalPoint(locInFloor);
        }
        return Double.MAX_VALUE;
    }

}
