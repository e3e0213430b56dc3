/*
 * Stand-in for the Facebook Android SDK's GraphResponse.
 */
package com.facebook;

import org.json.JSONObject;

/**
 * Has no getError(); errors appear only in toString().
 */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (error != null ? error : jsonObject) + "}";
    }
}
