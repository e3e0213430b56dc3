package com.cyrorel.net.http;

/**
 * One name/value pair: a form parameter or a header.
 */
public class HttpPair {
    private final String name;
    private final String value;

    public HttpPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
