/*
 * Stand-in for the Facebook Android SDK's GraphRequest. There is no Graph API server here: the
 * stand-in answers the "me" node of the token's user with the requested fields, on the main
 * thread as the SDK delivers its callbacks.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /**
     * Returns nothing and answers locally on the main thread, where the SDK sends the request over
     * the network and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, "OAuthException: an active access token is required");
        }
        // Only a GET of "me" is answered; the SDK passes any path and verb to the Graph API.
        if (httpMethod != HttpMethod.GET || !"me".equals(graphPath)) {
            return new GraphResponse(null, "GraphMethodException: unsupported request " + httpMethod + " " + graphPath);
        }
        try {
            JSONObject me = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    me.put("id", accessToken.getUserId());
                } else if (field.equals("name")) {
                    me.put("name", accessToken.getUserName());
                } else if (field.equals("token_for_business")) {
                    me.put("token_for_business", Integer.toHexString(("business:" + accessToken.getUserId()).hashCode()));
                }
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
