package com.cyrorel;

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
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.util.Res;
import com.gashpoint.gpclientsdk.SdkActivity;
import com.twm.pt.gamecashflow.TWMGameCash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Does the host's and the game's part for the BillingService tests: the game activity that calls
 * the SDK with the settings NxPlatform sets, a signed-in player known to the stand-in server, the
 * permissions a user grants, Android's routing of the Play billing binding to its stand-in,
 * launching the activities the SDK starts and handing their results back. Resets the singletons
 * the tests change.
 */
final class PaymentHost {
    /** One callback the game received. */
    static final class Result {
        final int code;
        final String action;
        final String[] args;

        Result(int code, String action, String[] args) {
            this.code = code;
            this.action = action;
            this.args = args;
        }
    }

    static final String[] ACTIONS = {"action.select.payment", "action.create.order", "action.payment"};

    final List<Result> results = new ArrayList<Result>();
    final Activity game;
    final String aid;

    PaymentHost(String accountType) throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        CyrorelRoutes.reset();
        reset();

        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android routes the Play billing binding to the Play Store's service.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(billing));

        game = Robolectric.buildActivity(Activity.class).setup().get();
        // What NxPlatform.platformInit sets for the channel android_jinlliu.
        BillingService.setVersion(BillingVersion.BUTTERFLY_MORE_PAYMENT);
        BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);
        BillingService.setGameId("1001");
        BillingService.setScreenOrientation(0);
        BillingService.setSandBox(false);
        BillingService.setServerId("1");

        // The game activity sets itself as the engine's context (GL2JNIActivity.onCreate).
        MyEngine.getEngine().setContext(game);
        AccountManager.initAccountManager(game);
        aid = CyrorelRoutes.addAccount("player01", "secret1");
        Account account = new Account();
        account.setAccount("player01");
        account.setPwd("secret1");
        account.setAid(aid);
        account.setType(accountType);
        AccountManager.setAccount(account);
    }

    /**
     * Clears DataCache, the page stack, the engine context and the saved accounts (the requests
     * still under way are ended by the test's BackgroundWork rule).
     */
    static void reset() throws Exception {
        if (MyEngine.getEngine().getContext() != null) {
            AccountManager.removeAllAccount();
        }
        CyrorelTestSupport.resetDataCache();
        new DialogPageActivity().clearAllPageStack();
        InAppBillingService.clear();
        SdkActivity.paid = false;
        TWMGameCash.paid = false;
        MyEngine.getEngine().setContext(null);
        MyEngine.getEngine().setSDKActivityClass(null);
    }

    BillingCallback callback() {
        BillingCallback callback = new BillingCallback();
        BillingCallbackResult recorder = new BillingCallbackResult() {
            @Override
            public void onResult(int result, String action, String[] message) {
                results.add(new Result(result, action, message));
            }
        };
        for (String action : ACTIONS) {
            callback.addAction(action, recorder);
        }
        return callback;
    }

    Result last(String action) {
        Result found = null;
        for (Result result : results) {
            if (result.action.equals(action)) {
                found = result;
            }
        }
        return found;
    }

    /** Creates an order as the game does and returns its number. */
    String createOrder(String platformId, String price) throws Exception {
        final int before = results.size();
        BillingService.createOrderAbroad(game, platformId, "gem_pack", price, "Gems", "TWD", "150", null, callback());
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() > before;
            }
        });
        Result order = last("action.create.order");
        assertNotNull(order);
        assertEquals("order for " + platformId, 1, order.code);
        return order.args[0];
    }

    /** The BillingActivity the game activity (or a page's activity) started, launched. */
    BillingActivity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page was started", intent);
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static String page(Activity activity) {
        return activity.getIntent().getStringExtra("class");
    }

    /**
     * Runs the payment screen the page opened for a result (a payment SDK's activity) and hands
     * its result back. Returns false when the page opened none.
     */
    static boolean runScreenForResult(Activity from) throws Exception {
        // Robolectric lists plain startActivity calls here too, with request code -1: skip them.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(from).getNextStartedActivityForResult();
        } while (request != null && request.requestCode < 0);
        if (request == null || request.intent.getComponent() == null) {
            return false;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
        assertTrue(screenClass.getName() + " did not finish", screen.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return true;
    }

    /** The message of the alert MyAlertDialog.show put up last. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no alert", dialog);
        TextView message = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
        return message.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
