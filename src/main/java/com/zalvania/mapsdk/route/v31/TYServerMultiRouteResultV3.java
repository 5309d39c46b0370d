/*
 * Collects the legs of a multi-stop route and turns them into one JSON object. Callers in this
 * package add each leg through addLeg, passing its per-floor parts and its length. legs and
 * lengths are parallel lists, so the length of leg i is lengths.get(i). buildJson walks the legs
 * in insertion order and writes each Part as its floor, partIndex, [x, y] pairs and node records.
 * Each leg is wrapped as {length, routeResult} inside details, next to success=true. A
 * JSONException is printed, and the object built so far is returned.
 */
package com.zalvania.mapsdk.route.v31;

import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.io.WKBReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线 V3 多点规划结果：每段（相邻两点之间）一组按楼层划分的路线。
 * buildJson() 的格式与路径服务 V3 的返回相同（RouteServiceV3Result）。
 */
public class TYServerMultiRouteResultV3 {

    private List<List<Part>> legs = new ArrayList<>();
    private List<Double> lengths = new ArrayList<>();

    /**
     * Both lists grow together here. Adding to one without the other would misalign the index that
     * buildJson uses to pair a leg with its length.
     */
    void addLeg(List<Part> parts, double length) {
        legs.add(parts);
        lengths.add(length);
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("success", true);
            JSONArray details = new JSONArray();
            for (int i = 0; i < legs.size(); i++) {
                JSONArray routeResult = new JSONArray();
                for (Part part : legs.get(i)) {
                    routeResult.put(part.buildJson());
                }
                JSONObject detail = new JSONObject();
                detail.put("length", lengths.get(i));
                detail.put("routeResult", routeResult);
                details.put(detail);
            }
            json.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 同一楼层上的一段路线及其经过的节点。
     */
    static class Part {
        int floor;
        int partIndex;
        List<Coordinate> coordinates = new ArrayList<>();
        List<RouteNodeV3> nodes = new ArrayList<>();

        Part(int floor) {
            this.floor = floor;
        }

        JSONObject buildJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("floor", floor);
            json.put("partIndex", partIndex);
            JSONArray coords = new JSONArray();
            for (Coordinate c : coordinates) {
                coords.put(new JSONArray().put(c.x).put(c.y));
            }
            json.put("coordinates", coords);
            JSONArray nodeArray = new JSONArray();
            for (RouteNodeV3 node : nodes) {
                JSONObject n = new JSONObject();
                n.put("nodeID", node.getNewNodeId());
                try {
                    // Each node's geometry is parsed as WKB, and only its first coordinate is
                    // kept. If parsing fails, continue skips the put below, so that node is left
                    // out of the array.
                    Coordinate c = new WKBReader().read(node.getGeometry()).getCoordinate();
                    n.put("x", c.x);
                    n.put("y", c.y);
                } catch (Exception e) {
                    continue;
                }
                n.put("floor", node.getFloor());
                n.put("name", node.getNodeName());
                n.put("categoryID", node.getCategoryId());
                n.put("level", node.getLevel());
                // isSwitching is true only for the value 1, so null counts as false. open below is
                // true unless the value is exactly 0, so a null open reads as open.
                n.put("isSwitching", node.getIsSwitching() != null && node.getIsSwitching() == 1);
                n.put("switchingID", node.getSwitchingId());
                n.put("direction", node.getDirection());
                n.put("nodeType", node.getNodeType());
                n.put("open", node.getOpen() == null || node.getOpen() != 0);
                n.put("openTime", node.getOpenTime());
                n.put("poiId", node.getRoomId());
                nodeArray.put(n);
            }
            json.put("nodes", nodeArray);
            return json;
        }
    }
}
