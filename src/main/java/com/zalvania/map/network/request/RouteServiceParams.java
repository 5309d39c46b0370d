/*
 * Carries a route request: building id, token, appkey and license strings, then a start and an end
 * point, each given as x, y and an int floor. The fields are public and also have getters and
 * setters. writeToParcel and the Parcel constructor copy the ten fields in one fixed order so an
 * instance can pass through a Parcel, and CREATOR rebuilds it.
 */
package com.zalvania.map.network.request;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteServiceParams implements Parcelable {
    public String buildingID;
    public String token;
    public String appkey;
    public String license;
    /**
     * The floors (startF, endF) are ints while the coordinates are doubles, so the Parcel methods
     * use writeInt and readInt for the floors and the double calls for everything else.
     */
    public double startX;
    public double startY;
    public int startF;
    public double endX;
    public double endY;
    public int endF;

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public int getStartF() {
        return startF;
    }

    public void setStartF(int startF) {
        this.startF = startF;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    public int getEndF() {
        return endF;
    }

    public void setEndF(int endF) {
        this.endF = endF;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings, then start x, y and floor, then end x, y and floor. For example, a start
        // of (12.5, 3.0) on floor 2 is written as double 12.5, double 3.0, then int 2.
        dest.writeString(this.buildingID);
        dest.writeString(this.token);
        dest.writeString(this.appkey);
        dest.writeString(this.license);
        dest.writeDouble(this.startX);
        dest.writeDouble(this.startY);
        dest.writeInt(this.startF);
        dest.writeDouble(this.endX);
        dest.writeDouble(this.endY);
        dest.writeInt(this.endF);
    }

    public RouteServiceParams() {
    }

    /**
     * Reads the same ten values in the same order as writeToParcel. Any change must be made on
     * both sides together.
     */
    protected RouteServiceParams(Parcel in) {
        this.buildingID = in.readString();
        this.token = in.readString();
        this.appkey = in.readString();
        this.license = in.readString();
        this.startX = in.readDouble();
        this.startY = in.readDouble();
        this.startF = in.readInt();
        this.endX = in.readDouble();
        this.endY = in.readDouble();
        this.endF = in.readInt();
    }

    /**
     * Parcel readers call this to rebuild an instance from data written by writeToParcel.
     */
    public static final Parcelable.Creator<RouteServiceParams> CREATOR = new Parcelable.Creator<RouteServiceParams>() {
        @Override
        public RouteServiceParams createFromParcel(Parcel source) {
            return new RouteServiceParams(source);
        }

        @Override
        public RouteServiceParams[] newArray(int size) {
            return new RouteServiceParams[size];
        }
    };

}
