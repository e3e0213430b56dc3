/*
 * Stand-in for Twitter Kit's OAuthActivity, the sign-in screen TwitterAuthClient opens. There is
 * no Twitter account here: it signs in the stand-in user named by the string setting
 * "standin_twitter_user" and answers RESULT_CANCELED when none is set.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class OAuthActivity extends Activity {
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = null;
        int id = getResources().getIdentifier("standin_twitter_user", "string", getPackageName());
        if (id != 0) {
            user = getString(id);
        }
        if (TextUtils.isEmpty(user)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_SCREEN_NAME, user);
            data.putExtra(EXTRA_USER_ID, (long) (user.hashCode() & 0x7fffffff));
            data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            data.putExtra(EXTRA_SECRET, UUID.randomUUID().toString().replace("-", ""));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
