/*
 * Exercises the register page and the two-step password recovery against StandInServer, using
 * PageTestBase to start pages and read results. The registration tests wait for the page's
 * suggested account name, submit it, and check the password stored on the server, the current
 * device account and the delayed action.login report, both with and without the black dialog. The
 * validation tests check that local refusals send no request and that a server refusal leaves all
 * state unchanged. The recovery tests look up an account, follow the email or mobile route
 * depending on which layout appears, and reset the password with the sent code; an account without
 * email stops at the lookup.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Registration (then the black dialog that reports the login) and password recovery, started as
 * the login pages start them (BillingActivity.startPage / forward), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoveryTest extends PageTestBase {

    @Test
    public void registerSavesTheSuggestedAccountAndTheBlackDialogReportsTheLogin() throws Exception {
        final BillingActivity register = startPage(RegisterPage.class, null);
        // The suggested name is filled in asynchronously; the "player" prefix is taken as the sign
        // that it has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, "register_input_account").startsWith("player");
            }
        });
        String name = text(register, "register_input_account");
        type(register, "register_input_pwd", "Qw7391zx");
        click(register, "register_button_register");
        waitForStart(register);

        // The server now accepts the typed password for the suggested name.
        assertTrue(CyrorelRoutes.checkPassword(name, "Qw7391zx"));
        assertEquals(name, AccountManager.getCurrentAccount().getAccount());
        BillingActivity black = next(register);
        // The black dialog shows the name that was just registered.
        assertEquals(name, text(black, "black_dialog_text1"));

        // Three seconds of idle time let the dialog's delayed report fire; the following idle runs
        // anything that report posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(black.isFinishing());
        // Exactly one result, whose first three args are the account type, the name and the typed
        // password.
        assertEquals("[1 action.login type.common," + name + ",Qw7391zx,1]", results.toString());
    }

    @Test
    public void withoutTheBlackDialogAPauseDuringTheWaitStillReportsTheLogin() throws Exception {
        // Turns the black dialog off, so the register page itself waits before reporting.
        DataCache.getInstance().isNeedBlackDialog = false;
        final BillingActivity register = startPage(RegisterPage.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, "register_input_account").startsWith("player");
            }
        });
        final String name = text(register, "register_input_account");
        type(register, "register_input_pwd", "Qw7391zx");
        click(register, "register_button_register");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for null first, since the current account is null until the server
                // answers.
                return AccountManager.getCurrentAccount() != null && name.equals(AccountManager.getCurrentAccount().getAccount());
            }
        });

        Instrumentation lifecycle = new Instrumentation();
        // While paused, 4 s pass with nothing reported; the report fires only within 3 s after
        // resume.
        lifecycle.callActivityOnPause(register);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[]", results.toString());
        lifecycle.callActivityOnResume(register);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(register.isFinishing());
        // Only the prefix is checked; the full list is passed as the message so a failure shows
        // it.
        assertTrue(results.toString(), results.toString().startsWith("[1 action.login type.common," + name + ","));
    }

    @Test
    public void registerRefusesWhatAccountCheckRefusesWithoutAsking() throws Exception {
        final BillingActivity register = startPage(RegisterPage.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, "register_input_account").length() > 0;
            }
        });

        // "ab" fails on length, "9player" on its leading digit, and "123456" as too easy a
        // password; each alert is read right after its click.
        type(register, "register_input_account", "ab");
        type(register, "register_input_pwd", "Qw7391zx");
        click(register, "register_button_register");
        assertEquals(string("account_invalid_length"), alertMessage());

        type(register, "register_input_account", "9player");
        click(register, "register_button_register");
        assertEquals(string("account_invalid_head"), alertMessage());

        type(register, "register_input_account", "player77");
        type(register, "register_input_pwd", "123456");
        click(register, "register_button_register");
        assertEquals(string("pwd_invalid_easy"), alertMessage());

        // None of the three refusals reached the register endpoint.
        assertTrue(StandInServer.received("/v2/json/passport/register.post").isEmpty());
    }

    @Test
    public void registerOfATakenNameShowsTheServersRefusal() throws Exception {
        CyrorelRoutes.addAccount("player70", "Old7391zx");
        final BillingActivity register = startPage(RegisterPage.class, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(register, "register_input_account").length() > 0;
            }
        });
        type(register, "register_input_account", "player70");
        type(register, "register_input_pwd", "Qw7391zx");
        click(register, "register_button_register");
        // The toast joins the error string, the server's code, and the server's message on a new
        // line.
        waitForToast(string("error") + CyrorelRoutes.ACCOUNT_EXISTS + "\naccount exists");

        // The taken account keeps its old password, nothing is saved on the device, no page starts
        // and nothing is reported.
        assertTrue(CyrorelRoutes.checkPassword("player70", "Old7391zx"));
        assertNull(AccountManager.getCurrentAccount());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void forgotPasswordByEmailResetsItWithTheMailedCode() throws Exception {
        String aid = CyrorelRoutes.addAccount("player42", "Old7391zx");
        CyrorelRoutes.setEmail(aid, "player42@mail.example");
        final BillingActivity forget = startPage(ForgetPwdPage.class, null);

        type(forget, "forget_pwd_input_account", "player42");
        click(forget, "forget_pwd_button_check");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(forget, "forget_pwd_layout_email").getVisibility() == View.VISIBLE;
            }
        });
        // An account with only an email shows the email layout and hides the mobile one.
        assertEquals(View.GONE, view(forget, "forget_pwd_layout_mobile").getVisibility());
        click(forget, "forget_pwd_button");
        waitForStart(forget);

        BillingActivity step2 = next(forget);
        // The x prefix makes the first code wrong, and the old password must survive that attempt.
        type(step2, "forget_pwd_input_captcha", "x" + CyrorelRoutes.sentCode("player42@mail.example"));
        type(step2, "forget_pwd_input_pwd", "New7391zx");
        type(step2, "forget_pwd_input_pwd2", "New7391zx");
        click(step2, "forget_pwd_button");
        waitForToast(string("error") + CyrorelRoutes.WRONG_CODE + "\nwrong code");
        assertTrue(CyrorelRoutes.checkPassword("player42", "Old7391zx"));

        type(step2, "forget_pwd_input_captcha", CyrorelRoutes.sentCode("player42@mail.example"));
        type(step2, "forget_pwd_input_pwd", "New7391zx");
        type(step2, "forget_pwd_input_pwd2", "New7391zx");
        click(step2, "forget_pwd_button");
        // Success finishes step two instead of starting another page.
        waitForFinish(step2);

        assertTrue(CyrorelRoutes.checkPassword("player42", "New7391zx"));
        Account saved = AccountManager.getCurrentAccount();
        // The device account now holds the new password; name and password are joined so one
        // assertion checks both.
        assertEquals("player42 New7391zx", saved.getAccount() + " " + saved.getPwd());
    }

    @Test
    public void forgotPasswordByMobileGoesThroughGraphQl() throws Exception {
        // These are set before startPage, so the page is built under the GOOGLE version with bind
        // mobile shown.
        DataCache.getInstance().billingVersion = BillingVersion.GOOGLE;
        DataCache.getInstance().isShowBindMobile = true;
        String aid = CyrorelRoutes.addAccount("player43", "Old7391zx");
        CyrorelRoutes.setMobile(aid, "912345678");
        final BillingActivity forget = startPage(ForgetPwdPage.class, null);

        type(forget, "forget_pwd_input_account", "player43");
        click(forget, "forget_pwd_button_check");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(forget, "forget_pwd_layout_mobile").getVisibility() == View.VISIBLE;
            }
        });
        click(forget, "forget_pwd_button");
        waitForStart(forget);

        BillingActivity step2 = next(forget);
        Bundle args = step2.getIntent().getBundleExtra("args");
        // Step two receives the looked-up account's aid in its args.
        assertEquals(aid, args.getString("aid"));
        type(step2, "forget_pwd_input_captcha", CyrorelRoutes.sentCode("912345678"));
        type(step2, "forget_pwd_input_pwd", "New7391zx");
        type(step2, "forget_pwd_input_pwd2", "New7391zx");
        click(step2, "forget_pwd_button");
        waitForFinish(step2);

        assertTrue(CyrorelRoutes.checkPassword("player43", "New7391zx"));
        // The whole mobile route makes three requests to the GraphQL path.
        assertEquals(3, StandInServer.received("/global/passport/v1/graphql").size());
    }

    @Test
    public void recoveryOfAnAccountWithoutEmailStopsAtTheLookup() throws Exception {
        CyrorelRoutes.addAccount("player44", "Old7391zx");
        final BillingActivity forget = startPage(ForgetPwdPage.class, null);

        type(forget, "forget_pwd_input_account", "player44");
        click(forget, "forget_pwd_button_check");
        waitForToast(string("forget_pwd_error_can_not_use"));

        // The recovery layout stays INVISIBLE, and the click below starts no page and sends no
        // email token.
        assertEquals(View.INVISIBLE, view(forget, "forget_pwd_layout").getVisibility());
        click(forget, "forget_pwd_button");
        assertTrue(StandInServer.received("/json/passport/password/sendemailtoken.post").isEmpty());
        assertNull(shadowOf(forget).getNextStartedActivity());
        assertFalse(forget.isFinishing());
    }
}
