/*
 * Stand-in for Google Play services' sign-in screen (SignInHubActivity). There is no Google
 * account here: it signs in the stand-in user whose e-mail the string setting
 * "standin_google_user" names, and answers "sign-in cancelled" (12501) when none is set. An ID
 * token is issued only when a server client id was asked for.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final int STATUS_INTERNAL_ERROR = 8;
    public static final int STATUS_SIGN_IN_CANCELLED = 12501;
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final String EXTRA_STATUS_MESSAGE = "status_message";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = null;
        int resId = getResources().getIdentifier("standin_google_user", "string", getPackageName());
        if (resId != 0) {
            user = getString(resId);
        }
        Intent data = new Intent();
        if (TextUtils.isEmpty(user)) {
            data.putExtra(EXTRA_STATUS_CODE, STATUS_SIGN_IN_CANCELLED);
            data.putExtra(EXTRA_STATUS_MESSAGE, "sign in cancelled");
            setResult(RESULT_CANCELED, data);
        } else {
            data.putExtra(EXTRA_STATUS_CODE, 0);
            data.putExtra(EXTRA_ID, String.valueOf((long) user.hashCode() & 0xffffffffL));
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, user);
            }
            int at = user.indexOf('@');
            data.putExtra(EXTRA_DISPLAY_NAME, at > 0 ? user.substring(0, at) : user);
            if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID))) {
                data.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
