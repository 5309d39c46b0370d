/*
 * Maps rows of a route-link cursor to RouteLink objects. getFieldIndexHodler turns each column
 * name into its position in the result, and FieldIndexHolder keeps those positions. getRouteLink
 * reads the cursor's current row through them, and getRouteLinkList walks the remaining rows,
 * collecting one RouteLink per row.
 */
package com.zalvania.mapsdk;

import android.database.Cursor;

import com.zalvania.mapsdk.entity.RouteLink;

import java.util.ArrayList;

public class IPDBMapRouteLinkTable {
    public static final String TABLE_NAME = "ROUTE_LINK";

    public static final String ID = "_id";
    public static final String LINK_ID = "LINK_ID";
    public static final String GEOMETRY = "GEOMETRY";
    public static final String LENGTH = "LENGTH";
    public static final String HEAD_NODE = "HEAD_NODE";
    public static final String END_NODE = "END_NODE";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String ONE_WAY = "ONE_WAY";

    public static RouteLink getRouteLink(Cursor cursor) {
        return getRouteLink(cursor, getFieldIndexHodler(cursor));
    }

    /**
     * Reads only the row the cursor is on now, so the caller must already have moved it onto a
     * row. The holder must come from this same cursor, because its indices are positions in this
     * result set.
     */
    public static RouteLink getRouteLink(Cursor cursor, FieldIndexHolder fieldIndexHolder) {
        RouteLink link = new RouteLink();
        link.setId(cursor.getInt(fieldIndexHolder.index_id));
        link.setLinkId(cursor.getInt(fieldIndexHolder.index_linkId));
        link.setGeometry(cursor.getBlob(fieldIndexHolder.index_geometry));
        link.setLength(cursor.getDouble(fieldIndexHolder.index_length));
        link.setHeadNode(cursor.getInt(fieldIndexHolder.index_headNode));
        link.setEndNode(cursor.getInt(fieldIndexHolder.index_endNode));
        link.setVirtual(cursor.getInt(fieldIndexHolder.index_virtual));
        link.setOneWay(cursor.getInt(fieldIndexHolder.index_oneWay));
        return link;
    }

    /**
     * Starts after the cursor's current position, so earlier rows are skipped, and returns an
     * empty list when no rows remain. The cursor ends past its last row and is not closed here.
     * Column indices are looked up again for each row through the one-argument getRouteLink.
     */
    public static ArrayList<RouteLink> getRouteLinkList(Cursor cursor) {
        ArrayList<RouteLink> result = new ArrayList<RouteLink>();
        while (cursor.moveToNext()) {
            result.add(getRouteLink(cursor));
        }
        return result;
    }

    /**
     * getColumnIndex gives -1 for a name the cursor lacks, and that -1 is stored as is.
     */
    public static FieldIndexHolder getFieldIndexHodler(Cursor cursor) {
        FieldIndexHolder fieldIndexHolder = new FieldIndexHolder();
        fieldIndexHolder.index_id = cursor.getColumnIndex(ID);
        fieldIndexHolder.index_linkId = cursor.getColumnIndex(LINK_ID);
        fieldIndexHolder.index_geometry = cursor.getColumnIndex(GEOMETRY);
        fieldIndexHolder.index_length = cursor.getColumnIndex(LENGTH);
        fieldIndexHolder.index_headNode = cursor.getColumnIndex(HEAD_NODE);
        fieldIndexHolder.index_endNode = cursor.getColumnIndex(END_NODE);
        fieldIndexHolder.index_virtual = cursor.getColumnIndex(VIRTUAL);
        fieldIndexHolder.index_oneWay = cursor.getColumnIndex(ONE_WAY);
        return fieldIndexHolder;
    }

    public static class FieldIndexHolder{
        int index_id;
        int index_linkId;
        int index_geometry;
        int index_length;
        int index_headNode;
        int index_endNode;
        int index_virtual;
        int index_oneWay;
    }

}
