package com.example.tools;

import android.content.Context;

/**
 * 屏幕尺寸换算工具
 */
public class ScreenUtils {

    /**
     * dp 转 px，按屏幕密度换算，例如密度 3 时 15dp 为 45px
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
