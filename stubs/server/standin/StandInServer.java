/*
 * Stand-in for the servers the game talks to (billing and passport sessions, GraphQL,
 * community API, collect/crash/action log endpoints). It is not those servers: one plain
 * HTTP server on 127.0.0.1 that keeps what it is sent in memory and answers from it.
 * Started by the start command and by the tests; each part registers its routes in start().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The port the app's settings (strings, assets/config.ini) point at. */
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Query string and url-encoded form body, merged. */
        public Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<>();
            parse(query, map);
            String type = headers.get("content-type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(bodyText(), map);
            }
            return map;
        }

        private static void parse(String text, Map<String, String> map) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(decode(key), decode(value));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    public static final class Response {
        public final int code;
        public final String type;
        public final byte[] body;

        public Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final TreeMap<String, Route> ROUTES = new TreeMap<>();
    private static final List<Request> RECEIVED = new ArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        SnailRoutes.register();
        ShellRoutes.register();
        route("/log/", new Route() {
            @Override
            public Response handle(Request request) {
                return Response.text(200, "ok");
            }
        });
        UpgradeRoutes.register();
        HeadIconRoutes.register();
        CyrorelRoutes.register();
        GlinkRoutes.register();
        server = bind();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Binds the port; while another test run on this machine holds it, waits for it (three
     * minutes at most).
     */
    private static HttpServer bind() throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Registers a route for every path that starts with the prefix; the longest prefix wins. */
    public static synchronized void route(String prefix, Route route) {
        ROUTES.put(prefix, route);
    }

    /** The requests received so far whose path starts with the prefix, oldest first. */
    public static List<Request> received(String prefix) {
        List<Request> list = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Request request : RECEIVED) {
                if (request.path.startsWith(prefix)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    public static void clearReceived() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
    }

    private static synchronized Route find(String path) {
        for (Map.Entry<String, Route> entry : ROUTES.descendingMap().entrySet()) {
            if (path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void serve(HttpExchange exchange) {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            synchronized (RECEIVED) {
                RECEIVED.add(request);
            }
            Route route = find(request.path);
            response = route == null ? Response.text(404, "no route") : route.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", response.type);
            exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(response.body);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
