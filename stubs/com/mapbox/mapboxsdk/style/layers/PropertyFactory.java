/*
 * Pairs each style-spec property name with the value it is given, kept exactly as passed, with any
 * Object accepted and nothing checked. The public Mapbox factory has typed overloads for each
 * property, turns a colour int into an rgba string, and makes paint and layout properties as
 * separate PropertyValue subclasses. Here the int stays an int, and every property is a plain
 * PropertyValue.
 */
package com.mapbox.mapboxsdk.style.layers;

/**
 * Stand-in for the Mapbox map SDK's PropertyFactory (not served by a registry): makes the layer
 * properties by their style-spec names. A value is a constant (colour int, number, boolean, string)
 * or an Expression.
 */
public final class PropertyFactory {

    private PropertyFactory() {
    }

    public static PropertyValue<Object> fillAntialias(Object value) {
        return new PropertyValue<>("fill-antialias", value);
    }

    public static PropertyValue<Object> fillColor(Object value) {
        return new PropertyValue<>("fill-color", value);
    }

    public static PropertyValue<Object> fillOutlineColor(Object value) {
        return new PropertyValue<>("fill-outline-color", value);
    }

    public static PropertyValue<Object> fillOpacity(Object value) {
        return new PropertyValue<>("fill-opacity", value);
    }

    public static PropertyValue<Object> fillExtrusionColor(Object value) {
        return new PropertyValue<>("fill-extrusion-color", value);
    }

    public static PropertyValue<Object> fillExtrusionBase(Object value) {
        return new PropertyValue<>("fill-extrusion-base", value);
    }

    public static PropertyValue<Object> fillExtrusionHeight(Object value) {
        return new PropertyValue<>("fill-extrusion-height", value);
    }

    public static PropertyValue<Object> fillExtrusionOpacity(Object value) {
        return new PropertyValue<>("fill-extrusion-opacity", value);
    }

    public static PropertyValue<Object> lineColor(Object value) {
        return new PropertyValue<>("line-color", value);
    }

    public static PropertyValue<Object> lineWidth(Object value) {
        return new PropertyValue<>("line-width", value);
    }

    public static PropertyValue<Object> lineOpacity(Object value) {
        return new PropertyValue<>("line-opacity", value);
    }

    public static PropertyValue<Object> lineJoin(Object value) {
        return new PropertyValue<>("line-join", value);
    }

    public static PropertyValue<Object> lineCap(Object value) {
        return new PropertyValue<>("line-cap", value);
    }

    public static PropertyValue<Object> iconImage(Object value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Object> iconOpacity(Object value) {
        return new PropertyValue<>("icon-opacity", value);
    }

    public static PropertyValue<Object> iconAllowOverlap(Object value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Object> iconIgnorePlacement(Object value) {
        return new PropertyValue<>("icon-ignore-placement", value);
    }

    public static PropertyValue<Object> iconPitchAlignment(Object value) {
        return new PropertyValue<>("icon-pitch-alignment", value);
    }

    public static PropertyValue<Object> iconRotationAlignment(Object value) {
        return new PropertyValue<>("icon-rotation-alignment", value);
    }

    public static PropertyValue<Object> iconRotate(Object value) {
        return new PropertyValue<>("icon-rotate", value);
    }

    public static PropertyValue<Object> iconSize(Object value) {
        return new PropertyValue<>("icon-size", value);
    }

    public static PropertyValue<Object> iconAnchor(Object value) {
        return new PropertyValue<>("icon-anchor", value);
    }

    public static PropertyValue<Object> symbolAvoidEdges(Object value) {
        return new PropertyValue<>("symbol-avoid-edges", value);
    }

    public static PropertyValue<Object> symbolPlacement(Object value) {
        return new PropertyValue<>("symbol-placement", value);
    }

    public static PropertyValue<Object> symbolSpacing(Object value) {
        return new PropertyValue<>("symbol-spacing", value);
    }

    public static PropertyValue<Object> textField(Object value) {
        return new PropertyValue<>("text-field", value);
    }

    public static PropertyValue<Object> textHaloWidth(Object value) {
        return new PropertyValue<>("text-halo-width", value);
    }

    public static PropertyValue<Object> textHaloColor(Object value) {
        return new PropertyValue<>("text-halo-color", value);
    }

    public static PropertyValue<Object> textSize(Object value) {
        return new PropertyValue<>("text-size", value);
    }

    public static PropertyValue<Object> textJustify(Object value) {
        return new PropertyValue<>("text-justify", value);
    }

    public static PropertyValue<Object> textAnchor(Object value) {
        return new PropertyValue<>("text-anchor", value);
    }

    public static PropertyValue<Object> textTranslateAnchor(Object value) {
        return new PropertyValue<>("text-translate-anchor", value);
    }

    public static PropertyValue<Object> backgroundColor(Object value) {
        return new PropertyValue<>("background-color", value);
    }
}
