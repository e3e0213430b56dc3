package com.cyrorel.session.payment;

import static com.cyrorel.CyrorelTestSupport.body;
import static com.cyrorel.CyrorelTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.session.abroad.BillingLoginSessionAbroad;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.CreateOrderResponseAbroad;
import com.naver.android.appstore.iap.Purchase;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The payment sessions as BillingLogic.createOrderAbroad and the payment pages send them through
 * HttpApp, against the stand-in server (which takes no store receipt as paid unless told so).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentSessionsTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Activity activity;
    /**
     * Server-assigned id of hal, used where a test changes that account's coins.
     */
    private String aid;

    @Before
    public void setUp() throws Exception {
        activity = CyrorelTestSupport.start();
        aid = CyrorelRoutes.addAccount("hal", "secret1");
        CyrorelTestSupport.useAccount("hal", "secret1", aid, Account.TYPE_COMMON);
        // Every order in this class is for this one product.
        DataCache.getInstance().importParams.productId = "gem_100";
    }

    @After
    public void tearDown() {
        CyrorelTestSupport.stop();
    }

    /**
     * Asserts that creation succeeded and records the order number in the shared cache, where
     * later sessions look it up; also returns it for sessions that take it as an argument.
     */
    private String createOrder(BillingAbroadHttpSession session) {
        CreateOrderResponseAbroad order = new CreateOrderResponseAbroad(body(send(activity, session)));
        assertEquals(1, order.getCode());
        DataCache.getInstance().importParams.order = order.getOrderNo();
        return order.getOrderNo();
    }

    /**
     * Only the reply code, read through the base response, for sessions whose other fields are not
     * checked.
     */
    private int code(HttpSession session) {
        return new BaseJsonResponse(body(send(activity, session))).getCode();
    }

    @Test
    public void eachOrderSessionCreatesItsOwnOrder() {
        // Sessions and their expected paths are paired by index.
        BillingAbroadHttpSession[] sessions = {new MolOrderSession(), new MolOrderPinSession(),
                new SnailCoinOrderSession(), new SnailWebOrderSession()};
        String[] paths = {"/json/payment/mol/order/create.post", "/json/payment/mol/pin/order/create.post",
                "/json/payment/snailcoin/order/create.post", "/json/payment/web/order/create.post"};
        String last = null;
        for (int i = 0; i < sessions.length; i++) {
            String orderNo = createOrder(sessions[i]);
            // Each order number differs from the one before it, so no session reuses an order.
            assertFalse(orderNo.equals(last));
            last = orderNo;
            // Exactly one request per path, since the loop sends each session once.
            assertEquals(1, StandInServer.received(paths[i]).size());
        }
        // An account id the server never created, so order creation fails with ACCOUNT_NOT_FOUND.
        CyrorelTestSupport.useAccount("ghost", "x", "99999999", Account.TYPE_COMMON);
        assertEquals(CyrorelRoutes.ACCOUNT_NOT_FOUND, code(new MolOrderSession()));
    }

    @Test
    public void storeReceiptsAreRefusedUntilPaidThenSettledOnce() throws Exception {
        // An order must exist for the pre-purchase token below; the end of this test shows that an
        // unknown order makes it fail.
        createOrder(new MolOrderSession());
        // The same Purchase is sent unpaid, then saved and consumed once receipts count as paid.
        Purchase naverPurchase = new Purchase("{\"paymentId\":\"n1\",\"productCode\":\"gem_100\"}", "c2ln");
        GashPrePurchaseSession.Response pre = new GashPrePurchaseSession.Response(body(send(activity, new GashPrePurchaseSession())));
        assertEquals(1, pre.getCode());
        assertNotNull(pre.getToken());

        // One session per store, all refused while the server treats receipts as unpaid.
        HttpSession[] unpaid = {new AmazonSaveSession("r1", "amz1"), new GashConsumeSession(pre.getToken(), "rrn1"),
                new GoodGameConsumeSession("gg1"), new MyCardConsumeSession(),
                new OneStoreSaveSession("app1", "tx1", "sig1"), new TwMobileNotifySession("u1", "t1", "x1"),
                new NaverSaveSession(naverPurchase)};
        for (HttpSession session : unpaid) {
            // The address serves as the assertion message, so a failure names the session.
            assertEquals(session.getAddress(), CyrorelRoutes.NOT_PAID, code(session));
        }

        // From here on, receipts count as paid.
        CyrorelRoutes.setReceiptsPaid(true);
        assertEquals(1, code(new AmazonSaveSession("r1", "amz1")));
        assertEquals(1, code(new AmazonConsumeSession("r1", "amz1")));
        // The GoodGame receipt gg1, first sent while unpaid, now comes back as ALREADY_DONE rather
        // than 1.
        assertEquals(CyrorelRoutes.ALREADY_DONE,
                new GoodGameConsumeSession.Response(body(send(activity, new GoodGameConsumeSession("gg1")))).getCode());
        // A fresh order for the OneStore consume, which takes the order number as an argument.
        String orderNo = createOrder(new MolOrderSession());
        assertEquals(1, code(new OneStoreConsumeSession("app1", orderNo, "tx1", "sig1")));
        // Another fresh order is placed in the cache before the Naver save and consume.
        createOrder(new MolOrderSession());
        assertEquals(1, code(new NaverSaveSession(naverPurchase)));
        assertEquals(1, code(new NaverConsumeSession(naverPurchase)));
        // Reads the first recorded Naver consume request and checks that its params JSON carries
        // the Purchase's signature under purchaseSignature.
        assertEquals("c2ln", new org.json.JSONObject(StandInServer.received("/json/payment/naver/consume.post").get(0)
                .params().get("params")).optString("purchaseSignature"));

        // With an order number the server does not know, both order-based sessions fail with
        // ORDER_NOT_FOUND.
        DataCache.getInstance().importParams.order = "unknown";
        assertEquals(CyrorelRoutes.ORDER_NOT_FOUND, code(new MyCardConsumeSession()));
        assertEquals(CyrorelRoutes.ORDER_NOT_FOUND,
                new GashPrePurchaseSession.Response(body(send(activity, new GashPrePurchaseSession()))).getCode());
    }

    @Test
    public void snailCoinsPayOnlyWithBalanceAndThePaymentPassword() {
        // The wallet sessions use the static LoginHttpApp.sessionId, so a billing login sets it
        // first.
        LoginHttpApp.sessionId = new BillingLoginResponse(body(send(activity,
                new BillingLoginSessionAbroad("hal", "secret1")))).getSessionId();
        createOrder(new SnailCoinOrderSession());

        SnailCoinQuerySession.Response balance = new SnailCoinQuerySession.Response(body(send(activity, new SnailCoinQuerySession())));
        // A new account starts with a balance of 0 and no payment password.
        assertEquals("0", balance.getPoints());
        assertFalse(new SnailCoinCheckPwdSession.Response(body(send(activity, new SnailCoinCheckPwdSession()))).isHadPwd());

        // Gives hal a balance of 1 and sets the payment password.
        CyrorelRoutes.setCoins(aid, 1, "pay123");
        assertTrue(new SnailCoinCheckPwdSession.Response(body(send(activity, new SnailCoinCheckPwdSession()))).isHadPwd());
        SnailCoinCreateSession.Response created = new SnailCoinCreateSession.Response(body(send(activity, new SnailCoinCreateSession())));
        assertEquals(1, created.getCode());
        // A wrong payment password is refused with WRONG_PASSWORD and spends nothing, since the
        // next payment still succeeds.
        assertEquals(CyrorelRoutes.WRONG_PASSWORD, code(new SnailCoinPaymentSession(created.getTxid(), "wrong")));
        assertEquals(1, code(new SnailCoinPaymentSession(created.getTxid(), "pay123")));
        // Paying the same transaction a second time returns 2200 rather than 1.
        assertEquals(2200, code(new SnailCoinPaymentSession(created.getTxid(), "pay123")));
        // The single coin was spent once: the balance goes from 1 to 0.
        assertEquals("0", new SnailCoinQuerySession.Response(body(send(activity, new SnailCoinQuerySession()))).getPoints());

        // A session id the server never issued is answered with SESSION_INVALID.
        LoginHttpApp.sessionId = "stale";
        assertEquals(CyrorelRoutes.SESSION_INVALID,
                new SnailCoinCheckPwdSession.Response(body(send(activity, new SnailCoinCheckPwdSession()))).getCode());
    }
}
