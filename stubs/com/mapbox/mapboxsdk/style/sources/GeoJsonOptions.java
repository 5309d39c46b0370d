package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox map SDK's GeoJsonOptions (not served by a registry): how a GeoJSON
 * source is tiled; the simplification tolerance only matters to a renderer.
 */
public class GeoJsonOptions {

    private float tolerance = 0.375f;

    public GeoJsonOptions withTolerance(float tolerance) {
        this.tolerance = tolerance;
        return this;
    }
}
