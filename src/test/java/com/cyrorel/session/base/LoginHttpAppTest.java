package com.cyrorel.session.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.data.Account;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.abroad.BindAccountThirdSessionAbroad;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The account-center sessions as UserCenterPage, ModifyPwdPage and BindAccountPage send them:
 * through LoginHttpApp, which logs in first for a sessionId.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHttpAppTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Activity that every LoginHttpApp in this class is built with, obtained again in each setUp.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = CyrorelTestSupport.start();
    }

    @After
    public void tearDown() {
        CyrorelTestSupport.stop();
    }

    /**
     * Defers building the request session so that each call produces a new HttpSession, handed
     * over when LoginHttpApp asks through RequestHttpSessionListener.
     */
    interface SessionFactory {
        HttpSession create();
    }

    /** Builds the session when LoginHttpApp asks for it, after the login, as the pages do. */
    private HttpResult request(final SessionFactory factory) {
        // The anonymous listener cannot assign a local variable, so it stores the result here;
        // CyrorelTestSupport.await then waits on this reference.
        final AtomicReference<HttpResult> result = new AtomicReference<>();
        // The listener builds a session from the factory each time it is asked, so one request
        // never shares a session object with another.
        LoginHttpApp app = new LoginHttpApp(activity, new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                return factory.create();
            }
        });
        app.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                result.set(httpResult);
            }
        });
        // Starts the login-then-request chain; the outcome arrives on the listener, not as a
        // return value.
        app.request();
        return CyrorelTestSupport.await(result);
    }

    /**
     * Shared factory for the user-info query, the session most tests here send.
     */
    private static final SessionFactory USER_INFO = new SessionFactory() {
        @Override
        public HttpSession create() {
            return new UserInfoSessionAbroad();
        }
    };

    private static int count(String path) {
        return StandInServer.received(path).size();
    }

    @Test
    public void userInfoLogsInFirstThenReadsTheAccount() {
        // addAccount returns the id the server assigns; useAccount makes that account the one
        // LoginHttpApp logs in as.
        String aid = CyrorelRoutes.addAccount("alice", "secret1");
        CyrorelRoutes.setEmail(aid, "alice@mail.example");
        CyrorelTestSupport.useAccount("alice", "secret1", aid, Account.TYPE_COMMON);

        HttpResult result = request(USER_INFO);

        UserInfoResponse response = new UserInfoResponse(CyrorelTestSupport.body(result));
        assertEquals(1, response.getCode());
        assertEquals("alice", response.getAccount());
        assertTrue(response.isEmailBound());
        // The static sessionId must equal the session the server issued for this account, so the
        // login result was stored before the query went out.
        assertEquals(CyrorelRoutes.sessionOf(aid), LoginHttpApp.sessionId);
        // One login and one query: no retry on this path.
        assertEquals(1, count("/json/passport/session/login.post"));
        assertEquals(1, count("/json/passport/information/query.post"));
    }

    @Test
    public void expiredOrForeignSessionLogsInAgainAndRetries() {
        String bob = CyrorelRoutes.addAccount("bob", "secret2");
        String aid = CyrorelRoutes.addAccount("alice", "secret1");
        CyrorelTestSupport.useAccount("bob", "secret2", bob, Account.TYPE_COMMON);
        assertNotNull(request(USER_INFO));
        // Kept to show that switching accounts ends with a different session id.
        String bobSession = LoginHttpApp.sessionId;

        // 211003: the session belongs to another account
        CyrorelTestSupport.useAccount("alice", "secret1", aid, Account.TYPE_COMMON);
        // Cleared so the counts below cover only Alice's request.
        StandInServer.clearReceived();
        HttpResult result = request(USER_INFO);
        assertEquals("alice", new UserInfoResponse(CyrorelTestSupport.body(result)).getAccount());
        // Two queries and one login: the first query goes out with Bob's session, then one login
        // and a resend follow.
        assertEquals(2, count("/json/passport/information/query.post"));
        assertEquals(1, count("/json/passport/session/login.post"));
        assertTrue(!bobSession.equals(LoginHttpApp.sessionId));

        // 211002: the server forgot the session
        CyrorelRoutes.expireSessions();
        // After the sessions expire, the same query, login, query sequence is expected again.
        StandInServer.clearReceived();
        result = request(USER_INFO);
        assertEquals(1, new UserInfoResponse(CyrorelTestSupport.body(result)).getCode());
        assertEquals(2, count("/json/passport/information/query.post"));
        assertEquals(1, count("/json/passport/session/login.post"));
    }

    @Test
    public void wrongPasswordStopsAtTheLoginWithTheServerMessage() {
        String aid = CyrorelRoutes.addAccount("alice", "secret1");
        // The client holds a wrong password for an account that exists, so the login itself is
        // refused.
        CyrorelTestSupport.useAccount("alice", "not-it", aid, Account.TYPE_COMMON);
        final AtomicReference<HttpResult> result = new AtomicReference<>();
        LoginHttpApp app = new LoginHttpApp(activity, new LoginHttpApp.RequestHttpSessionListener() {
            @Override
            public HttpSession getRequestHttpSession() {
                return new UserInfoSessionAbroad();
            }
        });
        app.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                result.set(httpResult);
            }
        });
        app.request();
        // No result callback is expected, so instead of await the test lets background work run
        // for a fixed period.
        CyrorelTestSupport.settle(1500);

        // The listener is never called when the login fails; the server's error is shown as a
        // toast instead.
        assertNull(result.get());
        // The toast text is Error, the server's code, a newline, then the server's message.
        assertEquals("Error " + CyrorelRoutes.WRONG_PASSWORD + "\nwrong password", ShadowToast.getTextOfLatestToast());
        // Zero queries: the request session is never sent after a failed login.
        assertEquals(0, count("/json/passport/information/query.post"));
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        String aid = CyrorelRoutes.addAccount("alice", "secret1");
        CyrorelTestSupport.useAccount("alice", "secret1", aid, Account.TYPE_COMMON);

        // The login uses secret1 and succeeds, but the change session reports WRONG_PASSWORD with
        // its own message because the old password it carries is wrong.
        ModifyPwdResponse wrong = new ModifyPwdResponse(CyrorelTestSupport.body(
                request(new SessionFactory() {
                    @Override
                    public HttpSession create() {
                        return new ModifyPwdSessionAbroad("guess", "secret9");
                    }
                })));
        assertEquals(CyrorelRoutes.WRONG_PASSWORD, wrong.getCode());
        assertEquals("old password is wrong", wrong.getErrorMsg());

        // Same login with the correct old password; checkPassword then confirms that the server
        // accepts the new one.
        ModifyPwdResponse ok = new ModifyPwdResponse(CyrorelTestSupport.body(
                request(new SessionFactory() {
                    @Override
                    public HttpSession create() {
                        return new ModifyPwdSessionAbroad("secret1", "secret9");
                    }
                })));
        assertEquals(1, ok.getCode());
        assertTrue(CyrorelRoutes.checkPassword("alice", "secret9"));
    }

    @Test
    public void thirdPartyAccountLogsInWithEncryptedDataAndGetsAnOwnName() {
        // A Facebook-type account with an empty password and a fixed id, not created through
        // addAccount first.
        CyrorelTestSupport.useAccount("fb-user", "", "20000001", Account.TYPE_FACEBOOK);

        BaseJsonResponse response = new BaseJsonResponse(CyrorelTestSupport.body(
                request(new SessionFactory() {
                    @Override
                    public HttpSession create() {
                        return new BindAccountThirdSessionAbroad("carol", "secret3");
                    }
                })));

        assertEquals(1, response.getCode());
        assertEquals(CyrorelRoutes.sessionOf("20000001"), LoginHttpApp.sessionId);
        // This account logs in through generate.post, counted once here.
        assertEquals(1, count("/json/passport/session/generate.post"));
        // After binding, the chosen name and password work as an ordinary login.
        assertTrue(CyrorelRoutes.checkPassword("carol", "secret3"));
    }
}
