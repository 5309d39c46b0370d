package com.zalvania.map.map3d.route;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Closest point on a polyline plus the segment it lies on, as built by
 * GeometryEngine.nearestCoordinateInGeometry.
 */
public class GeometryResult {
    /**
     * preCoordinate and nextCoordinate are the start and end of the nearest segment.
     * crossCoordinate is the closest point on it, and pointIndex is the index of the segment's
     * start vertex in the line.
     */
    public LatLng preCoordinate;
    public LatLng nextCoordinate;
    public LatLng crossCoordinate;
    public int pointIndex;

    public GeometryResult(LatLng pre, LatLng next, LatLng cross, int index) {
        preCoordinate = pre;
        nextCoordinate = next;
        crossCoordinate = cross;
        pointIndex = index;
    }

    /**
     * Gets the value of {@link #preCoordinate}
     *
     * @return the preCoordinate
     */

    public LatLng getPreCoordinate() {
        return preCoordinate;
    }

    /**
     * Sets the {@link #preCoordinate}.
     *
     * @param preCoordinate the preCoordinate
     */

    public void setPreCoordinate(LatLng preCoordinate) {
        this.preCoordinate = preCoordinate;
    }

    /**
     * Gets the value of {@link #nextCoordinate}
     *
     * @return the nextCoordinate
     */

    public LatLng getNextCoordinate() {
        return nextCoordinate;
    }

    /**
     * Sets the {@link #nextCoordinate}.
     *
     * @param nextCoordinate the nextCoordinate
     */

    public void setNextCoordinate(LatLng nextCoordinate) {
        this.nextCoordinate = nextCoordinate;
    }

    /**
     * Gets the value of {@link #crossCoordinate}
     *
     * @return the crossCoordinate
     */

    public LatLng getCrossCoordinate() {
        return crossCoordinate;
    }

    /**
     * GeoJSON takes longitude first, so the order is swapped compared with LatLng.
     */
    public Point getCrossCoordinatePoint() {
        return Point.fromLngLat(crossCoordinate.getLongitude(), crossCoordinate.getLatitude());
    }

    /**
     * Sets the {@link #crossCoordinate}.
     *
     * @param crossCoordinate the crossCoordinate
     */

    public void setCrossCoordinate(LatLng crossCoordinate) {
        this.crossCoordinate = crossCoordinate;
    }

    /**
     * Gets the value of {@link #pointIndex}
     *
     * @return the pointIndex
     */

    public int getPointIndex() {
        return pointIndex;
    }

    /**
     * Sets the {@link #pointIndex}.
     *
     * @param pointIndex the pointIndex
     */

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }
}
