/*
 * Checks the page history kept by BillingActivity. startPage opens a page from the engine's
 * context activity. forward finishes the current activity and starts a new one for the next page
 * class. backward starts the previous page again with its original args bundle. tearDown resets
 * the engine's context and SDK activity class, which every test shares.
 */
package com.cyrorel.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrorel.BillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page host: BillingActivity.startPage shows a page by class name; forward and backward move
 * through the shared history, each step in a new activity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPageActivityTest {

    /**
     * A minimal page: a blank View is enough for the host to build and show it.
     */
    public static class FirstPage extends DialogPage {
        @Override
        public View onCreateView() {
            return new View(getContext());
        }
    }

    /**
     * A subclass, so that the history holds two different class names.
     */
    public static class SecondPage extends FirstPage {
    }

    @After
    public void tearDown() {
        MyEngine.getEngine().setContext(null);
        MyEngine.getEngine().setSDKActivityClass(null);
    }

    private static BillingActivity launch(Intent intent) {
        // setup() runs create, start and resume, so the page is built before the test inspects it.
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    @Test
    public void forwardKeepsTheHistoryThatBackwardReturnsTo() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // startPage launches from the engine context, so the game activity is set first; the
        // started intent is then read from its shadow.
        MyEngine.getEngine().setContext(game);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);
        Bundle args = new Bundle();
        args.putString("title", "first");

        BillingActivity.startPage(FirstPage.class, args);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
        BillingActivity first = launch(started);

        first.forward(SecondPage.class);
        assertTrue(first.isFinishing());
        Intent toSecond = shadowOf(first).getNextStartedActivity();
        // The next page's class travels as the "class" extra.
        assertEquals(SecondPage.class.getName(), toSecond.getStringExtra("class"));
        BillingActivity second = launch(toSecond);

        second.backward();
        Intent back = shadowOf(second).getNextStartedActivity();
        assertEquals(FirstPage.class.getName(), back.getStringExtra("class"));
        // backward restores the args bundle given to startPage, so the history keeps the args with
        // each class.
        assertEquals("first", back.getBundleExtra("args").getString("title"));

        // a plain finish ends the flow: nothing is left to go back to
        BillingActivity again = launch(back);
        again.forward(SecondPage.class);
        BillingActivity last = launch(shadowOf(again).getNextStartedActivity());
        last.finish();
        BillingActivity fresh = launch(new Intent().putExtra("class", FirstPage.class.getName()));
        fresh.backward();
        // getNextStartedActivity returns null, so backward started nothing.
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void aPageThatCannotBeBuiltClosesTheActivity() {
        // An unknown class name cannot be instantiated, so the host finishes instead of showing an
        // empty page.
        BillingActivity activity = launch(new Intent().putExtra("class", "com.cyrorel.NoSuchPage"));
        assertTrue(activity.isFinishing());
    }
}
