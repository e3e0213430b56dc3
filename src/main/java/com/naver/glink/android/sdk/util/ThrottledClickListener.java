/*
 * Base click listener that passes a click on to onThrottledClick only when at least minIntervalMs
 * of elapsed realtime have passed since the last click it passed on. The default interval is 1000
 * ms.
 */
package com.naver.glink.android.sdk.util;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * OnClickListener that ignores clicks arriving within the minimum interval
 * after the previously handled click.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final String TAG = ThrottledClickListener.class.getSimpleName();

    private long minIntervalMs;
    private long lastClickTime;

    public ThrottledClickListener() {
        minIntervalMs = 1000;
    }

    public ThrottledClickListener(int minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime >= minIntervalMs) {
            // The time is recorded before the callback runs, so a click whose handler throws still
            // starts a new interval. That exception is logged at debug level and not rethrown.
            lastClickTime = SystemClock.elapsedRealtime();

            try {
                onThrottledClick(v);
            } catch (Exception e) {
                Log.d(TAG, "", e);
            }
        }
    }

}
