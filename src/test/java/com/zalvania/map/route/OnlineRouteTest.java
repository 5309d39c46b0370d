/*
 * Sends the same route request three ways against a MapServer that refuses the licence, and checks
 * that the refusal reaches each listener. The test building is written to a temporary folder and
 * its floor list is built, then BRTMapHttpClient is pointed at the server. The three requests go
 * through BRTOnlineRouteManager, then BRTMapRouteManager, then BRTMapRouteManager again with the
 * route version set to V3 plus a stop point. Each outcome slot is filled by the success or failure
 * callback and awaited with Loopers.idleUntilSet. The server host is reset in finally, before the
 * assertions run.
 */
package com.zalvania.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteOptions;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.MapServer;
import vip.sharewell.ipark.Loopers;

/**
 * Online routes (job 21): each request carries the licence, which the server stand-in refuses;
 * the refusal reaches the listener of BRTOnlineRouteManager and of BRTMapRouteManager (V1, V3).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRouteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Points are on floor 1, given as metre offsets from (X0, Y0) and converted to
     * latitude/longitude.
     */
    private static BRTPoint point(double x, double y) {
        return new BRTPoint(1, BRTConvert.toLatLng(TestBuilding.X0 + x, TestBuilding.Y0 + y));
    }

    @Test
    public void licenceRefusalReachesEachOnlineRouteListener() throws Exception {
        BRTBuilding building = TestBuilding.write(tmp.getRoot());
        // BRTMapRouteManager takes floor entities, so each parsed BRTMapInfo is converted first.
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(building)) {
            floors.add(BRTEntityConvert.toFloorInfo(info));
        }
        MapServer server = new MapServer();
        BRTMapHttpClient.setMapServerHost(server.getHost());
        final Object[] online = new Object[1];
        final Object[] result = new Object[1];
        // These are declared outside the try so the assertions can run after the server has
        // stopped.
        Object v1, v3;
        try {
            BRTOnlineRouteManager manager = new BRTOnlineRouteManager(TestBuilding.BID, "key", null);
            manager.addRouteManagerListener(new BRTOnlineRouteManager.BRTOnlineRouteManagerListener() {
                @Override
                public void didSolveRouteWithResult(BRTOnlineRouteManager m, BRTRouteResult r) {
                    online[0] = r;
                }

                @Override
                public void didFailSolveRouteWithError(BRTOnlineRouteManager m, Exception e) {
                    online[0] = e;
                }
            });
            // From (10, 4) to (70, 20) metres; all three requests use this pair.
            manager.requestRoute(point(10, 4), point(70, 20));
            Loopers.idleUntilSet(online);

            BRTMapRouteManager mapManager = new BRTMapRouteManager(building, "key", floors, true);
            mapManager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
                @Override
                public void didSolveRouteWithResult(BRTMapRouteManager m, com.zalvania.map.map3d.route.BRTRouteResult r) {
                    result[0] = r;
                }

                @Override
                public void didFailSolveRouteWithError(BRTMapRouteManager m, BRTMapRouteManager.BRTRouteException e) {
                    result[0] = e;
                }
            });
            mapManager.requestRoute(point(10, 4), point(70, 20));
            Loopers.idleUntilSet(result);
            // The first outcome is copied and the slot cleared, because idleUntilSet waits for
            // non-null; without the clear, the next wait would return at once with the old result.
            v1 = result[0];
            result[0] = null;
            building.setRouteVersion("V3");
            // The V3 request adds a via point at (70, 10) and default options.
            mapManager.requestRoute(point(10, 4), point(70, 20), Collections.singletonList(point(70, 10)), new BRTRouteOptions());
            Loopers.idleUntilSet(result);
            v3 = result[0];
        } finally {
            // The host is static; it is reset to null even on failure so other tests don't reach
            // the stopped server.
            BRTMapHttpClient.setMapServerHost(null);
            server.stop();
        }
        assertTrue(online[0] instanceof BRTOnlineRouteManager.BRTRouteException);
        // Class equality, not instanceof, so a subclass of the exception would fail.
        assertEquals(BRTMapRouteManager.BRTRouteException.class, v1.getClass());
        assertTrue(((Exception) v1).getMessage().contains("License Invalid: " + TestBuilding.BID));
        assertTrue(((Exception) v3).getMessage().contains("License Invalid: " + TestBuilding.BID));
    }
}
