package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

/**
 * Two line layers and two symbol layers, each pair reading the same source; only the background
 * pair follows the floor.
 */
public class BRTMultipleRouteLayerProxy extends BRTLayerProxy {


    private LineLayer routeLineLayerBG;
    private SymbolLayer routeSymbolLayerBG;

    private LineLayer routeLineLayerFG;
    private SymbolLayer routeSymbolLayerFG;

    private Integer routeColor;

    public BRTMultipleRouteLayerProxy(BRTMapView mapView) {
        super(mapView);
    }

    /**
     * Foreground layers are never filtered here, so they show every floor.
     */
    @Override
    protected void onFloorNumberChanged(int newVlNo) {
        // Layers are made lazily, so only those already fetched get the filter; one created later
        // starts unfiltered until the next floor change.
        if (this.routeLineLayerBG != null) {
            this.routeLineLayerBG.setFilter(Expression.eq(Expression.get("floor"), newVlNo));
        }
        if (this.routeSymbolLayerBG != null) {
            this.routeSymbolLayerBG.setFilter(Expression.eq(Expression.get("floor"), newVlNo));
        }
    }

    /**
     * The first argument is the layer id and the second the source id; the foreground line layer
     * shares this source.
     */
    public LineLayer getRouteLineLayerBG() {
        if (this.routeLineLayerBG == null) {
            this.routeLineLayerBG = new LineLayer("7e5253c9-cc8a-4f41-af32-0d0df7fdbdf5", "2819174f-be3c-406b-9887-e2573e247d65");
        }
        return this.routeLineLayerBG;
    }

    /**
     * Shares its source id with the foreground symbol layer.
     */
    public SymbolLayer getRouteSymbolLayerBG() {
        if (this.routeSymbolLayerBG == null) {
            this.routeSymbolLayerBG = new SymbolLayer("88b86e48-a0cb-4e8d-889f-d7c2734eefa1", "08c86b7b-2f71-48c0-89bd-01a9d576b523");
        }
        return this.routeSymbolLayerBG;

    }

    public LineLayer getRouteLineLayerFG() {
        if (this.routeLineLayerFG == null) {
            this.routeLineLayerFG = new LineLayer("33739e64-74d6-455d-84a5-1dbb6d662de9", "2819174f-be3c-406b-9887-e2573e247d65");
        }
        return this.routeLineLayerFG;
    }

    public SymbolLayer getRouteSymbolLayerFG() {
        if (this.routeSymbolLayerFG == null) {
            this.routeSymbolLayerFG = new SymbolLayer("5906df07-2784-45d5-a204-85bc71de4b84", "08c86b7b-2f71-48c0-89bd-01a9d576b523");
        }
        return this.routeSymbolLayerFG;
    }
}
