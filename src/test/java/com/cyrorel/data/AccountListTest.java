/*
 * Checks that an AccountList written out as text through AccountFile reads back with its order
 * intact, can look accounts up by aid and can have them removed. It also checks that empty or
 * unparsable text gives an empty list. Before each test, external storage is marked as mounted.
 */
package com.cyrorel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    @Before
    public void mountSdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a common-type account with only a name and an aid; the aid is the key that getAccount
     * looks up.
     */
    private static Account account(String name, String aid) {
        Account account = new Account();
        account.setAccount(name);
        account.setAid(aid);
        account.setType(Account.TYPE_COMMON);
        return account;
    }

    @Test
    public void savedAccountsRoundTripThroughTheAccountFile() {
        AccountList list = new AccountList();
        list.add(account("first", "1"));
        // addFirst puts this account ahead of "first", so after loading, index 0 must be "newest".
        list.addFirst(account("newest", "2"));
        new AccountFile().setAccount(list.toString());

        // Reads the text back from a fresh AccountFile, so the result comes from what was written
        // and not from the list still in memory.
        AccountList loaded = new AccountList(new AccountFile().getAccount());
        assertEquals(2, loaded.length());
        assertEquals("newest", loaded.getAll().get(0).getAccount());
        assertEquals("first", loaded.getAccount("1").getAccount());
        assertNull(loaded.getAccount("3"));

        // Empties the loaded list through remove and removeFirst; an emptied list serializes as
        // "[]".
        loaded.remove(account("other name", "2"));
        loaded.removeFirst();
        loaded.removeFirst();
        assertEquals("[]", loaded.toString());
    }

    @Test
    public void emptyOrBrokenFileGivesAnEmptyList() {
        assertEquals(0, new AccountList("").length());
        assertEquals(0, new AccountList("not json").length());
    }
}
