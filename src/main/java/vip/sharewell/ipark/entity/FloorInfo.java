/*
 * Wraps a map floor object for the floor list; getInfo returns the wrapped object unchanged.
 */
package vip.sharewell.ipark.entity;

import com.zalvania.map.map3d.entity.BRTFloorInfo;

/**
 * 楼层列表中的一项：包装地图的楼层对象
 */
public class FloorInfo {

    private BRTFloorInfo info;

    public FloorInfo(BRTFloorInfo info) {
        this.info = info;
    }

    public BRTFloorInfo getInfo() {
        return info;
    }
}
