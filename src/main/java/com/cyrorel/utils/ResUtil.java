package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.os.MyEngine;

/**
 * Looks resources up by name in the app's package, through the context the SDK was started with
 * (MyEngine). A missing string throws Resources.NotFoundException; a missing id is 0.
 */
public class ResUtil {

    private static int getId(String name, String type) {
        Context context = MyEngine.getEngine().getContext();
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        int id = getStringId(name);
        Context context = MyEngine.getEngine().getContext();
        if (id == 0 || context == null) {
            throw new android.content.res.Resources.NotFoundException("string " + name);
        }
        return context.getResources().getString(id);
    }

    public static int getStringId(String name) {
        return getId(name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }
}
