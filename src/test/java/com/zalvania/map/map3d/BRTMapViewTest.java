package com.zalvania.map.map3d;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vip.sharewell.ipark.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BRTMapViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private final BRTMapView.BRTMapViewListener listener = new BRTMapView.BRTMapViewListener() {
        @Override
        public void mapViewDidLoad(BRTMapView mapView, Error error) {
            if (error == null)
                events.add("loaded");
        }

        @Override
        public void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor) {
            events.add("floor " + floor.getFloorName());
        }

        @Override
        public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) {
            for (BRTPoi poi : poiList)
                events.add("poi " + poi.getName() + " on " + poi.getFloorNumber());
        }

        @Override
        public void onClickAtPoint(BRTMapView mapView, BRTPoint point) {
            events.add("click on " + point.getFloorNumber());
        }
    };

    /**
     * Behind the licence check, the map view of the parking screen's layout takes the building:
     * its floors, the rooms of the floor it shows (a tap selects the room under it, floor number
     * and all), and floors switched by name.
     */
    @Test
    public void showsTheBuildingBehindTheLicenceCheck() throws Exception {
        BRTMapView mapView = loading();
        mapView.setRouteResult(null); // no route yet, and the map still loading
        TestBuilding.handTo(mapView, TestBuilding.BID, "appkey");

        assertTrue(mapView.isInitSuccess());
        List<String> floorNames = new ArrayList<>();
        for (BRTFloorInfo floor : mapView.getFloorList())
            floorNames.add(floor.getFloorName());
        assertEquals(Arrays.asList("F1", "B1"), floorNames);

        assertTrue(mapView.setFloor("B1"));
        assertEquals(-1, mapView.getCurrentFloor().getFloorNumber());
        tap(mapView, TestBuilding.X0 + 25, TestBuilding.Y0 + 30);
        assertTrue(mapView.setFloor("F1"));
        tap(mapView, TestBuilding.X0 + 25, TestBuilding.Y0 + 30);
        assertFalse(mapView.setFloor("F9"));
        assertEquals(Arrays.asList("loaded", "floor B1", "click on -1", "poi Shop B1 on -1",
                "floor F1", "click on 1", "poi Shop F1 on 1"), events);
    }

    /** After the building is loaded a second time into the same view, a tap is still reported once. */
    @Test
    public void aReloadedBuildingReportsEachTapOnce() throws Exception {
        BRTMapView mapView = loading();
        TestBuilding.handTo(mapView, TestBuilding.BID, "appkey");
        mapView.init(TestBuilding.BID, "other", BRTMapView.MAP_LOAD_MODE_OFFLINE);
        TestBuilding.handTo(mapView, TestBuilding.BID, "other");
        assertTrue(mapView.setFloor("F1"));
        events.clear();

        tap(mapView, TestBuilding.X0 + 25, TestBuilding.Y0 + 30);
        assertEquals(Arrays.asList("click on 1", "poi Shop F1 on 1"), events);
    }

    /** The map view of the parking screen's layout, loading the test building offline. */
    private BRTMapView loading() throws Exception {
        TestBuilding.write(folder.getRoot());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.bb_activity_lot_map);
        BRTMapView mapView = activity.findViewById(R.id.mapView);
        mapView.addMapListener(listener);
        mapView.init(TestBuilding.BID, "appkey", BRTMapView.MAP_LOAD_MODE_OFFLINE);
        return mapView;
    }

    /** A finger down and up on the view at a point of the building (Web-Mercator metres). */
    public static void tap(BRTMapView mapView, double x, double y) {
        PointF pixel = mapView.getMap().getProjection().toScreenLocation(BRTConvert.toLatLng(x, y));
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pixel.x, pixel.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0));
        ShadowLooper.idleMainLooper();
    }
}
