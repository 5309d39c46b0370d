/*
 * Holds the version string as one public compile-time constant.
 */
package com.zalvania.mapdata;

/**
 * 版本类。
 */
public class Version {
    public static final String VERSION = "2.0.3";
}
