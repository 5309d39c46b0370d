/*
 * Runs a BLE scan and keeps a map of the beacons currently heard, keyed by MAC, or by
 * UUID:major:minor when there is no MAC. Each scan result adds or refreshes an entry and its
 * last-seen time. A task that reposts itself on a main-looper handler evicts entries silent for
 * GONE_TIME, then hands the rest to the listener sorted by RSSI. startRanging schedules that task
 * only after the scan has started. stopRanging cancels the task, stops the scan and empties both
 * maps. A non-null scanner field marks a running scan.
 */
package com.zalvania.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zalvania.locationengine.ibeacon.Beacon;
import com.zalvania.sdk.callback.ZalvaNiaManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 蓝牙信标测距：扫描 iBeacon 广播，每隔 rangingTime 毫秒把在场的信标按 RSSI 从强到弱交给监听者；
 * 首次收到的信标报 onNewBeacon，GONE_TIME 毫秒未再收到的报 onGoneBeacon。回调都在主线程。
 */
public class ZalvaNiaManager {

    private static final long GONE_TIME = 5000;

    private static ZalvaNiaManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * beacons and lastSeen share the same keys. A key enters lastSeen on every result and beacons
     * on first sight, and stopRanging or eviction removes it from both.
     */
    private final Map<String, ZalvaNia> beacons = new LinkedHashMap<>();
    private final Map<String, Long> lastSeen = new LinkedHashMap<>();
    private ZalvaNiaManagerListener listener;
    private long rangingTime = 1000;
    private BluetoothLeScanner scanner;

    private ZalvaNiaManager() {
    }

    /**
     * The context argument is not used. The single instance is created lazily under the class
     * lock.
     */
    public static synchronized ZalvaNiaManager getInstance(Context context) {
        if (instance == null) instance = new ZalvaNiaManager();
        return instance;
    }

    public void setRangingTime(long rangingTime) {
        this.rangingTime = rangingTime;
    }

    public void setZalvaNiaManagerListener(ZalvaNiaManagerListener listener) {
        this.listener = listener;
    }

    public void startRanging() {
        // A non-null scanner means a scan is already running, so a second call does nothing and
        // does not schedule a second ranging task.
        if (scanner != null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner s = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        // An absent or disabled adapter, or a null scanner from the adapter, is reported as an
        // error and nothing starts.
        if (s == null) {
            error("蓝牙不可用");
            return;
        }
        try {
            // Null filters let every advertisement through. Beacon.fromScanResult returns null for
            // results it does not turn into a beacon, and those are dropped.
            s.startScan(null, new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        } catch (SecurityException e) {
            error("没有蓝牙扫描权限");
            return;
        }
        // scanner is set only after startScan returns, so a failed start leaves the manager
        // stopped and a later call can try again.
        scanner = s;
        // The first ranging pass runs one interval after the scan starts.
        handler.postDelayed(rangingRunnable, rangingTime);
    }

    public void stopRanging() {
        handler.removeCallbacks(rangingRunnable);
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (Exception ignored) {
            }
            scanner = null;
        }
        // The maps are cleared without onGoneBeacon calls, so after a restart every beacon is
        // reported as new again.
        beacons.clear();
        lastSeen.clear();
    }

    private void error(String message) {
        if (listener != null) listener.onError(new BRTThrowable(message));
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon b = Beacon.fromScanResult(result);
            if (b == null) return;
            // Example: a beacon with a null MAC, UUID u, major 1 and minor 2 is stored under
            // "u:1:2".
            String key = b.getMacAddress() != null ? b.getMacAddress()
                    : b.getUuid() + ":" + b.getMajor() + ":" + b.getMinor();
            ZalvaNia beacon = beacons.get(key);
            // The time is recorded before the new-or-update branch, so every result, the first
            // included, resets the gone timer.
            lastSeen.put(key, SystemClock.elapsedRealtime());
            if (beacon == null) {
                beacon = new ZalvaNia(b.getName(), b.getUuid(), b.getMacAddress(), b.getRssi());
                beacons.put(key, beacon);
                // onNewBeacon fires only for the first result under a key. Later results just
                // overwrite the RSSI.
                if (listener != null) listener.onNewBeacon(beacon);
            } else {
                beacon.setRssi(b.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing scanner and the pending task lets startRanging run again after a failure.
            // The beacon maps are left as they are.
            scanner = null;
            handler.removeCallbacks(rangingRunnable);
            error("扫描失败：" + errorCode);
        }
    };

    private final Runnable rangingRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            Iterator<Map.Entry<String, Long>> it = lastSeen.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> e = it.next();
                // Example: with GONE_TIME 5000, an entry last seen at 10000 ms survives a pass at
                // 14999 ms and is removed at 15000 ms.
                if (now - e.getValue() < GONE_TIME) continue;
                // Removing through the iterator is what allows entries to be deleted while
                // lastSeen is being walked.
                it.remove();
                ZalvaNia gone = beacons.remove(e.getKey());
                // Because the keys are shared, the removed value is the known beacon. The listener
                // hears about it before the update list of the same pass.
                if (listener != null) listener.onGoneBeacon(gone);
            }
            ArrayList<ZalvaNia> list = new ArrayList<>(beacons.values());
            Collections.sort(list, new Comparator<ZalvaNia>() {
                @Override
                public int compare(ZalvaNia a, ZalvaNia b) {
                    // The order is descending by RSSI. For a = -50 and b = -70 the result is -70 -
                    // (-50) = -20, so -50 sorts first.
                    return b.getRssi() - a.getRssi();
                }
            });
            // The list is a fresh copy, so the listener may keep or change it without touching the
            // maps.
            if (listener != null) listener.onUpdateBeacon(list);
            // The task reposts itself, so a new value from setRangingTime takes effect from the
            // next cycle.
            handler.postDelayed(this, rangingTime);
        }
    };
}
