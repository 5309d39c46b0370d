/*
 * Represents one point of interest on a floor, pairing its IDs and names with a GeoJSON feature,
 * and answers whether an indoor point lies inside its outline. contains converts both the
 * feature's polygon and the query point to Mercator coordinates and runs a JTS containment test.
 * The polygon is built on first use and cached for later calls.
 */
package com.zalvania.map.map3d.entity;

import com.zalvania.map.map3d.utils.BRTConvert;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;

/**
 * 地图 Poi 数据
 */
public class BRTPoi {

    /**
     * Numeric layer kinds that can be stored in the layer field; layer takes part in equals and
     * hashCode.
     */
    public static final int POI_LAYER_GROUND = 1,
            POI_LAYER_ROOM = 2,
            POI_LAYER_ASSET = 3,
            POI_LAYER_FACILITY = 4,
            POI_LAYER_LABEL = 5,
            POI_LAYER_SHADE = 6;

    private String categoryId;
    private int floorNumber;
    private int layer;
    private String poiID;
    private String geoID;
    private String buildingID;
    private String zoneID;
    private String name;
    private String zoneName;
    private BRTPoint point;
    private Feature feature;
    /**
     * Set once the cache has been filled, so a null result is cached too and is not recomputed on
     * every call.
     */
    private boolean initJtsGeometry;
    private Geometry jtsGeometry;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getGeoID() {
        return geoID;
    }

    public void setGeoID(String geoID) {
        this.geoID = geoID;
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getZoneID() {
        return zoneID;
    }

    public void setZoneID(String zoneID) {
        this.zoneID = zoneID;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public BRTPoint getPoint() {
        return point;
    }

    public void setPoint(BRTPoint point) {
        this.point = point;
    }

    public boolean contains(BRTPoint latLng) {
        if (latLng == null) {
            return false;
        }
        // A point on another floor is rejected before any geometry work.
        if (floorNumber != latLng.getFloorNumber()) {
            return false;
        }
        Geometry geometry = getJtsGeometry();
        if (geometry == null) {
            return false;
        }
        // The point goes through the same Mercator conversion as the polygon, so both sit in one
        // plane for the JTS test.
        Coordinate coordinate = BRTConvert.toMercatorJTSCoordinate(latLng);
        return geometry.contains(new GeometryFactory().createPoint(coordinate));
    }

    public Geometry getJtsGeometry() {
        // After the first computation the cached value is returned, even if setFeature is later
        // called with a new feature.
        if (initJtsGeometry) {
            return jtsGeometry;
        }
        if (feature == null) {
            return null;
        }
        com.mapbox.geojson.Geometry featureGeometry = feature.geometry();
        if (featureGeometry == null) {
            return null;
        }
        // Only a polygon yields a geometry; any other geometry type leaves jtsGeometry null. Just
        // the outer ring at index 0 is used, so holes are ignored and a point inside a hole still
        // counts as contained.
        if (featureGeometry instanceof Polygon) {
            List<List<Point>> coordinates = ((Polygon) featureGeometry).coordinates();
            List<Point> mapboxCoordinates = coordinates.get(0);
            List<Coordinate> coordinateList = BRTConvert.toMercatorJTSCoordinates(mapboxCoordinates);
            // JTS needs the ring closed, with the first and last coordinates equal, which GeoJSON
            // polygon rings are.
            jtsGeometry = new GeometryFactory().createPolygon(coordinateList.toArray(new Coordinate[0]));
        }
        initJtsGeometry = true;
        return jtsGeometry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BRTPoi)) return false;

        BRTPoi poi = (BRTPoi) o;

        // Equality uses only floorNumber, layer and poiID. poiID is dereferenced directly here and
        // in hashCode, so it must be set before either is called.
        if (floorNumber != poi.floorNumber) return false;
        if (layer != poi.layer) return false;
        return poiID.equals(poi.poiID);
    }

    @Override
    public int hashCode() {
        int result = poiID.hashCode();
        result = 31 * result + floorNumber;
        result = 31 * result + layer;
        return result;
    }
}
