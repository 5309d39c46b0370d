/*
 * Holds a Mapbox MapView and its MapboxMap in protected fields, with no methods that set or read
 * them.
 */
package com.zalvania.map.map3d.layer;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class LayerManager {
    protected MapView mapView;
    protected MapboxMap map;
}
