package com.amap.api.navi;

import android.app.Activity;

/**
 * Stand-in for the AMap navigation SDK's route screen (not served; a renderer and a device's
 * navigation are not rebuilt): a plain Activity so that the app's subclass runs.
 */
public class AmapRouteActivity extends Activity {
}
