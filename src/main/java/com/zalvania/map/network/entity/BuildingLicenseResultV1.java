package com.zalvania.map.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a second building license reply shape. It carries license and description text, a success
 * flag, and, for both the beacon package and the map data package, a path, a version string and an
 * int code. Getters and setters fill and read the fields. writeToParcel and the protected Parcel
 * constructor flatten and rebuild the object in one shared field order, and CREATOR exposes that
 * constructor to Android.
 */
public class BuildingLicenseResultV1 implements Parcelable {

    private String description;
    private String license;
    private String beacon_package_path;
    /**
     * An int that reads as 0 until it is set, so an unset code cannot be told apart from a real 0.
     */
    private int beacon_package_code;
    private boolean success;
    private String mapdata_package_version;
    private String beacon_package_version;
    private int mapdata_package_code;

    private String mapdata_package_path;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getBeacon_package_path() {
        return beacon_package_path;
    }

    public void setBeacon_package_path(String beacon_package_path) {
        this.beacon_package_path = beacon_package_path;
    }

    public int getBeacon_package_code() {
        return beacon_package_code;
    }

    public void setBeacon_package_code(int beacon_package_code) {
        this.beacon_package_code = beacon_package_code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMapdata_package_version() {
        return mapdata_package_version;
    }

    public void setMapdata_package_version(String mapdata_package_version) {
        this.mapdata_package_version = mapdata_package_version;
    }

    public String getBeacon_package_version() {
        return beacon_package_version;
    }

    public void setBeacon_package_version(String beacon_package_version) {
        this.beacon_package_version = beacon_package_version;
    }

    public int getMapdata_package_code() {
        return mapdata_package_code;
    }

    public void setMapdata_package_code(int mapdata_package_code) {
        this.mapdata_package_code = mapdata_package_code;
    }

    public String getMapdata_package_path() {
        return mapdata_package_path;
    }

    public void setMapdata_package_path(String mapdata_package_path) {
        this.mapdata_package_path = mapdata_package_path;
    }

    /**
     * Starts with null Strings, 0 codes and success false; the setters fill it in.
     */
    public BuildingLicenseResultV1() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (license, beacon path and code, success, description, the two versions,
        // map code, map path) must match the read order in the Parcel constructor exactly. Ints
        // and Strings sit side by side, so a misaligned read would pull an int where a String is
        // expected and corrupt every later field.
        dest.writeString(this.license);
        dest.writeString(this.beacon_package_path);
        dest.writeInt(this.beacon_package_code);
        // success travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.mapdata_package_version);
        dest.writeString(this.beacon_package_version);
        dest.writeInt(this.mapdata_package_code);
        dest.writeString(this.mapdata_package_path);
    }

    /**
     * Reads in the same sequence writeToParcel writes; any change to one method needs the same
     * change in the other.
     */
    protected BuildingLicenseResultV1(Parcel in) {
        this.license = in.readString();
        this.beacon_package_path = in.readString();
        this.beacon_package_code = in.readInt();
        // Any non-zero byte becomes true, matching the 1 written for true.
        this.success = in.readByte() != 0;
        this.description = in.readString();
        this.mapdata_package_version = in.readString();
        this.beacon_package_version = in.readString();
        this.mapdata_package_code = in.readInt();
        this.mapdata_package_path = in.readString();
    }

    /**
     * Android requires a public static CREATOR field to unparcel this class; createFromParcel
     * hands off to the protected constructor.
     */
    public static final Parcelable.Creator<BuildingLicenseResultV1> CREATOR = new Parcelable.Creator<BuildingLicenseResultV1>() {
        @Override
        public BuildingLicenseResultV1 createFromParcel(Parcel source) {
            return new BuildingLicenseResultV1(source);
        }

        @Override
        public BuildingLicenseResultV1[] newArray(int size) {
            // The array's slots start as null.
            return new BuildingLicenseResultV1[size];
        }
    };
}
