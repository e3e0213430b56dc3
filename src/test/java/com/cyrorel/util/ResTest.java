/*
 * Checks how Res builds resource names from the billing version and game id held in DataCache,
 * comparing its results with direct ResUtil lookups. setUp gives MyEngine a Robolectric activity
 * as its context and sets game 100. tearDown restores a null context, a null game id and the
 * default billing version, so these shared singletons do not leak into other tests.
 */
package com.cyrorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResTest {

    @Before
    public void setUp() {
        // ResUtil resolves names through the engine's context, so a context must be set before any
        // lookup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(activity);
        DataCache.getInstance().gameId = "100";
    }

    @After
    public void tearDown() {
        MyEngine.getEngine().setContext(null);
        DataCache.getInstance().gameId = null;
        DataCache.getInstance().billingVersion = BillingVersion.DEFAULT;
    }

    @Test
    public void butterflyVersionsReadTheBPrefixedStrings() {
        for (BillingVersion version : new BillingVersion[]{BillingVersion.BUTTERFLY_GOOGLE,
                BillingVersion.BUTTERFLY_GOOGLE_JAPAN, BillingVersion.BUTTERFLY_MORE_PAYMENT}) {
            DataCache.getInstance().billingVersion = version;
            // Every butterfly version uses the same b-prefixed names.
            assertEquals("cyrorel_b_", Res.getPrefix());
            assertEquals(ResUtil.getStringId("cyrorel_b_login_fail"), Res.getStringId("login_fail"));
        }
        // A non-butterfly version drops the b part of the prefix.
        DataCache.getInstance().billingVersion = BillingVersion.GOOGLE;
        assertEquals("cyrorel_", Res.getPrefix());
        assertEquals(ResUtil.getStringId("cyrorel_login_fail"), Res.getStringId("login_fail"));
        // Resolves to the text stored under cyrorel_login_fail.
        assertEquals("Login failed", Res.getString("login_fail"));
    }

    @Test
    public void game109ReadsItsOwnStrings() {
        // A butterfly version gives the b prefix that both lookups below start from.
        DataCache.getInstance().billingVersion = BillingVersion.BUTTERFLY_GOOGLE;
        DataCache.getInstance().gameId = "109";
        try {
            // looked up as cyrorel_b_109_login_fail, which this build does not have
            Res.getString("login_fail");
            fail("game 109 must not fall back to the shared string");
        } catch (RuntimeException expected) {
        }
        // ids are looked up without the game part
        assertEquals(ResUtil.getStringId("cyrorel_b_error"), Res.getStringId("error"));
    }
}
