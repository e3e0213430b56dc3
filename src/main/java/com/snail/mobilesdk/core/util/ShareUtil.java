/*
 * Reads and writes single int, long, boolean, String and float values in the app's default
 * SharedPreferences, and checks, removes or clears keys there. Each operation comes in a pair: one
 * takes a Context and does nothing, or returns the given default or false, when that Context is
 * null; the other takes its Context from MobileSDK.getContext() with no null guard. Writes go
 * through an Editor and apply(). No state is kept here, and every call fetches the preferences
 * again.
 */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * <p>通用prefs读写工具类</p>
 *
 */
public class ShareUtil {
    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(Context context, String key, int value) {
        // A null Context skips the write with no error or log, so the key keeps whatever it held
        // before.
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            localEditor.putInt(key, value);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background without reporting failure, so a read right after this call already sees
            // the new value.
            localEditor.apply();
        }
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(String key, int value) {
        // Unlike the Context overload, nothing here guards against MobileSDK.getContext() giving
        // null.
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.putInt(key, value);
        localEditor.apply();
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            // Stored as a long, so reading it back needs the long read overload: read(key, 0)
            // picks the int overload instead, and Android throws ClassCastException when the
            // stored type differs from the one asked for.
            localEditor.putLong(key, value);
            localEditor.apply();
        }
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(String key, long value) {
        // Java picks overloads by argument type, so pass 100L rather than 100 to reach this
        // method; 100 would be saved as an int.
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.putLong(key, value);
        localEditor.apply();
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            localEditor.putBoolean(key, value);
            localEditor.apply();
        }
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(String key, boolean value) {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.putBoolean(key, value);
        localEditor.apply();
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            // Android treats a null value as removing the key, so a later read returns the
            // caller's default.
            localEditor.putString(key, value);
            localEditor.apply();
        }
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(String key, String value) {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.putString(key, value);
        localEditor.apply();
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(Context context, String key, float value) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            localEditor.putFloat(key, value);
            localEditor.apply();
        }
    }

    /**
     * <p>保存数据到通用prefs</p>
     */
    public static void save(String key, float value) {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.putFloat(key, value);
        localEditor.apply();
    }

    /**
     * <p>从通用prefs读取数据，指定默认值</p>
     */
    public static int read(Context context, String key, int defaultValue) {
        // Returns defaultValue both when the Context is null and when the key is absent, so the
        // caller cannot tell these cases apart; contains tells the second one.
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值
     * </p>
     */
    public static int read(String key, int defaultValue) {
        // Example: with nothing stored under key, read(key, 5) returns 5; after save(key, 7) it
        // returns 7.
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).getInt(key, defaultValue);
    }

    /**
     * <p>从通用prefs读取数据，指定默认值</p>
     */
    public static long read(Context context, String key, long defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * <p>从通用prefs读取数据，指定默认值</p>
     */
    public static long read(String key, long defaultValue) {
        // A plain literal such as 0 picks the int overload; pass 0L to read a value that was saved
        // as a long.
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).getLong(key,
                defaultValue);
    }

    /**
     * <p>从通用prefs读取数据，指定默认值</p>
     */
    public static boolean read(Context context, String key, boolean defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值
     * </p>
     */
    public static boolean read(String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).getBoolean(key,
                defaultValue);
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值。
     * </p>
     */
    public static String read(Context context, String key, String defaultValue) {
        if (context != null) {
            // A stored null never comes back from here because putString with null removes the
            // key; an absent key yields defaultValue, which may itself be null.
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值。
     * </p>
     */
    public static String read(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).getString(key,
                defaultValue);
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值。
     * </p>
     */
    public static float read(Context context, String key, float defaultValue) {
        if (context != null) {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * <p>
     * 从通用prefs读取数据，指定默认值。
     * </p>
     */
    public static float read(String key, float defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).getFloat(key,
                defaultValue);
    }

    /**
     * 判断通用prefs中是否包含该key
     */
    public static boolean contains(Context context, String key) {
        if (context != null) {
            // Reports whether the key exists, whatever its stored type; a null Context gives
            // false, the same answer as a missing key.
            return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
        } else {
            return false;
        }
    }

    /**
     * 判断通用prefs中是否包含该key
     */
    public static boolean contains(String key) {
        return PreferenceManager.getDefaultSharedPreferences(MobileSDK.getContext()).contains(key);
    }

    /**
     * <p>
     * 清除通用prefs中的所有值
     * </p>
     */
    public static void clearAll(Context context) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            // clear() drops every key in the default preferences file, including keys written
            // there by other code that uses the same file, not only keys written through this
            // class.
            localEditor.clear();
            localEditor.apply();
        }
    }

    /**
     * <p>
     * 清除通用prefs中的所有值
     * </p>
     */
    public static void clearAll() {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.clear();
        localEditor.apply();
    }

    /**
     * <p>
     * 清除值
     * </p>
     *
     * @param key 需要清除的关键字
     */
    public static void clear(Context context, String key) {
        if (context != null) {
            SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(context
            ).edit();
            // Removing a key that is not present is allowed and changes nothing.
            localEditor.remove(key);
            localEditor.apply();
        }
    }

    /**
     * <p>
     * 清除值
     * </p>
     *
     * @param key 需要清除的关键字
     */
    public static void clear(String key) {
        SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(MobileSDK
                .getContext()).edit();
        localEditor.remove(key);
        localEditor.apply();
    }
}
