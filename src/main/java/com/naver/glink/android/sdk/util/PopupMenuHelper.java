/*
 * Shows a themed PopupMenu anchored to a view and uses reflection to turn on icon display for its
 * items. The menu is inflated, its icons are forced on, the listener is set, and only then is it
 * shown and returned to the caller.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.naver.glink.android.sdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Helps show popup menu with icon properly.
 */
public class PopupMenuHelper {
    private static final String TAG = "PopupMenuHelper";
    public static PopupMenu showMenu(View anchorView, @MenuRes int menuResId,
                                        PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        // Wrapping the anchor's context in SdkTheme makes the popup use the SDK's styling.
        final Context themeWrapper = new ContextThemeWrapper(anchorView.getContext(), R.style.SdkTheme);
        final PopupMenu menu = new PopupMenu(themeWrapper, anchorView);
        menu.inflate(menuResId);
        forceShowIcons(menu);
        menu.setOnMenuItemClickListener(onMenuItemClickListener);
        menu.show();
        return menu;
    }

    private static void forceShowIcons(PopupMenu menu) {
        try {
            // Looks for the "mPopup" field declared on the menu's class and invokes the public
            // setForceShowIcon(true) on its value. Any reflective failure is logged at debug
            // level, and the menu then shows without forced icons.
            final Field[] fields = menu.getClass().getDeclaredFields();
            for (final Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    final Object menuPopupHelper = field.get(menu);
                    final Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    final Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "exception raised during setForceShowIcon", e);
        }
    }
}
