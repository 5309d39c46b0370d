/*
 * Base for the layer proxies: it holds the map view and the current floor number, and calls the
 * subclass hook only when that number changes.
 */
package com.zalvania.map.map3d.layer;

import com.zalvania.map.map3d.BRTMapView;

/**
 * 图层代理抽象类
 * 所有图层代理继承抽象类
 * <p>
 * 子类必须实现抽象方法 onFloorNumberChanged，楼层编号变化时触发
 */
public abstract class BRTLayerProxy {
    private BRTMapView mapView;
    /**
     * Null until the first setFloorNumber call, so the first call fires the hook even for floor 0.
     */
    protected Integer floorNumber;

    public BRTLayerProxy(BRTMapView mapView) {
        this.mapView = mapView;
    }

    public BRTMapView getMapView() {
        return mapView;
    }

    protected abstract void onFloorNumberChanged(int newVlNo);

    public void setFloorNumber(int vlNo) {
        if (this.floorNumber != null && this.floorNumber.intValue() == vlNo) {
            return;
        }

        this.floorNumber = vlNo;
        onFloorNumberChanged(floorNumber);
    }

    public int getFloorNumber() {
        // Before any floor is set this reports 0, the same as a real floor 0.
        return this.floorNumber == null ? 0 : this.floorNumber;
    }

    public void init() {
    }
}
