/*
 * Stand-in for the Facebook Android SDK's ShareDialog. There is no Facebook here: the dialog opens
 * the stand-in FacebookActivity, which answers for the stand-in user named by the setting
 * "standin_facebook_user" (or cancels where none is set); the registered callback gets the
 * outcome, with a new post id on success.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public class ShareDialog {
    public static final int REQUEST_CODE_SHARE = 0xfacf;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE_SHARE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("share failed with result " + resultCode));
                }
                return true;
            }
        });
    }

    public void show(ShareLinkContent content) {
        Log.d("ShareDialog", "share " + content.getContentUrl() + " " + content.getContentTitle());
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE_SHARE);
    }
}
