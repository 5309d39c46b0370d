package com.zalvania.mapsdk;

import com.zalvania.map.route.BRTVector2D;

/**
 * 平面上的一点（Web墨卡托米）
 */
public class IPRTRouteVector2 extends BRTVector2D {

    public IPRTRouteVector2(double x, double y) {
        super(x, y);
    }
}
