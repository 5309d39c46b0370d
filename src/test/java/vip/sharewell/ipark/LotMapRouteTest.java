/*
 * Tests route planning and guidance on the parking map screen. `setUp` writes the building, adds a
 * floor-1 route network N1→N2→N3 in both the newer and V1 link tables, and places four beacons.
 * `open` chooses the navigation mode and the route-data version the building reports. `fix` sends
 * one strong beacon so the position sits on it. `requestRouteFromTarget` presses OK on the target
 * panel and cross-checks the solved route against the map's drawn route source. The tests cover
 * driving and walking routes, V2 data refusing multiple routes, and spoken hints, replanning and
 * arrival.
 */
package vip.sharewell.ipark;

import android.bluetooth.BluetoothAdapter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.zalvania.locationengine.ble.Beacons;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.mapsdk.RouteTables;
import com.zalvania.mapsdk.TestBuilding;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import vip.sharewell.ipark.entity.ParkingParams;
import vip.sharewell.ipark.fragment.ParkingNavigateHintFragment;
import vip.sharewell.ipark.fragment.ParkingRouteControlFragment;
import vip.sharewell.ipark.fragment.ParkingTargetControlFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 18 through LotMapActivity, behind the licence check: a route network on F1 from
 * (30, 5) east to (70, 5), then north to the parking space P-001 at (70, 20) (metres from X0/Y0).
 */
@RunWith(RobolectricTestRunner.class)
public class LotMapRouteTest {
    /**
     * Building origin; every node and beacon coordinate is an offset from it.
     */
    private static final double X0 = TestBuilding.X0, Y0 = TestBuilding.Y0;
    /** Beacon minors: at the start, on the route, off the route, next to the end. */
    private static final int START = 1, ON_ROUTE = 2, OFF_ROUTE = 3, NEAR_END = 4;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LotMapActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBuilding.write(tmp.getRoot());
        SQLiteDatabase db = TestBuilding.openMapDb();
        // The network is 40 east from (30, 5) to (70, 5), then 15 north to (70, 20), giving about
        // 55 in total; `linkV1` adds the same two links in the older table format.
        new RouteTables(db).node("N1", X0 + 30, Y0 + 5, 1).node("N2", X0 + 70, Y0 + 5, 1).node("N3", X0 + 70, Y0 + 20, 1)
                .link("N1", "N2").link("N2", "N3").linkV1(1, 1, 2).linkV1(2, 2, 3);
        // The database is closed before the screen opens, so it reads the finished tables.
        db.close();
        // Every beacon is on floor 1: START is at N1, ON_ROUTE halfway along the first leg,
        // OFF_ROUTE 45 north of the start, and NEAR_END 2 short of N3.
        Beacons.writeDb(TestBuilding.BID, new double[]{1, START, X0 + 30, Y0 + 5, 1}, new double[]{1, ON_ROUTE, X0 + 50, Y0 + 5, 1},
                new double[]{1, OFF_ROUTE, X0 + 30, Y0 + 50, 1}, new double[]{1, NEAR_END, X0 + 70, Y0 + 18, 1});
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Opens the screen, hands it the building behind the licence check and waits for the wait-location state. */
    private void open(int navMode, String routeVersion) throws Exception {
        ParkingParams params = new ParkingParams();
        params.setNavMode(navMode);
        activity = LotMapLoadTest.open(params);
        ShadowLooper.idleMainLooper();
        // "V3" data is expected to plan driving routes, while "V2" refuses them and serves walking
        // only; a second of looper time lets the screen reach its wait-for-location state.
        TestBuilding.handTo(activity.getMapView(), TestBuilding.BID, "key").setRouteVersion(routeVersion);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** One location round with a single beacon heard: the fix is that beacon's place. */
    private void fix(int minor) {
        // The address suffix is the single-digit minor, which covers minors 1–4; at -50 with no
        // other beacon heard, the position lands on that beacon.
        Beacons.send("00:11:22:33:44:0" + minor, null, 1, minor, -50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private Fragment fragment(int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** What was spoken through the Baidu TTS stand-in, in order. */
    public static List<String> spoken() {
        // Each log message under the TTS tag is one spoken text, in order, so tests use `contains`
        // to check that a phrase was spoken.
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpeechSynthesizer.TAG)) texts.add(item.msg);
        return texts;
    }

    /** Route state after OK on the target panel: the solved route, as the map view draws it. */
    private BRTRouteResult requestRouteFromTarget() throws Exception {
        ((ParkingTargetControlFragment) fragment(R.id.content_bottom)).btnOK.performClick();
        // After OK the bottom container must hold the route panel; the private `routeSource` is
        // read by reflection so its feature count can be matched against the route parts, or
        // against zero when no route was solved.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment(R.id.content_bottom) instanceof ParkingRouteControlFragment);
        Field field = BRTMapView.class.getDeclaredField("routeSource");
        field.setAccessible(true);
        BRTRouteResult result = activity.getRouteResult();
        assertEquals(result == null ? 0 : result.getAllRouteParts().size(),
                ((GeoJsonSource) field.get(activity.getMapView())).querySourceFeatures(null).size());
        return result;
    }

    @Test
    public void firstFixGoesToTargetThenDrivingAndWalkingRoutes() throws Exception {
        open(ParkingParams.NAV_MODE_CAR, "V3");
        fix(START);
        ParkingTargetControlFragment target = (ParkingTargetControlFragment) fragment(R.id.content_bottom);
        assertEquals("P-001", activity.getParkingPoi().getName());
        // The first position selects P-001 automatically, and the target panel shows its name.
        assertEquals("P-001", target.tvInfo.getText().toString());

        BRTRouteResult driving = requestRouteFromTarget();
        // About 55 long, matching the 40 + 15 legs, within 2.
        assertEquals(55, driving.length, 2);

        // walking: change the end (back to the target panel) and route again
        activity.findViewById(R.id.tv_move_mode).performClick();
        ((ParkingRouteControlFragment) fragment(R.id.content_bottom)).tvChange.performClick();
        // Toggling the move mode and pressing change returns to the target panel so a walking
        // route can be requested.
        ShadowLooper.idleMainLooper();
        assertSame(target, fragment(R.id.content_bottom)); // the target state is kept, not made anew
        BRTRouteResult walking = requestRouteFromTarget();
        // Walking yields a new route object, though it runs over the same path and length.
        assertNotSame(driving, walking);
        assertEquals(55, walking.length, 2);
    }

    @Test
    public void v1RouteDataServesWalkingOnly() throws Exception {
        open(ParkingParams.NAV_MODE_CAR, "V2");
        fix(START);
        // With V2 data a driving request solves no route and shows the toast; after switching to
        // walking, the same data gives the 55-long route.
        assertNull(requestRouteFromTarget());
        assertEquals("multiple route not support！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_move_mode).performClick();
        ((ParkingRouteControlFragment) fragment(R.id.content_bottom)).tvChange.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(55, requestRouteFromTarget().length, 2);
    }

    @Test
    public void navigationHintsReplanAndArrival() throws Exception {
        open(ParkingParams.NAV_MODE_CAR, "V3");
        fix(START);
        requestRouteFromTarget();
        ((ParkingRouteControlFragment) fragment(R.id.content_bottom)).btnOK.performClick();
        // Pressing OK on the route panel starts guidance, with the hint panel placed in the top
        // container.
        ShadowLooper.idleMainLooper();
        ParkingNavigateHintFragment hint = (ParkingNavigateHintFragment) fragment(R.id.content_top);
        assertTrue(spoken().contains("开始导航"));

        fix(ON_ROUTE);
        // At the on-route beacon, the hint text, the remaining-length text and the up-arrow
        // drawable are all checked, and the hint is also spoken.
        assertEquals("保持前行", hint.getTvHint().getText().toString());
        assertEquals("31米", hint.getTvRemainLength().getText().toString());
        assertEquals(R.drawable.bb_arrow_up, shadowOf(hint.getIvDirection().getDrawable()).getCreatedFromResId());
        assertTrue(spoken().contains("保持前行"));

        BRTRouteResult before = activity.getRouteResult();
        fix(OFF_ROUTE);
        assertTrue(spoken().contains("已偏航，请沿路线方向前进！"));
        assertNotNull(activity.getRouteResult());
        // A position 45 off the route triggers a replan, so a new route object replaces the old
        // one.
        assertNotSame(before, activity.getRouteResult());

        fix(NEAR_END);
        assertTrue(spoken().contains("到达终点附近, 本次导航结束！"));
        // Arrival is spoken, and after 4 more seconds of looper time the screen closes itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
