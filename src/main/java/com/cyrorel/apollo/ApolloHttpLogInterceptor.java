/*
 * Wraps each OkHttp call and logs it at the current level. The request is written as one log
 * message. The response then gets a second message with its elapsed time, or a failure line when
 * proceeding throws.
 */
package com.cyrorel.apollo;

import com.cyrorel.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs the GraphQL requests and responses: NONE nothing, BASIC the request line and the status,
 * HEADERS also the headers, BODY also the bodies.
 */
public class ApolloHttpLogInterceptor implements Interceptor {
    private static final String TAG = "@CyroRel.ApolloHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * volatile, so a setLevel call made on another thread is seen by the next intercept.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once, so a single call logs consistently even if the level changes while it runs.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        // HEADERS and BODY both include the headers; only BASIC leaves them out.
        if (level != Level.BASIC) {
            sb.append('\n').append(request.headers());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null) {
            Buffer buffer = new Buffer();
            // Copies the body into a local buffer for logging; the request passed on to proceed is
            // unchanged.
            requestBody.writeTo(buffer);
            sb.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        LogUtil.i(TAG, sb.toString());

        long startTime = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtil.i(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long time = System.currentTimeMillis() - startTime;

        sb.setLength(0);
        sb.append("<-- ").append(response.code()).append(' ').append(response.request().url())
                .append(" (").append(time).append("ms)");
        if (level != Level.BASIC) {
            sb.append('\n').append(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (level == Level.BODY && responseBody != null) {
            BufferedSource source = responseBody.source();
            // Asks the source to buffer the whole body; Long.MAX_VALUE means read until the end.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            // Reads from a clone, leaving the buffered bytes in place for whoever consumes the
            // response body later.
            sb.append('\n').append(buffer.clone().readString(charset(responseBody.contentType())));
        }
        LogUtil.i(TAG, sb.toString());
        return response;
    }

    private static Charset charset(MediaType contentType) {
        // A missing content type, or one without a charset, falls back to UTF-8.
        return contentType == null ? UTF8 : contentType.charset(UTF8);
    }
}
