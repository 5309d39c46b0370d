/*
 * Describes one floor of a building map: its IDs, its name, and its extent and size. As a
 * Parcelable it can be carried across Android components. Instances are either built empty and
 * filled through setters, or copied from a network MapInfo by from. Equality and hashing look only
 * at the map, city and building IDs and the floor index, so two objects for the same floor match
 * even if their extents differ.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.network.entity.building.MapInfo;

public class BRTFloorInfo implements Parcelable {

    /**
     * Extent bounds in the map's own coordinate units, which toString prints with four decimals;
     * none of them takes part in equals or hashCode.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    /**
     * Size along each axis, copied straight from MapInfo; it is not derived from the extent here.
     */
    private double size_y;
    private double size_x;
    private String mapID;
    private String cityID;
    private String floorName;
    /**
     * Read and written through getFloorNumber and setFloorNumber, so the accessor names differ
     * from this field name and from MapInfo's getFloorIndex.
     */
    private int floorIndex;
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

    public int getFloorNumber() {
        return floorIndex;
    }

    public void setFloorNumber(int floorIndex) {
        this.floorIndex = floorIndex;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BRTFloorInfo floorInfo = (BRTFloorInfo) o;

        // floorName, the extent and the size are left out, so floors that differ only in those
        // fields compare equal; a null ID matches only another null ID.
        if (floorIndex != floorInfo.floorIndex) return false;
        if (mapID != null ? !mapID.equals(floorInfo.mapID) : floorInfo.mapID != null) return false;
        if (cityID != null ? !cityID.equals(floorInfo.cityID) : floorInfo.cityID != null)
            return false;
        return buildingID != null ? buildingID.equals(floorInfo.buildingID) : floorInfo.buildingID == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields as equals, so equal objects get equal hashes. Example with
        // all IDs null and floorIndex 2: 0, then 31*0+0=0, then 31*0+2=2, then 31*2+0=62.
        int result = mapID != null ? mapID.hashCode() : 0;
        result = 31 * result + (cityID != null ? cityID.hashCode() : 0);
        result = 31 * result + floorIndex;
        result = 31 * result + (buildingID != null ? buildingID.hashCode() : 0);
        return result;
    }

    public static final Creator<BRTFloorInfo> CREATOR = new Creator<BRTFloorInfo>() {
        @Override
        public BRTFloorInfo createFromParcel(Parcel in) {
            return new BRTFloorInfo(in);
        }

        @Override
        public BRTFloorInfo[] newArray(int size) {
            return new BRTFloorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six doubles, three strings, an int and a string in a fixed order, and the Parcel
     * constructor reads them back one for one. Adding or reordering a field here without the same
     * change there shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public BRTFloorInfo() {
    }

    @Override
    public String toString() {
        // Example: mapID "B1", floorIndex 3, size_x 12.5 and size_y 8 give "MapID: B1, Floor:3
        // ,Size:(12.50, 8.00) Extent: (...)", with the extents at four decimals; the default
        // locale decides the decimal separator.
        return String.format("MapID: %s, Floor:%d ,Size:(%.2f, %.2f) Extent: (%.4f, %.4f, %.4f, %.4f)",
                mapID,
                floorIndex,
                size_x, size_y,
                xmin, ymin, xmax, ymax
        );
    }

    protected BRTFloorInfo(Parcel in) {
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
     * MapInfo 底层对象转换
     * @param info MapInfo
     * @return BRTFloorInfo
     */
    public static BRTFloorInfo from(MapInfo info) {
        // Copies every field one by one; info must be non-null, since its getters are called
        // directly.
        BRTFloorInfo floor = new BRTFloorInfo();
        floor.setBuildingID(info.getBuildingID());
        floor.setCityID(info.getCityID());
        floor.setFloorNumber(info.getFloorIndex());
        floor.setFloorName(info.getFloorName());
        floor.setMapID(info.getMapID());
        floor.setSize_x(info.getSize_x());
        floor.setSize_y(info.getSize_y());
        floor.setXmin(info.getXmin());
        floor.setXmax(info.getXmax());
        floor.setYmin(info.getYmin());
        floor.setYmax(info.getYmax());
        return floor;
    }
}
