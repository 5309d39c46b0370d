package com.zalvania.map.route;

import static com.zalvania.mapsdk.TestBuilding.X0;
import static com.zalvania.mapsdk.TestBuilding.Y0;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mapbox.geojson.Point;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRouteOptions;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.RouteTables;
import com.zalvania.mapsdk.TestBuilding;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.RouteServer;

/**
 * Online routes against the route-server stand-in, which solves over the building's route tables:
 * on F1 (X0+10,Y0+5) -> corner (X0+70,Y0+5) -> parking P-001 (X0+70,Y0+20), Web-Mercator metres.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRouteTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RouteServer server;
    private BRTBuilding building;
    private Object result;
    private Exception error;
    private CountDownLatch latch;

    @Before
    public void setUp() throws Exception {
        building = TestBuilding.write(tmp.getRoot());
        SQLiteDatabase db = TestBuilding.openMapDb();
        new RouteTables(db).node("A", X0, Y0 + 5, 1).node("B", X0 + 70, Y0 + 5, 1).node("C", X0 + 70, Y0 + 20, 1)
                .link("A", "B").link("B", "C");
        db.close();
        server = new RouteServer();
        BRTMapHttpClient.setMapServerHost(server.getHost());
        latch = new CountDownLatch(1);
    }

    @After
    public void tearDown() {
        server.stop();
        BRTMapHttpClient.setMapServerHost(null);
    }

    private static BRTPoint point(double x, double y) {
        return new BRTPoint(1, BRTConvert.toLatLng(x, y));
    }

    private void await() throws InterruptedException {
        assertTrue(latch.await(30, TimeUnit.SECONDS));
    }

    private BRTRouteResult solveOnline(String buildingID) throws InterruptedException {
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
        manager.requestRoute(point(X0 + 10, Y0 + 4), point(X0 + 70, Y0 + 20));
        await();
        return (BRTRouteResult) result;
    }

    @Test
    public void onlineRouteManagerRoundsTheCorner() throws Exception {
        BRTRouteResult route = solveOnline(TestBuilding.BID);
        assertEquals(1, route.getRoutePartsOnFloor(1).size());
        // 拐角由 (X0+65,Y0+5) 到 (X0+70,Y0+10) 的二次贝塞尔弧（11 个点）代替
        List<Point> points = route.getAllRouteParts().get(0).getRoute().coordinates();
        assertEquals(13, points.size());
        double[] middle = BRTConvert.toMercator(points.get(6).latitude(), points.get(6).longitude());
        assertEquals(X0 + 68.75, middle[0], 1e-3);
        assertEquals(Y0 + 6.25, middle[1], 1e-3);
        // 全程 60 - 10 + 弧 7.65 + 15 = 72.65，自 X0+30 起余 52.65（墨卡托米，比例不变）
        assertEquals(52.65 / 72.65, route.distanceToRouteEnd(point(X0 + 30, Y0 + 6)) / route.length, 0.005);
        assertTrue(route.isDeviatingFromRoute(point(X0 + 30, Y0 + 25), 5));
        assertEquals(false, route.isDeviatingFromRoute(point(X0 + 30, Y0 + 6), 5));
    }

    @Test
    public void noRouteReachesListenerAsError() throws Exception {
        solveOnline("T001B999");
        assertTrue(error instanceof BRTOnlineRouteManager.BRTRouteException);
    }

    @Test
    public void mapRouteManagerRoutesOnlineV1AndV3() throws Exception {
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(building)) {
            floors.add(BRTEntityConvert.toFloorInfo(info));
        }
        BRTMapRouteManager manager = new BRTMapRouteManager(building, "key", floors, true);
        manager.addRouteManagerListener(new BRTMapRouteManager.BRTRouteManagerListener() {
            @Override
            public void didSolveRouteWithResult(BRTMapRouteManager m, com.zalvania.map.map3d.route.BRTRouteResult r) {
                result = r;
                latch.countDown();
            }

            @Override
            public void didFailSolveRouteWithError(BRTMapRouteManager m, BRTMapRouteManager.BRTRouteException e) {
                error = e;
                latch.countDown();
            }
        });
        manager.requestRoute(point(X0 + 10, Y0 + 4), point(X0 + 70, Y0 + 20));
        await();
        com.zalvania.map.map3d.route.BRTRouteResult v1 = (com.zalvania.map.map3d.route.BRTRouteResult) result;
        assertEquals(75, v1.getOrigRouteResult().length, 1e-6);

        // V3：经过 (X0+70,Y0+10) 的两段
        building.setRouteVersion("V3");
        latch = new CountDownLatch(1);
        manager.requestRoute(point(X0 + 10, Y0 + 4), point(X0 + 70, Y0 + 20),
                Collections.singletonList(point(X0 + 70, Y0 + 10)), new BRTRouteOptions());
        await();
        com.zalvania.map.map3d.route.BRTRouteResult v3 = (com.zalvania.map.map3d.route.BRTRouteResult) result;
        assertEquals(65, v3.getOrigRouteResult().length, 1e-6);
        assertEquals(10, v3.getNextRouteResult().getOrigRouteResult().length, 1e-6);
    }
}
