package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Mapbox map SDK's CompassView (not served by a registry): the compass image the
 * MapView shows over the map.
 */
public class CompassView extends ImageView {

    public CompassView(Context context) {
        super(context);
    }
}
