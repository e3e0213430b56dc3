/*
 * Exercises the BillingService calls a game makes before paying: settings pickup, gameId
 * validation, the payment-channel picker and createOrderAbroad for each platform id. Every test
 * starts from a TYPE_COMMON PaymentHost and ends with PaymentHost.reset. Checks read DataCache,
 * MyEngine, the page of the next started activity, the callbacks gathered in host.results, and the
 * paths StandInServer recorded.
 */
package com.cyrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.cyrorel.data.Account;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.util.Res;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Settings, host selection, channel select and order creation, as the game calls BillingService. */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceOrderTest {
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

    @Test
    public void settingsAndHostsComeFromTheGameAndTheAppSettings() {
        // Called here only for the settings it loads into DataCache and MyEngine.
        BillingService.selectPaymentStateAbroad(host.game, null, host.callback());

        DataCache cache = DataCache.getInstance();
        assertEquals(BillingVersion.BUTTERFLY_MORE_PAYMENT, cache.billingVersion);
        assertEquals(Locale.TRADITIONAL_CHINESE, cache.locale);
        assertEquals("1", cache.serverId);
        // All three hosts resolve to StandInServer.BASE, so every request the SDK makes is
        // recorded by StandInServer.
        assertEquals(StandInServer.BASE, cache.hostParams.hostAbroad);
        assertEquals(StandInServer.BASE, cache.hostParams.hostAbroadApollo);
        assertEquals(StandInServer.BASE + "/cashier/index.html", cache.hostParams.hostCashierAbroadWeb);
        assertEquals(host.game, MyEngine.getEngine().getActivity());
        assertEquals(BillingActivity.class, MyEngine.getEngine().getSDKActivityClass());
    }

    @Test
    public void aGameIdThatIsNotANumberStopsTheCall() throws Exception {
        // A non-numeric game id is refused before anything else runs: an alert appears, no page
        // starts, and hostParams is never filled.
        BillingService.setGameId("abc");
        BillingService.selectPaymentStateAbroad(host.game, null, host.callback());
        PaymentHost.idle();

        assertEquals("gameId param is error", PaymentHost.alertMessage());
        assertNull(shadowOf(host.game).getNextStartedActivity());
        assertNull(DataCache.getInstance().hostParams);
    }

    @Test
    public void channelSelectListsTheServersChannelsAndReportsTheChoice() throws Exception {
        BillingService.selectPaymentStateAbroad(host.game, null, host.callback());
        BillingActivity activity = host.next(host.game);
        assertEquals(PaymentStateSelectPage.class.getName(), PaymentHost.page(activity));

        // Res.getViewId looks the grid id up by its resource name.
        final GridView grid = (GridView) activity.findViewById(Res.getViewId("payment_state_grid_view"));
        // The adapter is set only after the platform list answer arrives, so its presence marks
        // the end of the request.
        CyrorelTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        assertEquals(1, StandInServer.received("/json/payment/platform/list.post").size());
        // Three entries, one per channel in the server's answer.
        assertEquals(3, grid.getAdapter().getCount());

        // Clicks position 1 (the second entry); the page finishes and reports code 1 with that
        // entry's platform id and name.
        grid.performItemClick(grid, 1, 1);
        PaymentHost.idle();
        assertTrue(activity.isFinishing());
        PaymentHost.Result choice = host.last("action.select.payment");
        assertEquals(1, choice.code);
        assertArrayEquals(new String[]{"204", "MyCard"}, choice.args);
    }

    @Test
    public void everyChannelOfThisVersionCreatesItsOrderOnTheServer() throws Exception {
        // Pairs each platform id with the endpoint its order creation must call; several ids share
        // one endpoint, so each step checks the newest path rather than counting per path.
        String[][] platforms = {{"100", "/json/payment/googleplay/prepurchase.post"},
                {"200", "/json/payment/mol/order/create.post"}, {"201", "/json/payment/mol/pin/order/create.post"},
                {"202", "/json/payment/mol/order/create.post"}, {"203", "/json/payment/points/order/card/create.post"},
                {"204", "/json/payment/points/order/card/create.post"}, {"205", "/json/payment/points/order/card/create.post"},
                {"206", "/json/payment/points/order/card/create.post"}, {"207", "/json/payment/points/order/create.post"},
                {"208", "/json/payment/points/order/create.post"}, {"209", "/json/payment/points/order/card/create.post"},
                {"210", "/json/payment/points/order/card/create.post"}, {"211", "/json/payment/points/order/card/create.post"}};
        Set<String> orders = new HashSet<String>();
        for (String[] platform : platforms) {
            // Counting every payment request before and after proves each order sends exactly one.
            int before = StandInServer.received("/json/payment/").size();
            orders.add(host.createOrder(platform[0], "150"));
            List<StandInServer.Request> sent = StandInServer.received("/json/payment/");
            assertEquals(platform[0], before + 1, sent.size());
            assertEquals(platform[0], platform[1], sent.get(sent.size() - 1).path);
        }
        // All 13 platform ids yield distinct order ids.
        assertEquals(platforms.length, orders.size());
    }

    @Test
    public void aChannelThisVersionDoesNotHaveIsRefused() throws Exception {
        // Ids outside this version get the version message; a non-numeric id gets the parameter
        // message instead.
        String[][] cases = {{"101", "this Version is not support"}, {"300", "this Version is not support"},
                {"400", "this Version is not support"}, {"abc", "platformId param is error"}};
        for (String[] c : cases) {
            BillingService.createOrderAbroad(host.game, c[0], "gem_pack", "150", "Gems", "TWD", "150", null, host.callback());
            // Lets the alert appear before it is read.
            CyrorelTestSupport.settle(200);
            assertEquals(c[0], c[1], PaymentHost.alertMessage());
        }
        // None of the refused ids reached the server or produced a callback.
        assertTrue(StandInServer.received("/json/payment/").isEmpty());
        assertFalse(host.results.size() > 0);
    }
}
