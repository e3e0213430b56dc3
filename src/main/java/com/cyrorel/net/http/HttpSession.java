/*
 * Holds the settings and results of one HTTP exchange. Callers fill in the address, method,
 * content type, form params, JSON body and headers. The response code, response headers, error
 * stream and parsed data are then stored back on the same object. Each instance gets a random UUID
 * session id when it is constructed, and equality depends on that id alone. The param and header
 * lists are created on the first add, so their getters return null until then. defaultHttpMethod
 * picks GET or POST based on whether form params exist, and leaves any method already set
 * unchanged.
 */
package com.cyrorel.net.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

public class HttpSession {
    /**
     * Random UUID string set once in the constructor, and the only field that equals compares.
     */
    private final String sessionId;

    private String address;

    private HttpMethod httpMethod;
    private ContentType contentType;

    /**
     * Stays null until the first successful addParam call. Whether it is null decides the method
     * chosen by defaultHttpMethod.
     */
    private List<HttpPair> requestParams;
    /**
     * The JSON body text is kept apart from the key/value params and does not count as params for
     * defaultHttpMethod.
     */
    private String requestJsonParams;
    private List<HttpPair> requestHeaders;

    private SSLSocketFactory sslSocketFactory;

    private int responseCode;
    private InputStream errorStream;
    private List<HttpPair> responseHeaders;

    private HttpResponseHandler<?> responseHandler;
    private Object responseData;


    public HttpSession() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * The call is ignored when the key or value is null. Duplicate keys are kept as separate pairs
     * in insertion order.
     */
    public void addParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (requestParams == null) {
            requestParams = new ArrayList<HttpPair>();
        }
        requestParams.add(new HttpPair(key, value));
    }

    /**
     * Replaces any earlier JSON text instead of appending to it, and passing null clears it.
     */
    public void addJsonParam(String jsonParams) {
        requestJsonParams = jsonParams;
    }

    public void addHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (requestHeaders == null) {
            requestHeaders = new ArrayList<HttpPair>();
        }
        requestHeaders.add(new HttpPair(key, value));
    }

    public void addResponseHeaders(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (responseHeaders == null) {
            responseHeaders = new ArrayList<HttpPair>();
        }
        responseHeaders.add(new HttpPair(key, value));
    }

    /**
     * A method is filled in only when none is set. For example, one addParam call with no
     * setHttpMethod gives POST, while no params gives GET. A JSON body alone still gives GET,
     * because only requestParams is checked.
     */
    public void defaultHttpMethod() {
        if (getHttpMethod() != null) {
            ;
        } else if (getRequestParams() == null) {
            setHttpMethod(HttpMethod.GET);
        } else {
            setHttpMethod(HttpMethod.POST);
        }
    }

    /**
     * Two sessions are equal only when their UUID strings match. Two separately constructed
     * sessions with identical requests are therefore never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o instanceof HttpSession == false) return false;

        HttpSession session = (HttpSession) o;

        if (this.getSessionId().equals(session.getSessionId())) {
            return true;
        } else {
            return false;
        }
    }

    public String getAddress() {
        return address;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public InputStream getErrorInputStream() {
        return errorStream;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getJsonRequestParams() {
        return requestJsonParams;
    }

    public SSLSocketFactory getMySSLSocketFactory() {
        return sslSocketFactory;
    }

    public List<HttpPair> getRequestHeaders() {
        return requestHeaders;
    }

    public List<HttpPair> getRequestParams() {
        return requestParams;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getResponseData() {
        return responseData;
    }

    public HttpResponseHandler<?> getResponseHandler() {
        return responseHandler;
    }

    public List<HttpPair> getResponseHeaders() {
        return responseHeaders;
    }


    public String getSessionId() {
        return sessionId;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setErrorInputStream(InputStream errorStream) {
        this.errorStream = errorStream;
    }


    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Stores the factory that getMySSLSocketFactory later returns.
     */
    public void setHttps(SSLSocketFactory sslSocketFactoory) {
        this.sslSocketFactory = sslSocketFactoory;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setResponseHandler(HttpResponseHandler<?> responseHandler) {
        this.responseHandler = responseHandler;
    }


    /**
     * GET, POST, DELETE, <del>HEAD, OPTIONS, PUT, TRACE</del>
     */
    public enum HttpMethod {
        GET, POST, @Deprecated HEAD,
        @Deprecated OPTIONS, @Deprecated PUT, DELETE, @Deprecated TARCE
    }

    public enum ContentType {
        JSON
    }
}
