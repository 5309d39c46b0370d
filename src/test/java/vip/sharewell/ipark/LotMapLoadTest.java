/*
 * Tests loading the parking map screen. The first test points the map environment at a local
 * `MapServer` and expects the licence refusal toast with an uninitialised map and an empty floor
 * list. The second test hands the building straight to the map view with `TestBuilding.handTo`,
 * going past the check. It then verifies the floor list, the target parking space and a floor
 * switch by tap. `open` is shared with the location and route tests.
 */
package vip.sharewell.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.MapServer;
import vip.sharewell.ipark.entity.ParkingParams;

/**
 * Jobs 14 and 15: opening the parking map ends in the licence refusal shown to the user; behind
 * the check, the building's floors fill the floor list, a tap on a floor switches the map, and the
 * parking space named in the parameters is found and highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class LotMapLoadTest {
    /**
     * Each test gets a fresh root for the building files written by `TestBuilding.write`, and the
     * folder is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the parking screen for the test building as MainActivity.navigation does, permissions granted. */
    static LotMapActivity open(ParkingParams params) {
        // Permissions are granted before the activity is built, so the screen is created as if the
        // user had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The building ID and app key are always overwritten, so callers set only the other
        // parameters.
        params.setBuildingId(TestBuilding.BID);
        params.setAppkey("key");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotMapActivity.class)
                .putExtra(LotMapActivity.ARG_PARKING_PARAMS, params);
        return Robolectric.buildActivity(LotMapActivity.class, intent).setup().get();
    }

    @Test
    public void openingTheMapEndsInTheLicenceRefusalShownToTheUser() throws Exception {
        TestBuilding.write(tmp.getRoot());
        MapServer server = new MapServer();
        // The reset and `stop` sit in `finally` so that a timed-out wait still leaves no later
        // test pointing at a stopped server.
        BRTMapEnvironment.setMapServerHost(server.getHost());
        LotMapActivity activity;
        try {
            activity = open(new ParkingParams());
            // The toast results from work on other threads, so the looper is idled repeatedly
            // until one appears; `Loopers.idleUntil` gives up after 30 seconds with "timed out".
            Loopers.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
        } finally {
            BRTMapEnvironment.setMapServerHost("");
            server.stop();
        }
        // The message is "License Invalid: " followed by the building ID that `open` set.
        assertEquals("License Invalid: " + TestBuilding.BID, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getMapView().isInitSuccess());
        // A failed init leaves the floor adapter with zero items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_floors)).getAdapter().getItemCount());
    }

    @Test
    public void behindTheCheckFloorsShowAndTheNamedParkingSpaceIsFound() throws Exception {
        TestBuilding.write(tmp.getRoot());
        ParkingParams params = new ParkingParams();
        params.setTargetPoiName("P-001");
        LotMapActivity activity = open(params);
        // One idle lets the activity's posted start-up work run before the building is handed
        // over.
        ShadowLooper.idleMainLooper();
        TestBuilding.handTo(activity.getMapView(), TestBuilding.BID, "key");
        ShadowLooper.idleMainLooper();

        RecyclerView floors = activity.findViewById(R.id.rv_floors);
        // The test building yields two floors, and floor 1 is current at first; the space named
        // "P-001" resolves to geo ID "GF1-P-001".
        assertEquals(2, floors.getAdapter().getItemCount());
        assertEquals(1, activity.getCurrentFloor().getFloorNumber());
        assertEquals("P-001", activity.getParkingPoi().getName());
        assertEquals("GF1-P-001", activity.getParkingPoi().getGeoID());

        // RecyclerView creates no child views until it is measured and laid out; an exact 200×800
        // area leaves room for both rows, so `getChildAt(1)` exists.
        floors.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        floors.layout(0, 0, 200, 800);
        // The second row is floor -1, so the list shows floor 1 first and the basement below it.
        floors.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, activity.getCurrentFloor().getFloorNumber());
    }
}
