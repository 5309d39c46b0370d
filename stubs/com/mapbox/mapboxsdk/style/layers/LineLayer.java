package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox map SDK's LineLayer (not served by a registry): a layer that draws lines
 * of its source.
 */
public class LineLayer extends Layer {

    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
