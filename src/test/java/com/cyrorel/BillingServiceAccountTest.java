/*
 * Drives the account entry points of BillingService from a PaymentHost game under Robolectric. It
 * checks their effects: the page of the next started activity, alert and toast text, requests
 * StandInServer recorded, and state kept in AccountManager, DataCache and BillingConfiguration.
 * Each test builds a PaymentHost for one account type and keeps it in host, so tearDown can remove
 * that game's float view before PaymentHost.reset clears shared state for the next test.
 * Server-backed calls finish asynchronously, so tests poll with CyrorelTestSupport.waitFor and
 * then settle briefly before asserting.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.BindAccountPage2;
import com.cyrorel.page.abroad.ModifyPwdPage;
import com.cyrorel.page.abroad.ServicePage;
import com.cyrorel.page.view.FloatView;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.util.Res;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/** The account side of BillingService: user-center entries, the float button's hide rule, registration-source report, login bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceAccountTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Assigned first thing in each test; it stays null only if construction throws, which tearDown
     * guards against.
     */
    private PaymentHost host;

    @After
    public void tearDown() throws Exception {
        // Only a created host has a game whose float view can be destroyed; reset still runs
        // either way.
        if (host != null) {
            BillingService.userCenterFloatViewDestory(host.game);
        }
        PaymentHost.reset();
    }

    /**
     * Depth-first search in child order that returns the first FloatView found anywhere under
     * group, or null when the tree holds none.
     */
    private static FloatView floatView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatView) {
                return (FloatView) child;
            }
            if (child instanceof ViewGroup && floatView((ViewGroup) child) != null) {
                return floatView((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void aFloatButtonThePlayerHidStaysHiddenUntilTheGameForcesIt() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        Bundle extra = new Bundle();
        // Both extras are int arrays: 1 under the visible key and 0 under the browser key.
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE, new int[]{1});
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER, new int[]{0});
        BillingService.userCenterFloatViewShow(host.game, extra, host.callback());
        ViewGroup content = (ViewGroup) host.game.findViewById(android.R.id.content);
        FloatView view = floatView(content);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Saving the hide flag makes the next plain show call reuse the same FloatView (checked
        // with assertSame) but leave it GONE.
        new BillingConfiguration(host.game).setFloatHide(true);
        BillingService.userCenterFloatViewShow(host.game, extra, host.callback());
        assertSame(view, floatView(content));
        assertEquals(View.GONE, view.getVisibility());
        // The overload with false still honours the saved flag; with true the button is shown and
        // the saved flag is cleared, as the last assertion reads back.
        BillingService.userCenterFloatViewShow(host.game, extra, false, host.callback());
        assertEquals(View.GONE, view.getVisibility());
        BillingService.userCenterFloatViewShow(host.game, extra, true, host.callback());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(false, new BillingConfiguration(host.game).getFloatHide());
    }

    @Test
    public void userCenterEntriesOpenTheirPages() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        BillingService.customServiceButton(host.game);
        assertEquals(ServicePage.class.getName(), PaymentHost.page(host.next(host.game)));

        // Changing the password asks the server for the account first; a bound email goes straight on.
        CyrorelRoutes.setEmail(host.aid, "player01@example.com");
        BillingService.modifyPwdButton(host.game, host.callback());
        // Poll until the account query reaches StandInServer; the settle after it gives the answer
        // time to start the page.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !StandInServer.received("/json/passport/information/query.post").isEmpty();
            }
        });
        CyrorelTestSupport.settle(300);
        assertEquals(ModifyPwdPage.class.getName(), PaymentHost.page(host.next(host.game)));

        // Binding an email that is already bound only tells so.
        final int queries = StandInServer.received("/json/passport/information/query.post").size();
        BillingService.bindEmailButton(host.game, host.callback());
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.received("/json/passport/information/query.post").size() > queries;
            }
        });
        CyrorelTestSupport.settle(300);
        assertTrue(PaymentHost.alertMessage().startsWith(Res.getString("bind_email_already")));
        // The already-bound path ends in the alert without starting any activity.
        assertNull(shadowOf(host.game).getNextStartedActivity());

        // Only a guest account is upgraded.
        BillingService.upgradeAccountInfo(host.game, host.callback());
        // The alert text is compared exactly, not through Res.
        assertEquals("account type is not random", PaymentHost.alertMessage());
    }

    @Test
    public void aGuestIsUpgradedButCannotBindAMobile() throws Exception {
        // TYPE_RANDOM is the account type that upgradeAccountInfo accepts, so the bind page opens.
        host = new PaymentHost(Account.TYPE_RANDOM);
        BillingService.upgradeAccountInfo(host.game, host.callback());
        assertEquals(BindAccountPage2.class.getName(), PaymentHost.page(host.next(host.game)));

        BillingService.bindMobileButton(host.game, host.callback());
        // The same type is refused by bindMobileButton with a toast instead of a page.
        assertEquals(Res.getString("bind_mobile_is_random_prompt"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.game).getNextStartedActivity());
    }

    @Test
    public void registrationSourceIsReportedOncePerThirdPartyAccount() throws Exception {
        // A TYPE_GOOGLE account makes the first login form send exactly one register/from request.
        host = new PaymentHost(Account.TYPE_GOOGLE);
        BillingService.sendLoginForm(host.game, null);
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.received("/v2/json/passport/register/from.post").size() == 1;
            }
        });
        // Gives any extra request from the first call time to arrive before the second call.
        CyrorelTestSupport.settle(500);
        BillingService.sendLoginForm(host.game, null);
        // The longer settle lets a duplicate report show up if the second call sent one; the count
        // must stay at one.
        CyrorelTestSupport.settle(1000);
        assertEquals(1, StandInServer.received("/v2/json/passport/register/from.post").size());
        // params holds JSON text; the regex keeps only the digits after "aid": with an optional
        // quote, so a value like {"aid":"123",...} reduces to 123, which must equal host.aid.
        assertEquals(host.aid, StandInServer.received("/v2/json/passport/register/from.post").get(0).params().get("params").replaceAll(".*\"aid\":\"?([0-9]+).*", "$1"));
    }

    @Test
    public void ownAccountsAreNotReportedAsARegistrationSource() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        BillingService.sendLoginForm(host.game, null);
        // No wait is possible for a request that should not come, so a fixed settle stands in
        // before checking none arrived.
        CyrorelTestSupport.settle(1000);
        assertTrue(StandInServer.received("/v2/json/passport/register/from.post").isEmpty());
    }

    @Test
    public void loginBookkeepingKeepsTheAccountTheGameConfirmed() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        Account signedIn = new Account();
        signedIn.setAccount("player02");
        signedIn.setPwd("secret2");
        signedIn.setAid("10000099");
        signedIn.setType(Account.TYPE_COMMON);
        BlackDialogAccount pending = new BlackDialogAccount();
        pending.account = signedIn;
        // loginSuccess takes its account from DataCache.blackDialogAccount, so the pending entry
        // is placed there first.
        DataCache.getInstance().blackDialogAccount = pending;
        // Set beforehand so the reset of the hide flag by loginSuccess can be observed.
        new BillingConfiguration(host.game).setFloatHide(true);

        BillingService.loginSuccess(host.game);
        assertEquals("player02", AccountManager.getCurrentAccount().getAccount());
        assertNull(DataCache.getInstance().blackDialogAccount);
        assertEquals(false, new BillingConfiguration(host.game).getFloatHide());

        // logout clears only the current account; the stored list still has two entries
        // afterwards.
        BillingService.logout(host.game);
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(2, AccountManager.getAccountList().length());

        // Re-arms the pending slot and the current account so loginFail has both to clear.
        DataCache.getInstance().blackDialogAccount = pending;
        AccountManager.setCurrentAccount(signedIn);
        BillingService.loginFail(host.game);
        assertNull(AccountManager.getCurrentAccount());
        assertNull(DataCache.getInstance().blackDialogAccount);
    }
}
