/*
 * Finds the point on a line string nearest a coordinate by testing each segment between
 * consecutive vertices and keeping the closest candidate.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;

public class BRTGeometryEngine {

    public static BRTGeometryResult getNearestCoordinateInLineString(LineString lineString, Coordinate pt) {
        BRTGeometryResult result = new BRTGeometryResult();
        LineSegment segment = new LineSegment();
        Coordinate[] points = lineString.getCoordinates();

        for (int i = 0; i < points.length-1; i++) {
            segment.setCoordinates(points[i],points[i+1]);
            Coordinate candidate = segment.closestPoint(pt);

            // Strict comparison keeps the first segment on ties; fewer than two vertices leaves
            // the result empty.
            if(result.setMinimum(candidate,pt)){
                result.setPartIndex(i);
            }

        }
        return result;
    }
}
