/*
 * Stand-in for the VK Android SDK 1.x VKAccessToken. The current token is kept in memory for the
 * process; replacing it notifies the started VKAccessTokenTrackers.
 */
package com.vk.sdk;

import java.util.ArrayList;
import java.util.List;

public class VKAccessToken {
    private static VKAccessToken currentToken;
    private static final List<VKAccessTokenTracker> trackers = new ArrayList<VKAccessTokenTracker>();

    public String accessToken;
    public String userId;
    public String secret;
    /** The user's names, which the stand-in users.get answers with. */
    String firstName;
    String lastName;

    public static synchronized VKAccessToken currentToken() {
        return currentToken;
    }

    static void replaceToken(VKAccessToken token) {
        VKAccessToken old;
        List<VKAccessTokenTracker> copy;
        synchronized (VKAccessToken.class) {
            old = currentToken;
            currentToken = token;
            copy = new ArrayList<VKAccessTokenTracker>(trackers);
        }
        if (old != token) {
            for (VKAccessTokenTracker tracker : copy) {
                tracker.onVKAccessTokenChanged(old, token);
            }
        }
    }

    static synchronized void addTracker(VKAccessTokenTracker tracker) {
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    static synchronized void removeTracker(VKAccessTokenTracker tracker) {
        trackers.remove(tracker);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
