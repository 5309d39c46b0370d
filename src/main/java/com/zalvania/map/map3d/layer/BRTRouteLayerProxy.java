/*
 * Layer proxy whose floor-change hook does nothing, so floor changes leave it untouched.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;

public class BRTRouteLayerProxy extends BRTLayerProxy {
    public BRTRouteLayerProxy(BRTMapView mapView) {
        super(mapView);
    }

    @Override
    protected void onFloorNumberChanged(int floor) {
    }
}
