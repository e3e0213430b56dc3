/*
 * Runs PlayGame's achievements and leaderboards on a plain Robolectric activity. While signed out,
 * unlock and submit return false and the show calls put up a sign-in dialog. After connect they
 * return true and start the Play Games screens for result. PlayGame and GoogleApiService keep
 * static instances, so setUp wires in the activity and tearDown clears both through reflection,
 * along with the engine context, so each test starts disconnected.
 */
package com.snail.google.gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.cyrorel.google.GoogleApiService;
import com.cyrorel.os.MyEngine;
import com.google.android.gms.common.ConnectionResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * Achievements and leaderboards through PlayGame, on the client the billing SDK's
 * GoogleApiService builds and the Play services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    private Activity game;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the billing SDK's init (BillingService.initContext) hands it the game's context
        MyEngine.getEngine().setContext(game);
        PlayGame.getInstance().setGameActivity(game);
    }

    @After
    public void tearDown() throws Exception {
        reset(GoogleApiService.class, "googleApiClient");
        reset(PlayGame.class, "sPlayGame");
        MyEngine.getEngine().setContext(null);
    }

    /**
     * Sets a private static field to null; the instance argument is null because the field is
     * static.
     */
    private static void reset(Class<?> holder, String field) throws Exception {
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static String latestDialogMessage() {
        // Idles the main looper first, so any dialog posted there is shown before its message is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signedOutPlayerIsAskedToSignIn() {
        assertFalse(PlayGame.Achievements.unlock("ach_first_win"));
        assertFalse(PlayGame.LeaderBoards.submitScore("board_score", 1200));
        PlayGame.Achievements.showAllAchievements(game);
        assertEquals("Please sign in to view achievements.", latestDialogMessage());
        PlayGame.LeaderBoards.showLeaderBoards(game);
        assertEquals("Please sign in to view leaderboards.", latestDialogMessage());
    }

    @Test
    public void signedInPlayerUnlocksSubmitsAndOpensTheScreens() {
        PlayGame.getInstance().connect();
        // isSignedIn is checked against the client the instance holds after connect.
        assertTrue(PlayGame.getInstance().isSignedIn(PlayGame.getInstance().getGoogleApiClient()));

        assertTrue(PlayGame.Achievements.unlock("ach_first_win"));
        assertTrue(PlayGame.Achievements.increment("ach_ten_wins", 3));
        assertTrue(PlayGame.LeaderBoards.submitScore("board_score", 1200));

        PlayGame.Achievements.showAllAchievements(game);
        ShadowActivity.IntentForResult achievements = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        PlayGame.LeaderBoards.showLeaderBoards(game);
        ShadowActivity.IntentForResult boards = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", boards.intent.getAction());
        // Both screens are expected to use the same request code.
        assertEquals(achievements.requestCode, boards.requestCode);
    }

    @Test
    public void connectionFailureWithoutResolutionShowsTheFallbackMessage() {
        // A ConnectionResult built from a code alone has no resolution, so PlayGame is expected to
        // show its general sign-in failure text.
        PlayGame.getInstance().onConnectionFailed(new ConnectionResult(4));
        assertEquals("There was an issue with sign in. Please try again later.", latestDialogMessage());
    }
}
