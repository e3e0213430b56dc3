/*
 * Writes a debug message to the Android log and also posts it as an event to a remote log
 * endpoint. d logs locally, then uploadLog builds an HttpSession whose address comes from
 * DataCache's hostAbroadLog and whose parameters are game, server, account, local IP and MAC, two
 * fixed event codes and the message. httpRequest sends that session as a form-encoded POST on a
 * new background thread. The response body goes through the session's response handler and is
 * stored back on the session. Any exception is printed and swallowed.
 */
package com.cyrorel.util;

import android.util.Log;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpResponseHandlerString;
import com.cyrorel.net.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LogInfo {

    /**
     * Returns before the upload finishes, and every call starts its own thread and HTTP request,
     * so calling this in a loop creates one thread per message.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        uploadLog(msg);
    }

    /**
     * The session is filled in by this method from another thread: response code, handler and
     * response data are set asynchronously, so a caller reading them right after the call may see
     * them unset.
     */
    private static void httpRequest(final HttpSession httpSession) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String postUrl = httpSession.getAddress();
                    URL url = new URL(postUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    StringBuilder sb = new StringBuilder();
                    if (httpSession.getRequestParams() != null) {
                        for (HttpPair p : httpSession.getRequestParams()) {
                            // Puts "&" only between pairs, so the body is like "a=x+y&b=1" for
                            // pairs (a, "x y") and (b, "1"); only values are URL-encoded, names
                            // are appended as-is.
                            if (sb.length() > 0) {
                                sb.append("&");
                            }
                            sb.append(p.getName()).append("=").append(URLEncoder.encode(p.getValue(), "utf-8"));
                        }
                    }
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);

                    OutputStream os = conn.getOutputStream();
                    try {
                        os.write(sb.toString().getBytes());
                        os.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        os.close();
                    }
                    // For a 4xx or 5xx status, getInputStream below throws, control jumps to the
                    // outer catch, and the response data is never set; only the code is recorded.
                    int httpCode = conn.getResponseCode();
                    httpSession.setResponseCode(httpCode);

                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    try {
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, length);
                        }

                        byte[] responseData = baos.toByteArray();
                        // Falls back to a string handler, so the stored response data defaults to
                        // whatever HttpResponseHandlerString produces from the raw bytes.
                        if (httpSession.getResponseHandler() == null) {
                            httpSession.setResponseHandler(new HttpResponseHandlerString());
                        }
                        Object obj = httpSession.getResponseHandler().handleResponse(responseData);
                        httpSession.setResponseData(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        is.close();
                        baos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The error stream is closed here because a failed request may have opened it
                    // even though the success path never reads it.
                    if (conn != null) {
                        InputStream es = conn.getErrorStream();
                        if (es != null) {
                            try {
                                es.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void uploadLog(String extendData) {
        HttpSession session = new HttpSession();
        // The parameters travel in the POST body, not after this trailing "?".
        session.setAddress(String.format("%s/actionimp.json?", DataCache.getInstance().hostParams.hostAbroadLog));
        String gameId = DataCache.getInstance().gameId;
        // Left-pads the game id with zeros to at least three characters: "7" becomes "007", "12"
        // becomes "012", longer ids are unchanged; a null gameId throws here.
        while (gameId.length() < 3) {
            gameId = "0" + gameId;
        }
        session.addParam("game_id", gameId);
        session.addParam("server_id", DataCache.getInstance().serverId);
        session.addParam("acount", AccountManager.getCurrentAccount().getAid());
        session.addParam("c_ip", BillingUtil.getLocalIp());
        session.addParam("mac_addr", BillingUtil.getLocalMac());
        session.addParam("act_id", "074001");
        session.addParam("c_type", "19");
        session.addParam("extend_data", extendData);
        httpRequest(session);
    }
}
