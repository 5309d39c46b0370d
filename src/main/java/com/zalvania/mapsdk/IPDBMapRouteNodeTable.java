/*
 * Converts route-node cursor rows into RouteNode objects with four values: row id, node id,
 * geometry blob and virtual flag. getFieldIndexHolder maps the column names to positions, and
 * getRouteNode reads the cursor's current row through them.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteNode;

import java.util.ArrayList;

public class IPDBMapRouteNodeTable {
    public static final String TABLE_NAME = "ROUTE_NODE";

    public static final String ID = "_id";
    public static final String NODE_ID = "NODE_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String VIRTUAL = "VIRTUAL";

    public static RouteNode getRouteNode(Cursor cursor) {
        return getRouteNode(cursor, getFieldIndexHolder(cursor));
    }

    public static RouteNode getRouteNode(Cursor cursor, FieldIndexHolder fieldIndexHolder) {
        RouteNode node = new RouteNode();
        node.setId(cursor.getInt(fieldIndexHolder.index_id));
        node.setNodeId(cursor.getInt(fieldIndexHolder.index_nodeId));
        node.setGeometry(cursor.getBlob(fieldIndexHolder.index_geometry));
        node.setVirtual(cursor.getInt(fieldIndexHolder.index_virtual));
        return node;
    }

    /**
     * Resolves the column positions once before the loop, because they are the same for every row.
     * Reading starts after the cursor's current position, an empty list comes back when no rows
     * remain, and the cursor is left open for its owner.
     */
    public static ArrayList<RouteNode> getRouteNodeList(Cursor cursor) {
        ArrayList<RouteNode> list = new ArrayList<RouteNode>();
        FieldIndexHolder fieldIndexHolder = getFieldIndexHolder(cursor);
        while (cursor.moveToNext()) {
            list.add(getRouteNode(cursor, fieldIndexHolder));
        }
        return list;
    }

    /**
     * Stores -1 for any of the four names the cursor lacks. Java's default 0 is replaced only for
     * the fields set here.
     */
    public static FieldIndexHolder getFieldIndexHolder(Cursor cursor) {
        FieldIndexHolder fieldIndexHolder = new FieldIndexHolder();
        fieldIndexHolder.index_id = cursor.getColumnIndex(ID);
        fieldIndexHolder.index_nodeId = cursor.getColumnIndex(NODE_ID);
        fieldIndexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        fieldIndexHolder.index_virtual = cursor.getColumnIndex(VIRTUAL);
        return fieldIndexHolder;
    }

    public static class FieldIndexHolder{
        int index_id;
        int index_nodeId;
        int index_geometry;
        int index_virtual;
    }

}
