/*
 * Singleton bridge to Google Play Games that borrows its GoogleApiClient from a separate service
 * class found by reflection, refreshing its field on every call. The nested Achievement and
 * LeaderBoard helpers, exposed as static fields, each fetch that client through getInstance, check
 * that it is connected, and then unlock, increment, submit or open the Games screens. Connection
 * callbacks and sign-in handling show toasts on the activity given to setGameActivity. A failed
 * connection starts resolution with request code GOOGLE_SIGN_IN, and handleSignInResult clears the
 * resolving flag and reconnects on success.
 */
package com.snail.google.gameservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.lang.reflect.Method;

/**
 * 提供谷歌游戏服务的必要信息
 *
 */
public class PlayGame implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final boolean DEBUG = false;
    /**
     * Request code passed to failure resolution and matched in handleSignInResult; results with
     * any other code are ignored there.
     */
    public static final int GOOGLE_SIGN_IN = 9001;

    /**
     * Request code used when launching the achievements and leaderboards screens.
     */
    private static final int WHAT_EVER = 5001;

    private static PlayGame sPlayGame;
    public static Achievement Achievements = new Achievement();
    public static LeaderBoard LeaderBoards = new LeaderBoard();
    // Client used to communicate with Google Play Game services.
    private GoogleApiClient mGoogleApiClient;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    /**
     * Activity used as the toast context and as the host for connection-failure resolution.
     */
    private Activity mGameActivity = null;

    private PlayGame() {
    }

    public static synchronized PlayGame getInstance() {
        if (sPlayGame == null) {
            sPlayGame = new PlayGame();
        }
        return sPlayGame;
    }


    @Override
    @Deprecated
    public void onConnected(Bundle bundle) {
        Toast.makeText(mGameActivity, "onConnected", Toast.LENGTH_SHORT).show();
    }

    @Override
    @Deprecated
    public void onConnectionSuspended(int i) {
        Toast.makeText(mGameActivity, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    @Deprecated
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(mGameActivity, "onConnectionFailed", Toast.LENGTH_SHORT).show();
        // While a resolution is pending, further failures only toast, so a second resolution is
        // not started on top of the first.
        if (!mResolvingConnectionFailure) {

            // The flag is set only when resolveConnectionFailure returns true, and it stays set
            // until handleSignInResult sees GOOGLE_SIGN_IN.
            if (BaseGameUtils.resolveConnectionFailure(mGameActivity,
                    getGoogleApiClient(), connectionResult,
                    GOOGLE_SIGN_IN, "There was an issue with sign in. Please try again later.")) {
                mResolvingConnectionFailure = true;
            } else {
                mResolvingConnectionFailure = false;
            }
        } else {
            Toast.makeText(mGameActivity, "connection solved already", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Obtains the client from the billing library's GoogleApiService by reflection.
     */
    public synchronized GoogleApiClient getGoogleApiClient() {
        try {
            // The class is looked up by name, so this works only when it is on the classpath;
            // otherwise the exception is caught and null is returned.
            Class<?> clazz = Class.forName("com.cyrorel.google.GoogleApiService");
            Method method = clazz.getMethod("getGoogleApiClient");
            // Invoked as a static method; the Class object passed as receiver is ignored for
            // static methods.
            mGoogleApiClient = (GoogleApiClient) method.invoke(clazz);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a cast or invocation error, clears the field, so callers get
            // null and treat it as not signed in.
            mGoogleApiClient = null;
        }
        return mGoogleApiClient;
    }

    @Deprecated
    public void connect() {
        // Connecting is skipped without notice when no client could be obtained.
        GoogleApiClient googleApiClient = getGoogleApiClient();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Deprecated
    public void disconnect() {
        GoogleApiClient googleApiClient = getGoogleApiClient();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Deprecated
    public void handleSignInResult(int requestCode, int resultCode) {
        // Callers can forward all activity results here; only GOOGLE_SIGN_IN is handled.
        if (requestCode != GOOGLE_SIGN_IN) {
            return;
        }
        // Cleared for both outcomes so that a later failure can start a new resolution.
        mResolvingConnectionFailure = false;
        if (resultCode == Activity.RESULT_OK) {
            getInstance().connect();
        } else {
            Toast.makeText(mGameActivity, "failed. try again.", Toast.LENGTH_SHORT).show();
        }
    }


    public boolean isSignedIn(GoogleApiClient googleApiClient) {
        // Signed in means a non-null client that reports connected; a client still connecting
        // counts as not signed in.
        return (googleApiClient != null && googleApiClient.isConnected());
    }

    public void setGameActivity(Activity activity) {
        mGameActivity = activity;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    /**
     * Each call fetches the client again, so these methods follow the current connection state.
     */
    public static class Achievement {
        public boolean unlock(String achievementId) {
            PlayGame instance = PlayGame.getInstance();
            GoogleApiClient googleApiClient = instance.getGoogleApiClient();
            // Returns false without calling Games when not connected; true means the unlock
            // request was issued, not that it was confirmed.
            if (!instance.isSignedIn(googleApiClient)) {
                return false;
            }
            Games.Achievements.unlock(googleApiClient, achievementId);
            return true;
        }


        public boolean increment(String achievementId, int numSteps) {
            PlayGame instance = PlayGame.getInstance();
            GoogleApiClient googleApiClient = instance.getGoogleApiClient();
            if (!instance.isSignedIn(googleApiClient)) {
                return false;
            }
            Games.Achievements.increment(googleApiClient, achievementId, numSteps);
            return true;
        }

        public boolean increment(String achievementId) {
            // Single-step shorthand: increment(id) is increment(id, 1).
            return increment(achievementId, 1);

        }

        public void showAllAchievements(Activity activity) {
            PlayGame instance = PlayGame.getInstance();
            GoogleApiClient googleApiClient = instance.getGoogleApiClient();
            if (!instance.isSignedIn(googleApiClient)) {
                // When not signed in, a dialog is shown instead of starting sign-in.
                BaseGameUtils.makeSimpleDialog(activity, "Please sign in to view achievements.").show();
            } else {
                // Starting the intent can throw when the device cannot handle it; the exception is
                // caught and reported in a dialog.
                try {
                    activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), WHAT_EVER);
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseGameUtils.makeSimpleDialog(activity, "Could not display achievements due to some reasons of your device.").show();
                }
            }
        }
    }


    /**
     * Uses the same connection check as Achievement: submitScore returns false without sending,
     * and showLeaderBoards shows a dialog.
     */
    public static class LeaderBoard {
        public boolean submitScore(String leaderBoardId, long score) {
            PlayGame instance = PlayGame.getInstance();
            GoogleApiClient googleApiClient = instance.getGoogleApiClient();
            if (!instance.isSignedIn(googleApiClient)) {
                return false;
            }
            Games.Leaderboards.submitScore(googleApiClient, leaderBoardId, score);
            return true;
        }

        public void showLeaderBoards(Activity activity) {
            PlayGame playGame = PlayGame.getInstance();
            GoogleApiClient googleApiClient = playGame.getGoogleApiClient();
            if (!playGame.isSignedIn(googleApiClient)) {
                BaseGameUtils.makeSimpleDialog(activity, "Please sign in to view leaderboards.").show();
            } else {
                try {
                    // Opens the list of all leaderboards rather than a single one.
                    activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), WHAT_EVER);
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseGameUtils.makeSimpleDialog(activity,
                            "Could not display leaderboards due to some reasons of your device.").show();
                }
            }
        }
    }

}
