/*
 * Tests LoginPage, the account and password form. A typed login goes to BlackDialogPage and
 * reports type, name, password and "0" three seconds later. An empty account shows an alert and
 * starts nothing. With the welcome dialog turned off, the page itself reports after three seconds,
 * with the password MD5-hashed. With saved accounts, the newest fills the form, the popup picks
 * another, editing the name clears the password, and a row's confirmed delete removes that account
 * and leaves no current account.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aicombo.klzd.R;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.pelverel.BackgroundWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account and password form with its list of saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Fills both fields directly; the page reads them when login is clicked.
     */
    private static void type(BillingActivity page, String account, String pwd) {
        ((EditText) page.findViewById(R.id.cyrorel_login_input_account)).setText(account);
        ((EditText) page.findViewById(R.id.cyrorel_login_input_pwd)).setText(pwd);
    }

    /**
     * Clicks the given button and returns the list inside the popup it opened; LoginChangePageTest
     * reuses it because its popup has the same list id.
     */
    static ListView openPopup(BillingActivity page, int buttonId) {
        page.findViewById(buttonId).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.cyrorel_login_popup_listview);
    }

    @Test
    public void typedAccountLogsInThroughTheWelcomeDialog() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity page = host.start(LoginPage.class, null);
        type(page, "player02", "secret2");
        page.findViewById(R.id.cyrorel_login_button_login).performClick();

        BillingActivity black = host.next(page);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        LoginHost.idleFor(3000);
        assertArrayEquals(new String[]{"type.common", "player02", "secret2", "0"}, host.last("action.login").args);
    }

    @Test
    public void emptyAccountIsRefused() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingActivity page = host.start(LoginPage.class, null);
        // Nothing was typed, so the page must refuse before starting anything.
        page.findViewById(R.id.cyrorel_login_button_login).performClick();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert must show the prompt asking for the account.
        assertEquals(page.getString(R.string.cyrorel_b_login_input_account),
                ((TextView) alert.findViewById(R.id.cyrorel_alert_dialog_text_message)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void withoutTheWelcomeDialogTheLoginIsReportedAfterThreeSeconds() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // With the welcome dialog off, LoginPage reports the login itself, and PWD_MD5 makes it
        // send the password hashed.
        DataCache.getInstance().isNeedBlackDialog = false;
        DataCache.getInstance().billingLoginCallbackType = BillingLoginCallbackType.PWD_MD5;
        BillingActivity page = host.start(LoginPage.class, null);
        type(page, "player03", "secret3");
        page.findViewById(R.id.cyrorel_login_button_login).performClick();

        // Nothing is reported at 2.9 s, and 200 ms more takes the clock past 3 s, so the report
        // falls after 2.9 s and by 3.1 s.
        LoginHost.idleFor(2900);
        assertNull(host.last("action.login"));
        LoginHost.idleFor(200);
        assertTrue(page.isFinishing());
        // The third field is BillingEncode's MD5 of the password, not the plain text.
        assertArrayEquals(new String[]{"type.common", "player03", BillingEncode.MD5("secret3"), "0"}, host.last("action.login").args);
    }

    @Test
    public void savedAccountsArePickedAndDeletedFromTheList() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        LoginAdapterPageTest.saved(Account.TYPE_COMMON, "older", "pw-older", "1");
        LoginAdapterPageTest.saved(Account.TYPE_COMMON, "newer", "pw-newer", "2");
        BillingActivity page = host.start(LoginPage.class, null);
        EditText account = (EditText) page.findViewById(R.id.cyrorel_login_input_account);
        EditText pwd = (EditText) page.findViewById(R.id.cyrorel_login_input_pwd);
        // The account saved last fills both fields when the page opens.
        assertEquals("newer", account.getText().toString());
        assertEquals("pw-newer", pwd.getText().toString());

        ListView list = openPopup(page, R.id.cyrorel_login_button_popup);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 holds "older", so the list puts the newest account at position 0.
        list.performItemClick(null, 1, 1);
        assertEquals("older", account.getText().toString());
        assertEquals("pw-older", pwd.getText().toString());

        // typing another name drops the picked account's password
        account.setText("someone");
        assertEquals("", pwd.getText().toString());

        // Reopens the popup and deletes row 0, which the final checks show was "newer".
        list = openPopup(page, R.id.cyrorel_login_button_popup);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.cyrorel_login_popup_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and removes the account from storage and from the popup's
        // list, and no account is current afterwards.
        confirm.findViewById(R.id.cyrorel_alert_dialog_button_positive).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, AccountManager.getAccountList().length());
        assertEquals("older", AccountManager.getAccountList().getAll().get(0).getAccount());
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(1, list.getAdapter().getCount());
    }
}
