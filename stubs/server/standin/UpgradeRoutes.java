/*
 * Stand-in for the app update server and the APK host of the mobile SDK's upgrade job.
 * A publisher posts a release (POST /upgrade/<app>/release with appversion, isforce, apppath,
 * appvinfo, updatetype) and uploads files (POST /upgrade/<app>/files/<name>); the app reads the
 * latest release as JSON (GET /upgrade/<app>/version.json, only the fields that were posted)
 * and downloads the files (GET, with a "Range: bytes=N-" header answered by 206).
 */
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UpgradeRoutes {
    public static final String PREFIX = "/upgrade/";

    private static final Map<String, Map<String, String>> RELEASES = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();

    private UpgradeRoutes() {
    }

    public static void register() {
        StandInServer.route(PREFIX, new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                String rest = request.path.substring(PREFIX.length());
                int slash = rest.indexOf('/');
                if (slash <= 0) {
                    return StandInServer.Response.text(404, "no app");
                }
                String app = rest.substring(0, slash);
                String what = rest.substring(slash + 1);
                if (what.equals("release") && request.method.equals("POST")) {
                    return release(app, request.params());
                }
                if (what.equals("version.json")) {
                    return version(app);
                }
                if (what.startsWith("files/")) {
                    String key = app + "/" + what.substring("files/".length());
                    if (request.method.equals("POST") || request.method.equals("PUT")) {
                        synchronized (FILES) {
                            FILES.put(key, request.body);
                        }
                        return StandInServer.Response.text(200, "stored " + request.body.length);
                    }
                    return file(key, request.headers.get("range"));
                }
                return StandInServer.Response.text(404, "no route");
            }
        });
    }

    private static StandInServer.Response release(String app, Map<String, String> params) {
        synchronized (RELEASES) {
            RELEASES.put(app, new LinkedHashMap<>(params));
        }
        return StandInServer.Response.text(200, "released");
    }

    private static StandInServer.Response version(String app) throws Exception {
        Map<String, String> release;
        synchronized (RELEASES) {
            release = RELEASES.get(app);
        }
        if (release == null) {
            return StandInServer.Response.text(404, "no release of " + app);
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> field : release.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(quote(field.getKey())).append(':');
            if (field.getKey().equals("isforce")) {
                json.append(Boolean.parseBoolean(field.getValue()));
            } else if (field.getKey().equals("updatetype")) {
                json.append(Integer.parseInt(field.getValue()));
            } else {
                json.append(quote(field.getValue()));
            }
        }
        json.append('}');
        return StandInServer.Response.json(json.toString());
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static StandInServer.Response file(String key, String range) {
        byte[] data;
        synchronized (FILES) {
            data = FILES.get(key);
        }
        if (data == null) {
            return StandInServer.Response.text(404, "no file " + key);
        }
        String type = "application/vnd.android.package-archive";
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from >= data.length) {
                return StandInServer.Response.text(416, "range not satisfiable");
            }
            byte[] part = new byte[data.length - from];
            System.arraycopy(data, from, part, 0, part.length);
            return new StandInServer.Response(206, type, part);
        }
        return new StandInServer.Response(200, type, data);
    }
}
