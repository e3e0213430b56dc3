/*
 * Stand-in for Google Play Games services (play-services-games, legacy GoogleApiClient API),
 * which is not served here. The Play Games server does not exist in this build: achievements and
 * leaderboard scores are kept in memory in the process, and the screens that show them are
 * intents no app here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final Api<Void> API = new Api<Void>("Games.API");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    public static final class AchievementsApi {
        /** Steps reached per achievement id; an unlocked one counts as at least one step. */
        private final Map<String, Integer> steps = new HashMap<String, Integer>();

        public synchronized void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            Integer old = steps.get(id);
            steps.put(id, old == null || old < 1 ? 1 : old);
        }

        public synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            Integer old = steps.get(id);
            steps.put(id, (old == null ? 0 : old) + numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class LeaderboardsApi {
        /** Best score per leaderboard id. */
        private final Map<String, Long> best = new HashMap<String, Long>();

        public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long old = best.get(leaderboardId);
            if (old == null || score > old) {
                best.put(leaderboardId, score);
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
    }
}
