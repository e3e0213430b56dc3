/*
 * Stand-in for Google Play services' ConnectionResult (play-services-basement), which is not
 * served here: the outcome of a GoogleApiClient connection attempt.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
