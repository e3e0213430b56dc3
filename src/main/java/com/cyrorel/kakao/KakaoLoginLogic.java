package com.cyrorel.kakao;

import android.app.Activity;

import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

/**
 * Interactive Kakao login, used when the session cannot be opened from stored state. The result
 * comes back to the activity, which hands it on to Session.handleActivityResult.
 */
public class KakaoLoginLogic {
    private static KakaoLoginLogic instance;

    public static KakaoLoginLogic getInstance() {
        if (instance == null) {
            instance = new KakaoLoginLogic();
        }
        return instance;
    }

    private KakaoLoginLogic() {
    }

    public void login(Activity activity) {
        Session.getCurrentSession().open(AuthType.KAKAO_ACCOUNT, activity);
    }
}
