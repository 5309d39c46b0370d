package com.zalvania.mapsdk.jts.util;

import com.vividsolutions.jts.geom.Coordinate;

public class CoordinateUtil {

    /**
     * 两点在 x/y 上的距离不超过 tolerance 时视为同一点。
     */
    public static boolean equals2D(Coordinate c1, Coordinate c2, double tolerance) {
        return c1.distance(c2) <= tolerance;
    }
}
