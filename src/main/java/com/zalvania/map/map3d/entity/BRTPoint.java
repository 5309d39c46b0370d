/*
 * Represents a position inside a building as a floor number plus latitude and longitude. It
 * converts that position to the Mapbox LatLng and GeoJSON Point types, to Mercator through
 * BRTConvert, and from the SDK's local x/y point. As a Parcelable it can travel between Android
 * components.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * 室内点数据格式
 */
public class BRTPoint implements Parcelable {

    private int floorNumber;
    private double latitude;
    private double longitude;

    public BRTPoint(int floorNumber, double latitude, double longitude) {
        this.floorNumber = floorNumber;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * latLng must be non-null; its latitude and longitude are copied as doubles, so later changes
     * to that LatLng do not reach this point.
     */
    public BRTPoint(int floorNumber, LatLng latLng) {
        this.floorNumber = floorNumber;
        this.latitude = latLng.getLatitude();
        this.longitude = latLng.getLongitude();
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude,longitude);
    }

    public double[] getMercator(){
        return BRTConvert.toMercator(latitude,longitude);
    }

    /**
     * GeoJSON puts longitude first, hence the call fromLngLat(longitude, latitude).
     */
    public Point getPoint(){
        return Point.fromLngLat(longitude,latitude);
    }

    public static BRTPoint from(BRTLocalPoint localPoint){
        // A null local point yields null rather than an exception. Otherwise its x and y go
        // through BRTConvert.toLatLng and its floor is kept as is.
        if (localPoint == null) {
            return null;
        }
        return new BRTPoint(localPoint.getFloor(), BRTConvert.toLatLng(localPoint.getX(), localPoint.getY()));
    }

    @Override
    public String toString() {
        return "BRTPoint{" +
                "floorNumber=" + floorNumber +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, double, double must match the Parcel constructor below.
        dest.writeInt(this.floorNumber);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected BRTPoint(Parcel in) {
        this.floorNumber = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<BRTPoint> CREATOR = new Creator<BRTPoint>() {
        @Override
        public BRTPoint createFromParcel(Parcel source) {
            return new BRTPoint(source);
        }

        @Override
        public BRTPoint[] newArray(int size) {
            return new BRTPoint[size];
        }
    };
}
