/*
 * Base state for the lot map screen: it holds the activity reference set in enter and defines the
 * map, fragment, location, beacon and route callbacks a state can react to. The defaults do
 * nothing except store each location fix unchanged and focus the map on the location; subclasses
 * override what they need.
 */
package vip.sharewell.ipark.state;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapdata.BRTLocalPoint;

import java.util.List;

import vip.sharewell.ipark.LotMapActivity;

public class ParkingState {
    /**
     * Identifiers passed to the activity's setState.
     */
    public static final int PARKING_STATE_TARGET = 0;
    public static final int PARKING_STATE_ROUTE = 1;
    public static final int PARKING_STATE_NAVIGATION = 2;
    public static final int PARKING_STATE_WAIT_LOCATION = 3;

    /**
     * Set only by enter and null before it, so onFocusLocation and didUpdateLocation need enter to
     * have run first.
     */
    protected LotMapActivity activity;

    public void enter(LotMapActivity activity) {
        this.activity = activity;
    }

    public void onClickAtPoint(BRTMapView view, BRTPoint point) {

    }

    public void onFragmentAttach(Context context, Fragment fragment) {

    }

    public void onFocusLocation() {
        activity.focusLocation();
    }

    public void onFragmentViewCreated(Fragment fragment, View view) {

    }

    public void onFragmentDetach(Fragment fragment) {

    }

    /**
     * Stores the fix as given; the navigation state overrides this to snap and shift it along the
     * route.
     */
    public void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint location) {
        activity.setLocation(location);
    }

    public void onPoiSelected(BRTMapView view, List<BRTPoi> poiList) {
    }

    public void exit() {
    }

    public void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beaconList) {
    }

    public void didSolveRouteWithResult(BRTMapRouteManager manager, BRTRouteResult routeResult) {

    }
}
