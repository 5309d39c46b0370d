/*
 * Shows an indoor navigation web page and feeds it nearby Bluetooth beacon readings. onCreate
 * loads the URL passed as "indoorNavigationUrl", obtains the beacon manager and exposes speech
 * controls to the page. Each onResume checks Bluetooth and, if it is on, registers scanListener
 * and starts ranging; onPause stops it. Each beacon update is filtered, cut to at most two
 * entries, wrapped with the device id and a timestamp, and passed to the page's
 * bloothDevicesInfoFromApp function.
 */
package vip.sharewell.ipark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaManager;
import com.zalvania.sdk.BRTThrowable;
import com.zalvania.sdk.callback.ZalvaNiaManagerListener;
import com.example.model.BeaconModel;
import com.example.service.JavaScriptFunctionIndoorNavigation;
import com.example.tools.VoiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorNavigationActivity extends AppCompatActivity {

    WebView webView;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indooe_navigation_display);
        Intent intent = getIntent();
        String indoorNavigationUrl = intent.getStringExtra("indoorNavigationUrl");
        // This value is sent as "phone" in every update. If the extra is absent it is null, and
        // org.json then leaves the key out.
        mac = intent.getStringExtra("mac");
        webView = findViewById(R.id.wb_indoor_navigation);
        WebSettings settings = webView.getSettings();
        // DOM storage, database storage and JavaScript are enabled before loadUrl, so the page can
        // use them from its first load.
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(indoorNavigationUrl);

        beaconManager = ZalvaNiaManager.getInstance(this);
        beaconManager.setRangingTime(100);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // APP和H5交互
        webView.addJavascriptInterface(new JavaScriptFunctionIndoorNavigation() {
            // Each method marked @JavascriptInterface can be called from the page as
            // JavaScriptFunctionIndoorNavigation.<name> and simply forwards to VoiceUtils. These
            // calls arrive on a WebView background thread, not the UI thread.
            @JavascriptInterface
            public void startSpeak() {
                Log.e("speak", "speak1");
                VoiceUtils.startSpeak();
            }

            @JavascriptInterface
            public void speak(String data) {
                Log.e("speak", "speak" + data);
                VoiceUtils.speak(data);
            }
            @JavascriptInterface
            public void stopSpeak() {
                Log.e("speak", "speak12");
                VoiceUtils.stopSpeak();
            }
        }, "JavaScriptFunctionIndoorNavigation");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    String listData = "123";
    private List<BeaconModel> beaconModelsList = new ArrayList<>();
    private ZalvaNiaManager beaconManager = null;
    BluetoothAdapter adapter;
    String mac = "mac";
    JSONArray jsonArray = null;
    JSONObject jsonObjectAll = null;
    Runnable myTimerRun;
    /**
     * startScan registers this listener and stopScan clears it; only onUpdateBeacon does any work.
     */
    private ZalvaNiaManagerListener scanListener = new ZalvaNiaManagerListener() {
        @Override
        public void onUpdateBeacon(ArrayList<ZalvaNia> arrayList) {
            try {
                jsonArray = null;
                jsonObjectAll = null;
                jsonArray = new JSONArray();
                for (int i = 0; i < arrayList.size(); i++) {
                    // Keeps beacons whose name contains "sharewell" or "shw", matched
                    // case-sensitively. Unnamed beacons are skipped before indexOf, so no null is
                    // dereferenced.
                    if (arrayList.get(i).getName() != null && (arrayList.get(i).getName().indexOf("sharewell") != -1 || arrayList.get(i).getName().indexOf("shw") != -1)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("NAME", arrayList.get(i).getName());
                        jsonObject.put("UUID", arrayList.get(i).getUuid());
                        jsonObject.put("MAC", arrayList.get(i).getMacAddress());
                        jsonObject.put("RSSI", arrayList.get(i).getRssi());
                        jsonArray.put(jsonObject);
                    }
                }
                //最多只要两个
                JSONArray measurements = new JSONArray();
                if (jsonArray.length() > 0) {
                    // Takes the first two matches in the order the SDK reported them, not the
                    // strongest. With three matches the bound is 2 and with one it is 1. With
                    // none, measurements stays empty but is still sent.
                    for (int i = 0; i < (jsonArray.length() > 2 ? 2 : jsonArray.length()); i++) {
                        measurements.put(jsonArray.getJSONObject(i));
                    }
                }
                jsonObjectAll = new JSONObject();
                jsonObjectAll.put("phone", mac);
                jsonObjectAll.put("time", stampToDate(Calendar.getInstance().getTimeInMillis()));
                // The finished object reaches the page as one quoted JSON string, so the page
                // function receives text that it must parse itself.
                jsonObjectAll.put("measurements", measurements);
                // 以转义后的JS字符串传入，避免设备名中的引号破坏脚本
                webView.loadUrl("javascript:bloothDevicesInfoFromApp(" + JSONObject.quote(jsonObjectAll.toString()) + ")");
                Log.e("蓝牙设备信息：", jsonObjectAll.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNewBeacon(ZalvaNia zalvaNia) {

        }

        @Override
        public void onGoneBeacon(ZalvaNia zalvaNia) {

        }

        @Override
        public void onError(BRTThrowable brtThrowable) {

        }
    };

    /**
     * Shows an error and stops if the device has no Bluetooth adapter. If Bluetooth is off, it
     * asks the user to turn it on; otherwise it scans at once.
     */
    @SuppressLint("MissingPermission")
    private void checkBluetoothValid() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            new AlertDialog.Builder(IndoorNavigationActivity.this).setTitle("错误").setMessage("你的设备不具备蓝牙功能!").create().show();
            return;
        }
        if (!adapter.isEnabled()) {
            final AlertDialog dialog = new AlertDialog.Builder(IndoorNavigationActivity.this)
                    .setTitle("提示").setMessage("蓝牙设备未打开,请开启此功能后重试!").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Request code 1 is the value onActivityResult checks before it starts
                            // the scan.
                            startActivityForResult(enableBtIntent, 1);
                        }
                    }).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The button exists only after the dialog is shown, so its colour is set in
                    // onShow.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                }
            });
            dialog.show();
        } else {
            startScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanning starts only if the user accepted the request to turn Bluetooth on. A refusal
        // leaves the page without beacon data until the next resume asks again.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            startScan();
        }
    }

    private void startScan() {
        // The listener is attached before ranging begins so that no update is missed; stopScan
        // does the same steps in reverse order.
        beaconManager.setZalvaNiaManagerListener(scanListener);
        beaconManager.startRanging();
    }

    private void stopScan() {
        beaconManager.stopRanging();
        beaconManager.setZalvaNiaManagerListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground, so the Bluetooth check and its
        // dialog can repeat.
        checkBluetoothValid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips stopping when the device has no Bluetooth adapter, since scanning never started in
        // that case.
        if (adapter != null) {
            stopScan();
        }
    }

    /**
     * 将毫秒转换为时间
     */
    public static String stampToDate(long timeMillis) {
        // Creates a new formatter on each call, using the default locale and time zone. It gives
        // year-month-day and 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timeMillis));
    }

    /*
 * 写数据到data/data文件夹下
 * */
    public void writeFileData(String fileName, String message) {
        try {
            // MODE_APPEND adds to the file in app-private storage instead of replacing it.
            // getBytes uses the platform default charset, and errors are printed, not thrown.
            FileOutputStream fout = openFileOutput(fileName, MODE_APPEND);
            fout.write(message.getBytes());
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据打印到sdcard中
     */
    public void SaveToSD(String fileName, String content) throws Exception {
        // Appends to a file at the root of external storage; unlike writeFileData, it throws any
        // I/O error to the caller.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        FileOutputStream fos = new FileOutputStream(file, true);
        fos.write(content.getBytes());
        fos.close();
    }

}
