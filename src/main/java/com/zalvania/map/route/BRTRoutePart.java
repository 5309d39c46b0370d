/*
 * One floor's stretch of an online route: a GeoJSON LineString with its floor info, linked to the
 * parts before and after it. The fields are package-private, so other classes in this package can
 * read them directly.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.mapbox.geojson.LineString;

/**
 * 在线路径的一段：一条楼层上的经纬度线，前后段与序号由 BRTOnlineRouteManager 设置
 */
public class BRTRoutePart {
    LineString route;
    BRTFloorInfo info;
    BRTRoutePart previousPart = null;
    BRTRoutePart nextPart = null;
    int partIndex;

    public BRTRoutePart(LineString route, BRTFloorInfo info) {
        this.route = route;
        this.info = info;
    }

    public LineString getRoute() {
        return route;
    }

    public BRTFloorInfo getMapInfo() {
        return info;
    }

    public boolean isLastPart() {
        // A part never linked forward counts as last, and that includes the only part of a
        // one-part route.
        return nextPart == null;
    }

    public void setPreviousPart(BRTRoutePart previousPart) {
        this.previousPart = previousPart;
    }

    public void setNextPart(BRTRoutePart nextPart) {
        this.nextPart = nextPart;
    }

    /**
     * Protected, so only this package and subclasses can set the index.
     */
    protected void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }
}
