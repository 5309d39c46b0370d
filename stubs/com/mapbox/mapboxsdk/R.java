package com.mapbox.mapboxsdk;

/**
 * Stand-in for the Mapbox map SDK's resource ids (its AAR is not served by a registry): the ids
 * of the views that the stand-in MapView adds. Plain constants outside the app's 0x7f id range.
 */
public final class R {

    private R() {
    }

    public static final class id {
        public static final int compassView = 0x7e010001;
        public static final int logoView = 0x7e010002;

        private id() {
        }
    }
}
