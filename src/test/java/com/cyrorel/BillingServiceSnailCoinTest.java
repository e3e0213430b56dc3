package com.cyrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PaymentResultPage;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.util.Res;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.CyrorelRoutes;
import standin.StandInServer;

/** Paying an order with Snail coins (the SDK's GOOGLE version, channel 300) through BillingService. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceSnailCoinTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
        BillingService.setVersion(BillingVersion.GOOGLE);
    }

    @After
    public void tearDown() throws Exception {
        LoginHttpApp.sessionId = null;
        PaymentHost.reset();
    }

    @Test
    public void paidWithCoinsTheGameHearsOfThePayment() throws Exception {
        CyrorelRoutes.setCoins(host.aid, 1, "123456");
        CyrorelRoutes.setEmail(host.aid, "player01@example.com");
        String order = host.createOrder("300", "1");
        // The player signed in earlier in the game, so the SDK holds a passport session.
        LoginHttpApp.sessionId = new BillingLoginResponse(CyrorelTestSupport.body(CyrorelTestSupport.send(host.game,
                new BillingLoginSessionAbroad("player01", "secret1")))).getSessionId();
        BillingService.paymentAbroad(host.game, order, host.callback());
        BillingActivity activity = host.next(host.game);
        assertEquals(PaymentOrderPage.class.getName(), PaymentHost.page(activity));

        final TextView remain = (TextView) activity.findViewById(Res.getViewId("payment_order_text_remain"));
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return remain.getText().toString().endsWith("1");
            }
        });
        activity.findViewById(Res.getViewId("payment_order_button")).performClick();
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

        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.last("action.payment") != null;
            }
        });
        assertEquals(1, host.last("action.payment").code);
        assertArrayEquals(new String[]{order}, host.last("action.payment").args);
        assertEquals(1, StandInServer.received("/json/payment/snailcoin/pay.post").size());
        assertEquals(PaymentResultPage.class.getName(), PaymentHost.page(host.next(activity)));
        assertTrue(activity.isFinishing());
    }
}
