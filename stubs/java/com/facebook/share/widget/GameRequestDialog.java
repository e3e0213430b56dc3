/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog (game invitations). There is no
 * Facebook here: it opens the stand-in FacebookActivity, which answers for the stand-in user.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookActivity;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final int REQUEST_CODE_GAME_REQUEST = 0xfad0;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "invite " + content.getTitle() + ": " + content.getMessage());
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE_GAME_REQUEST);
    }
}
