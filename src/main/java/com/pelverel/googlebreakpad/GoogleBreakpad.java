/*
 * Static gateway to a native crash-reporting library. Each public entry point first checks the
 * enable switch, then loads the native library on demand and forwards to the matching native
 * method only once loading has succeeded. When the switch is off or loading fails, the void calls
 * do nothing and initGoogleBreakpad returns false. Because the loaded flag stays false after a
 * failed load, every later call tries to load the library again.
 */
package com.pelverel.googlebreakpad;

import android.util.Log;

public class GoogleBreakpad {
    public static boolean enable = true;
    public static boolean libraryLoadSucceed = false;

    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private GoogleBreakpad() {
        throw new AssertionError();
    }

    public static void addUploadParameter(String lableName, String chinese) {
        if (!enable) {
            return;
        }
        if (!libraryLoadSucceed) {
            loadGooglebreakpad();
        }
        if (!libraryLoadSucceed) {
            return;
        }
        nativeAddUploadParameter(lableName, chinese);
    }

    public static void testCrash() {
        if (!enable) {
            return;
        }
        if (!libraryLoadSucceed) {
            loadGooglebreakpad();
        }
        if (!libraryLoadSucceed) {
            return;
        }
        nativeCrash();
    }

    public static boolean initGoogleBreakpad(String crashesDirectory, String serverUrl, String companyName, boolean usingHttpPost) {
        if (!enable) {
            return false;
        }
        if (!libraryLoadSucceed) {
            loadGooglebreakpad();
        }
        if (!libraryLoadSucceed) {
            return false;
        }
        return nativeInitGoogleBreakpad(crashesDirectory, serverUrl, companyName, usingHttpPost);
    }

    private static void loadGooglebreakpad() {
        try {
            // An UnsatisfiedLinkError is logged and leaves libraryLoadSucceed false, so callers
            // fall through to their early return.
            System.loadLibrary("googlebreakpad");
            libraryLoadSucceed = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("googlebreakpad", e.getMessage(), e);
        }
    }

    public static native void nativeCrash();

    public static native boolean nativeInitGoogleBreakpad(String crashesDirectory, String serverUrl, String companyName, boolean usingHttpPost);

    public static native void nativeAddUploadParameter(String lableName, String chinese);
}
