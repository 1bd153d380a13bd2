// Stands in for the game SDK's server (and Bugly's, the analytics and the push-token upload addresses): a JDK HTTP server on loopback, port 18686 or a free port.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.bugly.crashreport.CrashReport;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * One per JVM. Routes are keyed by path without the leading "/"; an unknown path answers 404.
 */
public final class GameServer {
    public interface Handler {
        String handle(Req r) throws Exception;
    }

    public static final class Req {
        public String method, path, body;
        public Map<String, String> params, headers;
    }

    private static final int PORT = 18686;
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static GameServer instance;
    private final HttpServer server;

    private GameServer(HttpServer server) {
        this.server = server;
    }

    public static synchronized GameServer start() {
        if (instance == null) {
            try {
                HttpServer s;
                try {
                    // the port that the app's fp_server_url names; a free one when it is taken
                    s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                } catch (BindException e) {
                    s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                }
                s.createContext("/", GameServer::serve);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "game-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                instance = new GameServer(s);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Bugly's crash uploads go to this server too (unknown path: 404).
            CrashReport.setServerUrl(url() + "bugly");
            LoginRoutes.register();
            PayRoutes.register();
            // analytics batches and push-token reports: one line each of what the app sent
            route("api/bilog5/ga", r -> {
                StringBuilder line = new StringBuilder("[GA]");
                for (JsonElement e : JsonParser.parseString(r.params.get("data_list")).getAsJsonArray()) {
                    line.append(' ').append(e.getAsJsonObject().get("event").getAsString());
                }
                System.out.println(line);
                return "{}";
            });
            route("api/push/ga/report_data.json", r -> {
                System.out.println("[push token] " + r.params.get("token") + " userId=" + r.params.get("userId"));
                return "{\"code\":0}";
            });
        }
        return instance;
    }

    public static String url() {
        return "http://127.0.0.1:" + start().server.getAddress().getPort() + "/";
    }

    public static int port() {
        return start().server.getAddress().getPort();
    }

    public static void route(String path, Handler h) {
        routes.put(strip(path), h);
    }

    /** The "result" object of a route's reply: {"code","info"}. */
    static JsonObject result(int code, String info) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("info", info);
        return result;
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = strip(ex.getRequestURI().getPath());
        r.body = read(ex.getRequestBody());
        r.params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(r.body, r.params);
        }
        r.headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            r.headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        Handler h = routes.get(r.path);
        int status = 200;
        String reply;
        if (h == null) {
            status = 404;
            reply = "{\"code\":404,\"msg\":\"no route " + r.path + "\"}";
        } else {
            try {
                reply = h.handle(r);
            } catch (Exception e) {
                status = 500;
                reply = "{\"code\":500,\"msg\":\"" + String.valueOf(e).replace("\"", "'") + "\"}";
            }
        }
        byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
