/*
 * Stand-in for the Facebook Android SDK's FacebookActivity, the sign-in screen that
 * LoginManager opens. There is no Facebook account here: it signs in the stand-in user named by
 * the string setting "standin_facebook_user" and answers RESULT_CANCELED when none is set.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class FacebookActivity extends Activity {
    /** Request code of the login flow. */
    public static final int REQUEST_CODE_LOGIN = 0xface;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = null;
        int id = getResources().getIdentifier("standin_facebook_user", "string", getPackageName());
        if (id != 0) {
            user = getString(id);
        }
        if (TextUtils.isEmpty(user)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_USER_NAME, user);
            data.putExtra(EXTRA_USER_ID, String.valueOf(user.hashCode() & 0x7fffffff));
            data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
