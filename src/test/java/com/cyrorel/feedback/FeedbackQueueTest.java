/*
 * Checks the queue of failed-payment feedback. A record is put at the head of the list read from
 * FeedbackFile and written back as text. It must reload with its order id and error message and be
 * found by its aid. Removing past the end must leave "[]". External storage is marked as mounted
 * before each test.
 */
package com.cyrorel.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackQueueTest {

    @Before
    public void mountSdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void failedPaymentsQueueInTheFeedbackFile() {
        FeedbackParams failed = new FeedbackParams();
        failed.setAid("42");
        failed.setOrderId("order-1");
        failed.setErrorMsg("card declined");
        // Starts from whatever the file already holds, then prepends the new record.
        FeedbackList queue = new FeedbackList(new FeedbackFile().getFile());
        queue.addFirst(failed);
        new FeedbackFile().setFile(queue.toString());

        FeedbackList loaded = new FeedbackList(new FeedbackFile().getFile());
        assertEquals(1, loaded.length());
        FeedbackParams back = loaded.getAll().get(0);
        assertEquals("order-1", back.getOrderId());
        assertEquals("card declined", back.getErrorMsg());
        // Lookup by aid returns the same object as the list entry, not an equal copy.
        assertSame(back, loaded.getAccount("42"));
        assertNull(loaded.getAccount("43"));

        // The list holds one entry, so the second removeFirst runs on an empty list and must not
        // throw.
        loaded.removeFirst();
        loaded.removeFirst();
        assertEquals("[]", loaded.toString());
    }
}
