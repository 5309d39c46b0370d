package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one tile source reply for a building: a host, a relative URL, a building id, a record
 * count, a success flag and a description. Getters and setters fill and read the fields.
 * writeToParcel and the protected Parcel constructor flatten and rebuild the object in the same
 * field order, and CREATOR is the entry point Android uses to rebuild it.
 */
public class BuildingTileSourceResult implements Parcelable {

    private String RELATIVE_URL;
    /**
     * records is a plain int, read as 0 when never set.
     */
    private int records;
    private boolean success;
    private String HOST;
    private String description;
    private String BUILDING_ID;

    public String getRELATIVE_URL() {
        return RELATIVE_URL;
    }

    public void setRELATIVE_URL(String RELATIVE_URL) {
        this.RELATIVE_URL = RELATIVE_URL;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getHOST() {
        return HOST;
    }

    public void setHOST(String HOST) {
        this.HOST = HOST;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBUILDING_ID() {
        return BUILDING_ID;
    }

    public void setBUILDING_ID(String BUILDING_ID) {
        this.BUILDING_ID = BUILDING_ID;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (relative URL, records, success, host, description, building id) must be
        // read back in exactly the same sequence; otherwise values shift into the wrong fields.
        dest.writeString(this.RELATIVE_URL);
        dest.writeInt(this.records);
        // success is sent as one byte, 1 or 0.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.HOST);
        dest.writeString(this.description);
        dest.writeString(this.BUILDING_ID);
    }

    /**
     * Leaves all Strings null, records at 0 and success false.
     */
    public BuildingTileSourceResult() {
    }

    protected BuildingTileSourceResult(Parcel in) {
        this.RELATIVE_URL = in.readString();
        this.records = in.readInt();
        // Any non-zero byte reads back as true.
        this.success = in.readByte() != 0;
        this.HOST = in.readString();
        this.description = in.readString();
        this.BUILDING_ID = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<BuildingTileSourceResult> CREATOR = new Creator<BuildingTileSourceResult>() {
        @Override
        public BuildingTileSourceResult createFromParcel(Parcel source) {
            return new BuildingTileSourceResult(source);
        }

        @Override
        public BuildingTileSourceResult[] newArray(int size) {
            return new BuildingTileSourceResult[size];
        }
    };
}
