/*
 * Drives the user center through Robolectric: each test signs in an account of a chosen type,
 * opens the user center from the game, clicks list rows, then checks the page each row starts, the
 * requests the server recorded and the callback results. Helpers inherited from PageTestBase carry
 * the shared game activity, callback and results list between steps. Rows load asynchronously, so
 * userCenter waits for the exact row count before a test reads or clicks a row. Tests idle the
 * main looper before reading results so that queued callbacks have run.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.util.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The user center (BillingService.userCenterButton; the float button's first entry starts it the
 * same way) and the pages its rows open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends PageTestBase {

    /**
     * Returns the user center only after its list holds exactly rows entries, so callers can index
     * rows without racing the load.
     */
    private BillingActivity userCenter(final int rows) throws Exception {
        BillingService.userCenterButton(game, null, callback);
        final BillingActivity page = next(game);
        waitForRows(page, rows);
        return page;
    }

    /**
     * Polls until the list view's row count equals rows. The test is equality, not at-least, so a
     * page showing an extra row never satisfies it.
     */
    private static void waitForRows(final BillingActivity page, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(page, "user_center_list_view").size() == rows;
            }
        });
    }

    @Test
    public void menuListsTheRowsOfTheAccountType() throws Exception {
        // A common account gets three rows, and its email row shows the not-bound text until an
        // email is bound.
        signIn("player50", "Pw7391zx", Account.TYPE_COMMON);
        BillingActivity page = userCenter(3);
        assertEquals(Arrays.asList("Email " + string("bind_text_not_bind"), "Change password", "Customer service"),
                rows(page, "user_center_list_view"));
        assertEquals(string("user_center_title"), text(page, "title_text"));

        // The guest open does not wait for rows, yet it already lists the two guest rows. Only one
        // information query is recorded across both opens, so the guest menu is built without that
        // request.
        signInGuest();
        BillingService.userCenterButton(game, null, callback);
        BillingActivity guest = next(game);
        assertEquals(Arrays.asList("Upgrade account", "Customer service"), rows(guest, "user_center_list_view"));
        assertEquals(1, StandInServer.received("/json/passport/information/query.post").size());
    }

    /**
     * Registers a guest account on the server and makes it current as a random-type account; the
     * aid returned by addAccount ties the local account to the server record.
     */
    private void signInGuest() {
        String aid = CyrorelRoutes.addAccount("guest0007", "Gx7391zq");
        CyrorelTestSupport.useAccount("guest0007", "Gx7391zq", aid, Account.TYPE_RANDOM);
    }

    @Test
    public void bindEmailHandsTheBoundEmailBackToTheUserCenter() throws Exception {
        String aid = signIn("player51", "Pw7391zx", Account.TYPE_COMMON);
        BillingActivity page = userCenter(3);
        // Row 0 is the email row while no email is bound, and clicking it starts the bind page.
        clickRow(page, "user_center_list_view", 0);
        final BillingActivity bind = next(page);

        type(bind, "bind_email_input", "player51@mail.example");
        click(bind, "bind_email_button_captcha");
        // The confirm button becomes visible only after the code request succeeds, and the email
        // input is disabled at that point, so the address that received the code cannot be edited.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(bind, "bind_email_button").getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(!view(bind, "bind_email_input").isEnabled());
        // The code is read back from what the server recorded as sent to that address.
        type(bind, "bind_email_input_captcha", CyrorelRoutes.sentCode("player51@mail.example"));
        click(bind, "bind_email_button");
        // Binding starts the user center again, and that page must reload its rows before the
        // first one can be read.
        waitForStart(bind);

        BillingActivity back = next(bind);
        waitForRows(back, 3);
        assertEquals("Email player51@mail.example", rows(back, "user_center_list_view").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback result is recorded, naming the bind action and the bound address.
        assertEquals("[1 action.bind.email player51@mail.example]", results.toString());

        // A bound email opens nothing more.
        clickRow(back, "user_center_list_view", 0);
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void modifyPasswordAfterTheNotBoundWarning() throws Exception {
        signIn("player52", "Pw7391zx", Account.TYPE_COMMON);
        BillingActivity page = userCenter(3);
        // For a common account with no email, row 1 first shows a not-bound alert, and its
        // positive button lets the password change go ahead.
        clickRow(page, "user_center_list_view", 1);
        assertEquals(string("user_center_error_not_bind"), alertMessage());
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        BillingActivity modify = next(page);
        assertEquals(string("modify_pwd_text_account") + "player52", text(modify, "modify_pwd_text_account"));

        // A new password equal to the old one is rejected on the page with an alert.
        type(modify, "modify_pwd_input_old_pwd", "Pw7391zx");
        type(modify, "modify_pwd_input_new_pwd1", "Pw7391zx");
        type(modify, "modify_pwd_input_new_pwd2", "Pw7391zx");
        click(modify, "modify_pwd_button");
        assertEquals(string("pwd_invalid_same_old"), alertMessage());

        // Only the two new-password fields are retyped, and the old-password field keeps its
        // earlier value.
        type(modify, "modify_pwd_input_new_pwd1", "Nw8462yq");
        type(modify, "modify_pwd_input_new_pwd2", "Nw8462yq");
        click(modify, "modify_pwd_button");
        waitForStart(modify);

        // A successful change updates the server password and the cached current account, and
        // starts the user center page again.
        assertTrue(CyrorelRoutes.checkPassword("player52", "Nw8462yq"));
        assertEquals("Nw8462yq", AccountManager.getCurrentAccount().getPwd());
        assertEquals(UserCenterPage.class.getName(), pageOf(shadowOf(modify).getNextStartedActivity()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 action.modify.pwd Nw8462yq]", results.toString());
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        signIn("player53", "Pw7391zx", Account.TYPE_COMMON);
        // Opens the modify page directly, skipping both the user center and the not-bound warning.
        BillingActivity modify = startPage(ModifyPwdPage.class, null);
        type(modify, "modify_pwd_input_old_pwd", "Xx7391zx");
        type(modify, "modify_pwd_input_new_pwd1", "Nw8462yq");
        type(modify, "modify_pwd_input_new_pwd2", "Nw8462yq");
        click(modify, "modify_pwd_button");
        // The server's error text arrives as a toast. Neither the server password nor the cached
        // account changes, and no callback result is recorded.
        waitForToast("old password is wrong");

        assertTrue(CyrorelRoutes.checkPassword("player53", "Pw7391zx"));
        assertEquals("Pw7391zx", AccountManager.getCurrentAccount().getPwd());
        assertTrue(results.isEmpty());
    }

    @Test
    public void feedbackRowOfTheGoogleVersionSendsTheQueuedReports() throws Exception {
        // With the Google billing version the user center gains a fourth row, feedback.
        DataCache.getInstance().billingVersion = BillingVersion.GOOGLE;
        signIn("player57", "Pw7391zx", Account.TYPE_COMMON);
        BillingActivity page = userCenter(4);
        assertEquals(string("feedback_title"), rows(page, "user_center_list_view").get(3));

        // With no queued reports the row only shows a toast and sends no feedback request.
        clickRow(page, "user_center_list_view", 3);
        waitForToast("No error order");
        assertTrue(StandInServer.received("/json/payment/feedback.post").isEmpty());

        // Once FeedbackFile holds one order, the row sends that stored text unchanged as the
        // feedback parameter.
        new FeedbackFile().setFile("[{\"orderId\":\"O1\"}]");
        clickRow(page, "user_center_list_view", 3);
        waitForRequests("/json/payment/feedback.post", 1);
        assertEquals("[{\"orderId\":\"O1\"}]", param("/json/payment/feedback.post", "feedback"));
        // The success alert appears only after the response arrives, and confirming it clears the
        // stored reports.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return string("feedback_text_success_content").equals(alertMessage());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        assertEquals("", new FeedbackFile().getFile());
    }

    @Test
    public void serviceRowMailsTheServiceAddress() throws Exception {
        signIn("player54", "Pw7391zx", Account.TYPE_COMMON);
        BillingActivity page = userCenter(3);
        // Row 2 opens the service page, whose first row starts an ACTION_SENDTO mail intent
        // instead of another page.
        clickRow(page, "user_center_list_view", 2);
        BillingActivity service = next(page);
        assertEquals(string("service_title"), text(service, "title_text"));

        clickRow(service, "service_list_view", 0);
        Intent mail = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getData().toString());
    }

    @Test
    public void guestUpgradesItsAccountFromTheUserCenter() throws Exception {
        signInGuest();
        // A guest's first row is the upgrade entry, which opens the account bind page.
        BillingService.userCenterButton(game, null, callback);
        BillingActivity page = next(game);
        clickRow(page, "user_center_list_view", 0);
        BillingActivity bind = next(page);
        assertEquals(string("bind_account_title"), text(bind, "title_text"));

        type(bind, "bind_account_input_account", "player55");
        type(bind, "bind_account_input_pwd", "Nw8462yq");
        click(bind, "bind_account_button");
        // The bind page finishes itself instead of starting another page, and idling then delivers
        // the callback.
        waitForFinish(bind);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CyrorelRoutes.checkPassword("player55", "Nw8462yq"));
        Account current = AccountManager.getCurrentAccount();
        // The current account takes the new name and password with the common type. The result
        // lists the new name and password first, then the guest's old name and password.
        assertEquals("player55 Nw8462yq type.common", current.getAccount() + " " + current.getPwd() + " " + current.getType());
        assertEquals("[1 action.bind.account player55,Nw8462yq,guest0007,Gx7391zq]", results.toString());
    }

    @Test
    public void guestsBlackDialogLeadsToBindAccountAndBackToTheDialog() throws Exception {
        signInGuest();
        // BlackDialogPage reads its account from DataCache.blackDialogAccount, so that field is
        // filled with the guest before the page starts; for a guest the page shows the upgrade
        // text and button.
        DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
        DataCache.getInstance().blackDialogAccount.account = AccountManager.getCurrentAccount();
        BillingActivity black = startPage(BlackDialogPage.class, null);
        assertEquals(string("black_dialog_update_text1"), text(black, "black_dialog_text1"));
        assertEquals(string("black_dialog_button_update"), text(black, "black_dialog_button_text"));

        click(black, "black_dialog_button");
        BillingActivity bind = next(black);
        type(bind, "bind_account_input_account", "player56");
        type(bind, "bind_account_input_pwd", "Nw8462yq");
        click(bind, "bind_account_button");
        // After binding, the bind page starts BlackDialogPage again instead of finishing, and the
        // dialog's stored account now carries the upgraded name.
        waitForStart(bind);

        assertEquals(BlackDialogPage.class.getName(), pageOf(shadowOf(bind).getNextStartedActivity()));
        assertEquals("player56", DataCache.getInstance().blackDialogAccount.account.getAccount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 action.bind.account player56,Nw8462yq,guest0007,Gx7391zq]", results.toString());
    }
}
