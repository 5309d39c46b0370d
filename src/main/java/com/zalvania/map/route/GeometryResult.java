/*
 * Mutable holder for one point-to-polyline projection: the segment's two ends, the closest point
 * on it, and the index of the segment's first vertex, as filled by
 * GeometryEngine.nearestCoordinateInGeometry.
 */
package com.zalvania.map.route;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class GeometryResult {

    public LatLng preCoordinate;
    public LatLng nextCoordinate;
    public LatLng crossCoordinate;
    /**
     * Index of the segment's start vertex; the segment runs to pointIndex + 1.
     */
    public int pointIndex;

    public GeometryResult(LatLng preCoordinate, LatLng nextCoordinate, LatLng crossCoordinate, int index) {
        this.preCoordinate = preCoordinate;
        this.nextCoordinate = nextCoordinate;
        this.crossCoordinate = crossCoordinate;
        this.pointIndex = index;
    }

    public LatLng getPreCoordinate() {
        return preCoordinate;
    }

    public void setPreCoordinate(LatLng preCoordinate) {
        this.preCoordinate = preCoordinate;
    }

    public LatLng getNextCoordinate() {
        return nextCoordinate;
    }

    public void setNextCoordinate(LatLng nextCoordinate) {
        this.nextCoordinate = nextCoordinate;
    }

    public LatLng getCrossCoordinate() {
        return crossCoordinate;
    }

    /**
     * The same cross point as a GeoJSON Point, built longitude first.
     */
    public Point getCrossCoordinatePoint() {
        return Point.fromLngLat(crossCoordinate.getLongitude(), crossCoordinate.getLatitude());
    }

    public void setCrossCoordinate(LatLng crossCoordinate) {
        this.crossCoordinate = crossCoordinate;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

}
