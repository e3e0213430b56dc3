package com.snail.mobilesdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.snail.SnailApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's settings in the default shared preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class ShareUtilTest {

    @Test
    public void bothFormsShareOneFileAndEachTypeRoundTrips() {
        Context context = RuntimeEnvironment.getApplication();
        ShareUtil.save("alarm_id_in_share", "12,34,");
        ShareUtil.save(context, "download_id", 77L);
        ShareUtil.save("count", 3);
        ShareUtil.save(context, "ratio", 0.5f);
        ShareUtil.save("flag", true);

        assertEquals("12,34,", ShareUtil.read(context, "alarm_id_in_share", ""));
        assertEquals(77L, ShareUtil.read("download_id", -1L));
        assertEquals(3, ShareUtil.read(context, "count", 0));
        assertEquals(0.5f, ShareUtil.read("ratio", 0f), 0f);
        assertTrue(ShareUtil.read(context, "flag", false));
        assertEquals("none", ShareUtil.read("absent", "none"));

        // no context: nothing written, the default read
        ShareUtil.save(null, "count", 9);
        assertEquals(42, ShareUtil.read(null, "count", 42));
        assertEquals(3, ShareUtil.read("count", 0));

        ShareUtil.clear(context, "count");
        assertFalse(ShareUtil.contains("count"));
        assertTrue(ShareUtil.contains(context, "flag"));
        ShareUtil.clearAll();
        assertFalse(ShareUtil.contains(context, "flag"));
        assertFalse(ShareUtil.contains("alarm_id_in_share"));
    }
}
