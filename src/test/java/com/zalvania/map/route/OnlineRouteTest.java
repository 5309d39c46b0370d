package com.zalvania.map.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.mapsdk.BRTMapEnvironment;
import com.zalvania.mapsdk.RouteTables;
import com.mapbox.geojson.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RouteServer;

/**
 * Online routes against the route-server stand-in, which solves over the building's route tables.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRouteTest {
    private static final String BID = "00210001";
    private RouteServer server;
    private BRTRouteResult result;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        File dir = new File(BRTMapEnvironment.getDirectoryForBuilding(BID.substring(0, 4), BID));
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, BID + ".tymap"), null);
        // 一个直角：(1010,1000) -> (1060,1000) -> (1060,1050)，墨卡托米，赤道附近
        new RouteTables(db).node("A", 1000, 1000, 1).node("B", 1060, 1000, 1).node("C", 1060, 1060, 1).link("A", "B").link("B", "C");
        db.close();
        server = new RouteServer();
        BRTMapHttpClient.setMapServerHost(server.getHost());
    }

    @After
    public void tearDown() {
        server.stop();
        BRTMapHttpClient.setMapServerHost(null);
    }

    private static BRTPoint point(double x, double y, int floor) {
        return new BRTPoint(floor, BRTConvert.toLatLng(x, y));
    }

    private void solve(String buildingID) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        BRTOnlineRouteManager manager = new BRTOnlineRouteManager(buildingID, "key", null);
        manager.addRouteManagerListener(new BRTOnlineRouteManager.BRTOnlineRouteManagerListener() {
            @Override
            public void didSolveRouteWithResult(BRTOnlineRouteManager m, BRTRouteResult r) {
                result = r;
                latch.countDown();
            }

            @Override
            public void didFailSolveRouteWithError(BRTOnlineRouteManager m, Exception e) {
                error = e;
                latch.countDown();
            }
        });
        manager.requestRoute(point(1010, 999, 1), point(1061, 1050, 1));
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void onlineRouteManagerRoundsTheCorner() throws Exception {
        solve(BID);
        assertEquals(1, result.getAllRouteParts().size());
        assertEquals(1, result.getRoutePartsOnFloor(1).size());
        // 拐角 (1060,1000) 由 (1055,1000) 到 (1060,1005) 的二次贝塞尔弧（11 个点）代替
        List<Point> points = result.getAllRouteParts().get(0).getRoute().coordinates();
        assertEquals(13, points.size());
        double[] middle = BRTConvert.toMercator(points.get(6).latitude(), points.get(6).longitude());
        assertEquals(1058.75, middle[0], 1e-3);
        assertEquals(1001.25, middle[1], 1e-3);
    }

    @Test
    public void noRouteReachesListenerAsError() throws Exception {
        solve("00219999");
        assertTrue(error instanceof BRTOnlineRouteManager.BRTRouteException);
    }
}
