/*
 * Runs each store version's purchase through one helper, pay. pay sets the version, creates an
 * order for the store's platform id, calls paymentAbroad, checks which store page the launched
 * activity shows, and waits for that page to finish. Afterward the tests check the toast and the
 * game's payment callback recorded by the host. The last test first edits the app's manifest
 * metadata, which makes the ONE_STORE version open the older plugin page.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrorel.amazon.AmazonIapPage;
import com.cyrorel.data.Account;
import com.cyrorel.page.payment.NaverStorePage;
import com.cyrorel.page.payment.OneStorePage;
import com.cyrorel.page.payment.OneStoreV5Page;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The app store channels of the SDK's other versions (Amazon, Naver, ONE store), paid as the game
 * calls BillingService: each store page runs its store's stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceStoreTest {
    /**
     * Ends the requests still under way after each test.
     */
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Rebuilt for each test, together with its list of recorded callbacks.
     */
    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        // The host sets BUTTERFLY_MORE_PAYMENT; pay replaces that with each test's version.
        host = new PaymentHost(Account.TYPE_COMMON);
    }

    @After
    public void tearDown() throws Exception {
        PaymentHost.reset();
    }

    /**
     * Each test passes a matching version, platform id and page class; for example NAVER goes with
     * "103" and NaverStorePage.
     */
    private BillingActivity pay(BillingVersion version, String platformId, Class<?> page) throws Exception {
        BillingService.setVersion(version);
        String order = host.createOrder(platformId, "150");
        BillingService.paymentAbroad(host.game, order, host.callback());
        final BillingActivity activity = host.next(host.game);
        assertEquals(page.getName(), PaymentHost.page(activity));
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Callbacks and toasts can still be posted after the page finishes, so the looper runs
        // another 200 ms.
        CyrorelTestSupport.settle(200);
        return activity;
    }

    @Test
    public void amazonPurchaseIsCancelledAndNothingIsSaved() throws Exception {
        pay(BillingVersion.AMAZON, "101", AmazonIapPage.class);
        // last returns null when no callback with that action was recorded, meaning the game heard
        // nothing.
        assertNull(host.last("action.payment"));
        // received matches by path prefix; an empty list means no Amazon request was sent at all.
        assertTrue(StandInServer.received("/json/payment/amazon/").isEmpty());
    }

    @Test
    public void naverPaymentIsCancelled() throws Exception {
        pay(BillingVersion.NAVER, "103", NaverStorePage.class);
        assertEquals("Purchase has been canceled.", ShadowToast.getTextOfLatestToast());
        assertNull(host.last("action.payment"));
    }

    @Test
    public void oneStoreOfApiVersion5ReportsTheCancelledPayment() throws Exception {
        // For ONE store, unlike the other stores, the game does get a payment callback.
        pay(BillingVersion.ONE_STORE, "104", OneStoreV5Page.class);
        PaymentHost.Result payment = host.last("action.payment");
        assertEquals(0, payment.code);
        // The cancelled payment carries the order number that createOrder returned.
        assertEquals(host.last("action.create.order").args[0], payment.args[0]);
    }

    @Test
    public void oneStoreOfAnOlderApiVersionUsesTheOlderPluginPage() throws Exception {
        // An app built with the older ONE store plugin declares its API version in the manifest.
        shadowOf(host.game.getPackageManager()).getInternalMutablePackageInfo(host.game.getPackageName())
                .applicationInfo.metaData.putInt("iap:api_version", 4);

        // With API version 4 in the metadata, the same ONE_STORE version shows OneStorePage
        // instead of OneStoreV5Page.
        pay(BillingVersion.ONE_STORE, "104", OneStorePage.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onError()"));
        assertNull(host.last("action.payment"));
    }
}
