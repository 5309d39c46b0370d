/*
 * Builds a Mapbox fill layer that draws floor polygons from the vector tile map source, and keeps
 * it filtered to the current floor. create() constructs the proxy and calls init(), so the layer
 * exists before the base class's setFloorNumber can reach onFloorNumberChanged. The filter keeps
 * only features whose floor property equals the new number and whose layer property equals
 * BRTPoi.POI_LAYER_GROUND.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

public class BRTFloorLayerProxy extends BRTLayerProxy {

    protected FillLayer layer;

    public BRTFloorLayerProxy(BRTMapView mapView) {
        super(mapView);
    }

    /**
     * The layer field stays null until init() runs, so a floor change before init() fails here;
     * build instances through create().
     */
    @Override
    protected void onFloorNumberChanged(int floor) {
        //重设过滤器
        layer.setFilter(Expression.all(
                Expression.eq(Expression.get("floor"), floor), //相等
                Expression.eq(Expression.get("layer"), BRTPoi.POI_LAYER_GROUND))     //相等
        );
    }

    @Override
    public void init() {
        layer = new FillLayer(BRTVectorTiledMapLayersManager.LAYER_FLOOR, BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP);
        layer.setSourceLayer(BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL);
        // Fill and outline colors are read from each feature's own fill-color and outline-color
        // properties, so each polygon carries its own styling.
        layer.setProperties(
                PropertyFactory.fillAntialias(true),
                PropertyFactory.fillColor((Expression.get("fill-color"))),
                PropertyFactory.fillOutlineColor((Expression.get("outline-color")))
        );
    }

    public static BRTFloorLayerProxy create(BRTMapView mapView) {
        BRTFloorLayerProxy proxy = new BRTFloorLayerProxy(mapView);
        proxy.init();
        return proxy;
    }
}
