package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the map SDK's server on this machine (127.0.0.1, a free port): the licence call,
 * the map-data call and the route calls. No licence is issued here, so every call refuses:
 * {"success":false,"description":"License Invalid: <buildingID>"}, with HTTP 403 for the
 * map-data call (/data/zip/load/map/new), whose answer is otherwise a zip. Point
 * mapsdk.BRTMapEnvironment.setMapServerHost and BRTMapHttpClient.setMapServerHost at getHost().
 */
public class MapServer {
    private final HttpServer server;

    public MapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String text;
                try {
                    text = new JSONObject().put("success", false)
                            .put("description", "License Invalid: " + buildingID(exchange)).toString();
                } catch (Exception e) {
                    text = e.toString();
                }
                byte[] body = text.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                boolean mapData = exchange.getRequestURI().getPath().startsWith("/data/zip/load/map/new");
                exchange.sendResponseHeaders(mapData ? 403 : 200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String buildingID(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            if (pair.startsWith("buildingID=")) return URLDecoder.decode(pair.substring(11), "UTF-8");
        }
        return null;
    }
}
