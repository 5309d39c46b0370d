package com.zalvania.locationengine.ble;

/**
 * 蓝牙信标的类型
 */
public enum ZalvaNiaType {
    // 公共定位信标，位置记录在建筑的信标库中
    PUBLIC
}
