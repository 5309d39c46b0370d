package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox map SDK's TileSet (not served by a registry): a TileJSON version and
 * tile URL templates.
 */
public class TileSet {

    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }
}
