package com.zalvania.mapsdk.bean;

import java.io.Serializable;

/**
 * 路网数据中的坐标点（RouteNodeV3.point、RouteLinkV3.coordinates 的元素类型）。
 */
public class ZalvaniaPointBean implements Serializable {
}
