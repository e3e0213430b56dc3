/*
 * Exercises LoginChangePage. Reached through the router with state 2, it shows the most recently
 * saved account and lets the user pick another one from a popup list. Logging in with the pick
 * makes it current and hands it to the welcome dialog page. Opened directly with no saved
 * accounts, its login button starts nothing and its other-account button opens LoginMainPage.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.aicombo.klzd.R;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.pelverel.BackgroundWork;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switching to another saved account (BillingService.loginChange on the BUTTERFLY versions). */
@RunWith(RobolectricTestRunner.class)
public class LoginChangePageTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    @Test
    public void anotherSavedAccountIsChosenAndLoggedIn() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        LoginAdapterPageTest.saved(Account.TYPE_COMMON, "older", "pw-older", "1");
        LoginAdapterPageTest.saved(Account.TYPE_COMMON, "newer", "pw-newer", "2");
        // Two accounts are saved in order, so the page opens showing "newer".
        BillingActivity page = host.next(host.start(LoginAdapterPage.class, LoginAdapterPageTest.state(2)));
        TextView shown = (TextView) page.findViewById(R.id.cyrorel_login_change_text_account);
        assertEquals("newer", shown.getText().toString());

        // The popup list is opened with LoginPageTest's helper, because both pages use the same
        // list view id.
        ListView list = LoginPageTest.openPopup(page, R.id.cyrorel_login_change_button_popup);
        // Picks position 1 of the popup, the older account, and the shown name changes before
        // login.
        list.performItemClick(null, 1, 1);
        assertEquals("older", shown.getText().toString());
        // Logging in with the pick must make it the current account and open BlackDialogPage with
        // it.
        page.findViewById(R.id.cyrorel_login_change_button).performClick();

        BillingActivity black = host.next(page);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        assertEquals("older", AccountManager.getCurrentAccount().getAccount());
        assertEquals("older", DataCache.getInstance().blackDialogAccount.account.getAccount());
    }

    @Test
    public void otherAccountOpensTheMainLoginScreen() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // Started straight on the page with no arguments; LoginHost has already removed all
        // accounts, so nothing is chosen.
        BillingActivity page = host.start(LoginChangePage.class, null);
        page.findViewById(R.id.cyrorel_login_change_button).performClick();
        // nothing is chosen, so nothing happens
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.cyrorel_login_change_button_other).performClick();
        assertEquals(LoginMainPage.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("class"));
    }
}
