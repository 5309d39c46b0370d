package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox map SDK's MapboxMapOptions (not served by a registry): the options a
 * MapView starts with; they only matter to a renderer.
 */
public class MapboxMapOptions {

    private boolean textureMode;
    private boolean attributionEnabled = true;
    private String localIdeographFontFamily;

    public MapboxMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public MapboxMapOptions attributionEnabled(boolean enabled) {
        this.attributionEnabled = enabled;
        return this;
    }

    public MapboxMapOptions localIdeographFontFamily(String fontFamily) {
        this.localIdeographFontFamily = fontFamily;
        return this;
    }
}
