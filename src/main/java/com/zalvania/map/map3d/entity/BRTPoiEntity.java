/*
 * Holds the display data of one POI, copied field by field from the lower SDK's PoiEntity, and
 * carries it across Android components as a Parcelable. The label position is stored in map
 * coordinates. getLatLng converts it through BRTConvert on each call, and getPoint wraps that
 * result with the floor number into a BRTPoint. No equals or hashCode is declared, so two
 * instances are equal only when they are the same object.
 */
package com.zalvania.map.map3d.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapsdk.PoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * 地图 Poi 显示
 */
public class BRTPoiEntity implements Parcelable {

    private String poiId;
    private String geoId;
    private String buildingId;
    private String floorId;
    private String floorName;
    private String zoneId;
    private String name;
    /**
     * Label position in the map's own x and y units, not latitude and longitude; only getLatLng
     * turns it into a geographic position.
     */
    private double labelX;
    private double labelY;
    /**
     * An int here, whereas BRTPoi keeps its category as a String, so values moving between the two
     * need converting.
     */
    private int categoryId;
    private int symbolId;
    private int floorNumber;
    private int layer;
    private String nameEn;
    private String retrieval;
    /**
     * Extrusion base and height are copied from PoiEntity as given; nothing in this class checks
     * or converts them.
     */
    private double extrusionBase;
    private double extrusionHeight;
    private int extrusion;

    /**
     * Builds a fresh LatLng from labelX and labelY on every call, so callers never share one
     * object and changes to the label fields show at once.
     */
    public LatLng getLatLng() {
        return BRTConvert.toLatLng(labelX,labelY);
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public double getLabelX() {
        return labelX;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getRetrieval() {
        return retrieval;
    }

    public void setRetrieval(String retrieval) {
        this.retrieval = retrieval;
    }

    public int getExtrusion() {
        return extrusion;
    }

    public void setExtrusion(int extrusion) {
        this.extrusion = extrusion;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public double getExtrusionBase() {
        return extrusionBase;
    }

    public void setExtrusionBase(double extrusionBase) {
        this.extrusionBase = extrusionBase;
    }

    public double getExtrusionHeight() {
        return extrusionHeight;
    }

    public void setExtrusionHeight(double extrusionHeight) {
        this.extrusionHeight = extrusionHeight;
    }

    /**
     * Creates a new BRTPoint on each call from floorNumber and the converted label position; the
     * result does not follow later changes to this object.
     */
    public BRTPoint getPoint(){
        return new BRTPoint(getFloorNumber(),getLatLng());
    }

    public static BRTPoiEntity from(PoiEntity entity){
        // Copies all eighteen fields, and entity must be non-null. categoryId and symbolId keep
        // the int values the SDK gives; symbolId is read through getSymbolID.
        BRTPoiEntity poi = new BRTPoiEntity();
        poi.poiId = entity.getPoiId();
        poi.geoId = entity.getGeoId();
        poi.buildingId = entity.getBuildingId();
        poi.floorId = entity.getFloorId();
        poi.name = entity.getName();
        poi.categoryId = entity.getCategoryId();
        poi.labelX = entity.getLabelX();
        poi.labelY = entity.getLabelY();
        poi.symbolId = entity.getSymbolID();
        poi.floorNumber = entity.getFloorNumber();
        poi.floorName = entity.getFloorName();
        poi.layer = entity.getLayer();
        poi.retrieval = entity.getRetrieval();
        poi.extrusion = entity.getExtrusion();
        poi.nameEn = entity.getNameEn();
        poi.extrusionBase = entity.getExtrusionBase();
        poi.extrusionHeight = entity.getExtrusionHeight();
        poi.zoneId = entity.getZoneId();
        return poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes zoneId third, right after geoId, which differs from the field declaration order. The
     * Parcel constructor uses the same sequence, so any new field must go at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poiId);
        dest.writeString(this.geoId);
        dest.writeString(this.zoneId);
        dest.writeString(this.buildingId);
        dest.writeString(this.floorId);
        dest.writeString(this.name);
        dest.writeInt(this.categoryId);
        dest.writeDouble(this.labelX);
        dest.writeDouble(this.labelY);
        dest.writeInt(this.symbolId);
        dest.writeInt(this.floorNumber);
        dest.writeString(this.floorName);
        dest.writeInt(this.layer);
        dest.writeString(this.retrieval);
        dest.writeInt(this.extrusion);
        dest.writeString(this.nameEn);
        dest.writeDouble(this.extrusionBase);
        dest.writeDouble(this.extrusionHeight);
    }

    public BRTPoiEntity() {
    }

    /**
     * Reads back in exactly the writeToParcel sequence: six strings, an int, two doubles, two
     * ints, a string, an int, a string, an int, a string, then two doubles.
     */
    protected BRTPoiEntity(Parcel in) {
        this.poiId = in.readString();
        this.geoId = in.readString();
        this.zoneId = in.readString();
        this.buildingId = in.readString();
        this.floorId = in.readString();
        this.name = in.readString();
        this.categoryId = in.readInt();
        this.labelX = in.readDouble();
        this.labelY = in.readDouble();
        this.symbolId = in.readInt();
        this.floorNumber = in.readInt();
        this.floorName = in.readString();
        this.layer = in.readInt();
        this.retrieval = in.readString();
        this.extrusion = in.readInt();
        this.nameEn = in.readString();
        this.extrusionBase = in.readDouble();
        this.extrusionHeight = in.readDouble();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor, and size
     * typed arrays for parcelled lists.
     */
    public static final Creator<BRTPoiEntity> CREATOR = new Creator<BRTPoiEntity>() {
        @Override
        public BRTPoiEntity createFromParcel(Parcel source) {
            return new BRTPoiEntity(source);
        }

        @Override
        public BRTPoiEntity[] newArray(int size) {
            return new BRTPoiEntity[size];
        }
    };
}
