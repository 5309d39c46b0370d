package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox map SDK's Property constants (not served by a registry): the style-spec
 * values of the enumerated layer properties.
 */
public final class Property {

    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_ROUND = "round";
    public static final String SYMBOL_PLACEMENT_LINE = "line";
    public static final String ICON_ROTATION_ALIGNMENT_MAP = "map";
    public static final String ICON_ROTATION_ALIGNMENT_VIEWPORT = "viewport";
    public static final String ICON_PITCH_ALIGNMENT_MAP = "map";
    public static final String ICON_PITCH_ALIGNMENT_VIEWPORT = "viewport";
    public static final String ICON_ANCHOR_BOTTOM = "bottom";
    public static final String TEXT_JUSTIFY_LEFT = "left";
    public static final String TEXT_ANCHOR_TOP = "top";
    public static final String TEXT_TRANSLATE_ANCHOR_VIEWPORT = "viewport";

    private Property() {
    }
}
