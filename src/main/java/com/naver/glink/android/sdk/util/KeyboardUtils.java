/*
 * Finds the focused EditText under a view group and shows or hides the soft keyboard through the
 * system InputMethodManager. showKeyboardFor passes the result of that lookup to showKeyboard,
 * while hideKeyboard dismisses the keyboard and also drops focus from the given field.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.naver.glink.android.sdk.ui.parent.plugfragment.FragmentView;

public class KeyboardUtils {

    private static final Logger2 LOG = Logger2.forTag(KeyboardUtils.class.getSimpleName());
    
    /**
     * Returns null when the parent is null or the focused view isn't an EditText. A FragmentView
     * is asked for its deepest focused descendant, but any other group only reports its direct
     * focused child, so an EditText nested deeper is not found there.
     */
    public static EditText getFocusedEditText(ViewGroup targetParent) {
        if (targetParent != null) {
            final View focusedView = !(targetParent instanceof FragmentView) ?
                    targetParent.getFocusedChild() : ((FragmentView) targetParent).getDeepestFocusedChild();

            if (focusedView instanceof EditText) {
                return (EditText) focusedView;
            }
        }

        return null;
    }

    public static void showKeyboard(Context context, View view) {
        // Any failure, such as a null context, is logged instead of thrown.
        try {
            final InputMethodManager manager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT); 
        } catch (Exception e) {
            LOG.logException(e);
        }
    }
    
    /**
     * Tries to find focused edit text from specified {@link ViewGroup} and shows keyboard for that.
     * 
     * @param context context
     * @param targetParent target parent view
     */
    public static void showKeyboardFor(Context context, ViewGroup targetParent) {
        if (context != null) {
            showKeyboard(context, getFocusedEditText(targetParent));
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        if (context != null && editText != null) {
            final InputMethodManager manager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests no special hide behavior, and focus is cleared only after the
            // keyboard is hidden.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
        }
    }
}
