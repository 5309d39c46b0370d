package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox map SDK's VectorSource (not served by a registry): a source of vector
 * tiles from a TileSet. Fetching and decoding tiles is the renderer's work, which this stand-in
 * does not do, so the source holds no features and its queries find none.
 */
public class VectorSource extends Source {

    private final TileSet tileSet;

    public VectorSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    public List<Feature> querySourceFeatures(String[] sourceLayerIds, Expression filter) {
        return new ArrayList<>();
    }
}
