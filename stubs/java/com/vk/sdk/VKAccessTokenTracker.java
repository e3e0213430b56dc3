/*
 * Stand-in for the VK Android SDK 1.x VKAccessTokenTracker.
 */
package com.vk.sdk;

public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKAccessToken.addTracker(this);
    }

    public void stopTracking() {
        VKAccessToken.removeTracker(this);
    }
}
