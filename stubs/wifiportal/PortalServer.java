package wifiportal;

import com.ruijie.wmc.open.Algorithm;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the car park's Wi-Fi portal (the gateway, the portal's open-API service) and the
 * Wi-Fi location server that IndoorLocationUtil calls; JDK HttpServer on 127.0.0.1, ephemeral port.
 * Paths: /check (portal detection: a redirect to /portal?... for a client that is not online yet),
 * /open/service (step 2: 3DES content + MD5 sign checked with Algorithm, answers a gateway
 * redirect), /wifidog/auth (step 3: the token from step 2 puts the client online), /loc (location
 * query: 3DES content + MD5 sign, answers x/y of the mac it was sent). addClient is the gateway's
 * table of the devices on its Wi-Fi (ip -> mac); setPosition is where a device was last seen.
 */
public class PortalServer {
    private final String desKey, md5Key, locationDesKey, locationMd5Key;
    private final Map<String, String> clients = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, double[]> positions = new HashMap<>();
    private HttpServer server;

    public PortalServer(String desKey, String md5Key, String locationDesKey, String locationMd5Key) {
        this.desKey = desKey;
        this.md5Key = md5Key;
        this.locationDesKey = locationDesKey;
        this.locationMd5Key = locationMd5Key;
    }

    public synchronized void addClient(String ip, String mac) {
        clients.put(ip, mac);
    }

    /** mac as the app sends it to /loc: lower case, no colons. */
    public synchronized void setPosition(String mac, double x, double y) {
        positions.put(mac, new double[]{x, y});
    }

    public synchronized boolean isOnline(String mac) {
        return online.contains(mac);
    }

    /** http://127.0.0.1:port */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public PortalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                try {
                    body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()),
                            exchange.getRemoteAddress().getAddress().getHostAddress());
                } catch (Exception e) {
                    body = null;
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String path, Map<String, String> q, String ip) throws Exception {
        if (path.equals("/check")) {
            String mac = clients.get(ip);
            if (mac != null && online.contains(mac)) {
                return "top.self.location.href=http://www.baidu.com";
            }
            int port = server.getAddress().getPort();
            return "top.self.location.href=" + getUrl() + "/portal?method=login&gw_sn=" + gatewaySn()
                    + (mac == null ? "" : "&mac=" + mac) + "&ip=" + ip + "&gw_address=127.0.0.1&gw_port=" + port;
        }
        if (path.equals("/open/service")) {
            JSONObject request = open(q, desKey, md5Key);
            String mac = request == null ? null : request.optString("mac");
            String code;
            String redirect = "";
            if (request == null) {
                code = "201";
            } else if (!"wifiDogAuth.userOnlineDirect".equals(request.optString("method"))
                    || !gatewaySn().equals(request.optString("deviceNo")) || !clients.containsValue(mac)) {
                code = "202";
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, mac);
                code = "100";
                redirect = "http://" + request.optString("gwAddress") + ":" + request.optString("gwPort")
                        + "/wifidog/auth?token=" + token;
            }
            return new JSONObject().put("content", new JSONObject().put("code", code).put("redirectUrl", redirect)).toString();
        }
        if (path.equals("/wifidog/auth")) {
            String mac = tokens.remove(q.get("token"));
            if (mac != null) {
                online.add(mac);
            }
            return new JSONObject().put("content", new JSONObject().put("code", mac == null ? "300" : "100")).toString();
        }
        if (path.equals("/loc")) {
            JSONObject request = open(q, locationDesKey, locationMd5Key);
            if (request == null) {
                return new JSONObject().put("error", "sign error").toString();
            }
            double[] xy = positions.get(request.optString("mac"));
            if (xy == null) {
                return new JSONObject().put("error", "no location").toString();
            }
            return new JSONObject().put("x", xy[0]).put("y", xy[1]).put("mac", request.optString("mac")).toString();
        }
        return null;
    }

    /** The request's JSON when its 3DES content decrypts and its MD5 sign matches, else null. */
    private static JSONObject open(Map<String, String> q, String desKey, String md5Key) {
        try {
            String plain = Algorithm.TrippleDecrypt(q.get("content"), desKey);
            if (!Algorithm.md5Encrypt(plain + "&" + md5Key).equals(q.get("sign"))) {
                return null;
            }
            return new JSONObject(plain);
        } catch (Exception e) {
            return null;
        }
    }

    private String gatewaySn() {
        return "GW" + server.getAddress().getPort();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }
}
