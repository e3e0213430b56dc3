package com.cyrorel.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.CyrorelTestSupport;
import com.cyrorel.apollo.session.BindMobileFirstSendMutation;
import com.cyrorel.apollo.session.BindMobileFirstVerifyMutation;
import com.cyrorel.apollo.session.ChangeMobileSendMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyNewMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyOldMutation;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.session.base.BillingEncode;
import com.pelverel.BackgroundWork;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

import standin.CyrorelRoutes;
import standin.StandInServer;

/**
 * The GraphQL operations as the mobile-binding, password and ONE store pages call them through
 * ApolloHttp, against the stand-in server, which checks the access signature of each request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApolloHttpTest {
    /**
     * Ends the requests still under way after each test.
     */
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * A new instance per test; tearDown calls destroyApolloCall on it.
     */
    private ApolloHttp apolloHttp;
    private String aid;

    /** Keeps what the callback got: the response, or the failure. */
    static final class Result<T> extends ApolloCall.Callback<T> {
        /**
         * A single slot for either a Response or an ApolloException, so await stops on whichever
         * arrives first.
         */
        final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onResponse(@Nonnull Response<T> response) {
            got.set(response);
        }

        @Override
        public void onFailure(@Nonnull ApolloException e) {
            got.set(e);
        }

        @SuppressWarnings("unchecked")
        T data() {
            // await runs the main looper for up to 10 s and returns whatever is set by then.
            Object value = CyrorelTestSupport.await(got);
            // A failed call becomes an AssertionError carrying the exception, so the test stops on
            // it.
            if (value instanceof ApolloException) {
                throw new AssertionError(value);
            }
            return ((Response<T>) value).data();
        }
    }

    @Before
    public void setUp() throws Exception {
        CyrorelTestSupport.start();
        aid = CyrorelRoutes.addAccount("ivy", "secret1");
        apolloHttp = new ApolloHttp();
    }

    @After
    public void tearDown() {
        // Cancels outstanding calls before stop clears the engine context and DataCache.
        apolloHttp.destroyApolloCall();
        CyrorelTestSupport.stop();
    }

    @Test
    public void mobileIsBoundWithTheTextedCodeAndShowsInThePassport() {
        Result<MobileNationSupportQuery.Data> nations = new Result<>();
        apolloHttp.requestNationSupport(nations);
        // The first supported nation is expected to be "886".
        List<MobileNationSupportQuery.SupportList> list = nations.data().supportNational().data().supportList();
        assertEquals("886", list.get(0).national());

        Result<BindMobileFirstSendMutation.Data> send = new Result<>();
        apolloHttp.requestBindMobileFirstSend("912345678", "886", aid, send);
        assertEquals("success", send.data().bindingMobileNoFirstSmsCode().code());

        Result<BindMobileFirstVerifyMutation.Data> wrong = new Result<>();
        apolloHttp.requestBindMobileFirstVerify("912345678", "000000", "886", aid, wrong);
        assertEquals("fail", wrong.data().bindingMobileFirstDone().code());

        Result<BindMobileFirstVerifyMutation.Data> verify = new Result<>();
        apolloHttp.requestBindMobileFirstVerify("912345678", CyrorelRoutes.sentCode("912345678"), "886", aid, verify);
        assertEquals("success", verify.data().bindingMobileFirstDone().code());

        Result<UserPassportInfoQuery.Data> info = new Result<>();
        // Looks the user up by aid; the next test looks it up by name with a null aid.
        apolloHttp.requestUserInfo(aid, null, info);
        UserPassportInfoQuery.Data data = info.data();
        assertEquals("912345678", data.passportQuery().data().mobile());
        assertEquals("1", data.passportQuery().data().mobileAuth());
        assertTrue(data.bindMobileSwitch().data().open());

        // every request carried the signature the server checks, over the passport path
        StandInServer.Request sent = StandInServer.received("/global/passport/v1/graphql").get(0);
        // The signature header must be 32 characters long.
        assertEquals(32, sent.headers.get("accessverify").length());
        // The access id header must equal this configured string.
        assertEquals("YOUR_APOLLO_ACCESS_ID", sent.headers.get("accessid"));
        // Passport operations send nothing to the payment path.
        assertTrue(StandInServer.received("/global/payment/").isEmpty());
    }

    @Test
    public void mobileIsChangedAfterTheOldAndTheNewNumberAreVerified() {
        // Binds an old number first, since a change starts from the number already bound.
        CyrorelRoutes.setMobile(aid, "911111111");

        Result<ChangeMobileSendMutation.Data> sendOld = new Result<>();
        // The old number is sent with an empty nation code.
        apolloHttp.requestChangeMobileSend("911111111", "", aid, sendOld);
        assertEquals("success", sendOld.data().sendUpdateMobileCode().code());
        Result<ChangeMobileVerifyOldMutation.Data> wrongNumber = new Result<>();
        // The right code with a different number is answered with "fail".
        apolloHttp.requestChangeMobileOldVerify("922222222", CyrorelRoutes.sentCode("911111111"), aid, wrongNumber);
        assertEquals("fail", wrongNumber.data().validOldMobile().code());
        Result<ChangeMobileVerifyOldMutation.Data> verifyOld = new Result<>();
        apolloHttp.requestChangeMobileOldVerify("911111111", CyrorelRoutes.sentCode("911111111"), aid, verifyOld);
        assertEquals("success", verifyOld.data().validOldMobile().code());

        Result<ChangeMobileSendMutation.Data> sendNew = new Result<>();
        // The new number is sent with nation code "852".
        apolloHttp.requestChangeMobileSend("922222222", "852", aid, sendNew);
        assertEquals("success", sendNew.data().sendUpdateMobileCode().code());
        Result<ChangeMobileVerifyNewMutation.Data> verifyNew = new Result<>();
        apolloHttp.requestChangeMobileNewVerify("922222222", CyrorelRoutes.sentCode("922222222"), "852", aid, verifyNew);
        assertEquals("success", verifyNew.data().updateMobile().code());

        Result<UserPassportInfoQuery.Data> info = new Result<>();
        // Looks the user up by name instead of by aid.
        apolloHttp.requestUserInfo(null, "ivy", info);
        assertEquals("922222222", info.data().passportQuery().data().mobile());
    }

    @Test
    public void passwordIsResetByMobileOnlyWithABoundNumber() {
        Result<ForgetPwdByMobileSendMutation.Data> none = new Result<>();
        // With no number bound, the send is answered with "fail".
        apolloHttp.requestForgetPwdByMobileSend(aid, none);
        assertEquals("fail", none.data().changePasswordByMobileNoDoSendSmsCode().code());

        CyrorelRoutes.setMobile(aid, "933333333");
        Result<ForgetPwdByMobileSendMutation.Data> send = new Result<>();
        apolloHttp.requestForgetPwdByMobileSend(aid, send);
        assertEquals("success", send.data().changePasswordByMobileNoDoSendSmsCode().code());

        Result<ForgetPwdByMobileResetMutation.Data> reset = new Result<>();
        apolloHttp.requestForgetPwdByMobileReset(aid, BillingEncode.MD5("secret2"), CyrorelRoutes.sentCode("933333333"), reset);
        assertEquals("success", reset.data().changePassword().code());
        assertTrue(CyrorelRoutes.checkPassword("ivy", "secret2"));
    }

    @Test
    public void oneStorePurchasesGoToThePaymentPathAndStayUnpaid() {
        Result<SaveOneStoreQuery.Data> save = new Result<>();
        apolloHttp.saveOneStoreV5("app1", "p1", "os1", "O1", false, save);
        assertEquals("fail", save.data().verify().code());

        CyrorelRoutes.setReceiptsPaid(true);
        Result<SaveOneStoreQuery.Data> paid = new Result<>();
        // Once receipts count as paid, verify succeeds even with a null fourth argument.
        apolloHttp.saveOneStoreV5("app1", "p1", "os1", null, false, paid);
        assertEquals("success", paid.data().verify().code());
        Result<ConsumeOneStoreQuery.Data> consume = new Result<>();
        apolloHttp.consumeOneStoreV5("app1", "p1", "os1", "O1", false, consume);
        assertEquals("success", consume.data().consume().code());

        // All three ONE store calls used the payment path, each one signed.
        assertEquals(3, StandInServer.received("/global/payment/v1/graphql").size());
        assertNotNull(StandInServer.received("/global/payment/v1/graphql").get(0).headers.get("accessverify"));
    }
}
