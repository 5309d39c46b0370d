/*
 * Holds one response to a building request: a success flag, a record count, a description, and
 * lists of CityInfo, BuildingInfo and MapInfo entries. It has plain getters and setters and
 * implements Parcelable. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, because a Parcel stores no field names.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 建筑物CBM文件服务返回信息
 */
public class BuildingCBMResult implements Parcelable {

    private boolean success;
    /**
     * The count is kept exactly as set; nothing here checks it against the sizes of the three
     * lists.
     */
    private int records;
    private String description;
    private List<CityInfo> Cities;
    private List<BuildingInfo> Buildings;
    /**
     * This field has the same simple name as the MapInfo class, so the accessors and the Parcel
     * constructor spell out the class name in full.
     */
    private List<MapInfo> MapInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRecords() {
        return records;
    }

    public void setRecords(int records) {
        this.records = records;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CityInfo> getCities() {
        return Cities;
    }

    public void setCities(List<CityInfo> cities) {
        Cities = cities;
    }

    public List<BuildingInfo> getBuildings() {
        return Buildings;
    }

    public void setBuildings(List<BuildingInfo> buildings) {
        Buildings = buildings;
    }

    public List<com.zalvania.map.network.entity.building.MapInfo> getMapInfo() {
        return MapInfo;
    }

    public void setMapInfo(List<com.zalvania.map.network.entity.building.MapInfo> mapInfo) {
        MapInfo = mapInfo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false. The constructor reads any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeInt(this.records);
        dest.writeString(this.description);
        // writeTypedList writes the list length and then each element's own fields. A null list is
        // written as a marker, and createTypedArrayList reads that marker back as null.
        dest.writeTypedList(this.Cities);
        dest.writeTypedList(this.Buildings);
        dest.writeTypedList(this.MapInfo);
    }

    public BuildingCBMResult() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. Moving a line on either side
     * shifts every read that follows it.
     */
    protected BuildingCBMResult(Parcel in) {
        this.success = in.readByte() != 0;
        this.records = in.readInt();
        this.description = in.readString();
        this.Cities = in.createTypedArrayList(CityInfo.CREATOR);
        this.Buildings = in.createTypedArrayList(BuildingInfo.CREATOR);
        // Written in full because, in an expression, the plain name MapInfo would refer to the
        // List field and not to the class, so MapInfo.CREATOR would not reach the class's creator.
        this.MapInfo = in.createTypedArrayList(com.zalvania.map.network.entity.building.MapInfo.CREATOR);
    }

    /**
     * Parcel readers use this to rebuild instances. newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<BuildingCBMResult> CREATOR = new Parcelable.Creator<BuildingCBMResult>() {
        @Override
        public BuildingCBMResult createFromParcel(Parcel source) {
            return new BuildingCBMResult(source);
        }

        @Override
        public BuildingCBMResult[] newArray(int size) {
            return new BuildingCBMResult[size];
        }
    };
}
