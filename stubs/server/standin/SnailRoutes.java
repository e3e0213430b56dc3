/*
 * Stand-in for the mobile SDK's log servers: the data-collect server (action JSON reports under
 * <collect url>/api/comm/ and /v2/api/client/action, Java crash uploads to /api/comm/sys, upgrade
 * info to /api/comm/upgrade), the legacy action log (actionimp.json), the ads statistics
 * (_resume.gif, _pause.gif, _event.gif) and the crash phone-number form. Posts are accepted and
 * kept by StandInServer (see received(prefix)); other methods are refused.
 * Also the hot-fix patch server (patches uploaded to /patch/upload?app_version=V are listed by
 * /patch/list and served from /patch/file/<id>) and the telecom speed-up (QoS) server: /t1 gives
 * a security token to a request signed md5(appid + app key + X-Request-At), and
 * /api/mobile/speeding/ starts (POST), reports (GET ?Speed_id=) and stops (DELETE) sessions.
 * The app's collect url (config.ini) is BASE + "/crashlogs". The hosts the code fixes itself
 * (the ads, legacy action and speed-up hosts) reach this server when it is the HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080): only the path is routed.
 */
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class SnailRoutes {

    /** The speed-up service's application id and key: settings, placeholder values. */
    public static final String SPEED_APP_ID = "YOUR_SPEED_APP_ID";
    public static final String SPEED_APP_KEY = "YOUR_SPEED_APP_KEY";

    /** The uploaded patches' app versions by patch id; a patch is served from /patch/file/<id>. */
    private static final Map<Integer, String> PATCHES = new LinkedHashMap<>();
    private static final Map<Integer, byte[]> PATCH_FILES = new LinkedHashMap<>();
    private static final Map<String, Boolean> TOKENS = new LinkedHashMap<>();
    private static final Map<String, String> SPEEDS = new LinkedHashMap<>();

    private SnailRoutes() {
    }

    public static void register() {
        StandInServer.Route accept = new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                if (!"POST".equals(request.method)) {
                    return StandInServer.Response.text(405, "post only");
                }
                return StandInServer.Response.json("{\"code\":0,\"msg\":\"ok\"}");
            }
        };
        StandInServer.route("/crashlogs/api/comm/", accept);
        StandInServer.route("/crashlogs/v2/api/client/action", accept);
        StandInServer.route("/actionimp.json", accept);
        StandInServer.route("/_resume.gif", accept);
        StandInServer.route("/_pause.gif", accept);
        StandInServer.route("/_event.gif", accept);
        StandInServer.route("/crashlog/api/customer/info", accept);
        StandInServer.route("/patch/", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return patch(request);
            }
        });
        StandInServer.route("/t1", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                return speedAuth(request);
            }
        });
        StandInServer.route("/api/mobile/speeding/", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                return speeding(request);
            }
        });
    }

    /** Forgets the patches and speed-up sessions (tests that add them call this after). */
    public static synchronized void reset() {
        PATCHES.clear();
        PATCH_FILES.clear();
        TOKENS.clear();
        SPEEDS.clear();
    }

    private static synchronized StandInServer.Response patch(StandInServer.Request request) {
        String path = request.path;
        if (path.equals("/patch/upload") && "POST".equals(request.method)) {
            int id = PATCHES.size() + 1;
            String version = request.params().get("app_version");
            PATCHES.put(id, version);
            PATCH_FILES.put(id, request.body);
            return StandInServer.Response.json("{\"patch_id\":" + id + "}");
        }
        if (path.equals("/patch/list")) {
            StringBuilder sb = new StringBuilder("[");
            for (Map.Entry<Integer, String> e : PATCHES.entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append("{\"patch_id\":").append(e.getKey())
                        .append(",\"app_version\":\"").append(e.getValue())
                        .append("\",\"patch_path\":\"").append(StandInServer.BASE).append("/patch/file/").append(e.getKey())
                        .append("\"}");
            }
            return StandInServer.Response.json(sb.append(']').toString());
        }
        if (path.startsWith("/patch/file/")) {
            byte[] file = PATCH_FILES.get(Integer.valueOf(path.substring("/patch/file/".length())));
            if (file != null) {
                return new StandInServer.Response(200, "application/java-archive", file);
            }
        }
        return StandInServer.Response.text(404, "no patch");
    }

    private static synchronized StandInServer.Response speedAuth(StandInServer.Request request) throws Exception {
        String appId = request.headers.get("x-application-id");
        String time = request.headers.get("x-request-at");
        String auth = request.headers.get("x-application-auth");
        if (!SPEED_APP_ID.equals(appId) || time == null || auth == null) {
            return StandInServer.Response.text(401, "unknown application");
        }
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((appId + SPEED_APP_KEY + time).getBytes(StandardCharsets.UTF_8));
        String expected = String.format("%032x", new BigInteger(1, digest));
        if (!expected.equals(auth)) {
            return StandInServer.Response.text(401, "bad signature");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, Boolean.TRUE);
        return StandInServer.Response.json("{\"result\":\"" + token + "\"}");
    }

    private static synchronized StandInServer.Response speeding(StandInServer.Request request) {
        Map<String, String> params = request.params();
        if ("POST".equals(request.method)) {
            if (!TOKENS.containsKey(params.get("Security_token"))) {
                return StandInServer.Response.text(403, "bad token");
            }
            String speedId = String.valueOf(SPEEDS.size() + 1);
            SPEEDS.put(speedId, params.get("src_info") + ">" + params.get("dst_info"));
            return StandInServer.Response.json("{\"result\":0,\"speed_id\":\"" + speedId + "\"}");
        }
        String speedId = params.get("Speed_id");
        String session = SPEEDS.get(speedId);
        if ("DELETE".equals(request.method)) {
            if (session == null) {
                return StandInServer.Response.text(404, "no such speed-up");
            }
            SPEEDS.put(speedId, null);
            return StandInServer.Response.json("{\"result\":0,\"speed_id\":\"" + speedId + "\"}");
        }
        if (!SPEEDS.containsKey(speedId)) {
            return StandInServer.Response.text(404, "no such speed-up");
        }
        return StandInServer.Response.json("{\"result\":0,\"speed_id\":\"" + speedId
                + "\",\"state\":\"" + (session == null ? "stopped" : "speeding") + "\"}");
    }
}
