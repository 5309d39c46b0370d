/*
 * Builds the map features for one building. It reads feature records from the building's map-data
 * database and turns each record into a Mapbox Feature. The feature's properties hold ids, fill
 * and outline styling, optional icon names, display names, label position, layer, floor, zone and
 * extrusion values. Styling is looked up by the record's symbol id in a BRTRenderingScheme that is
 * created fresh on every call. The building passed to the constructor is the only state, and it
 * chooses both the database path and the scheme. Geometry conversion is handed to
 * IPHPGeos2AgsConverter.
 */
package com.zalvania.mapsdk;

import android.text.TextUtils;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.swig.IPXFeatureRecord;
import com.zalvania.mapsdk.swig.IPXMapDataDBAdapter;
import com.zalvania.mapsdk.swig.VectorOfFeatureRecord;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPHPMapFeatureData {

    static final String TAG = "IPHPMapFeatureData";
    /**
     * Building whose database path and rendering scheme every call of getAllMapData uses; it is
     * set once by the constructor.
     */
    private BRTBuilding currentBuilding;

    public IPHPMapFeatureData(BRTBuilding building) {
        currentBuilding=building;
    }


    /**
     * Opens the database, reads the records returned for argument 0 and closes it, then maps the
     * records one-to-one to features in the order returned. No records gives an empty array.
     */
    public Feature[] getAllMapData() {
        BRTRenderingScheme renderingScheme = new BRTRenderingScheme(null, currentBuilding);
        Map<Integer, Map<String, Object>> fillDict = renderingScheme.getFillSymbolDictionary();
        Map<Integer, String> iconDict = renderingScheme.getIconSymbolDictionary();
        Map<String, Float> imageDict = new HashMap<String, Float>();
        String dbPath = IPHPMapFileManager.getMapDataDBPath(currentBuilding);
        IPXMapDataDBAdapter dbAdapter = new IPXMapDataDBAdapter(dbPath);

        // All records are fetched and the adapter is closed before any feature is built, so the
        // loop works on the vector already returned.
        dbAdapter.open();
        VectorOfFeatureRecord featureRecords = dbAdapter.getAllRecordsOnFloor(0);
        dbAdapter.close();

        List<Feature> features = new ArrayList<Feature>();
        for (int i = 0; i < featureRecords.size(); ++i) {

            IPXFeatureRecord record = featureRecords.get(i);

            JsonObject propertiesDict = new JsonObject();

            propertiesDict.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_GEO_ID, record.getGeoID());
            propertiesDict.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_POI_ID, record.getPoiID());
            propertiesDict.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_CATEGORY_ID, record.getCategoryID());

            // When the symbol id has no fill entry, the scheme's default fill color is used for
            // the outline as well, with an outline width of 0. When an entry exists, FILL and
            // OUTLINE are cast to String and LINE_WIDTH to Float, so a value of another type
            // throws ClassCastException.
            Map<String,Object> fillPropertyDict = fillDict.get(record.getSymbolID());
            if (fillPropertyDict != null) {
                propertiesDict.addProperty("fill-color", (String)fillPropertyDict.get("FILL"));
                propertiesDict.addProperty("outline-color", (String)fillPropertyDict.get("OUTLINE"));
                propertiesDict.addProperty("outline-width", (Float)fillPropertyDict.get("LINE_WIDTH"));
            }
            else {
                propertiesDict.addProperty("fill-color", renderingScheme.getDefaultFillColor());
                propertiesDict.addProperty("outline-color", renderingScheme.getDefaultFillColor());
                propertiesDict.addProperty("outline-width", 0);
            }

            // Icons are only assigned on layers 4 and 5
            if (record.getLayer() == MapData.LAYER_FACILITY || record.getLayer() == MapData.LAYER_LABEL) {
                String icon = iconDict.get(record.getSymbolID());
                // A null or empty icon name adds no image keys; an icon named x adds x_normal and
                // x_highlighted.
                if (!TextUtils.isEmpty(icon)) {
                    propertiesDict.addProperty("image-normal", icon + "_normal");
                    propertiesDict.addProperty("image-highlighted", icon + "_highlighted");
                }
            }

            // The optional text fields (name, English name, zone id, zone name) are written only
            // when they are non-null and non-empty, so a missing value leaves the key absent
            // rather than empty.
            if (record.getName() != null && record.getName().length() > 0)
                propertiesDict.addProperty(IPHPMapType.NAME_FIELD_SIMPLIFIED_CHINESE, record.getName());
            propertiesDict.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_LEVEL_MAX, record.getLevelMax());
            propertiesDict.addProperty(IPHPMapType.GRAPHIC_ATTRIBUTE_LEVEL_MIN, record.getLevelMin());



            propertiesDict.addProperty("LABEL_X", record.getLabelX());
            propertiesDict.addProperty("LABEL_Y", record.getLabelY());

            propertiesDict.addProperty("layer",record.getLayer());

            propertiesDict.addProperty("floor",record.getFloorNumber());

            if (record.getNameEn() != null && record.getNameEn().length() > 0) {
                propertiesDict.addProperty("EN", record.getNameEn());
            }


            if (record.getZoneID() != null && record.getZoneID().length() > 0) {
                propertiesDict.addProperty("ZONE_ID", record.getZoneID());
            }

            if (record.getZoneName() != null && record.getZoneName().length() > 0) {
                propertiesDict.addProperty("rg", record.getZoneName());
            }

            // Any extrusion value of 1 or more counts as extruded: 0 gives false, while 1 or 3
            // give true. Base, height and opacity are written either way.
            boolean isExtrusion = record.getExtrusion() >= 1;
            propertiesDict.addProperty("extrusion", isExtrusion);
            propertiesDict.addProperty("extrusion-base", record.getExtrusionBase());
            propertiesDict.addProperty("extrusion-height", record.getExtrusionHeight());
            propertiesDict.addProperty("extrusion-opacity", record.getExtrusionOpacity());
            Feature feature = Feature.fromGeometry(agsGeometryFromRecord(record),propertiesDict);

            features.add(feature);
        }
        return features.toArray(new Feature[features.size()]);
    }

    /**
     * Converts the record's GEOS geometry into the Mapbox Geometry that Feature.fromGeometry
     * takes; it is static because it needs no building state.
     */
    static Geometry agsGeometryFromRecord(IPXFeatureRecord record) {
        return IPHPGeos2AgsConverter.mglGeometryFromGeosGeometry(record.getGeometry());
    }
}
