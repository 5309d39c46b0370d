/*
 * Decides when to join the indoor Wi-Fi network and reports progress to a UI Handler using integer
 * message codes. The constructor wires an IndoorLocationUtil to the same handler, makes any
 * certification failure report an error, and requests server parameters using the device MAC.
 * Entry points such as searchBit, navComplete and navIndoorComplete either report an existing
 * connection or can fall through to checkWifiAndAuth. That method reports success at once if the
 * target SSID is already connected, and otherwise starts a WPA connection through WifiConnector.
 */
package com.example.service;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.tools.IndoorLocationUtil;
import com.example.tools.ParkingApplication;
import com.example.tools.WifiConnector;
import com.example.tools.WifiUtil;

public class IndoorService {

    public static final String WIFI_SERVICE = Context.WIFI_SERVICE;
    public WifiManager wifiManager;
    String sSid = "1_Sharewell";
    String password = "WIFI_PASSWORD";

    Context context;

    Handler handler;

    IndoorLocationUtil indoorLocationUtil;

    public IndoorService(Context context, Handler handler) {
        this.context = context;
        indoorLocationUtil = new IndoorLocationUtil(handler);
        // 认证任一步失败都向 handler 报 14
        indoorLocationUtil.setOnCertificationWifListener(new IndoorLocationUtil.OnCertificationWifListener() {
            @Override
            public void onSuccessful() {
            }

            @Override
            public void onFailure(int stepCode, String message) {
                indoorLocationUtil.sendCertifiError();
            }
        });
        // 可以初始化一部分参数, 先获取服务器约定参数
        indoorLocationUtil.getLocationUrlByEncryptionDES(WifiUtil.getLocalMacAddressFromWifiInfo(context));
        wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        this.handler = handler;
    }

    public void sendConSuccess() {
        if (handler != null) {
            // A new Message with what 3 tells the handler the target network is connected; without
            // a handler the event is only logged.
            Message msg = new Message();
            // 连接成功消息
            msg.what = 3;
            msg.obj = "连接成功";
            handler.sendMessage(msg);
        } else {
            Log.e("wifi", "");
        }
    }

    public void sendNotifySuccess() {
        if (handler != null) {
            Message msg = new Message();
            // 认证成功消息
            msg.what = 4;
            msg.obj = "认证成功";
            handler.sendMessage(msg);
        } else {
            Log.e("wifi", "");
        }
    }


    public void sendDisplayLoading() {
        if (handler != null) {
            Message msg = new Message();
            // 显示加载中消息
            msg.what = 15;
            // Code 15 carries the same text as the connect message, so receivers must tell the two
            // apart by what.
            msg.obj = "连接成功";
            handler.sendMessage(msg);
        } else {
            Log.e("wifi", "");
        }
    }

    /**
     * 寻车进入
     */
    public void searchBit() {
        Log.e("indoor", "反向寻车进入室内导航");
        if (indoorLocationUtil.isConnBySSid(wifiManager, sSid)) {
            // 已连接直接定位
            sendConSuccess();
            return;
        }
        // 执行认证流程
        checkWifiAndAuth();
    }

    /**
     * 当前距离是否小于期望距离
     */
    public boolean checkIndeoNav(double hopeDis) {
        // Returns true only when the distance is strictly below hopeDis; an equal distance gives
        // false.
        double distance = ParkingApplication.calucDistance();
        Log.e("wifi", "计算的距离：" + distance);
        if (distance < hopeDis) {
            return true;
        }
        return false;
    }

    public void checkIndeoNavNotify() {

        Log.e("wifi", "开始认证，连接wifi");
        checkWifiAndAuth();

    }

    public void navComplete() {
        Log.e("indoor", "室外导航结束，进入室内导航");
        // 检查 Wifi 是否打开, 没打开就打开;
        indoorLocationUtil.checkAndOpenWifi(wifiManager);

        // Below 30 this starts authentication, whereas navIndoorComplete uses 300.
        double distance = ParkingApplication.calucDistance();
        // 已连接则直接通知
        if (indoorLocationUtil.isConnBySSid(wifiManager, sSid)) {
            sendConSuccess();
            return;
        }
        // 触发流程
        if (distance < 30) {
            Log.e("wifi", "开始认证，连接wifi");
            checkWifiAndAuth();
        } else {
            Log.e("wifi", "距离毕竟远，无法触发室内导航");
        }
    }

    public void navIndoorComplete() {
        Log.e("indoor", "室外导航结束，进入室内导航");
        try {
            // Blocks the calling thread for one second before touching Wi-Fi; an interruption is
            // swallowed and the method goes on.
            Thread.sleep(1000);
        } catch (Exception e) {

        }

        // 检查 Wifi 是否打开, 没打开就打开;
        indoorLocationUtil.checkAndOpenWifi(wifiManager);

        // Uses a threshold of 300 and, unlike navComplete, does nothing when farther away.
        double distance = ParkingApplication.calucDistance();
        // 已连接则直接通知
        if (indoorLocationUtil.isConnBySSid(wifiManager, sSid)) {
            sendConSuccess();
            return;
        }
        // 触发流程
        if (distance < 300) {
            Log.e("wifi", "开始认证，连接wifi");
            checkWifiAndAuth();
        }
    }

    public boolean checkConnectIndoor() {
        return indoorLocationUtil.isConnBySSid(wifiManager, sSid);
    }


    /**
     * Shared end point of the entry methods; the connection check repeats here so that direct
     * callers skip the connect when already on the SSID.
     */
    public void checkWifiAndAuth() {

        // 已连接直接定位
        if (indoorLocationUtil.isConnBySSid(wifiManager, sSid)) {
            sendConSuccess();
            return;
        }

        connectWifiName();
    }


    public void connectWifiName() {

        // A fresh connector per call, given the handler both at construction and in connect.
        WifiConnector wifiConnector = new WifiConnector(wifiManager, handler);
        wifiConnector.connect(sSid, password, WifiConnector.WifiCipherType.WIFICIPHER_WPA, handler);

    }


    public boolean getCertificationProperty() {
        // Always returns true, whatever the util call does.
        indoorLocationUtil.getCertificationProperty();
        return true;
    }

    public boolean checkAndInitWifi() {
        // Always returns true; the third argument to switchWif is 1 here.
        indoorLocationUtil.switchWif(wifiManager, sSid, 1);
        return true;

    }

}
