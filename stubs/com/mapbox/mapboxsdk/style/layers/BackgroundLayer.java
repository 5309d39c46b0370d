package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox map SDK's BackgroundLayer (not served by a registry): the style's
 * background colour, a layer with no source.
 */
public class BackgroundLayer extends Layer {

    public BackgroundLayer(String layerId) {
        super(layerId, null);
    }
}
