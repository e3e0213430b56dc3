/*
 * Builds a spinner-only dialog with no title and a transparent window, so only the progress bar
 * shows; callers show and dismiss it themselves.
 */
package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading spinner shown while a request runs; the user may cancel it.
 */
public class DialogUtil {

    public static Dialog createLoadDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // The window can be null, so the transparent background is set only when it exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        // The back key cancels the dialog (line above), but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
