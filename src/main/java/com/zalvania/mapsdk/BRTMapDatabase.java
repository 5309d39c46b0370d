/*
 * Reads one building's map database read-only through SQLite and turns whole tables into entity
 * lists. open must succeed before the getters return anything. Each getter queries a full table,
 * hands the cursor to a per-table parser and closes it. Two route schemas can be read: the v3 node
 * and link tables and the ROUTE_NODE and ROUTE_LINK tables.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.io.File;
import java.util.ArrayList;

public class BRTMapDatabase {
    private String buildingID;
    private SQLiteDatabase db;
    private String dbPath;

    public BRTMapDatabase(String buildingID) {
        this.buildingID = buildingID;
        // The file is buildingID.tymap inside the building directory, which is looked up from the
        // ID's first four characters and the full ID, so the ID needs at least four characters.
        dbPath = BRTMapEnvironment.getDirectoryForBuilding(buildingID.substring(0, 4), buildingID) + File.separator + buildingID + ".tymap";
    }

    public boolean open() {
        // Returns true without reopening while a handle is held; a failed open leaves db null and
        // returns false.
        if (db != null) {
            return true;
        }
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void close() {
        if (db != null) {
            // Resetting to null lets a later open reopen the file and makes the getters return
            // empty lists.
            db.close();
            db = null;
        }
    }

    public boolean isOpen() {
        if (db != null) {
            return true;
        }
        return false;
    }

    public ArrayList<MapData> getMapDataList() {
        // An unopened database yields an empty list, which callers cannot tell apart from an empty
        // table.
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM MAPDATA",null);
        ArrayList<MapData> mapDataList = IPDBMapDataTable.getMapDataList(cursor);
        cursor.close();
        return mapDataList;
    }


    public ArrayList<RouteNodeV3> getRouteNodeListV3() {
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM map_route_node_v3",null);
        ArrayList<RouteNodeV3> routeNodeList = IPDBMapRouteNodeTableV3.getRouteNodeList(cursor);
        cursor.close();
        return routeNodeList;
    }

    public ArrayList<RouteLinkV3> getRouteLinkListV3() {
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM map_route_link_v3",null);
        ArrayList<RouteLinkV3> routeLinkList = IPDBMapRouteLinkTableV3.getRouteLinkList(cursor);
        cursor.close();
        return routeLinkList;
    }

    public ArrayList<RouteNode> getRouteNodeList() {
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM ROUTE_NODE",null);
        ArrayList<RouteNode> routeNodeList = IPDBMapRouteNodeTable.getRouteNodeList(cursor);
        cursor.close();
        return routeNodeList;
    }

    public ArrayList<RouteLink> getRouteLinkList() {
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM ROUTE_LINK",null);
        ArrayList<RouteLink> routeLinkList = IPDBMapRouteLinkTable.getRouteLinkList(cursor);
        cursor.close();
        return routeLinkList;
    }
}
