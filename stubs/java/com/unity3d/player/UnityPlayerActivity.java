/*
 * Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity), which
 * is not served here. A plain activity that makes itself UnityPlayer.currentActivity; it renders
 * nothing, since the engine does not exist in this build.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
        super.onDestroy();
    }
}
