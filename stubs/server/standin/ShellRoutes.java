/*
 * Stand-in for the game's picture server behind the avatar download
 * (NxPlatForm.downLoadPicHead fetches <server url><name>): pictures posted or put under
 * /headpic/ are kept in memory and a GET of the same path answers them; an unknown picture
 * answers 404.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public final class ShellRoutes {

    private static final Map<String, byte[]> PICTURES = new HashMap<>();

    private ShellRoutes() {
    }

    public static void register() {
        StandInServer.route("/headpic/", new StandInServer.Route() {
            @Override
            public StandInServer.Response handle(StandInServer.Request request) {
                synchronized (PICTURES) {
                    if ("POST".equals(request.method) || "PUT".equals(request.method)) {
                        put(request.path, request.body);
                        return StandInServer.Response.json("{\"code\":0,\"url\":\"" + StandInServer.BASE + request.path + "\"}");
                    }
                    byte[] picture = PICTURES.get(request.path);
                    if (picture == null) {
                        return StandInServer.Response.text(404, "no picture");
                    }
                    return new StandInServer.Response(200, "image/png", picture);
                }
            }
        });
    }

    /** Puts a picture on the picture server under its path. */
    static void put(String path, byte[] picture) {
        synchronized (PICTURES) {
            PICTURES.put(path, picture);
        }
    }
}
