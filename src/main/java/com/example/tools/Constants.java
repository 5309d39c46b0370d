/*
 * Holds app-wide configuration strings and two helpers that look at the most recent running task
 * through ActivityManager. Every field except WX_APP_ID is non-final, so other code can reassign
 * the keys and endpoint URLs at run time. Both helpers ask for only one task, the top one, and
 * compare its package with this app's package.
 */
package com.example.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class Constants {

    // 微信开放平台 AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // 室内地图 appkey（ParkingParams）
    public static String MAP_APP_KEY = "YOUR_MAP_APP_KEY";

    // 以下为设置项：运行或测试时可指向本机
    // H5 应用首页地址
    public static String H5_URL = "http://localhost:8080/";
    // 认证第一步：探测是否被门户重定向的地址
    public static String PORTAL_CHECK_URL = "http://www.sina.com.cn";
    // 认证第二步：门户开放接口
    public static String PORTAL_SERVICE_URL = "http://203.0.113.1/open/service?";
    // Wi-Fi 定位查询
    public static String LOCATION_URL = "http://203.0.113.2:8089/loc";
    // 是否能上网的检测页
    public static String LOGIN_CHECK_URL = "http://203.0.113.2:8989/rbms/login.html";

    /**
     * 栈顶的界面不是本应用的即视为在后台
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        // A null or empty task list, or a task with no top activity, is reported as foreground
        // (false).
        return false;
    }

    /**
     * 本应用栈顶的界面，取不到时为启动界面
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return tasks.get(0).topActivity;
        }
        // Reached when the top task belongs to another package or can't be read; the launch
        // intent's component stands in for the current screen.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
    }
}
