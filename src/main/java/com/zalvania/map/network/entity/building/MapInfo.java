/*
 * Describes one map entry: min and max bounds for x and y, size_x and size_y, ids for the map,
 * city and building, and a floor name and index. The fields have plain getters and setters.
 * Parcelable support copies the eleven fields in one fixed order, and BuildingCBMResult rebuilds
 * its MapInfo list through CREATOR.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

public class MapInfo implements Parcelable {

    /**
     * The y bound is declared before the x bound, and both Parcel methods keep this y-then-x
     * order, so a change to one side must be matched on the other.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    /**
     * The sizes are plain doubles; nothing here checks them against the min and max values.
     */
    private double size_y;
    private double size_x;
    private String mapID;
    private String cityID;
    private String floorName;
    private int floorIndex;
    /**
     * Held as a string id, not as a reference to a BuildingInfo object, so linking a map to its
     * building is up to the caller.
     */
    private String buildingID;

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getSize_y() {
        return size_y;
    }

    public void setSize_y(double size_y) {
        this.size_y = size_y;
    }

    public double getSize_x() {
        return size_x;
    }

    public void setSize_x(double size_x) {
        this.size_x = size_x;
    }

    public String getMapID() {
        return mapID;
    }

    public void setMapID(String mapID) {
        this.mapID = mapID;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getFloorIndex() {
        return floorIndex;
    }

    public void setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six doubles, then three strings, an int and a final string. The Parcel constructor must
        // match these types and this order exactly.
        dest.writeDouble(this.ymin);
        dest.writeDouble(this.xmin);
        dest.writeDouble(this.ymax);
        dest.writeDouble(this.xmax);
        dest.writeDouble(this.size_y);
        dest.writeDouble(this.size_x);
        dest.writeString(this.mapID);
        dest.writeString(this.cityID);
        dest.writeString(this.floorName);
        dest.writeInt(this.floorIndex);
        dest.writeString(this.buildingID);
    }

    public MapInfo() {
    }

    /**
     * Mirrors writeToParcel line for line. Adding a field on only one side would misread every
     * later value.
     */
    protected MapInfo(Parcel in) {
        this.ymin = in.readDouble();
        this.xmin = in.readDouble();
        this.ymax = in.readDouble();
        this.xmax = in.readDouble();
        this.size_y = in.readDouble();
        this.size_x = in.readDouble();
        this.mapID = in.readString();
        this.cityID = in.readString();
        this.floorName = in.readString();
        this.floorIndex = in.readInt();
        this.buildingID = in.readString();
    }

    /**
     * BuildingCBMResult passes this to createTypedArrayList to rebuild its map list.
     */
    public static final Parcelable.Creator<MapInfo> CREATOR = new Parcelable.Creator<MapInfo>() {
        @Override
        public MapInfo createFromParcel(Parcel source) {
            return new MapInfo(source);
        }

        @Override
        public MapInfo[] newArray(int size) {
            return new MapInfo[size];
        }
    };
}
