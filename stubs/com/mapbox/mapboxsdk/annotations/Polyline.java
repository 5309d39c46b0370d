package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Stand-in for the Mapbox map SDK's Polyline annotation (not served by a registry): points and a
 * colour, kept by the map that it was added to (nothing draws them).
 */
public final class Polyline {

    final List<LatLng> points;
    final int color;

    Polyline(List<LatLng> points, int color) {
        this.points = points;
        this.color = color;
    }
}
