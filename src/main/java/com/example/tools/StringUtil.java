/*
 * Removes the double quotes that Android puts around SSIDs, so network names can be compared as
 * plain text.
 */
package com.example.tools;

public class StringUtil {

    /**
     * WifiInfo.getSSID() 带引号，去掉后比较；为空时返回空串
     */
    public static String getSSid(String ssid) {
        if (ssid == null) {
            return "";
        }
        return replaceText(ssid);
    }

    /**
     * 去掉 WifiConfiguration.SSID 两端的引号
     */
    public static String replaceText(String text) {
        // Only a string of at least two characters that both starts and ends with a quote is
        // trimmed; a lone quote character comes back unchanged.
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
