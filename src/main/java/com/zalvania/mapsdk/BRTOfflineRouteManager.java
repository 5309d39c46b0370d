package com.zalvania.mapsdk;

import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.entity.RouteLink;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNode;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.google.gson.Gson;
import com.vividsolutions.jts.io.WKBReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线路径规划（V1 路网 ROUTE_NODE / ROUTE_LINK）。
 * V1 表没有楼层列：节点的楼层是其几何的 z 值（无 z 时取第一个楼层），两端不在同一楼层的线段
 * 是换楼层的通道，其两端节点作为切换节点交给 V3 引擎求解。
 */
public class BRTOfflineRouteManager {

    public interface TYOfflineRouteManagerListener {
        void didSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult routeResult);

        void didFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception e);
    }

    private List<BRTMapInfo> mapInfoList = new ArrayList<>();
    private TYServerMultiRouteManagerV3 engine;
    private List<TYOfflineRouteManagerListener> listeners = new ArrayList<>();

    public BRTOfflineRouteManager(BRTBuilding building, List<BRTMapInfo> mapInfoList) {
        this.mapInfoList.addAll(mapInfoList);
        BRTMapDatabase db = new BRTMapDatabase(building.getBuildingID());
        db.open();
        List<RouteNode> nodeList = db.getRouteNodeList();
        List<RouteLink> linkList = db.getRouteLinkList();
        db.close();

        int defaultFloor = mapInfoList.isEmpty() ? 1 : mapInfoList.get(0).getFloorNumber();
        WKBReader reader = new WKBReader();
        Map<String, RouteNodeV3> nodes = new HashMap<>();
        for (RouteNode node : nodeList) {
            RouteNodeV3 nodeV3 = new RouteNodeV3();
            nodeV3.setNewNodeId(String.valueOf(node.getNodeId()));
            nodeV3.setGeometry(node.getGeometry());
            nodeV3.setVirtual(node.getVirtual());
            nodeV3.setFloor(defaultFloor);
            try {
                double z = reader.read(node.getGeometry()).getCoordinate().z;
                if (!Double.isNaN(z)) nodeV3.setFloor((int) Math.round(z));
            } catch (Exception e) {
                continue;
            }
            nodes.put(nodeV3.getNewNodeId(), nodeV3);
        }
        List<RouteLinkV3> links = new ArrayList<>();
        for (RouteLink link : linkList) {
            RouteNodeV3 head = nodes.get(String.valueOf(link.getHeadNode()));
            RouteNodeV3 end = nodes.get(String.valueOf(link.getEndNode()));
            if (head == null || end == null) continue;
            if (!head.getFloor().equals(end.getFloor())) {
                Integer switchingId = head.getSwitchingId() != null ? head.getSwitchingId()
                        : end.getSwitchingId() != null ? end.getSwitchingId() : link.getLinkId();
                for (RouteNodeV3 n : new RouteNodeV3[]{head, end}) {
                    n.setIsSwitching(1);
                    n.setSwitchingId(switchingId);
                }
                continue;
            }
            RouteLinkV3 linkV3 = new RouteLinkV3();
            linkV3.setNewLinkId(String.valueOf(link.getLinkId()));
            linkV3.setNewHeadNode(head.getNewNodeId());
            linkV3.setNewEndNode(end.getNewNodeId());
            linkV3.setGeometry(link.getGeometry());
            linkV3.setLength(link.getLength());
            linkV3.setOneWay(link.getOneWay());
            linkV3.setFloor(head.getFloor());
            links.add(linkV3);
        }
        engine = new TYServerMultiRouteManagerV3(mapInfoList, new ArrayList<>(nodes.values()), links, null);
    }

    public void addRouteManagerListener(TYOfflineRouteManagerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void requestRoute(BRTLocalPoint start, BRTLocalPoint end) {
        TYServerMultiRouteResultV3 result = engine.requestRoute(start, end, null, null);
        if (result == null) {
            for (TYOfflineRouteManagerListener listener : listeners) {
                listener.didFailSolveRouteWithError(this, new Exception("没有从起点到终点的路径！"));
            }
            return;
        }
        RouteServiceV3Result serviceResult = new Gson().fromJson(result.buildJson().toString(), RouteServiceV3Result.class);
        RouteResult routeResult = new RouteResult(BRTEntityConvert.toRoutePartList(serviceResult.getDetails().get(0).getRouteResult(), mapInfoList));
        for (TYOfflineRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, routeResult);
        }
    }

    public BRTLocalPoint getNearestRoutePoint(BRTLocalPoint point) {
        return engine.getNearestPoint(point);
    }
}
