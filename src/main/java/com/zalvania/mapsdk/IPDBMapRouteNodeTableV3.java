/*
 * Turns route-node cursor rows into RouteNodeV3 objects using the larger column set: building,
 * string node id and name, category, floor and level, switching data, direction, type, opening
 * data and room. getFieldIndexHolder resolves the sixteen column names to positions in this
 * class's own FieldIndexHolder. getRouteNode reads the current row through those positions, and
 * getRouteNodeList builds the holder once and reuses it for every remaining row.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNodeV3;

import java.util.ArrayList;

public class IPDBMapRouteNodeTableV3 {
    public static final String TABLE_NAME = "map_route_node_v3";

    public static final String ID = "_id";
    public static final String BUILDING_ID = "BUILDING_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String NEW_NODE_ID = "NEW_NODE_ID";
    public static final String NODE_NAME = "NODE_NAME";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String FLOOR = "FLOOR";
    public static final String LEVEL = "LEVEL";
    public static final String IS_SWITCHING = "IS_SWITCHING";
    public static final String SWITCHING_ID = "SWITCHING_ID";
    public static final String DIRECTION = "DIRECTION";
    public static final String NODE_TYPE = "NODE_TYPE";
    public static final String OPEN = "OPEN";
    public static final String OPEN_TIME = "OPEN_TIME";
    public static final String ROOM_ID = "ROOM_ID";


    public static RouteNodeV3 getRouteNode(Cursor cursor) {
        return getRouteNode(cursor, getFieldIndexHolder(cursor));
    }

    /**
     * Expects the cursor to be on a row and the holder to be built from the same cursor. Building
     * id, node id, category id, opening time, room id and name are read as strings. The switching
     * flag and id, direction, node type, floor, level, open and virtual are read as ints. The name
     * is read last although its index is resolved second; each getter uses its own index, so the
     * order of reads does not change the result.
     */
    public static RouteNodeV3 getRouteNode(Cursor cursor, FieldIndexHolder fieldIndexHolder) {
        RouteNodeV3 node = new RouteNodeV3();
        node.setId(cursor.getInt(fieldIndexHolder.index_id));
        node.setBuildingId(cursor.getString(fieldIndexHolder.index_buildingId));
        node.setGeometry(cursor.getBlob(fieldIndexHolder.index_geometry));
        node.setVirtual(cursor.getInt(fieldIndexHolder.index_virtual));
        node.setNewNodeId(cursor.getString(fieldIndexHolder.index_newNodeId));
        node.setCategoryId(cursor.getString(fieldIndexHolder.index_catetoryId));
        node.setFloor(cursor.getInt(fieldIndexHolder.index_floor));
        node.setLevel(cursor.getInt(fieldIndexHolder.index_level));
        node.setIsSwitching(cursor.getInt(fieldIndexHolder.index_isSwitching));
        node.setSwitchingId(cursor.getInt(fieldIndexHolder.index_switchId));
        node.setDirection(cursor.getInt(fieldIndexHolder.index_direction));
        node.setNodeType(cursor.getInt(fieldIndexHolder.index_nodeType));
        node.setOpen(cursor.getInt(fieldIndexHolder.index_open));
        node.setOpenTime(cursor.getString(fieldIndexHolder.index_openTime));
        node.setRoomId(cursor.getString(fieldIndexHolder.index_roomId));
        node.setNodeName(cursor.getString(fieldIndexHolder.index_nodeName));
        return node;
    }

    /**
     * Positions are resolved once before the loop, since the column layout is fixed for the whole
     * result. Rows before the current position are skipped, an empty list is returned if none
     * remain, and the cursor is not closed here.
     */
    public static ArrayList<RouteNodeV3> getRouteNodeList(Cursor cursor) {
        ArrayList<RouteNodeV3> list = new ArrayList<RouteNodeV3>();
        FieldIndexHolder fieldIndexHolder = getFieldIndexHolder(cursor);
        while (cursor.moveToNext()) {
            list.add(getRouteNode(cursor, fieldIndexHolder));
        }
        return list;
    }

    /**
     * getColumnIndex returns -1 for a name absent from the query result, and that value is stored
     * unchanged. A query that selects only some of these columns therefore leaves -1 in the holder
     * for the rest.
     */
    public static FieldIndexHolder getFieldIndexHolder(Cursor cursor) {
        FieldIndexHolder fieldIndexHolder = new FieldIndexHolder();
        fieldIndexHolder.index_id = cursor.getColumnIndex(ID);
        fieldIndexHolder.index_buildingId = cursor.getColumnIndex(BUILDING_ID);
        fieldIndexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        fieldIndexHolder.index_virtual = cursor.getColumnIndex(VIRTUAL);

        fieldIndexHolder.index_newNodeId = cursor.getColumnIndex(NEW_NODE_ID);
        fieldIndexHolder.index_nodeName = cursor.getColumnIndex(NODE_NAME);
        fieldIndexHolder.index_catetoryId = cursor.getColumnIndex(CATEGORY_ID);
        fieldIndexHolder.index_floor = cursor.getColumnIndex(FLOOR);
        fieldIndexHolder.index_level = cursor.getColumnIndex(LEVEL);
        fieldIndexHolder.index_isSwitching = cursor.getColumnIndex(IS_SWITCHING);
        fieldIndexHolder.index_switchId = cursor.getColumnIndex(SWITCHING_ID);
        fieldIndexHolder.index_direction = cursor.getColumnIndex(DIRECTION);
        fieldIndexHolder.index_nodeType = cursor.getColumnIndex(NODE_TYPE);
        fieldIndexHolder.index_open = cursor.getColumnIndex(OPEN);
        fieldIndexHolder.index_openTime = cursor.getColumnIndex(OPEN_TIME);
        fieldIndexHolder.index_roomId = cursor.getColumnIndex(ROOM_ID);
        return fieldIndexHolder;
    }

    /**
     * The fields are package-private, so only code in this package can fill the holder. A holder
     * that was never filled keeps Java's default 0 for every index and would read column 0 for
     * each field.
     */
    public static class FieldIndexHolder{
        int index_id;
        int index_buildingId;
        int index_geometry;
        int index_virtual;
        int index_newNodeId;
        int index_nodeName;
        int index_catetoryId;
        int index_floor;
        int index_level;
        int index_isSwitching;
        int index_switchId;
        int index_direction;
        int index_nodeType;
        int index_open;
        int index_openTime;
        int index_roomId;

    }

}
