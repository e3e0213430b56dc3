/*
 * Drives LoginAdapterPage through LoginHost and checks where it forwards. With state 1, it opens
 * LoginMainPage when nothing is saved and resumes a saved common account through LoginAutoPage and
 * BlackDialogPage. It falls back to the main screen for a saved VK account under GOOGLE_RUSSIA, or
 * when accounts are flagged for removal. With state 2, BUTTERFLY_GOOGLE opens LoginChangePage
 * while GOOGLE opens LoginMainPage. The microphone test checks that the permission request comes
 * before any forward.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The login router (BillingService.login: state 1, loginChange: state 2) and auto-login of a saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginAdapterPageTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Wraps the state number in the Bundle that the router reads under LoginAdapterPage.STATE;
     * LoginChangePageTest reuses it.
     */
    static Bundle state(int state) {
        Bundle args = new Bundle();
        args.putInt(LoginAdapterPage.STATE, state);
        return args;
    }

    /**
     * Saves an account through AccountManager.setAccount and returns it. The other login tests use
     * it to seed saved accounts, and the one saved last is shown first there.
     */
    static Account saved(String type, String name, String pwd, String aid) {
        Account account = new Account();
        account.setType(type);
        account.setAccount(name);
        account.setPwd(pwd);
        account.setAid(aid);
        AccountManager.setAccount(account);
        return account;
    }

    @Test
    public void loginWithoutSavedAccountOpensTheMainLoginScreen() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // start opens the router, and next launches whichever BillingActivity page it forwarded
        // to.
        BillingActivity main = host.next(host.start(LoginAdapterPage.class, state(1)));
        assertEquals(LoginMainPage.class.getName(), LoginHost.page(main));
    }

    @Test
    public void theMicrophoneIsAskedForFirstWhenTheGameWantsIt() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        // Marks that the game wants the microphone, then denies it in the shadow application so
        // that the router has to ask.
        DataCache.getInstance().isRequestPermission = true;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        BillingActivity router = host.start(LoginAdapterPage.class, state(1));
        // The router must have asked for exactly RECORD_AUDIO before forwarding anywhere.
        ShadowActivity.PermissionsRequest asked = shadowOf(router).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Returns the grant with the router's own request code; after that it forwards to the main
        // login screen.
        router.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginMainPage.class.getName(), LoginHost.page(host.next(router)));
    }

    @Test
    public void savedAccountIsResumedAndReportedToTheGame() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        saved(Account.TYPE_COMMON, "player01", "secret1", "1001");

        // A saved common account sends the router to LoginAutoPage, which in turn opens the
        // welcome dialog page with that account placed in DataCache.
        BillingActivity auto = host.next(host.start(LoginAdapterPage.class, state(1)));
        assertEquals(LoginAutoPage.class.getName(), LoginHost.page(auto));
        BillingActivity black = host.next(auto);
        assertEquals(BlackDialogPage.class.getName(), LoginHost.page(black));
        assertEquals("player01", DataCache.getInstance().blackDialogAccount.account.getAccount());

        // Advances the clock three seconds. By then the login has been reported with type, name,
        // password and "0", and the dialog page is finishing; a newly registered guest gets "1"
        // instead, as LoginMainPageTest shows.
        LoginHost.idleFor(3000);
        LoginHost.Result login = host.last("action.login");
        assertEquals(1, login.code);
        assertArrayEquals(new String[]{"type.common", "player01", "secret1", "0"}, login.args);
        assertTrue(black.isFinishing());
    }

    @Test
    public void savedVkAccountOutsideRussiaOpensTheMainLoginScreen() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.GOOGLE_RUSSIA);
        saved(Account.TYPE_VK, "vk player", null, "1002");
        BillingActivity next = host.next(host.start(LoginAdapterPage.class, state(1)));
        assertEquals(LoginMainPage.class.getName(), LoginHost.page(next));
    }

    @Test
    public void accountsMarkedForRemovalAreRemovedBeforeRouting() throws Exception {
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        saved(Account.TYPE_COMMON, "player01", "secret1", "1001");
        // With the removal flag set, the router deletes the saved accounts and the current one
        // before routing, so there is nothing left to resume.
        DataCache.getInstance().isRemoveAccounts = true;

        BillingActivity next = host.next(host.start(LoginAdapterPage.class, state(1)));
        assertEquals(LoginMainPage.class.getName(), LoginHost.page(next));
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(0, AccountManager.getAccountList().length());
    }

    @Test
    public void loginChangeOpensTheAccountSwitchOnlyForButterflyVersions() throws Exception {
        // The same state 2 request is made under two versions: the BUTTERFLY one shows the switch
        // page.
        LoginHost host = new LoginHost(BillingVersion.BUTTERFLY_GOOGLE);
        assertEquals(LoginChangePage.class.getName(), LoginHost.page(host.next(host.start(LoginAdapterPage.class, state(2)))));

        // The plain GOOGLE version sends the same request to the main login screen instead.
        host = new LoginHost(BillingVersion.GOOGLE);
        assertEquals(LoginMainPage.class.getName(), LoginHost.page(host.next(host.start(LoginAdapterPage.class, state(2)))));
    }
}
