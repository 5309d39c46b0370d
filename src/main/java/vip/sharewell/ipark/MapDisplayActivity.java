/*
 * Reuses the AMap route screen, adding only that it keeps the display awake. FLAG_KEEP_SCREEN_ON
 * is set after the parent's onCreate and cleared again in onDestroy, and both steps are logged.
 */
package vip.sharewell.ipark;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.navi.AmapRouteActivity;

public class MapDisplayActivity extends AmapRouteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MapDisplayActivity", "页面初始化");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("MapDisplayActivity", "页面销毁");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
