/*
 * Loads a building's map data, V3 route nodes and V3 route links from its map database once,
 * during construction, and answers route and nearest-point requests from those lists. The database
 * is opened and closed inside that single load, so no connection stays open afterwards. Both
 * public queries go through one route manager. It is built on first use from the map info copied
 * in the constructor plus the loaded lists, and is then reused.
 */
package com.zalvania.mapsdk;

import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;

import java.util.ArrayList;
import java.util.List;

public class BRTOfflineRouteManagerV3 {
    public static final String TAG = "BRTOfflineRouteManagerV3";
    private BRTBuilding building;
    private ArrayList<BRTMapInfo> allMapInfoArray = new ArrayList<>();
    private BRTMapDatabase mapDB;
    private ArrayList<MapData> mapDataList = null;
    private ArrayList<RouteNodeV3> routeNodeList = null;
    private ArrayList<RouteLinkV3> routeLinkList = null;
    private ArrayList<RouteNode> routeNodeListV1 = null;
    private ArrayList<RouteLink> routeLinkListV1 = null;
    private TYServerMultiRouteManagerV3 multiRouteManagerV3 = null;

    public BRTOfflineRouteManagerV3(BRTBuilding building, List<BRTMapInfo> mapInfoList) {
        this.allMapInfoArray.addAll(mapInfoList);
        this.building = building;
        // The database is keyed by building ID and must be assigned before initRouteData, which
        // reads through it.
        this.mapDB = new BRTMapDatabase(building.getBuildingID());
        this.initRouteData();
    }

    /**
     * All three lists are read inside one open/close window. They must be loaded before the route
     * manager is first built, because it takes these lists as they stand at that moment.
     */
    private void initRouteData() {
        this.mapDB.open();
        this.mapDataList = this.mapDB.getMapDataList();
        this.routeNodeList = this.mapDB.getRouteNodeListV3();
        this.routeLinkList = this.mapDB.getRouteLinkListV3();
        this.mapDB.close();
    }

    /**
     * Creates the manager only on the first request. Later calls reuse the same instance, so route
     * and nearest-point queries share one graph.
     */
    private TYServerMultiRouteManagerV3 getMultiRouteManagerV3() {
        if (this.multiRouteManagerV3 == null) {
            this.multiRouteManagerV3 = new TYServerMultiRouteManagerV3(this.allMapInfoArray, this.routeNodeList, this.routeLinkList, this.mapDataList);
        }
        return multiRouteManagerV3;
    }

    /**
     * 路径规划
     */
    public TYServerMultiRouteResultV3 requestRouteV3(BRTLocalPoint source, BRTLocalPoint destination, List<BRTLocalPoint> passingPoints, TYServerRouteOptions routeOptions) {
        // Hands source, destination, passing points and options to the shared manager unchanged
        // and returns its result as is.
        return this.getMultiRouteManagerV3().requestRoute(source, destination, passingPoints, routeOptions);
    }

    public BRTLocalPoint getNearestPoint(BRTLocalPoint point) {
        return getMultiRouteManagerV3().getNearestPoint(point);
    }
}
