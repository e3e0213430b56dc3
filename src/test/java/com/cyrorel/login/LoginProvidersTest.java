/*
 * Drives the main login page through each provider button, one test per provider. Each test uses a
 * LoginHost built for the BillingVersion that shows that button. signInWith starts LoginMainPage,
 * clicks the button, optionally completes the provider's sign-in screen, and expects the next page
 * to be BlackDialogPage. reported then advances the clock three seconds and checks the last
 * action.login callback against the current account type. The Google paths have no dialog: the
 * page finishes and the login is reported at once. signOut clears the Facebook token, the VK
 * session and the Google client, whose state is static and outlives each test.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aicombo.klzd.R;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.facebook.AccessToken;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelverel.BackgroundWork;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Each provider button of the main login screen, signing in on its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginProvidersTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @After
    public void signOut() {
        // The SDK sessions are static, so they are cleared after each test or the next one would
        // start already signed in.
        AccessToken.setCurrentAccessToken(null);
        VKSdk.logout();
        // The client is null when no test built one, hence the check before disconnect.
        GoogleApiClient client = GoogleApiService.getGoogleApiClient();
        if (client != null) {
            client.disconnect();
        }
    }

    /** Clicks the provider's button, runs its sign-in screen and returns the welcome dialog. */
    private static BillingActivity signInWith(LoginHost host, int button, boolean screen) throws Exception {
        BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(button).performClick();
        // Amazon passes false: its button reaches the welcome dialog without a separate screen for
        // host.signIn to complete.
        if (screen) {
            host.signIn(main);
        }
        BillingActivity black = host.next(main);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        return black;
    }

    /** The game is told the login when the welcome dialog has been up for three seconds. */
    private static String[] reported(LoginHost host, String type, String name) {
        // Advances idle time by 3000 ms, the delay after which the dialog reports the login.
        LoginHost.idleFor(3000);
        LoginHost.Result login = host.last("action.login");
        assertEquals(1, login.code);
        assertEquals(type, login.args[0]);
        assertEquals(name, login.args[1]);
        // Arrays.copyOf pads with nulls when args has fewer than four entries, so a short array
        // fails assertNotNull instead of throwing; indices 0 to 3 are checked here, and callers
        // check index 4 themselves.
        for (String arg : Arrays.copyOf(login.args, 4)) {
            assertNotNull(arg);
        }
        // The reported type must also be the type of the account stored as current.
        assertEquals(type, AccountManager.getCurrentAccount().getType());
        return login.args;
    }

    @Test
    public void facebook() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        signInWith(host, R.id.cyrorel_main_login_button_facebook, true);
        String[] args = reported(host, "type.facebook", "Stand-in Tester");
        // For Facebook, index 2 and index 3 carry the SDK's user id and token.
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), args[2]);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), args[3]);
        assertNotNull(args[4]);
    }

    @Test
    public void google() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_main_login_button_google).performClick();
        host.signIn(main);
        // the Google login closes the screens and reports at once
        assertTrue(main.isFinishing());
        // No idleFor is needed here, because the result is already recorded when signIn returns.
        LoginHost.Result login = host.last("action.login");
        assertEquals(1, login.code);
        assertEquals("type.google", login.args[0]);
        assertEquals("standin.tester@example.com", login.args[1]);
        assertNotNull(login.args[2]);
        assertNotNull(login.args[3]);
        assertEquals("type.google", AccountManager.getCurrentAccount().getType());
    }

    @Test
    public void savedGoogleAccountSignsInAgain() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        Account saved = new Account();
        saved.setType(Account.TYPE_GOOGLE);
        AccountManager.setCurrentAccount(saved);
        // A saved Google account plus LoginAdapterPage with state(1) routes to LoginAutoPage
        // rather than the main page.
        BillingActivity auto = host.next(host.start(LoginAdapterPage.class, LoginAdapterPageTest.state(1)));
        assertEquals(LoginAutoPage.class.getName(), LoginHost.page(auto));
        host.signIn(auto);
        assertTrue(auto.isFinishing());
        assertEquals("standin.tester@example.com", host.last("action.login").args[1]);
    }

    @Test
    public void googleStartReportsTheSignIn() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity start = host.start(LoginStartPage.class, null);
        host.signIn(start);
        assertTrue(start.isFinishing());
        assertEquals(1, host.last("action.start").code);
        // From LoginStartPage only action.start is reported; last returns null for an action that
        // was never reported.
        assertEquals(null, host.last("action.login"));
    }

    @Test
    public void amazon() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.AMAZON);
        signInWith(host, R.id.cyrorel_main_login_button_amazon, false);
        reported(host, "type.amazon", "standin.tester@example.com");
    }

    @Test
    public void vk() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.GOOGLE_RUSSIA);
        signInWith(host, R.id.cyrorel_main_login_button_vk, true);
        BlackDialogAccount account = DataCache.getInstance().blackDialogAccount;
        assertNotNull(account.secret);
        // For VK, the fifth argument equals the secret kept in the cached BlackDialogAccount.
        assertEquals(account.secret, reported(host, "type.vk", "TesterStand-in")[4]);
    }

    @Test
    public void twitter() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.GOOGLE_JAPAN);
        signInWith(host, R.id.cyrorel_main_login_button_twitter, true);
        assertNotNull(reported(host, "type.twitter", "standin_tester")[4]);
    }

    @Test
    public void line() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.GOOGLE_LINE_JAPAN);
        signInWith(host, R.id.cyrorel_main_login_button_line, true);
        assertArrayEquals(new String[]{"type.line", "Stand-in Tester"}, Arrays.copyOf(reported(host, "type.line", "Stand-in Tester"), 2));
    }
}
