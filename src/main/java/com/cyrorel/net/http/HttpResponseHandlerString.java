package com.cyrorel.net.http;

/**
 * Reads a response body as UTF-8 text.
 */
public class HttpResponseHandlerString implements HttpResponseHandler<String> {
    @Override
    public String handleResponse(byte[] data) throws Exception {
        return new String(data, "UTF-8");
    }
}
