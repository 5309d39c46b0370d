/*
 * Rounds the corners of a route: each vertex where the heading turns by more than 15 degrees is
 * replaced with sampled points of a quadratic Bézier curve that uses the corner as its control
 * point. The new parts keep each original part's map info and node elements and are linked in
 * order. They go into a new RouteResult that remembers the original.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RouteUtils {

    public static RouteResult getSmoothRouteResult(RouteResult routeResult){
        List<RoutePart> routePartList = routeResult.getAllRouteParts();
        List<RoutePart> newRoutePartList = new LinkedList<RoutePart>();
        RoutePart newPart = null;

        for (RoutePart routePart : routePartList) {
            LineString route = routePart.getRoute();
            List<Coordinate> linePoints = new LinkedList<Coordinate>(Arrays.asList(route.getCoordinates()));
            int pointsCount = linePoints.size();

            LinkedList<Coordinate> lastLinear = new LinkedList<Coordinate>();
            lastLinear.add(linePoints.get(0));
            for(int pointIdx = 1; pointIdx < pointsCount - 1 ; pointIdx++){
                Coordinate prevPoint = linePoints.get(pointIdx - 1);
                Coordinate currentPoint = linePoints.get(pointIdx);
                Coordinate nextPoint = linePoints.get(pointIdx + 1);

                Coordinate vector0 = new Coordinate(currentPoint.x - prevPoint.x, currentPoint.y - prevPoint.y);
                double direction0 = Angle.toDegrees(Angle.angle(prevPoint, currentPoint));
                double length0 = prevPoint.distance(currentPoint);

                Coordinate vector1 = new Coordinate(nextPoint.x - currentPoint.x, nextPoint.y - currentPoint.y);
                double direction1 = Angle.toDegrees(Angle.angle(currentPoint, nextPoint));
                double length1 = currentPoint.distance(nextPoint);

                // Corners of 15 degrees or less are copied as they are; the heading difference is
                // folded into -180..180 as in RoutePart.
                if (Math.abs(Math.IEEEremainder(direction1 - direction0, 360)) > 15) {
                    //find bezier parameters
                    double distForSmooth = Math.min(Math.min(10, length0), length1) / 2;
                    // The curve ends sit distForSmooth before and after the corner: half the
                    // shorter adjacent segment, capped at 5. Halving keeps two corners that share
                    // a segment from overlapping. Example: segments of 8 and 30 give 4, so the
                    // curve starts 4 before the corner (ratio 0.5 of the incoming vector) and ends
                    // 4 after it (ratio 4/30).
                    double distRatio0 = (length0 - distForSmooth) / length0;
                    double distRatio1 = distForSmooth / length1;

                    Coordinate tmpVector0 = new Coordinate(vector0.x * distRatio0, vector0.y * distRatio0);
                    double startX = tmpVector0.x + prevPoint.x;
                    double startY = tmpVector0.y + prevPoint.y;
                    Coordinate tmpVector1 = new Coordinate(vector1.x * distRatio1, vector1.y * distRatio1);
                    double endX = tmpVector1.x + currentPoint.x;
                    double endY = tmpVector1.y + currentPoint.y;

                    // Adding 0.1 ten times gives slightly under 1, so the loop takes 11 samples,
                    // the last practically at the curve's end point.
                    for(double t= 0; t <= 1; t+= 0.1)
                    {
                        double qx = QuadBezierCurve(startX, currentPoint.x, endX, t);
                        double qy = QuadBezierCurve(startY, currentPoint.y, endY, t);
                        lastLinear.add(new Coordinate(qx, qy));
                    }
                } else {
                    lastLinear.add(new Coordinate(currentPoint));
                }
            }
            lastLinear.add(linePoints.get(pointsCount - 1));
            RoutePart prevPart = newPart;
            // The new part reuses the original's map info, copies its node elements and is linked
            // to the part built before it.
            newPart = new RoutePart(new GeometryFactory().createLineString(lastLinear.toArray(new Coordinate[]{})), routePart.info);
            newPart.setNodeElements(routePart.getNodeElements());
            newPart.setPreviousPart(prevPart);
            if ( prevPart != null ) prevPart.setNextPart(newPart);
            newRoutePartList.add(newPart);
        }

        RouteResult retRouteResult = new RouteResult(newRoutePartList);
        retRouteResult.setOrignResult(routeResult);
        return retRouteResult;
    }

    /**
     * Quadratic Bézier for one axis: t=0 gives p0, t=1 gives p2, and t=0.5 gives 0.25·p0 + 0.5·p1
     * + 0.25·p2.
     */
    private static double QuadBezierCurve(double p0,double p1,double p2,double t){
        return (1 - t) * (1 - t) * p0 + 2 * t * (1 - t) * p1 + t * t * p2;
    }

}
