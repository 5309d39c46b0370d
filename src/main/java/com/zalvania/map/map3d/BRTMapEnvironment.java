/*
 * Sets up the 3D map environment: one call initialises the Mapbox SDK for a context with a fixed
 * access token string, and the other forwards one server host to both the lower SDK environment
 * and the HTTP client.
 */
package com.zalvania.map.map3d;

import android.content.Context;

import com.zalvania.map.network.BRTMapHttpClient;
import com.mapbox.mapboxsdk.Mapbox;

/**
 * BRT 3D地图环境配置
 */
public class BRTMapEnvironment {

    public static final String SDK_VERSION = "2.0.4";

    public static void initMapEnvironment(Context context) {
        Mapbox.getInstance(context, "pk.");
    }

    /**
     * 设置地图服务器地址
     * @param mapServerHost 域名
     */
    public static void setMapServerHost(final String mapServerHost) {
        com.zalvania.mapsdk.BRTMapEnvironment.setMapServerHost(mapServerHost);
        BRTMapHttpClient.setMapServerHost(mapServerHost);
    }

}
