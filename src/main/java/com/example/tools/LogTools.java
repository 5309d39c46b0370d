/*
 * Wraps android.util.Log so that output depends on the global switch ParkingApplication.iSPrint;
 * when it is false, every method returns without logging. All eight methods, whatever their name,
 * write through Log.e, so every message appears at error priority.
 */
package com.example.tools;

import android.util.Log;

public class LogTools {
    /**
     * The one-argument overloads use this tag; the two-argument forms use the caller's tag
     * instead.
     */
    private static final String TAG = "-LogTools-";

    public static void d(String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(TAG, message);
        }
    }

    public static void d(String tag, String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(tag, message);
        }
    }

    public static void i(String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(TAG, message);
        }
    }

    public static void i(String tag, String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(tag, message);
        }
    }

    public static void w(String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(tag, message);
        }
    }

    public static void e(String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (ParkingApplication.iSPrint) {
            Log.e(tag, message);
        }
    }
}
