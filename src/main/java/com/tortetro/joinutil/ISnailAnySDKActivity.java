/*
 * Lists the lifecycle hooks a channel SDK implements: one application-level call, then one per
 * activity event. Each activity hook receives the activity it concerns, so one implementation can
 * serve any activity.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Application and activity lifecycle calls that SnailAnySDKActivityWrapper forwards to the channel SDK.
 */
public interface ISnailAnySDKActivity {

    /**
     * The only hook without an activity; it takes the Application instead.
     */
    void onApplicationOnCreate(Application application);

    void callOnStart(Activity activity);

    void callOnRestart(Activity activity);

    void callOnPause(Activity activity);

    void callOnResume(Activity activity);

    void callOnStop(Activity activity);

    void callOnDestroy(Activity activity);

    void callOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void callOnNewIntent(Activity activity, Intent intent);

    void callOnConfigurationChanged(Activity activity, Configuration newConfig);

    void callOnSaveInstanceState(Activity activity, Bundle outState);
}
