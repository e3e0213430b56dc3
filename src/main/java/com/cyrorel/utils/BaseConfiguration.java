/*
 * Wraps one SharedPreferences instance that is picked once in the constructor. Subclasses choose
 * the file by overriding getSharedPreferences and expose named keys through the protected getters
 * and put methods. Each put opens its own editor, so two puts make two separate writes.
 */
package com.cyrorel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to one SharedPreferences file, chosen by getSharedPreferences. The last argument
 * of the put methods writes at once (commit) instead of in the background (apply).
 */
public class BaseConfiguration {
    private final SharedPreferences preferences;

    public BaseConfiguration(Context context) {
        // This calls an overridable method from the constructor, so a subclass override runs
        // before the subclass's own fields are set and must not rely on them.
        preferences = getSharedPreferences(context);
    }

    protected SharedPreferences getSharedPreferences(Context context) {
        // Without an override, the app's default preferences file is used.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    protected String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    protected void putString(String key, String value, boolean commit) {
        save(preferences.edit().putString(key, value), commit);
    }

    protected void putInt(String key, int value, boolean commit) {
        save(preferences.edit().putInt(key, value), commit);
    }

    protected void putBoolean(String key, boolean value, boolean commit) {
        save(preferences.edit().putBoolean(key, value), commit);
    }

    /**
     * commit writes synchronously, and its boolean result is not used; apply returns at once and
     * writes in the background. Either way, later reads through this preferences object see the
     * new value.
     */
    private void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
