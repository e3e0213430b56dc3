/*
 * Stand-in for the LINE SDK 5.x LineLoginApi: the login intent opens the stand-in
 * LineAuthenticationActivity, whose result is read back here.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(context, LineAuthenticationActivity.class);
        intent.putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, channelId);
        ArrayList<String> scopes = new ArrayList<String>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        intent.putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("Callback intent is null"));
        }
        int resultCode = intent.getIntExtra(LineAuthenticationActivity.EXTRA_RESULT, Activity.RESULT_CANCELED);
        if (resultCode != Activity.RESULT_OK) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("cancelled"));
        }
        // The login is read back from memory rather than carried in the intent, so a logout before
        // this call turns a sign-in into INTERNAL_ERROR, which the LINE SDK would not do.
        LineAuthenticationActivity.Login login = LineAuthenticationActivity.getLogin(intent.getStringExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID));
        if (login == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no login for the channel"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, login.profile, new LineCredential(login.accessToken), null);
    }
}
