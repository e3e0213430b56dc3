/*
 * Stand-in for the game's head-icon upload: the picker's crop screen uploads the cropped picture
 * to /headpic/upload (multipart form: field "name" and the picture in part "file"). The picture
 * is put on the picture server of ShellRoutes under /headpic/<name>, where the game's avatar
 * download fetches it.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HeadIconRoutes {
    public static final String UPLOAD = "/headpic/upload";
    public static final String PICTURES = "/headpic/";

    private HeadIconRoutes() {
    }

    public static void register() {
        StandInServer.route(UPLOAD, new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) throws Exception {
                if (!request.method.equals("POST")) {
                    return StandInServer.Response.text(405, "post only");
                }
                return upload(request);
            }
        });
    }

    private static StandInServer.Response upload(StandInServer.Request request) throws Exception {
        String type = request.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return StandInServer.Response.text(400, "not a multipart form");
        }
        Map<String, byte[]> fields = parts(request.body, ("--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.ISO_8859_1));
        byte[] name = fields.get("name");
        byte[] file = fields.get("file");
        if (name == null || file == null) {
            return StandInServer.Response.text(400, "name and file are required");
        }
        String iconName = new String(name, StandardCharsets.UTF_8);
        ShellRoutes.put(PICTURES + iconName, file);
        return StandInServer.Response.json("{\"code\":0,\"name\":\"" + iconName.replace("\"", "") + "\",\"size\":" + file.length + "}");
    }

    /** The parts of a multipart body by their form name. */
    private static Map<String, byte[]> parts(byte[] body, byte[] boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2; // boundary, then CRLF
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                if (nameAt >= 0) {
                    String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                    int contentStart = headersEnd + 4;
                    int contentEnd = next - 2; // CRLF before the boundary
                    byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    parts.put(name, content);
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
