/*
 * Two tests of the online load path against local HTTP servers. The first points BRTMapEnvironment
 * at a MapServer, initialises a BRTMapView online, idles until mapViewDidLoad stores the error,
 * and checks the licence refusal text. The second drives BRTMapOnlineLoader directly: a licence
 * result is set by reflection so the loader fetches from a local HttpServer. That server records
 * each request path and holds every response until released. stop() is called once the first
 * request is seen, then the server is released, and the test checks that no further path was
 * requested and that no callback fired.
 */
package com.zalvania.map.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.loader.BRTMapOnlineLoader;
import com.zalvania.map.map3d.loader.BRTMapOnlineResult;
import com.zalvania.map.network.entity.BuildingLicenseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.MapServer;
import vip.sharewell.ipark.Loopers;

/**
 * Online map load: the licence server (stand-in) refuses and the error reaches mapViewDidLoad;
 * behind the licence, stop() ends a load.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMapLoadTest {
    @Test
    public void licenceRefusalReachesMapViewDidLoad() throws Exception {
        MapServer server = new MapServer();
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // One slot for the listener's error; Loopers.idleUntilSet waits until it is non-null.
        final Error[] error = new Error[1];
        try {
            BRTMapView view = new BRTMapView(RuntimeEnvironment.getApplication());
            view.addMapListener(new BRTMapView.BRTMapViewListener() {
                @Override
                public void mapViewDidLoad(BRTMapView mapView, Error e) {
                    error[0] = e;
                }

                @Override
                public void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor) {
                }

                @Override
                public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) {
                }

                @Override
                public void onClickAtPoint(BRTMapView mapView, BRTPoint point) {
                }
            });
            // Online mode sends the load through the licence request, which this server refuses
            // for T001B001.
            view.init("T001B001", "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
            Loopers.idleUntilSet(error);
        } finally {
            // The host is static, so it is cleared here even when the test fails, keeping later
            // tests off the stopped server.
            BRTMapEnvironment.setMapServerHost("");
            server.stop();
        }
        // The message format is "License Invalid: " followed by the building ID.
        assertEquals("License Invalid: T001B001", error[0].getMessage());
    }

    /**
     * Behind the licence check (the loader holds a licence result that the test makes): stop()
     * while the sprite image downloads ends the load, so nothing more is fetched or reported.
     */
    @Test
    public void stopDuringTheSpriteDownloadEndsTheLoad() throws Exception {
        final List<String> paths = new CopyOnWriteArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the OS pick a free port, which is read back when the licence JSON is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                paths.add(exchange.getRequestURI().getPath());
                try {
                    // Each response is held for up to 10 seconds until release is counted down, so
                    // the loader is mid-download when stop() runs.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, 1);
                exchange.getResponseBody().write(1);
                exchange.close();
            }
        });
        // A cached pool lets a second request reach the handler and be recorded while the first is
        // still blocked, so the path assertion can see it.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // One Object slot takes either the error or the result; the test requires it to stay null.
        final Object[] reported = new Object[1];
        BRTMapOnlineLoader loader = new BRTMapOnlineLoader(RuntimeEnvironment.getApplication(), "T001B001", "key",
                new BRTMapOnlineLoader.BRTMapOnlineLoadCallback() {
                    @Override
                    public void onError(BRTMapOnlineLoader loader, int message, int code, Exception error) {
                        reported[0] = error;
                    }

                    @Override
                    public void onFinish(BRTMapOnlineLoader loader, BRTMapOnlineResult result) {
                        reported[0] = result;
                    }
                });
        // The field is private and looked up by name, so renaming it in BRTMapOnlineLoader breaks
        // this test.
        Field licence = BRTMapOnlineLoader.class.getDeclaredField("buildingLicenseResult");
        licence.setAccessible(true);
        // With tile_host set to this server and tile_path "tiles", requests arrive as /tiles/...
        licence.set(loader, new Gson().fromJson("{\"success\":true,\"tile_host\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "\",\"tile_path\":\"tiles\"}", BuildingLicenseResult.class));
        try {
            loader.start();
            Loopers.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !paths.isEmpty();
                }
            });
            // stop() comes before release: releasing first would let the sprite download finish
            // and the load carry on.
            loader.stop();
            release.countDown();
            // The server threads run outside the looper, so real time must pass before idling
            // delivers anything the loader posted.
            Thread.sleep(1000); // time enough for a next request to arrive
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop(0);
        }
        // Only the sprite path may appear; a second path would mean the load continued after
        // stop().
        assertEquals(Arrays.asList("/tiles/symbol/BrtMapSprite@2x.png"), paths);
        assertNull(reported[0]);
    }
}
