/*
 * Starts PickPhotoActivity and keeps the caller's listener in one static field until the flow
 * reports back. PickPhotoActivity calls the notify methods, and each one hands the listener over
 * through takeListener, so a second report for the same pick finds null and is dropped. A new
 * pickIcon call replaces any listener still waiting.
 */
package com.snail.mobilesdk.pickicon;

import android.app.Activity;
import android.support.annotation.IntRange;

/**
 * 负责外部调用
 */
public class PhotoPicker {

    private static PickPhotoListener pickPhotoListener;

    public static void pickIcon(Activity context, String iconUrl, String iconName, int photoSize, @IntRange(from = 10, to = 100) int quality, PickPhotoListener listener) {
        pickPhotoListener = listener;
        PickPhotoActivity.actionStart(context, iconUrl, iconName, photoSize, quality);
    }

    /**
     * Uses quality 100 when the caller gives none.
     */
    public static void pickIcon(Activity context, String iconUrl, String iconName, int photoSize, PickPhotoListener listener) {
        pickIcon(context, iconUrl, iconName, photoSize, 100, listener);
    }

    /**
     * Hands over the listener and forgets it, so one pick is answered once and keeps no caller.
     */
    private static PickPhotoListener takeListener() {
        PickPhotoListener listener = pickPhotoListener;
        pickPhotoListener = null;
        return listener;
    }

    static void notifyPickPhotoSuccess(String iconUrl) {
        if (pickPhotoListener != null) {
            takeListener().onSuccess(iconUrl);
        }
    }

    static void notifyPickPhotoFailed(Exception e, String message) {
        if (pickPhotoListener != null) {
            takeListener().onFailed(e, message);
        }
    }

    static void notifyPickPhotoCanceled() {
        if (pickPhotoListener != null) {
            takeListener().onCanceled();
        }
    }
}
