package com.cyrorel.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message box with one OK button.
 */
public class AlertUtil {

    public static void show(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
