/*
 * Stand-in for the Facebook Android SDK's AccessTokenTracker: starts tracking when created and is
 * told each change of the current access token until stopTracking.
 */
package com.facebook;

public abstract class AccessTokenTracker {
    private boolean tracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        tracking = true;
        AccessToken.addTracker(this);
    }

    public void stopTracking() {
        tracking = false;
        AccessToken.removeTracker(this);
    }

    public boolean isTracking() {
        return tracking;
    }

    void dispatch(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        if (tracking) {
            onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
