/*
 * Covers LoginMainPage through LoginHost. The own-account and register buttons start LoginPage and
 * RegisterPage. The close button finishes the page and reports login code 0 with null args. The
 * guest button either registers a new random account with StandInServer or reuses a stored one,
 * then goes to BlackDialogPage with that account current. A last test delivers an activity result
 * before any provider button is pressed and expects the page to stay open and report nothing.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.aicombo.klzd.R;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.pelverel.BackgroundWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** The main login screen: own account, register, guest (random) account, close. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainPageTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @Test
    public void ownAccountAndRegisterButtonsOpenTheirPages() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_main_login_button_login).performClick();
        assertEquals(LoginPage.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("class"));

        // Starts a second main page so that the intent checked is the one this click records.
        main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_main_login_button_register).performClick();
        assertEquals(RegisterPage.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("class"));
    }

    @Test
    public void closeReportsACancelledLogin() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_title_button_close).performClick();
        LoginHost.idle();
        assertTrue(main.isFinishing());
        assertEquals(0, host.last("action.login").code);
        assertNull(host.last("action.login").args);
    }

    @Test
    public void guestAccountIsRegisteredOnTheServer() throws Exception {
        final LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // Starts the server and empties its record, so exactly one registration request can be
        // counted.
        StandInServer.start();
        StandInServer.clearReceived();
        final BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_main_login_button_random_register).performClick();
        // Polls until the page has finished before counting requests and following the forward.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.isFinishing();
            }
        });
        assertEquals(1, StandInServer.received("/v2/json/passport/register/random.post").size());

        BillingActivity black = host.next(main);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        // The registered guest is stored as the random account and is also the current one.
        Account guest = AccountManager.getRandomAccount();
        assertEquals(guest, AccountManager.getCurrentAccount());
        LoginHost.idleFor(3000);
        // Three seconds later the game gets type.random, the guest's name and password, and "1";
        // the reused guest below has isRegister "0".
        assertArrayEquals(new String[]{"type.random", guest.getAccount(), guest.getPwd(), "1"}, host.last("action.login").args);
    }

    @Test
    public void storedGuestAccountIsReusedWithoutRegistering() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        Account guest = new Account();
        guest.setAccount("guest123");
        guest.setPwd("pw");
        guest.setAid("77");
        AccountManager.setRandomAccount(guest);
        // A stored guest with no current account; pressing the button must make it current again.
        AccountManager.clearCurrentAccount();

        BillingActivity main = host.start(LoginMainPage.class, null);
        main.findViewById(R.id.cyrorel_main_login_button_random_register).performClick();
        BillingActivity black = host.next(main);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        assertEquals("guest123", AccountManager.getCurrentAccount().getAccount());
        // isRegister "0" marks that this guest was reused, not newly registered.
        assertEquals("0", DataCache.getInstance().blackDialogAccount.isRegister);
    }

    @Test
    public void aResultBeforeAnyProviderWasChosenIsIgnored() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity main = host.start(LoginMainPage.class, null);
        // Delivers an arbitrary request code with a cancel before any provider button has been
        // pressed.
        shadowOf(main).callOnActivityResult(900913, Activity.RESULT_CANCELED, null);
        LoginHost.idle();
        assertFalse(main.isFinishing());
        assertTrue(host.results.isEmpty());
    }
}
