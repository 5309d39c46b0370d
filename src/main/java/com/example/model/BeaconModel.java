package com.example.model;

/**
 * 室内导航页收集的蓝牙信标（页面只持有其列表）。
 */
public class BeaconModel {
}
