/*
 * Holds the current game scene id and copies each change into the crash reporter's upload
 * parameters under the key sceneid.
 */
package com.snail.mobilesdk.collect;

import com.pelverel.googlebreakpad.GoogleBreakpad;

public class GameScene {
    private static String sceneId;

    public static String getSceneId() {
        // Returns an empty result rather than null before any id is set.
        if (sceneId == null) {
            return "";
        }
        return sceneId;
    }

    public static void setSceneId(String sceneId) {
        GameScene.sceneId = sceneId;
        GoogleBreakpad.addUploadParameter("sceneid", sceneId);
    }
}
