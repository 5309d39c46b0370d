/*
 * Robolectric tests of BRTLocationManager driven by iBeacon adverts from Beacons. setUp points the
 * BLE file root at a temporary folder and enables the shadow Bluetooth adapter. Each test writes a
 * beacon database for BID, then start() builds the manager with a listener that records ranged
 * beacon lists, immediate fixes and smoothed fixes. Adverts are sent, and round() gives the main
 * looper one second to process them. The tests cover smoothing and stopping, the dropping of
 * unknown and weak beacons, the count limit, and choosing the floor by total weight.
 */
package com.zalvania.locationengine.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.zalvania.mapdata.BRTLocalPoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import vip.sharewell.ipark.utils.DefaultLocationManagerListener;

@RunWith(RobolectricTestRunner.class)
public class BRTLocationManagerTest {
    /**
     * Beacons.writeDb takes the first four characters, "0001", as the city folder of the database
     * path.
     */
    private static final String BID = "0001B001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<BRTLocalPoint> immediate = new ArrayList<>();
    private final List<BRTLocalPoint> smoothed = new ArrayList<>();
    /**
     * Each list is copied, so the recorded contents don't depend on what the manager later does
     * with the list it passed.
     */
    private final List<List<BRTPublicBeacon>> ranged = new ArrayList<>();
    private BRTLocationManager manager;

    @Before
    public void setUp() {
        BRTBLEEnvironment.setRootDirectoryForFiles(tmp.getRoot().getPath());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private void start(int threshold, int limit) {
        Context ctx = RuntimeEnvironment.getApplication();
        manager = new BRTLocationManager(ctx, BID, "key");
        manager.addLocationEngineListener(new DefaultLocationManagerListener() {
            @Override
            public void didRangedLocationBeacons(BRTLocationManager m, List<BRTPublicBeacon> beacons) {
                ranged.add(new ArrayList<>(beacons));
            }

            @Override
            public void didUpdateImmediateLocation(BRTLocationManager m, BRTLocalPoint p) {
                immediate.add(p);
            }

            @Override
            public void didUpdateLocation(BRTLocationManager m, BRTLocalPoint p) {
                smoothed.add(p);
            }
        });
        // A limit of 0 switches the cap off; the floor test relies on this to use all four
        // beacons.
        manager.setLimitBeaconNumber(limit > 0);
        manager.setMaxBeaconNumberForProcessing(limit);
        manager.setRssiThreshold(threshold);
        manager.startUpdateLocation();
    }

    private static void round() {
        // One processing round: the shadow main looper is advanced by 1000 ms and runs whatever is
        // due in that time.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void smoothedFixTrailsTheImmediateFixAndStopEndsReports() {
        // Rows are {major, minor, x, y, floor}: two floor-2 beacons 20 m apart on x, at 1000 and
        // 1020.
        Beacons.writeDb(BID, new double[]{1, 1, 1000, 2000, 2}, new double[]{1, 2, 1020, 2000, 2});
        start(-80, 5);
        // Beacon 1 at x 1000 is heard at -60 and is stronger than beacon 2 at -70, so the fix lies
        // nearer 1000, between 1000 and 1010.
        Beacons.send("00:00:00:00:00:01", null, 1, 1, -60);
        Beacons.send("00:00:00:00:00:02", null, 1, 2, -70);
        round();
        BRTLocalPoint first = immediate.get(0);
        assertTrue(first.getX() > 1000 && first.getX() < 1010);
        // With no earlier fix to blend with, the first smoothed fix equals the first immediate
        // fix.
        assertEquals(first.getX(), smoothed.get(0).getX(), 1e-6);

        // The strengths are swapped, so the new immediate fix moves toward 1020, and the smoothed
        // fix has to land between the old and the new one.
        Beacons.send("00:00:00:00:00:01", null, 1, 1, -70);
        Beacons.send("00:00:00:00:00:02", null, 1, 2, -60);
        round();
        BRTLocalPoint second = immediate.get(1);
        assertTrue(second.getX() > 1010 && second.getX() < 1020);
        double s = smoothed.get(1).getX();
        assertTrue(s > first.getX() && s < second.getX());

        // After stopping, one more advert and round must add no immediate fix, so the count stays
        // at 2.
        manager.stopUpdateLocation();
        Beacons.send("00:00:00:00:00:01", null, 1, 1, -60);
        round();
        assertEquals(2, immediate.size());
    }

    @Test
    public void unknownAndWeakBeaconsAreDroppedAndTheStrongestKept() {
        Beacons.writeDb(BID, new double[]{1, 1, 0, 0, 1}, new double[]{1, 2, 10, 0, 1},
                new double[]{1, 3, 20, 0, 1}, new double[]{1, 4, 30, 0, 1});
        start(-80, 2);
        Beacons.send("00:00:00:00:00:02", null, 1, 2, -60);
        // -85 is below the -80 threshold, so minor 4 is dropped and only minor 2 is ranged.
        Beacons.send("00:00:00:00:00:04", null, 1, 4, -85);
        round();
        assertEquals(1, ranged.get(0).size());
        assertEquals(2, ranged.get(0).get(0).getMinor());

        // Major 9 / minor 9 is not in the database, so it is dropped despite the strongest signal
        // (-40). Of the known -70, -60 and -65 beacons, the limit of 2 keeps minor 2 and minor 3,
        // strongest first.
        Beacons.send("00:00:00:00:00:09", null, 9, 9, -40);
        Beacons.send("00:00:00:00:00:01", null, 1, 1, -70);
        Beacons.send("00:00:00:00:00:02", null, 1, 2, -60);
        Beacons.send("00:00:00:00:00:03", null, 1, 3, -65);
        round();
        List<BRTPublicBeacon> used = ranged.get(1);
        assertEquals(2, used.size());
        assertEquals(2, used.get(0).getMinor());
        assertEquals(3, used.get(1).getMinor());
        // 只用前两个信标：位置在它们之间
        assertTrue(immediate.get(1).getX() > 10 && immediate.get(1).getX() < 20);
    }

    @Test
    public void floorWithTheGreatestTotalWeightWinsOverTheStrongestBeacon() {
        // Three floor-1 beacons at x 0, 10 and 20, y 0, plus one floor-3 beacon at (500, 500).
        Beacons.writeDb(BID, new double[]{1, 1, 0, 0, 1}, new double[]{1, 2, 10, 0, 1},
                new double[]{1, 3, 20, 0, 1}, new double[]{1, 4, 500, 500, 3});
        // A threshold of -100 and no limit let all four adverts through to the floor choice.
        start(-100, 0);
        // The floor-3 beacon is the single strongest (-61), but the three floor-1 beacons at -62
        // together outweigh it.
        Beacons.send("00:00:00:00:00:04", null, 1, 4, -61);
        Beacons.send("00:00:00:00:00:01", null, 1, 1, -62);
        Beacons.send("00:00:00:00:00:02", null, 1, 2, -62);
        Beacons.send("00:00:00:00:00:03", null, 1, 3, -62);
        round();
        // Equal RSSIs give the floor-1 beacons equal weights, so the fix is their mean: x
        // (0+10+20)/3 = 10, y 0.
        assertEquals(1, immediate.get(0).getFloor());
        assertEquals(10, immediate.get(0).getX(), 1e-6);
        assertEquals(0, immediate.get(0).getY(), 1e-6);
    }
}
