/*
 * Turns route-link cursor rows into RouteLinkV3 objects using the larger column set: building,
 * string link and node ids, name, floor and level, opening data, snapping flag and link type.
 * getFieldIndexHodler resolves the column positions by name into this class's own
 * FieldIndexHolder, and getRouteLink reads the current row through it. getRouteLinkList loops over
 * the remaining rows. The holder type is separate from the one in IPDBMapRouteLinkTable, so the
 * two cannot be passed in place of each other.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteLinkV3;

import java.util.ArrayList;

public class IPDBMapRouteLinkTableV3 {
    public static final String TABLE_NAME = "map_route_link_v3";

    public static final String ID = "_id";
    public static final String BUILDING_ID = "BUILDING_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String LENGTH = "LENGTH";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String ONE_WAY = "ONE_WAY";
    public static final String NEW_LINK_ID = "NEW_LINK_ID";
    public static final String NEW_HEAD_NODE = "NEW_HEAD_NODE";
    public static final String NEW_END_NODE = "NEW_END_NODE";
    public static final String LINK_NAME = "LINK_NAME";
    public static final String FLOOR = "FLOOR";
    public static final String LEVEL = "LEVEL";
    public static final String REVERSE = "REVERSE";
    public static final String ROOM_ID = "ROOM_ID";
    public static final String OPEN = "OPEN";
    public static final String OPEN_TIME = "OPEN_TIME";
    public static final String ALLOW_SNAP = "ALLOW_SNAP";
    public static final String LINK_TYPE = "LINK_TYPE";


    /**
     * Resolves all eighteen column positions on every call. A caller reading many rows can instead
     * build one holder with getFieldIndexHodler and pass it to the two-argument form.
     */
    public static RouteLinkV3 getRouteLink(Cursor cursor) {
        return getRouteLink(cursor, getFieldIndexHodler(cursor));
    }

    /**
     * Reads only the cursor's current row, with a holder built from the same cursor. Building id,
     * link id, head and end node, name, room id, opening time and link type are read as strings.
     * Virtual, one-way, floor, level, reverse, open and allow-snap are read as ints, and length as
     * a double.
     */
    public static RouteLinkV3 getRouteLink(Cursor cursor, FieldIndexHolder fieldIndexHolder) {
        RouteLinkV3 link = new RouteLinkV3();
        link.setId(cursor.getInt(fieldIndexHolder.index_id));
        link.setBuildingId(cursor.getString(fieldIndexHolder.index_buildingId));
        link.setGeometry(cursor.getBlob(fieldIndexHolder.index_geometry));
        link.setLength(cursor.getDouble(fieldIndexHolder.index_length));
        link.setVirtual(cursor.getInt(fieldIndexHolder.index_virtual));
        link.setOneWay(cursor.getInt(fieldIndexHolder.index_oneWay));
        link.setNewLinkId(cursor.getString(fieldIndexHolder.index_newLinkId));
        link.setNewHeadNode(cursor.getString(fieldIndexHolder.index_newHeadNode));
        link.setNewEndNode(cursor.getString(fieldIndexHolder.index_newEndNode));
        link.setLinkName(cursor.getString(fieldIndexHolder.index_linkName));
        link.setFloor(cursor.getInt(fieldIndexHolder.index_floor));
        link.setLevel(cursor.getInt(fieldIndexHolder.index_level));
        link.setReverse(cursor.getInt(fieldIndexHolder.index_reverse));
        link.setRoomId(cursor.getString(fieldIndexHolder.index_roomId));
        link.setOpen(cursor.getInt(fieldIndexHolder.index_open));
        link.setOpenTime(cursor.getString(fieldIndexHolder.index_openTime));
        link.setAllowSnap(cursor.getInt(fieldIndexHolder.index_allowSnap));
        link.setLinkType(cursor.getString(fieldIndexHolder.index_linkType));
        return link;
    }

    /**
     * Begins after the cursor's current position and gives an empty list when nothing is left. It
     * leaves the cursor past its last row without closing it, and resolves the column indices
     * again for each row.
     */
    public static ArrayList<RouteLinkV3> getRouteLinkList(Cursor cursor) {
        ArrayList<RouteLinkV3> result = new ArrayList<RouteLinkV3>();
        while (cursor.moveToNext()) {
            result.add(getRouteLink(cursor));
        }
        return result;
    }

    /**
     * A name missing from the query result gives -1 from getColumnIndex, which is stored
     * unchanged. Each index is looked up on its own, so the order of these assignments does not
     * matter.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder fieldIndexHolder = new FieldIndexHolder();
        fieldIndexHolder.index_id = cursor.getColumnIndex(ID);
        fieldIndexHolder.index_buildingId = cursor.getColumnIndex(BUILDING_ID);
        fieldIndexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        fieldIndexHolder.index_length = cursor.getColumnIndex(LENGTH);
        fieldIndexHolder.index_virtual = cursor.getColumnIndex(VIRTUAL);
        fieldIndexHolder.index_oneWay = cursor.getColumnIndex(ONE_WAY);
        fieldIndexHolder.index_newLinkId = cursor.getColumnIndex(NEW_LINK_ID);
        fieldIndexHolder.index_newHeadNode = cursor.getColumnIndex(NEW_HEAD_NODE);
        fieldIndexHolder.index_newEndNode = cursor.getColumnIndex(NEW_END_NODE);
        fieldIndexHolder.index_linkName = cursor.getColumnIndex(LINK_NAME);
        fieldIndexHolder.index_floor = cursor.getColumnIndex(FLOOR);
        fieldIndexHolder.index_level = cursor.getColumnIndex(LEVEL);
        fieldIndexHolder.index_reverse = cursor.getColumnIndex(REVERSE);
        fieldIndexHolder.index_roomId = cursor.getColumnIndex(ROOM_ID);
        fieldIndexHolder.index_open = cursor.getColumnIndex(OPEN);
        fieldIndexHolder.index_openTime = cursor.getColumnIndex(OPEN_TIME);
        fieldIndexHolder.index_allowSnap = cursor.getColumnIndex(ALLOW_SNAP);
        fieldIndexHolder.index_linkType = cursor.getColumnIndex(LINK_TYPE);
        return fieldIndexHolder;
    }

    /**
     * The fields are package-private, so only code in this package can fill them. A holder that
     * was never filled keeps Java's default 0 and would read column 0 for every field.
     */
    public static class FieldIndexHolder{
        int index_id;
        int index_buildingId;
        int index_geometry;
        int index_length;
        int index_virtual;
        int index_oneWay;
        int index_newLinkId;
        int index_newHeadNode;
        int index_newEndNode;
        int index_linkName;
        int index_floor;
        int index_level;
        int index_reverse;
        int index_roomId;
        int index_open;
        int index_openTime;
        int index_allowSnap;
        int index_linkType;

    }

}
