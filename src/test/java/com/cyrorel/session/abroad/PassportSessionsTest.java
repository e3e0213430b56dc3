/*
 * Sends each passport session through CyrorelTestSupport.send to StandInServer and parses the body
 * with the matching response class. The answer each session gets depends on two things: the server
 * state set through CyrorelRoutes (accounts, emails, sent codes, sessions) and the current account
 * set by useAccount. So each test first registers or selects the account it sends as. setUp starts
 * the activity and tearDown stops it around every test.
 */
package com.cyrorel.session.abroad;

import static com.cyrorel.CyrorelTestSupport.body;
import static com.cyrorel.CyrorelTestSupport.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.BillingLoginResponse;
import com.cyrorel.session.response.CheckBindThirdResponseAbroad;
import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.session.response.PaymentStateResponse;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.session.response.RegisterSquenceResponse;
import com.pelverel.BackgroundWork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The passport sessions as the login, register, password and binding flows send them through
 * HttpApp, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportSessionsTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = CyrorelTestSupport.start();
    }

    @After
    public void tearDown() {
        CyrorelTestSupport.stop();
    }

    @Test
    public void randomAccountRegistersAndLogsInWithTheGivenPassword() throws Exception {
        CyrorelTestSupport.useAccount("-", "-", "0", Account.TYPE_RANDOM);
        // The server creates the account and returns its name, password and aid, which the login
        // below reuses.
        RegisterRandomResponse random = new RegisterRandomResponse(body(send(activity, new RegisterRandomSessionAbroad())));
        assertEquals(1, random.getCode());

        // Logging in with the returned credentials gives back the same aid, plus the session the
        // server recorded for that aid.
        BillingLoginResponse login = new BillingLoginResponse(body(send(activity,
                new BillingLoginSessionAbroad(random.getAccount(), random.getPwd()))));
        assertEquals(1, login.getCode());
        assertEquals(random.getAid(), login.getAid());
        assertEquals(CyrorelRoutes.sessionOf(random.getAid()), login.getSessionId());

        // the request is a form field "params" holding the signed JSON, with the app id header
        StandInServer.Request sent = StandInServer.received("/json/passport/session/login.post").get(0);
        // The params field is parsed as JSON. Only the signature's length of 32 is checked, not
        // its value.
        JSONObject params = new JSONObject(sent.params().get("params"));
        assertEquals(random.getAccount(), params.getString("account"));
        assertEquals(32, params.getString("signature").length());
        assertEquals("YOUR_APP_ID", sent.headers.get("h_appid"));

        // A wrong password yields the server's error code. The message BaseJsonResponse reports
        // carries that code on its first line and the server text on its second.
        BaseJsonResponse wrong = new BaseJsonResponse(body(send(activity,
                new BillingLoginSessionAbroad(random.getAccount(), "nope"))));
        assertEquals(CyrorelRoutes.WRONG_PASSWORD, wrong.getCode());
        assertEquals("Error " + CyrorelRoutes.WRONG_PASSWORD + "\nwrong password", wrong.getMessage());
    }

    @Test
    public void registerPageGetsASuggestedNameAndThirdAccountsReportTheirSource() {
        // The sequence session returns a suggested account name, and only its presence is checked.
        RegisterSquenceResponse name = new RegisterSquenceResponse(body(send(activity, new RegisterSquenceSessionAbroad())));
        assertEquals(1, name.getCode());
        assertNotNull(name.getAccount());

        CyrorelTestSupport.useAccount("fb", "", "30000001", Account.TYPE_FACEBOOK);
        // A third-party account the server does not know gets ACCOUNT_NOT_FOUND from the
        // register-from session, while a registered common account gets 1.
        assertEquals(CyrorelRoutes.ACCOUNT_NOT_FOUND,
                new BaseJsonResponse(body(send(activity, new RegisterFromSessionAbroad()))).getCode());
        String aid = CyrorelRoutes.addAccount("dave", "secret4");
        CyrorelTestSupport.useAccount("dave", "secret4", aid, Account.TYPE_COMMON);
        assertEquals(1, new BaseJsonResponse(body(send(activity, new RegisterFromSessionAbroad()))).getCode());
    }

    @Test
    public void thirdPartyBindsNeedTheSessionAndShowInTheCheck() {
        String aid = CyrorelRoutes.addAccount("erin", "secret5");
        CyrorelTestSupport.useAccount("erin", "secret5", aid, Account.TYPE_COMMON);
        // The bind sessions must carry the session id from this login; any other session string is
        // rejected with SESSION_INVALID.
        String session = new BillingLoginResponse(body(send(activity,
                new BillingLoginSessionAbroad("erin", "secret5")))).getSessionId();

        assertEquals(CyrorelRoutes.SESSION_INVALID, new BaseJsonResponse(body(send(activity,
                new BindVKSessionAbroad(aid, "vk1", "vktoken", "stale")))).getCode());
        assertEquals(1, new BaseJsonResponse(body(send(activity,
                new BindVKSessionAbroad(aid, "vk1", "vktoken", session)))).getCode());
        assertEquals(1, new BaseJsonResponse(body(send(activity,
                new BindGoogleSessionIdAbroad(aid, "g1", "gtoken", session)))).getCode());

        // The check reports VK and Google as bound after the binds above, and Facebook, never
        // bound here, as 0.
        CheckBindThirdResponseAbroad check = new CheckBindThirdResponseAbroad(body(send(activity,
                new CheckAccountBindSessionAbroad())));
        assertEquals(1, check.getIsBindVK());
        assertEquals(1, check.getIsBindGoogle());
        assertEquals(0, check.getIsBindFacebook());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        String aid = CyrorelRoutes.addAccount("fay", "secret6");
        // Before an email is set the query reports the account unbound; after setEmail it reports
        // bound and returns the address.
        assertFalse(new ForgetPwdQueryEmailResponse(body(send(activity,
                new ForgetPwdQueryEmailSessionAbroad("fay")))).isBind());
        CyrorelRoutes.setEmail(aid, "fay@mail.example");
        ForgetPwdQueryEmailResponse query = new ForgetPwdQueryEmailResponse(body(send(activity,
                new ForgetPwdQueryEmailSessionAbroad("fay"))));
        assertTrue(query.isBind());
        assertEquals("fay@mail.example", query.getEmail());

        // Sending the mail makes the server record a code. A wrong code fails with WRONG_CODE and
        // leaves the recorded code usable, so the reset that follows with it succeeds.
        assertEquals(1, new BaseJsonResponse(body(send(activity, new ForgetPwdSendEmailSessionAbroad("fay")))).getCode());
        String code = CyrorelRoutes.sentCode("fay@mail.example");
        assertEquals(CyrorelRoutes.WRONG_CODE, new BaseJsonResponse(body(send(activity,
                new ForgetPwdResetEmailSessionAbroad("fay", "000000", "secret7")))).getCode());
        assertEquals(1, new BaseJsonResponse(body(send(activity,
                new ForgetPwdResetEmailSessionAbroad("fay", code, "secret7")))).getCode());
        assertTrue(CyrorelRoutes.checkPassword("fay", "secret7"));
    }

    @Test
    public void paymentListFeedbackAndWebTokenAnswerTheirPages() {
        String aid = CyrorelRoutes.addAccount("gus", "secret8");
        CyrorelTestSupport.useAccount("gus", "secret8", aid, Account.TYPE_COMMON);

        // The platform map is keyed by platform id as a string, and the server offers three
        // platforms.
        PaymentStateResponse state = new PaymentStateResponse(body(send(activity, new PaymentStateSessionAbroad())));
        assertEquals(3, state.getPlatforms().size());
        assertEquals(100, state.getPlatforms().get("100").getPlatformId());

        // The feedback session answers with plain text rather than JSON, so the body is compared
        // after trimming.
        assertEquals("success", body(send(activity, new FeedbackSessionAbroad("[{\"orderId\":\"O1\"}]"))).trim());

        BillingPaymentGetTokenSessionAbroad.Response token = new BillingPaymentGetTokenSessionAbroad.Response(
                body(send(activity, new BillingPaymentGetTokenSessionAbroad())));
        assertEquals(1, token.getCode());
        assertNotNull(token.getToken());

        // An aid the server has no account for gets ACCOUNT_NOT_FOUND and a null token.
        CyrorelTestSupport.useAccount("ghost", "x", "99999999", Account.TYPE_COMMON);
        BillingPaymentGetTokenSessionAbroad.Response none = new BillingPaymentGetTokenSessionAbroad.Response(
                body(send(activity, new BillingPaymentGetTokenSessionAbroad())));
        assertEquals(CyrorelRoutes.ACCOUNT_NOT_FOUND, none.getCode());
        assertNull(none.getToken());
    }

    @Test
    public void anHttpErrorReachesTheListenerAndTheToast() {
        // Pointing hostAbroad at a path the server does not serve makes the request fail with 404.
        // send returns an unsuccessful HttpResult, and the status is shown as a toast.
        com.cyrorel.data.DataCache.getInstance().hostParams.hostAbroad = StandInServer.BASE + "/nowhere";
        HttpResult result = send(activity, new RegisterSquenceSessionAbroad());
        assertFalse(result.isSuccess());
        assertEquals("Server returned: 404", ShadowToast.getTextOfLatestToast());
    }
}
