/*
 * Process-wide singleton, created on first getEngine call, that holds a Context and the Activity
 * class used to host pages. DialogPageActivity reads the host class from it to build every
 * navigation intent. getActivity casts the stored Context, so that Context must be an Activity
 * when this getter is used.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;

public class MyEngine {
    private Context context;
    private Class<?> sdkAtivityClass;

    private static MyEngine engine = null;

    private MyEngine() {

    }

    public static MyEngine getEngine() {
        if (engine == null) {
            engine = new MyEngine();
        }
        return engine;
    }

    public final Activity getActivity() {
        return (Activity) context;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public final Context getContext() {
        return context;
    }

    public final Class<?> getSDKActivityClass() {
        return sdkAtivityClass;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setSDKActivityClass(Class<?> sdkAtivityClass) {
        this.sdkAtivityClass = sdkAtivityClass;
    }

}
