/*
 * Checks how AccountManager stores accounts. The saved list lands encrypted in the app's
 * ".Billing" shared preferences under "account", matches what AccountFile holds, and
 * initAccountManager restores it along with the current and random accounts. A second test seeds
 * every store with a value the manager cannot read and expects an empty list and no current
 * account. Each test starts the app through CyrorelTestSupport. Afterwards it removes all accounts
 * before stopping, so saved state does not carry into the next test.
 */
package com.cyrorel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.cyrorel.CyrorelTestSupport;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = CyrorelTestSupport.start();
    }

    @After
    public void tearDown() {
        AccountManager.removeAllAccount();
        CyrorelTestSupport.stop();
    }

    @Test
    public void savedAccountsComeBackEncryptedAfterARestart() {
        // Saves one common account, and setRandomAccount adds the guest. The checks after
        // reloading show that the list then holds two accounts and the guest is current.
        CyrorelTestSupport.useAccount("alice", "secret1", "10000001", Account.TYPE_COMMON);
        Account random = new Account();
        random.setAccount("guest7");
        random.setPwd("123456");
        random.setAid("10000002");
        AccountManager.setRandomAccount(random);

        String stored = activity.getSharedPreferences(activity.getPackageName() + ".Billing", Context.MODE_PRIVATE)
                .getString("account", "");
        assertFalse(stored.isEmpty());
        // The plain password must not appear in the stored text; it only comes back once
        // initAccountManager has loaded and decrypted it.
        assertFalse("account list must be stored encrypted", stored.contains("secret1"));
        // The preference value and the AccountFile copy must be the same ciphertext.
        assertEquals(stored, new AccountFile().getAccount());

        // Reloads from storage as a restart would; the current account comes back as the one set
        // last, the guest.
        AccountManager.initAccountManager(activity);
        assertEquals(2, AccountManager.getAccountList().length());
        assertEquals("guest7", AccountManager.getCurrentAccount().getAccount());
        assertEquals("123456", AccountManager.getRandomAccount().getPwd());
        assertEquals("secret1", AccountManager.getAccountList().getAccount("10000001").getPwd());

        // After clearing, a reload finds no current account but still has both saved accounts, so
        // clearing touches only the current-account slot.
        AccountManager.clearCurrentAccount();
        AccountManager.initAccountManager(activity);
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(2, AccountManager.getAccountList().length());
    }

    @Test
    public void storeWrittenWithAnotherKeyLoadsAsEmpty() {
        activity.getSharedPreferences(activity.getPackageName() + ".Billing", Context.MODE_PRIVATE).edit()
                .putString("account", "bm90IG91ciBjaXBoZXI=").putString("currentAccount", "bm90IG91ciBjaXBoZXI=").commit();
        new AccountFile().setAccount("bm90IG91ciBjaXBoZXI=");

        AccountManager.initAccountManager(activity);
        assertEquals(0, AccountManager.getAccountList().length());
        assertNull(AccountManager.getCurrentAccount());
    }
}
