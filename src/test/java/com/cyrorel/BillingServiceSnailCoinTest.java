package com.cyrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.login.LoginPage;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PaymentResultPage;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.Res;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Paying an order with Snail coins (the SDK's GOOGLE version, channel 300) through BillingService,
 * after the player logged in through the SDK's own account form.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceSnailCoinTest {
    /**
     * Ends the requests still under way after each test; PaymentHost.reset leaves those to this
     * rule.
     */
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Rebuilt in setUp, so callbacks recorded in one test never show up in the next.
     */
    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        // Must come after the host is built, because the constructor sets BUTTERFLY_MORE_PAYMENT
        // and this replaces it.
        BillingService.setVersion(BillingVersion.GOOGLE);
        CyrorelRoutes.setEmail(host.aid, "player01@example.com");
    }

    @After
    public void tearDown() throws Exception {
        // The login flow leaves a session id in this static field; clearing it keeps one test's
        // session out of the next.
        LoginHttpApp.sessionId = null;
        PaymentHost.reset();
    }

    /**
     * The game asks for a login and the player types the account on the SDK's form; the game,
     * told of the login, confirms it to the SDK with the account's id; then it pays an order.
     */
    private BillingActivity loginAndOpenTheOrder() throws Exception {
        // Drops the account the host saved as current, so the login starts with no saved account.
        AccountManager.removeAllAccount();
        // Each login callback's info array is kept; index 1 is later checked against the typed
        // account name.
        final List<String[]> logins = new ArrayList<String[]>();
        BillingCallback loginCallback = new BillingCallback();
        loginCallback.addAction("action.login", new BillingCallbackResult() {
            public void onResult(int result, String action, String[] info) {
                logins.add(info);
            }
        });
        BillingService.login(host.game, null, loginCallback);
        // The game starts one BillingActivity, which starts the main login page; the nested next
        // calls launch the two in turn.
        BillingActivity main = host.next(host.next(host.game));
        main.findViewById(Res.getViewId("main_login_button_login")).performClick();
        BillingActivity form = host.next(main);
        // page() reads the intent's "class" extra, which names the page a BillingActivity shows.
        assertEquals(LoginPage.class.getName(), PaymentHost.page(form));
        ((EditText) form.findViewById(Res.getViewId("login_input_account"))).setText("player01");
        ((EditText) form.findViewById(Res.getViewId("login_input_pwd"))).setText("secret1");
        form.findViewById(Res.getViewId("login_button_login")).performClick();
        // Launches whatever the form started after the click; that page's identity is not checked.
        host.next(form);
        // Moves the main looper's clock on by 3 seconds so that delayed posts run, such as the
        // login callback to the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // get(0) throws if no login callback arrived, which fails the test.
        assertEquals("player01", logins.get(0)[1]);
        // Confirms the login and hands over the account id, in that order, as the game does.
        BillingService.loginSuccess(host.game);
        BillingService.setAccountId(host.game, host.aid);

        // Platform "300" with price "1"; createOrder waits for the create-order callback, asserts
        // code 1 and returns the order number from args[0].
        String order = host.createOrder("300", "1");
        BillingService.paymentAbroad(host.game, order, host.callback());
        // The payment call starts the order page from the game activity itself, not from a login
        // page.
        BillingActivity activity = host.next(host.game);
        assertEquals(PaymentOrderPage.class.getName(), PaymentHost.page(activity));
        return activity;
    }

    /**
     * The balance arrives asynchronously, so this polls (10 s at most) until the text equals the
     * localized prefix plus the coins string; a balance of 5 gives the prefix followed by "5".
     */
    private static void awaitBalance(BillingActivity page, final String coins) throws Exception {
        final TextView remain = (TextView) page.findViewById(Res.getViewId("payment_order_text_remain"));
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return remain.getText().toString().equals(Res.getString("payment_order_remain") + coins);
            }
        });
    }

    @Test
    public void paidWithCoinsAfterTheSdkLoginTheGameHearsOfThePayment() throws Exception {
        // The third value is the same string this test later types into the payment dialog.
        CyrorelRoutes.setCoins(host.aid, 5, "123456");
        BillingActivity activity = loginAndOpenTheOrder();
        awaitBalance(activity, "5");

        activity.findViewById(Res.getViewId("payment_order_button")).performClick();
        // The dialog opens after the click; waiting for one that shows the input field tells it
        // apart from any other dialog.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && dialog.findViewById(Res.getViewId("payment_dialog_input")) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Res.getViewId("payment_dialog_input"))).setText("123456");
        dialog.findViewById(Res.getViewId("payment_dialog_button")).performClick();

        // The game's payment callback arrives asynchronously; wait until one is recorded.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.last("action.payment") != null;
            }
        });
        assertEquals(1, host.last("action.payment").code);
        assertEquals(1, StandInServer.received("/json/payment/snailcoin/pay.post").size());
        // The order page starts the result page and finishes itself.
        assertEquals(PaymentResultPage.class.getName(), PaymentHost.page(host.next(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooFewCoinsAreRefusedBeforeAnythingIsPaid() throws Exception {
        // A zero balance, so the click is refused.
        CyrorelRoutes.setCoins(host.aid, 0, "123456");
        BillingActivity activity = loginAndOpenTheOrder();
        awaitBalance(activity, "0");

        activity.findViewById(Res.getViewId("payment_order_button")).performClick();
        // The refusal appears as an alert right after the click.
        assertEquals(Res.getString("payment_dialog_msg_no_money"), PaymentHost.alertMessage());
        // This flow ends without a callback, so the looper runs 300 ms to let any stray request go
        // out before checking that none did.
        CyrorelTestSupport.settle(300);
        assertEquals(0, StandInServer.received("/json/payment/snailcoin/create.post").size());
    }
}
