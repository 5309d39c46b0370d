/*
 * Shows short toasts from any thread by posting them to the main looper, using the application
 * context in ParkingApplication.mContext.
 */
package com.example.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastTools {

    /**
     * 在主线程弹出短提示（可从任意线程调用）
     */
    public static void makeText(final String text) {
        // If that context has not been set, the call does nothing.
        if (ParkingApplication.mContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ParkingApplication.mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
