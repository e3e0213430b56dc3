/*
 * Outcome of one HTTP request, pointing to the session that holds the response code, headers and
 * data. A result counts as success until setHttpError marks it failed, and setExtra attaches
 * details such as the status code. The protected fluent setters let HttpConnect build it.
 */
package com.cyrorel.net.http;

public class HttpResult {
    private boolean isSuccess = true;
    private HttpSession httpSession;
    private HttpError httpError;
    private Object[] extra;

    public HttpResult(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    public Object[] getExtra() {
        return extra;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    protected HttpResult setExtra(Object... extra) {
        this.extra = extra;
        return this;
    }

    protected HttpResult setHttpError(HttpError httpError) {
        this.isSuccess = false;
        this.httpError = httpError;
        return this;
    }

    public enum HttpError {
        CANCEL,
        CONNECT_FAILED,
        CONNECT_TIME_OUT,
        RESPONSE_ERROR,
        ERROR,
        OUT_OF_MEMORY
    }
}
