/*
 * Holds four route layers for drawing multiple routes. Background and foreground line layers share
 * one route source, and background and foreground symbol layers share a second symbol source. Each
 * getter creates its layer on the first call and returns that same instance afterwards. A floor
 * change filters only the background layers, to features whose floor property equals the new
 * number. The foreground layers get no filter here.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapGolbal;
import com.zalvania.map.map3d.BRTMapView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

public class BRTMultipleRouteLayerProxy extends BRTLayerProxy {


    private LineLayer routeLineLayerBG;
    private SymbolLayer routeSymbolLayerBG;

    private LineLayer routeLineLayerFG;
    private SymbolLayer routeSymbolLayerFG;

    private Integer routeColor;

    public BRTMultipleRouteLayerProxy(BRTMapView mapView) {
        super(mapView);
    }

    @Override
    protected void onFloorNumberChanged(int newVlNo) {
        // A layer that has not yet been requested through its getter is skipped. A layer created
        // after a floor change stays unfiltered until the floor number changes again, because
        // setFloorNumber ignores a repeat of the same number.
        if (this.routeLineLayerBG != null) {
            this.routeLineLayerBG.setFilter(Expression.eq(Expression.get("floor"), newVlNo));
        }
        if (this.routeSymbolLayerBG != null) {
            this.routeSymbolLayerBG.setFilter(Expression.eq(Expression.get("floor"), newVlNo));
        }
    }

    /**
     * Lazy creation means the layer id and source id are fixed at first use. Later calls never
     * build a second layer with the same id.
     */
    public LineLayer getRouteLineLayerBG() {
        if (this.routeLineLayerBG == null) {
            this.routeLineLayerBG = new LineLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_LINE_BACKGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        }
        return this.routeLineLayerBG;
    }

    public SymbolLayer getRouteSymbolLayerBG() {
        if (this.routeSymbolLayerBG == null) {
            this.routeSymbolLayerBG = new SymbolLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_SYMBOL_BACKGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
        }
        return this.routeSymbolLayerBG;

    }

    /**
     * The foreground layers are never touched by onFloorNumberChanged, so they show every floor's
     * features unless the caller filters them.
     */
    public LineLayer getRouteLineLayerFG() {
        if (this.routeLineLayerFG == null) {
            this.routeLineLayerFG = new LineLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_LINE_FOREGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        }
        return this.routeLineLayerFG;
    }

    public SymbolLayer getRouteSymbolLayerFG() {
        if (this.routeSymbolLayerFG == null) {
            this.routeSymbolLayerFG = new SymbolLayer(BRTMapGolbal.LAYER_MULTIPLE_ROUTE_SYMBOL_FOREGROUND, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
        }
        return this.routeSymbolLayerFG;
    }
}
