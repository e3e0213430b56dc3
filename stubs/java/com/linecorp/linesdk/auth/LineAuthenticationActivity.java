/*
 * Stand-in for the LINE SDK 5.x sign-in screen (LineAuthenticationActivity). There is no LINE
 * account here: it signs in the stand-in user named by the string setting "standin_line_user",
 * keeping the login per channel in memory, and answers a cancel when none is set.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_RESULT = "result";
    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    /** A channel's signed-in user. */
    public static final class Login {
        public final LineAccessToken accessToken;
        public final LineProfile profile;

        Login(LineAccessToken accessToken, LineProfile profile) {
            this.accessToken = accessToken;
            this.profile = profile;
        }
    }

    private static final Map<String, Login> logins = new HashMap<String, Login>();

    public static synchronized Login getLogin(String channelId) {
        return logins.get(channelId);
    }

    public static synchronized void removeLogin(String channelId) {
        logins.remove(channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        String user = null;
        // The scopes sent in the intent are never read here, so the user gets a profile whatever
        // permissions the login asked for.
        int id = getResources().getIdentifier("standin_line_user", "string", getPackageName());
        if (id != 0) {
            user = getString(id);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CHANNEL_ID, channelId);
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(channelId)) {
            data.putExtra(EXTRA_RESULT, RESULT_CANCELED);
            setResult(RESULT_CANCELED, data);
        } else {
            // The id is the name's hash in hex, at most eight digits, so two names can share an
            // id, unlike real LINE user ids, which are longer.
            String userId = "U" + Integer.toHexString(user.hashCode());
            LineAccessToken token = new LineAccessToken(UUID.randomUUID().toString().replace("-", ""),
                    TOKEN_LIFETIME_MS, System.currentTimeMillis());
            synchronized (LineAuthenticationActivity.class) {
                logins.put(channelId, new Login(token, new LineProfile(userId, user)));
            }
            data.putExtra(EXTRA_RESULT, RESULT_OK);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
