/*
 * Launch screen that sends a first-run user to GuideActivity and otherwise hosts the H5 page in a
 * WebView and answers its native calls. onCreate sets up shared state in ParkingApplication,
 * voice, the chat SDK, IndoorService and location. It then registers this activity under three
 * JavaScript names and loads Constants.H5_URL. The bridge methods read and write the "location"
 * preferences, start other screens and report device state, mostly as strings. A parking search
 * stores a navigation URL and a MAC, and handler messages from IndoorService later open
 * IndoorNavigationActivity once. The static instance lets notification code load H5 routes into
 * the current page.
 */
package vip.sharewell.ipark;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.maps.model.LatLng;
import com.example.service.IndoorService;
import com.example.service.JavaScriptFunction;
import com.example.service.JavaScriptFunctionShare;
import com.example.service.StoreJavaScriptFunction;
import com.example.tools.Constants;
import com.example.tools.IndoorLocationUtil;
import com.example.tools.ParkingApplication;
import com.example.tools.SharePreferenceUtil;
import com.example.tools.ShowLogUtil;
import com.example.tools.ToastTools;
import com.example.tools.VoiceUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import vip.sharewell.ipark.entity.ParkingParams;

/**
 * 启动界面：首次启动进引导页；否则在 WebView 中打开 H5 首页，
 * 并把自己作为 H5 调用原生的桥注册到 WebView（一个类实现三个接口）。
 */
public class MainActivity extends AppCompatActivity implements JavaScriptFunction, JavaScriptFunctionShare,
        StoreJavaScriptFunction {

    /**
     * The same package name is used to detect the payment app and to aim its share intent.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    // 当前的首页，供通知点击打开 H5 页面
    private static MainActivity instance;

    private WebView webView;
    private SharedPreferences sharedPreferences;
    private IndoorService indoorService;
    private IWXAPI wxApi;
    // 寻车时要带给室内导航页的地址和 mac，没有寻车时为 null
    private String indoorNavigationUrl;
    private String searchMac;
    // 计时器的开始时间，0 为已关闭
    private long timerStart;

    /**
     * Receives messages from IndoorService. It is created during field setup on the main thread,
     * so the no-argument Handler binds to the main looper. Codes not listed are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 15:
                    // 已连上停车场 Wi-Fi：提示加载中，开始门户认证
                    ToastTools.makeText(String.valueOf(msg.obj));
                    indoorService.getCertificationProperty();
                    break;
                case 3:
                case 4:
                case 14:
                    // 已连接、认证成功或认证失败，都可以继续室内导航
                    ToastTools.makeText(String.valueOf(msg.obj));
                    // openIndoorNavigation does nothing unless searchBit has stored a URL, so
                    // these messages open the page only after a parking search and only once per
                    // search.
                    openIndoorNavigation();
                    break;
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix goes into a shared static field, which getLocation polls from the bridge
            // thread.
            ParkingApplication.nowLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("location", MODE_PRIVATE);
        // 首次启动先看引导页，引导页最后一页存 isFirstStartApp=false
        if (!"false".equals(sharedPreferences.getString("isFirstStartApp", "true"))) {
            // This branch runs for anything but the exact stored string "false", including a
            // missing key, which reads as the default "true".
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            // return skips all setup, so instance, webView and indoorService stay unset for this
            // finishing activity.
            return;
        }
        // instance is set before the rest of setup, so static loadH5 can reach this activity.
        // onDestroy clears it only if it still points here.
        instance = this;
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ParkingApplication.mContext = getApplicationContext();
        ParkingApplication.init();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ParkingApplication.width = dm.widthPixels;
        ParkingApplication.height = dm.heightPixels;
        // The density is truncated to int, so 2.75 becomes 2, and getScreen reports that truncated
        // value.
        ParkingApplication.density = (int) dm.density;
        ParkingApplication.densityDpi = dm.densityDpi;
        VoiceUtils.init(this);
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        wxApi.registerApp(Constants.WX_APP_ID);
        // IndoorService receives the handler above, which is how its results reach this activity.
        indoorService = new IndoorService(this, handler);
        // The timer starts at creation. getTimeSpace measures from here until closeTimer sets it
        // to 0.
        timerStart = System.currentTimeMillis();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // The request code is 1. The result handler below does not check the code and starts
            // location whenever the first grant is given.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        webView = findViewById(R.id.wb_main);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // APP和H5交互：页面按三个接口名调用同一个对象
        webView.addJavascriptInterface(this, "JavaScriptFunction");
        webView.addJavascriptInterface(this, "JavaScriptFunctionShare");
        webView.addJavascriptInterface(this, "StoreJavaScriptFunction");
        // The page loads after the bridges are registered, so its scripts can call them from the
        // start.
        webView.loadUrl(Constants.H5_URL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is interrupted, leaves location off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer MainActivity may already have replaced instance. Clearing only this activity's
        // own reference keeps the newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    private void startLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // getProviders(true) lists enabled providers only. Each one's last fix is applied at
            // once, then updates arrive every 5000 ms or 10 m on this main thread.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    locationListener.onLocationChanged(last);
                }
                locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
            }
        } catch (SecurityException e) {
            // A SecurityException here, for example after the permission has been revoked, stops
            // registration and location stays off.
            e.printStackTrace();
        }
    }

    /**
     * 通知点击：打开 H5 的订单详情页
     */
    public static void goOrderDetailByH5(String orderId) {
        // Example: orderId "42" loads H5_URL + "#/orderDetail?orderId=42", and a null orderId
        // leaves the value empty.
        loadH5(Constants.H5_URL + "#/orderDetail?orderId=" + (orderId == null ? "" : orderId));
    }

    /**
     * 通知点击：打开 H5 的停车详情页
     */
    public static void goParkDetailByH5(String orderId) {
        loadH5(Constants.H5_URL + "#/parkDetail?orderId=" + (orderId == null ? "" : orderId));
    }

    private static void loadH5(final String url) {
        final MainActivity activity = instance;
        // When no main page is alive, the request is dropped.
        if (activity == null) {
            return;
        }
        // WebView calls must run on the UI thread, and callers of the static entry points may be
        // on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.loadUrl(url);
            }
        });
    }

    private void openIndoorNavigation() {
        if (indoorNavigationUrl == null) {
            return;
        }
        Intent intent = new Intent(this, IndoorNavigationActivity.class);
        intent.putExtra("indoorNavigationUrl", indoorNavigationUrl);
        intent.putExtra("mac", searchMac);
        // The URL is cleared before starting, so later handler messages do nothing until searchBit
        // sets it again.
        indoorNavigationUrl = null;
        startActivity(intent);
    }

    /**
     * Helper that starts cls with a single string extra.
     */
    private void startActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /// region JavaScriptFunction

    @JavascriptInterface
    @Override
    public String navigation(double lon, double lat, double rot, String parkingName, String parkingAddress,
                             String disableCode, String type, String parkingNo) {
        // Destination and parking id are stored in shared static fields before a screen is chosen,
        // so both branches start with them set. Both branches return "1".
        ParkingApplication.deskLongitude = lon;
        ParkingApplication.deskLatitude = lat;
        ParkingApplication.parking_id = parkingNo;
        if (!ParkingApplication.isNearIndoor()) {
            startActivity(new Intent(this, MapDisplayActivity.class));
            return "1";
        }
        // 已在停车场附近：室内一步（连停车场 Wi-Fi 并认证），然后进停车场地图
        indoorService.navIndoorComplete();
        ParkingParams params = new ParkingParams();
        params.setBuildingId(parkingNo);
        params.setAppkey(Constants.MAP_APP_KEY);
        // The lot map opens in car mode for the building whose id is the parking number.
        params.setNavMode(ParkingParams.NAV_MODE_CAR);
        Intent intent = new Intent(this, LotMapActivity.class);
        intent.putExtra(LotMapActivity.ARG_PARKING_PARAMS, params);
        startActivity(intent);
        return "1";
    }

    @JavascriptInterface
    @Override
    public String navOutDoor(double lon, double lat, String parkingNo) {
        ParkingApplication.deskLongitude = lon;
        ParkingApplication.deskLatitude = lat;
        ParkingApplication.parking_id = parkingNo;
        startActivity(new Intent(this, MapDisplayActivity.class));
        return "1";
    }

    @JavascriptInterface
    @Override
    public String getUrl(String name) {
        // A null result becomes an empty string, so the page never receives null from this call.
        Object url = SharePreferenceUtil.readObject(this, name, name);
        return url == null ? "" : url.toString();
    }

    @JavascriptInterface
    @Override
    public String setItem(String name, String value) {
        // commit writes synchronously, and the stored value is echoed back to the page.
        sharedPreferences.edit().putString(name, value).commit();
        return value;
    }

    @JavascriptInterface
    @Override
    public String getItem(String str) {
        return sharedPreferences.getString(str, "");
    }

    @JavascriptInterface
    @Override
    public String getLocation() throws InterruptedException {
        // 还没有定位时最多等 3 秒
        for (int i = 0; i < 30 && ParkingApplication.nowLatLng == null; i++) {
            // Sleeping blocks only the WebView bridge thread. The location listener keeps updating
            // nowLatLng on the main thread in the meantime.
            Thread.sleep(100);
        }
        LatLng latLng = ParkingApplication.nowLatLng;
        // An empty string means no fix yet, and the same is returned on a JSON failure. Otherwise
        // the object holds the coordinates and the region fields from ParkingApplication.
        if (latLng == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("longitude", latLng.longitude);
            json.put("latitude", latLng.latitude);
            json.put("province", ParkingApplication.province);
            json.put("cityName", ParkingApplication.cityName);
            json.put("cityCode", ParkingApplication.cityCode);
            json.put("adCode", ParkingApplication.adCode);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @JavascriptInterface
    @Override
    public String searchBit(String deviceCode, String bluetoothId, String bluetoothName, String parkingNo, String mac) {
        // The MAC and a URL built from the arguments are kept until a handler message opens the
        // indoor page. Example: parkingNo P1, deviceCode D, bluetoothId B and bluetoothName N give
        // H5_URL + "#/indoorNavigation?parkingNo=P1&deviceCode=D&bluetoothId=B&bluetoothName=N".
        ParkingApplication.parking_id = parkingNo;
        searchMac = mac;
        indoorNavigationUrl = Constants.H5_URL + "#/indoorNavigation?parkingNo=" + parkingNo + "&deviceCode="
                + deviceCode + "&bluetoothId=" + bluetoothId + "&bluetoothName=" + bluetoothName;
        indoorService.searchBit();
        return "1";
    }

    @JavascriptInterface
    @Override
    public String validWifi(String wifi) {
        // The result is "1" when IndoorLocationUtil finds the current Wi-Fi matches the given
        // SSID, and "0" otherwise.
        return new IndoorLocationUtil().isConnBySSid(indoorService.wifiManager, wifi) ? "1" : "0";
    }

    @JavascriptInterface
    @Override
    public String getLog() {
        return ShowLogUtil.getLog();
    }

    @JavascriptInterface
    @Override
    public void checkPdfInvoice(String url) {
        startActivity(InvoiceDisplayActivity.class, "imageUrl", url);
    }

    @JavascriptInterface
    @Override
    public void clearLog() {
        ShowLogUtil.clearLog();
    }

    @JavascriptInterface
    @Override
    public void addLog(String text) {
        ShowLogUtil.addLog(text);
    }

    @JavascriptInterface
    @Override
    public void cancelScreenOn() {
        // Window flags must change on the UI thread, so the bridge call posts the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    @JavascriptInterface
    @Override
    public String getScreen() {
        try {
            JSONObject json = new JSONObject();
            json.put("width", ParkingApplication.width);
            json.put("height", ParkingApplication.height);
            json.put("density", ParkingApplication.density);
            json.put("densityDpi", ParkingApplication.densityDpi);
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @JavascriptInterface
    @Override
    public void speak(String text) {
        VoiceUtils.speak(text);
    }

    @JavascriptInterface
    @Override
    public void startSpeak() {
        VoiceUtils.startSpeak();
    }

    @JavascriptInterface
    @Override
    public void stopSpeak() {
        VoiceUtils.stopSpeak();
    }

    @JavascriptInterface
    @Override
    public boolean isAliPay() {
        try {
            // Presence is tested by asking PackageManager for the package. NameNotFoundException
            // is read as not installed.
            getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    @Override
    public int isWeiXin() {
        // The result is 1 when the chat SDK reports its app installed, and 0 otherwise.
        return wxApi.isWXAppInstalled() ? 1 : 0;
    }

    @JavascriptInterface
    @Override
    public String getPushToken() {
        return sharedPreferences.getString("pushToken", "");
    }

    @JavascriptInterface
    @Override
    public void setIndexEventFlag() {
        sharedPreferences.edit().putString("indexEventFlag", "1").commit();
    }

    @JavascriptInterface
    @Override
    public String getTokenVal() {
        return sharedPreferences.getString("token", "");
    }

    @JavascriptInterface
    @Override
    public void setTokenVal(String token) {
        sharedPreferences.edit().putString("token", token).commit();
    }

    @JavascriptInterface
    @Override
    public String getIndexEventFlag() {
        // The default is "0" until setIndexEventFlag stores "1".
        return sharedPreferences.getString("indexEventFlag", "0");
    }

    @JavascriptInterface
    @Override
    public String getVersion() {
        try {
            // This app's versionName, or an empty string if the lookup fails.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @JavascriptInterface
    @Override
    public void closeTimer() {
        timerStart = 0;
    }

    @JavascriptInterface
    @Override
    public long getTimeSpace() {
        // Example: a timer started at 1000 ms and queried at 6000 ms gives 5000. After closeTimer
        // the result stays 0.
        return timerStart == 0 ? 0 : System.currentTimeMillis() - timerStart;
    }

    @JavascriptInterface
    @Override
    public void goShare(String info) {
        // 邀请函分享到微信会话
        wechatShare(0, info);
    }

    @JavascriptInterface
    @Override
    public void outSideH5Display(String info) {
        startActivity(OutSideH5Activity.class, "h5Url", info);
    }

    @JavascriptInterface
    @Override
    public String callphone(String info) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info)));
        return "1";
    }

    /// endregion

    /// region JavaScriptFunctionShare

    @JavascriptInterface
    @Override
    public void alipayShare(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(ALIPAY_PACKAGE);
        // resolveActivity returns null when no installed activity in that package handles the
        // send. A toast is shown instead of starting anything.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastTools.makeText("未安装支付宝");
            return;
        }
        startActivity(intent);
    }

    /**
     * @param flag 1 分享到朋友圈，其他分享到会话
     */
    @JavascriptInterface
    @Override
    public void wechatShare(int flag, String text) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        // The text serves both as the message body and as its description.
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in ms makes each transaction string distinct.
        req.transaction = "text" + System.currentTimeMillis();
        req.message = message;
        // goShare passes 0, so invitations go to a chat session, and any value other than 1 does
        // the same.
        req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /// endregion
}
