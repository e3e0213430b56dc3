/*
 * Base for the Robolectric page tests. Before each test it starts the game activity through
 * CyrorelTestSupport, sets gameId to 1001, and installs a BillingCallback that records each result
 * of five account actions as a string in results. Helpers launch whatever activity was started
 * last as a BillingActivity, drive views looked up by resource name, and poll the main looper
 * until answers from server threads arrive. After each test it stops the support, clears the page
 * stack and the accounts, and resets toasts, because that state outlives the test instance.
 */
package com.cyrorel.page.abroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.util.Res;
import com.pelverel.BackgroundWork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Does the host's part for the page tests (CyrorelTestSupport: the game activity as the engine
 * context, what BillingService.initContext sets, the stand-in server), records what the game is
 * called back with, and starts pages as the program starts them.
 */
public abstract class PageTestBase {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /** One callback the game received: "code action arg1,arg2,...". */
    protected final List<String> results = new ArrayList<String>();
    protected Activity game;
    /** The callback the game hands to BillingService; it records into results. */
    protected BillingCallback callback;

    @Before
    public void setUpHost() throws Exception {
        // The returned activity is what startPage launches from and what next(game) reads.
        game = CyrorelTestSupport.start();
        DataCache cache = DataCache.getInstance();
        cache.gameId = "1001";
        callback = recorder();
        // Both importParams and userCenterParams get the same recorder, so results from the login
        // pages and from the user center land in one list.
        cache.importParams.billingCallback = callback;
        cache.userCenterParams = new ImportParams();
        cache.userCenterParams.billingCallback = callback;
    }

    @After
    public void tearDownHost() throws Exception {
        CyrorelTestSupport.stop();
        // A throwaway instance is enough to clear the page stack, which the next test would
        // otherwise inherit.
        new DialogPageActivity().clearAllPageStack();
        AccountManager.removeAllAccount();
        ShadowToast.reset();
    }

    private BillingCallback recorder() {
        BillingCallback callback = new BillingCallback();
        BillingCallbackResult result = new BillingCallbackResult() {
            @Override
            public void onResult(int code, String action, String[] args) {
                // For example, onResult(1, "action.bind.mobile", {"912345678"}) becomes "1
                // action.bind.mobile 912345678"; null args leave a trailing space after the
                // action.
                StringBuilder sb = new StringBuilder().append(code).append(' ').append(action).append(' ');
                if (args != null) {
                    for (int i = 0; i < args.length; i++) {
                        // A comma goes before every arg but the first, so {"a","b"} becomes a,b.
                        sb.append(i == 0 ? "" : ",").append(args[i]);
                    }
                }
                results.add(sb.toString());
            }
        };
        // Only these five actions are registered with the recorder.
        for (String action : new String[]{BillingCallback.ACTION_LOGIN, BillingCallback.ACTION_BIND_ACCOUNT,
                BillingCallback.ACTION_BIND_EMAIL, BillingCallback.ACTION_BIND_MOBILE, BillingCallback.ACTION_MODIFY_PWD}) {
            callback.addAction(action, result);
        }
        return callback;
    }

    /** An own account on the stand-in server, signed in on the device as the login pages leave it. */
    protected String signIn(String name, String pwd, String type) {
        // The account is created on the server first, so its aid can be stored with the device
        // account.
        String aid = CyrorelRoutes.addAccount(name, pwd);
        CyrorelTestSupport.useAccount(name, pwd, aid, type);
        return aid;
    }

    /** BillingActivity.startPage from the game activity, then the page host it started. */
    protected BillingActivity startPage(Class<?> page, Bundle args) {
        BillingActivity.startPage(page, args);
        // startPage launches from the game activity, so the started intent is read from its
        // shadow.
        return next(game);
    }

    /** The page host that the activity started last (forward/backward/startPage), created and resumed. */
    protected static BillingActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Fails with a clear message instead of handing a null intent to Robolectric.
            throw new AssertionError("no activity started");
        }
        return launch(intent);
    }

    protected static BillingActivity launch(Intent intent) {
        // setup() runs create, start and resume, so the page's views exist on return.
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    protected static String pageOf(Intent intent) {
        // A null intent gives null, so callers can compare against an expected class name without
        // a separate check.
        return intent == null ? null : intent.getStringExtra(DialogPageActivity.TAG_CLASS);
    }

    /** Runs the main looper until the condition holds; the stand-in server answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second deadline is in wall time because answers come from real threads; each
        // round drains the main looper so posted results run, checks, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForStart(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so a later next() can still take it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    protected static void waitForToast(final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            // Rethrows with the latest toast text, so a mismatch shows what was actually
            // displayed.
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void waitForRequests(final String path, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses >= so requests that arrived earlier also count.
                return StandInServer.received(path).size() >= count;
            }
        });
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(Res.getViewId(name));
    }

    protected static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idles after the click so that handlers the click posted have run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickRow(Activity activity, String listName, int position) {
        ListView list = (ListView) view(activity, listName);
        // populateItems lays out the adapter rows; without it the list has no children for
        // getChildAt to return.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text of each row of the list. */
    protected static List<String> rows(Activity activity, String listName) {
        ListView list = (ListView) view(activity, listName);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(Res.getViewId("user_center_item_text"));
            TextView text2 = (TextView) list.getChildAt(i).findViewById(Res.getViewId("user_center_item_text2"));
            // Joins both texts with a space and trims, so a row whose second text is empty yields
            // only the first.
            rows.add((text.getText() + " " + text2.getText()).trim());
        }
        return rows;
    }

    protected static String string(String name) {
        return Res.getString(name);
    }

    /** Message of the MyAlertDialog shown last. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it lacks the message view, so a missing alert compares
        // as null instead of throwing.
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
        return message == null ? null : message.getText().toString();
    }

    /** A field of the signed "params" JSON of the last request received under the path. */
    protected static String param(String path, String key) throws Exception {
        List<StandInServer.Request> requests = StandInServer.received(path);
        // Reads the form parameter "params" of the last request as JSON; get throws if nothing was
        // received, and optString returns null for an absent key.
        String params = requests.get(requests.size() - 1).params().get("params");
        return new JSONObject(params).optString(key, null);
    }
}
