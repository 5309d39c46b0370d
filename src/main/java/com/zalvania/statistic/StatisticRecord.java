/*
 * Plain holder for one recorded user action: building ID, person ID, a free-text payload, an
 * operation type, and a millisecond time kept as a double. BRTStatistic creates records, and
 * StatisticDatabase rebuilds them from table rows. Records also convert to and from JSON using the
 * keys bi, pi, data, ot and oti, which match the database column names.
 */
package com.zalvania.statistic;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticRecord {

    private String  buildingID;
    /**
     * A double round-trips through the REAL column and JSON, and millisecond values below 2^53
     * stay exact.
     */
    private double  operationTime; // millseconds
    private OperationType  operationType;
    private String personID;
    private String data;

    private static final String KEY_BUILDING_ID = "bi";
    private static final String KEY_OP_TYPE = "ot";
    private static final String KEY_OP_TIME = "oti";
    private static final String KEY_PERSON_ID = "pi";
    private static final String KEY_DATA = "data";

    /**
     * The integer code, not ordinal(), is what gets stored in the ot column and JSON, so changing
     * a code would change how stored rows map back.
     */
    public enum OperationType {
        OTMapLoad(0),
        OTKeySearch(1),
        OTMapRoute(2);

        private int type;

        OperationType(int type) {
            this.type = type;
        }

        public int type() {
            return type;
        }

        /**
         * Inverse of type(): 0, 1 and 2 map back to their constants, and any other code yields
         * null instead of throwing. Taking an int keeps it apart from the generated
         * valueOf(String).
         */
        public static OperationType valueOf(int value){
            switch (value){
                case 0:
                    return OTMapLoad;
                case 1:
                    return OTKeySearch;
                case 2:
                    return OTMapRoute;

            }

            return null;
        }
    }

    public StatisticRecord() {

    }

    public String getPersonID() { return personID; }

    public void setPersonID(String personid) { this.personID = personid;}

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String id) {
        this.buildingID = id;
    }

    public double getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(double t) {
        this.operationTime = t;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(OperationType type) {
        this.operationType = type;
    }

    /**
     * Only keys present with non-null values are applied, so absent keys leave the current fields
     * untouched; an unknown ot code sets the type to null.
     */
    public void parseJson(JSONObject json) {
                //parse json to record
        if (!json.isNull(KEY_BUILDING_ID)) {
            setBuildingID(json.optString(KEY_BUILDING_ID));
        }
        if (!json.isNull(KEY_PERSON_ID)) {
            setPersonID(json.optString(KEY_PERSON_ID));
        }

        if (!json.isNull(KEY_DATA)) {
            setData(json.optString(KEY_DATA));
        }

        if (!json.isNull(KEY_OP_TYPE)) {
            int type = json.optInt(KEY_OP_TYPE);
            setOperationType(OperationType.valueOf(type));
        }

        if (!json.isNull(KEY_OP_TIME)) {
            setOperationTime(json.optDouble(KEY_OP_TIME));
        }

    }

    /**
     * Null string fields are omitted from the result, because put with a null value removes the
     * key. A JSONException, such as one thrown for a non-finite time, leaves a partly filled
     * object.
     */
    public JSONObject buildJson() {
        JSONObject record = new JSONObject();
        try {
            record.put(KEY_BUILDING_ID, buildingID);
            record.put(KEY_OP_TYPE, operationType.type());
            record.put(KEY_OP_TIME, operationTime);
            record.put(KEY_PERSON_ID, personID);
            record.put(KEY_DATA, data);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }
}
