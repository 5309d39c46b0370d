/*
 * Describes one building: address, name, id, city id, latitude and longitude, x and y offsets, an
 * initial angle, a route URL and version, and several integer codes. BuildingCBMResult keeps these
 * in a list. Each field has a plain getter and setter. writeToParcel and the Parcel constructor
 * copy all seventeen fields in the same fixed order so an instance can pass through a Parcel.
 * BuildingCBMResult rebuilds its building list through CREATOR.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

public class BuildingInfo implements Parcelable {

    private String address;
    /**
     * Latitude and longitude are doubles copied with writeDouble and readDouble, so a Parcel round
     * trip keeps them exact.
     */
    private double latitude;
    private String cityID;
    /**
     * isTD and isTileMap are ints, not booleans. This class stores and copies their values without
     * interpreting them.
     */
    private int isTD;
    /**
     * The Parcel methods follow this declaration order, not the order of the accessors, so tdMax
     * and tdMin travel right after isTD.
     */
    private int tdMax;
    private int tdMin;
    private String routeVersion;
    private int type;
    private double offsetX;
    private double offsetY;
    private String routeURL;
    private int isTileMap;
    private String name;
    private double initAngle;
    private String id;
    private double longitude;
    private int status;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public int getIsTD() {
        return isTD;
    }

    public void setIsTD(int isTD) {
        this.isTD = isTD;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public String getRouteURL() {
        return routeURL;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public int getIsTileMap() {
        return isTileMap;
    }

    public void setIsTileMap(int isTileMap) {
        this.isTileMap = isTileMap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTdMax() {
        return tdMax;
    }

    public void setTdMax(int tdMax) {
        this.tdMax = tdMax;
    }

    public int getTdMin() {
        return tdMin;
    }

    public void setTdMin(int tdMin) {
        this.tdMin = tdMin;
    }

    public String getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
    }

    public BuildingInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: seventeen strings, doubles and ints mixed together.
        // The Parcel constructor must read the same types in the same order. Reading an int where
        // a double was written, for example, would misalign every later field.
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeString(this.cityID);
        dest.writeInt(this.isTD);
        dest.writeInt(this.tdMax);
        dest.writeInt(this.tdMin);
        dest.writeString(this.routeVersion);
        dest.writeInt(this.type);
        dest.writeDouble(this.offsetX);
        dest.writeDouble(this.offsetY);
        dest.writeString(this.routeURL);
        dest.writeInt(this.isTileMap);
        dest.writeString(this.name);
        dest.writeDouble(this.initAngle);
        dest.writeString(this.id);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.status);
    }

    /**
     * Mirrors writeToParcel. A new field must be added at the same position in both methods.
     */
    protected BuildingInfo(Parcel in) {
        // readString returns null where writeString was given null, so null string fields survive
        // the round trip.
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.cityID = in.readString();
        this.isTD = in.readInt();
        this.tdMax = in.readInt();
        this.tdMin = in.readInt();
        this.routeVersion = in.readString();
        this.type = in.readInt();
        this.offsetX = in.readDouble();
        this.offsetY = in.readDouble();
        this.routeURL = in.readString();
        this.isTileMap = in.readInt();
        this.name = in.readString();
        this.initAngle = in.readDouble();
        this.id = in.readString();
        this.longitude = in.readDouble();
        this.status = in.readInt();
    }

    /**
     * BuildingCBMResult passes this to createTypedArrayList, which calls createFromParcel once per
     * element in its list.
     */
    public static final Parcelable.Creator<BuildingInfo> CREATOR = new Parcelable.Creator<BuildingInfo>() {
        @Override
        public BuildingInfo createFromParcel(Parcel source) {
            return new BuildingInfo(source);
        }

        @Override
        public BuildingInfo[] newArray(int size) {
            return new BuildingInfo[size];
        }
    };
}
