package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox map SDK's OnMapReadyCallback (not served by a registry).
 */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
