/*
 * startUpdateLocation loads the beacon table once, starts a BLE scan and the rotation-vector
 * sensor, and schedules a round on the main-looper handler. Between rounds, scan results pile up
 * in roundBeacons and roundRssi. Each round averages those readings, filters and weights them,
 * then clears them. If the scan is not running, the round starts it again and reschedules itself.
 * stopUpdateLocation cancels the round, stops the scan and sensor, and discards any partial
 * readings. The smoothed position lives across rounds and is reset on every start.
 */
package com.zalvania.locationengine.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvania.locationengine.ibeacon.Beacon;
import com.zalvania.mapdata.BRTLocalPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙定位：扫描 iBeacon 广播，在建筑的信标库中查到各信标的位置，每轮（1 秒）算出即时位置与平滑位置，
 * 并由传感器给出设备朝向；平滑位置交给 HeatReporter 计入热力统计。所有回调都在主线程。
 * 信标库为 SQLite 表 BEACON(UUID, MAJOR, MINOR, NAME, ROOM_ID, X, Y, FLOOR)，X、Y 为 Web 墨卡托米。
 */
public class BRTLocationManager {

    /**
     * Each round first reports the ranged beacons, possibly an empty list. It reports the
     * immediate and smoothed positions only when at least one beacon survives the filters. Heading
     * arrives on its own, from sensor events.
     */
    public interface BRTLocationManagerListener {
        void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beacons);

        void didUpdateImmediateLocation(BRTLocationManager manager, BRTLocalPoint location);

        void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint location);

        void didUpdateDeviceHeading(BRTLocationManager manager, double heading);
    }

    private static final String TAG = BRTLocationManager.class.getSimpleName();
    // 每轮定位收集广播的时长
    private static final long LOCATION_INTERVAL = 1000;
    // 平滑位置向即时位置靠近的比例
    private static final double SMOOTH_FACTOR = 0.5;

    private final Context context;
    private final String buildingID;
    /**
     * Runs each round on the main looper; removing roundRunnable from it is what ends the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BRTLocationManagerListener> listeners = new ArrayList<>();
    private final HeatReporter heatReporter = new HeatReporter();

    private boolean limitBeaconNumber = false;
    private int maxBeaconNumberForProcessing = 5;
    private int rssiThreshold = -100;
    private double initAngle = 0;

    /**
     * Keyed by BeaconKeys.beaconKeyForNPBeacon. It is loaded on the first start and kept across
     * later stops and starts, so the database file is read only once per manager.
     */
    private Map<Integer, BRTPublicBeacon> publicBeacons;
    // 本轮收到的广播：信标 key -> 最近一条广播与 RSSI 累计
    private final Map<Integer, Beacon> roundBeacons = new HashMap<>();
    /**
     * For each key, an int pair: index 0 holds the sum of RSSI readings and index 1 their count.
     */
    private final Map<Integer, int[]> roundRssi = new HashMap<>();
    /**
     * Set only while a scan is running. startScan checks it to avoid starting twice, and
     * onScanFailed clears it so that the next round retries.
     */
    private BluetoothLeScanner scanner;
    private boolean running = false;
    private BRTLocalPoint smoothedLocation;

    /**
     * Keeping the application context means the manager holds no reference to the caller's
     * Activity.
     */
    public BRTLocationManager(Context context, String buildingID, String appKey) {
        this.context = context.getApplicationContext();
        this.buildingID = buildingID;
    }

    public void addLocationEngineListener(BRTLocationManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLimitBeaconNumber(boolean limit) {
        this.limitBeaconNumber = limit;
    }

    public void setMaxBeaconNumberForProcessing(int max) {
        // Applies only after setLimitBeaconNumber(true); the default cap is 5.
        this.maxBeaconNumberForProcessing = max;
    }

    public void setRssiThreshold(int threshold) {
        // Compared with each beacon's averaged RSSI for the round; beacons below it are dropped.
        // The default is -100.
        this.rssiThreshold = threshold;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public void startUpdateLocation() {
        // A second start while running is ignored.
        if (running) return;
        running = true;
        if (publicBeacons == null) publicBeacons = loadPublicBeacons();
        smoothedLocation = null;
        heatReporter.updateHeatSetting(buildingID);
        startScan();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Devices without a rotation vector sensor get positions but never a heading.
        if (sensor != null) sm.registerListener(headingListener, sensor, SensorManager.SENSOR_DELAY_UI);
        // The first round runs one interval after start, so the first position follows about a
        // second of scanning.
        handler.postDelayed(roundRunnable, LOCATION_INTERVAL);
    }

    public void stopUpdateLocation() {
        if (!running) return;
        running = false;
        handler.removeCallbacks(roundRunnable);
        if (scanner != null) {
            try {
                // Any exception from stopScan is logged, and the scanner is cleared either way.
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                Log.w(TAG, "stopScan: " + e);
            }
            scanner = null;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) sm.unregisterListener(headingListener);
        // Discarding the partial round keeps old readings out of the next start.
        roundBeacons.clear();
        roundRssi.clear();
        heatReporter.stopUpdate();
    }

    /**
     * 蓝牙未开时不扫描，下一轮再试。
     */
    private void startScan() {
        // Called every round, so it returns at once while a scan is active.
        if (scanner != null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return;
        BluetoothLeScanner s = adapter.getBluetoothLeScanner();
        if (s == null) return;
        try {
            // A null filter list delivers every BLE advertisement, and onScanResult picks out the
            // iBeacons. Low-latency mode gives the most frequent results.
            s.startScan(null, new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
            // Set only after startScan succeeds, so a refused start is tried again next round.
            scanner = s;
        } catch (SecurityException e) {
            Log.w(TAG, "startScan: " + e);
        }
    }

    private Map<Integer, BRTPublicBeacon> loadPublicBeacons() {
        Map<Integer, BRTPublicBeacon> map = new HashMap<>();
        // buildingID must have at least four characters; its first four are passed together with
        // the full ID to build the database path.
        String path = BeaconFilePaths.getBeaconDBPath(buildingID.substring(0, 4), buildingID);
        if (!new File(path).exists()) {
            Log.w(TAG, "no beacon db: " + path);
            // With no database the map stays empty. Every round then finds no known beacon,
            // reports an empty list and produces no position.
            return map;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT UUID, MAJOR, MINOR, NAME, ROOM_ID, X, Y, FLOOR FROM BEACON", null);
        try {
            while (c.moveToNext()) {
                BRTPublicBeacon pb = new BRTPublicBeacon(c.getString(0), c.getInt(1), c.getInt(2),
                        c.getString(3), c.getString(4));
                pb.setLocation(new BRTLocalPoint(c.getDouble(5), c.getDouble(6), c.getInt(7)));
                // Scanned keys from beaconKeyForBeacon must match these for a beacon to be found;
                // when keys repeat, the last row wins.
                map.put(BeaconKeys.beaconKeyForNPBeacon(pb), pb);
            }
        } finally {
            // The cursor and the database are closed even if reading a row throws.
            c.close();
            db.close();
        }
        return map;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon beacon = Beacon.fromScanResult(result);
            if (beacon == null) return;
            Integer key = BeaconKeys.beaconKeyForBeacon(beacon);
            // Only the latest advertisement per beacon is kept, but every reading is added to the
            // RSSI sum.
            roundBeacons.put(key, beacon);
            int[] sum = roundRssi.get(key);
            if (sum == null) roundRssi.put(key, sum = new int[2]);
            sum[0] += beacon.getRssi();
            sum[1]++;
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "scan failed: " + errorCode);
            // Clearing the scanner lets the next round call startScan again.
            scanner = null;
        }
    };

    private final Runnable roundRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            // Processing comes before startScan, so results from a restarted scan feed the
            // following round.
            processRound();
            startScan();
            handler.postDelayed(this, LOCATION_INTERVAL);
        }
    };

    /**
     * 一轮：去掉库中没有的与低于阈值的信标，按 RSSI 从强到弱排序，限制数量时只留前 N 个；
     * 再选权重（1/距离²）之和最大的楼层，以该层信标的加权中心为即时位置。
     */
    private void processRound() {
        final List<BRTPublicBeacon> beacons = new ArrayList<>();
        final Map<BRTPublicBeacon, Double> weights = new HashMap<>();
        for (Map.Entry<Integer, Beacon> e : roundBeacons.entrySet()) {
            // Scanned beacons missing from the table, or with no location there, are ignored.
            BRTPublicBeacon pb = publicBeacons.get(e.getKey());
            if (pb == null || pb.getLocation() == null) continue;
            Beacon b = e.getValue();
            int[] sum = roundRssi.get(e.getKey());
            // The round's mean replaces the last reading and is rounded: -70, -71 and -73 sum to
            // -214 over 3, which gives -71.
            b.setRssi(Math.round((float) sum[0] / sum[1]));
            if (b.getRssi() < rssiThreshold) continue;
            // The RSSI is copied onto the table's beacon object, which is the object sorted and
            // handed to listeners.
            pb.setRssi(b.getRssi());
            // Distance is floored at 0.1 m so the weight 1/d² stays finite, at most 100. A beacon
            // at 2 m weighs 0.25 and one at 4 m weighs 0.0625.
            double d = Math.max(b.getAccuracy(), 0.1);
            weights.put(pb, 1 / (d * d));
            beacons.add(pb);
        }
        // Clearing here starts the next round's collection empty.
        roundBeacons.clear();
        roundRssi.clear();
        Collections.sort(beacons, new Comparator<BRTPublicBeacon>() {
            @Override
            public int compare(BRTPublicBeacon a, BRTPublicBeacon b) {
                // Strongest first: -60 sorts before -75.
                return b.getRssi() - a.getRssi();
            }
        });
        List<BRTPublicBeacon> used = beacons;
        if (limitBeaconNumber && beacons.size() > maxBeaconNumberForProcessing) {
            // A copy of the first N, which also keeps listeners from holding a view into beacons.
            used = new ArrayList<>(beacons.subList(0, maxBeaconNumberForProcessing));
        }
        // Listeners are iterated over a copy, so a callback that adds a listener doesn't break the
        // loop.
        for (BRTLocationManagerListener l : new ArrayList<>(listeners))
            l.didRangedLocationBeacons(this, used);
        // With no usable beacon the round ends here and the previous smoothed position is kept.
        if (used.isEmpty()) return;

        Map<Integer, Double> floorWeights = new HashMap<>();
        // Starts with the strongest beacon's floor. A floor takes over only when its running total
        // is strictly larger, so the final floor has the largest total and ties go to the earlier
        // one. For example, 0.25 on floor 1 against 0.1 plus 0.2 on floor 2 selects floor 2.
        int floor = used.get(0).getLocation().getFloor();
        for (BRTPublicBeacon pb : used) {
            int f = pb.getLocation().getFloor();
            Double w = floorWeights.get(f);
            floorWeights.put(f, (w == null ? 0 : w) + weights.get(pb));
            if (floorWeights.get(f) > floorWeights.get(floor)) floor = f;
        }
        double x = 0, y = 0, sw = 0;
        for (BRTPublicBeacon pb : used) {
            // Beacons on other floors don't affect the position.
            if (pb.getLocation().getFloor() != floor) continue;
            double w = weights.get(pb);
            x += w * pb.getLocation().getX();
            y += w * pb.getLocation().getY();
            sw += w;
        }
        // sw is positive because the chosen floor has at least one beacon of positive weight.
        // Weights 0.25 at x 0 and 0.0625 at x 10 give x = 0.625 / 0.3125 = 2.
        BRTLocalPoint immediate = new BRTLocalPoint(x / sw, y / sw, floor);
        // 换层或首次定位时平滑位置直接取即时位置
        if (smoothedLocation == null || smoothedLocation.getFloor() != floor) {
            smoothedLocation = new BRTLocalPoint(immediate.getX(), immediate.getY(), floor);
        } else {
            // Moves halfway toward the immediate fix: a smoothed x of 10 and an immediate x of 20
            // give 15.
            smoothedLocation = new BRTLocalPoint(
                    smoothedLocation.getX() + SMOOTH_FACTOR * (immediate.getX() - smoothedLocation.getX()),
                    smoothedLocation.getY() + SMOOTH_FACTOR * (immediate.getY() - smoothedLocation.getY()),
                    floor);
        }
        // Only the smoothed position goes to HeatReporter.
        heatReporter.uploadHeatLocation(smoothedLocation);
        for (BRTLocationManagerListener l : new ArrayList<>(listeners)) {
            // Each listener receives the immediate position before the smoothed one.
            l.didUpdateImmediateLocation(this, immediate);
            l.didUpdateLocation(this, smoothedLocation);
        }
    }

    private final SensorEventListener headingListener = new SensorEventListener() {
        private final float[] rotation = new float[9];
        private final float[] orientation = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
            // Azimuth comes out in radians from -π to π; adding 360 degrees before the modulo
            // brings negatives into range, so -90 becomes 270.
            SensorManager.getOrientation(rotation, orientation);
            // 方位角：0 为正北，顺时针 0 到 360 度
            double heading = (Math.toDegrees(orientation[0]) + 360) % 360;
            for (BRTLocationManagerListener l : new ArrayList<>(listeners))
                l.didUpdateDeviceHeading(BRTLocationManager.this, heading);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
