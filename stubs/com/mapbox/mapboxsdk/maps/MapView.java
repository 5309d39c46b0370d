package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the Mapbox map SDK's MapView (a native renderer that no registry serves): a
 * FrameLayout with the compass and logo views over an undrawn map. It loads the style named by
 * setStyleUrl ("asset://" files), hands its MapboxMap to getMapAsync callbacks (posted on the main
 * looper) and turns a tap on the view into the map's click.
 */
public class MapView extends FrameLayout {

    /** The options the view was made with (the map view subclass reads them by reflection). */
    private MapboxMapOptions mapboxMapOptions;
    private MapboxMap mapboxMap;
    private boolean destroyed;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        initialize(context, options == null ? new MapboxMapOptions() : options);
    }

    private void initialize(Context context, MapboxMapOptions options) {
        mapboxMapOptions = options;
        mapboxMap = new MapboxMap(this);

        CompassView compassView = new CompassView(context);
        compassView.setId(R.id.compassView);
        addView(compassView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        ImageView logoView = new ImageView(context);
        logoView.setId(R.id.logoView);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    /**
     * Loads the style at once; "asset://name" reads the app's asset. There is no network here, so
     * other addresses leave the style empty.
     */
    public void setStyleUrl(String url) {
        String json = "{}";
        if (url != null && url.startsWith("asset://")) {
            try {
                InputStream in = getContext().getAssets().open(url.substring("asset://".length()));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                in.close();
                json = out.toString("UTF-8");
            } catch (Exception e) {
                Log.e(MapboxMap.TAG, "style " + url + " not loaded", e);
            }
        } else {
            Log.w(MapboxMap.TAG, "style " + url + " can't be fetched, no network here");
        }
        mapboxMap.setStyleJson(json);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed)
                    callback.onMapReady(mapboxMap);
            }
        });
    }

    /** A press and release that stays within the touch slop is a tap on the map. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop)
                    mapboxMap.onTap(new PointF(event.getX(), event.getY()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
