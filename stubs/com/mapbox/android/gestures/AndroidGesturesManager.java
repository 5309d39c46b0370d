package com.mapbox.android.gestures;

/**
 * Stand-in for the Mapbox gestures library's AndroidGesturesManager (not served by a registry):
 * holds the map's gesture detectors.
 */
public class AndroidGesturesManager {

    private final ShoveGestureDetector shoveGestureDetector = new ShoveGestureDetector();

    public ShoveGestureDetector getShoveGestureDetector() {
        return shoveGestureDetector;
    }
}
