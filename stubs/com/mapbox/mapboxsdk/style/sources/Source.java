package com.mapbox.mapboxsdk.style.sources;

/**
 * Stand-in for the Mapbox map SDK's style Source (not served by a registry): data that layers
 * draw, known to the map by its id.
 */
public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
