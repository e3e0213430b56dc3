/*
 * Stand-in for Fabric's Kit (a library that Fabric.with starts).
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    private Context context;

    protected void onInitialize(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getIdentifier();
}
