/*
 * Stand-in for the Facebook Android SDK's HttpMethod (the graph request's verb; null means GET).
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
