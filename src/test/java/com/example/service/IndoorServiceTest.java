package com.example.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.tools.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import vip.sharewell.ipark.IndoorNavigationActivity;
import vip.sharewell.ipark.MainActivity;
import vip.sharewell.ipark.MainActivityTest;
import wifiportal.PortalServer;

/** Jobs 9 and 12: Wi-Fi connect and portal authentication against the stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class IndoorServiceTest {

    // The mac Robolectric's WifiInfo gives
    private static final String MAC = "02:00:00:00:00:00";
    private PortalServer portal;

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

    @After
    public void tearDown() {
        if (portal != null) {
            portal.stop();
        }
    }

    /** Idles the main looper until the condition holds (the HTTP calls run on OkHttp's threads). */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void searchBitConnectsAuthenticatesAndOpensIndoorNavigation() throws Exception {
        startPortal("YOUR_MD5_KEY", true);
        MainActivity main = MainActivityTest.startMain();
        MainActivityTest.bridge(main).searchBit("D1", "B1", "shw-01", "ZS000001", "AA:BB");
        final List<Intent> started = new ArrayList<>();
        await(new java.util.concurrent.Callable<Boolean>() {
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
        assertTrue(url, url.startsWith(Constants.H5_URL) && url.contains("parkingNo=ZS000001"));
        IndoorNavigationActivity navigation = Robolectric.buildActivity(IndoorNavigationActivity.class, intent).create().get();
        assertEquals(url, shadowOf((android.webkit.WebView) navigation.findViewById(vip.sharewell.ipark.R.id.wb_indoor_navigation))
                .getLastLoadedUrl());
    }

    /** Runs connect (15) then steps 1-3 with a handler that records the codes, until 4 or 14. */
    private List<Integer> authenticate() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        IndoorService service = new IndoorService(RuntimeEnvironment.getApplication(), handler);
        service.connectWifiName();
        shadowOf(Looper.getMainLooper()).idle();
        service.getCertificationProperty();
        await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(4) || codes.contains(14);
            }
        });
        return codes;
    }

    @Test
    public void portalStepsReportSuccessAndEachFailure() throws Exception {
        startPortal("YOUR_MD5_KEY", true);
        assertEquals("[15, 4]", authenticate().toString());
        portal.stop();

        // 第一步：网关不认识本机，重定向里没有 mac
        startPortal("YOUR_MD5_KEY", false);
        assertEquals("[15, 14]", authenticate().toString());
        portal.stop();

        // 第二步：签名对不上
        startPortal("OTHER_MD5_KEY", true);
        assertEquals("[15, 14]", authenticate().toString());
        assertTrue(!portal.isOnline(MAC));
        portal.stop();

        // 门户连不上
        portal = null;
        assertEquals("[15, 14]", authenticate().toString());
    }
}
