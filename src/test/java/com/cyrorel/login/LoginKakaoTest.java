/*
 * Drives Kakao login under the KAKAO version. LoginStartPage opens a sign-in screen, LoginHost
 * runs it and returns its result, and the login callback reports type.kakao, a name, a third
 * value, the session's access token and two nulls. A later start with the session still open
 * reports without a sign-in screen. A cancelled screen reports failure, and the switch state signs
 * in again with a new token. BillingService.unlink and logout report their outcomes, and the
 * current Kakao session is closed after each test.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.kakao.auth.Session;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Kakao login through LoginStartPage (the KAKAO version), account switch, and BillingService's unlink and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginKakaoTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @After
    public void closeSession() {
        Session.getCurrentSession().close();
    }

    /**
     * Signs in through LoginStartPage and returns the login callback's args; any non-null Bundle
     * passed here is taken as the switch request.
     */
    private static String[] login(LoginHost host, Bundle args) throws Exception {
        BillingActivity start = host.start(LoginStartPage.class, args);
        if (args != null) {
            // the switch logs out first and opens the session again half a second later
            LoginHost.idleFor(500);
        }
        host.signIn(start);
        // The start page finishes once the result is handled, and the last login must carry code
        // 1.
        assertTrue(start.isFinishing());
        LoginHost.Result login = host.last("action.login");
        assertEquals(1, login.code);
        return login.args;
    }

    @Test
    public void loginSignsInTheStandInUserAndAStoredSessionResumes() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.KAKAO);
        String[] args = login(host, null);
        String token = Session.getCurrentSession().getTokenInfo().getAccessToken();
        // args[2] is compared with itself, so only its position is checked, while args[3] must
        // equal the current session's access token.
        assertArrayEquals(new String[]{"type.kakao", "Stand-in Tester", args[2], token, null, null}, args);
        assertEquals("type.kakao", AccountManager.getCurrentAccount().getType());

        // Clears the recorded results so that last sees only the second login.
        host.results.clear();
        // without a sign-in screen: the session's token is the one held
        BillingActivity start = host.start(LoginStartPage.class, null);
        LoginHost.idle();
        assertTrue(start.isFinishing());
        assertEquals(token, host.last("action.login").args[3]);
    }

    @Test
    public void cancelledSignInReportsAFailedLogin() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.KAKAO);
        BillingActivity start = host.start(LoginStartPage.class, null);
        ShadowActivity.IntentForResult request = LoginHost.signInRequest(start);
        // Hands back a cancel with no data; the page reports code 0 with just the type.
        shadowOf(start).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        LoginHost.idle();
        assertTrue(start.isFinishing());
        LoginHost.Result login = host.last("action.login");
        assertEquals(0, login.code);
        assertArrayEquals(new String[]{"type.kakao"}, login.args);
    }

    @Test
    public void switchingAccountLogsOutAndSignsInAgain() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.KAKAO);
        String first = login(host, null)[3];
        Bundle change = new Bundle();
        change.putInt(LoginStartPage.STATE, LoginStartPage.STATE_LOGIN_CHANGE);
        // Signing in again after the switch must give an access token different from the first.
        String second = login(host, change)[3];
        assertFalse(first.equals(second));
    }

    @Test
    public void unlinkAndLogoutAreReported() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.KAKAO);
        login(host, null);
        // Unlinks the open session; success carries only the type.
        BillingService.unlink(host.game, host.callback);
        LoginHost.idle();
        assertEquals(1, host.last("action.unlink").code);
        assertArrayEquals(new String[]{"type.kakao"}, host.last("action.unlink").args);

        // the session is gone now
        BillingService.unlink(host.game, host.callback);
        LoginHost.idle();
        assertEquals(0, host.last("action.unlink").code);
        assertEquals("401", host.last("action.unlink").args[1]);

        // Logout reports success and leaves AccountManager with no current account.
        BillingService.logout(host.game, host.callback);
        LoginHost.idle();
        assertEquals(1, host.last("action.logout").code);
        assertArrayEquals(new String[]{"type.kakao"}, host.last("action.logout").args);
        assertNull(AccountManager.getCurrentAccount());
    }
}
