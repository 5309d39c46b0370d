/*
 * Process-wide singleton that holds the person ID and the map and location version strings, and
 * performs the upload of today's records. uploadTodayStatistic reads today's rows through a new
 * StatisticDatabase and folds them into one JSON object grouped by building and then by person. It
 * encrypts that JSON text with AESUtil and posts it through HttpHandler. Only the success callback
 * clears the table. The person ID is created lazily from the current time, and BRTStatistic stamps
 * it onto each record.
 */
package com.zalvania.statistic;

import com.zalvania.util.AESUtil;
import com.zalvania.util.HttpHandler;
import com.zalvania.util.Identifier;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticManager {


    /**
     * These are sent as vm and vl in the upload and stay "0.0.0" until the setters are called.
     */
    String mapVersion = DEFAULT_MAP_VERSION;
    String locVersion = DEFAULT_LOC_VERSION;



    //单例实现
    public static synchronized StatisticManager getInstance() {
        // The holder class creates the single instance on first use.
        return InstanceHolder.INSTANCE;
    }
    private static class InstanceHolder {
        private static final StatisticManager INSTANCE = new StatisticManager();
    }


    /**
     * Null until first read or reset; after that it is the decimal string of a millisecond
     * timestamp.
     */
    private String  personID;


    private static final String DEFAULT_MAP_VERSION = "0.0.0";
    private static final String DEFAULT_LOC_VERSION = "0.0.0";


    public void setMapVersion(String mapversion) { mapVersion = mapversion; }

    public void setLocVersion(String locversion) { locVersion = locversion; }


    /**
     * 根据当前最新的系统时间来重置PersonID
     */
    public void resetPersonID() {
        // Two resets within the same millisecond produce the same ID.
        long millSeconds = new Date().getTime();
        personID = "" + millSeconds;
    }

    public String getPersonID() {
        if (personID == null) {
            resetPersonID();
        }
        return  personID;
    }

    public void uploadTodayStatistic() {
        List<StatisticRecord> records = loadTodayStatistics();
        // Nothing is sent when no row is newer than today's start.
        if (records.size() <= 0 ) {
            return;
        }
        JSONObject postParas = buildUploadJson(records);

        // The encrypted JSON forms the payload, and the plain timestamp "t" is passed alongside it
        // as a separate argument.
        String secretPara = AESUtil.encrypt(postParas.toString());
        // The endpoint string is produced at runtime by AESUtil.toXor rather than written as a
        // literal.
        String url = AESUtil.toXor("2A262023075B5B46125A0B1136303132170E1A471D111D4C233125261D121D1D1A1B074C2F1B","BRTStatistic");

        HttpHandler.uploadStatistic(url, secretPara, postParas.optString("t"), new HttpHandler.XUtils3Callback<String>(){

            @Override
            public void onSuccess(String result) {
                // Deletes every row in the table, including any older than today that were not
                // part of this upload.
                clearStatistics();
            }

            @Override
            public void onError(String errorString, Integer errorCode) {

            }
        });
    }

    /**
     * The result has the keys di, dt, vm, vl, t and b. b is an array with one entry per building
     * and person pair, holding bi, pi, t (the first record's time), d (seconds between the
     * earliest and latest record), ks and pois.
     */
    private JSONObject buildUploadJson(List<StatisticRecord> records) {
        JSONObject record = new JSONObject();
        String vmac = Identifier.getBLEMac();
        try {
            record.put("di", vmac);
            record.put("dt", "1");
            record.put("vm", mapVersion);
            record.put("vl", locVersion);
            long millSeconds = new Date().getTime();
            record.put("t", ""+ millSeconds);

            // During the first pass, bs maps building ID to person ID to an aggregate object; the
            // second pass flattens it into arrays.
            JSONObject bs = new JSONObject();
            for (StatisticRecord rec : records) {
                JSONObject b = bs.optJSONObject(rec.getBuildingID());
                if (b == null) {
                    b = new JSONObject();
                    bs.put(rec.getBuildingID(), b);
                }

                JSONObject u = b.optJSONObject(rec.getPersonID());
                if (u == null) {
                    u = new JSONObject();
                    u.put("bi", rec.getBuildingID());
                    u.put("pi", rec.getPersonID());
                    u.put("ks", new JSONObject());
                    u.put("pois", new JSONObject());

                    // The first record seen seeds timeMax, timeMin and t; t keeps that record's
                    // time, which depends on query order.
                    u.put("timeMax", rec.getOperationTime());
                    u.put("timeMin", rec.getOperationTime());
                    u.put("t", rec.getOperationTime());
                    u.put("d", 0);

                    b.put(rec.getPersonID(), u);
                }

                double operatTime = rec.getOperationTime();
                // Seeding keeps timeMax at or above timeMin, so a time cannot both exceed one and
                // undercut the other, and else-if is enough.
                if (operatTime > u.optDouble("timeMax")) {
                    u.put("timeMax", operatTime);
                } else if (operatTime < u.optDouble("timeMin")) {
                    u.put("timeMin", operatTime);
                }

                if (rec.getOperationType() == StatisticRecord.OperationType.OTKeySearch) {
                    JSONObject kss = u.optJSONObject("ks");
                    // Entries are keyed by the keyword text, so repeats increment n: three
                    // searches for "gate" give {k: "gate", n: 3}.
                    JSONObject ks = kss.optJSONObject(rec.getData());
                    if (ks == null) {
                        ks = new JSONObject();
                        ks.put("k", rec.getData());
                        ks.put("n", 1);
                    } else {
                        ks.put("n", (ks.optInt("n") + 1));
                    }
                    kss.put(rec.getData(), ks);
                } else if (rec.getOperationType() == StatisticRecord.OperationType.OTMapRoute) {
                    JSONObject poiss = u.optJSONObject("pois");
                    JSONObject pois = poiss.optJSONObject(rec.getData());
                    if (pois == null) {
                        pois = new JSONObject();
                        pois.put("poi", rec.getData());
                        pois.put("n", 1);
                    } else {
                        pois.put("n", (pois.optInt("n") + 1));
                    }
                    poiss.put(rec.getData(), pois);
                }
            }

            JSONArray bl = new JSONArray();
            Iterator it = bs.keys();
            while (it.hasNext()) {
                String key = (String)it.next();
                JSONObject bu = bs.optJSONObject(key);
                Iterator buit = bu.keys();
                while (buit.hasNext()) {
                    String u = (String)buit.next();
                    JSONObject li = bu.optJSONObject(u);

                    // d is the span in seconds: records at 1000 ms and 61000 ms give 60.0, and a
                    // single record gives 0.0.
                    li.put("d", (li.optDouble("timeMax") - li.optDouble("timeMin"))/1000.0);
                    li.remove("timeMax");
                    li.remove("timeMin");

                    // 只保留不被其他关键字包含的关键字
                    JSONObject kss = li.optJSONObject("ks");
                    // With keys "ca", "cafe" and "cafe A", only "cafe A" is kept, and its n is not
                    // merged with the counts of the dropped keys.
                    Iterator kit = kss.keys();
                    JSONArray kl = new JSONArray();
                    while (kit.hasNext()){
                        String k = (String)kit.next();
                        Boolean isSubk = false;
                        Iterator iit = kss.keys();
                        while (iit.hasNext()) {
                            String iter = (String)iit.next();
                            if (iter == k)
                                continue;
                            if (iter.contains(k)) {
                                isSubk = true;
                                break;
                            }
                        }
                        if (!isSubk) {
                            kl.put(kss.optJSONObject(k));
                        }
                    }
                    li.put("ks", kl);


                    JSONObject poiss = li.optJSONObject("pois");
                    Iterator poiit = poiss.keys();
                    JSONArray pl = new JSONArray();
                    // POI entries are passed through without filtering.
                    while (poiit.hasNext()){
                        String p = (String)poiit.next();
                        pl.put(poiss.optJSONObject(p));
                    }
                    li.put("pois", pl);
                    bl.put(li);
                }
            }

            record.put("b", bl);
            return record;
        } catch (JSONException e) {
            // On a JSON error the whole payload is dropped and null is returned.
            e.printStackTrace();
            return null;
        }
    }

    private List<StatisticRecord> loadTodayStatistics() {
        // Both helpers use a new database at the default directory, the same file that
        // BRTStatistic writes to.
        StatisticDatabase db = new StatisticDatabase(null);
        return db.getTodayStatistc();
    }

    private Boolean clearStatistics() {
        StatisticDatabase db = new StatisticDatabase(null);
        return db.deleteAllStatistic();
    }
}
