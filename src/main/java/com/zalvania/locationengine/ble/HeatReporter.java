/*
 * Counts located positions in per-floor grid cells and periodically uploads the counts as an
 * encrypted heat report. updateHeatSetting fetches the grid width and upload period for a
 * building, and until it yields a non-zero width, uploadHeatLocation ignores points. The first
 * accepted point creates the cell map and starts a fixed-rate task. That task turns the map into a
 * payload, clears the map and uploads the result. Batches that were not sent are carried into the
 * next payload until an upload succeeds. buildHeatPayload, uploadHeatLocation, stopUpdate and the
 * upload success callback all synchronize on this object.
 */
package com.zalvania.locationengine.ble;

import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.statistic.BRTStatistic;
import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;
import com.zalvania.util.Identifier;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatReporter {
    private static final String TAG = "b";

    ScheduledExecutorService scheduledThreadPool;

    /**
     * Maps a floor string to a grid key "mx_my" and then to a cell. uploadHeatLocation fills it,
     * and it is emptied each time a payload is built.
     */
    private HashMap<String, HashMap<String, HeatCell>> heatDataMap;
    /**
     * Holds the floor batches of the last built payload until an upload succeeds and sets it to
     * null, so a failed upload is resent with the next payload.
     */
    private JSONArray heatJsonArray;
    /**
     * Side of one grid cell, in local point units. Zero means reporting is off and incoming points
     * are dropped.
     */
    private int gridW = 0;
    /**
     * Upload period in seconds, set from the server's frequency value.
     */
    private long timeW = 0;
    private BRTLocalPoint firstLocalPoint;
    private String buildingID;

    /**
     * One grid cell: n is the number of points counted in it, and x and y are its center.
     */
    class HeatCell {
        int n;
        double x;
        double y;
    }

    /**
     * Besides returning the payload, it replaces heatJsonArray with the new batches and clears
     * heatDataMap, so each counted point goes into only one built batch.
     */
    private synchronized JSONObject buildHeatPayload(String buildingID) {
        JSONObject payloadJson = new JSONObject();

        String deviceId = Identifier.getBLEMac();
        try {
            payloadJson.put("di", deviceId);
            payloadJson.put("dt", "1");
            payloadJson.put("bi", buildingID);
            payloadJson.put("vl", BRTBLEEnvironment.getSDKVersion());

            String sendTimeStr = "" + (new Date()).getTime();
            String personID = BRTStatistic.getPersonID();

            payloadJson.put("t", sendTimeStr);
            payloadJson.put("pi", personID);

            // d is the send time in milliseconds minus the person ID read as a number, divided by
            // 1000. It expects the person ID to parse as a number.
            double sendTimeNum = Double.valueOf(sendTimeStr).doubleValue();
            double personIDNum = Double.valueOf(personID).doubleValue();
            payloadJson.put("d", (sendTimeNum - personIDNum) / 1000);

            JSONObject bundleObj = new JSONObject();

            // Each floor becomes one object with parallel x, y and n arrays, and index i of all
            // three describes the same cell.
            for(String floor: heatDataMap.keySet()) {
                HashMap<String, HeatCell> floorMap = heatDataMap.get(floor);
                JSONObject floorObj = bundleObj.optJSONObject(floor);
                if(floorObj == null) {
                    floorObj = new JSONObject();
                    floorObj.put("t", sendTimeStr);
                    floorObj.put("bf", floor);
                    floorObj.put("x", new JSONArray());
                    floorObj.put("y", new JSONArray());
                    floorObj.put("n", new JSONArray());
                    bundleObj.put(floor, floorObj);
                }
                for(String key: floorMap.keySet()) {
                    HeatCell cell = floorMap.get(key);
                    floorObj.optJSONArray("x").put(cell.x);
                    floorObj.optJSONArray("y").put(cell.y);
                    floorObj.optJSONArray("n").put(cell.n);
                }
            }

            // The new floor objects come first, followed by the earlier unsent ones.
            JSONArray arr = new JSONArray();
            Iterator<String> ite = bundleObj.keys();
            while (ite.hasNext()){
                arr.put(bundleObj.optJSONObject(ite.next().toString()));

            }

            // The backlog is carried over only while it holds fewer than 30 floor objects. At 30
            // or more it is dropped and only the new batch is kept.
            if(heatJsonArray != null && heatJsonArray.length() < 30) {
                for(int i = 0; i < heatJsonArray.length(); i++) {
                    arr.put(heatJsonArray.getJSONObject(i));
                }
            }
            heatJsonArray = arr;

            payloadJson.put("locs", arr);
            heatDataMap.clear();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payloadJson;
    }

    /**
     * Starts an asynchronous fetch. gridW and timeW change only when the response has isReport
     * above zero, and an error leaves them as they are.
     */
    public void updateHeatSetting(final String buildingID) {
        this.buildingID = buildingID;

        HttpHandler.updateHeatSetting(AESUtil.toXor("00111504005F5B47044F160111160D04021B1D4B1A0D114E07161100010B065B150C1A0C27141D1F011D0602321107", "heatset"),
                buildingID, new HttpHandler.XUtils3Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if(result.optInt("isReport") > 0){
                            gridW = result.optInt("width");
                            timeW = result.optLong("frequency");
                        }
                    }

                    @Override
                    public void onError(String ex, Integer errorCode) {

                    }
                }
        );

    }

    /**
     * Runs the report task after 1 second and then every timeW seconds. The period is read only
     * here, so timeW must already be set when the first point arrives.
     */
    private void scheduleHeatUpload() {
        scheduledThreadPool = Executors.newScheduledThreadPool(5);
        scheduledThreadPool.scheduleAtFixedRate(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        JSONObject payloadJson = HeatReporter.this.buildHeatPayload(HeatReporter.this.buildingID);
                                                        // Uploads only when some batch exists. With an empty
                                                        // map and no backlog, the array is empty and nothing
                                                        // is sent.
                                                        if(heatJsonArray != null && heatJsonArray.length() > 0) {
                                                            String content = AESUtil.encrypt(payloadJson.toString());
                                                            String sendTimeStr = payloadJson.optString("t");

                                                            HttpHandler.uploadStatistic(AESUtil.toXor("183D043903735F661167123B042B152813261E671E2C04661C26132804201F275F3939", "pI"),
                                                                    content, sendTimeStr, new HttpHandler.XUtils3Callback<String>() {
                                                                @Override
                                                                public void onSuccess(String result) {
                                                                    // Clearing the backlog keeps the sent batches from
                                                                    // being appended to the next payload.
                                                                    synchronized (HeatReporter.this) {
                                                                        heatJsonArray = null;
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String ex, Integer errorCode) {

                                                                }
                                                            });
                                                        }
                                                    }
                                                }, 1, this.timeW,
                TimeUnit.SECONDS);
    }

    /**
     * Counts one located position in the grid cell that contains it.
     */
    public synchronized void uploadHeatLocation(BRTLocalPoint localPoint) {
        if(gridW == 0)
            return;

        if(heatDataMap == null) {
            heatDataMap = new HashMap<String, HashMap<String, HeatCell>>();
            scheduleHeatUpload();
        }

        Integer xi = new Double(localPoint.getX()).intValue();
        Integer yi = new Double(localPoint.getY()).intValue();

        // Snaps the point down to the grid: x 37.8 with gridW 10 gives xi 37, 37 % 10 = 7, so mx
        // is 30 and the cell center is 35.0. Java's remainder keeps the sign, so xi -3 gives mx 0.
        Integer mx = xi - xi % gridW;
        Integer my = yi - yi % gridW;

        String floor = "" + localPoint.getFloor();
        String xy = "" + mx + "_" + my;//如此设定map key能确保一个栅格内只有一个cell

        HashMap<String, HeatCell> floorMap = heatDataMap.get(floor);
        if(floorMap == null) {
            floorMap = new HashMap<String, HeatCell>();
            heatDataMap.put(floor, floorMap);
        }

        HeatCell cell = floorMap.get(xy);
        if(cell == null) {
            cell = new HeatCell();
            cell.x = (double)mx + (double)gridW/2;
            cell.y = (double)my + (double)gridW/2;
            cell.n = 1;

            floorMap.put(xy, cell);
        } else {
            cell.n += 1;
        }

    }

    /**
     * Resets all reporting state and stops the upload task. With gridW back at zero, points are
     * ignored until updateHeatSetting succeeds again, and the next accepted point then starts a
     * new task.
     */
    public synchronized void stopUpdate() {
        heatDataMap = null;
        heatJsonArray = null;
        gridW = 0;

        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
        }
        scheduledThreadPool = null;
    }

}
