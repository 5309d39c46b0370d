/*
 * Wi-Fi helpers: one reads the adapter's MAC address from the current connection info, and the
 * other builds an unsaved WifiConfiguration for an SSID and password according to a security type
 * code.
 */
package com.example.tools;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

    /**
     * 本机 Wi-Fi 网卡的 MAC 地址，取不到时为 null
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * 生成网络配置
     *
     * @param type 1 无密码, 2 WEP, 3 WPA
     */
    public static WifiConfiguration createWifiInfo(WifiManager wifiManager, String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID and keys are wrapped in double quotes, which WifiConfiguration reads as ASCII
        // text rather than hex.
        config.SSID = "\"" + ssid + "\"";
        // WEP puts the key in slot 0, sends with that slot, uses no key management and allows
        // shared-key authentication.
        if (type == 2) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
