/*
 * Shows the float button on the game activity and drives it with synthetic touches. show first
 * saves a start place in BillingConfiguration and passes per-slot visibility and open-in-browser
 * flags, then idles the main looper so the view is added. The helpers find the FloatView among the
 * content view's children and walk its fixed layout: child 0 is a row whose child 0 takes touches
 * and whose child 1 is the menu, and each menu entry holds its title text at child 1. tearDown
 * destroys the button, stops the activity and clears the page stack, so no view or page carries
 * into the next test.
 */
package com.cyrorel.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrorel.BillingService;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.BillingConfiguration;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The user-center float button as the game shows it (NxPlatform: place it, then
 * BillingService.userCenterFloatViewShow), its menu, drag, dismiss and destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = CyrorelTestSupport.start();
        DataCache.getInstance().gameId = "1001";
    }

    @After
    public void tearDown() {
        // Removes the button from the game before the activity is stopped.
        BillingService.userCenterFloatViewDestory(game);
        CyrorelTestSupport.stop();
        new DialogPageActivity().clearAllPageStack();
    }

    private void show(int[] visible, int[] inBrowser) {
        Bundle extra = new Bundle();
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_BUTTON_VISIBLE, visible);
        extra.putIntArray(BillingService.EXTRA_KEY_IS_FLOAT_URL_IN_BROWSER, inBrowser);
        // The place is saved before showing, and the shown button takes it: x 0 and y half the
        // display height.
        new BillingConfiguration(game).setFloatPlace(0, game.getResources().getDisplayMetrics().heightPixels / 2);
        BillingService.userCenterFloatViewShow(game, extra, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first FloatView child of the content view, or null once the button has been
     * destroyed.
     */
    private FloatView floatView() {
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatView) {
                return (FloatView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static ViewGroup row(FloatView view) {
        return (ViewGroup) view.getChildAt(0);
    }

    private static ViewGroup menu(FloatView view) {
        return (ViewGroup) row(view).getChildAt(1);
    }

    private static List<String> titles(FloatView view) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu(view).getChildCount(); i++) {
            titles.add(((TextView) ((ViewGroup) menu(view).getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return titles;
    }

    /**
     * Each event comes from obtain with equal down and event times. It is sent to the row's first
     * child rather than to the FloatView, and recycled after dispatch.
     */
    private static void touch(FloatView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        row(view).getChildAt(0).dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down and an up at the same point with no move counts as a tap, which toggles the menu.
     */
    private static void tap(FloatView view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
    }

    /**
     * Opens the menu, clicks one entry, then idles so any started activity or posted work
     * completes.
     */
    private void choose(FloatView view, int entry) {
        tap(view);
        menu(view).getChildAt(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showOpensTheMenuOfTheVisibleSlotsAndEachEntryItsTarget() {
        // The visibility flags pick the slots: with 1,1,1,0,1 the fourth slot is dropped, leaving
        // four titles. The browser flags make the website open in a browser, while news opens in
        // WebViewPage.
        show(new int[]{1, 1, 1, 0, 1}, new int[]{1, 1, 0});
        FloatView view = floatView();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(0f, view.getX(), 0);
        assertEquals(game.getResources().getDisplayMetrics().heightPixels / 2f, view.getY(), 0);
        assertEquals("[User center, Website, Forum, News]", titles(view).toString());
        // The menu starts hidden; a tap shows it and choosing an entry hides it again.
        assertEquals(View.GONE, menu(view).getVisibility());

        tap(view);
        assertEquals(View.VISIBLE, menu(view).getVisibility());
        menu(view).getChildAt(0).performClick();
        assertEquals(View.GONE, menu(view).getVisibility());
        Intent userCenter = shadowOf(game).getNextStartedActivity();
        // The user center is started as a page whose class name travels in the class extra.
        assertEquals(UserCenterPage.class.getName(), userCenter.getStringExtra("class"));

        choose(view, 1);
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/float/site.html", browser.getDataString());

        choose(view, 3);
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewPage.class.getName(), web.getStringExtra("class"));
        Bundle args = web.getBundleExtra("args");
        // An in-app link starts WebViewPage with its title and url in the args bundle.
        assertEquals("News http://127.0.0.1:18080/float/news.html", args.getString("title") + " " + args.getString("url"));
    }

    @Test
    public void dragMovesTheButtonKeepsItsPlaceAndDismissHidesIt() {
        // Only the user-center slot is visible, and no browser flags are given.
        show(new int[]{1}, new int[]{});
        FloatView view = floatView();
        float y = view.getY();

        // A down at 10,10 and a move to 70,40 shift the button by 60,30 from its start at x 0. A
        // drag is not a tap, so the menu stays hidden, and the new place is saved to
        // BillingConfiguration as whole pixels.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 70, 40);
        touch(view, MotionEvent.ACTION_UP, 70, 40);
        assertEquals(60f, view.getX(), 0);
        assertEquals(y + 30, view.getY(), 0);
        assertEquals(View.GONE, menu(view).getVisibility());
        BillingConfiguration configuration = new BillingConfiguration(game);
        assertEquals(60, configuration.getFloatX());
        assertEquals((int) y + 30, configuration.getFloatY());

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // From x 60 a move by -510 would give -450, off the left edge, so x is held at 0.
        touch(view, MotionEvent.ACTION_MOVE, -500, 10);
        touch(view, MotionEvent.ACTION_UP, -500, 10);
        assertEquals(0f, view.getX(), 0);

        // The tap opens the menu, so dismiss can be seen hiding both the button and its menu.
        tap(view);
        BillingService.userCenterFloatViewDismiss(game);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, menu(view).getVisibility());

        // Showing again with an empty bundle reuses the same view and makes it visible; destroy
        // then removes it from the content view.
        BillingService.userCenterFloatViewShow(game, new Bundle(), null);
        assertEquals(view, floatView());
        assertEquals(View.VISIBLE, view.getVisibility());

        BillingService.userCenterFloatViewDestory(game);
        assertNull(floatView());
    }
}
