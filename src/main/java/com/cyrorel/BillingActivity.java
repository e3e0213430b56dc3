/*
 * Opens a page class inside this one activity type. startPage puts the page class name and an
 * optional argument bundle into an Intent under the extras "class" and "args", then launches this
 * activity from the engine's current activity. refreshLocal applies the locale cached in DataCache
 * on create, resume and configuration change, so resources resolve in that locale.
 */
package com.cyrorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.os.DialogPageActivity;
import com.cyrorel.os.MyEngine;

public class BillingActivity extends DialogPageActivity {
    /**
     * Writes the cached locale into the shared Resources configuration of c. When DataCache holds
     * no locale, the current configuration is left untouched.
     */
    public static void refreshLocal(Context c) {
        if (DataCache.getInstance().locale != null) {
            Resources resources = c.getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            config.locale = DataCache.getInstance().locale;
            resources.updateConfiguration(config, dm);
        }
    }

    public static void startPage(Class<?> pageClass) {
        startPage(pageClass, null);
    }

    /**
     * MyEngine must already hold an activity, because the new page is started from it. A null args
     * is allowed and is stored as a null extra.
     */
    public static void startPage(Class<?> pageClass, Bundle args) {
        Activity activity = MyEngine.getEngine().getActivity();
        Intent intent = new Intent(activity, BillingActivity.class);
        intent.putExtra("class", pageClass.getName());
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs before the superclass, so anything reloaded there already sees the cached locale.
        refreshLocal(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        refreshLocal(this);
        // If the base class fails to set up the page, the error is shown as a short toast and the
        // activity closes instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        refreshLocal(this);
        super.onResume();
    }
}
