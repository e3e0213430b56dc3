/*
 * Client for a remote acceleration service. checkAuth fetches a security token, requestSpeed uses
 * it to start a session, and killSpeed and querySpeed end or look up a session by its speed id.
 * The token sits in the static securityToken field, so checkAuth must succeed before requestSpeed
 * does anything. requestSpeed and querySpeed go through HttpUtil. checkAuth and killSpeed build
 * their own OkHttp requests on MobileSDK's shared client and pass results back through
 * MobileSDK.handler, mostly by way of postFailure.
 */
package com.snail.mobilesdk.helper;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.encrypt.MD5;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电信加速
 */
public class DXSpeedTool {

    public interface Callback {
        void onSuccess();

        void onFailure(String error, Throwable exception);
    }

    private static final String TAG = "DXSpeedTool";
    /**
     * Set by a successful checkAuth from the "result" field of its JSON reply and read by
     * requestSpeed; it is null until then and shared by every caller.
     */
    private static String securityToken = null;

    /**
     * Every endpoint URL in this class is built by appending a path to this base.
     */
    private static final String BASE_URL = "http://qos.189.cn/";

    /**
     * 获取安全令牌
     *
     * @param appId    应用ID
     * @param appKey   用户密钥
     * @param callback 回调接口
     */
    public static void checkAuth(final String appId, final String appKey, final HttpUtil.HttpCallbackListener callback) {
        // Without a listener there is nowhere to deliver the token, so no request is sent.
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }

        // One timestamp is used for both the X-Request-At header and the signature, so the two
        // always agree.
        String time = getUTCTime();
        // For appId "a", appKey "k" and time t, the code is the lowercase MD5 of "ak" followed by
        // t.
        final String secureCode = getSecureCode(appId, appKey, time);

        LogUtil.d(TAG, "request at " + time);

        String url = BASE_URL + "t1?appid=" + appId;
        Request request = new Request.Builder().url(url).addHeader("X-Request-At", time)
                .addHeader("X-Application-Id", appId).addHeader("X-Application-Auth", secureCode).build();

        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs this callback on its own thread; the listener is reached only
                // through the handler post in postFailure.
                LogUtil.e(TAG, e.getMessage(), e);

                postFailure(callback, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null response and a non-2xx status both go to the failure path; for a status
                // code the body is closed before reporting.
                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        LogUtil.d(TAG, "onResponse result is: null");
                        postFailure(callback, "response is null", new Throwable(""));
                    } else {
                        int code = response.code();
                        response.body().close();
                        LogUtil.d(TAG, "onResponse response code is " + code);
                        postFailure(callback, "response code is " + code, new Throwable("response code is " + code));
                    }
                } else {
                    // The whole body is read as text; onSuccess receives this raw text, not only
                    // the extracted token.
                    final String result = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws when "result" is missing, which reports a failure and
                        // leaves any earlier token in place.
                        securityToken = jsonObject.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        postFailure(callback, e.getMessage(), e);
                        return;
                    }

                    response.body().close();

                    // Success is delivered on the handler's thread, the same way postFailure
                    // delivers errors.
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取安全签名
     *
     * @param appId   应用id
     * @param appKey  应用key
     * @param utcTime UTC格式的时间
     * @return 小写的MD5签名
     */
    private static String getSecureCode(String appId, String appKey, String utcTime) {
        // The signature input is a plain concatenation with no separators.
        String autoCode = appId + appKey + utcTime;
        String md5 = MD5.encrypt(autoCode);
        return md5.toLowerCase();
    }

    /**
     * Calls the callback's onFailure on the main thread, where its results are delivered.
     */
    private static void postFailure(final HttpUtil.HttpCallbackListener callback, final String message, final Throwable e) {
        MobileSDK.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message, e);
            }
        });
    }

    private static String getUTCTime() {
        long ts = System.currentTimeMillis();
        Date date = new Date(ts);
        // Locale.US keeps the digits ASCII on any device locale, and the GMT zone matches the
        // literal 'Z' in the pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * 申请加速
     *
     * @param srcIp     源IP地址
     * @param dstIp     目标ip地址
     * @param srcPort   源端口号
     * @param dstPort   目标端口号
     * @param productId 产品ID
     * @param userId    用户ID
     * @param listener  接口返回
     */
    public static void requestSpeed(String dstIp, int dstPort, String srcIp, int srcPort, String userId, String productId, HttpUtil.HttpCallbackListener listener) {
        if (listener == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }
        // Without a token from checkAuth the call returns silently and the listener is never
        // invoked.
        if (TextUtils.isEmpty(securityToken)) {
            LogUtil.d(TAG, "securityToken is null");
            return;
        }

        String url = BASE_URL + "api/mobile/speeding/";

        StringBuilder data = new StringBuilder();
        data.append("Security_token=").append(securityToken).append("&");
        data.append("dst_info=").append(dstIp).append(":").append(dstPort).append("&");
        data.append("src_info=").append(srcIp).append(":").append(srcPort).append("&");
        data.append("user_id=").append(userId).append("&");
        data.append("product_id=").append(productId);

        HttpUtil.post(url, data.toString(), listener);
    }

    /**
     * 取消加速
     *
     * @param speedId  加速ID
     * @param callback 接口返回
     */
    public static void killSpeed(String speedId, final HttpUtil.HttpCallbackListener callback) {
        String url = BASE_URL + "api/mobile/speeding/";

        // This uses the same path as requestSpeed, but as an HTTP DELETE whose form body carries
        // Speed_id.
        FormBody body = new FormBody.Builder().add("Speed_id", speedId).build();

        Request request = new Request.Builder().url(url).delete(body).build();

        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);

                // Unlike checkAuth, callback may be null here, so each delivery checks it first.
                if (callback != null) {
                    postFailure(callback, e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null || !response.isSuccessful()) {
                    if (response == null) {
                        LogUtil.d(TAG, "onResponse result is: null");
                        if (callback != null) {
                            callback.onFailure("response is null", new Throwable(""));
                        }
                    } else {
                        int code = response.code();
                        response.body().close();
                        LogUtil.d(TAG, "onResponse response code is " + code);
                        if (callback != null) {
                            postFailure(callback, "response code is " + code, new Throwable("response code is " + code));
                        }
                    }
                } else {
                    final String result = response.body().string();
                    LogUtil.d(TAG, "result is " + result);
                    response.body().close();

                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 结果查询
     *
     * @param speedId  加速ID
     * @param callback 接口返回
     */
    public static void querySpeed(String speedId, HttpUtil.HttpCallbackListener callback) {
        // speedId is appended to the query string exactly as given.
        String url = BASE_URL + "api/mobile/speeding/?Speed_id=" + speedId;
        HttpUtil.get(url, callback);
    }
}
