package com.zalvania.mapsdk.route.v31;

import com.zalvania.map.map3d.route.BRTRouteOptions;

/**
 * 离线 V3 路径规划参数，字段与 BRTRouteOptions 相同（linkType 0 步行、1 车行，避开的节点分类，
 * 途经点是否重排，同楼层优先）。
 */
public class TYServerRouteOptions extends BRTRouteOptions {
}
