package com.zalvania.mapsdk.route.v31;

import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.entity.MapData;
import com.zalvania.mapsdk.entity.RouteLinkV3;
import com.zalvania.mapsdk.entity.RouteNodeV3;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.linearref.LengthIndexedLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * 离线多点路径规划（V3 路网 map_route_node_v3 / map_route_link_v3）。
 * <p>
 * 起点、终点吸附到所在楼层最近的可用线段；按线段长度求最短路径，遵守单行、开放、线段类型
 * （0 步行 / 1 车行）和避开的节点分类；楼层之间经切换节点（相同 SWITCHING_ID）相连；
 * 途经点按顺序或重排（每次取最近的下一个点）。
 */
public class TYServerMultiRouteManagerV3 {
    private static final String START = "\u0000start";
    private static final String END = "\u0000end";

    private Map<String, RouteNodeV3> nodeMap = new HashMap<>();
    private List<LinkItem> linkItems = new ArrayList<>();

    /**
     * 楼层由节点、线段的 FLOOR 给出，求解不需要 mapInfoList 与 mapDataList。
     */
    public TYServerMultiRouteManagerV3(List<BRTMapInfo> mapInfoList, List<RouteNodeV3> nodeList, List<RouteLinkV3> linkList, List<MapData> mapDataList) {
        WKBReader reader = new WKBReader();
        for (RouteNodeV3 node : nodeList) {
            Geometry geometry = readGeometry(reader, node.getGeometry());
            if (geometry == null || node.getNewNodeId() == null) continue;
            nodeMap.put(node.getNewNodeId(), node);
        }
        for (RouteLinkV3 link : linkList) {
            Geometry geometry = readGeometry(reader, link.getGeometry());
            if (!(geometry instanceof LineString)) continue;
            linkItems.add(new LinkItem(link, (LineString) geometry));
        }
    }

    private static Geometry readGeometry(WKBReader reader, byte[] wkb) {
        if (wkb == null || wkb.length == 0) return null;
        try {
            return reader.read(wkb);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 规划 start -> stops -> end，返回每段的结果；任一段无路径时返回 null。
     */
    public TYServerMultiRouteResultV3 requestRoute(BRTLocalPoint start, BRTLocalPoint end, List<BRTLocalPoint> stops, TYServerRouteOptions options) {
        if (options == null) options = new TYServerRouteOptions();
        List<BRTLocalPoint> remaining = new LinkedList<>();
        if (stops != null) remaining.addAll(stops);

        TYServerMultiRouteResultV3 result = new TYServerMultiRouteResultV3();
        BRTLocalPoint from = start;
        while (!remaining.isEmpty()) {
            Leg best = null;
            BRTLocalPoint bestStop = null;
            for (BRTLocalPoint stop : remaining) {
                Leg leg = solveLeg(from, stop, options);
                if (leg != null && (best == null || leg.length < best.length)) {
                    best = leg;
                    bestStop = stop;
                }
                // 不重排时按输入顺序
                if (!options.isRearrangeStops()) {
                    if (leg == null) return null;
                    break;
                }
            }
            if (best == null) return null;
            result.addLeg(best.parts, best.length);
            remaining.remove(bestStop);
            from = bestStop;
        }
        Leg last = solveLeg(from, end, options);
        if (last == null) return null;
        result.addLeg(last.parts, last.length);
        return result;
    }

    /**
     * 所在楼层可吸附线段上离 point 最近的点，没有时返回 null。
     */
    public BRTLocalPoint getNearestPoint(BRTLocalPoint point) {
        Snap snap = snap(point, null);
        if (snap == null) return null;
        Coordinate c = snap.item.indexed.extractPoint(snap.pos);
        return new BRTLocalPoint(c.x, c.y, point.getFloor());
    }

    private Leg solveLeg(BRTLocalPoint from, BRTLocalPoint to, TYServerRouteOptions options) {
        // 同楼层优先：先不换楼层求解，无路径时再经切换节点
        if (options.isSameFloorFirst() && from.getFloor() == to.getFloor()) {
            Leg leg = solveLeg(from, to, options, false);
            if (leg != null) return leg;
        }
        return solveLeg(from, to, options, true);
    }

    private Leg solveLeg(BRTLocalPoint from, BRTLocalPoint to, TYServerRouteOptions options, boolean switchFloor) {
        Snap s = snap(from, options);
        Snap e = snap(to, options);
        if (s == null || e == null) return null;

        Map<String, List<Edge>> graph = buildGraph(options, switchFloor);
        // 起点接到所在线段的两端，线段两端接到终点（单行时只保留允许的方向）
        addEdge(graph, new Edge(START, s.item.head(), s.item, s.pos, 0), options);
        addEdge(graph, new Edge(START, s.item.end(), s.item, s.pos, s.item.geomLength), options);
        addEdge(graph, new Edge(e.item.head(), END, e.item, 0, e.pos), options);
        addEdge(graph, new Edge(e.item.end(), END, e.item, e.item.geomLength, e.pos), options);
        if (s.item == e.item) {
            addEdge(graph, new Edge(START, END, s.item, s.pos, e.pos), options);
        }

        // Dijkstra
        Map<String, Double> dist = new HashMap<>();
        Map<String, Edge> prev = new HashMap<>();
        PriorityQueue<Object[]> queue = new PriorityQueue<>(16, new java.util.Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[1], (Double) b[1]);
            }
        });
        dist.put(START, 0.0);
        queue.add(new Object[]{START, 0.0});
        Set<String> done = new HashSet<>();
        while (!queue.isEmpty()) {
            Object[] top = queue.poll();
            String id = (String) top[0];
            if (!done.add(id)) continue;
            if (END.equals(id)) break;
            List<Edge> edges = graph.get(id);
            if (edges == null) continue;
            for (Edge edge : edges) {
                double d = dist.get(id) + edge.cost;
                Double old = dist.get(edge.to);
                if (old == null || d < old) {
                    dist.put(edge.to, d);
                    prev.put(edge.to, edge);
                    queue.add(new Object[]{edge.to, d});
                }
            }
        }
        if (!done.contains(END)) return null;

        LinkedList<Edge> path = new LinkedList<>();
        for (String id = END; !START.equals(id); id = path.getFirst().from) {
            path.addFirst(prev.get(id));
        }
        Leg leg = new Leg();
        leg.length = dist.get(END);
        leg.parts = buildParts(path, from.getFloor());
        return leg;
    }

    /**
     * 按楼层把路径切成若干段；换楼层的边（无线段）开始新的一段。
     */
    private List<TYServerMultiRouteResultV3.Part> buildParts(List<Edge> path, int startFloor) {
        List<TYServerMultiRouteResultV3.Part> parts = new ArrayList<>();
        TYServerMultiRouteResultV3.Part part = new TYServerMultiRouteResultV3.Part(startFloor);
        for (Edge edge : path) {
            if (edge.item == null) {
                addPart(parts, part);
                part = new TYServerMultiRouteResultV3.Part(nodeMap.get(edge.to).getFloor());
                part.nodes.add(nodeMap.get(edge.to));
                continue;
            }
            for (Coordinate c : edge.item.indexed.extractLine(edge.fromPos, edge.toPos).getCoordinates()) {
                if (part.coordinates.isEmpty() || !part.coordinates.get(part.coordinates.size() - 1).equals2D(c)) {
                    part.coordinates.add(c);
                }
            }
            RouteNodeV3 node = nodeMap.get(edge.to);
            if (node != null) part.nodes.add(node);
        }
        addPart(parts, part);
        return parts;
    }

    private void addPart(List<TYServerMultiRouteResultV3.Part> parts, TYServerMultiRouteResultV3.Part part) {
        if (part.coordinates.size() < 2) return;
        part.partIndex = parts.size();
        parts.add(part);
    }

    private Map<String, List<Edge>> buildGraph(TYServerRouteOptions options, boolean switchFloor) {
        Map<String, List<Edge>> graph = new HashMap<>();
        for (LinkItem item : linkItems) {
            if (!isLinkAllowed(item, options)) continue;
            addEdge(graph, new Edge(item.head(), item.end(), item, 0, item.geomLength), options);
            addEdge(graph, new Edge(item.end(), item.head(), item, item.geomLength, 0), options);
        }
        if (switchFloor) {
            Map<Integer, List<RouteNodeV3>> switchingMap = new HashMap<>();
            for (RouteNodeV3 node : nodeMap.values()) {
                if (node.getIsSwitching() == null || node.getIsSwitching() != 1 || node.getSwitchingId() == null) continue;
                if (!isNodeAllowed(node.getNewNodeId(), options)) continue;
                List<RouteNodeV3> group = switchingMap.get(node.getSwitchingId());
                if (group == null) switchingMap.put(node.getSwitchingId(), group = new ArrayList<>());
                group.add(node);
            }
            for (List<RouteNodeV3> group : switchingMap.values()) {
                for (RouteNodeV3 a : group) {
                    for (RouteNodeV3 b : group) {
                        if (a.getFloor() != null && !a.getFloor().equals(b.getFloor())) {
                            addEdge(graph, new Edge(a.getNewNodeId(), b.getNewNodeId(), null, 0, 0), options);
                        }
                    }
                }
            }
        }
        return graph;
    }

    /**
     * 单行线段只能沿几何方向（REVERSE 为 1 时逆几何方向）通行。
     */
    private void addEdge(Map<String, List<Edge>> graph, Edge edge, TYServerRouteOptions options) {
        if (edge.item != null) {
            boolean forward = edge.toPos >= edge.fromPos;
            if (edge.item.link.isResultOneWay()) {
                boolean reverse = edge.item.link.getReverse() != null && edge.item.link.getReverse() == 1;
                if (forward == reverse && edge.toPos != edge.fromPos) return;
            }
        }
        List<Edge> edges = graph.get(edge.from);
        if (edges == null) graph.put(edge.from, edges = new ArrayList<>());
        edges.add(edge);
    }

    private boolean isLinkAllowed(LinkItem item, TYServerRouteOptions options) {
        RouteLinkV3 link = item.link;
        if (link.getOpen() != null && link.getOpen() == 0) return false;
        if (options != null) {
            String type = link.getLinkType();
            if (type != null && type.trim().length() > 0) {
                boolean match = false;
                for (String t : type.split(",")) {
                    if (t.trim().equals(String.valueOf(options.getLinkType()))) match = true;
                }
                if (!match) return false;
            }
        }
        return isNodeAllowed(link.getNewHeadNode(), options) && isNodeAllowed(link.getNewEndNode(), options);
    }

    private boolean isNodeAllowed(String nodeId, TYServerRouteOptions options) {
        RouteNodeV3 node = nodeMap.get(nodeId);
        if (node == null) return false;
        if (node.getOpen() != null && node.getOpen() == 0) return false;
        List<String> ignored = options == null ? null : options.getIgnoredNodeCategoryList();
        return ignored == null || node.getCategoryId() == null || !ignored.contains(node.getCategoryId());
    }

    /**
     * 吸附到 point 所在楼层最近的可用线段（ALLOW_SNAP 不为 0）。options 为 null 时不看线段类型。
     */
    private Snap snap(BRTLocalPoint point, TYServerRouteOptions options) {
        Coordinate c = new Coordinate(point.getX(), point.getY());
        Snap best = null;
        double bestDistance = Double.MAX_VALUE;
        for (LinkItem item : linkItems) {
            RouteLinkV3 link = item.link;
            if (link.getFloor() == null || link.getFloor() != point.getFloor()) continue;
            if (link.getAllowSnap() != null && link.getAllowSnap() == 0) continue;
            if (!isLinkAllowed(item, options)) continue;
            double pos = item.indexed.project(c);
            double distance = item.indexed.extractPoint(pos).distance(c);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Snap(item, pos);
            }
        }
        return best;
    }

    private static class LinkItem {
        RouteLinkV3 link;
        LengthIndexedLine indexed;
        double geomLength;
        double length;

        LinkItem(RouteLinkV3 link, LineString line) {
            this.link = link;
            this.indexed = new LengthIndexedLine(line);
            this.geomLength = line.getLength();
            this.length = (link.getLength() != null && link.getLength() > 0) ? link.getLength() : geomLength;
        }

        String head() {
            return link.getNewHeadNode();
        }

        String end() {
            return link.getNewEndNode();
        }
    }

    private static class Edge {
        String from;
        String to;
        LinkItem item;
        double fromPos;
        double toPos;
        double cost;

        Edge(String from, String to, LinkItem item, double fromPos, double toPos) {
            this.from = from;
            this.to = to;
            this.item = item;
            this.fromPos = fromPos;
            this.toPos = toPos;
            // 部分线段按几何长度的比例折算 LENGTH
            this.cost = item == null || item.geomLength == 0 ? 0 : Math.abs(toPos - fromPos) / item.geomLength * item.length;
        }
    }

    private static class Snap {
        LinkItem item;
        double pos;

        Snap(LinkItem item, double pos) {
            this.item = item;
            this.pos = pos;
        }
    }

    private static class Leg {
        List<TYServerMultiRouteResultV3.Part> parts;
        double length;
    }
}
