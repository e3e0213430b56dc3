/*
 * Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer), which is not
 * served here. The Unity engine is a host that does not exist in this build: the activity that
 * hosts the player is kept in currentActivity, and messages sent to the engine's scripts are
 * only logged.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /** The activity hosting the player; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** Sends a message to a method of a game object of the engine's scripts. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
