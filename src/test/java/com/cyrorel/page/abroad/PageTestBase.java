package com.cyrorel.page.abroad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Does the host's part for the page tests: a game activity as the engine context, the settings
 * BillingService.initContext makes (SDK activity class, hosts from the string settings), a signed-in
 * account, and the stand-in server. Pages are then started as the program starts them.
 */
public abstract class PageTestBase {

    protected Activity game;

    @Before
    public void setUpHost() throws Exception {
        StandInServer.start();
        StandInServer.clearReceived();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MyEngine.getEngine().setContext(game);
        MyEngine.getEngine().setSDKActivityClass(BillingActivity.class);

        DataCache cache = DataCache.getInstance();
        cache.gameId = "1001";
        cache.billingVersion = BillingVersion.BUTTERFLY_MORE_PAYMENT;
        cache.billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
        HostParams hostParams = new HostParams();
        hostParams.hostAbroad = ResUtil.getString("cyrorel_official_host_abroad");
        hostParams.hostAbroadWeb = ResUtil.getString("cyrorel_official_host_abroad_web");
        hostParams.hostCashierAbroadWeb = ResUtil.getString("cyrorel_official_host_cashier_abroad_web");
        hostParams.hostAbroadApollo = ResUtil.getString("cyrorel_official_host_abroad_apollo");
        cache.hostParams = hostParams;
        LoginHttpApp.sessionId = null;
        AccountManager.initAccountManager(game);
    }

    @After
    public void resetSingletons() throws Exception {
        DataCache cache = DataCache.getInstance();
        cache.gameId = null;
        cache.billingVersion = BillingVersion.DEFAULT;
        cache.hostParams = null;
        cache.importParams = null;
        cache.userCenterParams = null;
        cache.blackDialogAccount = null;
        cache.isNeedBlackDialog = true;
        cache.isShowBindMobile = false;
        cache.isShowBindAccount = false;
        LoginHttpApp.sessionId = null;
        AccountManager.removeAllAccount();
        Field stack = DialogPageActivity.class.getDeclaredField("stack");
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
        MyEngine.getEngine().setContext(null);
    }

    /** Signs in an account the way the login pages leave it: saved and current. */
    protected Account signIn(String name, String pwd, String aid, String type) {
        Account account = new Account();
        account.setAccount(name);
        account.setPwd(pwd);
        account.setAid(aid);
        account.setType(type);
        AccountManager.setAccount(account);
        return account;
    }

    /** BillingActivity.startPage from the game activity, then the started page host. */
    protected BillingActivity startPage(Class<?> page, Bundle args) {
        BillingActivity.startPage(page, args);
        return next(game);
    }

    /** The page host the given activity started last (forward/backward), created and resumed. */
    protected BillingActivity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        ActivityController<BillingActivity> controller = Robolectric.buildActivity(BillingActivity.class, intent);
        return controller.setup().get();
    }

    protected static String pageOf(Intent intent) {
        return intent.getStringExtra(DialogPageActivity.TAG_CLASS);
    }

    /** Runs the main looper until the condition holds; the stand-in server answers on its own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected static void waitForRequests(final String prefix, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandInServer.received(prefix).size() >= count;
            }
        });
    }

    protected static void waitForToast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    protected static void waitForStart(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
    }

    protected static View view(Activity activity, String name) {
        return activity.findViewById(Res.getViewId(name));
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Message of the MyAlertDialog shown last. */
    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
        return message.getText().toString();
    }

    /** A field of the signed "params" JSON of the last request received under the prefix. */
    protected static String param(String prefix, String key) throws Exception {
        List<StandInServer.Request> requests = StandInServer.received(prefix);
        String params = requests.get(requests.size() - 1).params().get("params");
        return new JSONObject(params).optString(key, null);
    }
}
