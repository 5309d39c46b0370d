package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the map SDK's licence and map-data server on this machine (127.0.0.1, a free port).
 * GET /app/user/building/license always refuses: {"success":false,"description":...}.
 * GET /data/zip/load/map/new?buildingID=&version= answers with the building's files under dataRoot
 * (dataRoot/<cityID>/<buildingID>/*, cityID = buildingID[0:4]) as a zip whose paths are relative to
 * the map root, and the header "version" (the newest file time); 304 when the client has that
 * version, 404 for an unknown building. Point mapsdk.BRTMapEnvironment.setMapServerHost at getHost().
 */
public class MapServer {
    private final HttpServer server;
    private final File dataRoot;

    public MapServer(File dataRoot) throws IOException {
        this.dataRoot = dataRoot;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/user/building/license", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String text;
                try {
                    text = new JSONObject().put("success", false)
                            .put("description", "License Invalid: " + query(exchange).get("buildingID")).toString();
                } catch (Exception e) {
                    text = e.toString();
                }
                send(exchange, 200, "application/json", text.getBytes("UTF-8"));
            }
        });
        server.createContext("/data/zip/load/map/new", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> q = query(exchange);
                String buildingID = q.get("buildingID");
                File dir = buildingID == null || buildingID.length() < 4 ? null
                        : new File(new File(MapServer.this.dataRoot, buildingID.substring(0, 4)), buildingID);
                File[] files = dir == null ? null : dir.listFiles();
                if (files == null || files.length == 0) {
                    send(exchange, 404, "text/plain", ("building not found: " + buildingID).getBytes("UTF-8"));
                    return;
                }
                long newest = 0;
                for (File f : files) newest = Math.max(newest, f.lastModified());
                String version = String.valueOf(newest);
                exchange.getResponseHeaders().add("version", version);
                if (version.equals(q.get("version"))) {
                    exchange.sendResponseHeaders(304, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                for (File f : files) {
                    if (!f.isFile()) continue;
                    zip.putNextEntry(new ZipEntry(buildingID.substring(0, 4) + "/" + buildingID + "/" + f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                }
                zip.close();
                send(exchange, 200, "application/zip", bytes.toByteArray());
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

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
