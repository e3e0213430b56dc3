/*
 * Drives SnailAnySDKUser under Robolectric and checks what its entry points (init, login, switch,
 * order, pay, share and submit info) produce: listener callbacks, DataCache fields, AppsFlyerLib
 * log lines and requests recorded by StandInServer. setUp starts and resets the server, grants
 * permissions, binds billing to a local InAppBillingService, builds a plain game Activity, clears
 * accounts and runs callInitFunction. tearDown resets the shared singletons so state does not leak
 * between tests. Pages the SDK opens are followed with next, and replies from background work are
 * awaited by polling settle against wall-clock deadlines.
 */
package com.tortetro.joinutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.android.vending.billing.InAppBillingService;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.util.Res;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.pelverel.BackgroundWork;
import com.tortetro.anysdk.handler.NxPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The channel join layer as the game's platform handler calls it, through SnailAnySDKUser, on the
 * channel the manifest names (android_jinlliu), against the stand-in billing server.
 */
@RunWith(RobolectricTestRunner.class)
public class SnailAnySDKUserTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Each listener callback appends one line here, in arrival order. Tests assert on the last
     * entry, or on the first when nothing earlier should have arrived.
     */
    private final List<String> calls = new ArrayList<String>();
    private Activity game;

    /**
     * Login keeps its arguments joined by single spaces. An empty username therefore yields two
     * adjacent spaces: account player01, session secret1, username "" and needFill 0 give "login
     * player01 secret1  0". The bind-mobile, bind-email and bind-account-failure callbacks record
     * nothing.
     */
    private final SnailAnySDKListener listener = new SnailAnySDKListener() {
        public void onLoginSuccess(String account, String session, String username, int needFill) {
            calls.add("login " + account + " " + session + " " + username + " " + needFill);
        }

        public void onLoginFail(String msg) {
            calls.add("loginFail");
        }

        public void onLoginCancel(String msg) {
            calls.add("loginCancel");
        }

        public void onLogoutSuccess(String msg) {
            calls.add("logout");
        }

        public void onLogoutFail(String msg) {
            calls.add("logoutFail");
        }

        public void onSwitchAccountSuccess(String msg) {
            calls.add("switch");
        }

        public void onSwitchAccountFail(String msg) {
            calls.add("switchFail");
        }

        public void onPaymentCreateOrderNo(String orderNo, String msg) {
            calls.add("order " + orderNo + " " + msg);
        }

        public void onPaySuccess(String msg) {
            calls.add("paySuccess");
        }

        public void OnFacebookShareResult(int result) {
            calls.add("share " + result);
        }

        public void onPayFail(String msg) {
            calls.add("payFail");
        }

        public void onPayCancel(String msg) {
            calls.add("payCancel");
        }

        public void onBindMobileSuccess(String msg) {
        }

        public void onBindMobileFail(String msg) {
        }

        public void onBindEmailSuccess(String msg) {
        }

        public void onBindEmailFail(String msg) {
        }

        public void onBindAccountSuccess(String account, String session, String username, int needFill) {
            calls.add("bind " + account);
        }

        public void onBindAccountFail(String msg) {
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Server and route state are shared across tests, so they are cleared before each one.
        StandInServer.clearReceived();
        CyrorelRoutes.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before callInitFunction below, so the permissions are already held when init
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // Android routes the Play billing binding to the Play Store's service, here its stand-in.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so a live activity is
        // handed to MyEngine and to init.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game activity hands itself to the SDK's engine (GL2JNIActivity.onCreate).
        MyEngine.getEngine().setContext(game);
        AccountManager.initAccountManager(app);
        // Each test starts with no saved accounts; tests that need one call saveAccount.
        AccountManager.removeAllAccount();
        SnailAnySDKUser.getInstance().callInitFunction(game, listener);
        // Runs what init posted to the main looper, so the welcome dialog and init results exist
        // before the test body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.removeAllAccount();
        // DataCache keeps a static instance field; nulling it by reflection stops this test's
        // cached values from being reached through that field by the next test.
        Field instance = DataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The page stack and MyEngine's context and SDK activity class are shared state that would
        // otherwise outlive this test.
        new DialogPageActivity().clearAllPageStack();
        MyEngine.getEngine().setContext(null);
        MyEngine.getEngine().setSDKActivityClass(null);
    }

    private static void idleFor(long millis) {
        // Advances the paused main-looper clock without real waiting, running posts that fall due
        // within millis, such as the timed page in the login test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background requests to the stand-in server finish and their results land. */
    private static void settle(long millis) throws Exception {
        // Real time is used here because idling the looper alone does not wait for work on other
        // threads. For example, settle(300) runs about 30 rounds of idle plus a 10 ms sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static BillingActivity next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            // Consumes started intents from `from`, skipping any whose component is not
            // BillingActivity. The assertion fails once the queue is empty.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !BillingActivity.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("no page was started", intent);
        // The page is built from the very intent that started it, so its extras, such as "class",
        // can be read.
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Account saveAccount() {
        // Registers player01/secret1 on the server routes, which return the aid. The local account
        // then uses that aid, so the server record and the saved account match.
        String aid = CyrorelRoutes.addAccount("player01", "secret1");
        Account account = new Account();
        account.setType(Account.TYPE_COMMON);
        account.setAccount("player01");
        account.setPwd("secret1");
        account.setAid(aid);
        AccountManager.setAccount(account);
        return account;
    }

    @Test
    public void initConfiguresBillingFromTheManifestAndStartsCollecting() {
        DataCache cache = DataCache.getInstance();
        // These values come from init reading the app's configuration, so a change to them shows
        // up here first.
        assertEquals(BillingVersion.BUTTERFLY_MORE_PAYMENT, cache.billingVersion);
        assertEquals("1001", cache.gameId);
        assertEquals(Locale.TRADITIONAL_CHINESE, cache.locale);
        assertEquals(false, cache.isSandbox);

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        // The id is looked up by name at run time, so the check finds the view whatever numeric id
        // the resource gets.
        assertNotNull(welcome.findViewById(game.getResources().getIdentifier("backImage", "id", game.getPackageName())));
        assertTrue(FacebookSdk.isInitialized());
        // Index 0 requires tracking to start before any other AppsFlyerLib line is logged.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").get(0).msg.startsWith("startTracking"));
    }

    @Test
    public void loginWithTheSavedAccountReachesTheGame() throws Exception {
        saveAccount();
        SnailAnySDKUser.getInstance().callLoginFunction(game);
        // Login opens three BillingActivity pages in a chain, each started from the one before.
        BillingActivity adapter = next(game);
        BillingActivity auto = next(adapter);
        BillingActivity black = next(auto);
        // idleFor(3000) lets the last page's delayed work run; settle(300) then lets the server's
        // login reply reach the listener.
        idleFor(3000);
        settle(300);

        assertEquals("login player01 secret1  0", calls.get(calls.size() - 1));
        // The platform handler stores the account with a "snail|" prefix.
        assertEquals("snail|player01", NxPlatform.getInstance().getAccount());
        assertTrue(black.isFinishing());
    }

    @Test
    public void switchAccountOpensTheAccountSwitch() {
        SnailAnySDKUser.getInstance().callSwitchAccountFunction(game);
        // Switching opens two pages; the second names its page class in the "class" extra.
        BillingActivity page = next(next(game));
        assertEquals("com.cyrorel.login.LoginChangePage", page.getIntent().getStringExtra("class"));
    }

    @Test
    public void anOrderIsCreatedForThePaymentTypeThePlayerPicks() throws Exception {
        saveAccount();
        SnailAnySDKUser.getInstance().callCreateOrderNoFunction(game, "iosmd03", "Gems", "14.99", "ext");
        BillingActivity select = next(game);
        final GridView grid = (GridView) select.findViewById(Res.getViewId("payment_state_grid_view"));
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the payment types to load into the grid; performItemClick needs an
        // adapter.
        while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
            settle(20);
        }
        // Position 1, id 1: the second payment type in the grid.
        grid.performItemClick(grid, 1, 1);
        end = System.currentTimeMillis() + 10000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            settle(20);
        }
        // MyCard was picked: its order is created, and the game gets the order number.
        assertTrue(calls.get(0), calls.get(0).matches("order \\S+ MyCard"));
        // Exactly one card-create request proves the click created a single order.
        assertEquals(1, StandInServer.received("/json/payment/points/order/card/create.post").size());
    }

    @Test
    public void aPaidOrderIsReportedToTheGameAndCollected() throws Exception {
        saveAccount();
        final List<String> order = new ArrayList<String>();
        // Creates the order directly through BillingService; info[0] of the create-order result is
        // taken as the order number passed to callPayFunction.
        com.cyrorel.BillingCallback callback = new com.cyrorel.BillingCallback();
        callback.addAction("action.create.order", new com.cyrorel.BillingCallbackResult() {
            public void onResult(int result, String action, String[] info) {
                order.add(info[0]);
            }
        });
        com.cyrorel.BillingService.createOrderAbroad(game, "210", "ppmd03", "14.99", "Gems", "TWD", "150", null, callback);
        long end = System.currentTimeMillis() + 10000;
        while (order.isEmpty() && System.currentTimeMillis() < end) {
            settle(20);
        }
        // Clearing the log here keeps the later purchase check to events logged after the order
        // was created.
        ShadowLog.clear();

        SnailAnySDKUser.getInstance().callPayFunction(game, order.get(0), "iosmd03", 1, 14.99f, "Gems", "r1", "Role",
                "1", "1", "Server", "0", "ext", "");
        BillingActivity pay = next(game);
        ShadowActivity.IntentForResult request = null;
        end = System.currentTimeMillis() + 10000;
        // Polls until the pay page starts an activity for a result.
        while (request == null && System.currentTimeMillis() < end) {
            settle(20);
            request = shadowOf(pay).getNextStartedActivityForResult();
        }
        // Pepay reports the payment done (test code sets the wallet to paid).
        shadowOf(pay).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("paySuccess", calls.get(calls.size() - 1));
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            events.add(item.msg);
        }
        // The expected revenue is the 14.99 passed to callPayFunction, with currency USD.
        assertTrue(events.toString(), events.contains("trackEvent af_purchase {af_revenue=14.99} currency=USD"));
    }

    @Test
    public void facebookShareOfTheStandInUserIsReportedToTheGame() {
        SnailAnySDKUser.getInstance().callFacebookShareFunctionFunction(game, "https://example.org/event", "",
                "Event", "Come and play");
        // Share starts FacebookActivity for a result from the game activity.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), request.intent.getComponent().getClassName());
        // The result is handed to the wrapper by hand, with the request code of the start, just as
        // the game activity would pass it on.
        Activity screen = Robolectric.buildActivity(FacebookActivity.class, request.intent).setup().get();
        // The game activity hands its results on through the activity wrapper (GL2JNIActivity.onActivityResult).
        SnailAnySDKActivityWrapper.getInstance().callOnActivityResultFunction(game, request.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("share 0", calls.get(calls.size() - 1));
    }

    @Test
    public void submittedLoginInfoIsCollectedAndShowsTheFloatButton() {
        saveAccount();
        ShadowLog.clear();
        // In the order NxPlatForm.onLogin hands them on: level, name, id, vip level, server id twice,
        // account id, extra.
        SnailAnySDKUser.getInstance().callSubmitLoginInfoFunction(game, 12, "Role", "r1", 3, "s1", "s1", "acc1", "");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            // Log lines take the form "trackEvent name ...", so element 1 of the split is the
            // event name.
            events.add(item.msg.split(" ")[1]);
        }
        assertTrue(events.toString(), events.contains("af_complete_registration") && events.contains("af_login")
                && events.contains("VIP"));
        // The server id given to submit info is kept in DataCache.
        assertEquals("s1", DataCache.getInstance().serverId);
    }
}
