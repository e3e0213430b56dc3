/*
 * Application subclass that starts the mobile SDK with itself as context when the process
 * attaches, then applies hot-fix patches, and passes memory-trim levels on to the SDK's registered
 * call listener. The static initialize lets code that runs without this Application start the SDK
 * from any context.
 */
package com.snail;

import android.app.Application;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.patch.HotFix;
import com.snail.mobilesdk.core.log.LogUtil;

public class SnailApp extends Application {
    private static final String TAG = "SnailApp";

    public static void initialize(Context context) {
        // Skips initialization when the SDK already holds a context, so repeated calls keep the
        // first one.
        if (MobileSDK.getContext() == null) {
            MobileSDK.initialize(context);
        }
    }

    /**
     * use {@code SnailApp.initialize(context)} redundant.
     *
     * @see #initialize(Context)
     */
    @Deprecated
    public static void setContext(Context context) {
        initialize(context);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MobileSDK.initialize(this);
        // Loads the hot-fix patches PatchUpgrader downloaded, before the game's classes are used.
        HotFix.patch(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "SnailApp onTrimMemory " + level);
        // The listener is optional; with none registered the trim level is only logged.
        if (MobileSDK.getCallListener() != null) {
            MobileSDK.getCallListener().componentCallbacks(level);
        }
    }


}
