/*
 * Compares Build.VERSION.SDK_INT with fixed API levels 13, 17, 19, 23, 24 and 26, each true on
 * that level or later; on level 24, hasNougat and every lower check are true and hasOreo is false.
 */
package com.snail.mobilesdk.core.util;

import android.os.Build;

/**
 * 系统版本判断：当前系统不低于对应版本时返回 true
 */
public class AndroidVersion {

    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= 13;
    }

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean hasNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
