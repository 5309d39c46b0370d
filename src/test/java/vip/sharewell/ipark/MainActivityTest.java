/*
 * Tests the start sequence and the JavaScript bridge of the main screen. Since no page script
 * runs, tests call the objects registered on the WebView directly. They then check the effects
 * through Robolectric shadows: started intents, spoken text, window flags, preferences and
 * simulated location or Wi-Fi. `setUp` resets the static `nowLatLng` and grants location
 * permission. `startMain` marks the guide as already seen so the main screen stays open. `bridge`
 * and `webView` are public helpers for other tests.
 */
package vip.sharewell.ipark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.webkit.WebView;

import com.amap.api.maps.model.LatLng;
import com.example.service.JavaScriptFunction;
import com.example.service.JavaScriptFunctionShare;
import com.example.service.StoreJavaScriptFunction;
import com.example.tools.Constants;
import com.example.tools.ParkingApplication;
import com.example.tools.VoiceUtils;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vip.sharewell.ipark.entity.ParkingParams;
import vip.sharewell.ipark.wxapi.WXEntryActivity;

/**
 * Jobs 1-8 and 10: the start, and the bridge called as the page calls it (the page runs no
 * JavaScript here, so the test takes the registered object from the WebView).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("location", Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // `nowLatLng` is static, so each test starts with no known position; the navigation test
        // sets its own.
        ParkingApplication.nowLatLng = null;
    }

    public static WebView webView(MainActivity activity) {
        return (WebView) activity.findViewById(R.id.wb_main);
    }

    public static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Marking the guide as seen keeps `MainActivity` from finishing and redirecting to the
        // guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("isFirstStartApp", "false").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static JavaScriptFunction bridge(MainActivity activity) {
        // The activity itself is registered under this name, so the cast works on the same object.
        return (JavaScriptFunction) shadowOf(webView(activity)).getJavascriptInterface("JavaScriptFunction");
    }

    private Intent nextStarted() {
        // Pops the oldest started intent and returns null once none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsGuideWhoseLastPageOpensMainAndLaterStartsStayOnMain() {
        // No preference is set yet, so this counts as a first start: the screen finishes and
        // starts the guide.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent toGuide = nextStarted();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.main_vpGuiding);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last of the three pages without animation; idling lets the page
        // views attach before the click.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.iv_guide).performClick();
        // Clicking on the last page stores "false", closes the guide and starts the main screen.
        assertEquals("false", prefs.getString("isFirstStartApp", null));
        assertTrue(guide.isFinishing());
        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        // 第二次启动：不再进引导页
        assertFalse(Robolectric.buildActivity(MainActivity.class, toMain).setup().get().isFinishing());
        // The second start queues no further activity.
        assertNull(nextStarted());
    }

    @Test
    public void h5HomeLoadsWithTheBridgeUnderItsThreeNames() {
        MainActivity main = startMain();
        WebView webView = webView(main);
        assertEquals(Constants.H5_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The same activity instance serves all three names, so state set through one is seen
        // through the others.
        assertSame(main, shadowOf(webView).getJavascriptInterface("JavaScriptFunction"));
        assertSame(main, shadowOf(webView).getJavascriptInterface("JavaScriptFunctionShare"));
        assertSame(main, shadowOf(webView).getJavascriptInterface("StoreJavaScriptFunction"));
    }

    @Test
    public void storeKeepsItemsTokenAndIndexFlag() {
        MainActivity main = startMain();
        JavaScriptFunction js = bridge(main);
        StoreJavaScriptFunction store = (StoreJavaScriptFunction) shadowOf(webView(main))
                .getJavascriptInterface("StoreJavaScriptFunction");
        // An unknown key reads back as "", not null; an item set through one name is read through
        // `StoreJavaScriptFunction`.
        assertEquals("", js.getItem("carNo"));
        js.setItem("carNo", "粤B12345");
        assertEquals("粤B12345", store.getItem("carNo"));
        js.setTokenVal("t-1");
        assertEquals("t-1", js.getTokenVal());
        // The index flag starts as "0", and `setIndexEventFlag` sets it to "1".
        assertEquals("0", js.getIndexEventFlag());
        js.setIndexEventFlag();
        assertEquals("1", js.getIndexEventFlag());
    }

    @Test
    public void logAddsAndClears() {
        JavaScriptFunction js = bridge(startMain());
        js.addLog("进入首页");
        // Each entry is appended with a trailing newline; clearing leaves an empty string.
        assertTrue(js.getLog().endsWith("进入首页\n"));
        js.clearLog();
        assertEquals("", js.getLog());
    }

    @Test
    public void speechSpeaksUnlessStopped() {
        JavaScriptFunction js = bridge(startMain());
        js.speak("前方左转");
        assertEquals("前方左转", shadowOf(VoiceUtils.tts).getLastSpokenText());
        js.stopSpeak();
        js.speak("不应播报");
        // While stopped, `speak` sends nothing, so the last spoken text is still the earlier
        // phrase until `startSpeak` resumes speech.
        assertEquals("前方左转", shadowOf(VoiceUtils.tts).getLastSpokenText());
        js.startSpeak();
        js.speak("到达");
        assertEquals("到达", shadowOf(VoiceUtils.tts).getLastSpokenText());
    }

    @Test
    public void deviceFacts() throws Exception {
        MainActivity main = startMain();
        JavaScriptFunction js = bridge(main);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling delivers the simulated GPS position to the screen's listener before `getLocation`
        // builds its JSON.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject location = new JSONObject(js.getLocation());
        assertEquals(114.06, location.getDouble("longitude"), 1e-9);
        assertEquals(22.54, location.getDouble("latitude"), 1e-9);

        JSONObject screen = new JSONObject(js.getScreen());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, screen.getInt("width"));
        assertEquals("1.0", js.getVersion());
        // `isWeiXin` returns an int and `isAliPay` a boolean; both are false here.
        assertEquals(0, js.isWeiXin());
        assertFalse(js.isAliPay());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("1_Sharewell".getBytes()).build());
        // `validWifi` returns "1" only when the given name matches the connected SSID, and "0"
        // otherwise.
        assertEquals("1", js.validWifi("1_Sharewell"));
        assertEquals("0", js.validWifi("Other"));

        assertTrue(js.getTimeSpace() >= 0);
        js.closeTimer();
        // `closeTimer` resets the elapsed time to 0.
        assertEquals(0, js.getTimeSpace());

        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, main.getWindow().getAttributes().flags & flags);
        js.cancelScreenOn();
        // The flag is cleared only after idling, so `cancelScreenOn` applies its change through
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getWindow().getAttributes().flags & flags);
    }

    @Test
    public void openScreensAndTheirBackButtonsCloseThem() {
        JavaScriptFunction js = bridge(startMain());
        js.checkPdfInvoice("http://127.0.0.1/invoice.pdf");
        Intent invoice = nextStarted();
        // The invoice URL travels in the "imageUrl" extra, and the invoice screen loads it into
        // its WebView.
        assertEquals("http://127.0.0.1/invoice.pdf", invoice.getStringExtra("imageUrl"));
        InvoiceDisplayActivity invoiceScreen = Robolectric.buildActivity(InvoiceDisplayActivity.class, invoice).setup().get();
        assertEquals("http://127.0.0.1/invoice.pdf",
                shadowOf((WebView) invoiceScreen.findViewById(R.id.wb_demo)).getLastLoadedUrl());
        invoiceScreen.findViewById(R.id.iv_back).performClick();
        assertTrue(invoiceScreen.isFinishing());

        js.outSideH5Display("http://127.0.0.1/activity.html");
        OutSideH5Activity outside = Robolectric.buildActivity(OutSideH5Activity.class, nextStarted()).setup().get();
        assertEquals("http://127.0.0.1/activity.html",
                shadowOf((WebView) outside.findViewById(R.id.wb_demo)).getLastLoadedUrl());
        outside.findViewById(R.id.iv_back).performClick();
        assertTrue(outside.isFinishing());

        js.callphone("10086");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // `callphone` opens the dialer with a `tel:` URI rather than placing the call.
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void navigationDrivesOutdoorsWhenFarAndOpensTheLotMapWhenNear() {
        JavaScriptFunction js = bridge(startMain());
        // The user is 0.06° of latitude (about 6.7 km) from the lot; note that `navigation` takes
        // longitude before latitude. The outdoor map opens with keep-screen-on set.
        ParkingApplication.nowLatLng = new LatLng(22.60, 114.06);
        js.navigation(114.06, 22.54, 0, "停车场", "地址", "", "1", "ZS000001");
        Intent outdoor = nextStarted();
        assertEquals(MapDisplayActivity.class.getName(), outdoor.getComponent().getClassName());
        MapDisplayActivity map = Robolectric.buildActivity(MapDisplayActivity.class, outdoor).setup().get();
        assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 已在停车场附近且连着停车场 Wi-Fi：直接进停车场地图
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("1_Sharewell".getBytes()).build());
        // 0.0001° of latitude is about 11 m; being that close while connected to the lot's Wi-Fi
        // opens the lot map, carrying the building ID and the app's map key.
        ParkingApplication.nowLatLng = new LatLng(22.5401, 114.06);
        js.navigation(114.06, 22.54, 0, "停车场", "地址", "", "1", "ZS000001");
        Intent lot = nextStarted();
        assertEquals(LotMapActivity.class.getName(), lot.getComponent().getClassName());
        ParkingParams params = lot.getParcelableExtra(LotMapActivity.ARG_PARKING_PARAMS);
        assertEquals("ZS000001", params.getBuildingId());
        assertEquals(Constants.MAP_APP_KEY, params.getAppkey());

        js.navOutDoor(114.06, 22.54, "ZS000001");
        // `navOutDoor` opens the outdoor map whatever the distance.
        assertEquals(MapDisplayActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareGoesToWeChatAndEveryResultClosesTheEntry() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with this name lets the share go to it; the share then targets
        // that package, while `alipayShare` starts nothing.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MainActivity main = startMain();
        JavaScriptFunctionShare share = (JavaScriptFunctionShare) shadowOf(webView(main))
                .getJavascriptInterface("JavaScriptFunctionShare");
        bridge(main).goShare("邀请你来停车");
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        share.alipayShare("邀请你来停车");
        assertNull(nextStarted());

        // Covers a success and three error codes; each response is serialised into extras shaped
        // like an SDK message. Its checksum is made with `a.a` from the same version and package.
        for (int code : new int[]{0, -2, -4, -1}) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            android.os.Bundle bundle = new android.os.Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle)
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_sdkVersion", 1)
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", a.a(null, 1, "com.tencent.mm"))
                    .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
            // Only `create()` runs, so handling the response in `onCreate` must be enough to
            // finish the entry screen for every code.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
            assertTrue("errCode " + code, entry.isFinishing());
        }
    }
}
