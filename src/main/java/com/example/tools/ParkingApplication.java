/*
 * Holds app-wide state in static fields and a shared thread pool: screen metrics, city and region
 * codes that default to Shenzhen, and the current and target coordinates. The distance checks
 * compare nowLatLng with deskLatitude/deskLongitude, so both must be set before the result means
 * anything. Target fields that were never set stay 0.0.
 */
package com.example.tools;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class ParkingApplication {
    public static MyThreadPoolExecutor myThreadPool = null;
    public static Context mContext;
    public static int width;//手机分辨率宽
    public static int height;//手机分辨率高
    public static int density;//手机密度
    public static int densityDpi;//生成的像素密度
    public static String cityName = "深圳";
    public static String cityCode = "440300";
    public static String adCode = "440300";
    /**
     * 当前位置经纬度
     */
    public static LatLng nowLatLng;
    public static String carNumber;
    public static boolean iSPrint = true;
    public static String instPath;
    public static String province = "广东";
    public static double deskLatitude;//目标位置的纬度
    public static double deskLongitude;//目标位置的经度
    public static String parking_id;

    /**
     * Near means under 1000 metres. Points 0.009 degrees of latitude apart come to about 1002 m
     * and return false. With no current location the distance is Double.MAX_VALUE, so the answer
     * is also false.
     */
    public static boolean isNearIndoor() {
        if (calucDistance() < 1000) {
            return true;
        }
        return false;
    }

    public static double calucDistance() {
        Log.e("wifi", "计算的距离---目标位置经纬度：" + deskLongitude + "----" + deskLatitude);
        double distance = Double.MAX_VALUE;
        if (nowLatLng != null) {
            distance = DistanceUtil.getDistance(nowLatLng.longitude, nowLatLng.latitude, deskLongitude, deskLatitude);
        }
        return distance;
    }

    /**
     * Builds the pool only once, and later calls return early. With 4 processors it gets 4 core
     * threads, a maximum of 9 and an unbounded deque. Any exception raised here is printed rather
     * than thrown.
     */
    public static void init() {
        try {
            if (myThreadPool != null) {
                return;
            }
            //cpu数量
            int cpuNum = Runtime.getRuntime().availableProcessors();
            //根据cpu数量,计算出合理的线程并发数
            int maximumPoolSize = cpuNum * 2 + 1;
            myThreadPool = new MyThreadPoolExecutor(cpuNum, maximumPoolSize, 0, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
            LogTools.d("初始化线程池---CPU数量-" + cpuNum + "--CPU最大核心数--" + maximumPoolSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
