/*
 * Builds route graphs for tests by inserting rows into an open SQLite database. Each node goes
 * into map_route_node_v3 under its string id and into ROUTE_NODE under a running number. Links
 * look up the coordinates that earlier node calls recorded, so a node must be added before any
 * link that names it. V1 numbers count only the nodes added through this instance, and every
 * method returns this so calls can chain.
 */
package com.zalvania.mapsdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Test helper: writes route tables (V3 map_route_*_v3, V1 ROUTE_*) into a building's SQLite file. */
public class RouteTables {
    private final SQLiteDatabase db;
    /**
     * Maps a V3 node id to its point, with the floor kept in z. An id that was never added makes
     * get return null, and link then throws a NullPointerException when it reads the point.
     */
    private final Map<String, Coordinate> coords = new HashMap<>();
    /**
     * Position i holds the node whose V1 NODE_ID is i + 1, so linkV1 reads index head - 1.
     */
    private final List<Coordinate> coordsV1 = new ArrayList<>();
    private final GeometryFactory factory = new GeometryFactory();

    public RouteTables(SQLiteDatabase db) {
        this.db = db;
        // IF NOT EXISTS lets the helper open a file that already holds these tables; rows from
        // earlier instances stay.
        db.execSQL("CREATE TABLE IF NOT EXISTS map_route_node_v3 (_id INTEGER PRIMARY KEY, BUILDING_ID TEXT, GEOMETRY BLOB, VIRTUAL INTEGER, NEW_NODE_ID TEXT, NODE_NAME TEXT, CATEGORY_ID TEXT, FLOOR INTEGER, LEVEL INTEGER, IS_SWITCHING INTEGER, SWITCHING_ID INTEGER, DIRECTION INTEGER, NODE_TYPE INTEGER, OPEN INTEGER, OPEN_TIME TEXT, ROOM_ID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS map_route_link_v3 (_id INTEGER PRIMARY KEY, BUILDING_ID TEXT, GEOMETRY BLOB, LENGTH REAL, VIRTUAL INTEGER, ONE_WAY INTEGER, NEW_LINK_ID TEXT, NEW_HEAD_NODE TEXT, NEW_END_NODE TEXT, LINK_NAME TEXT, FLOOR INTEGER, LEVEL INTEGER, REVERSE INTEGER, ROOM_ID TEXT, OPEN INTEGER, OPEN_TIME TEXT, ALLOW_SNAP INTEGER, LINK_TYPE TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ROUTE_NODE (_id INTEGER PRIMARY KEY, NODE_ID INTEGER, GEOMETRY BLOB, VIRTUAL INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ROUTE_LINK (_id INTEGER PRIMARY KEY, LINK_ID INTEGER, GEOMETRY BLOB, LENGTH REAL, HEAD_NODE INTEGER, END_NODE INTEGER, VIRTUAL INTEGER, ONE_WAY INTEGER)");
    }

    /** A V3 node; switchingId joins floors (null: none), category may be ignored by a route. */
    public RouteTables node(String id, double x, double y, int floor, Integer switchingId, String category) {
        Coordinate c = new Coordinate(x, y, floor);
        coords.put(id, c);
        ContentValues v = new ContentValues();
        v.put("NEW_NODE_ID", id);
        // The default WKBWriter writes two dimensions, so the V3 point drops the floor held in z;
        // the floor goes to the FLOOR column instead.
        v.put("GEOMETRY", new WKBWriter().write(factory.createPoint(c)));
        v.put("FLOOR", floor);
        v.put("IS_SWITCHING", switchingId != null ? 1 : 0);
        // Null when the node switches nowhere, which leaves SWITCHING_ID empty.
        v.put("SWITCHING_ID", switchingId);
        v.put("CATEGORY_ID", category);
        v.put("OPEN", 1);
        db.insert("map_route_node_v3", null, v);
        // V1 twin: numeric id, floor as z
        ContentValues v1 = new ContentValues();
        coordsV1.add(c);
        // Read after the add, so the first node gets 1 and the second gets 2.
        v1.put("NODE_ID", coordsV1.size());
        // WKBWriter(3) keeps z, so the V1 point carries the floor.
        v1.put("GEOMETRY", new WKBWriter(3).write(factory.createPoint(c)));
        db.insert("ROUTE_NODE", null, v1);
        return this;
    }

    public RouteTables node(String id, double x, double y, int floor) {
        return node(id, x, y, floor, null, null);
    }

    /** A V3 link on the head's floor; linkType null allows walking and driving. */
    public RouteTables link(String head, String end, boolean oneWay, boolean open, String linkType) {
        Coordinate a = coords.get(head), b = coords.get(end);
        ContentValues v = new ContentValues();
        // The id is head-end, e.g. A-B; adding the same pair twice gives two rows with one id.
        v.put("NEW_LINK_ID", head + "-" + end);
        v.put("NEW_HEAD_NODE", head);
        v.put("NEW_END_NODE", end);
        v.put("GEOMETRY", new WKBWriter().write(factory.createLineString(new Coordinate[]{a, b})));
        // Coordinate.distance is planar and ignores z: A (0, 0) to B (60, 0) gives 60.
        v.put("LENGTH", a.distance(b));
        // Only the head's floor is stored, even when the end lies on another floor.
        v.put("FLOOR", (int) a.z);
        v.put("ONE_WAY", oneWay ? 1 : 0);
        v.put("OPEN", open ? 1 : 0);
        v.put("ALLOW_SNAP", 1);
        v.put("LINK_TYPE", linkType);
        db.insert("map_route_link_v3", null, v);
        return this;
    }

    public RouteTables link(String head, String end) {
        return link(head, end, false, true, null);
    }

    /** A V1 link between the V1 twins of two nodes (numbered in the order they were added). */
    public RouteTables linkV1(int linkId, int head, int end) {
        ContentValues v = new ContentValues();
        v.put("LINK_ID", linkId);
        v.put("HEAD_NODE", head);
        v.put("END_NODE", end);
        v.put("ONE_WAY", 0);
        // Numbers are 1-based positions in coordsV1; 0, or a number past the nodes added, throws
        // IndexOutOfBoundsException.
        Coordinate a = coordsV1.get(head - 1), b = coordsV1.get(end - 1);
        v.put("GEOMETRY", new WKBWriter(3).write(factory.createLineString(new Coordinate[]{a, b})));
        v.put("LENGTH", a.distance(b));
        db.insert("ROUTE_LINK", null, v);
        return this;
    }
}
