/*
 * Extends the Mapbox MapView into an indoor map of one building. init or load starts an offline
 * loader, and in online mode an online loader as well. The two loader results and the map-ready
 * callback are each posted to the handler and funnel into checkMapInit. Only when the map, the map
 * source and the required loader results all exist does initMapSource rebuild the style's sources,
 * register images, create the layers manager, install the click listener and notify listeners.
 * After that, floor, location, route and highlight calls write floor-tagged GeoJSON features into
 * those sources or move the camera, and route arrows are regenerated on a 200 ms handler loop
 * while a route is set.
 */
package com.zalvania.map.map3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.map.map3d.loader.BRTMapOfflineLoader;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.loader.BRTMapOnlineLoader;
import com.zalvania.map.map3d.loader.BRTMapOnlineResult;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.AssetsUtils;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.style.sources.VectorSource;
import com.vividsolutions.jts.algorithm.Angle;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineSegment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * ZalvaNia Map
 *
 */

public class BRTMapView extends MapView {

    /** 三维模式 */
    public static final int DISPLAY_MODE_3D = 0;
    /** 三维带通透模式 */
    public static final int DISPLAY_MODE_3D_PLANE = 1;
    /** 平面二维模式 */
    public static final int DISPLAY_MODE_2D = 2;

    /**
     * Offline is the fallback mode: init and load turn any value other than MAP_LOAD_MODE_ONLINE
     * into this one, and in this mode only the offline loader runs.
     */
    public static final int MAP_LOAD_MODE_OFFLINE = 0;
    /**
     * Online mode starts both loaders. The map is built from the online result, but checkMapInit
     * still waits for the offline result before initializing.
     */
    public static final int MAP_LOAD_MODE_ONLINE = 1;

    /**
     * Feature property names that the click handler and the POI queries read, and that the GeoJSON
     * features built here use for the floor; they must match the names in the map data.
     */
    public static final String KEY_ATTRIBUTE_BUILDING_ID = "BUILDING_ID";
    public static final String KEY_ATTRIBUTE_CATEGORY_ID = "CATEGORY_ID";
    public static final String KEY_ATTRIBUTE_EXTRUSION = "extrusion";
    public static final String KEY_ATTRIBUTE_FLOOR = "floor";
    public static final String KEY_ATTRIBUTE_FLOOR_ID = "FLOOR_ID";
    public static final String KEY_ATTRIBUTE_GEO_ID = "GEO_ID";
    public static final String KEY_ATTRIBUTE_LAYER = "layer";
    public static final String KEY_ATTRIBUTE_NAME = "NAME";
    public static final String KEY_ATTRIBUTE_POI_ID = "POI_ID";

    /**
     * Log tag for the load progress messages below.
     */
    public static final String TAG = "BRTMapView";

    static {
        // Loads the native BRTMapSDK library once, when the class is first initialized; if the
        // library cannot be found, the class fails to load with UnsatisfiedLinkError.
        System.loadLibrary("BRTMapSDK");
    }

    /**
     * Building id and app key of the current request. The loader callbacks drop any result whose
     * loader building id differs from targetBuildingId (ignoring case), and unload empties both,
     * so results for a previously requested building are not applied.
     */
    private String targetBuildingId = "";
    private String targetAppkey = "";
    /**
     * Bound to the thread that constructs the view. It moves loader and map-ready callbacks onto
     * that thread and drives the route arrow loop; onDetachedFromWindow clears every pending
     * callback.
     */
    private Handler handler = new Handler();

    private int mapLoadMode = MAP_LOAD_MODE_OFFLINE;

    /**
     * Building tile source taken from the loader result that matches mapLoadMode; checkMapInit
     * does nothing while it is null.
     */
    private Source mapSource = null;

    /**
     * Set at the end of initMapSource. It stops checkMapInit from repeating setup and lets init
     * skip a request identical to the one already loaded.
     */
    private boolean initSuccess = false;

    /**
     * Floor on screen, null until the first floor is chosen. It always refers to an instance
     * inside floorList, which lets setFloor compare it by identity.
     */
    private BRTFloorInfo currentFloor = null;
    private LinkedList<BRTFloorInfo> floorList = new LinkedList<>();

    private BRTVectorTiledMapLayersManager layersManager = null;

    /**
     * Name under which the location icon is registered in the map: the default constant, or a
     * random UUID while a custom icon is set.
     */
    private String locationImageName = BRTMapGolbal.IMAGE_LOCATION;

    /**
     * Last value from processDeviceRotation, written as the image-rotate property of the location
     * feature.
     */
    private double locationRotate;
    private ImageView logoView;
    private CompassView compassView;

    /**
     * Main route, drawn as lines, floor-switch markers and arrows; while it is non-null the arrow
     * loop keeps rescheduling itself.
     */
    private BRTRouteResult routeResult;
    /**
     * Head of a chain of alternative routes linked through getNextRouteResult; the entry that is
     * also routeResult is skipped when drawing.
     */
    private BRTRouteResult multipleRouteResult;

    /**
     * Image names for the route start, end and floor-switch symbols, following the same
     * default-or-UUID rule as locationImageName.
     */
    private String routeStartImageName = BRTMapGolbal.IMAGE_ROUTE_START;
    private String routeEndImageName = BRTMapGolbal.IMAGE_ROUTE_END;
    private String routeSwitchImageName = BRTMapGolbal.IMAGE_ROUTE_SWITCH;

    /**
     * Stored points, kept even before the sources exist so that later redraws can use them.
     */
    private BRTPoint locationPoint;
    private BRTPoint routeStartPoint;
    private BRTPoint routeEndPoint;

    /**
     * Arrow animation state: spacing is overwritten with the current zoom value on every arrow
     * update, offset is the distance from the route start to the first arrow, and speed is the
     * offset gained per second.
     */
    private double routeArrowSpacing = 1;
    private double routeArrowOffset = 0;
    private double routeArrowSpeed = 3;

    /**
     * One of the three DISPLAY_MODE constants; the field starts at 0, which equals
     * DISPLAY_MODE_3D.
     */
    private int displayMode;
    /**
     * Notified in insertion order; addMapListener skips listeners that are already present.
     */
    private List<BRTMapViewListener> listeners = new LinkedList<>();

    /**
     * Building from the active loader result. Its TdMin and TdMax set the zoom limits, and its id
     * is copied into POIs built by converFeatureToPoi.
     */
    private BRTBuilding mBuilding;

    /**
     * GeoJSON sources that initMapSource creates anew on every load. While they are still null,
     * the update methods return without drawing.
     */
    private GeoJsonSource routeMarkerSource;
    private GeoJsonSource routeSource;
    private GeoJsonSource routePassedSource;
    private GeoJsonSource multipleRouteSource;
    private GeoJsonSource routeSymbolSource;
    private GeoJsonSource routeArrowSource;
    private GeoJsonSource multipleRouteSymbolSource;
    private GeoJsonSource locationSource;

    private GeoJsonSource customMarkerSource;
    private GeoJsonSource customLabelSource;

    /**
     * Kept so that a reload can unregister the previous click listener before adding a new one.
     */
    private MapboxMap.OnMapClickListener mapClickListener;

    private LinkedList<String> debugLogs = new LinkedList<>();

    private LinkedList<BRTPoi> highlightList = new LinkedList<>();

    /**
     * Collects every icon passed to setCatergoryIcons; later calls add to it and replace entries
     * that share a key.
     */
    private Map<String, Bitmap> catergoryIconMap = new HashMap<>();

    /**
     * Assigned on the handler thread once the map is ready; getMap returns it, and most camera and
     * image methods need it to be non-null.
     */
    private MapboxMap map;

    private BRTMapOfflineLoader mapLoaderOffline;
    private BRTMapOnlineLoader mapLoaderOnline;

    /**
     * Latest result from each loader. Online mode needs both; offline mode needs only the offline
     * one.
     */
    private BRTMapOfflineResult mapOfflineResult;

    private BRTMapOnlineResult mapOnlineResult;

    /**
     * Sprite sheet and its index, decoded from the online result; the JSON maps each image name to
     * an object with x, y, width and height within the sheet.
     */
    private Bitmap mapSpriteBitmap = null;
    private JSONObject mapSpriteJson = null;

    /**
     * Each constructor runs the MapView constructor first, then adjusts options and the logo, and
     * finally sets the style and requests the map. The map itself arrives later through
     * onMapReadyCallback.
     */
    public BRTMapView(@NonNull Context context) {
        super(context);

        initMapboxMapOptions();
        initMapboxLog();
        initBRTMap();
    }

    public BRTMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initMapboxMapOptions();
        initMapboxLog();
        initBRTMap();
    }

    public BRTMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initMapboxMapOptions();
        initMapboxLog();
        initBRTMap();
    }

    public BRTMapView(@NonNull Context context, @Nullable MapboxMapOptions options) {
        super(context, options);

        initMapboxMapOptions();
        initMapboxLog();
        initBRTMap();
    }

    /**
     * 开启TextureView模式
     */
    private void initMapboxMapOptions() {
        try {
            // Walks up from the runtime class until it reaches MapView, so subclasses of this view
            // find the field too; if MapView is never reached, cls ends as null and nothing
            // changes.
            Class<?> cls = getClass();
            while (true) {
                cls = cls.getSuperclass();
                if (cls == MapView.class)
                    break;
                else if (cls == null)
                    break;
            }
            if (cls == null)
                return;

            // Reads MapView's private options object by reflection and changes it in place; any
            // exception, such as the field being absent, is printed and otherwise ignored.
            Field field = cls.getDeclaredField("mapboxMapOptions");
            field.setAccessible(true);
            MapboxMapOptions options = (MapboxMapOptions) field.get(this);

            // Enables TextureView rendering, disables the attribution control and sets the local
            // font family used for ideographic glyphs.
            options.textureMode(true);
            options.attributionEnabled(false);
            options.localIdeographFontFamily("Droid Sans");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMapboxLog() {
        try {
            // Looks up the logo and compass views that MapView inflated, replaces the logo image
            // with this SDK's drawable and fixes its width at 200 pixels. If a view is missing,
            // the resulting exception is only printed.
            logoView = (ImageView) findViewById(R.id.logoView);
            compassView = (CompassView) findViewById(R.id.compassView);
            logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
            logoView.setLayoutParams(new LayoutParams(200, LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads in offline mode.
     */
    public void init(String buildingId, String appKey) {
        init(buildingId, appKey, MAP_LOAD_MODE_OFFLINE);
    }

    /**
     * Null ids become empty strings and unknown modes become offline. An identical request
     * (building and key compared ignoring case, same mode) returns early only when the earlier one
     * finished initializing; otherwise the view is unloaded and the loaders start again.
     */
    public void init(String buildingId, String appKey, int mapLoadMode) {
        if (buildingId == null)
            buildingId = "";
        if (appKey == null)
            appKey = "";

        if (mapLoadMode != MAP_LOAD_MODE_ONLINE)
            mapLoadMode = MAP_LOAD_MODE_OFFLINE;


        if (targetBuildingId.equalsIgnoreCase(buildingId)
                && targetAppkey.equalsIgnoreCase(appKey)
                && this.mapLoadMode == mapLoadMode
                && initSuccess)
            return;

        unload();

        this.targetBuildingId = buildingId;
        this.targetAppkey = appKey;
        this.mapLoadMode = mapLoadMode;

        if (this.mapLoadMode != MAP_LOAD_MODE_ONLINE)
            this.mapLoadMode = MAP_LOAD_MODE_OFFLINE;


        // The online loader is added only in online mode. The offline loader starts in every mode,
        // because checkMapInit always waits for its result.
        if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
            mapLoaderOnline = new BRTMapOnlineLoader(getContext(), buildingId, appKey, brtMapOnlineLoadCallback);
            mapLoaderOnline.start();
        }
        mapLoaderOffline = new BRTMapOfflineLoader(getContext(), buildingId, appKey, mapOfflineLoadCallback);
        mapLoaderOffline.start();
    }

    /**
     * Same steps as init, except that the early return ignores initSuccess: a request matching the
     * current one is skipped even while it is still loading or after it failed.
     */
    public void load(String buildingId, String appKey, int mapLoadMode) {
        if (buildingId == null)
            buildingId = "";
        if (appKey == null)
            appKey = "";

        if (mapLoadMode != MAP_LOAD_MODE_ONLINE)
            mapLoadMode = MAP_LOAD_MODE_OFFLINE;


        if (targetBuildingId.equalsIgnoreCase(buildingId)
                && targetAppkey.equalsIgnoreCase(appKey)
                && this.mapLoadMode == mapLoadMode)
            return;

        unload();

        this.targetBuildingId = buildingId;
        this.targetAppkey = appKey;
        this.mapLoadMode = mapLoadMode;

        if (this.mapLoadMode != MAP_LOAD_MODE_ONLINE)
            this.mapLoadMode = MAP_LOAD_MODE_OFFLINE;


        if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
            mapLoaderOnline = new BRTMapOnlineLoader(getContext(), buildingId, appKey, brtMapOnlineLoadCallback);
            mapLoaderOnline.start();
        }
        mapLoaderOffline = new BRTMapOfflineLoader(getContext(), buildingId, appKey, mapOfflineLoadCallback);
        mapLoaderOffline.start();
    }


    /**
     * Clears the request identity and the map source and frees the sprite bitmap. The floor list,
     * the loader results and the GeoJSON sources stay until the next load overwrites them.
     */
    private void unload() {
        targetBuildingId = "";
        targetAppkey = "";
        mapLoadMode = MAP_LOAD_MODE_ONLINE;

        mapSource = null;

        if (mapSpriteBitmap != null)
            mapSpriteBitmap.recycle();

        mapSpriteBitmap = null;
        mapSpriteJson = null;

        initSuccess = false;
    }

    /**
     * Returns an empty string in every case.
     */
    public String getLicense() {
        return "";
    }

    /**
     * Null until the map-ready callback has run on the handler.
     */
    public MapboxMap getMap() {
        return map;
    }

    /**
     * Adds the listener only if an equal one is not already registered.
     */
    public void addMapListener(BRTMapViewListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMapListener(BRTMapViewListener listener) {
        listeners.remove(listener);
    }

    /**
     * Values other than DISPLAY_MODE_2D and DISPLAY_MODE_3D_PLANE are stored as DISPLAY_MODE_3D.
     * The early return compares the raw argument with the stored mode, so repeating the current
     * mode does nothing. The map must already exist, because the camera is read.
     */
    public void setDisplayMode(int displayMode) {
        if (this.displayMode == displayMode)
            return;

        if (displayMode == DISPLAY_MODE_2D)
            this.displayMode = DISPLAY_MODE_2D;
        else if (displayMode == DISPLAY_MODE_3D_PLANE)
            this.displayMode = DISPLAY_MODE_3D_PLANE;
        else
            this.displayMode = DISPLAY_MODE_3D;

        updateDisplayMode();
    }

    private void updateDisplayMode() {
        // 2D turns off the two-finger shove gesture and eases to tilt 0; both 3D modes turn it
        // back on and ease to tilt 60. Each eases over 500 ms and keeps the current zoom and
        // bearing.
        CameraPosition current = getMap().getCameraPosition();
        if (displayMode == DISPLAY_MODE_2D) {
            // Disable extra two fingers pitching/rotating
            getMap().getGesturesManager().getShoveGestureDetector().setEnabled(false);
            // Update camera position
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .zoom(current.zoom)
                    .bearing(current.bearing)
                    .tilt(0).build();
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500);
        } else {
            // Enable extra two fingers pitching/rotating
            getMap().getGesturesManager().getShoveGestureDetector().setEnabled(true);
            // Update camera position
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .zoom(current.zoom)
                    .bearing(current.bearing)
                    .tilt(60).build();
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500);
        }
        // Update extrusion visibility
        FillExtrusionLayer layer = (FillExtrusionLayer) getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_BUILDING_EXTRUSION);
        // Building extrusions get opacity 0 in 2D and plane mode and 1 in plain 3D; if the style
        // has no such layer, only the camera changes.
        if (layer != null) {
            if (displayMode == DISPLAY_MODE_3D_PLANE || displayMode == DISPLAY_MODE_2D)
                layer.setProperties(PropertyFactory.fillExtrusionOpacity(0f));
            else
                layer.setProperties(PropertyFactory.fillExtrusionOpacity(1f));
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * 设置地图背景颜色( ARGB格式 )
     */
    public void setMapBackground(int color) {
        // Does nothing until the map exists, or if the background layer is missing or is not a
        // BackgroundLayer; the color is an ARGB int.
        if (map == null)
            return;
        Layer layer = map.getLayer(BRTVectorTiledMapLayersManager.LAYER_BACKGROUND);
        if (layer != null && layer instanceof BackgroundLayer) {
            ((BackgroundLayer) layer).setProperties(PropertyFactory.backgroundColor(color));
        }
    }

    /**
     * 获得所有楼层的列表对象(无序)
     *
     * @return 楼层列表的拷贝
     */
    public List<BRTFloorInfo> getFloorList() {
        return new LinkedList<>(floorList);
    }

    /**
     * 获得当前所在楼层对象，可能为null
     *
     * @return 楼层对象
     */
    public BRTFloorInfo getCurrentFloor() {
        return currentFloor;
    }

    /**
     * Shared by the public floor setters. It hands the floor to the layers manager and limits the
     * camera target to the floor's extent. On the first floor only, it also moves the camera to
     * fit that extent while keeping the earlier bearing and tilt. It then notifies listeners and
     * redraws arrows for the new floor.
     */
    private void _setFloor(BRTFloorInfo floor) {
        if (isDestroyed())
            return;
        if (layersManager != null)
            layersManager.setFloor(floor);

        BRTFloorInfo oldFloor = currentFloor;
        CameraPosition current = new CameraPosition.Builder(getMap().getCameraPosition()).build();

        currentFloor = floor;

        // Floor extents are local x/y values. xmax with ymin gives the south-east corner and xmin
        // with ymax the north-west corner, and LatLngBounds.from takes north, east, south and west
        // in that order.
        LatLng southEast = BRTConvert.toLatLng(floor.getXmax(), floor.getYmin());
        LatLng northWest = BRTConvert.toLatLng(floor.getXmin(), floor.getYmax());

        LatLngBounds latLngBounds = LatLngBounds.from(northWest.getLatitude(), southEast.getLongitude(), southEast.getLatitude(), northWest.getLongitude());
        map.setLatLngBoundsForCameraTarget(latLngBounds);
        // Fits the whole extent with no padding, passing bearing 0 and tilt 0; this is why the
        // current bearing and tilt are copied back below.
        CameraPosition cameraPosition = map.getCameraForLatLngBounds(latLngBounds, new int[]{0, 0, 0, 0}, 0, 0);
        // Keep bearing and tilt
        if (oldFloor == null) {
            CameraPosition newCameraPosition = new CameraPosition.Builder(cameraPosition)
                    .bearing(current.bearing)
                    .tilt(current.tilt).build();
            map.setCameraPosition(newCameraPosition);
        }

        // An online building without a zoom range (TdMax and TdMin both 0) gets one from the
        // current zoom, truncated to a whole level: for example 17.6 gives a minimum of 17 and a
        // maximum of 20.
        if (mBuilding.getTdMax() == 0 && mBuilding.getTdMin() == 0 && mapLoadMode == MAP_LOAD_MODE_ONLINE) {
            double currentZoom = (int) this.map.getCameraPosition().zoom;
            this.map.setMinZoomPreference(currentZoom);
            this.map.setMaxZoomPreference(currentZoom + 3.0);
        }

        for (BRTMapViewListener listener : listeners)
            listener.onFinishLoadingFloor(this, currentFloor);

        // Arrows are rebuilt from the route parts on the new floor; if a route is set, this also
        // schedules the next arrow update.
        updateRouteArrowSource();
    }

    /* Debug only */
    private void addDebugArea(LatLng start, LatLng end) {
        // Removes every polyline from the map and outlines the rectangle whose opposite corners
        // are start and end, drawing each side in a different color.
        List<Polyline> polylines = getMap().getPolylines();
        for (Polyline polyline : polylines) {
            getMap().removePolyline(polyline);
        }
        LatLng p2 = new LatLng(start.getLatitude(), end.getLongitude());
        LatLng p3 = new LatLng(end.getLatitude(), start.getLongitude());
        polylines.clear();
        getMap().addPolyline(new PolylineOptions().color(Color.RED).add(start, p2));
        getMap().addPolyline(new PolylineOptions().color(Color.GREEN).add(p2, end));
        getMap().addPolyline(new PolylineOptions().color(Color.BLUE).add(end, p3));
        getMap().addPolyline(new PolylineOptions().color(Color.MAGENTA).add(p3, start));
    }

    /**
     * Finds the floor by equals and switches to the list's own instance, so currentFloor stays
     * inside floorList. Returns false for null or unknown floors, and returns true without changes
     * when that instance is already current.
     */
    public boolean setFloor(BRTFloorInfo floor) {
        if (floor == null)
            return false;
        int i = floorList.indexOf(floor);
        if (i == -1)
            return false;
        BRTFloorInfo floorInfo = floorList.get(i);
        if (floorInfo == currentFloor) {
            return true;
        }
        _setFloor(floorInfo);
        return true;
    }

    /**
     * 切换到某一楼层
     *
     * @param floorName 目标楼层的名称
     * @return 是否切换成功，如果找不到指定楼层则切换失败，返回false
     */
    public boolean setFloor(String floorName) {
        // Takes the first floor whose name equals floorName exactly; floors without a name are
        // skipped.
        if (TextUtils.isEmpty(floorName))
            return false;
        BRTFloorInfo floor = null;
        for (BRTFloorInfo floorInfo : floorList) {
            if (TextUtils.isEmpty(floorInfo.getFloorName()))
                continue;
            if (floorInfo.getFloorName().equals(floorName)) {
                floor = floorInfo;
                break;
            }
        }
        if (floor == null)
            return false;
        if (floor == currentFloor) {
            return true;
        }
        _setFloor(floor);
        return true;
    }

    /**
     * 切换到某一楼层
     *
     * @param floorNumber 目标楼层的层级号
     * @return 是否切换成功，如果找不到指定楼层则切换失败，返回false
     */
    public boolean setFloorByNumber(int floorNumber) {
        // Takes the first floor with that number. Unlike the other setters, it calls _setFloor
        // even when that floor is already current, so listeners hear onFinishLoadingFloor again.
        BRTFloorInfo targetFloor = null;
        for (BRTFloorInfo floorInfo : floorList) {
            if (floorInfo.getFloorNumber() == floorNumber) {
                targetFloor = floorInfo;
                break;
            }
        }
        if (targetFloor == null)
            return false;
        _setFloor(targetFloor);
        return true;
    }

    /**
     * 设置当前定位图标显示位置
     *
     * @param location 待显示的位置
     */
    public void setLocation(BRTPoint location) {
        // A non-null point is stored and drawn with the current icon name, its floor number and
        // the last rotation. A null point clears the stored location and writes a feature at 0,0
        // with empty properties, so it has no image name and no floor. Before the source exists,
        // only the stored point changes.
        JsonObject properties = new JsonObject();
        if (location != null) {
            locationPoint = location;
            properties.addProperty("image-normal", locationImageName);
            properties.addProperty(KEY_ATTRIBUTE_FLOOR, location.getFloorNumber());
            properties.addProperty("image-rotate", (float) locationRotate);
        } else {
            location = new BRTPoint(0, 0, 0);
            locationPoint = null;
        }

        if (locationSource == null)
            return;

        locationSource.setGeoJson(Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude()), properties));
    }

    /**
     * 获得选定定位图标显示位置
     *
     * @return 定位图标位置
     */
    public BRTPoint getLocation() {
        return locationPoint;
    }

    /**
     * 根据局部坐标设置当前定位图标显示位置
     *
     * @param location 待显示的位置
     */
    public void setLocalLocation(BRTLocalPoint location) {
        setLocation(BRTPoint.from(location));
    }

    /**
     * 获得当前选定定位图标显示位置的局部坐标
     *
     * @return 定位图标位置的局部坐标
     */
    public BRTLocalPoint getLocalPoint() {
        if (locationPoint == null)
            return null;
        return BRTConvert.toLocalPoint(locationPoint);
    }

    /**
     * 设置当前定位图标图片
     *
     * @param locationIcon 待显示图片，设置为null时还原为默认图片
     */
    public void setLocationImage(Bitmap locationIcon) {
        // Unregisters the previous custom icon unless it is the built-in one. A bitmap is then
        // registered under a new UUID name, while null falls back to the default name, and the
        // location is redrawn with the result.
        if (!locationImageName.equals(BRTMapGolbal.IMAGE_LOCATION))
            getMap().removeImage(locationImageName);
        if (locationIcon == null)
            locationImageName = BRTMapGolbal.IMAGE_LOCATION;
        else {
            locationImageName = UUID.randomUUID().toString();
            getMap().addImage(locationImageName, locationIcon);
        }
        setLocation(locationPoint);
    }

    /**
     * 根据外部角度传感器数据设置地图
     *
     * @param roateSensorValue 目标值
     */
    public void processDeviceRotation(double roateSensorValue) {
        // The angle is stored and takes effect through the immediate redraw of the location
        // feature.
        locationRotate = roateSensorValue;
        setLocation(locationPoint);
    }

    /**
     * Both callbacks re-post their work to the handler, so the state below changes on the view's
     * thread whatever thread the loader reports from.
     */
    private BRTMapOfflineLoader.BRTMapOfflineLoadCallback mapOfflineLoadCallback = new BRTMapOfflineLoader.BRTMapOfflineLoadCallback() {
        @Override
        public void onFinish(BRTMapOfflineLoader loader, BRTMapOfflineResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Results for a building other than the current target are dropped, which
                    // discards late results for a previously requested building.
                    if (!loader.getBuildingId().equalsIgnoreCase(targetBuildingId))
                        return;
                    Log.d(TAG, "地图本地数据加载成功！");
                    // The offline result is kept in every mode, because checkMapInit requires it,
                    // but its building, floors and source are applied only in offline mode.
                    mapOfflineResult = result;
                    if (mapLoadMode == MAP_LOAD_MODE_OFFLINE) {
                        initBuildingInfo(result.getBuilding(), result.getFloorList(), result.getMapSource());
                    }
                    checkMapInit();

                    // Data-load listeners hear about offline data in both modes, even when the map
                    // is built from online data.
                    for (BRTMapDataLoadListener brtMapDataLoadListener : mapDataLoadListenerList) {
                        brtMapDataLoadListener.onLoadDataOfflineFinish();
                    }
                }
            });
        }

        @Override
        public void onError(BRTMapOfflineLoader loader, int requestId, int errCode, final Exception error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Offline failures reach listeners as a mapViewDidLoad error only in offline
                    // mode; in online mode they are not reported.
                    if (!loader.getBuildingId().equalsIgnoreCase(targetBuildingId))
                        return;
                    if (mapLoadMode == MAP_LOAD_MODE_OFFLINE) {
                        for (BRTMapViewListener listener : listeners)
                            listener.mapViewDidLoad(BRTMapView.this, new Error(error.getMessage()));
                    }
                }
            });
        }
    };

    private BRTMapOnlineLoader.BRTMapOnlineLoadCallback brtMapOnlineLoadCallback = new BRTMapOnlineLoader.BRTMapOnlineLoadCallback() {
        @Override
        public void onFinish(BRTMapOnlineLoader loader, BRTMapOnlineResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // In online mode the building, floors and source come from this result.
                    if (!loader.getBuildingId().equalsIgnoreCase(targetBuildingId))
                        return;
                    Log.d(TAG, "地图在线数据加载成功！");
                    mapOnlineResult = result;
                    if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
                        initBuildingInfo(result.getBuilding(), result.getFloorList(), result.getMapSource());

                    }
                    // The sprite sheet and its JSON index are decoded only when both payloads are
                    // present; if decoding or parsing fails, the error is printed and the sprite
                    // fields keep their previous values.
                    try {
                        byte[] mapSpriteImageData = result.mapSpriteImageResult.getData();
                        byte[] mapSpriteJsonData = result.mapSpriteJsonResult.getData();
                        if (mapSpriteImageData != null && mapSpriteJsonData != null) {
                            mapSpriteBitmap = BitmapFactory.decodeByteArray(mapSpriteImageData, 0, mapSpriteImageData.length);
                            mapSpriteJson = new JSONObject(new String(mapSpriteJsonData));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkMapInit();
                }
            });
        }

        @Override
        public void onError(BRTMapOnlineLoader loader, int requestId, int errCode, Exception error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!loader.getBuildingId().equalsIgnoreCase(targetBuildingId))
                        return;
                    // Online failures reach listeners only in online mode.
                    if (mapLoadMode == MAP_LOAD_MODE_ONLINE) {
                        for (BRTMapViewListener listener : listeners)
                            listener.mapViewDidLoad(BRTMapView.this, new Error(error.getMessage()));
                    }
                }
            });
        }
    };

    /**
     * The map may become ready before or after the loaders finish; storing it and calling
     * checkMapInit here covers the case where the data arrived first.
     */
    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(final MapboxMap mapboxMap) {
            Log.d(TAG, "地图初始化成功！");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    map = mapboxMap;
                    checkMapInit();
                }
            });
        }
    };

    /**
     * Copies the floors into the existing list, so the list object itself never changes while its
     * contents are replaced.
     */
    private void initBuildingInfo(BRTBuilding building, List<BRTFloorInfo> floorList, Source mapSource) {
        this.mBuilding = building;
        this.floorList.clear();
        this.floorList.addAll(floorList);
        this.mapSource = mapSource;
    }

    /**
     * Loads the built-in location, route start, end, switch and arrow images from assets, lets a
     * subclass edit the map through onPrepareMapImages, and registers them in one call. Any
     * failure, such as a missing asset, is printed and leaves all of them unregistered.
     */
    private void initMapFacilityImageSource() {
        try {
            Map<String, Bitmap> resourceMap = new HashMap<>();
            resourceMap.put(BRTMapGolbal.IMAGE_LOCATION, AssetsUtils.getBitmap(getContext(), "default_location.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_START, AssetsUtils.getBitmap(getContext(), "default_route_start.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_END, AssetsUtils.getBitmap(getContext(), "default_route_end.png"));

            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_SWITCH, AssetsUtils.getBitmap(getContext(), "default_route_switch.png"));


            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW, AssetsUtils.getBitmap(getContext(), "default_route_arrow.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_1, AssetsUtils.getBitmap(getContext(), "default_route_arrow_1.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_2, AssetsUtils.getBitmap(getContext(), "default_route_arrow_2.png"));
            onPrepareMapImages(resourceMap);
            map.addImages(resourceMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts each named image out of the online sprite sheet using its x, y, width and height, then
     * adds the built-in images under their fixed names, which replace any sprite entries with the
     * same name. It returns early unless both sprite parts exist; otherwise the sheet bitmap is
     * recycled whether or not registration succeeded.
     */
    private void initMapFacilityOnlineImageSource() {
        if (mapSpriteJson == null)
            return;
        Bitmap mapSpriteBitmap = this.mapSpriteBitmap;
        if (mapSpriteBitmap == null)
            return;
        try {
            Map<String, Bitmap> resourceMap = new HashMap<>();
            Iterator<String> it = mapSpriteJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject position = mapSpriteJson.getJSONObject(key);
                resourceMap.put(key, Bitmap.createBitmap(mapSpriteBitmap, position.getInt("x"), position.getInt("y"), position.getInt("width"), position.getInt("height")));
            }

            resourceMap.put(BRTMapGolbal.IMAGE_LOCATION, AssetsUtils.getBitmap(getContext(), "default_location.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_START, AssetsUtils.getBitmap(getContext(), "default_route_start.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_END, AssetsUtils.getBitmap(getContext(), "default_route_end.png"));

            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_SWITCH, AssetsUtils.getBitmap(getContext(), "default_route_switch.png"));

            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW, AssetsUtils.getBitmap(getContext(), "default_route_arrow.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_1, AssetsUtils.getBitmap(getContext(), "default_route_arrow_1.png"));
            resourceMap.put(BRTMapGolbal.IMAGE_ROUTE_ARROW_2, AssetsUtils.getBitmap(getContext(), "default_route_arrow_2.png"));
            map.addImages(resourceMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mapSpriteBitmap.recycle();
    }

    /**
     * 设置POI分类图标
     */
    public void setCatergoryIcons(HashMap<String, Bitmap> images) {
        // Registers the icons with the map, merges them into catergoryIconMap and passes the whole
        // merged map to the layers manager, so icons from earlier calls stay in use. Needs the map
        // and the layers manager, which exist only after initialization.
        if (images == null)
            return;
        getMap().addImages(images);
        catergoryIconMap.putAll(images);
        layersManager.setCategoryIcons(catergoryIconMap);
    }

    /**
     * Returns a copy, so callers cannot change the stored icons.
     */
    public Map<String, Bitmap> getCatergoryIcons() {
        return new HashMap<>(catergoryIconMap);
    }

    /* POI Highlight */
    public void highlightPoi(BRTPoi poi) {
        // Records the POI locally and passes it, or null to clear the highlight, to the layers
        // manager, which does the drawing.
        highlightList.clear();
        if (poi != null) {
            highlightList.add(poi);
        }
        layersManager.setHighlight(poi);
    }

    /**
     * highlightList receives the entries themselves, while the layers manager receives the
     * caller's list object, which may be null.
     */
    public void highlightPois(List<BRTPoi> pois) {
        highlightList.clear();
        {
            if (pois != null) {
                highlightList.addAll(pois);
            }
        }
        layersManager.setHighlightList(pois);
    }

    /**
     * The color map is passed unchanged to the layers manager together with the list.
     */
    public void highlightPois(List<BRTPoi> pois, Map<BRTPoi, Integer> colorMap) {
        highlightList.clear();
        {
            if (pois != null) {
                highlightList.addAll(pois);
            }
        }
        layersManager.setHighlightList(pois, colorMap);
    }

    /**
     * Null removes the start marker; either way the marker source is rebuilt.
     */
    public void setRouteStart(BRTPoint from) {
        routeStartPoint = from;
        updateRouteMarkerSource();
    }

    /**
     * 设置路线起点自定义样式
     *
     * @param startSymbol 样式
     */
    public void setRouteStartSymbol(Bitmap startSymbol) {
        // Follows the same replace-or-reset pattern as setLocationImage, then rebuilds the start
        // and end markers.
        if (!routeStartImageName.equals(BRTMapGolbal.IMAGE_ROUTE_START))
            getMap().removeImage(routeStartImageName);
        if (startSymbol == null)
            routeStartImageName = BRTMapGolbal.IMAGE_ROUTE_START;
        else {
            routeStartImageName = UUID.randomUUID().toString();
            getMap().addImage(routeStartImageName, startSymbol);
        }
        updateRouteMarkerSource();
    }

    /**
     * Delegates to the layers manager, so it needs initialization to have finished.
     */
    public void setHighLightColor(int color) {
        layersManager.setHighLightColor(color);
    }

    public int getHighLightColor() {
        return layersManager.getHighLightColor();
    }

    /**
     * Null removes the end marker; either way the marker source is rebuilt.
     */
    public void setRouteEnd(BRTPoint to) {
        routeEndPoint = to;
        updateRouteMarkerSource();
    }

    /**
     * 设置路线终点自定义样式
     *
     * @param endSymbol 样式
     */
    public void setRouteEndSymbol(Bitmap endSymbol) {
        // Same pattern as setRouteStartSymbol, applied to the end marker.
        if (!routeEndImageName.equals(BRTMapGolbal.IMAGE_ROUTE_END))
            getMap().removeImage(routeEndImageName);
        if (endSymbol == null)
            routeEndImageName = BRTMapGolbal.IMAGE_ROUTE_END;
        else {
            routeEndImageName = UUID.randomUUID().toString();
            getMap().addImage(routeEndImageName, endSymbol);
        }
        updateRouteMarkerSource();
    }

    /**
     * 设置路线切换楼层的自定义样式
     *
     * @param switchSymbol 样式
     */
    public void setRouteSwitchSymbol(Bitmap switchSymbol) {
        // Floor-switch markers belong to the route symbol source, so this rebuilds the route
        // features instead of the markers.
        if (!routeSwitchImageName.equals(BRTMapGolbal.IMAGE_ROUTE_SWITCH))
            getMap().removeImage(routeSwitchImageName);
        if (switchSymbol == null)
            routeSwitchImageName = BRTMapGolbal.IMAGE_ROUTE_SWITCH;
        else {
            routeSwitchImageName = UUID.randomUUID().toString();
            getMap().addImage(routeSwitchImageName, switchSymbol);
        }
        updateRouteResultSource();
    }

    /**
     * Builds up to two point features, start and end, each carrying its image name and floor
     * number so that layers can filter by floor; an unset point is left out.
     */
    private void updateRouteMarkerSource() {
        List<Feature> features = new LinkedList<>();
        if (routeStartPoint != null) {
            JsonObject properties = new JsonObject();
            properties.addProperty("image-normal", routeStartImageName);
            properties.addProperty(KEY_ATTRIBUTE_FLOOR, routeStartPoint.getFloorNumber());
            features.add(Feature.fromGeometry(Point.fromLngLat(routeStartPoint.getLongitude(), routeStartPoint.getLatitude()), properties));
        }
        if (routeEndPoint != null) {
            JsonObject properties = new JsonObject();
            properties.addProperty("image-normal", routeEndImageName);
            properties.addProperty(KEY_ATTRIBUTE_FLOOR, routeEndPoint.getFloorNumber());
            features.add(Feature.fromGeometry(Point.fromLngLat(routeEndPoint.getLongitude(), routeEndPoint.getLatitude()), properties));
        }
        if (routeMarkerSource == null)
            return;
        routeMarkerSource.setGeoJson(FeatureCollection.fromFeatures(features));
    }

    /**
     * Replaces the main route and redraws the lines, markers and arrows. The alternatives are
     * redrawn too, because they exclude whichever entry is now the main route.
     */
    public void setRouteResult(BRTRouteResult routeResult) {
        if (isDestroyed())
            return;
        this.routeResult = routeResult;
        updateRouteResultSource();
        updateRouteArrowSource();
        updateMultipleRouteResultSource();
    }

    public BRTRouteResult getRouteResult() {
        return this.routeResult;
    }

    /**
     * 根据当前点显示已经走过的导航路径
     *
     * @param currentPoint 当前点
     */
    public void showRoutePassed(BRTPoint currentPoint) {
        updateRoutePassedSource(currentPoint);
    }

    /**
     * 导航路径及楼层切换标记
     * <p>
     * feature.floor=1
     */
    private void updateRouteResultSource() {
        // Each route part becomes one line feature tagged with its floor. A part entered from
        // another part gets a switch marker on its first coordinate, and a part that continues
        // gets one on its last coordinate. For a route from floor A to floor B, the marker
        // therefore appears at the end of A's part and at the start of B's part. The end marker is
        // skipped for single-coordinate parts.
        if (routeSource == null)
            return;
        List<Feature> lines = new LinkedList<>();
        List<Feature> caps = new LinkedList<>();
        if (routeResult != null) {
            for (BRTRoutePart part : routeResult.getAllRouteParts()) {
                JsonObject properties = new JsonObject();
                properties.addProperty(KEY_ATTRIBUTE_FLOOR, part.getMapInfo().getFloorNumber());
                lines.add(Feature.fromGeometry(part.getRoute(), properties));

                JsonObject capProperties = new JsonObject();
                capProperties.addProperty(KEY_ATTRIBUTE_FLOOR, part.getMapInfo().getFloorNumber());
                capProperties.addProperty("image-normal", routeSwitchImageName);
                if (part.getPreviousPart() != null) {
                    // Draw on start point
                    caps.add(Feature.fromGeometry(part.getRoute().coordinates().get(0), capProperties));
                }
                if (part.getNextPart() != null && part.getRoute().coordinates().size() > 1) {
                    // Draw on end point
                    caps.add(Feature.fromGeometry(part.getRoute().coordinates().get(part.getRoute().coordinates().size() - 1), capProperties));
                }
            }
        }
        routeSource.setGeoJson(FeatureCollection.fromFeatures(lines));
        routeSymbolSource.setGeoJson(FeatureCollection.fromFeatures(caps));
    }

    /**
     * 显示路线上的箭头
     * <p>
     * feature.floor=1
     * feature.rotate=45 // clockwise rotate
     */
    private void updateRouteArrowSource() {
        // Draws arrows only on route parts of the current floor. Each call advances the offset by
        // speed times elapsed seconds, so 200 ms at speed 3 adds 0.6, and resets it to 0 once it
        // reaches the spacing; the shifting start point makes the arrows appear to move along the
        // route.
        if (isDestroyed() || routeArrowSource == null)
            return;
        List<Feature> arrows = new LinkedList<>();
        if (routeResult != null && currentFloor != null) {
            // The arrow spacing equals the current zoom value, measured in the route's local
            // coordinate units.
            routeArrowSpacing = getMap().getCameraPosition().zoom;

            List<BRTRoutePart> routeParts = routeResult.getRoutePartsOnFloor(currentFloor.getFloorNumber());
            if (routeParts != null) {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

                // The first call measures from 0, so the interval is huge, the offset passes the
                // spacing and is reset to 0. A clock that runs backwards would give a negative
                // interval, which is clamped to 0.
                long intervalMillis = currentTimeMillis - lastRouteArrowUpdateTimeMillis;
                if (intervalMillis < 0) {
                    intervalMillis = 0;
                }
                routeArrowOffset += routeArrowSpeed * intervalMillis / 1000.0;
                if (routeArrowOffset >= routeArrowSpacing) {
                    routeArrowOffset = 0;
                }
                lastRouteArrowUpdateTimeMillis = currentTimeMillis;

                // Distance still needed before the next arrow, carried across segments and across
                // parts.
                double remainInNeedInLastSegment = this.routeArrowOffset;

                for (BRTRoutePart part : routeParts) {
                    Coordinate[] coordinates = part.getJtsRoutePart().getRoute().getCoordinates();
                    Coordinate p1, p2;
                    for (int i = 0; i < coordinates.length - 1; i++) {
                        p1 = coordinates[i];
                        p2 = coordinates[i + 1];
                        LineSegment segment = new LineSegment(p1, p2);
                        double length = segment.getLength();
                        // Place arrows every routeArrowSpacing along the segment, carrying the remainder to the next one
                        while (length >= remainInNeedInLastSegment) {
                            // pointAlong takes a fraction of the segment, so the distance is
                            // divided by the segment length.
                            Coordinate point = segment.pointAlong(remainInNeedInLastSegment / length);

                            // Feature
                            JsonObject properties = new JsonObject();
                            properties.addProperty(KEY_ATTRIBUTE_FLOOR, part.getFloorInfo().getFloorNumber());
                            // JTS gives the segment angle counterclockwise from the +x axis in
                            // radians. 90 minus its value in degrees gives a clockwise angle from
                            // north, so an eastward segment rotates the arrow by 90 and a
                            // northward one by 0.
                            properties.addProperty("rotate", 90 - Angle.toDegrees(segment.angle()));

                            LatLng detailLocation = BRTConvert.toLatLng(point.x, point.y);
                            arrows.add(Feature.fromGeometry(Point.fromLngLat(detailLocation.getLongitude(), detailLocation.getLatitude()), properties));

                            remainInNeedInLastSegment += routeArrowSpacing;
                        }
                        // Example: with remainder 0.6, spacing 18 and a segment 40 long, arrows
                        // land at 0.6, 18.6 and 36.6. The remainder grows to 54.6, and subtracting
                        // 40 carries 14.6 into the next segment. A segment shorter than the
                        // remainder gets no arrow and only reduces it.
                        remainInNeedInLastSegment -= length;
                    }
                }
            }
        }
        // The arrow source is written even when empty, which removes old arrows once the route or
        // floor is gone.
        routeArrowSource.setGeoJson(FeatureCollection.fromFeatures(arrows));

        // While a route is set, the method reschedules itself every 200 ms. The loop stops after a
        // run with no route, or when onDetachedFromWindow clears the handler.
        if (routeResult != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateRouteArrowSource();
                }
            }, 200);
        }
    }

    /**
     * Epoch milliseconds of the last arrow update; 0 until the first run.
     */
    private long lastRouteArrowUpdateTimeMillis = 0;

    /**
     * The passed path is the part nearest the current point, cut at the nearest point on the
     * route, preceded by every earlier part in full. addFirst keeps the features in route order
     * from the start. A null point or a missing route clears the path.
     */
    private void updateRoutePassedSource(BRTPoint currentPoint) {
        if (routePassedSource == null)
            return;
        LinkedList<Feature> passedFeatures = new LinkedList<>();
        if (currentPoint != null && routeResult != null) {
            BRTRoutePart currentRoutePart = routeResult.getNearestRoutePart(currentPoint, false);
            BRTPoint currentRoutePartNearestPoint = routeResult.getNearestPointOnRoute(currentPoint);
            if (currentRoutePart != null) {
                LineString currentRouteLine = BRTRouteResult.getSubPolyline(currentRoutePart.getRoute(), currentRoutePartNearestPoint);
                if (currentRouteLine != null) {
                    JsonObject properties = new JsonObject();
                    properties.addProperty(KEY_ATTRIBUTE_FLOOR, currentRoutePart.getMapInfo().getFloorNumber());
                    passedFeatures.addFirst(Feature.fromGeometry(currentRouteLine, properties));
                }
                while (currentRoutePart.getPreviousPart() != null) {
                    currentRoutePart = currentRoutePart.getPreviousPart();
                    JsonObject properties = new JsonObject();
                    properties.addProperty(KEY_ATTRIBUTE_FLOOR, currentRoutePart.getMapInfo().getFloorNumber());
                    passedFeatures.addFirst(Feature.fromGeometry(currentRoutePart.getRoute(), properties));
                }
            }
        }
        routePassedSource.setGeoJson(FeatureCollection.fromFeatures(passedFeatures));
    }

    /**
     * Walks the chain of alternative routes and draws each one, with the same floor-switch markers
     * as the main route, into separate sources. The entry that is the current main route is
     * skipped by identity, so it is not drawn twice.
     */
    private void updateMultipleRouteResultSource() {
        if (multipleRouteSource == null)
            return;
        List<Feature> lines = new LinkedList<>();
        List<Feature> caps = new LinkedList<>();
        BRTRouteResult currentRouteResult = multipleRouteResult;
        while (currentRouteResult != null) {
            if (routeResult == currentRouteResult) {
                currentRouteResult = currentRouteResult.getNextRouteResult();
                continue;
            }
            for (BRTRoutePart part : currentRouteResult.getAllRouteParts()) {
                JsonObject properties = new JsonObject();
                properties.addProperty(KEY_ATTRIBUTE_FLOOR, part.getMapInfo().getFloorNumber());
                lines.add(Feature.fromGeometry(part.getRoute(), properties));

                JsonObject capProperties = new JsonObject();
                capProperties.addProperty(KEY_ATTRIBUTE_FLOOR, part.getMapInfo().getFloorNumber());
                capProperties.addProperty("image-normal", routeSwitchImageName);
                if (part.getPreviousPart() != null) {
                    // Draw on start point
                    caps.add(Feature.fromGeometry(part.getRoute().coordinates().get(0), capProperties));
                }
                if (part.getNextPart() != null && part.getRoute().coordinates().size() > 1) {
                    // Draw on end point
                    caps.add(Feature.fromGeometry(part.getRoute().coordinates().get(part.getRoute().coordinates().size() - 1), capProperties));
                }
            }
            currentRouteResult = currentRouteResult.getNextRouteResult();
        }
        multipleRouteSource.setGeoJson(FeatureCollection.fromFeatures(lines));
        multipleRouteSymbolSource.setGeoJson(FeatureCollection.fromFeatures(caps));
    }

    /**
     * Only the alternatives are redrawn; the main route is not changed.
     */
    public void setMultipleRouteResult(BRTRouteResult multipleRouteResult) {
        if (isDestroyed())
            return;
        this.multipleRouteResult = multipleRouteResult;
        updateMultipleRouteResultSource();
    }

    public BRTRouteResult getMultipleRouteResult() {
        return multipleRouteResult;
    }

    /**
     * The color accessors below delegate to the layers manager, so they need initialization to
     * have finished.
     */
    public int getRouteColor() {
        return layersManager.getRouteColor();
    }

    /**
     * 设置路线颜色
     */
    public void setRouteColor(int color) {
        layersManager.setRouteColor(color);
    }

    public int getRoutePassedColor() {
        return layersManager.getRoutePassedColor();
    }

    public void setRoutePassedColor(int color) {
        layersManager.setRoutePassedColor(color);
    }

    public int getMultipleRouteColor() {
        return layersManager.getMultipleRouteColor();
    }

    public void setMultipleRouteColor(int color) {
        layersManager.setMultipleRouteColor(color);
    }

    /**
     * Loads the bundled default style from assets and requests the map, which onMapReadyCallback
     * delivers later.
     */
    private void initBRTMap() {
        setStyleUrl("asset://BrtMapDefaultStyle.json");
        getMapAsync(onMapReadyCallback);
    }

    /**
     * Called whenever an asynchronous input arrives: the map, the offline result or the online
     * result. It returns false until the view is alive and the map, the map source, the offline
     * result and, in online mode, the online result all exist, so setup runs after the last input
     * arrives in any order. Once initSuccess is set, later calls return true without repeating
     * setup.
     */
    private boolean checkMapInit() {
        if (isDestroyed())
            return false;

        if (map == null)
            return false;

        if (mapSource == null)
            return false;

        if (mapLoadMode == MAP_LOAD_MODE_ONLINE && mapOnlineResult == null)
            return false;

        if (mapOfflineResult == null) {
            return false;
        }

        if (initSuccess)
            return true;

        // Adjusts the default annotation layer before initMapSource, which keeps that layer while
        // removing the others.
        setupDefaultAnnotationPointsLayer();

        initMapSource(mapSource);

        //统计地图加载次数
        try {
            // Statistics errors are swallowed, so they never stop map loading.
            if (BRTStatistic.enableStatistic) {
                BRTStatistic.setStastisticMapVersion(com.zalvania.mapsdk.BRTMapEnvironment.getSDKVersion());
                BRTStatistic.stastisticMapLoadTimes(getBuilding().getBuildingID());
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Clears the style down to the background and default annotation layers and removes the
     * sources of any earlier load. It then adds the building source and fresh GeoJSON sources for
     * the location, route markers, route lines, passed route, switch markers, arrows and
     * alternative routes, registers images and builds the layers manager on the map.
     */
    private boolean initMapSource(Source mapSource) {
        for (Layer layer : map.getLayers()) {
            if (BRTVectorTiledMapLayersManager.LAYER_BACKGROUND.equalsIgnoreCase(layer.getId())
                    || BRTMapGolbal.LAYER_DEFAULT_ANNOTATIONS_POINTS.equalsIgnoreCase(layer.getId()))
                continue;
            map.removeLayer(layer);
        }

        map.removeSource(BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP);
        map.removeSource(BRTMapGolbal.MAP_LOCATION_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_ROUTE_MARKER_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_ROUTE_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_ROUTE_PASSED_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_ROUTE_ARROW_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        map.removeSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);

        map.addSource(mapSource);


        locationSource = new GeoJsonSource(BRTMapGolbal.MAP_LOCATION_SOURCE);
        map.addSource(locationSource);

        // Init
        routeMarkerSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_MARKER_SOURCE);
        map.addSource(routeMarkerSource);

        // The route and passed-route sources share a simplification tolerance of 0.01, below the
        // library default, so route lines are simplified less.
        GeoJsonOptions options = new GeoJsonOptions();
        options.withTolerance(0.01f);
        routeSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_SOURCE, options);
        map.addSource(routeSource);

        routePassedSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_PASSED_SOURCE, options);
        map.addSource(routePassedSource);

        routeSymbolSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_SYMBOL_SOURCE);
        map.addSource(routeSymbolSource);

        routeArrowSource = new GeoJsonSource(BRTMapGolbal.MAP_ROUTE_ARROW_SOURCE);
        map.addSource(routeArrowSource);

        multipleRouteSource = new GeoJsonSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SOURCE);
        map.addSource(multipleRouteSource);

        multipleRouteSymbolSource = new GeoJsonSource(BRTMapGolbal.MAP_MULTIPLE_ROUTE_SYMBOL_SOURCE);
        map.addSource(multipleRouteSymbolSource);

        // Built-in images are registered first and online sprite images second; the second call
        // does nothing unless a sprite was decoded.
        initMapFacilityImageSource();
        initMapFacilityOnlineImageSource();

        layersManager = new BRTVectorTiledMapLayersManager(map);

        // If the view was destroyed during setup, listeners are not told and initSuccess stays
        // false.
        if (isDestroyed())
            return false;

        // A successful load is reported with a null error.
        for (BRTMapViewListener listener : listeners)
            listener.mapViewDidLoad(BRTMapView.this, null);

        // A reload replaces the click listener of the previous load, so each tap is reported once.
        if (mapClickListener != null)
            map.removeOnMapClickListener(mapClickListener);
        map.addOnMapClickListener(mapClickListener = new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {
                // Taps are ignored until a floor is selected.
                if (currentFloor == null)
                    return;

                // Every tap is first reported as a point on the current floor, before any POI
                // lookup.
                for (BRTMapViewListener listener : listeners) {
                    listener.onClickAtPoint(BRTMapView.this, new BRTPoint(currentFloor.getFloorNumber(), point.getLatitude(), point.getLongitude()));
                }

                PointF pixel = map.getProjection().toScreenLocation(point);
                // Queries the rendered features under the tap from all layers.
                List<Feature> features = map.queryRenderedFeatures(pixel);
                if (features.isEmpty())
                    return;

                LinkedList<BRTPoi> pois = new LinkedList<>();
                for (Feature feature : features) {
                    try {
                        // Only features with a POI id count. Floor, layer and the label
                        // coordinates are required: a feature missing any of them throws and is
                        // skipped by the catch below.
                        if (!feature.hasProperty(KEY_ATTRIBUTE_POI_ID))
                            continue;
                        BRTPoi poi = new BRTPoi();
                        poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
                        if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
                            poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
                        poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
                        poi.setGeoID(feature.getStringProperty(KEY_ATTRIBUTE_GEO_ID));
                        poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
                        if (feature.hasProperty("ZONE_ID"))
                            poi.setZoneID(feature.getStringProperty("ZONE_ID"));
                        // Only room, asset, facility and shade layers are kept.
                        if (!(poi.getLayer() == BRTPoi.POI_LAYER_ROOM
                                || poi.getLayer() == BRTPoi.POI_LAYER_ASSET
                                || poi.getLayer() == BRTPoi.POI_LAYER_FACILITY
                                || poi.getLayer() == BRTPoi.POI_LAYER_SHADE)) {
                            continue;
                        }
                        poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
                        // Features with this fixed category code are dropped; a feature with no
                        // category throws here and is skipped.
                        if (poi.getCategoryId().equals("000800")) // Remove ParkingArea
                            continue;

                        LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
                                feature.getProperty("LABEL_Y").getAsDouble());
                        // The POI's point uses the label position and the current floor number,
                        // not the floor stored in the feature.
                        poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
                        poi.setFeature(feature);
                        pois.add(poi);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (pois.isEmpty())
                    return;

                // Leading layer-6 POIs are moved to the end of the list after sorting
                List<BRTPoi> videos = new ArrayList<>();
                // Shade-layer POIs are set aside only while they lead the list; the first other
                // POI stops the scan, so later shade POIs stay and are sorted with the rest. For
                // example, shade, shade, room, facility becomes room and facility sorted, followed
                // by the two shade entries.
                Iterator<BRTPoi> it = pois.iterator();
                while (it.hasNext()) {
                    BRTPoi brtPoi = it.next();
                    if (brtPoi.getLayer() == BRTPoi.POI_LAYER_SHADE) {
                        videos.add(brtPoi);
                        it.remove();
                    } else {
                        break;
                    }
                }

                // Sorts by layer, highest first. Collections.sort is stable, so POIs on the same
                // layer keep the order the query returned.
                Collections.sort(pois, new Comparator<BRTPoi>() {
                    @Override
                    public int compare(BRTPoi o1, BRTPoi o2) {
                        return o2.getLayer() - o1.getLayer();
                    }
                });

                // The shade POIs set aside go last, in their original order; listeners always
                // receive a non-empty list.
                pois.addAll(videos);
                for (BRTMapViewListener listener : listeners) {
                    listener.onPoiSelected(BRTMapView.this, pois);
                }
            }
        });

        // Building zoom limits apply only when TdMin and TdMax are both non-zero; online buildings
        // with both at 0 get limits in _setFloor instead.
        if (mBuilding.getTdMax() != 0 && mBuilding.getTdMin() != 0) {
            map.setMinZoomPreference(mBuilding.getTdMin());
            map.setMaxZoomPreference(mBuilding.getTdMax());
        }

        initSuccess = true;
        return initSuccess;
    }

    private void setupDefaultAnnotationPointsLayer() {
        // Makes symbols in the default annotation layer avoid the map edges; does nothing if the
        // style lacks that layer.
        SymbolLayer layer = (SymbolLayer) map.getLayer(BRTMapGolbal.LAYER_DEFAULT_ANNOTATIONS_POINTS);
        if (layer == null)
            return;
        layer.setProperties(PropertyFactory.symbolAvoidEdges(true));
    }

    /**
     * Subclass hook: receives the built-in image map before it is registered and may replace or
     * add entries. It is not called for the online sprite images.
     */
    protected void onPrepareMapImages(Map<String, Bitmap> imageMap) {

    }

    public BRTBuilding getBuilding() {
        return mBuilding;
    }

    /**
     * mapViewDidLoad receives null on success and an Error carrying the loader's message on
     * failure. Load and floor callbacks run on the handler's thread.
     */
    public interface BRTMapViewListener {
        void mapViewDidLoad(BRTMapView mapView, Error error);

        void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor);

        void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList);

        void onClickAtPoint(BRTMapView mapView, BRTPoint point);
    }

    /**
     * 在一定范围内取值
     *
     * @param zoom           [0, 22]
     * @param duration       动画毫秒数，不大于0时直接跳转
     * @param animationsPlus 是否使用缓动插值
     */
    public void setZoom(double zoom, int duration, boolean animationsPlus) {
        // A zoom outside 0 to 22 is ignored without error. Target, bearing and tilt are kept; a
        // positive duration eases with the given interpolation flag, while zero or less jumps.
        if (zoom < 0 || zoom > 22)
            return;
        CameraPosition old = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(old.target).bearing(old.bearing).tilt(old.tilt).zoom(zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, animationsPlus);
    }

    public void setZoom(double zoom) {
        setZoom(zoom, 0, false);
    }

    /**
     * 设定放大缩小
     *
     * @param zoom          大于0放大；小于0缩小
     * @param duration      动画毫秒数，不大于0时直接跳转
     * @param animationPlus 是否使用缓动插值
     */
    public void setZoomInOut(double zoom, int duration, boolean animationPlus) {
        // Adds zoom to the current level, so 16.5 with -1 gives 15.5; the result is not
        // range-checked here.
        if (zoom == 0)
            return;
        CameraPosition old = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(old.target).bearing(old.bearing).tilt(old.tilt).zoom(old.zoom + zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, animationPlus);
    }

    /**
     * 缩小
     */
    public void setZoomOut(double zoom, int duration, boolean animationPlus) {
        // The sign of the argument is ignored: both 2 and -2 zoom out by 2.
        setZoomInOut(-Math.abs(zoom), duration, animationPlus);
    }

    /**
     * 放大
     */
    public void setZoomIn(double zoom, int duration, boolean animationPlus) {
        // The sign of the argument is ignored: both 2 and -2 zoom in by 2.
        setZoomInOut(Math.abs(zoom), duration, animationPlus);
    }

    /**
     * 缩小一级
     */
    public void setZoomOut() {
        // Zooms out one level, eased with interpolation over 500 ms.
        setZoomOut(1, 500, true);
    }

    /**
     * 放大一级
     */
    public void setZoomIn() {
        // Zooms in one level, eased with interpolation over 500 ms.
        setZoomIn(1, 500, true);
    }

    /**
     * 获得地图缩放级别
     */
    public double getZoom() {
        CameraPosition current = getMap().getCameraPosition();
        return current.zoom;
    }

    /**
     * 获得角度( 正北上为0 )
     */
    public double getBearing() {
        CameraPosition current = getMap().getCameraPosition();
        return current.bearing;
    }


    /**
     * 在一定范围内取值
     *
     * @param angle         [0, 360]
     * @param duration      动画毫秒数，不大于0时直接跳转
     * @param animationPlus 是否使用缓动插值
     */
    public void setBearing(double angle, int duration, boolean animationPlus) {
        // The angle goes to the camera without normalization or range check; target, zoom and tilt
        // are kept.
        CameraPosition current = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(current.target).bearing(angle).tilt(current.tilt).zoom(current.zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, animationPlus);
    }

    /**
     * 设定角度
     */
    public void setBearing(double angle) {
        setBearing(angle, 0, false);
    }

    /**
     * 倾斜角度
     */
    public double getTilt() {
        CameraPosition current = getMap().getCameraPosition();
        return current.tilt;
    }

    /**
     * @param tilt          倾斜角度( 0: 上方的平面视图，90: 水平视图。 )
     * @param duration      动画时间
     * @param animationPlus 是否使用缓动插值
     */
    public void setTilt(double tilt, int duration, boolean animationPlus) {
        // No range check: the tilt goes straight to the camera builder, while target, bearing and
        // zoom are kept.
        CameraPosition current = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(current.target).bearing(current.bearing).tilt(tilt).zoom(current.zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, animationPlus);
    }

    /**
     * 倾斜角度
     */
    public void setTilt(double tilt) {
        setTilt(tilt, 0, false);
    }

    /**
     * 恢复到默认辖区显示的视角
     *
     * @param duration 0即时到达
     */
    public void resetCamera(int duration) {
        // Does nothing before a floor is set. Otherwise it applies the same extent and target
        // limit as _setFloor; a positive duration eases with interpolation, and any other value
        // jumps.
        if (currentFloor == null)
            return;
        LatLng southEast = BRTConvert.toLatLng(currentFloor.getXmax(), currentFloor.getYmin());
        LatLng northWest = BRTConvert.toLatLng(currentFloor.getXmin(), currentFloor.getYmax());

        LatLngBounds latLngBounds = LatLngBounds.from(northWest.getLatitude(), southEast.getLongitude(), southEast.getLatitude(), northWest.getLongitude());
        map.setLatLngBoundsForCameraTarget(latLngBounds);
        CameraPosition cameraPosition = map.getCameraForLatLngBounds(latLngBounds, new int[]{0, 0, 0, 0});
        if (duration > 0)
            map.easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, true);
        else
            map.setCameraPosition(cameraPosition);
    }

    /**
     * 恢复到默认辖区显示的视角
     */
    public void resetCamera() {
        resetCamera(0);
    }

    /**
     * 视角移动到指定点，并按方向提示设定角度
     */
    public void lookAt(BRTPoint point, BRTDirectionalHint hint, int duration) {
        // The hint angle becomes a bearing of 90 minus it, so 30 gives 60; without a hint the
        // bearing is 0, north up. Zoom and tilt are kept.
        double angle = 0;
        if (hint != null) {
            angle = 90 - hint.getCurrentAngle();
        }
        CameraPosition current = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(point.getLatitude(), point.getLongitude())).bearing(angle).tilt(current.tilt).zoom(current.zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, true);
    }

    /**
     * 视角移动
     */
    public void lookAt(BRTPoint point, int duration) {
        // Moves the target only; bearing, tilt and zoom are kept.
        CameraPosition current = getMap().getCameraPosition();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(point.getLatitude(), point.getLongitude())).bearing(current.bearing).tilt(current.tilt).zoom(current.zoom).build();
        if (duration <= 0)
            getMap().setCameraPosition(cameraPosition);
        else
            getMap().easeCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, true);
    }

    /**
     * 根据poiId获取poi
     */
    public BRTPoi getPoiOnCurrentFloorWithPoiID(String poiId, int layer) {
        // Searches the building source rather than rendered features, filtering by current floor,
        // layer and POI id; vector sources are searched in the facility, fill and label source
        // layers. Returns the first match, or null when there is no source or floor, the source is
        // of another type, or nothing matches.
        if (mapSource != null && currentFloor != null) {
            List<Feature> features = new ArrayList<>();
            if (mapSource instanceof GeoJsonSource) {
                features = ((GeoJsonSource) mapSource).querySourceFeatures(
                        Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
                                Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), layer),
                                Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID), poiId)));
            } else if (mapSource instanceof VectorSource) {
                features = ((VectorSource) mapSource).querySourceFeatures(
                        new String[]{BRTVectorTiledMapLayersManager.SOURCE_LAYER_FACILITY, BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL, BRTVectorTiledMapLayersManager.SOURCE_LAYER_LABEL},
                        Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
                                Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), layer),
                                Expression.eq(Expression.get(KEY_ATTRIBUTE_POI_ID), poiId))
                );
            }
            if (features.isEmpty())
                return null;
            return converFeatureToPoi(features.get(0));
        }
        return null;
    }

    /**
     * 提取当前楼层的车位POI
     */
    public List<BRTPoi> getParkingSpacesOnCurrentFloor() {
        // Matches a fixed category code on the current floor. A floor must be selected, because
        // the predicate reads currentFloor before getPoiUsingPredicate checks it.
        return getPoiUsingPredicate(
                Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_CATEGORY_ID), "110601"))
        );
    }

    /**
     * 提取当前楼层设置的设施
     */
    public List<BRTPoi> getAllFacilityOnCurrentFloor() {
        // Matches the facility layer on the current floor, with the same floor requirement as the
        // parking query.
        return getPoiUsingPredicate(
                Expression.all(Expression.eq(Expression.get(KEY_ATTRIBUTE_FLOOR), currentFloor.getFloorNumber()),
                        Expression.eq(Expression.get(KEY_ATTRIBUTE_LAYER), BRTPoi.POI_LAYER_FACILITY))
        );
    }

    /**
     * 使用表达式断言查询Poi
     */
    public List<BRTPoi> getPoiUsingPredicate(Expression predicate) {
        // Runs a caller-supplied predicate against the building source, using the same
        // source-layer list for vector tiles. Returns an empty list when there is no source or
        // floor, or when the source is of another type. No per-feature catch exists, so a feature
        // missing fields that converFeatureToPoi needs makes the whole call throw.
        List<BRTPoi> pois = new ArrayList<>();
        if (mapSource != null && currentFloor != null) {
            List<Feature> features = new ArrayList<>();
            if (mapSource instanceof GeoJsonSource) {
                features = ((GeoJsonSource) mapSource).querySourceFeatures(predicate);
            } else if (mapSource instanceof VectorSource) {
                features = ((VectorSource) mapSource).querySourceFeatures(
                        new String[]{BRTVectorTiledMapLayersManager.SOURCE_LAYER_FACILITY, BRTVectorTiledMapLayersManager.SOURCE_LAYER_FILL, BRTVectorTiledMapLayersManager.SOURCE_LAYER_LABEL},
                        predicate
                );
            }
            for (Feature feature : features) {
                pois.add(converFeatureToPoi(feature));
            }
        }
        return pois;
    }

    /**
     * Requires the floor, layer, LABEL_X and LABEL_Y properties. The label position, converted
     * from local coordinates, becomes the POI's point on the current floor, and the building id
     * comes from mBuilding.
     */
    private BRTPoi converFeatureToPoi(Feature feature) {
        BRTPoi brtPoi = new BRTPoi();
        brtPoi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
        if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
            brtPoi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
        brtPoi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
        brtPoi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());
        brtPoi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
        if (feature.hasProperty("ZONE_ID"))
            brtPoi.setZoneID(feature.getStringProperty("ZONE_ID"));
        brtPoi.setFeature(feature);
        brtPoi.setBuildingID(mBuilding.getBuildingID());
        LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
                feature.getProperty("LABEL_Y").getAsDouble());
        brtPoi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
        return brtPoi;
    }

    /**
     * 获取该点对应位置上的poi（该点需要在地图包围盒之内并且数据有该距离精度的数据）
     */
    public List<BRTPoi> extractPoiOnCurrentFloorWithPoint(BRTPoint point) {
        // Projects the point to the screen and queries rendered features there, so it finds only
        // POIs drawn in the current view; the point's own floor is not used. Filtering and
        // per-feature error handling match the click handler, but the results are not reordered.
        PointF pixel = map.getProjection().toScreenLocation(new LatLng(point.getLatitude(), point.getLongitude()));
        List<Feature> features = map.queryRenderedFeatures(pixel);
        List<BRTPoi> pois = new ArrayList<>();
        if (features.isEmpty())
            return pois;

        for (Feature feature : features) {
            try {
                if (!feature.hasProperty(KEY_ATTRIBUTE_POI_ID))
                    continue;
                BRTPoi poi = new BRTPoi();
                poi.setFloorNumber(feature.getNumberProperty(KEY_ATTRIBUTE_FLOOR).intValue());
                if (feature.hasProperty(KEY_ATTRIBUTE_NAME))
                    poi.setName(feature.getStringProperty(KEY_ATTRIBUTE_NAME));
                poi.setPoiID(feature.getStringProperty(KEY_ATTRIBUTE_POI_ID));
                poi.setLayer(feature.getNumberProperty(KEY_ATTRIBUTE_LAYER).intValue());

                if (!(poi.getLayer() == BRTPoi.POI_LAYER_ROOM
                        || poi.getLayer() == BRTPoi.POI_LAYER_ASSET
                        || poi.getLayer() == BRTPoi.POI_LAYER_FACILITY
                        || poi.getLayer() == BRTPoi.POI_LAYER_SHADE)) {
                    continue;
                }

                if (feature.hasProperty("ZONE_ID"))
                    poi.setZoneID(feature.getStringProperty("ZONE_ID"));
                poi.setCategoryId(feature.getStringProperty(KEY_ATTRIBUTE_CATEGORY_ID));
                if (poi.getCategoryId().equals("000800")) // Remove ParkingArea
                    continue;

                LatLng latLng = BRTConvert.toLatLng(feature.getProperty("LABEL_X").getAsDouble(),
                        feature.getProperty("LABEL_Y").getAsDouble());
                poi.setPoint(new BRTPoint(currentFloor.getFloorNumber(), latLng.getLatitude(), latLng.getLongitude()));
                poi.setFeature(feature);
                pois.add(poi);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pois;
    }

    /**
     * 得到文字标注图层，这个图层的显示优先级高于mapbox的默认图层，以方便做一些文字标注的修改
     */
    public SymbolLayer getLabelLayer() {
        // Returns the label layer from the map by its layers-manager id, cast to SymbolLayer.
        return (SymbolLayer) getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_LABEL);
    }

    /**
     * 得到停车场和设施图层，这个图层的显示优先级高于mapbox的默认图层，以方便做一些图标的修改
     */
    public SymbolLayer getFacilityLayer() {
        return (SymbolLayer) getMap().getLayer(BRTVectorTiledMapLayersManager.LAYER_FACILITY);
    }

    /**
     * 地图Logo，用户控制地图Logo的显隐。可参考View.GONE
     */
    public void setLogoVisible(int visible) {
        // Hiding the logo also clears its drawable, and showing it sets the drawable again.
        if (logoView != null) {
            logoView.setVisibility(visible);
            if (visible != View.VISIBLE) {
                logoView.setImageDrawable(null);
            } else {
                logoView.setImageResource(com.zalvania.map3d.R.drawable.zs_logo);
            }
        }
    }

    /**
     * Logo当前显隐
     */
    public int getLogoVisible() {
        // Returns -1 when the logo view was not found during construction.
        if (logoView != null) {
            return logoView.getVisibility();
        } else {
            return -1;
        }
    }

    public CompassView getCompassView() {
        return compassView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the handler stops the route arrow loop and drops any loader or map-ready work
        // that has not run yet.
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);

        BRTBuilding building = getBuilding();
        if (building != null) {
            try {
                // Statistics errors are swallowed, so detaching always completes.
                if (BRTStatistic.enableStatistic) {
                    //上传地图统计结果
                    BRTStatistic.stastisticMapLoadTimes(building.getBuildingID());
                    BRTStatistic.uploadTodayStatistic();

                    BRTStatistic.resetPersonID();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only after initMapSource has finished for the current request; unload resets it.
     */
    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * 地图数据加载完成回调
     */
    public interface BRTMapDataLoadListener {
        /**
         * Called on the handler's thread after each offline result for the current building, in
         * both load modes.
         */
        void onLoadDataOfflineFinish();
    }

    /**
     * Public, so callers may change it directly; addMapDataLoadListener skips listeners that are
     * already present.
     */
    public List<BRTMapDataLoadListener> mapDataLoadListenerList = new LinkedList<>();

    public void addMapDataLoadListener(BRTMapDataLoadListener listener) {
        if (!mapDataLoadListenerList.contains(listener)) mapDataLoadListenerList.add(listener);
    }

    public void removeMapDataLoadListener(BRTMapDataLoadListener listener) {
        mapDataLoadListenerList.remove(listener);
    }
}
