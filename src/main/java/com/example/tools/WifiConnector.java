/*
 * Performs the whole connection attempt synchronously inside connect, then posts one result
 * message. A handler passed to connect replaces the constructor's handler for this call and for
 * every later call. The connect request goes through WifiUtil.createWifiInfo, so both classes must
 * use the same numeric type codes.
 */
package com.example.tools;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

/**
 * 连接指定的 Wi-Fi：打开 Wi-Fi，加入该网络的配置并切换过去。
 * 切换被系统接受后向 handler 报 15（已连上，显示加载中，接着认证），失败报 14。
 */
public class WifiConnector {

    public enum WifiCipherType {
        /**
         * connect turns the ordinal into a type code, so adding or reordering constants shifts the
         * codes passed to createWifiInfo.
         */
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
    }

    private WifiManager wifiManager;
    private Handler handler;

    public WifiConnector(WifiManager wifiManager, Handler handler) {
        this.wifiManager = wifiManager;
        this.handler = handler;
    }

    public void connect(String ssid, String password, WifiCipherType type, Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        // 类型 1 无密码, 2 WEP, 3 WPA，与 WifiUtil.createWifiInfo 一致
        WifiConfiguration config = WifiUtil.createWifiInfo(wifiManager, ssid, password, type.ordinal() + 1);
        int netId = wifiManager.addNetwork(config);
        // Each call runs only if the one before it succeeded: addNetwork returning -1 skips
        // enableNetwork, and a refused enableNetwork skips reconnect. Any false is reported as
        // failure.
        boolean connected = netId != -1 && wifiManager.enableNetwork(netId, true) && wifiManager.reconnect();
        LogTools.e("WifiConnector", ssid + " 连接" + (connected ? "成功" : "失败"));
        // When neither the constructor nor connect supplied a handler, the result is only logged.
        if (this.handler != null) {
            Message msg = new Message();
            msg.what = connected ? 15 : 14;
            msg.obj = connected ? "连接成功" : "连接失败";
            this.handler.sendMessage(msg);
        }
    }
}
