package com.mapbox.android.gestures;

/**
 * Stand-in for the Mapbox gestures library's ShoveGestureDetector (the two-finger tilt gesture;
 * not served by a registry): it only keeps whether the gesture is enabled.
 */
public class ShoveGestureDetector {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
