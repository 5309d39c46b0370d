/*
 * Blank check: null, empty, or only characters that trim() removes all count as empty.
 */
package com.zalvania.mapsdk.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null、空串或只有空白字符时为空
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0;
    }
}
