/*
 * Tests ResUtil's lookups by name, which go through the context held by MyEngine: the ids of
 * strings, layouts, drawables and views, and the text of strings. One test sets a Robolectric
 * activity as the context and the other clears it. tearDown clears the context after each test so
 * the shared engine does not carry an activity into later tests.
 */
package com.cyrorel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResUtilTest {

    @After
    public void tearDown() {
        MyEngine.getEngine().setContext(null);
    }

    @Test
    public void looksNamesUpThroughTheEngineContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this context, every id lookup returns 0, as the second test shows.
        MyEngine.getEngine().setContext(activity);

        // The string resource holds a local host address.
        assertEquals("http://127.0.0.1:18080", ResUtil.getString("cyrorel_official_host_abroad"));
        // Must match the platform's getIdentifier result for the same name, with type string, in
        // the activity's package.
        assertEquals(activity.getResources().getIdentifier("cyrorel_b_error", "string", activity.getPackageName()),
                ResUtil.getStringId("cyrorel_b_error"));
        assertNotEquals(0, ResUtil.getStringId("cyrorel_b_error"));
        // A missing id is 0, whatever its type; a missing string throws, which callers such as
        // BillingService.initHostParams and HttpApp.getErrorMsg catch to use their fallbacks.
        assertEquals(0, ResUtil.getStringId("cyrorel_no_such_name"));
        assertEquals(0, ResUtil.getLayoutId("cyrorel_no_such_layout"));
        assertEquals(0, ResUtil.getDrawableId("cyrorel_no_such_drawable"));
        assertEquals(0, ResUtil.getViewId("cyrorel_no_such_view"));
        try {
            // No string resource has this name, so the lookup throws NotFoundException instead of
            // returning a value.
            ResUtil.getString("cyrorel_sandbox_host_abroad");
            fail("a missing string must throw");
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void withoutAContextStringsThrowAndIdsAreZero() {
        // With no context, id lookups give 0, while string lookups still throw the same
        // NotFoundException.
        MyEngine.getEngine().setContext(null);
        assertEquals(0, ResUtil.getStringId("cyrorel_b_error"));
        try {
            ResUtil.getString("cyrorel_b_error");
            fail("no context: must throw");
        } catch (Resources.NotFoundException expected) {
        }
    }
}
