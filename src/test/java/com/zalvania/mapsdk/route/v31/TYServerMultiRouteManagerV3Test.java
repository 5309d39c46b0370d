/*
 * Runs TYServerMultiRouteManagerV3 over small graphs that RouteTables builds in a fresh in-memory
 * database for each test, with an empty map-info list. Each route() call reloads both V3 tables,
 * so every link added so far is seen. The result comes back as a RouteServiceV3Result, or null
 * when the engine returns no route. Tests check the first detail's length, and how one-way,
 * closed, typed, floor-switching and stop options change it.
 */
package com.zalvania.mapsdk.route.v31;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.IPDBMapRouteLinkTableV3;
import com.zalvania.mapsdk.IPDBMapRouteNodeTableV3;
import com.zalvania.mapsdk.RouteTables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TYServerMultiRouteManagerV3Test {
    private SQLiteDatabase db;
    private RouteTables tables;

    @Before
    public void setUp() {
        // create(null) gives an in-memory database, so each test starts with empty tables.
        db = SQLiteDatabase.create(null);
        tables = new RouteTables(db);
    }

    private RouteServiceV3Result route(BRTLocalPoint from, BRTLocalPoint to, List<BRTLocalPoint> stops, TYServerRouteOptions options) {
        Cursor nodes = db.rawQuery("SELECT * FROM map_route_node_v3", null);
        Cursor links = db.rawQuery("SELECT * FROM map_route_link_v3", null);
        TYServerMultiRouteManagerV3 engine = new TYServerMultiRouteManagerV3(Collections.<BRTMapInfo>emptyList(),
                IPDBMapRouteNodeTableV3.getRouteNodeList(nodes), IPDBMapRouteLinkTableV3.getRouteLinkList(links), null);
        // Closed only after getRouteNodeList and getRouteLinkList have read them.
        nodes.close();
        links.close();
        TYServerMultiRouteResultV3 result = engine.requestRoute(from, to, stops, options);
        // Converting through buildJson and Gson lets the tests read the engine's result as
        // RouteServiceV3Result.
        return result == null ? null : new Gson().fromJson(result.buildJson().toString(), RouteServiceV3Result.class);
    }

    private double length(RouteServiceV3Result result) {
        return result.getDetails().get(0).getLength();
    }

    private void square() {
        // A 60 m square on floor 1: A (0, 0), B (60, 0), C (60, 60), D (0, 60).
        tables.node("A", 0, 0, 1).node("B", 60, 0, 1).node("C", 60, 60, 1).node("D", 0, 60, 1);
    }

    @Test
    public void oneWayLinkIsPassedOnlyForward() {
        square();
        tables.link("A", "B", true, true, null).link("B", "C").link("C", "D").link("D", "A");
        TYServerRouteOptions options = new TYServerRouteOptions();
        // Forward along one-way A-B, from x 10 to x 50, is 40.
        assertEquals(40, length(route(new BRTLocalPoint(10, -1, 1), new BRTLocalPoint(50, -1, 1), null, options)), 1e-6);
        // backwards the route goes round the square: 10 + 60 + 60 + 60 + 10
        assertEquals(200, length(route(new BRTLocalPoint(50, -1, 1), new BRTLocalPoint(10, -1, 1), null, options)), 1e-6);
    }

    @Test
    public void closedLinkAndOtherLinkTypeAreAvoided() {
        square();
        tables.link("A", "B", false, false, null).link("B", "C").link("C", "D", false, true, "0").link("D", "A");
        RouteServiceV3Result walk = route(new BRTLocalPoint(10, -1, 1), new BRTLocalPoint(50, -1, 1), null, new TYServerRouteOptions());
        // With A-B closed, the route runs from (0, 0) to (60, 0) the long way, A-D-C-B, which is 3
        // x 60 = 180. C-D, typed "0", is still walked with default options.
        assertEquals(180, length(walk), 1e-6);
        List<List<Double>> coords = walk.getDetails().get(0).getRouteResult().get(0).getCoordinates();
        assertEquals(Arrays.asList(0.0, 0.0), coords.get(0));
        assertEquals(Arrays.asList(60.0, 0.0), coords.get(coords.size() - 1));

        TYServerRouteOptions vehicle = new TYServerRouteOptions();
        vehicle.setLinkType(1);
        // With link type 1, C-D typed "0" drops out as well as the closed A-B, so no path is left.
        assertNull(route(new BRTLocalPoint(10, -1, 1), new BRTLocalPoint(50, -1, 1), null, vehicle));
    }

    @Test
    public void floorsJoinThroughSwitchingNodesUnlessIgnored() {
        tables.node("A", 0, 0, 1).node("B", 60, 0, 1, 7, "lift").node("B2", 60, 0, 2, 7, "lift").node("C2", 60, 60, 2);
        tables.link("A", "B").link("B2", "C2");
        // On floor 1 the route runs 50 m from x 10 to B. It switches to B2 through the shared
        // switching id 7, then runs 50 m to y 50 on floor 2, for 100 in all.
        RouteServiceV3Result result = route(new BRTLocalPoint(10, 0, 1), new BRTLocalPoint(61, 50, 2), null, new TYServerRouteOptions());
        List<RouteServiceV3Result.DetailsBean.RouteResultBean> parts = result.getDetails().get(0).getRouteResult();
        assertEquals(2, parts.size());
        assertEquals(1, parts.get(0).getFloor());
        assertEquals(2, parts.get(1).getFloor());
        assertEquals(100, length(result), 1e-6);

        TYServerRouteOptions noLift = new TYServerRouteOptions();
        noLift.setIgnoredNodeCategoryList(Collections.singletonList("lift"));
        // Ignoring the category lift drops both switching nodes, leaving the floors unjoined.
        assertNull(route(new BRTLocalPoint(10, 0, 1), new BRTLocalPoint(61, 50, 2), null, noLift));
    }

    @Test
    public void noPathBetweenSeparateNetworksOrOffTheNetwork() {
        square();
        tables.node("G", 200, 200, 1).node("H", 260, 200, 1);
        tables.link("A", "B").link("G", "H");
        // The end snaps onto G-H, which shares no node with A-B, so the result is null; floor 3
        // has no links at all, so it is null too.
        assertNull(route(new BRTLocalPoint(10, 0, 1), new BRTLocalPoint(250, 201, 1), null, new TYServerRouteOptions()));
        assertNull(route(new BRTLocalPoint(10, 0, 1), new BRTLocalPoint(10, 0, 3), null, new TYServerRouteOptions()));
    }

    @Test
    public void stopsInOrderOrRearranged() {
        tables.node("A", 0, 0, 1).node("B", 100, 0, 1).link("A", "B");
        List<BRTLocalPoint> stops = Arrays.asList(new BRTLocalPoint(80, 0, 1), new BRTLocalPoint(20, 0, 1));
        TYServerRouteOptions options = new TYServerRouteOptions();
        RouteServiceV3Result inOrder = route(new BRTLocalPoint(0, 0, 1), new BRTLocalPoint(100, 0, 1), stops, options);
        // The start, two stops and the end make three legs: 0 to 80, 80 to 20 and 20 to 100. The
        // first leg is 80 long.
        assertEquals(3, inOrder.getDetails().size());
        assertEquals(80, length(inOrder), 1e-6);
        // This changes the same options object, so the next request rearranges the stops; its
        // first leg, 0 to the stop at 20, is 20.
        options.setRearrangeStops(true);
        assertEquals(20, length(route(new BRTLocalPoint(0, 0, 1), new BRTLocalPoint(100, 0, 1), stops, options)), 1e-6);
    }
}
