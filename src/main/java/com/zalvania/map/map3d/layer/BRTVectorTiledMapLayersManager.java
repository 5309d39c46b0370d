/*
 * Builds and styles the Mapbox layers of an indoor vector-tile map: floor, room, shade, asset and
 * extrusion fills, label and facility symbols, route lines and markers, and the location icon. The
 * constructor creates the displayed layers through cached getters and stacks them under the
 * annotation layer. Later setters change shared state (selected floor, highlighted POIs and their
 * colors, route colors, category icons) and then re-run update methods that rebuild filters and
 * data-driven expressions on the cached layers. Floor filtering compares each feature's "floor"
 * property with the selected floor number and its "layer" property with the POI layer constants,
 * while highlighting matches features by "GEO_ID". Most paint values are read from feature
 * properties such as fill-color, outline-color and image-normal, so the tiles supply the base look
 * and this class only overrides it.
 */
package com.zalvania.map.map3d.layer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvania.map.map3d.BRTMapGolbal;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.mapbox.mapboxsdk.style.expressions.Expression.*;
import static com.mapbox.mapboxsdk.style.layers.Property.ICON_PITCH_ALIGNMENT_MAP;
import static com.mapbox.mapboxsdk.style.layers.Property.ICON_PITCH_ALIGNMENT_VIEWPORT;
import static com.mapbox.mapboxsdk.style.layers.Property.ICON_ROTATION_ALIGNMENT_MAP;
import static com.mapbox.mapboxsdk.style.layers.Property.ICON_ROTATION_ALIGNMENT_VIEWPORT;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.*;

/**
 * Holds one layer object per id in layerMap, so every getter returns the same instance on later
 * calls and the update methods can look layers up by id; an id that is absent from the map turns
 * the matching update into a no-op.
 */
public class BRTVectorTiledMapLayersManager extends LayerManager {

    /**
     * Names of source layers inside the VECTOR_TILE_MAP source: fill geometry, facility icons and
     * text labels.
     */
    public static final String SOURCE_LAYER_FACILITY = "facility";
    public static final String SOURCE_LAYER_FILL = "fill";
    public static final String SOURCE_LAYER_LABEL = "label";

    /**
     * Layer ids, which double as keys in layerMap and as the String cases in
     * updateLayerFloorFilter, so every value must stay distinct.
     */
    public static final String LAYER_BACKGROUND = "background";
    public static final String LAYER_FLOOR = "layer_floor";
    public static final String LAYER_ROOM = "layer_room";
    public static final String LAYER_FACILITY = "layer_facility";
    public static final String LAYER_LABEL = "layer_label";
    public static final String LAYER_SHADE = "layer_shade";
    public static final String LAYER_BUIDLING_LOGO = "layer_building_logo";
    public static final String LAYER_ROUTE = "layer_route";
    public static final String LAYER_ROUTE_FOREGROUND = "layer_route_foreground";
    public static final String LAYER_ROUTE_PASSED_FOREGROUND = "layer_route_passed_foreground";
    public static final String LAYER_ROUTE_SYMBOL = "layer_route_symbol";
    public static final String LAYER_ROUTE_SYMBOL_FOREGROUND = "layer_route_symbol_foreground";
    public static final String LAYER_ROUTE_ARROW = "layer_route_arrow";
    public static final String LAYER_MULTIPLE_ROUTE_SYMBOL = "layer_multiple_route_symbol";
    public static final String LAYER_MULTIPLE_ROUTE_SYMBOL_FOREGROUND = "layer_multiple_route_symbol_foreground";
    public static final String LAYER_MULTIPLE_ROUTE = "layer_multiple_route";
    public static final String LAYER_MULTIPLE_ROUTE_FOREGROUND = "layer_multiple_route_foreground";
    public static final String LAYER_LOCATION = "layer_location";
    public static final String LAYER_ASSETS = "layer_assets";
    public static final String LAYER_ASSETS_HIGHLIGHT = "layer_assets_highlight";
    public static final String LAYER_ASSETS_LINE = "layer_assets_line";
    public static final String LAYER_BUILDING_EXTRUSION = "layer_building_extrusion";
    public static final String LAYER_BUILDING_EXTRUSION_HIGHLIGHT = "layer_building_extrusion_highlight";


    public static final String LAYER_ANNOTATIONS = "layer_annotations";

    public static final String LAYER_ROUTE_MARKER = "layer_route_marker";


    /**
     * Source id that the tile-backed fill, line and symbol layers read from; the route and
     * location layers use source ids from BRTMapGolbal instead.
     */
    public static final String VECTOR_TILE_MAP = "vector_tile_map";
    public static final String ROUTE_SYMBOL_SOURCE = "route_symbol_source";
    public static final String LOCATION_SOURCE = "location_source";

    /**
     * Cache of created layers keyed by layer id, filled lazily by the get...Layer methods and read
     * by every update method.
     */
    private Map<String, Layer> layerMap = new HashMap<>();
    private MapboxMap map;

    /**
     * Selected floor; while it is null updateLayerFloorFilter, updateBuildingExtrusionLayerV2 and
     * updateAssetsLayerV2 return early, so those layers keep their previous filters.
     */
    private BRTFloorInfo floor;
    private int displayMode;
    /**
     * Default color for highlighted features; setHighlightList copies its current value into
     * highColorMap for each POI, and the highlight switches use it as the fallback color.
     */
    private int mHighLightColor = Color.BLUE;
    private float mHighLightOpacity = 1.0f;
    /**
     * Route colors are read only when the matching route getter runs, so their setters call the
     * getter again to push a new value into the layer.
     */
    private int mRouteColor = Color.RED;
    private int mRoutePassedColor = Color.GREEN;
    private int mMultipleRouteColor = Color.RED;

    private BRTPoint locationPoint;

    /**
     * Highlighted POIs and their per-POI colors; both are replaced wholesale by setHighlightList
     * and read by all the highlight update methods.
     */
    private List<BRTPoi> highPoiList = new LinkedList<>();
    private Map<BRTPoi, Integer> highColorMap = new HashMap<>();

    /**
     * Only the keys are read here, by updateLabelLayer; entries accumulate across setCategoryIcons
     * calls because the map is never cleared.
     */
    private Map<String, Bitmap> categoryIconMap = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    // Re-applies the route arrow properties every 300 ms once posted.
    private Runnable taskUpdate = new Runnable() {
        // Each run schedules the next one, so a single post keeps the arrow properties being
        // re-applied every 300 ms until the callback is removed from the handler.
        @Override
        public void run() {
            updateRouteArrayLayer();
            handler.postDelayed(taskUpdate, 300);
        }
    };

    /**
     * Layers are added immediately; because floor is still null at this point, their floor filters
     * are only set by the first setFloor call.
     */
    public BRTVectorTiledMapLayersManager(MapboxMap map) {
        this.map = map;
        initLayers();
    }

    public BRTFloorInfo getFloor() {
        return floor;
    }

    /**
     * Passing null stores null but leaves the existing layer filters untouched, because
     * updateLayerFloorFilter returns early without a floor.
     */
    public void setFloor(BRTFloorInfo floor) {
        this.floor = floor;
        updateLayerFloorFilter();
    }


    /**
     * Replaces the highlight set with the given POIs, each tinted with the current highlight
     * color; a null or empty list clears all highlighting and restores tile colors.
     */
    public void setHighlightList(List<BRTPoi> list) {
        highPoiList.clear();
        highColorMap.clear();

        if (list != null) {
            for (BRTPoi poi : list) {
                // Features are matched by GEO_ID, so a POI without one could never select a
                // feature and is dropped here.
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }
                highPoiList.add(poi);
                highColorMap.put(poi, mHighLightColor);
            }
        }

        // Each update reads highPoiList and highColorMap, so both must be filled before these
        // calls; the order among the updates does not matter because each touches a different
        // layer.
        updateRoomLayer();
        updateBuildingExtrusionLayerV2();
        updateAssetsHighlightLayer();
        updateAssetsLayerV2();
        updateFacilityLayer();
    }

    /**
     * Unlike the single-argument overload, this keeps POIs with an empty GEO_ID (the update
     * methods skip them later) and takes colors per POI. A color entry only shows if its POI is
     * also in list, because the highlight expressions first test membership in highPoiList; a
     * listed POI with no color entry falls back to mHighLightColor.
     */
    public void setHighlightList(List<BRTPoi> list, Map<BRTPoi, Integer> colorMap) {
        highPoiList.clear();
        if (list != null) {
            highPoiList.addAll(list);
        }

        highColorMap.clear();
        if (colorMap != null) {
            highColorMap.putAll(colorMap);
        }
        updateRoomLayer();
        updateBuildingExtrusionLayerV2();
        updateAssetsHighlightLayer();
        updateAssetsLayerV2();
        updateFacilityLayer();
    }


    /**
     * A null poi yields an empty list, which clears the highlight.
     */
    public void setHighlight(BRTPoi poi) {
        List<BRTPoi> list = new LinkedList<>();
        if (poi != null) {
            list.add(poi);
        }
        setHighlightList(list);
    }

    /**
     * With nothing highlighted the color is only stored; otherwise the room, asset and extrusion
     * colors are rebuilt, while facility icons are left alone because they switch images rather
     * than colors.
     */
    public void setHighLightColor(int color) {
        this.mHighLightColor = color;

        if (highPoiList.isEmpty()) {
            return;
        }

        updateRoomLayer();
        updateAssetsLayerV2();
        updateBuildingExtrusionLayerV2();
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    /**
     * A null map is ignored; new entries are merged into the existing ones and the label icon
     * expression is rebuilt from the combined keys.
     */
    public void setCategoryIcons(Map<String, Bitmap> map) {
        if (map == null) {
            return;
        }
        categoryIconMap.putAll(map);

        updateLabelLayer();
    }

    /**
     * Creates the layers and adds them to the map in a fixed order, then applies floor filters (a
     * no-op during construction, since floor is null).
     */
    private void initLayers() {
        List<Layer> layerList = new LinkedList<>();
        layerList.add(getFloorLayer());
        layerList.add(getShadeLayer());
        layerList.add(getRoomLayer());
        layerList.add(getAssetsLayer());
        layerList.add(getAssetsLineLayer());
        layerList.add(getRouteLayer());
        layerList.add(getRouteSymbolLayer());
        layerList.add(getBuildingExtrusionLayer());

        layerList.add(getMultipleRouteLayer());
        layerList.add(getMultipleRouteSymbolLayer());

        layerList.add(getRouteForegroundLayer());
        layerList.add(getRoutePassedForegroundLayer());
        layerList.add(getRouteArrowLayer());
        layerList.add(getLocationLayer());
        layerList.add(getFacilityLayer());
        layerList.add(getRouteSymbolForegroundLayer());
        layerList.add(getLabelLayer());
        layerList.add(getRouteMarkerLayer());

        // Each addLayerBelow inserts directly beneath the same annotation layer, so later entries
        // end up above earlier ones: the list runs from bottom (floor) to top (route marker).
        for (Layer layer : layerList) {
            map.addLayerBelow(layer, BRTMapGolbal.LAYER_DEFAULT_ANNOTATIONS_POINTS);
        }

        updateLayerFloorFilter();
    }


    private BackgroundLayer getBackgroundLayer() {
        BackgroundLayer backgroundLayer = (BackgroundLayer) layerMap.get(LAYER_BACKGROUND);
        if (backgroundLayer == null) {
            backgroundLayer = new BackgroundLayer(LAYER_BACKGROUND);

            backgroundLayer.setProperties(
                    backgroundColor(Color.GRAY)
            );
            layerMap.put(LAYER_BACKGROUND, backgroundLayer);
        }

        return backgroundLayer;
    }

    private BackgroundLayer getAnnotationsLayer() {
        BackgroundLayer layer = (BackgroundLayer) layerMap.get(LAYER_ANNOTATIONS);
        if (layer == null) {
            layer = new BackgroundLayer(LAYER_ANNOTATIONS);


            layerMap.put(LAYER_ANNOTATIONS, layer);
        }

        return layer;
    }

    /**
     * Ground outline of the floor; paint comes entirely from tile properties, and
     * updateLayerFloorFilter narrows it to POI_LAYER_GROUND features on the selected floor.
     */
    private FillLayer getFloorLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_FLOOR);

        if (fillLayer == null) {
            fillLayer = new FillLayer(LAYER_FLOOR, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(get("fill-color")),
                    fillOutlineColor(get("outline-color"))
            );

            layerMap.put(LAYER_FLOOR, fillLayer);
        }

        return fillLayer;
    }

    /**
     * Room fills share the floor layer's paint but get the POI_LAYER_ROOM filter; updateRoomLayer
     * later replaces fillColor with a highlight switch.
     */
    private FillLayer getRoomLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ROOM);

        if (fillLayer == null) {
            fillLayer = new FillLayer(LAYER_ROOM, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(get("fill-color")),
                    fillOutlineColor(get("outline-color"))
            );

            layerMap.put(LAYER_ROOM, fillLayer);
        }

        return fillLayer;
    }

    /**
     * Same paint as the room layer; only its filter on POI_LAYER_SHADE sets it apart.
     */
    private FillLayer getShadeLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_SHADE);

        if (fillLayer == null) {
            fillLayer = new FillLayer(LAYER_SHADE, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(get("fill-color")),
                    fillOutlineColor(get("outline-color"))
            );

            layerMap.put(LAYER_SHADE, fillLayer);
        }

        return fillLayer;
    }

    /**
     * Asset fills without an outline; the separate assets line layer draws the borders.
     */
    private FillLayer getAssetsLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ASSETS);

        if (fillLayer == null) {
            fillLayer = new FillLayer(LAYER_ASSETS, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(get("fill-color"))
            );

            layerMap.put(LAYER_ASSETS, fillLayer);
        }

        return fillLayer;
    }

    private FillLayer getAssetsHighlightLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ASSETS_HIGHLIGHT);

        if (fillLayer == null) {
            fillLayer = new FillLayer(LAYER_ASSETS_HIGHLIGHT, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(0xFEFF0000),
                    fillOpacity(0.99f)
            );

            layerMap.put(LAYER_ASSETS_HIGHLIGHT, fillLayer);
        }

        return fillLayer;
    }

    /**
     * Draws feature outlines as lines because fill-layer outlines are always one pixel wide; here
     * the width comes from each feature's outline-width.
     */
    private LineLayer getAssetsLineLayer() {
        LineLayer lineLayer = (LineLayer) layerMap.get(LAYER_ASSETS_LINE);

        if (lineLayer == null) {
            lineLayer = new LineLayer(LAYER_ASSETS_LINE, VECTOR_TILE_MAP);
            lineLayer.setSourceLayer(SOURCE_LAYER_FILL);

            lineLayer.setProperties(
                    lineColor(get("outline-color")),
                    lineWidth(get("outline-width"))

            );

            layerMap.put(LAYER_ASSETS_LINE, lineLayer);
        }

        return lineLayer;
    }

    /**
     * Properties are set outside the null check, so every call re-applies mMultipleRouteColor;
     * setMultipleRouteColor relies on that.
     */
    private LineLayer getMultipleRouteLayer() {
        LineLayer lineLayer = (LineLayer) layerMap.get(LAYER_MULTIPLE_ROUTE);

        if (lineLayer == null) {
            lineLayer = new LineLayer(LAYER_MULTIPLE_ROUTE, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);

            layerMap.put(LAYER_MULTIPLE_ROUTE, lineLayer);
        }

        lineLayer.setProperties(
                lineColor(mMultipleRouteColor),
                lineWidth(6f),
                lineOpacity(0.25f),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineCap(Property.LINE_CAP_ROUND)
        );

        return lineLayer;
    }

    /**
     * Icons come from each feature's image-normal at 25% opacity, matching the faded
     * multiple-route line.
     */
    private SymbolLayer getMultipleRouteSymbolLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_MULTIPLE_ROUTE_SYMBOL);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_MULTIPLE_ROUTE_SYMBOL, BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconOpacity(0.25f),
                    iconAllowOverlap(true),
                    iconPitchAlignment(Property.ICON_PITCH_ALIGNMENT_MAP)
            );

            layerMap.put(LAYER_MULTIPLE_ROUTE_SYMBOL, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Called again by setRouteColor, which works because the paint below is re-applied on every
     * call, not only on creation.
     */
    private LineLayer getRouteLayer() {
        LineLayer lineLayer = (LineLayer) layerMap.get(LAYER_ROUTE);

        if (lineLayer == null) {
            lineLayer = new LineLayer(LAYER_ROUTE, BRTMapGolbal.MAP_ROUTE_SOURCE);

            layerMap.put(LAYER_ROUTE, lineLayer);
        }

        lineLayer.setProperties(
                lineColor(mRouteColor),
                lineWidth(6f),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineCap(Property.LINE_CAP_ROUND)
        );

        return lineLayer;
    }

    /**
     * Second copy of the route on the same source at 25% opacity, stacked above the building
     * extrusion layer in initLayers.
     */
    private LineLayer getRouteForegroundLayer() {
        LineLayer lineLayer = (LineLayer) layerMap.get(LAYER_ROUTE_FOREGROUND);

        if (lineLayer == null) {
            lineLayer = new LineLayer(LAYER_ROUTE_FOREGROUND, BRTMapGolbal.MAP_ROUTE_SOURCE);

            layerMap.put(LAYER_ROUTE_FOREGROUND, lineLayer);
        }


        lineLayer.setProperties(
                lineColor(mRouteColor),
                lineWidth(6f),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineCap(Property.LINE_CAP_ROUND),
                lineOpacity(0.25f)
        );

        return lineLayer;
    }

    /**
     * Arrow icons are turned by each feature's "rotate" value and stay aligned to the map when it
     * rotates; ignore-placement and allow-overlap keep them from hiding or being hidden by other
     * symbols.
     */
    private SymbolLayer getRouteArrowLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_ROUTE_ARROW);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_ROUTE_ARROW, BRTMapGolbal.MAP_ROUTE_ARROW_SOURCE);

            symbolLayer.setProperties(
                    iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP),
                    iconRotate(get("rotate")),
                    iconIgnorePlacement(true),
                    iconAllowOverlap(true),
                    iconImage(BRTMapGolbal.IMAGE_ROUTE_ARROW)
            );

            layerMap.put(LAYER_ROUTE_ARROW, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Switches the arrows to repeat along the route line every 10 pixels and replaces the
     * per-feature rotate with a fixed 90 degrees; it runs from taskUpdate.
     */
    private void updateRouteArrayLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_ROUTE_ARROW);

        if (symbolLayer != null) {
            symbolLayer.setProperties(
                    symbolAvoidEdges(true),
                    symbolPlacement(Property.SYMBOL_PLACEMENT_LINE),
                    symbolSpacing(10f),

                    iconRotate(90f),
                    iconIgnorePlacement(true),
                    iconAllowOverlap(true),
                    iconImage(BRTMapGolbal.IMAGE_ROUTE_ARROW)
            );
        }
    }

    /**
     * Route icons lie flat on the map when it is pitched; allow-overlap keeps them visible when
     * they collide with other symbols.
     */
    private SymbolLayer getRouteSymbolLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_ROUTE_SYMBOL);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_ROUTE_SYMBOL, BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconAllowOverlap(true),
                    iconPitchAlignment(Property.ICON_PITCH_ALIGNMENT_MAP)
            );

            layerMap.put(LAYER_ROUTE_SYMBOL, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Same source as the route symbol layer, drawn at 90% opacity near the top of the stack, above
     * facilities and the location icon and below labels.
     */
    private SymbolLayer getRouteSymbolForegroundLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_ROUTE_SYMBOL_FOREGROUND);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_ROUTE_SYMBOL_FOREGROUND, BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconAllowOverlap(true),
                    iconOpacity(0.9f),
                    iconPitchAlignment(Property.ICON_PITCH_ALIGNMENT_MAP)
            );

            layerMap.put(LAYER_ROUTE_SYMBOL_FOREGROUND, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Topmost layer; its icons are drawn 1.25 times larger and, with ignore-placement, never hide
     * other symbols.
     */
    private SymbolLayer getRouteMarkerLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_ROUTE_MARKER);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_ROUTE_MARKER, BRTMapGolbal.MAP_ROUTE_MARKER_SOURCE);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconSize(1.25f),
                    iconIgnorePlacement(true),
                    iconAllowOverlap(true)
            );

            layerMap.put(LAYER_ROUTE_MARKER, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Traveled part of the route, drawn from its own source in mRoutePassedColor; the paint is
     * re-applied on every call.
     */
    private LineLayer getRoutePassedForegroundLayer() {
        LineLayer lineLayer = (LineLayer) layerMap.get(LAYER_ROUTE_PASSED_FOREGROUND);

        if (lineLayer == null) {
            lineLayer = new LineLayer(LAYER_ROUTE_PASSED_FOREGROUND, BRTMapGolbal.MAP_ROUTE_PASSED_SOURCE);

            layerMap.put(LAYER_ROUTE_PASSED_FOREGROUND, lineLayer);
        }

        lineLayer.setProperties(
                lineColor(mRoutePassedColor),
                lineWidth(6f),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineCap(Property.LINE_CAP_ROUND)
        );

        return lineLayer;
    }

    public int getRouteColor() {
        return mRouteColor;
    }

    /**
     * Both route line layers paint with mRouteColor, so both getters are re-run to apply the new
     * value.
     */
    public void setRouteColor(int mRouteColor) {
        this.mRouteColor = mRouteColor;
        getRouteLayer();
        getRouteForegroundLayer();
    }

    public int getRoutePassedColor() {
        return mRoutePassedColor;
    }

    public void setRoutePassedColor(int mRoutePassedColor) {
        this.mRoutePassedColor = mRoutePassedColor;
        getRoutePassedForegroundLayer();
    }

    public void setMultipleRouteColor(int mRouteColor) {
        this.mMultipleRouteColor = mRouteColor;
        getMultipleRouteLayer();
    }

    public int getMultipleRouteColor() {
        return mMultipleRouteColor;
    }

    /**
     * Icon and heading come from the feature's image-normal and image-rotate; map alignment makes
     * the heading turn and tilt with the map.
     */
    private SymbolLayer getLocationLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_LOCATION);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_LOCATION, BRTMapGolbal.MAP_LOCATION_SOURCE);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconRotate(get("image-rotate")),
                    iconAllowOverlap(true),
                    iconRotationAlignment(ICON_ROTATION_ALIGNMENT_MAP),
                    iconPitchAlignment(ICON_PITCH_ALIGNMENT_MAP)
            );

            layerMap.put(LAYER_LOCATION, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Extrusion base and height are the tile values divided by 10, e.g. extrusion-height 35
     * becomes 3.5 m; updateBuildingExtrusionLayerV2 supplies the filter and highlight colors.
     */
    private FillExtrusionLayer getBuildingExtrusionLayer() {
        FillExtrusionLayer fillLayer = (FillExtrusionLayer) layerMap.get(LAYER_BUILDING_EXTRUSION);

        if (fillLayer == null) {
            fillLayer = new FillExtrusionLayer(LAYER_BUILDING_EXTRUSION, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillExtrusionColor(get("fill-color")),
                    fillExtrusionBase(division(get("extrusion-base"), literal(10f))),
                    fillExtrusionHeight(division(get("extrusion-height"), literal(10f)))
            );


            layerMap.put(LAYER_BUILDING_EXTRUSION, fillLayer);
        }

        return fillLayer;
    }

    private FillExtrusionLayer getBuildingExtrusionHighlightLayer() {
        FillExtrusionLayer fillLayer = (FillExtrusionLayer) layerMap.get(LAYER_BUILDING_EXTRUSION_HIGHLIGHT);

        if (fillLayer == null) {
            fillLayer = new FillExtrusionLayer(LAYER_BUILDING_EXTRUSION_HIGHLIGHT, VECTOR_TILE_MAP);
            fillLayer.setSourceLayer(SOURCE_LAYER_FILL);

            fillLayer.setProperties(
                    fillExtrusionColor(Color.YELLOW),
                    fillExtrusionOpacity(0.99f),
                    fillExtrusionHeight(get("extrusion-height")),
                    fillExtrusionBase(
                            interpolate(exponential(1f), get("extrusion-base"),
                                    stop(0, 0.5f),
                                    stop(100, 10f)
                            )
                    )
            );

            layerMap.put(LAYER_BUILDING_EXTRUSION_HIGHLIGHT, fillLayer);
        }

        return fillLayer;
    }

    private SymbolLayer getBuildingLogoLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_BUIDLING_LOGO);

        if (symbolLayer == null) {

            symbolLayer = new SymbolLayer(LAYER_BUIDLING_LOGO, VECTOR_TILE_MAP);
            symbolLayer.setSourceLayer(SOURCE_LAYER_FACILITY);

            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconAllowOverlap(true),
                    iconPitchAlignment(Property.ICON_PITCH_ALIGNMENT_MAP),
                    iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP)
            );

            layerMap.put(LAYER_BUIDLING_LOGO, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Text comes from NAME, with the icon above it anchored at its bottom edge; until
     * setCategoryIcons runs, the icon name is CATEGORY_ID plus "_normal", e.g. "k9" gives
     * "k9_normal".
     */
    private SymbolLayer getLabelLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_LABEL);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_LABEL, VECTOR_TILE_MAP);
            symbolLayer.setSourceLayer(SOURCE_LAYER_LABEL);

            symbolLayer.setProperties(
                    textField(get("NAME")),
                    textHaloWidth(1f),
                    textHaloColor(Color.WHITE),
                    textSize(14f),
                    textJustify(Property.TEXT_JUSTIFY_LEFT),
                    textAnchor(Property.TEXT_ANCHOR_TOP),
                    textTranslateAnchor(Property.TEXT_TRANSLATE_ANCHOR_VIEWPORT),
                    iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                    iconImage(concat(get("CATEGORY_ID"), literal("_normal"))),
                    iconSize(0.65f)
            );
            layerMap.put(LAYER_LABEL, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * Rebuilds the label icon as a switch of (CATEGORY_ID == key, CATEGORY_ID) pairs ending in a
     * fallback name. With keys {"a","b"}, a feature of category "b" uses icon "b" and one of
     * category "c" falls through to "00000". This replaces the "_normal" naming from
     * getLabelLayer. Key order follows the HashMap, but every condition tests a different key, so
     * the order cannot change the result.
     */
    private void updateLabelLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_LABEL);

        if (symbolLayer != null) {
            List<Expression> list = new LinkedList<>();

            for (String key : categoryIconMap.keySet()) {
                list.add(eq(get("CATEGORY_ID"), key));
                list.add(get("CATEGORY_ID"));
            }

            list.add(literal("00000"));

            symbolLayer.setProperties(
                    iconImage(switchCase(
                            list.toArray(new Expression[0])
                    ))
            );
        }
    }

    /**
     * Only the icon and its size are set here; overlap and viewport alignment are added by
     * updateFacilityLayer, which first runs on setFloor or a highlight change.
     */
    private SymbolLayer getFacilityLayer() {
        SymbolLayer symbolLayer = (SymbolLayer) layerMap.get(LAYER_FACILITY);

        if (symbolLayer == null) {
            symbolLayer = new SymbolLayer(LAYER_FACILITY, VECTOR_TILE_MAP);
            symbolLayer.setSourceLayer(SOURCE_LAYER_FACILITY);


            symbolLayer.setProperties(
                    iconImage(get("image-normal")),
                    iconSize(1f)
            );


            layerMap.put(LAYER_FACILITY, symbolLayer);
        }

        return symbolLayer;
    }

    /**
     * With no highlight, every facility shows image-normal; otherwise features matching a
     * highlighted POI switch to their image-highlighted property.
     */
    private void updateFacilityLayer() {
        SymbolLayer layer = (SymbolLayer) layerMap.get(LAYER_FACILITY);
        if (layer == null) {
            return;
        }
        if (highPoiList.isEmpty()) {
            layer.setProperties(
                    iconImage(get("image-normal")),
                    iconAllowOverlap(true),
                    iconPitchAlignment(ICON_PITCH_ALIGNMENT_VIEWPORT),
                    iconRotationAlignment(ICON_ROTATION_ALIGNMENT_VIEWPORT)
            );
        } else {
            List<Expression> list = new LinkedList<>();
            for (BRTPoi poi : highPoiList) {
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }
                // Both GEO_ID and layer must match, so a feature that shares a GEO_ID with a POI
                // from another layer stays unhighlighted.
                list.add(all(
                        eq(get("GEO_ID"), poi.getGeoID()),
                        eq(get("layer"), poi.getLayer())
                ));
            }
            layer.setProperties(
                    iconImage(switchCase(
                            any(list.toArray(new Expression[0])),
                            get("image-highlighted"), get("image-normal")
                    )),
                    iconAllowOverlap(true),
                    iconPitchAlignment(ICON_PITCH_ALIGNMENT_VIEWPORT),
                    iconRotationAlignment(ICON_ROTATION_ALIGNMENT_VIEWPORT)
            );
        }
    }

    /**
     * Applies the selected floor to each cached layer by id. The loop follows HashMap order, which
     * is safe because each case only touches its own layer.
     */
    private void updateLayerFloorFilter() {
        if (floor == null) {
            return;
        }

        for (Layer layer : layerMap.values()) {
            String id = null;
            // A layer whose id cannot be read is skipped after logging, rather than stopping the
            // loop.
            try {
                id = layer.getId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (id == null) {
                continue;
            }

            switch (id) {
                case LAYER_FLOOR: {
                    FillLayer fillLayer = (FillLayer)layer;
                    fillLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    eq(get("layer"), BRTPoi.POI_LAYER_GROUND)
                            )
                    );
                }
                break;
                // Rooms must be on the floor and on POI_LAYER_ROOM, and either lack
                // extrusion-opacity or have a nonzero one: a room with extrusion-opacity 0 is
                // hidden, while one with 0.6 or none is drawn.
                case LAYER_ROOM: {
                    FillLayer fillLayer = (FillLayer)layer;
                    fillLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    eq(get("layer"), BRTPoi.POI_LAYER_ROOM),
                                    any(
                                            not(has("extrusion-opacity")),
                                            neq(get("extrusion-opacity"), 0)
                                    )
                            )
                    );
                }
                break;
                case LAYER_SHADE: {
                    FillLayer fillLayer = (FillLayer)layer;
                    fillLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    eq(get("layer"), BRTPoi.POI_LAYER_SHADE)
                            )
                    );
                }
                break;
                // Delegates because updateAssetsLayerV2 sets this layer's filter itself along with
                // its colors.
                case LAYER_ASSETS: {
                    updateAssetsLayerV2();
                }
                break;
                // Same extrusion-opacity rule as rooms, without the layer test, so outlines of
                // every POI layer on the floor are drawn.
                case LAYER_ASSETS_LINE: {
                    LineLayer lineLayer = (LineLayer)layer;
                    lineLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    any(
                                            not(has("extrusion-opacity")),
                                            neq(get("extrusion-opacity"), 0)
                                    )
                            )
                    );
                }
                break;
                // Route lines, arrows, symbols, the location icon and the logo keep only features
                // whose floor equals the selected floor.
                case LAYER_ROUTE: {
                    LineLayer lineLayer = (LineLayer)layer;
                    lineLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_ROUTE_FOREGROUND: {
                    LineLayer lineLayer = (LineLayer)layer;
                    lineLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_ROUTE_PASSED_FOREGROUND: {
                    LineLayer lineLayer = (LineLayer)layer;
                    lineLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_ROUTE_ARROW: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_ROUTE_SYMBOL: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_ROUTE_SYMBOL_FOREGROUND: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_MULTIPLE_ROUTE_SYMBOL: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_MULTIPLE_ROUTE: {
                    LineLayer lineLayer = (LineLayer)layer;
                    lineLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_LOCATION: {

                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                case LAYER_BUIDLING_LOGO: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            eq(get("floor"), floor.getFloorNumber())
                    );
                }
                break;
                // The extrusion filter is built together with its highlight colors in
                // updateBuildingExtrusionLayerV2.
                case LAYER_BUILDING_EXTRUSION: {
                    updateBuildingExtrusionLayerV2();
                }
                break;




                // The filter is set first, then the icon expression is rebuilt so the highlight
                // state matches the current list.
                case LAYER_FACILITY: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    eq(get("layer"), BRTPoi.POI_LAYER_FACILITY)
                            )
                    );

                    updateFacilityLayer();
                }
                break;
                case LAYER_LABEL: {
                    SymbolLayer symbolLayer = (SymbolLayer)layer;
                    symbolLayer.setFilter(
                            all(
                                    eq(get("floor"), floor.getFloorNumber()),
                                    eq(get("layer"), BRTPoi.POI_LAYER_LABEL)
                            )
                    );
                }
                break;
                // Ids without a case keep whatever filter they already had.
                default:
            }
        }
    }

    /**
     * Only POIs on the room layer affect this layer; with none, the plain tile colors are
     * restored.
     */
    private void updateRoomLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ROOM);

        if (fillLayer == null) {
            return;
        }

        List<BRTPoi> roomList = new LinkedList<>();

        for (BRTPoi poi : highPoiList) {
            if (poi.getLayer() == BRTPoi.POI_LAYER_ROOM) {
                roomList.add(poi);
            }
        }

        if (roomList.isEmpty()) {
            fillLayer.setProperties(
                    fillAntialias(true),
                    fillOutlineColor(get("outline-color")),
                    fillColor(get("fill-color"))
            );
        } else {
            List<Expression> list = new ArrayList<>();

            for (BRTPoi poi : roomList) {
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }

                list.add(eq(get("GEO_ID"), poi.getGeoID()));
            }

            // The outer switch decides whether a room is highlighted at all; the inner switch from
            // getHighColorSwitchCase then picks its color by GEO_ID.
            fillLayer.setProperties(
                    fillAntialias(true),
                    fillOutlineColor(get("outline-color")),
                    fillColor(switchCase(
                            any(list.toArray(new Expression[0])),
                            getHighColorSwitchCase(BRTPoi.POI_LAYER_ROOM),
                            get("fill-color")
                    ))
            );
        }
    }

    /**
     * Builds a color switch for highlighted features whose POI "layer" equals the argument. Each
     * matching GEO_ID maps to its color from highColorMap, and anything else falls back to the
     * current highlight color. Example: entries {r1 on layer 2 -> red, a7 on layer 3 -> green},
     * highlight blue, argument 2 gives switchCase(GEO_ID == "r1", red, blue). With no entry on that
     * layer it is the highlight color alone, since a switch needs at least one condition.
     */
    private Expression getHighColorSwitchCase(int layer) {
        List<Map.Entry<BRTPoi, Integer>> entryList =  new ArrayList<>();

        for (Map.Entry<BRTPoi, Integer> entry : highColorMap.entrySet()) {
            // Entries are chosen by POI layer only, not by floor; features on other floors are
            // already removed by the layer filter.
            if (entry.getKey().getLayer() == layer) {
                entryList.add(entry);
            }
        }

        // The list alternates condition and color, then ends with the fallback, the argument shape
        // switchCase expects.
        List<Expression> exList = new ArrayList<>();
        for (Map.Entry<BRTPoi, Integer> entry : entryList) {
            exList.add(eq(get("GEO_ID"), entry.getKey().getGeoID()));
            exList.add(color(entry.getValue()));
        }

        exList.add(color(mHighLightColor));
        if (exList.size() == 1) {
            return exList.get(0);
        }

        return switchCase(
                exList.toArray(new Expression[0])
        );
    }

    /**
     * Sets both filter and color for extruded features, so it also does the floor filtering for
     * this layer; it needs a selected floor.
     */
    private void updateBuildingExtrusionLayerV2() {
        FillExtrusionLayer fillLayer = (FillExtrusionLayer) layerMap.get(LAYER_BUILDING_EXTRUSION);
        if (fillLayer == null || floor == null) {
            return;
        }

        // Only features whose "extrusion" property is true on the selected floor are raised.
        fillLayer.setFilter(
                all(
                        eq(get("floor"), floor.getFloorNumber()),
                        eq(get("extrusion"), true)
                )
        );

        if (highPoiList.isEmpty()) {
            fillLayer.setProperties(
                    fillExtrusionColor(get("fill-color"))
            );
        } else {
            List<Expression> list = new LinkedList<>();
            for (BRTPoi poi : highPoiList) {
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }

                list.add(all(
                        eq(get("GEO_ID"), poi.getGeoID()),
                        eq(get("layer"), poi.getLayer())
                ));
            }

            // Highlighted features pick colors from asset-layer entries when their layer is
            // POI_LAYER_ASSET and from room-layer entries otherwise; all others keep fill-color.
            fillLayer.setProperties(
                    fillExtrusionColor(switchCase(
                            any(list.toArray(new Expression[0])),
                            switchCase(eq(get("layer"), BRTPoi.POI_LAYER_ASSET), getHighColorSwitchCase(BRTPoi.POI_LAYER_ASSET), getHighColorSwitchCase(BRTPoi.POI_LAYER_ROOM)),
                            get("fill-color")
                    ))
            );
        }
    }

    /**
     * Sets the asset filter for the selected floor and tints highlighted assets; it needs a
     * selected floor.
     */
    private void updateAssetsLayerV2() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ASSETS);
        if (fillLayer == null || floor == null) {
            return;
        }

        fillLayer.setFilter(
                all(
                        eq(get("floor"), floor.getFloorNumber()),
                        eq(get("layer"), BRTPoi.POI_LAYER_ASSET)
                )
        );

        List<BRTPoi> assetsList = new LinkedList<>();

        for (BRTPoi poi : highPoiList) {
            if (poi.getLayer() == BRTPoi.POI_LAYER_ASSET) {
                assetsList.add(poi);
            }
        }

        if (assetsList.isEmpty()) {
            fillLayer.setProperties(
                    fillAntialias(true),
                    fillColor(get("fill-color"))
            );
        } else {
            List<Expression> list = new LinkedList<>();

            for (BRTPoi poi : assetsList) {
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }
                list.add(eq(get("GEO_ID"), poi.getGeoID()));
            }

            // Highlighted assets all get the single mHighLightColor; per-POI colors in
            // highColorMap are not used on this layer.
            fillLayer.setProperties(
                    fillColor(switchCase(
                            any(list.toArray(new Expression[0])),
                            color(mHighLightColor),
                            get("fill-color")
                    ))
            );
        }
    }

    private void updateAssetsHighlightLayer() {
        FillLayer fillLayer = (FillLayer) layerMap.get(LAYER_ASSETS_HIGHLIGHT);
        if (fillLayer == null || floor == null) {
            return;
        }

        // A filter that is always false hides every feature when nothing is highlighted.
        if (highPoiList.isEmpty()) {
            fillLayer.setFilter(
                    all(
                            literal(false)
                    )
            );
        } else {
            List<Expression> list = new LinkedList<>();
            for (BRTPoi poi : highPoiList) {
                if (TextUtils.isEmpty(poi.getGeoID())) {
                    continue;
                }

                list.add(eq(get("GEO_ID"), poi.getGeoID()));

            }

            fillLayer.setFilter(
                    all(
                            eq(get("floor"), floor.getFloorNumber()),
                            any(
                                    eq(get("layer"), BRTPoi.POI_LAYER_ROOM),
                                    eq(get("layer"), BRTPoi.POI_LAYER_ASSET)
                            ),
                            any(
                                    list.toArray(new Expression[0])
                            )
                    )
            );
        }
    }

}
