/*
 * Receives Application and Activity lifecycle callbacks for the SDK layer. Only the
 * activity-result callback does any work, passing requestCode, resultCode and data to NxFacebook;
 * every other hook has an empty body.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tortetro.anysdk.handler.NxFacebook;

/**
 * SnailAnySDKActivityWrapper reaches the callOn methods through class-name and method-name
 * strings. Renaming this class or one of those methods, or changing a parameter list, therefore
 * breaks those calls without a compile error.
 */
public class SnailAnySDKActivityMain implements ISnailAnySDKActivity {

    /**
     * Application onCreate 时调用
     */
    @Override
    public void onApplicationOnCreate(Application application) {
    }

    /**
     * activity生命周期的监听
     */
    @Override
    public void callOnStart(Activity activity) {
        /** Activity start */
    }

    @Override
    public void callOnRestart(Activity activity) {
        /** Activity restart */
    }

    @Override
    public void callOnPause(Activity activity) {
        /** Activity pause */
    }

    @Override
    public void callOnResume(Activity activity) {
        /** Activity resume */
    }

    @Override
    public void callOnStop(Activity activity) {
        /** Activity stop */
    }

    @Override
    public void callOnDestroy(Activity activity) {
        /** Activity destroy */
    }

    /**
     * The Activity argument is not forwarded; only the three result values reach NxFacebook.
     */
    @Override
    public void callOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        /** Activity result */
        NxFacebook.getInstance().ActivityOnResult(requestCode,  resultCode, data);
    }

    @Override
    public void callOnNewIntent(Activity activity, Intent intent) {
        /** Activity new intent */
    }

    @Override
    public void callOnConfigurationChanged(Activity activity, Configuration newConfig) {
        /** Activity on config changed */
    }

    @Override
    public void callOnSaveInstanceState(Activity activity, Bundle outState) {
        /** Activity on save */
    }
}
