/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base, legacy API), which is not
 * served here. The Play services app is a service on the device that does not exist in this build:
 * connect() connects at once and tells the registered callbacks; nothing leaves the process.
 * Other parts extend this file (builder, sign-in) rather than adding a second copy.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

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
