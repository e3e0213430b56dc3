/*
 * Stand-in for the VK Android SDK 1.x VKServiceActivity, the sign-in screen VKSdk.login opens.
 * There is no VK account here: it signs in the stand-in user named by the string setting
 * "standin_vk_user" ("first last") and answers RESULT_CANCELED when none is set.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class VKServiceActivity extends Activity {
    public static final int REQUEST_CODE_AUTHORIZATION = 10485;
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_FIRST_NAME = "first_name";
    static final String EXTRA_LAST_NAME = "last_name";
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_SECRET = "secret";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = null;
        int id = getResources().getIdentifier("standin_vk_user", "string", getPackageName());
        if (id != 0) {
            user = getString(id);
        }
        if (TextUtils.isEmpty(user)) {
            setResult(RESULT_CANCELED);
        } else {
            String[] names = user.trim().split("\\s+", 2);
            Intent data = new Intent();
            data.putExtra(EXTRA_FIRST_NAME, names[0]);
            data.putExtra(EXTRA_LAST_NAME, names.length > 1 ? names[1] : "");
            data.putExtra(EXTRA_USER_ID, String.valueOf(user.hashCode() & 0x7fffffff));
            data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            data.putExtra(EXTRA_SECRET, Integer.toHexString(UUID.randomUUID().hashCode()));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
