/*
 * Sends passport and payment GraphQL requests through one Apollo client and signs each outgoing
 * HTTP request. The constructor builds an OkHttp stack: a header interceptor that adds credentials
 * and an MD5 signature, then a logging interceptor. Each request method first calls
 * apolloClientBuildFinal, which sets the shared currentPath and rebuilds apolloClient for that
 * endpoint. It then enqueues the call and keeps it in a field so destroyApolloCall can cancel it.
 * Responses are delivered through ApolloCallback on the main-thread Handler, and the signature
 * reads currentPath when OkHttp runs the interceptor.
 */
package com.cyrorel.apollo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloCallback;
import com.apollographql.apollo.ApolloClient;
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
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.util.Loader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class ApolloHttp {

    /**
     * The two endpoint paths are appended to the host from DataCache. The active path is also
     * mixed into the accessVerify signature, so the server must see the same path that was signed.
     */
    private static final String REQUEST_PATH_PASSPORT = "/global/passport/v1/graphql";
    private static final String REQUEST_PATH_PAYMENT = "/global/payment/v1/graphql";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Stays null until the first request method calls apolloClientBuildFinal, so no method may use
     * it before that call.
     */
    private ApolloClient apolloClient;
    private ApolloClient.Builder apolloBuilder;
    /**
     * Written by apolloClientBuildFinal and read by getAccessVerify on the OkHttp thread. The
     * signature therefore uses whichever path was set most recently.
     */
    private String currentPath = REQUEST_PATH_PASSPORT;

    /**
     * Bound to the main looper, so every ApolloCallback built with it reports results on the UI
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call field holds only the latest call of its kind, because a new request overwrites it.
     * destroyApolloCall can cancel only that latest call.
     */
    private ApolloCall<SaveOneStoreQuery.Data> saveOneStoreCall;
    private ApolloCall<ConsumeOneStoreQuery.Data> consumeOneStoreCall;

    private ApolloCall<BindMobileFirstSendMutation.Data> bindMobileFirstSendCall;
    private ApolloCall<BindMobileFirstVerifyMutation.Data> bindMobileFirstVerifyCall;
    private ApolloCall<ChangeMobileSendMutation.Data> changeMobileSendCall;
    private ApolloCall<ChangeMobileVerifyOldMutation.Data> changeMobileVerifyOldCall;
    private ApolloCall<ChangeMobileVerifyNewMutation.Data> changeMobileVerifyNewCall;
    private ApolloCall<ForgetPwdByMobileSendMutation.Data> forgetPwdByMobileSendCall;
    private ApolloCall<ForgetPwdByMobileResetMutation.Data> forgetPwdByMobileResetCall;
    private ApolloCall<MobileNationSupportQuery.Data> nationSupportCall;
    private ApolloCall<UserPassportInfoQuery.Data> userPassportInfoCall;
    private ApolloCall<UserPassportInfoQuery.Data> userIdInfoCall;

    @SuppressWarnings({"ResultOfMethodCallIgnored", "Convert2Diamond"})
    public ApolloHttp() {
        // The log level comes from host configuration. The logger is added after the header
        // interceptor, so it sees the request with the signing headers already added.
        ApolloHttpLogInterceptor logInterceptor = new ApolloHttpLogInterceptor();
        logInterceptor.setLevel(DataCache.getInstance().hostParams.hostAbroadApolloLogLevel);
        // This URL is replaced by the path passed to apolloClientBuildFinal before any call is
        // built, so it only seeds the builder.
        String apiUrl = DataCache.getInstance().hostParams.hostAbroadApollo + REQUEST_PATH_PASSPORT;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // One timestamp feeds both the "second" header and the signature, so the two
                // always match for a given request.
                String timestamp = System.currentTimeMillis()+ "";
                BillingSecurity security = getBillingSecurity();
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.addHeader("accessId", security.accessId);
                builder.addHeader("accessType", security.accessType);
                builder.addHeader("accessPasswd", security.accessPasswd);
                // Bodyless requests carry no accessVerify header. Requests with a body are signed
                // over their text content.
                if (request.body() != null) {
                    builder.addHeader("accessVerify", getAccessVerify(request, timestamp));
                }
                builder.addHeader("second", timestamp);
                builder.addHeader("clientUserIp", BillingUtil.getLocalIp());
                builder.addHeader("lang", DataCache.getInstance().locale.getLanguage());
                return chain.proceed(builder.build());
            }
        });
        // Application interceptors run in the order they are added, so signing happens before
        // logging.
        builder.addInterceptor(logInterceptor);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30,TimeUnit.SECONDS);
        // Only the builder is kept here. The client itself is built per request with the chosen
        // server URL.
        apolloBuilder = ApolloClient.builder()
                .okHttpClient(builder.build())
                .serverUrl(apiUrl);
    }

    /**
     * Must run before a query or mutation is created. It swaps the server URL on the shared
     * builder and replaces apolloClient, while earlier calls keep the client they were made with.
     */
    private void apolloClientBuildFinal(String path) {
        currentPath = path;
        String apiUrl = DataCache.getInstance().hostParams.hostAbroadApollo + currentPath;
        apolloClient = apolloBuilder.serverUrl(apiUrl).build();
    }

    /**
     * The signature is the MD5 of body text + currentPath + timestamp + accessId + accessType +
     * accessPasswd + seed. For example, body "{}", path "/global/payment/v1/graphql" and timestamp
     * "12345" hash "{}/global/payment/v1/graphql12345" followed by the four security strings.
     */
    private String getAccessVerify(Request request, String timestamp) {
        BillingSecurity billingSecurity = getBillingSecurity();
        RequestBody body = request.body();
        String content = "";
        try {
            // The body is written into a separate Buffer, so the request body itself is still sent
            // unchanged by chain.proceed.
            Buffer requestBuffer = new Buffer();
            body.writeTo(requestBuffer);
            Charset charset = UTF8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                // A charset named in the Content-Type wins; otherwise UTF-8 is used.
                charset = contentType.charset(UTF8);
            }
            // Non-text bodies, and any exception while reading, leave content as "". The signature
            // then covers only the path, timestamp and credentials.
            if (isPlaintext(requestBuffer)) {
                content = requestBuffer.readString(charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String origin = content + currentPath + timestamp + billingSecurity.accessId +
                billingSecurity.accessType + billingSecurity.accessPasswd + billingSecurity.seed;
        return BillingEncode.MD5(origin);
    }

    private BillingSecurity getBillingSecurity() {
        // The four values from Loader.accessApollo are read on every call. In sandbox mode they
        // are ignored and a fixed sandbox security object is returned instead.
        BillingSecurity billingSecurity = new BillingSecurity(Loader.accessApollo(0),
                Loader.accessApollo(1), Loader.accessApollo(2), Loader.accessApollo(3));
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandboxApollo;
        }
        return billingSecurity;
    }

    //判断是否明文
    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Inspects at most the first 64 bytes. For a 10-byte body, byteCount is 10 and the
            // loop stops early when prefix is exhausted.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            // Checks up to 16 code points. Any ISO control character other than whitespace (tab,
            // newline and so on) marks the body as binary.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Cancels every call this instance has stored. Fields still null, meaning never requested, are
     * skipped.
     */
    public void destroyApolloCall() {
        if (nationSupportCall != null) {
            nationSupportCall.cancel();
        }
        if (bindMobileFirstSendCall != null) {
            bindMobileFirstSendCall.cancel();
        }
        if (bindMobileFirstVerifyCall != null) {
            bindMobileFirstVerifyCall.cancel();
        }
        if (changeMobileSendCall != null) {
            changeMobileSendCall.cancel();
        }
        if (changeMobileVerifyOldCall != null) {
            changeMobileVerifyOldCall.cancel();
        }
        if (changeMobileVerifyNewCall != null) {
            changeMobileVerifyNewCall.cancel();
        }
        if (forgetPwdByMobileSendCall != null) {
            forgetPwdByMobileSendCall.cancel();
        }
        if (forgetPwdByMobileResetCall != null) {
            forgetPwdByMobileResetCall.cancel();
        }
        if (saveOneStoreCall != null) {
            saveOneStoreCall.cancel();
        }
        if (consumeOneStoreCall != null) {
            consumeOneStoreCall.cancel();
        }
        if (userPassportInfoCall != null) {
            userPassportInfoCall.cancel();
        }
        if (userIdInfoCall != null) {
            userIdInfoCall.cancel();
        }
    }

    /**
     * Uses the passport endpoint and takes no arguments.
     */
    public void requestNationSupport(ApolloCall.Callback<MobileNationSupportQuery.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        MobileNationSupportQuery query = MobileNationSupportQuery.builder()
                .build();
        nationSupportCall = apolloClient.query(query);
        nationSupportCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Sends up to two independent queries with the same callback: one by uId and one by uPassport,
     * each with the cached gameId. If both are given, the callback fires once per query. If both
     * are empty, nothing is sent and the callback never runs.
     */
    public void requestUserInfo(String uId, String uPassport, ApolloCall.Callback<UserPassportInfoQuery.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        if (!TextUtils.isEmpty(uId)) {
            UserPassportInfoQuery query = UserPassportInfoQuery.builder()
                    .uId(uId)
                    .uGameId(Integer.valueOf(DataCache.getInstance().gameId))
                    .build();
            // Kept apart from userPassportInfoCall so both queries can be cancelled when both were
            // sent.
            userIdInfoCall = apolloClient.query(query);
            userIdInfoCall.enqueue(new ApolloCallback<>(callback, uiHandler));
        }
        if (!TextUtils.isEmpty(uPassport)) {
            UserPassportInfoQuery query = UserPassportInfoQuery.builder()
                    .uPassport(uPassport)
                    .uGameId(Integer.valueOf(DataCache.getInstance().gameId))
                    .build();
            userPassportInfoCall = apolloClient.query(query);
            userPassportInfoCall.enqueue(new ApolloCallback<>(callback, uiHandler));
        }
    }

    /**
     * First step of binding a phone number. The server receives the number, nation prefix and user
     * id, and the matching verify call follows with the captcha.
     */
    public void requestBindMobileFirstSend(String mobileNum, String nationPreNum, String uId, ApolloCall.Callback<BindMobileFirstSendMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        BindMobileFirstSendMutation mutation = BindMobileFirstSendMutation.builder()
                .mobileNum(mobileNum)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        bindMobileFirstSendCall = apolloClient.mutate(mutation);
        bindMobileFirstSendCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Completes the first binding by sending the captcha together with the same number, prefix and
     * uId.
     */
    public void requestBindMobileFirstVerify(String mobileNum, String captcha, String nationPreNum, String uId, ApolloCall.Callback<BindMobileFirstVerifyMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        BindMobileFirstVerifyMutation mutation = BindMobileFirstVerifyMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        bindMobileFirstVerifyCall = apolloClient.mutate(mutation);
        bindMobileFirstVerifyCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    public void requestChangeMobileSend(String mobileNum, String nationPreNum, String uId, ApolloCall.Callback<ChangeMobileSendMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileSendMutation mutation;
        // An empty nationPreNum is left unset on the builder instead of being sent as an empty
        // string.
        if (!TextUtils.isEmpty(nationPreNum)) {
            mutation = ChangeMobileSendMutation.builder()
                    .mobileNum(mobileNum)
                    .nationPreNum(nationPreNum)
                    .uId(uId)
                    .build();
        } else {
            mutation = ChangeMobileSendMutation.builder()
                    .mobileNum(mobileNum)
                    .uId(uId)
                    .build();
        }
        changeMobileSendCall = apolloClient.mutate(mutation);
        changeMobileSendCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Verifies the captcha for the old number during a change. No nation prefix is sent here.
     */
    public void requestChangeMobileOldVerify(String mobileNum, String captcha, String uId, ApolloCall.Callback<ChangeMobileVerifyOldMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileVerifyOldMutation mutation = ChangeMobileVerifyOldMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .uId(uId)
                .build();
        changeMobileVerifyOldCall = apolloClient.mutate(mutation);
        changeMobileVerifyOldCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Verifies the captcha for the new number, and unlike the old-number step it includes the
     * nation prefix.
     */
    public void requestChangeMobileNewVerify(String mobileNum, String captcha, String nationPreNum, String uId, ApolloCall.Callback<ChangeMobileVerifyNewMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ChangeMobileVerifyNewMutation mutation = ChangeMobileVerifyNewMutation.builder()
                .mobileNum(mobileNum)
                .captcha(captcha)
                .nationPreNum(nationPreNum)
                .uId(uId)
                .build();
        changeMobileVerifyNewCall = apolloClient.mutate(mutation);
        changeMobileVerifyNewCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Only uId is sent to request a reset code; no phone number is passed here.
     */
    public void requestForgetPwdByMobileSend(String uId, ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ForgetPwdByMobileSendMutation mutation = ForgetPwdByMobileSendMutation.builder()
                .uId(uId)
                .build();
        forgetPwdByMobileSendCall = apolloClient.mutate(mutation);
        forgetPwdByMobileSendCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Sends the new password together with the captcha for the given uId.
     */
    public void requestForgetPwdByMobileReset(String uId, String newPwd, String captcha, ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PASSPORT);
        ForgetPwdByMobileResetMutation mutation = ForgetPwdByMobileResetMutation.builder()
                .uId(uId)
                .newPwd(newPwd)
                .captcha(captcha)
                .build();
        forgetPwdByMobileResetCall = apolloClient.mutate(mutation);
        forgetPwdByMobileResetCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Uses the payment endpoint, so the signature for this request uses the payment path. The
     * client IP is taken at build time from BillingUtil.
     */
    public void saveOneStoreV5(String appid, String purchaseId, String onestoreOrderNo, String snailOrderNo, boolean sandbox,
                               ApolloCall.Callback<SaveOneStoreQuery.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PAYMENT);
        SaveOneStoreQuery.Builder builder = SaveOneStoreQuery.builder()
                .appid(appid)
                .clientIp(BillingUtil.getLocalIp())
                .onestoreOrderNo(onestoreOrderNo)
                .purchaseId(purchaseId)
                .sandbox(sandbox);
        // snailOrderNo is optional and only set when non-empty.
        if (!TextUtils.isEmpty(snailOrderNo)) {
            builder.snailOrderNo(snailOrderNo);
        }
        SaveOneStoreQuery query = builder.build();
        saveOneStoreCall = apolloClient.query(query);
        saveOneStoreCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }

    /**
     * Mirrors saveOneStoreV5 with the same fields and optional snailOrderNo, but builds
     * ConsumeOneStoreQuery and stores it in consumeOneStoreCall.
     */
    public void consumeOneStoreV5(String appid, String purchaseId, String onestoreOrderNo, String snailOrderNo, boolean sandbox,
                                  ApolloCall.Callback<ConsumeOneStoreQuery.Data> callback) {
        apolloClientBuildFinal(REQUEST_PATH_PAYMENT);
        ConsumeOneStoreQuery.Builder builder = ConsumeOneStoreQuery.builder()
                .appid(appid)
                .clientIp(BillingUtil.getLocalIp())
                .purchaseId(purchaseId)
                .onestoreOrderNo(onestoreOrderNo)
                .sandbox(sandbox);
        if (!TextUtils.isEmpty(snailOrderNo)) {
            builder.snailOrderNo(snailOrderNo);
        }
        ConsumeOneStoreQuery query = builder.build();
        consumeOneStoreCall = apolloClient.query(query);
        consumeOneStoreCall.enqueue(new ApolloCallback<>(callback, uiHandler));
    }
}
