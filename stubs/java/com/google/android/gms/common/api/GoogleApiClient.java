/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base, legacy API), which is not
 * served here. The Play services app is a service on the device that does not exist in this build:
 * connect() connects at once and tells the registered callbacks; nothing leaves the process.
 * Other parts extend this file (builder, sign-in) rather than adding a second copy.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public static final int SIGN_IN_MODE_REQUIRED = 1;
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    protected final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    protected final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean connected;
    private Context context;
    private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();

    public static final class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
            client.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            client.apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            client.apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public Context getContext() {
        return context;
    }

    /** The options an API was added with, or null. */
    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public boolean hasApi(Api<?> api) {
        return apis.containsKey(api);
    }

    /** The stand-in connects in either sign-in mode; the signed-in account is GoogleSignIn's. */
    public void connect(int signInMode) {
        connect();
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
