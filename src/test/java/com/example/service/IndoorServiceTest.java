/*
 * Runs the Wi-Fi connect and portal authentication flow of IndoorService against a local
 * PortalServer and checks the message codes it sends. startPortal starts the server, optionally
 * registers this device, and points the shared Constants URLs at it. tearDown stops the server and
 * restores the URLs captured when the test instance was created. authenticate drives the service
 * through a main-looper handler and idles the loopers until an end code arrives. The tests follow
 * the full path from MainActivity to the loaded navigation page, walk through success and each
 * failure case, and check that joining the car park network keeps other saved networks.
 */
package com.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.tools.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import vip.sharewell.ipark.IndoorNavigationActivity;
import vip.sharewell.ipark.Loopers;
import vip.sharewell.ipark.MainActivity;
import vip.sharewell.ipark.MainActivityTest;
import wifiportal.PortalServer;

/** Jobs 9 and 12: Wi-Fi connect and portal authentication against the stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class IndoorServiceTest {

    // The mac Robolectric's WifiInfo gives
    private static final String MAC = "02:00:00:00:00:00";
    private PortalServer portal;
    /**
     * Captured per test instance before any test rewrites the static URLs, so tearDown can put
     * them back.
     */
    private final String[] urls = {Constants.PORTAL_CHECK_URL, Constants.PORTAL_SERVICE_URL, Constants.LOCATION_URL};

    private PortalServer startPortal(String md5Key, boolean knowsDevice) throws Exception {
        portal = new PortalServer("YOUR_3DES_KEY", md5Key, "YOUR_LOCATION_3DES_KEY", "YOUR_LOCATION_MD5_KEY").start();
        if (knowsDevice) {
            portal.addClient("127.0.0.1", MAC);
        }
        Constants.PORTAL_CHECK_URL = portal.getUrl() + "/check";
        Constants.PORTAL_SERVICE_URL = portal.getUrl() + "/open/service?";
        Constants.LOCATION_URL = portal.getUrl() + "/loc";
        return portal;
    }

    /**
     * Constants are static and outlive the test, so without this restore later tests would talk to
     * a stopped server.
     */
    @After
    public void tearDown() {
        if (portal != null) {
            portal.stop();
        }
        Constants.PORTAL_CHECK_URL = urls[0];
        Constants.PORTAL_SERVICE_URL = urls[1];
        Constants.LOCATION_URL = urls[2];
    }

    @Test
    public void searchBitConnectsAuthenticatesAndOpensIndoorNavigation() throws Exception {
        startPortal("YOUR_MD5_KEY", true);
        MainActivity main = MainActivityTest.startMain();
        MainActivityTest.bridge(main).searchBit("D1", "B1", "shw-01", "ZS000001", "AA:BB");
        final List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so other started activities are
        // passed over and polling goes on until the navigation activity appears.
        Loopers.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && IndoorNavigationActivity.class.getName().equals(next.getComponent().getClassName())) {
                    started.add(next);
                }
                return !started.isEmpty();
            }
        });
        assertTrue(portal.isOnline(MAC));
        // 第二步的地址存在 destUrl 下，页面用 getUrl 取
        assertTrue(MainActivityTest.bridge(main).getUrl("destUrl").startsWith(Constants.PORTAL_SERVICE_URL + "appId="));
        Intent intent = started.get(0);
        assertEquals("AA:BB", intent.getStringExtra("mac"));
        String url = intent.getStringExtra("indoorNavigationUrl");
        // The navigation page URL must be based on H5_URL and carry the parking number passed to
        // searchBit.
        assertTrue(url, url.startsWith(Constants.H5_URL) && url.contains("parkingNo=ZS000001"));
        // Creating the activity from the captured intent checks that it loads exactly that URL
        // into its WebView.
        IndoorNavigationActivity navigation = Robolectric.buildActivity(IndoorNavigationActivity.class, intent).create().get();
        assertEquals(url, shadowOf((android.webkit.WebView) navigation.findViewById(vip.sharewell.ipark.R.id.wb_indoor_navigation))
                .getLastLoadedUrl());
    }

    /**
     * Connects to the car park's Wi-Fi (or runs searchBit, which first checks it) with a handler
     * that records the codes and, like MainActivity's, starts the portal steps on 15; until 3, 4 or 14.
     */
    private List<Integer> authenticate(boolean searchBit) throws Exception {
        final List<Integer> codes = new ArrayList<>();
        // A one-element array lets the anonymous handler reach the service, which is built after
        // the handler because it needs the handler.
        final IndoorService[] service = new IndoorService[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
                if (msg.what == 15) service[0].getCertificationProperty();
            }
        };
        service[0] = new IndoorService(RuntimeEnvironment.getApplication(), handler);
        if (searchBit) service[0].searchBit();
        else service[0].connectWifiName();
        Loopers.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting stops at the first end code; codes that arrive later still land in the
                // returned list, which is the same object.
                return codes.contains(3) || codes.contains(4) || codes.contains(14);
            }
        });
        return codes;
    }

    @Test
    public void portalStepsReportSuccessAndEachFailure() throws Exception {
        startPortal("YOUR_MD5_KEY", true);
        // A device the portal knows goes through both steps: 15 starts them and 4 reports success.
        assertEquals("[15, 4]", authenticate(false).toString());
        // 已在网关上线：再连一次直接报认证成功
        assertEquals("[15, 4]", authenticate(false).toString());
        portal.stop();

        // 第一步：网关不认识本机，重定向里没有 mac
        startPortal("YOUR_MD5_KEY", false);
        assertEquals("[15, 14]", authenticate(false).toString());
        portal.stop();

        // 第二步：签名对不上
        startPortal("OTHER_MD5_KEY", true);
        assertEquals("[15, 14]", authenticate(false).toString());
        // A bad signature must leave the device offline on the portal.
        assertTrue(!portal.isOnline(MAC));
        portal.stop();

        // 门户连不上
        portal = null;
        // With portal null, the Constants still point at the server stopped above, so the
        // connection fails and 14 is reported.
        assertEquals("[15, 14]", authenticate(false).toString());

        // 第一步：重定向里没有查询串，只重试三次
        final AtomicInteger checks = new AtomicInteger();
        // Port 0 lets the system pick a free port. Every response is a page redirect with no query
        // string, and each hit is counted.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                checks.incrementAndGet();
                byte[] body = "top.self.location.href=http://127.0.0.1/portal".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        gateway.start();
        Constants.PORTAL_CHECK_URL = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/check";
        // Only the first two codes are compared, since the list may still grow while retries run.
        assertEquals("[15, 14]", authenticate(false).subList(0, 2).toString());
        // Idles the loopers for one second of wall-clock time so the retries can run before the
        // gateway stops.
        final long end = System.currentTimeMillis() + 1000;
        Loopers.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        gateway.stop(0);
        // One first request plus three retries gives four hits.
        assertEquals(4, checks.get());

        // 已连着停车场 Wi-Fi：直接报 3
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("1_Sharewell".getBytes()).build());
        // Only 3 is expected: no 15 means the portal steps never start.
        assertEquals("[3]", authenticate(true).toString());
    }

    @Test
    public void switchingWifiKeepsOtherSavedNetworks() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("1_Sharewell", "02:00:00:00:00:01", "", -50, 2412)));
        new IndoorService(RuntimeEnvironment.getApplication(), null).checkAndInitWifi();
        List<String> saved = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            saved.add(config.SSID);
        }
        // The saved list must keep Home first and add the scanned car park network after it,
        // wrapped in the double quotes that WifiConfiguration uses around SSIDs.
        assertEquals("[\"Home\", \"1_Sharewell\"]", saved.toString());
    }
}
