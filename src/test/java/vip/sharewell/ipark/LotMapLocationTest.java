/*
 * Tests indoor positioning on the parking map screen. `setUp` writes the building and a beacon
 * database, turns Bluetooth on and registers a rotation-vector sensor. `open` builds the screen
 * through `LotMapLoadTest.open` and hands it the building. `round` sends one scan of all three
 * beacons and advances the looper a second so the position is computed. The tests check that the
 * marker follows the strongest beacons on their floor, the heading derived from rotation, clearing
 * of the location after 15 seconds without a position, and tap-set location in custom mode.
 */
package vip.sharewell.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zalvania.locationengine.ble.Beacons;
import com.zalvania.map.map3d.BRTMapViewTest;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import vip.sharewell.ipark.entity.ParkingParams;

/**
 * Job 16 through LotMapActivity, behind the licence check: beacons on B1 and F1 of the test
 * building; with customLocation a tap is the location, and it stays (and job 15's tap selects a
 * parking space).
 */
@RunWith(RobolectricTestRunner.class)
public class LotMapLocationTest {
    /**
     * Building origin; every beacon and tap coordinate below is an offset added to it.
     */
    private static final double X0 = TestBuilding.X0, Y0 = TestBuilding.Y0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LotMapActivity activity;
    private Sensor rotation;

    @Before
    public void setUp() throws Exception {
        TestBuilding.write(tmp.getRoot());
        // Each array is major, minor, x, y, floor: minors 1 and 2 sit on floor -1, 40 apart along
        // x, and minor 3 is above minor 1 on floor 1.
        Beacons.writeDb(TestBuilding.BID, new double[]{1, 1, X0 + 10, Y0 + 30, -1},
                new double[]{1, 2, X0 + 50, Y0 + 30, -1}, new double[]{1, 3, X0 + 10, Y0 + 30, 1});
        // Bluetooth is reported as on, so beacon scanning can proceed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A rotation-vector sensor is added so the screen can find one to listen to, and the
        // heading test later sends its events to this same instance.
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager()).addSensor(rotation);
    }

    /** Opens the screen and hands it the building behind the licence check. */
    private void open(boolean customLocation) throws Exception {
        ParkingParams params = new ParkingParams();
        params.setCustomLocation(customLocation);
        activity = LotMapLoadTest.open(params);
        // Idling before `handTo` lets the screen's posted start-up work run first, as in
        // `LotMapLoadTest`.
        ShadowLooper.idleMainLooper();
        TestBuilding.handTo(activity.getMapView(), TestBuilding.BID, "key");
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Device addresses end in the minor; beacon 3 on floor 1 is always sent at -90, weaker than
     * the others, so floor -1 wins. One second of looper time lets a positioning round run.
     */
    private static void round(int rssi1, int rssi2) {
        Beacons.send("00:11:22:33:44:01", null, 1, 1, rssi1);
        Beacons.send("00:11:22:33:44:02", null, 1, 2, rssi2);
        Beacons.send("00:11:22:33:44:03", null, 1, 3, -90);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void markerFollowsBeaconsOnTheirFloorAndHeading() throws Exception {
        open(false);
        // Beacon 1 at X0+10 is stronger (-55 against -70), so the position falls west of the
        // midpoint X0+30 and the map switches to floor -1.
        round(-55, -70);
        BRTLocalPoint first = activity.getLastLocation();
        assertEquals(-1, first.getFloor());
        assertEquals(-1, activity.getCurrentFloor().getFloorNumber());
        assertTrue(first.getX() < X0 + 30);
        assertEquals(-1, activity.getMapView().getLocation().getFloorNumber());

        // The stronger signal moves to beacon 2 at X0+50; the position is checked only after two
        // such rounds.
        round(-70, -55);
        round(-70, -55);
        BRTLocalPoint moved = activity.getLastLocation();
        assertEquals(-1, moved.getFloor());
        assertTrue(moved.getX() > X0 + 30);
        // The map view's point matches the reported location to within 0.01.
        assertEquals(moved.getX(), activity.getMapView().getLocalPoint().getX(), 0.01);

        // 设备朝东（绕 z 轴 -90 度），建筑指北角为 0
        float s = (float) Math.sin(Math.toRadians(-45)), c = (float) Math.cos(Math.toRadians(-45));
        // Rotation-vector values are the quaternion x, y, z, w; for -90° about z, the z part is
        // sin(-45°) ≈ -0.707 and w is cos(-45°) ≈ 0.707, which the screen must report as a heading
        // of 90 ± 0.5.
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0, 0, s, c}).build());
        assertEquals(90, activity.getLastDeviceHeading(), 0.5);
    }

    @Test
    public void aFixLostFor15sShowsTheToastAndClearsTheLocation() throws Exception {
        open(false);
        round(-55, -70);
        // 超时检测比较的是挂钟时间（Calendar），Robolectric 的 looper 时钟推不动它：真等 15 秒
        Thread.sleep(15000);
        // Even with wall time already past 15 s, the toast must still be absent after 14 s of
        // looper time and present after 2 more.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertNotEquals("无法获取到室内位置信息！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("无法获取到室内位置信息！", ShadowToast.getTextOfLatestToast());
        // Losing the position also sets the last location back to null.
        assertNull(activity.getLastLocation());
    }

    @Test
    public void customLocationMakesATapTheLocationThenATapOnAParkingSpaceTheEnd() throws Exception {
        open(true);
        // One second of looper time lets the screen settle before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // In custom mode a tap becomes the location, on the current floor 1.
        BRTMapViewTest.tap(activity.getMapView(), X0 + 5, Y0 + 5);
        assertEquals(X0 + 5, activity.getLastLocation().getX(), 0.01);
        assertEquals(1, activity.getLastLocation().getFloor());
        // After 16 s of looper time the tapped location is unchanged and no parking space has been
        // chosen yet.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(X0 + 5, activity.getLastLocation().getX(), 0.01);
        assertNull(activity.getParkingPoi());
        // 已定位，进入选择终点：点中停车位即选为终点
        BRTMapViewTest.tap(activity.getMapView(), TestBuilding.PARK_X, TestBuilding.PARK_Y);
        assertEquals("P-001", activity.getParkingPoi().getName());
    }
}
