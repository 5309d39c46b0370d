package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapDatabase;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteManagerV3;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the route server (TYRouteService RouteService and RouteServiceV3) on this machine.
 * It solves each request with the project's own V3 engine (TYServerMultiRouteManagerV3) over the
 * route tables of the building's local .tymap file, read through BRTMapDatabase. Point
 * BRTMapHttpClient.setMapServerHost at getHost().
 */
public class RouteServer {
    private final HttpServer server;
    private final Map<String, TYServerMultiRouteManagerV3> engines = new HashMap<>();

    public RouteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/TYRouteService/route/RouteService", new Handler() {
            @Override
            JSONObject answer(Map<String, String> q) {
                BRTLocalPoint start = new BRTLocalPoint(Double.parseDouble(q.get("startX")), Double.parseDouble(q.get("startY")), Integer.parseInt(q.get("startF")));
                BRTLocalPoint end = new BRTLocalPoint(Double.parseDouble(q.get("endX")), Double.parseDouble(q.get("endY")), Integer.parseInt(q.get("endF")));
                JSONObject json = solve(q.get("buildingID"), start, end, null, new TYServerRouteOptions());
                // V1 答复只有一段路线：routeResult 即 V3 的第一个 detail
                if (json.optBoolean("success")) {
                    JSONObject v1 = new JSONObject();
                    put(v1, "success", true);
                    put(v1, "routeResult", json.optJSONArray("details").optJSONObject(0).optJSONArray("routeResult"));
                    json = v1;
                }
                return json;
            }
        });
        server.createContext("/TYRouteService/route/RouteServiceV3", new Handler() {
            @Override
            JSONObject answer(Map<String, String> q) {
                List<BRTLocalPoint> stops = points(q.get("stops"));
                TYServerRouteOptions options = new TYServerRouteOptions();
                options.setRearrangeStops(Boolean.parseBoolean(q.get("rearrangeStops")));
                options.setLinkType(Boolean.parseBoolean(q.get("vehicle")) ? 1 : 0);
                options.setSameFloorFirst(Boolean.parseBoolean(q.get("sameFloorFirst")));
                String ignore = q.get("ignore");
                if (ignore != null && ignore.length() > 0) {
                    options.setIgnoredNodeCategoryList(Arrays.asList(ignore.split(",")));
                }
                return solve(q.get("buildingID"), points(q.get("start")).get(0), points(q.get("end")).get(0), stops, options);
            }
        });
        server.start();
    }

    /**
     * Answers 200 with the JSON, or 400 with the message when the request cannot be read or solved.
     */
    private abstract class Handler implements HttpHandler {
        abstract JSONObject answer(Map<String, String> q);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int code = 200;
            byte[] body;
            try {
                body = answer(MapServer.query(exchange)).toString().getBytes("UTF-8");
            } catch (RuntimeException e) {
                code = 400;
                body = String.valueOf(e).getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /**
     * http://127.0.0.1:port, without a trailing slash.
     */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject solve(String buildingID, BRTLocalPoint start, BRTLocalPoint end, List<BRTLocalPoint> stops, TYServerRouteOptions options) {
        TYServerMultiRouteResultV3 result = engine(buildingID).requestRoute(start, end, stops, options);
        if (result == null) {
            JSONObject json = new JSONObject();
            put(json, "success", false);
            put(json, "description", "no route");
            return json;
        }
        return result.buildJson();
    }

    private synchronized TYServerMultiRouteManagerV3 engine(String buildingID) {
        TYServerMultiRouteManagerV3 engine = engines.get(buildingID);
        if (engine == null) {
            BRTMapDatabase db = new BRTMapDatabase(buildingID);
            db.open();
            engine = new TYServerMultiRouteManagerV3(null, db.getRouteNodeListV3(), db.getRouteLinkListV3(), null);
            db.close();
            engines.put(buildingID, engine);
        }
        return engine;
    }

    // "x,y,floor,x,y,floor,..."
    private static List<BRTLocalPoint> points(String text) {
        List<BRTLocalPoint> list = new ArrayList<>();
        if (text == null || text.length() == 0) return list;
        String[] v = text.split(",");
        for (int i = 0; i + 2 < v.length; i += 3) {
            list.add(new BRTLocalPoint(Double.parseDouble(v[i]), Double.parseDouble(v[i + 1]), Integer.parseInt(v[i + 2])));
        }
        return list;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
