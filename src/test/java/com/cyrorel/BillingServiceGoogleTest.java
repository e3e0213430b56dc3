/*
 * Checks that Google Play purchases whose signature does not verify are dropped. An owned in-app
 * purchase ends the GooglePlayPage with a failed inventory query and no save request, and a
 * subscription check sends no subscription report. InAppBillingService.own registers each owned
 * purchase with its JSON and signature before BillingService is called; setUp creates a
 * TYPE_GOOGLE PaymentHost and tearDown resets shared state.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.InAppBillingService;
import com.cyrorel.data.Account;
import com.cyrorel.page.payment.GooglePlayPage;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Google Play purchases keep their licence check: the app's key (a placeholder setting here)
 * signs nothing the Play stand-in reports, so owned purchases and subscriptions are neither saved
 * nor reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceGoogleTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHost(Account.TYPE_GOOGLE);
    }

    @After
    public void tearDown() throws Exception {
        PaymentHost.reset();
    }

    /**
     * Purchase JSON as the billing service returns it; only sku, token and developerPayload vary,
     * with purchaseState 0 and a fixed order id and package name.
     */
    private static String purchase(String sku, String token, String payload) {
        return "{\"orderId\":\"GPA.1\",\"packageName\":\"com.aicombo.klzd\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"" + payload
                + "\",\"purchaseToken\":\"" + token + "\",\"autoRenewing\":true}";
    }

    @Test
    public void anOwnedPurchaseNotSignedWithTheAppsKeyIsNotSaved() throws Exception {
        // createOrder supplies the order id that serves as the payload, so the owned purchase
        // names the same order being paid.
        String order = host.createOrder("100", "150");
        // The fourth argument is the signature stored alongside the purchase JSON.
        InAppBillingService.own("inapp", "gem_pack", purchase("gem_pack", "token1", order), "bm90IGEgc2lnbmF0dXJl");
        BillingService.paymentAbroad(host.game, order, host.callback());
        final BillingActivity activity = host.next(host.game);
        assertEquals(GooglePlayPage.class.getName(), PaymentHost.page(activity));
        // The page finishes on its own once the inventory query has failed.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The toast shows the inventory step failed, so neither the save endpoint nor the game's
        // action.payment callback is reached.
        assertEquals("Query Inventory fail", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.received("/json/payment/googleplay/save.post").isEmpty());
        assertNull(host.last("action.payment"));
    }

    @Test
    public void subscriptionCheckReportsNoUnsignedSubscription() throws Exception {
        InAppBillingService.own("subs", "vip_month", purchase("vip_month", "token2", ""), "bm90IGEgc2lnbmF0dXJl");
        // Only vip_month is checked; the second argument is passed as null.
        BillingService.checkGoogleSkus(host.game, null, new ArrayList<String>(Arrays.asList("vip_month")));
        // The check binds the Play billing service and queries the owned subscriptions.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A bound service connection shows the check reached the billing service.
                return !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty();
            }
        });
        // Gives the owned-subscription query time to finish and any report time to be sent.
        CyrorelTestSupport.settle(800);
        assertTrue(StandInServer.received("/json/payment/googleplay/subs/purchase.post").isEmpty());
    }
}
