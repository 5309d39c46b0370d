/*
 * Holds the settings for a multi-stop route request, each with a default; BRTMapRouteManager reads
 * them when building online parameters or offline engine options.
 */
package com.zalvania.map.map3d.route;

import java.util.ArrayList;
import java.util.List;

public class BRTRouteOptions {
    // 0-步行；1-可步行休闲可乘电梯；
    private int linkType = 0;
    // 规划时避开的设施
    private List<String> ignoredNodeCategoryList = new ArrayList<>();
    // true时表示根据返回的最优顺序重新规划。false表示按照输入坐标的顺序进行路径规划
    private boolean rearrangeStops = false;
    // 指定是否使用同楼层上的楼梯
    private boolean useSameFloor = false;
    // 规划路径时是否优先考虑同楼层路径
    private boolean sameFloorFirst = true;

    /**
     * The online V3 request treats only 1 as vehicle, while the offline engine receives the value
     * as is.
     */
    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public List<String> getIgnoredNodeCategoryList() {
        return ignoredNodeCategoryList;
    }

    /**
     * Stores the list reference without copying. Null is allowed: the online request then sends no
     * categories, and the offline one keeps its engine default.
     */
    public void setIgnoredNodeCategoryList(List<String> ignoredNodeCategoryList) {
        this.ignoredNodeCategoryList = ignoredNodeCategoryList;
    }

    public boolean isRearrangeStops() {
        return rearrangeStops;
    }

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public boolean isUseSameFloor() {
        return useSameFloor;
    }

    public void setUseSameFloor(boolean useSameFloor) {
        this.useSameFloor = useSameFloor;
    }

    public boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    public void setSameFloorFirst(boolean sameFloorFirst) {
        this.sameFloorFirst = sameFloorFirst;
    }
}
