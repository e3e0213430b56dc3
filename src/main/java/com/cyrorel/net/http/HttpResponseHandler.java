package com.cyrorel.net.http;

/**
 * Turns the bytes of a response body into the session's response data.
 */
public interface HttpResponseHandler<T> {
    T handleResponse(byte[] data) throws Exception;
}
