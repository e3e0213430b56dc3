/*
 * An OkHttp interceptor that logs each request's URL and headers at verbose level, passes the
 * request down the chain, then logs the response's URL, elapsed milliseconds, status code and
 * headers. It returns the response unchanged.
 */
package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkLoggingInterceptor implements Interceptor {

    private static final String TAG = "NetworkLoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder();
        sb.append("Sending request ").append(request.url())
                .append("\n");

        sb.append(request.headers());

        LogUtil.v(TAG, sb.toString());

        // The timing covers everything below this interceptor in the chain. If proceed throws an
        // IOException, no response line is logged and the exception propagates.
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long endTime = System.currentTimeMillis();

        // The builder is reused, so it must be cleared or the request text would be repeated in
        // the response log.
        sb.setLength(0);
        // response.request() is the request OkHttp finally sent, so its URL can differ from the
        // one logged above after a redirect.
        sb.append("Received response for ").append(response.request().url())
                .append(" in ").append(endTime - startTime).append("ms")
                .append(". Code ").append(response.code())
                .append("\n");

        sb.append(response.headers());

        LogUtil.v(TAG, sb.toString());

        return response;
    }
}
