/*
 * Holds one building license reply. It carries license and description text, a building id, a tile
 * host, and path and version strings for beacon, tile and map data, along with an overall success
 * flag and separate per-part success flags. Plain getters and setters fill and read the values.
 * writeToParcel and the Parcel constructor flatten and rebuild the object so it can cross Android
 * Parcels, and CREATOR is the entry point Android uses to reach that constructor.
 */
package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingLicenseResult implements Parcelable {

    private String description;
    private String license;
    private String building_id;
    private String beacon_path;
    private String tile_path;
    private String map_path;
    /**
     * success is the overall flag, while map_succ, tile_succ and beacon_succ are stored on their
     * own; nothing in this class keeps them consistent with each other.
     */
    private boolean success;

    private boolean map_succ;
    private String tile_host;
    private boolean tile_succ;
    private String beacon_v;
    private String map_v;
    private boolean beacon_succ;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBeacon_path() {
        return beacon_path;
    }

    public void setBeacon_path(String beaconPackagePath) {
        beacon_path = beaconPackagePath;
    }

    public String getTile_path() {
        return tile_path;
    }

    public void setTile_path(String tilePackagePath) {
        tile_path = tilePackagePath;
    }

    public String getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(String buildingId) {
        building_id = buildingId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getMap_path() {
        return map_path;
    }

    public void setMap_path(String mapdataPackagePath) {
        map_path = mapdataPackagePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isMap_succ() {
        return map_succ;
    }

    public void setMap_succ(boolean map_succ) {
        this.map_succ = map_succ;
    }

    public String getTile_host() {
        return tile_host;
    }

    public void setTile_host(String tile_host) {
        this.tile_host = tile_host;
    }

    public boolean isTile_succ() {
        return tile_succ;
    }

    public void setTile_succ(boolean tile_succ) {
        this.tile_succ = tile_succ;
    }

    public String getBeacon_v() {
        return beacon_v;
    }

    public void setBeacon_v(String beacon_v) {
        this.beacon_v = beacon_v;
    }

    public String getMap_v() {
        return map_v;
    }

    public void setMap_v(String map_v) {
        this.map_v = map_v;
    }

    public boolean isBeacon_succ() {
        return beacon_succ;
    }

    public void setBeacon_succ(boolean beacon_succ) {
        this.beacon_succ = beacon_succ;
    }

    /**
     * Leaves every String null and every boolean false, so callers must fill the object through
     * the setters.
     */
    public BuildingLicenseResult() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened content holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that differs from their declaration order. The
        // Parcel constructor must read them in exactly this sequence; otherwise every value after
        // the first mismatch lands in the wrong field (swapping the first two reads, for example,
        // would swap beacon_path and tile_path). Any new field has to be added at the same
        // position in both methods.
        dest.writeString(this.beacon_path);
        dest.writeString(this.tile_path);
        dest.writeString(this.building_id);
        dest.writeString(this.license);
        dest.writeString(this.map_path);
        // Each boolean is sent as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeByte(this.map_succ ? (byte) 1 : (byte) 0);
        dest.writeString(this.tile_host);
        dest.writeByte(this.tile_succ ? (byte) 1 : (byte) 0);
        dest.writeString(this.beacon_v);
        dest.writeString(this.map_v);
        dest.writeByte(this.beacon_succ ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel read for read. It is protected, so code outside the package and
     * subclasses reaches it only through CREATOR.
     */
    protected BuildingLicenseResult(Parcel in) {
        this.beacon_path = in.readString();
        this.tile_path = in.readString();
        this.building_id = in.readString();
        this.license = in.readString();
        this.map_path = in.readString();
        // Any non-zero byte reads back as true, so the 1 written for true round-trips correctly.
        this.success = in.readByte() != 0;
        this.description = in.readString();
        this.map_succ = in.readByte() != 0;
        this.tile_host = in.readString();
        this.tile_succ = in.readByte() != 0;
        this.beacon_v = in.readString();
        this.map_v = in.readString();
        this.beacon_succ = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * Parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<BuildingLicenseResult> CREATOR = new Creator<BuildingLicenseResult>() {
        @Override
        public BuildingLicenseResult createFromParcel(Parcel source) {
            return new BuildingLicenseResult(source);
        }

        @Override
        public BuildingLicenseResult[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new BuildingLicenseResult[size];
        }
    };
}
