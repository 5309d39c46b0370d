/*
 * Hosts an indoor parking map that finds a parking POI, tracks the user's position and hands map,
 * location, beacon and route events to whichever ParkingState is active. ParkingParams from the
 * launching intent set the target name, nav mode, distance thresholds and zoom levels. After
 * permissions are granted the map view loads offline, and mapViewDidLoad then builds the floor
 * list, search adapter, route engine and location engine in that order, since each needs the
 * loaded building. Location callbacks, route results and a 15 s expiration check all run on one
 * Handler. The states read shared values such as the last location and end point back through the
 * public getters.
 */
package vip.sharewell.ipark;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTSearchAdapter;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.vividsolutions.jts.geom.Coordinate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vip.sharewell.ipark.adapter.FloorAdapter;
import vip.sharewell.ipark.adapter.FloorViewHolder;
import vip.sharewell.ipark.entity.FloorInfo;
import vip.sharewell.ipark.entity.ParkingParams;
import vip.sharewell.ipark.speech.SpeechEngine;
import vip.sharewell.ipark.state.ParkingNavigateState;
import vip.sharewell.ipark.state.ParkingRouteState;
import vip.sharewell.ipark.state.ParkingState;
import vip.sharewell.ipark.state.ParkingTargetState;
import vip.sharewell.ipark.state.ParkingWaitLocationState;
import vip.sharewell.ipark.utils.DefaultLocationManagerListener;

public class LotMapActivity extends AppCompatActivity implements View.OnClickListener, BRTMapView.BRTMapViewListener {

    /**
     * Intent extra key under which the caller passes a ParkingParams parcelable; without it
     * onCreate falls back to a default ParkingParams.
     */
    public static final String ARG_PARKING_PARAMS = "arg_parking_params";

    /**
     * Request code that onRequestPermissionsResult matches to decide whether to start the map.
     */
    private static final int BRTMAP_PERMISSION_CODE = 999;
    /**
     * Permissions checked at runtime on API 23 and above; any that are not yet granted are
     * requested together in one dialog.
     */
    private static final List<String> permissionsNeedCheck = new LinkedList<>();

    static {
        permissionsNeedCheck.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsNeedCheck.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsNeedCheck.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static final String TAG = LotMapActivity.class.getSimpleName();


    /**
     * Cache of state objects by id, filled on first use by getStateInstance, so leaving a state
     * and coming back reuses the same instance.
     */
    private Map<Integer, ParkingState> stateMap = new HashMap<>();
    /**
     * -1 means no state has been entered yet, so the first setState call with any real id is never
     * skipped as a duplicate.
     */
    private int activeStateId = -1;
    private ParkingState activeState = null;

    private BRTMapView mapView;
    private RecyclerView floorListView;
    private FloorAdapter floorAdapter;
    private BRTLocationManager locationManager;

    private BRTMapRouteManager routeManager;

    /**
     * Most recent position; null until the first fix and reset to null when the expiration check
     * finds updates have stopped, which makes the next setLocation recenter the camera again.
     */
    private BRTLocalPoint lastLocation;
    private long lastLocationTimeMillis = 0;
    /**
     * A fix older than this many milliseconds counts as lost; for example, with the last update at
     * time 0, a check at 15000 gives 15000 - 0 >= 15000 and clears the location.
     */
    private long locationExpirationMillis = 15000;

    private BRTPoint startPoint;
    private BRTPoint endPoint;
    private Toast mToast;
    private BRTSearchAdapter searchAdapter = null;
    private String parkingPoiName = null;
    private BRTPoi parkingPoi = null;

    /**
     * Chooses which location callback is used (CAR takes the immediate fix, WALK the regular one)
     * and which requestRoute overload is called; the mode button swaps it.
     */
    private int navMode = ParkingParams.NAV_MODE_CAR;
    private float forwardDistanceDriving = 8;
    private float forwardDistanceWalking = 0;
    private float distanceToEndDriving = 4;
    private float distanceToEndWalking = 4;
    private float forwardDistanceSpeakDriving = 8;
    private float forwardDistanceSpeakWalking = 3;
    private float distanceToReplanRoute = 13.5f;
    /**
     * Zero means no zoom given: mapViewDidLoad only applies zoomLevelDefault when it is above 0.
     */
    private float zoomLevelDefault = 0.0f, zoomLevelNavigation = 0.0f;

    /**
     * Created on the main thread, so every Runnable posted here, including the location and route
     * callbacks, runs on the UI thread.
     */
    private Handler handler = new Handler();

    protected ParkingParams parkingParams;
    private SpeechEngine speechEngine = null;

    /**
     * When set, a tap on the map is fed to the active state as a location fix, so navigation can
     * be driven without real positioning.
     */
    private boolean isSimLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The threshold setters below overwrite the field defaults with whatever ParkingParams
        // holds, so the defaults above only matter if those values match them.
        parkingParams = getIntent().getParcelableExtra(ARG_PARKING_PARAMS);
        if (parkingParams == null) {
            parkingParams = new ParkingParams();
        }
        parkingPoiName = parkingParams.getTargetPoiName();
        // Trimmed so that surrounding spaces in the target name do not make the name search in
        // queryParkingPoi miss.
        if (parkingPoiName != null)
            parkingPoiName = parkingPoiName.trim();
        isSimLocation = parkingParams.isCustomLocation(); // 是否模拟器位置

        navMode = parkingParams.getNavMode();

        setForwardDistanceDriving(parkingParams.getForwardDistanceDriving());
        setForwardDistanceWalking(parkingParams.getForwardDistanceWalking());
        setForwardDistanceSpeakDriving(parkingParams.getForwardDistanceSpeakDriving());
        setForwardDistanceSpeakWalking(parkingParams.getForwardDistanceSpeakWalking());
        setDistanceToEndDriving(parkingParams.getDistanceToEndDriving());
        setDistanceToEndWalking(parkingParams.getDistanceToEndWalking());
        setDistanceToReplanRoute(parkingParams.getDistanceToReplanRoute());
        setZoomLevelDefault(parkingParams.getZoomLevelDefault());
        setZoomLevelNavigation(parkingParams.getZoomLevelNavigation());

        //初始化地图引擎
        BRTMapEnvironment.initMapEnvironment(this);
        setContentView(R.layout.bb_activity_lot_map);
        floorListView = findViewById(R.id.rv_floors);
        floorListView.setLayoutManager(new LinearLayoutManager(this));
        floorAdapter = new FloorAdapter(this, new ArrayList<FloorInfo>());
        floorAdapter.setOnClickListener(floorOnClickListener);
        floorListView.setAdapter(floorAdapter);

        findViewById(R.id.iv_location).setOnClickListener(this);
        findViewById(R.id.iv_exit).setOnClickListener(this);
        tvMoveMode = findViewById(R.id.tv_move_mode);
        tvMoveMode.setOnClickListener(this);
        // tvMoveMode must be found before this call, since updateMoveModeView writes to it
        // directly.
        updateMoveModeView();

        mapView = findViewById(R.id.mapView);
        // The map view lifecycle calls below must be forwarded from the activity; onCreate has to
        // reach it before init.
        mapView.onCreate(savedInstanceState);
        mapView.addMapListener(this);
        mapView.setLogoVisible(View.GONE);

        // checkNeedPermission returns true when it had to ask for permissions; in that case
        // initMapView waits for onRequestPermissionsResult instead of running now.
        if (!checkNeedPermission()) initMapView();
    }

    public void setTopFragment(Fragment fragment) {
        setFragment(R.id.content_top, fragment);
    }

    public void setBottomFragment(Fragment fragment) {
        setFragment(R.id.content_bottom, fragment);
    }

    /**
     * Shows fragment in the given container; passing the fragment already shown does nothing, and
     * passing null removes whatever is there.
     */
    public void setFragment(int containerId, Fragment fragment) {
        Fragment fragmentCur = getSupportFragmentManager().findFragmentById(containerId);
        if (fragmentCur == fragment) return;
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        } else if (fragmentCur != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentCur).commit();
        }
    }

    /**
     * Switches the active state, calling exit on the old one before enter on the new one; asking
     * for the current id is a no-op, and an unknown id leaves no active state while still
     * recording that id.
     */
    public void setState(int stateId) {
        if (activeStateId == stateId) return;
        if (activeState != null) activeState.exit();
        activeStateId = stateId;
        activeState = getStateInstance(stateId);
        if (activeState != null) activeState.enter(this);
    }

    /**
     * Returns the cached state for stateId or builds one for the four known ids; unknown ids yield
     * null and are not cached.
     */
    private ParkingState getStateInstance(int stateId) {
        ParkingState state = stateMap.get(stateId);
        if (state == null) {
            switch (stateId) {
                case ParkingState.PARKING_STATE_TARGET:
                    state = new ParkingTargetState();
                    break;
                case ParkingState.PARKING_STATE_ROUTE:
                    state = new ParkingRouteState();
                    break;
                case ParkingState.PARKING_STATE_NAVIGATION:
                    state = new ParkingNavigateState();
                    break;
                case ParkingState.PARKING_STATE_WAIT_LOCATION:
                    state = new ParkingWaitLocationState();
                    break;
            }
            if (state != null) stateMap.put(stateId, state);
        }
        return state;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.iv_location:
                // The location button leaves the reaction to the active state, which may call
                // focusLocation.
                if (activeState != null) activeState.onFocusLocation();
                break;
            case R.id.tv_move_mode:
                // Toggles between walk and car; any mode other than WALK, including CAR, becomes
                // WALK only if it was WALK before, so CAR turns into WALK and WALK into CAR.
                navMode = navMode == ParkingParams.NAV_MODE_WALK ? ParkingParams.NAV_MODE_CAR : ParkingParams.NAV_MODE_WALK;
                updateMoveModeView();
                break;
        }
    }

    private TextView tvMoveMode;

    private void updateMoveModeView() {
        tvMoveMode.setText(navMode == ParkingParams.NAV_MODE_CAR ? "车行" : "人行");
    }

    /**
     * Selects the tapped row in the floor list and switches the map to that floor;
     * onFinishLoadingFloor later selects the row again by floor number once the floor has loaded.
     */
    private FloorAdapter.OnClickListener floorOnClickListener = new FloorAdapter.OnClickListener() {
        @Override
        public void onClick(FloorViewHolder vh) {
            floorAdapter.selectFloor(vh.getAdapterPosition());
            FloorInfo info = floorAdapter.getSelectFloor();
            if (info != null)
                mapView.setFloor(info.getInfo());
        }
    };

    /**
     * Loads the building offline with the id and key from ParkingParams; mapViewDidLoad is called
     * when loading ends, and the speech engine is created here so speak() stays silent until then.
     */
    private void initMapView() {
        mapView.init(parkingParams.getBuildingId(), parkingParams.getAppkey(), BRTMapView.MAP_LOAD_MODE_OFFLINE);
        speechEngine = SpeechEngine.create(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Positioning relies on ranged beacons, so Bluetooth is switched on when the device has an
        // adapter and it is off.
        if (BluetoothAdapter.getDefaultAdapter() != null
                && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates and drops every pending Runnable, including the delayed
        // WAIT_LOCATION switch and the expiration check, so none of them touch the map after it is
        // destroyed.
        stopLocation();
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        if (speechEngine != null)
            speechEngine.close();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public BRTMapView getMapView() {
        return mapView;
    }

    /**
     * Runs once the building has loaded; on error it only shows the message and returns, so no
     * state, route engine or location engine is ever created.
     */
    @Override
    public void mapViewDidLoad(BRTMapView view, Error error) {
        if (error != null) {
            showToast(error.getMessage());
            return;
        }

        view.getMap().addOnCameraMoveListener(new MapboxMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                Log.d(TAG, "zoom: " + LotMapActivity.this.mapView.getMap().getCameraPosition().zoom);
            }
        });

        mapView.setLocationImage(BitmapFactory.decodeResource(getResources(), R.drawable.bb_location_arrow2));
        mapView.setRouteEndSymbol(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_parking));

        List<FloorInfo> floorInfos = new ArrayList<>();
        for (BRTFloorInfo info : mapView.getFloorList())
            floorInfos.add(new FloorInfo(info));
        floorAdapter.setFloors(floorInfos);
        // Starts on the first floor in the list, which assumes the building has at least one
        // floor.
        mapView.setFloor(mapView.getFloorList().get(0));

        if (zoomLevelDefault > 0)
            mapView.setZoom(zoomLevelDefault);

        // The search adapter must exist before queryParkingPoi runs; it is created here before the
        // location engine starts, so location callbacks can query it.
        searchAdapter = new BRTSearchAdapter(mapView.getBuilding().getBuildingID());
        BRTPoi poi = queryParkingPoi();
        // Looks for the parking POI right away, but at this point there is no location yet, so
        // only the name search can succeed; the location callbacks retry while parkingPoi is null.
        if (poi != null) setParkingEndPoi(poi);

        // 延迟一段时间再进入等待定位状态
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(ParkingState.PARKING_STATE_WAIT_LOCATION);
            }
        }, 1000);

        // init route engine
        initRouteEngine();
        // init location engine
        initLocationEngine();
        startLocation();
    }

    @Override
    public void onFinishLoadingFloor(BRTMapView view, BRTFloorInfo floorInfo) {
        // Floor loads can finish after the activity is gone, so the callback returns without
        // touching views in that case.
        if (isDestroyed()) return;
        floorAdapter.selectFloorByNumber(floorInfo.getFloorNumber());
        // Raises the map's zoom ceiling to 22 each time a floor finishes loading.
        mapView.getMap().setMaxZoomPreference(22);
    }

    public BRTFloorInfo getCurrentFloor() {
        return mapView.getCurrentFloor();
    }

    @Override
    public void onClickAtPoint(final BRTMapView mapView, final BRTPoint point) {
        if (activeState != null) {
            if (isSimLocation)
                // 模拟器位置，通过点击地图模拟定位
                activeState.didUpdateLocation(null, BRTConvert.toLocalPoint(point));
            activeState.onClickAtPoint(mapView, point);
        }
    }

    @Override
    public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) {
        if (activeState != null)
            activeState.onPoiSelected(mapView, poiList);
    }

    /**
     * Stores the POI and uses its point as the route end on the map and in endPoint; null clears
     * both, and the highlight is updated either way.
     */
    public void setParkingEndPoi(BRTPoi poi) {
        parkingPoi = poi;
        if (parkingPoi != null) {
            mapView.setRouteEnd(parkingPoi.getPoint());
            endPoint = parkingPoi.getPoint();
        } else {
            mapView.setRouteEnd(null);
            endPoint = null;
        }
        mapView.highlightPoi(parkingPoi);
    }

    public void setRouteEnd(BRTPoint point) {
        mapView.setRouteEnd(point);
        endPoint = point;
    }

    /**
     * 初始化定位引擎相关参数
     */
    private void initLocationEngine() {
        locationManager = new BRTLocationManager(this,
                parkingParams.getBuildingId(),
                parkingParams.getAppkey());
        locationManager.addLocationEngineListener(locationManagerListener);

        locationManager.setLimitBeaconNumber(true);
        locationManager.setMaxBeaconNumberForProcessing(5);
        // Beacon input is limited to at most 5 beacons for processing and to those whose RSSI
        // passes -80.
        locationManager.setRssiThreshold(-80);
        // Gives the engine the building's initial angle, the same angle subtracted from device
        // headings below.
        locationManager.setInitAngle(mapView.getBuilding().getInitAngle());
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (locationManager != null)
            locationManager.startUpdateLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (locationManager != null)
            locationManager.stopUpdateLocation();
    }

    /**
     * Recenters the camera on lastLocation, first switching the map floor if the fix is on another
     * floor; bearing, tilt and zoom are copied from the current camera so only the target moves.
     */
    public void focusLocation() {
        if (isDestroyed()) return;
        if (lastLocation == null) {
            showToast("未获取到你的位置信息！");
        } else {
            MapboxMap map = mapView.getMap();
            CameraPosition cameraPosition = map.getCameraPosition();
            if (mapView.getCurrentFloor().getFloorNumber() != lastLocation.getFloor()) {
                mapView.setFloorByNumber(lastLocation.getFloor());
            }
            LatLng target = BRTConvert.toLatLng(lastLocation.getX(), lastLocation.getY());
            map.setCameraPosition(new CameraPosition.Builder()
                    .target(target)
                    .bearing(cameraPosition.bearing)
                    .tilt(cameraPosition.tilt)
                    .zoom(cameraPosition.zoom)
                    .build());
        }
    }

    /**
     * Listener that routes engine callbacks to the active state; each location fix also retries
     * the parking POI lookup while none is set, stamps the time and restarts the expiration check.
     */
    private DefaultLocationManagerListener locationManagerListener = new DefaultLocationManagerListener() {
        @Override
        public void didUpdateImmediateLocation(final BRTLocationManager manager,
                                               final BRTLocalPoint location) {
            // Immediate fixes are posted to the handler so state and map updates run on the UI
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) return;
                    // The immediate fix is used only in car mode; walk mode takes the regular fix
                    // in didUpdateLocation instead.
                    if (getNavMode() == ParkingParams.NAV_MODE_WALK) return;
                    if (activeState != null) activeState.didUpdateLocation(manager, location);
                    if (parkingPoi == null) {
                        BRTPoi poi = queryParkingPoi();
                        if (poi != null) setParkingEndPoi(poi);
                    }
                    lastLocationTimeMillis = Calendar.getInstance().getTimeInMillis();
                    // 启动定位超时检测
                    startLocationExpirationCheck();
                }
            });
        }

        @Override
        public void didUpdateLocation(BRTLocationManager manager, final BRTLocalPoint location) {
            super.didUpdateLocation(manager, location);
            if (isDestroyed()) return;
            // Mirrors the immediate callback for walk mode, but runs inline without posting to the
            // handler.
            if (getNavMode() == ParkingParams.NAV_MODE_CAR) return;
            if (activeState != null) activeState.didUpdateLocation(manager, location);
            if (parkingPoi == null) {
                BRTPoi poi = queryParkingPoi();
                if (poi != null) setParkingEndPoi(poi);
            }
            lastLocationTimeMillis = Calendar.getInstance().getTimeInMillis();
            // 启动定位超时检测
            startLocationExpirationCheck();
        }

        @Override
        public void didUpdateDeviceHeading(BRTLocationManager manager, double heading) {
            super.didUpdateDeviceHeading(manager, heading);
            // Heading is made relative to the building's initial angle; for example a heading of
            // 100 with an initial angle of 30 gives 70, which is both applied to the map and kept
            // for getLastDeviceHeading.
            mapView.processDeviceRotation(heading - mapView.getBuilding().getInitAngle());
            lastDeviceHeading = heading - mapView.getBuilding().getInitAngle();
        }

        @Override
        public void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beacons) {
            super.didRangedLocationBeacons(manager, beacons);
            if (activeState != null) activeState.didRangedLocationBeacons(manager, beacons);
        }
    };

    private double lastDeviceHeading = 0;

    /**
     * Draws the user's marker and the passed part of the route at the given position, or clears
     * both for null; the camera recenters only when the previous location was null, that is on the
     * first fix or the first one after an expiration.
     */
    public void setLocation(BRTLocalPoint location) {
        if (location == null) {
            mapView.setLocation(null);
            mapView.showRoutePassed(null);
        } else {
            mapView.setLocation(new BRTPoint(location.getFloor(), BRTConvert.toLatLng(location.getX(), location.getY())));
            mapView.showRoutePassed(new BRTPoint(location.getFloor(), BRTConvert.toLatLng(location.getX(), location.getY())));
        }

        BRTLocalPoint oldLocation = lastLocation;
        lastLocation = location;
        if (oldLocation == null) {
            focusLocation();
        }
    }

    public BRTLocalPoint getLastLocation() {
        return lastLocation;
    }

    public double getLastDeviceHeading() {
        return lastDeviceHeading;
    }

    /**
     * Restarts the 15 s countdown from now; removing the pending Runnable first keeps only one
     * check queued however often fixes arrive.
     */
    private void startLocationExpirationCheck() {
        handler.removeCallbacks(locationExpirationCheckRunnable);
        handler.postDelayed(locationExpirationCheckRunnable, locationExpirationMillis);
    }

    private Runnable locationExpirationCheckRunnable = new Runnable() {
        @Override
        public void run() {
            long curr = Calendar.getInstance().getTimeInMillis();
            // Compares against the stored timestamp rather than trusting the delay alone, so a
            // check that runs only slightly late still sees the time of the latest fix.
            if ((curr - lastLocationTimeMillis) >= locationExpirationMillis) {
                if (lastLocation == null) {
                    // Different messages separate never having had a fix from losing one that
                    // existed.
                    showToast("获取位置信息超时！");
                } else {
                    showToast("无法获取到室内位置信息！");
                    // 清除原定位信息
                    lastLocation = null;
                }
                mapView.setLocation(null);
            }
        }
    };

    public BRTPoint getEndPoint() {
        return endPoint;
    }

    public BRTPoint getStartPoint() {
        return startPoint;
    }

    public BRTRouteResult getRouteResult() {
        return mapView.getRouteResult();
    }

    public void clearRouteResult() {
        mapView.setRouteResult(null);
    }

    /**
     * Results arrive through the handler, and the map receives the route before the active state
     * is told, so the state can read it back through getRouteResult.
     */
    private BRTMapRouteManager.BRTRouteManagerListener routeManagerListener = new BRTMapRouteManager.BRTRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(final BRTMapRouteManager routeManager, final BRTRouteResult routeResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed()) return;
                    mapView.setRouteResult(routeResult);
                    if (activeState != null)
                        activeState.didSolveRouteWithResult(routeManager, routeResult);
                }
            });
        }

        @Override
        public void didFailSolveRouteWithError(BRTMapRouteManager routeManager, final BRTMapRouteManager.BRTRouteException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(e.getMessage());
                }
            });
        }
    };

    private void initRouteEngine() {
        // Built from the loaded building and its floor list, so this must run after mapViewDidLoad
        // has them.
        routeManager = new BRTMapRouteManager(mapView.getBuilding(), parkingParams.getAppkey(), mapView.getFloorList(), false);
        routeManager.addRouteManagerListener(routeManagerListener);
    }

    /**
     * Clears the drawn route first, so any early return below leaves no old route on screen; needs
     * both a location and an end point, and builds the start from lastLocation.
     */
    public void requestRoute() {
        if (isDestroyed()) return;
        mapView.setRouteResult(null);
        if (lastLocation == null) return;
        if (endPoint == null) return;
        startPoint = new BRTPoint(lastLocation.getFloor(),
                BRTConvert.toLatLng(lastLocation.getX(), lastLocation.getY()));
        mapView.setRouteStart(startPoint);
        if (routeManager == null) return;
        // Car mode uses the longer overload with extra arguments, while walk mode uses the plain
        // start-to-end request.
        if (navMode == ParkingParams.NAV_MODE_CAR)
            routeManager.requestRoute(startPoint, endPoint, null, false, true, null);
        else
            routeManager.requestRoute(startPoint, endPoint);
    }

    /**
     * Reuses one Toast so a new message replaces the one on screen instead of queueing behind it.
     */
    public void showToast(String msg) {
        if (mToast != null) {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * check所需要的所有权限信息
     */
    private boolean checkNeedPermission() {
        // Runtime permissions exist only from API 23, so older versions report nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissionList =
                    new LinkedList<>();
            for (String permissionRequest : permissionsNeedCheck) {
                if (ActivityCompat.checkSelfPermission(LotMapActivity.this, permissionRequest) !=
                        PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionList.add(permissionRequest);
                }
            }

            if (!needRequestPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(LotMapActivity.this, needRequestPermissionList.toArray(new String[0]), BRTMAP_PERMISSION_CODE);
                // True means a request is pending and map start-up must wait for the result
                // callback.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BRTMAP_PERMISSION_CODE:
                boolean hasAllGranted = true;
                // Any single denial blocks the map; an empty result array leaves hasAllGranted
                // true, so initMapView runs in that case.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        hasAllGranted = false;
                        break;
                    }
                }
                if (!hasAllGranted) {
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动前往设置开启", Toast.LENGTH_SHORT).show();
                } else {
                    initMapView();
                }
                break;
        }
    }


    /**
     * Read by the location listener on every fix, so the mode button takes effect from the next
     * fix.
     */
    public int getNavMode() {
        return navMode;
    }

    public float getForwardDistanceDriving() {
        return forwardDistanceDriving;
    }

    public void setForwardDistanceDriving(float forwardDistanceDriving) {
        this.forwardDistanceDriving = forwardDistanceDriving;
    }

    public float getForwardDistanceWalking() {
        return forwardDistanceWalking;
    }

    public void setForwardDistanceWalking(float forwardDistanceWalking) {
        this.forwardDistanceWalking = forwardDistanceWalking;
    }

    public float getDistanceToEndDriving() {
        return distanceToEndDriving;
    }

    public void setDistanceToEndDriving(float distanceToEndDriving) {
        this.distanceToEndDriving = distanceToEndDriving;
    }

    public float getDistanceToEndWalking() {
        return distanceToEndWalking;
    }

    public void setDistanceToEndWalking(float distanceToEndWalking) {
        this.distanceToEndWalking = distanceToEndWalking;
    }

    public float getForwardDistanceSpeakDriving() {
        return forwardDistanceSpeakDriving;
    }

    public void setForwardDistanceSpeakDriving(float forwardDistanceSpeakDriving) {
        this.forwardDistanceSpeakDriving = forwardDistanceSpeakDriving;
    }

    public float getForwardDistanceSpeakWalking() {
        return forwardDistanceSpeakWalking;
    }

    public void setForwardDistanceSpeakWalking(float forwardDistanceSpeakWalking) {
        this.forwardDistanceSpeakWalking = forwardDistanceSpeakWalking;
    }

    public float getDistanceToReplanRoute() {
        return distanceToReplanRoute;
    }

    public void setDistanceToReplanRoute(float distanceToReplanRoute) {
        this.distanceToReplanRoute = distanceToReplanRoute;
    }

    public float getZoomLevelDefault() {
        return zoomLevelDefault;
    }

    public void setZoomLevelDefault(float zoomLevelDefault) {
        this.zoomLevelDefault = zoomLevelDefault;
    }

    public float getZoomLevelNavigation() {
        return zoomLevelNavigation;
    }

    public void setZoomLevelNavigation(float zoomLevelNavigation) {
        this.zoomLevelNavigation = zoomLevelNavigation;
    }

    public void speak(String content) {
        if (speechEngine != null)
            speechEngine.speak(content);
    }

    /**
     * With interrupt set, speech in progress is stopped before the new content starts; without an
     * engine both overloads do nothing.
     */
    public void speak(String content, boolean interrupt) {
        if (speechEngine != null) {
            if (interrupt) speechEngine.stop();
            speechEngine.speak(content);
        }
    }

    /**
     * Finds the parking POI in two passes: first the first name match in category 110601, then, if
     * none and a location exists, the category 110601 POI nearest to that location within radius
     * 50 on the same floor.
     */
    private BRTPoi queryParkingPoi() {
        BRTPoiEntity poiEntity = null;
        if(!TextUtils.isEmpty(parkingPoiName)) {
            for (BRTPoiEntity entity : searchAdapter.queryPoi(parkingPoiName)) {
                if (entity.getCategoryId() == 110601) {
                    poiEntity = entity;
                    break;
                }
            }
        }
        if(poiEntity == null && lastLocation != null) {
            // 从附近取得停车场位置
            double r = 50;
            Coordinate coord = new Coordinate(lastLocation.getX(), lastLocation.getY());
            double minDis = Double.MAX_VALUE;
            for(BRTPoiEntity entity : searchAdapter.queryPoiByRadius(
                    BRTConvert.toLatLng(coord.x, coord.y),
                    r,
                    lastLocation.getFloor())) {
                // Distance is measured in the plane between the POI label coordinates and the
                // location x, y; the first match always sets minDis, and later ones replace it
                // only when strictly closer.
                if (entity.getCategoryId() != 110601) continue;
                double dis = new Coordinate(entity.getLabelX(), entity.getLabelY()).distance(coord);
                if(poiEntity == null || dis < minDis) {
                    poiEntity = entity;
                    minDis = dis;
                }
            }
        }
        // Copies the search entity into a BRTPoi whose point is its label position on its floor,
        // the point setParkingEndPoi uses as the route end.
        if (poiEntity != null) {
            final BRTPoi poi = new BRTPoi();
            poi.setBuildingID(poiEntity.getBuildingId());
            poi.setCategoryId(String.valueOf(poiEntity.getCategoryId()));
            poi.setFloorNumber(poiEntity.getFloorNumber());
            poi.setLayer(poiEntity.getLayer());
            poi.setName(poiEntity.getName());
            poi.setPoiID(poiEntity.getPoiId());
            poi.setGeoID(poiEntity.getGeoId());
            poi.setPoint(new BRTPoint(poi.getFloorNumber(), BRTConvert.toLatLng(poiEntity.getLabelX(), poiEntity.getLabelY())));
            return poi;
        }
        return null;
    }

    /**
     * Null until queryParkingPoi has found a POI, which can happen at map load or on any later
     * location fix.
     */
    public BRTPoi getParkingPoi() {
        return parkingPoi;
    }
}
