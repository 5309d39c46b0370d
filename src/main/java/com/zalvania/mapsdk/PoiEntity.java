/*
 * Mutable holder for one point of interest's ids, names, floor, label position, layer, extrusion
 * values and symbol id. It is filled through setters and read through getters, with no checks.
 * Fields that are never set keep Java defaults: null for strings and 0 for numbers.
 */
package com.zalvania.mapsdk;

public class PoiEntity {
    private int categoryId;
    private String poiId;
    private String geoId;
    private String buildingId;
    private String floorId;
    private String name;
    private String nameEn;
    private String retrieval;
    private String zoneId;
    private String floorName;
    private int floorNumber;
    private double labelX;
    private double labelY;
    private int layer;
    private int extrusion;
    private double extrusionHeight;
    private double extrusionBase;
    /**
     * Backs both setSymbolID/getSymbolID and setSymbolId/getSymbolId, so either pair reads and
     * writes the same value.
     */
    private int symbolId;

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setGeoId(String geoId) {
        this.geoId = geoId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    /**
     * Same effect as setSymbolId; the two spellings are interchangeable.
     */
    public void setSymbolID(int symbolID) {
        this.symbolId = symbolID;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getGeoId() {
        return geoId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFloorName() {
        return floorName;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public double getLabelX() {
        return labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public int getLayer() {
        return layer;
    }

    public int getSymbolID() {
        return symbolId;
    }

    @Override
    public String toString() {
        // Joins the fields with single spaces and prints null strings as "null". zoneId,
        // extrusion, extrusionHeight and extrusionBase are left out, so two entities that differ
        // only in those fields print the same.
        return name + " " + nameEn + " " + retrieval + " " + symbolId + " " + poiId + " " + geoId + " " + buildingId + " " + floorId + " " + floorName + " " + floorNumber + " " + categoryId + " " + layer + " " + labelX + " " + labelY;
    }

    public String getRetrieval() {
        return retrieval;
    }

    public void setRetrieval(String retrieval) {
        this.retrieval = retrieval;
    }

    /**
     * Returns the stored int as is; unlike the feature builders, it does no conversion to a
     * boolean.
     */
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

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Reads the same field as getSymbolID.
     */
    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }
}
