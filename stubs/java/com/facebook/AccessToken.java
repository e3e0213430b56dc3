/*
 * Stand-in for the Facebook Android SDK's AccessToken. The current token is kept in memory for the
 * process; changing it notifies the started AccessTokenTrackers.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    private final String token;
    private final String userId;
    private final String userName;
    private final Date expires;

    public AccessToken(String token, String userId, String userName, Date expires) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        List<AccessTokenTracker> copy;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
            copy = new ArrayList<AccessTokenTracker>(trackers);
        }
        // Trackers are called on the caller's thread here, whereas the Facebook SDK broadcasts the
        // change and trackers receive it on the main thread.
        if (old != accessToken) {
            for (AccessTokenTracker tracker : copy) {
                tracker.dispatch(old, accessToken);
            }
        }
    }

    static synchronized void addTracker(AccessTokenTracker tracker) {
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    static synchronized void removeTracker(AccessTokenTracker tracker) {
        trackers.remove(tracker);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The signed-in user's name, which the stand-in graph answers "me" with. */
    String getUserName() {
        return userName;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
