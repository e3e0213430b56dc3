/*
 * Sends one HttpSession on a new background thread with HttpURLConnection and reports an
 * HttpResult on the main thread. The worker builds the query or body and opens the connection for
 * GET, POST or DELETE. It then applies timeouts and headers, writes any POST body and reads the
 * status. For 200 or 201 it copies the response headers into the session and decodes the body with
 * the session's response handler. For other statuses it decodes the error body the same way and
 * reports RESPONSE_ERROR, and the catch blocks turn network and other failures into error kinds.
 * cancel only sets a flag that the worker checks between steps.
 */
package com.cyrorel.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyrorel.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpConnect {

    private static final String TAG = "@CyroRel.Http";
    /**
     * Null means the 15000 ms default, and any value set applies to both the connect timeout and
     * the read timeout.
     */
    private Integer timeoutMillis;
    /**
     * Written by cancel and read by the worker thread; volatile makes a write from another thread
     * visible to the worker.
     */
    private volatile boolean isCancel;
    private HttpSession httpSession;
    protected OnHttpResultListener onHttpResultListener;

    /**
     * Posts to the main looper so the listener runs on the UI thread; with no listener set, the
     * result is dropped.
     */
    private void onResult(final HttpResult httpResult) {
        if (onHttpResultListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onHttpResultListener.onHttpResult(httpResult);
                }
            });
        }
    }

    private void requestThread() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String address = httpSession.getAddress();
                    SSLSocketFactory sslSocketFactory = httpSession.getMySSLSocketFactory();
                    StringBuilder requestAddAndParams = new StringBuilder();
                    //拼接参数
                    if (httpSession.getContentType() != HttpSession.ContentType.JSON) {
                        if (httpSession.getRequestParams() != null) {
                            for (HttpPair param : httpSession.getRequestParams()) {
                                if (requestAddAndParams.length() > 0) {
                                    requestAddAndParams.append("&");
                                }
                                // Pairs are joined by & and only values are URL-encoded as UTF-8:
                                // q="a b" and n="1" give q=a+b&n=1.
                                requestAddAndParams.append(param.getName()).append("=").append(URLEncoder.encode(param.getValue(), "utf-8"));
                            }
                        }
                    } else {
                        // The JSON string is used verbatim; under GET and DELETE it is appended
                        // after "?" like form params.
                        if (httpSession.getJsonRequestParams() != null && httpSession.getJsonRequestParams().length() > 0) {
                            requestAddAndParams.append(httpSession.getJsonRequestParams());
                        }
                    }
                    httpSession.defaultHttpMethod();
                    // Stays null if the method is none of GET, POST or DELETE; the timeout call
                    // below then throws, and the request ends as ERROR.
                    HttpURLConnection httpURLConnection = null;
                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.GET) {
                        //拼接地址
                        if (!TextUtils.isEmpty(requestAddAndParams)) {
                            address += "?" + requestAddAndParams.toString();
                        }
                        LogUtil.i(TAG, "request:" + address);
                        URL url = new URL(address);
                        // Without a custom factory the URL decides the connection class; with one,
                        // the address must be https, because the HttpsURLConnection cast fails
                        // otherwise and the request ends as ERROR.
                        if (sslSocketFactory == null) {
                            if (!address.startsWith("https")) {
                                httpURLConnection = (HttpURLConnection) url.openConnection();
                            } else {
                                httpURLConnection = (HttpsURLConnection) url.openConnection();
                            }
                        } else {
                            httpURLConnection = (HttpsURLConnection) url.openConnection();
                            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                        }
                        httpURLConnection.setRequestMethod("GET");
                        // GET sends no body, only the query appended above.
                        httpURLConnection.setDoOutput(false);
                        httpURLConnection.setDoInput(true);
                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        LogUtil.i(TAG, "request:" + address);
                        // POST keeps the address bare; the params built above go into the body and
                        // are only logged here.
                        if (httpSession.getContentType() != HttpSession.ContentType.JSON) {
                            if (httpSession.getRequestParams() != null) {
                                for (HttpPair param : httpSession.getRequestParams()) {
                                    LogUtil.d(TAG, "requestParams:" + param.getName() + "=" + param.getValue());
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "requestParams:" + httpSession.getJsonRequestParams());
                        }

                        URL url = new URL(address);
                        if (sslSocketFactory == null) {
                            if (!address.startsWith("https")) {
                                httpURLConnection = (HttpURLConnection) url.openConnection();
                            } else {
                                httpURLConnection = (HttpsURLConnection) url.openConnection();
                            }
                        } else {
                            httpURLConnection = (HttpsURLConnection) url.openConnection();
                            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                        }
                        httpURLConnection.setRequestMethod("POST");
                        // doOutput must be true before getOutputStream is called further down.
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setDoInput(true);
                    } else if (httpSession.getHttpMethod() == HttpSession.HttpMethod.DELETE) {
                        // A DELETE carries no body, so its params go in the address as under GET.
                        if (!TextUtils.isEmpty(requestAddAndParams)) {
                            address += "?" + requestAddAndParams.toString();
                        }
                        LogUtil.i(TAG, "request:" + address);
                        URL url = new URL(address);
                        if (sslSocketFactory == null) {
                            if (!address.startsWith("https")) {
                                httpURLConnection = (HttpURLConnection) url.openConnection();
                            } else {
                                httpURLConnection = (HttpsURLConnection) url.openConnection();
                            }
                        } else {
                            httpURLConnection = (HttpsURLConnection) url.openConnection();
                            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(httpSession.getMySSLSocketFactory());
                        }
                        // DELETE sets neither doOutput nor doInput, so the connection's defaults
                        // apply.
                        httpURLConnection.setRequestMethod("DELETE");
                    }

                    // With setTimeout(5000) both waits are 5 s; a SocketTimeoutException from
                    // either is reported as CONNECT_TIME_OUT.
                    httpURLConnection.setConnectTimeout(timeoutMillis == null ? 15000 : timeoutMillis);
                    httpURLConnection.setReadTimeout(timeoutMillis == null ? 15000 : timeoutMillis);

                    //设置头
                    if (httpSession.getRequestHeaders() != null) {
                        for (HttpPair httpPair : httpSession.getRequestHeaders()) {
                            httpURLConnection.setRequestProperty(httpPair.getName(), httpPair.getValue());
                        }
                    }
                    // Set after the custom headers, so it replaces any Connection header the
                    // session supplied.
                    httpURLConnection.setRequestProperty("Connection", "keep-alive");

                    //POST提交参数
                    if (httpSession.getHttpMethod() == HttpSession.HttpMethod.POST) {
                        // Content-Length按字节算
                        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(requestAddAndParams.toString().getBytes().length));

                        // The body is written once and flushed, and the stream is closed in
                        // finally even when the write fails.
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        try {
                            if (httpSession.getContentType() != HttpSession.ContentType.JSON) {
                                outputStream.write(requestAddAndParams.toString().getBytes());
                            } else {
                                outputStream.write(requestAddAndParams.toString().getBytes("UTF-8"));
                            }
                            outputStream.flush();
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                            // Rethrown so that the outer catches turn the failure into a result
                            // kind.
                            throw e;
                        } finally {
                            outputStream.close();
                        }
                    }


                    // First cancel check, made before blocking on the status; the connection is
                    // dropped and CANCEL is reported instead of a response.
                    if (isCancelled()) {
                        httpURLConnection.disconnect();
                        LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                        return;
                    }

                    //正常/错误数据获取
                    int responseCode = httpURLConnection.getResponseCode();


                    LogUtil.i(TAG, "responseCode:" + String.valueOf(responseCode));

                    // The status is stored on the session in both the success branch and the error
                    // branch.
                    httpSession.setResponseCode(responseCode);
                    // Only 200 and 201 count as success; a 204 or any other status goes to the
                    // error branch and RESPONSE_ERROR.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                        Map<String, List<String>> map = httpURLConnection.getHeaderFields();
                        for (String string : map.keySet()) {
                            // Each header's value list prints as "[a, b]" and the brackets are
                            // stripped, so the session receives "a, b".
                            String value = map.get(string).toString();
                            value = value.substring(1, value.length() - 1);
                            httpSession.addResponseHeaders(string, value);
                        }
                        // Second cancel check, made after the headers and before the body is read.
                        if (isCancelled()) {
                            httpURLConnection.disconnect();
                            LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                            onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                            return;
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        int len;
                        try {
                            // The body is read whole into memory in 1024-byte chunks; a very large
                            // body can raise OutOfMemoryError, which is reported as OUT_OF_MEMORY.
                            byte[] data = new byte[1024];
                            while ((len = inputStream.read(data)) != -1) {
                                out.write(data, 0, len);
                            }
                            data = out.toByteArray();
                            if (httpSession.getResponseHandler() == null) {
                                // Without a handler the body is decoded as a string, and that
                                // handler is kept on the session.
                                httpSession.setResponseHandler(new HttpResponseHandlerString());
                            }
                            Object responseData = httpSession.getResponseHandler().handleResponse(data);
                            httpSession.setResponseData(responseData);
                            if (responseData instanceof String) {
                                LogUtil.i(TAG, "response:" + (String) responseData);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                            // Rethrown so a failed read or decode is reported as an error, not as
                            // success.
                            throw e;
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        }
                        // Third cancel check; the data is already on the session, but the result
                        // still says CANCEL.
                        if (isCancelled()) {
                            LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CANCEL.toString());
                            onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CANCEL));
                            return;
                        }
                        // Success result: isSuccess stays true and no error kind is set.
                        onResult(new HttpResult(httpSession));
                    } else {
                        // Error bodies go through the same handler as successful ones, so the
                        // caller can read the server's error data from the session.
                        if (httpURLConnection.getErrorStream() != null) {
                            httpSession.setErrorInputStream(httpURLConnection.getErrorStream());
                            InputStream errorInputStream = httpURLConnection.getErrorStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            int len;
                            try {
                                byte[] data = new byte[1024];
                                while ((len = errorInputStream.read(data)) != -1) {
                                    out.write(data, 0, len);
                                }
                                data = out.toByteArray();
                                if (httpSession.getResponseHandler() == null) {
                                    httpSession.setResponseHandler(new HttpResponseHandlerString());
                                }
                                Object responseData = httpSession.getResponseHandler().handleResponse(data);
                                httpSession.setResponseData(responseData);
                                if (responseData instanceof String) {
                                    LogUtil.i(TAG, "response:" + (String) responseData);
                                }
                            } catch (Exception e) {
                                // A failure while reading the error body is only logged, so the
                                // result below is still RESPONSE_ERROR.
                                LogUtil.e(TAG, "", e);
                            } finally {
                                if (errorInputStream != null) {
                                    errorInputStream.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                            }
                        }


                        // Reached without a cancel check, so a cancelled request that got an error
                        // status still reports RESPONSE_ERROR; extra carries the status code for
                        // the message.
                        onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.RESPONSE_ERROR).setExtra(responseCode));
                    }
                } catch (UnknownHostException e) {
                    // UnknownHostException and SocketException both count as CONNECT_FAILED.
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));
                } catch (SocketException e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_FAILED.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_FAILED));
                } catch (SocketTimeoutException e) {
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.CONNECT_TIME_OUT.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.CONNECT_TIME_OUT));
                } catch (Exception e) {
                    // Any other exception, including the rethrown write and read failures, becomes
                    // ERROR.
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.ERROR.toString());
                    LogUtil.w(TAG, e);
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.ERROR));
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
                    LogUtil.i(TAG, "responseError:" + HttpResult.HttpError.OUT_OF_MEMORY.toString());
                    onResult(new HttpResult(httpSession).setHttpError(HttpResult.HttpError.OUT_OF_MEMORY));
                }
            }
        }.start();
    }

    public void cancel() {
        // Only raises the flag; blocking I/O already under way carries on until the worker reaches
        // its next check.
        isCancel = true;
    }

    public boolean isCancelled() {
        return isCancel;
    }

    public void request(HttpSession httpSession) {
        // A null session is ignored and no result is posted; each non-null call starts a new
        // worker thread.
        if (httpSession != null) {
            this.httpSession = httpSession;
            requestThread();
        }
    }

    public void setOnHttpResultListener(OnHttpResultListener onHttpResponseListener) {
        this.onHttpResultListener = onHttpResponseListener;
    }

    /**
     * Read by the worker when it configures the connection, so set it before request.
     */
    public void setTimeout(int timeout) {
        this.timeoutMillis = timeout;
    }

}
