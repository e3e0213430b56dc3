/*
 * Stand-in for the mobile SDK's log servers: the data-collect server (action JSON reports under
 * <collect url>/api/comm/ and /v2/api/client/action, Java crash uploads to /api/comm/sys, upgrade
 * info to /api/comm/upgrade), the legacy action log (actionimp.json), the ads statistics
 * (_resume.gif, _pause.gif, _event.gif) and the crash phone-number form. Posts are accepted and
 * kept by StandInServer (see received(prefix)); other methods are refused.
 * The app's collect url (config.ini) is BASE + "/crashlogs". The hosts the code fixes itself
 * (the ads and legacy action hosts) reach this server when it is the HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080): only the path is routed.
 */
package standin;

public final class SnailRoutes {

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
    }
}
