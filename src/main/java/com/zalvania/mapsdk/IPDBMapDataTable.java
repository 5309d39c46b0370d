/*
 * Turns rows of the MAPDATA table, read through an Android Cursor, into MapData entities.
 * getFieldIndexHodler looks up the position of every named column once and stores it in a
 * FieldIndexHolder. getMapData then reads the cursor's current row through those positions, and
 * getMapDataList walks the remaining rows while reusing one holder. The four extrusion columns are
 * read only when EXTRUSION is in the projection, so queries may leave that group out.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.MapData;

import java.util.ArrayList;

public class IPDBMapDataTable {

    /**
     * Table name paired with the column-name constants below; getFieldIndexHodler resolves each
     * constant against the cursor's projection.
     */
    public static final String TABLE_NAME = "MAPDATA";

    public static final String ID = "_id";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String GEO_ID = "GEO_ID";
    public static final String POI_ID = "POI_ID";
    public static final String FLOOR_ID = "FLOOR_ID";
    public static final String BUILDING_ID = "BUILDING_ID";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String NAME = "NAME";
    public static final String SYMBOL_ID = "SYMBOL_ID";
    public static final String FLOOR_NUMBER = "FLOOR_NUMBER";
    public static final String FLOOR_NAME = "FLOOR_NAME";
    public static final String SHAPE_LENGTH = "SHAPE_LENGTH";
    public static final String SHAPE_AREA = "SHAPE_AREA";
    public static final String LABEL_X = "LABEL_X";
    public static final String LABEL_Y = "LABEL_Y";
    public static final String LAYER = "LAYER";
    public static final String LEVEL_MAX = "LEVEL_MAX";
    public static final String LEVEL_MIN = "LEVEL_MIN";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String RETRIEVAL = "RETRIEVAL";
    public static final String EXTRUSION = "EXTRUSION";
    public static final String EXTRUSION_BASE = "EXTRUSION_BASE";
    public static final String EXTRUSION_HEIGHT = "EXTRUSION_HEIGHT";
    public static final String EXTRUSION_OPACITY = "EXTRUSION_OPACITY";

    /**
     * Unlike the extrusion group, these two columns are read without a presence check in
     * getMapData, so every projection passed in must include them.
     */
    public static final String NAME_EN = "NAME_EN";
    public static final String ROOM_NUM = "ROOM_NUM";

    /**
     * Resolves every column index again on each call, so it suits single-row reads; for many rows,
     * build the holder once and use the two-argument overload. The cursor's position is not
     * changed.
     */
    public static MapData getMapData(Cursor cursor) {
        return getMapData(cursor, getFieldIndexHodler(cursor));
    }

    /**
     * Reads only the row the cursor currently points at, so the caller must have moved it onto a
     * valid row first, for example with moveToFirst. Every column except the extrusion group is
     * read unconditionally, so the projection must contain all of them.
     */
    public static MapData getMapData(Cursor cursor, FieldIndexHolder fieldIndexHolder) {
        MapData md = new MapData();
        md.setId(cursor.getInt(fieldIndexHolder.index_id));
        md.setObjectId(cursor.getString(fieldIndexHolder.index_objectId));
        md.setGeoId(cursor.getString(fieldIndexHolder.index_geoId));
        md.setPoiId(cursor.getString(fieldIndexHolder.index_poiId));
        md.setFloorId(cursor.getString(fieldIndexHolder.index_floorId));
        md.setBuildingId(cursor.getString(fieldIndexHolder.index_buildingId));
        md.setCategoryId(cursor.getString(fieldIndexHolder.index_categoryId));
        md.setName(cursor.getString(fieldIndexHolder.index_name));
        md.setSymbolId(cursor.getInt(fieldIndexHolder.index_symbolId));
        md.setFloorNumber(cursor.getInt(fieldIndexHolder.index_floorNumber));
        md.setFloorName(cursor.getString(fieldIndexHolder.index_floorName));
        md.setShapeLength(cursor.getDouble(fieldIndexHolder.index_shapeLength));
        md.setShapeArea(cursor.getDouble(fieldIndexHolder.index_shapeArea));
        md.setLabelX(cursor.getDouble(fieldIndexHolder.index_labelX));
        md.setLabelY(cursor.getDouble(fieldIndexHolder.index_labelY));
        md.setLayer(cursor.getInt(fieldIndexHolder.index_layer));
        md.setLevelMax(cursor.getInt(fieldIndexHolder.index_levelMax));
        md.setLevelMin(cursor.getInt(fieldIndexHolder.index_levelMin));
        // The geometry is copied out as the raw column bytes; nothing here parses it.
        md.setGeometry(cursor.getBlob(fieldIndexHolder.index_geometry));
        md.setRetrieval(cursor.getString(fieldIndexHolder.index_retrieval));
        // Extrusion columns are optional; only read them when present
        if (fieldIndexHolder.index_extrusion != -1) {
            // Only EXTRUSION is checked for -1, so when it is present, EXTRUSION_BASE,
            // EXTRUSION_HEIGHT and EXTRUSION_OPACITY are assumed to be present as well.
            md.setExtrusion(cursor.getInt(fieldIndexHolder.index_extrusion));
            md.setExtrusionBase(cursor.getDouble(fieldIndexHolder.index_extrusionBase));
            md.setExtrusionHeight(cursor.getDouble(fieldIndexHolder.index_extrusionHeight));
            md.setExtrusionOpacity(cursor.getDouble(fieldIndexHolder.index_extrusionOpacity));
        }

        md.setEnglishName(cursor.getString(fieldIndexHolder.index_englishName));
        md.setRoomNum(cursor.getString(fieldIndexHolder.index_roomNum));
        return md;
    }

    /**
     * Collects every row after the cursor's current position. A fresh cursor sits before the first
     * row, so moveToNext lands on row 0 and all rows are returned. If the cursor already points at
     * row 2, rows 3 onward are returned and row 2 is skipped. An empty cursor gives an empty list,
     * and the cursor is left open.
     */
    public static ArrayList<MapData> getMapDataList(Cursor cursor) {
        ArrayList<MapData> result = new ArrayList<>();
        // Column positions depend only on the projection, not on the row, so a single lookup
        // serves every iteration.
        FieldIndexHolder fieldIndexHolder = getFieldIndexHodler(cursor);
        while (cursor.moveToNext()) {
            result.add(getMapData(cursor, fieldIndexHolder));
        }
        return result;
    }

    /**
     * Cursor.getColumnIndex returns -1 for a name that is not in the projection, so every absent
     * column leaves -1 in its slot. The result depends only on the column set, so it can be reused
     * for any cursor with the same projection.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder fieldIndexHolder = new FieldIndexHolder();
        fieldIndexHolder.index_id = cursor.getColumnIndex(ID);
        fieldIndexHolder.index_objectId = cursor.getColumnIndex(OBJECT_ID);
        fieldIndexHolder.index_geoId = cursor.getColumnIndex(GEO_ID);
        fieldIndexHolder.index_poiId = cursor.getColumnIndex(POI_ID);
        fieldIndexHolder.index_floorId = cursor.getColumnIndex(FLOOR_ID);
        fieldIndexHolder.index_buildingId = cursor.getColumnIndex(BUILDING_ID);
        fieldIndexHolder.index_categoryId = cursor.getColumnIndex(CATEGORY_ID);
        fieldIndexHolder.index_name = cursor.getColumnIndex(NAME);
        fieldIndexHolder.index_symbolId = cursor.getColumnIndex(SYMBOL_ID);
        fieldIndexHolder.index_floorNumber = cursor.getColumnIndex(FLOOR_NUMBER);
        fieldIndexHolder.index_floorName = cursor.getColumnIndex(FLOOR_NAME);
        fieldIndexHolder.index_shapeLength = cursor.getColumnIndex(SHAPE_LENGTH);
        fieldIndexHolder.index_shapeArea = cursor.getColumnIndex(SHAPE_AREA);
        fieldIndexHolder.index_labelX = cursor.getColumnIndex(LABEL_X);
        fieldIndexHolder.index_labelY = cursor.getColumnIndex(LABEL_Y);
        fieldIndexHolder.index_layer = cursor.getColumnIndex(LAYER);
        fieldIndexHolder.index_levelMax = cursor.getColumnIndex(LEVEL_MAX);
        fieldIndexHolder.index_levelMin = cursor.getColumnIndex(LEVEL_MIN);
        fieldIndexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        fieldIndexHolder.index_retrieval = cursor.getColumnIndex(RETRIEVAL);
        fieldIndexHolder.index_extrusion = cursor.getColumnIndex(EXTRUSION);
        fieldIndexHolder.index_extrusionBase = cursor.getColumnIndex(EXTRUSION_BASE);
        fieldIndexHolder.index_extrusionHeight = cursor.getColumnIndex(EXTRUSION_HEIGHT);
        fieldIndexHolder.index_extrusionOpacity = cursor.getColumnIndex(EXTRUSION_OPACITY);
        fieldIndexHolder.index_englishName = cursor.getColumnIndex(NAME_EN);
        fieldIndexHolder.index_roomNum = cursor.getColumnIndex(ROOM_NUM);
        return fieldIndexHolder;
    }

    /**
     * Each field holds a column position in the cursor, or -1 when that column was absent. The
     * fields are package-private, so only code in this package fills or reads them.
     */
    public static class FieldIndexHolder {
        int index_id;
        int index_objectId;
        int index_geoId;
        int index_poiId;
        int index_floorId;
        int index_buildingId;
        int index_categoryId;
        int index_name;
        int index_symbolId;
        int index_floorNumber;
        int index_floorName;
        int index_shapeLength;
        int index_shapeArea;
        int index_labelX;
        int index_labelY;
        int index_layer;
        int index_levelMax;
        int index_levelMin;
        int index_geometry;
        int index_retrieval;
        /**
         * A value of -1 here makes getMapData skip all four extrusion setters, leaving those
         * MapData fields at whatever MapData's defaults are.
         */
        int index_extrusion;
        int index_extrusionBase;
        int index_extrusionHeight;
        int index_extrusionOpacity;
        int index_englishName;
        int index_roomNum;
    }
}
