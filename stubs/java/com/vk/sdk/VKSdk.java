/*
 * Stand-in for the VK Android SDK 1.x VKSdk: login opens the stand-in VKServiceActivity for a
 * result, which onActivityResult turns into the current token and the callback's result or error.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.Arrays;

public class VKSdk {
    private static int appId;
    private static String apiVersion;

    private VKSdk() {
    }

    public static synchronized void customInitialize(Context context, int vkAppId, String vkApiVersion) {
        appId = vkAppId;
        apiVersion = vkApiVersion;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(activity, VKServiceActivity.class);
        intent.putStringArrayListExtra("scope", new ArrayList<String>(Arrays.asList(scope)));
        synchronized (VKSdk.class) {
            intent.putExtra("client_id", appId);
            intent.putExtra("version", apiVersion);
        }
        activity.startActivityForResult(intent, VKServiceActivity.REQUEST_CODE_AUTHORIZATION);
    }

    public static void logout() {
        // This only drops the in-memory token, while the real logout also clears the saved token
        // and VK cookies.
        VKAccessToken.replaceToken(null);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.REQUEST_CODE_AUTHORIZATION) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(VKServiceActivity.EXTRA_TOKEN)) {
            VKAccessToken token = new VKAccessToken();
            token.accessToken = data.getStringExtra(VKServiceActivity.EXTRA_TOKEN);
            token.userId = data.getStringExtra(VKServiceActivity.EXTRA_USER_ID);
            token.secret = data.getStringExtra(VKServiceActivity.EXTRA_SECRET);
            token.firstName = data.getStringExtra(VKServiceActivity.EXTRA_FIRST_NAME);
            token.lastName = data.getStringExtra(VKServiceActivity.EXTRA_LAST_NAME);
            // The token stays only in memory here, while the real SDK saves it to shared
            // preferences.
            VKAccessToken.replaceToken(token);
            if (callback != null) {
                callback.onResult(token);
            }
        } else if (callback != null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
