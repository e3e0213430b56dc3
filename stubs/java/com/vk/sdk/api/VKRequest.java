/*
 * Stand-in for the VK Android SDK 1.x VKRequest. There is no VK API server here: the stand-in
 * answers users.get for the current token's user, on the main thread as the SDK delivers callbacks.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VKRequest {
    private static final Map<Long, VKRequest> registered = new HashMap<Long, VKRequest>();
    private static long nextId = 1;

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }

    public final String methodName;
    public final VKParameters parameters;
    public boolean secure;
    public boolean useSystemLanguage;
    private long registeredId;

    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
        this.parameters = parameters != null ? parameters : new VKParameters();
    }

    public long registerObject() {
        synchronized (registered) {
            registeredId = nextId++;
            registered.put(registeredId, this);
            return registeredId;
        }
    }

    public void unregisterObject() {
        synchronized (registered) {
            registered.remove(registeredId);
        }
    }

    public static VKRequest getRegisteredRequest(long id) {
        synchronized (registered) {
            return registered.get(id);
        }
    }

    /**
     * Parameters, secure and useSystemLanguage are ignored and attemptFailed is never called,
     * unlike the VK SDK, which uses them when it builds the API call and retries failed attempts.
     * Here users.get always gives just the token's user with id and names, whatever user_ids or
     * fields ask.
     */
    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                if (token == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "User authorization failed: no access_token passed."));
                    return;
                }
                if (!"users.get".equals(methodName)) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, "Unknown method passed: " + methodName));
                    return;
                }
                try {
                    JSONObject user = new JSONObject();
                    user.put("id", Long.parseLong(token.userId));
                    user.put("first_name", token.getFirstName());
                    user.put("last_name", token.getLastName());
                    VKResponse response = new VKResponse();
                    response.request = VKRequest.this;
                    response.json = new JSONObject().put("response", new JSONArray().put(user));
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new VKError(VKError.VK_API_ERROR, e.toString()));
                }
            }
        });
    }
}
