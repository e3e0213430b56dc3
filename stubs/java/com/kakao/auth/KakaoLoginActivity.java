/*
 * Stand-in for the Kakao SDK v1 sign-in screen that Session.open starts. There is no Kakao
 * account here: it signs in the stand-in user named by the string setting "standin_kakao_user"
 * and answers RESULT_CANCELED when none is set.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class KakaoLoginActivity extends Activity {
    public static final int REQUEST_CODE = 0x4b41;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_TOKEN = "access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = null;
        int id = getResources().getIdentifier("standin_kakao_user", "string", getPackageName());
        if (id != 0) {
            user = getString(id);
        }
        if (TextUtils.isEmpty(user)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_NICKNAME, user);
            data.putExtra(EXTRA_USER_ID, (long) (user.hashCode() & 0x7fffffff));
            data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
