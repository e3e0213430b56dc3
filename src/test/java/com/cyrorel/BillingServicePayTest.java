/*
 * Pays orders through BillingService.paymentAbroad and checks what each channel's page does. The
 * pay helper creates an order, starts payment, asserts the page class and waits for the page to
 * finish, answering any activity the page started for a result along the way. The channel-loop
 * test expects no payment callback and no save, consume or notify request. Two further tests
 * switch flags so receipts count as paid, then follow the result and dialog handling to a
 * successful action.payment.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyrorel.data.Account;
import com.cyrorel.page.payment.GashPage;
import com.cyrorel.page.payment.GoodGamePage;
import com.cyrorel.page.payment.GooglePlayPage;
import com.cyrorel.page.payment.JCardPage;
import com.cyrorel.page.payment.MolEasy2PayPage;
import com.cyrorel.page.payment.MolWalletPage;
import com.cyrorel.page.payment.MyCardPage;
import com.cyrorel.page.payment.PepayPage;
import com.cyrorel.page.payment.TwMobilePage;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.gashpoint.gpclientsdk.SdkActivity;
import com.twm.pt.gamecashflow.TWMGameCash;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * Paying an order, as the game calls BillingService.paymentAbroad: each channel opens its page,
 * which runs its store or wallet through the stand-in. The stand-ins answer unpaid, so each page
 * ends without a payment and the server is asked to save or consume nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServicePayTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHost(Account.TYPE_COMMON);
    }

    @After
    public void tearDown() throws Exception {
        PaymentHost.reset();
    }

    /** Pays one order of the channel and returns the page's activity once it has finished. */
    private BillingActivity pay(String platformId, Class<?> page) throws Exception {
        // The order amount is 150 for every channel.
        String order = host.createOrder(platformId, "150");
        BillingService.paymentAbroad(host.game, order, host.callback());
        final BillingActivity activity = host.next(host.game);
        // The platform id is the assertion message, so a failure inside the loop names its
        // channel.
        assertEquals(platformId, page.getName(), PaymentHost.page(activity));
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll either sees the page finish or lets PaymentHost.runScreenForResult
                // answer an activity the page started for a result, until one of them reports
                // true.
                return activity.isFinishing() || PaymentHost.runScreenForResult(activity);
            }
        });
        // Answering a result may finish the page only later, so this second wait covers that.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Gives trailing requests time to land before the caller counts them.
        CyrorelTestSupport.settle(200);
        return activity;
    }

    @Test
    public void everyChannelOfThisVersionEndsUnpaidThroughItsStandIn() throws Exception {
        // Channel ids paired with the page each must open; 204 and 206 share MyCardPage and 207
        // and 208 share GashPage.
        Object[][] channels = {{"100", GooglePlayPage.class}, {"200", MolWalletPage.class},
                {"202", MolEasy2PayPage.class}, {"203", GoodGamePage.class}, {"204", MyCardPage.class},
                {"206", MyCardPage.class}, {"207", GashPage.class}, {"208", GashPage.class},
                {"209", TwMobilePage.class}, {"210", PepayPage.class}, {"211", JCardPage.class}};
        for (Object[] channel : channels) {
            pay((String) channel[0], (Class<?>) channel[1]);
            assertNull((String) channel[0], host.last("action.payment"));
            if ("100".equals(channel[0])) {
                // The Play billing service was reached: set up, nothing owned, purchase cancelled.
                assertEquals("PurchaseFinished USER CANCEL", ShadowToast.getTextOfLatestToast());
            }
        }
        // Prepurchase tokens were fetched for MyCard, Gash and Pepay, but no receipt was saved,
        // consumed or notified.
        assertEquals(2, StandInServer.received("/json/payment/mycard/prepurchase.post").size());
        // Counts follow from the table: two channels each open MyCardPage and GashPage, one opens
        // PepayPage.
        assertEquals(2, StandInServer.received("/json/payment/gash/prepurchase.post").size());
        assertEquals(1, StandInServer.received("/json/payment/pepay/prepurchase.post").size());
        // The prefix matches every payment request; the regex flags any path ending in save.post,
        // consume.post or notify.post.
        for (StandInServer.Request request : StandInServer.received("/json/payment/")) {
            assertFalse(request.path, request.path.matches(".*(save|consume|notify)\\.post"));
        }
    }

    @Test
    public void pepayKeepsItsPageOpenForTheResult() throws Exception {
        // Pays channel 210 by hand rather than through pay, so the pending result can be inspected
        // before it is answered.
        String order = host.createOrder("210", "150");
        BillingService.paymentAbroad(host.game, order, host.callback());
        final BillingActivity activity = host.next(host.game);
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.received("/json/payment/pepay/prepurchase.post").size() == 1;
            }
        });
        CyrorelTestSupport.settle(300);
        // The page starts an activity for a result with request code 256; its extras carry the
        // order id and the orientation "L".
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(256, request.requestCode);
        assertEquals(order, request.intent.getStringExtra("ORDER_ID"));
        assertEquals("L", request.intent.getStringExtra("SCREEN_ORIENTATION"));
        assertFalse("the page must wait for Pepay's result", activity.isFinishing());

        // Pepay reports the payment done: the page reports it to the game.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // Lets the delivered result be handled on the main thread before the page and callback are
        // checked.
        PaymentHost.idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, host.last("action.payment").code);
        assertEquals(order, host.last("action.payment").args[0]);
    }

    /** Waits for the next action.payment after the given number of callbacks. */
    private PaymentHost.Result awaitPayment(final int after) throws Exception {
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return host.results.size() > after && host.last("action.payment") != null
                        && host.results.indexOf(host.last("action.payment")) >= after;
            }
        });
        return host.last("action.payment");
    }

    @Test
    public void paidGashAndTwmPaymentsShowTheirLoadingDialogUntilTheServerConfirms() throws Exception {
        // These flags make receipts and both SDK activities answer as paid.
        CyrorelRoutes.setReceiptsPaid(true);
        SdkActivity.paid = true;
        TWMGameCash.paid = true;

        String order = host.createOrder("207", "150");
        BillingService.paymentAbroad(host.game, order, host.callback());
        BillingActivity gash = host.next(host.game);
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StandInServer.received("/json/payment/gash/prepurchase.post").size() == 1;
            }
        });
        CyrorelTestSupport.settle(300);
        // Baseline counts, so the dialog and callback caused by this payment can be told apart
        // from earlier ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        int callbacks = host.results.size();
        // runScreenForResult returns true when it answered the screen the page opened.
        assertTrue(PaymentHost.runScreenForResult(gash));
        assertEquals("Gash shows its loading dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
        PaymentHost.Result payment = awaitPayment(callbacks);
        assertEquals(1, payment.code);
        assertEquals(order, payment.args[0]);
        // Exactly one consume request confirms the receipt, and the dialog shown at the baseline
        // index has been dismissed afterwards.
        assertEquals(1, StandInServer.received("/json/payment/gash/consume.post").size());
        assertFalse(ShadowDialog.getShownDialogs().get(dialogs).isShowing());
        assertTrue(gash.isFinishing());

        order = host.createOrder("209", "150");
        // Baselines are taken again after the first payment so they count only the second
        // channel's dialog and callback.
        dialogs = ShadowDialog.getShownDialogs().size();
        callbacks = host.results.size();
        // No runScreenForResult call is made here; the callback arrives without one.
        BillingService.paymentAbroad(host.game, order, host.callback());
        BillingActivity twm = host.next(host.game);
        payment = awaitPayment(callbacks);
        assertEquals(1, payment.code);
        assertEquals(order, payment.args[0]);
        // This channel confirms through the notify endpoint rather than consume.
        assertEquals(1, StandInServer.received("/json/payment/twmobile/notify.post").size());
        assertEquals("TWM shows its loading dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getShownDialogs().get(dialogs).isShowing());
        assertTrue(twm.isFinishing());
    }
}
