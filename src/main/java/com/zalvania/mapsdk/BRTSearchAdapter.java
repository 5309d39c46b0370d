/*
 * Runs POI queries against a building's "_POI.db" SQLite file and turns each row into a PoiEntity.
 * Every public query builds an SQL string and passes it to querySql. That method opens the
 * database, reads every row, closes it again, and then either returns the list or collapses
 * near-duplicates. Duplicate removal is on only when distinctTolerance is zero or more. The
 * default of -1 turns it off.
 */
package com.zalvania.mapsdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.statistic.BRTStatistic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在建筑的 _POI.db 中查询POI
 */
public class BRTSearchAdapter {
    Context context;
    private SQLiteDatabase db;
    private String buildingID;
    /**
     * A negative value disables deduplication. Zero merges only same-name, same-floor POIs at
     * exactly the same label position.
     */
    private double distinctTolerance = -1f;
    private String dbPath;

    public BRTSearchAdapter(String buildingID) {
        this.buildingID = buildingID;
        // The buildingID needs at least four characters: its first four pick the region directory
        // passed with the full ID. For example, "ABCD0001" gives a path ending in
        // "ABCD0001_POI.db".
        this.dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingID.substring(0, 4), buildingID) + File.separator + buildingID + "_POI.db";
    }

    public BRTSearchAdapter(String buildingID, double distinctTolerance) {
        this.buildingID = buildingID;
        this.distinctTolerance = distinctTolerance;
        this.dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingID.substring(0, 4), buildingID) + File.separator + buildingID + "_POI.db";
    }

    /**
     * Reopens only when there is no handle or it was closed, so the handle object is replaced
     * after each close.
     */
    private void open() {
        if (this.db == null || !this.db.isOpen()) {
            this.db = SQLiteDatabase.openOrCreateDatabase(this.dbPath, null);
        }
    }

    /**
     * Assumes open has run, since db is dereferenced without a null check.
     */
    private void close() {
        if (this.db.isOpen()) {
            this.db.close();
        }
    }

    /**
     * Each POI row maps to one entity. The EXTRUSION column gates reading the base, height and
     * retrieval columns as a group. ZONE_ID and NAME_EN are read only if they exist, so older
     * schemas without them still load.
     */
    public List<PoiEntity> querySql(String sql) {
        List<PoiEntity> mapResult = new ArrayList<>();
        this.open();
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PoiEntity entity = new PoiEntity();
                entity.setBuildingId(cursor.getString(cursor.getColumnIndex("BUILDING_ID")));
                entity.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
                entity.setFloorId(cursor.getString(cursor.getColumnIndex("FLOOR_ID")));
                entity.setFloorName(cursor.getString(cursor.getColumnIndex("FLOOR_NAME")));
                entity.setFloorNumber(cursor.getInt(cursor.getColumnIndex("FLOOR_NUMBER")));
                entity.setGeoId(cursor.getString(cursor.getColumnIndex("GEO_ID")));
                entity.setLabelX(cursor.getDouble(cursor.getColumnIndex("LABEL_X")));
                entity.setLabelY(cursor.getDouble(cursor.getColumnIndex("LABEL_Y")));
                entity.setLayer(cursor.getInt(cursor.getColumnIndex("POI_LAYER")));
                entity.setName(cursor.getString(cursor.getColumnIndex("NAME")));

                entity.setPoiId(cursor.getString(cursor.getColumnIndex("POI_ID")));
                entity.setSymbolID(cursor.getInt(cursor.getColumnIndex("SYMBOL_ID")));
                if (cursor.getColumnIndex("EXTRUSION") != -1) {
                    entity.setExtrusion(cursor.getInt(cursor.getColumnIndex("EXTRUSION")));
                    entity.setExtrusionBase(cursor.getDouble(cursor.getColumnIndex("EXTRUSION_BASE")));
                    entity.setExtrusionHeight(cursor.getDouble(cursor.getColumnIndex("EXTRUSION_HEIGHT")));
                    entity.setRetrieval(cursor.getString(cursor.getColumnIndex("RETRIEVAL")));
                }
                if (cursor.getColumnIndex("ZONE_ID") != -1) {
                    entity.setZoneId(cursor.getString(cursor.getColumnIndex("ZONE_ID")));
                }
                if (cursor.getColumnIndex("NAME_EN") != -1) {
                    entity.setNameEn(cursor.getString(cursor.getColumnIndex("NAME_EN")));
                }
                mapResult.add(entity);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        // The database is closed after every query, so no handle is held between calls.
        this.close();
        if (this.distinctTolerance < 0) {
            return mapResult;
        } else {
            return this.distinct(mapResult);
        }
    }

    /**
     * 根据名称查询
     */
    public List<PoiEntity> queryPoi(String keyword) {

        // Single quotes are removed before the key goes inside the quoted LIKE literal, so "Bob's"
        // searches for "Bobs". An empty key returns every POI, unordered, and records no
        // statistic.
        String key = keyword.replace("'", "");
        String sql = "select * from POI ";
        if (key.length() > 0) {
            // Only non-empty keywords are recorded.
            BRTStatistic.stastisticKeySearch(this.buildingID, key);
            sql = "select * from POI where name like '%" + key + "%' order by name,floor_number";
        }
        return this.querySql(sql);
    }

    public List<PoiEntity> queryPoi(String keyword, Integer floorNumber) {
        String key = keyword.replace("'", "");
        String sql = "";
        if (key.length() > 0) {
            BRTStatistic.stastisticKeySearch(this.buildingID, key);
            sql = "select * from POI where floor_number =" + floorNumber + " and name like '%" + key + "%' order by name";
        } else {
            // With an empty keyword, every POI on the floor is returned, in no set order.
            sql = "select * from POI where floor_number =" + floorNumber;
        }
        return this.querySql(sql);
    }

    /**
     * 根据CategoryIDString 查询
     */
    public List<PoiEntity> queryPoiByCategoryID(String categoryIDString) {
        // categoryIDString is inserted as is into the IN list, so it must already be
        // comma-separated values such as "1,2,3".
        String sql = "select * FROM POI where CATEGORY_ID in (" + categoryIDString + ")";
        return this.querySql(sql);
    }

    /**
     * 根据楼层和CategoryIDString 查询
     */
    public List<PoiEntity> queryPoiByCategoryID(String categoryIDString, Integer floorNumber) {
        String sql = "select * FROM POI where floor_number=" + floorNumber + " and CATEGORY_ID in (" + categoryIDString + ")";
        return this.querySql(sql);
    }

    /**
     * 根据一个点 和 距离 查找
     */
    public List<PoiEntity> queryPoiByRadius(IPRTRouteVector2 position, double distance, Integer floorNumber) {
        // With a null position, the query falls back to every POI on the floor.
        String sql = "select * from POI where floor_number =" + floorNumber;
        if (position != null) {
            // Compares squared distances, so no square root is needed. For position (10,20) and
            // distance 5, it keeps rows where (LABEL_X-10)^2+(LABEL_Y-20)^2 <= 25 and sorts them
            // nearest first.
            sql = "select * from POI where floor_number =" + floorNumber + " and " +
                    "(LABEL_X-" + position.getX() + ")" + "*(LABEL_X-" + position.getX() + ")+(LABEL_Y-" + position.getY() + ")*(LABEL_Y-" + position.getY() + ")" +
                    "<= " + distance * distance + " order by (LABEL_X-" + position.getX() + ")*(LABEL_X-" + position.getX() + ")+(LABEL_Y-" + position.getY() + ")*(LABEL_Y-" + position.getY() + ")";
        }
        return this.querySql(sql);
    }

    public List<PoiEntity> queryPoiByRadius(double[] positionArray, double distance, Integer floorNumber) {
        // positionArray must hold at least two values, read as x then y.
        return this.queryPoiByRadius(new IPRTRouteVector2(positionArray[0], positionArray[1]), distance, floorNumber);
    }

    /**
     * Keeps the first entity of each cluster and checks each new one only against those already
     * kept, so input order decides the survivors. With tolerance 1, a kept POI at (10,10) removes
     * a same-name, same-floor one at (10.5,11), but one at (12,10) stays. The check calls equals
     * on the kept entity's name, so that name must not be null.
     */
    private List<PoiEntity> distinct(List<PoiEntity> list) {
        List<PoiEntity> destList = new ArrayList<>();
        for (PoiEntity poiEntity : list) {
            boolean found = false;
            for (PoiEntity destEntity : destList) {
                if (destEntity.getFloorNumber() == poiEntity.getFloorNumber() && destEntity.getName().equals(poiEntity.getName())) {
                    if (Math.abs(destEntity.getLabelX() - poiEntity.getLabelX()) <= this.distinctTolerance &&
                            Math.abs(destEntity.getLabelY() - poiEntity.getLabelY()) <= this.distinctTolerance) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                destList.add(poiEntity);
            }
        }
        return destList;
    }
}
