/*
 * Pairs a route part with a JTS coordinate and a distance value.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;

public class RouteNearestInfo {
    private RoutePart routePart;
    private Coordinate routePoint;
    private double distance;
}
