/*
 * Forwards Activity lifecycle callbacks to SnailAnySDKActivityMain without a compile-time
 * reference to it. Each method packs its arguments into two parallel arrays, one of parameter
 * types and one of values. It passes them, with the fixed class name and a method-name string, to
 * Util.callAnyMethod. getInstance hands out one shared instance, and className is the same for
 * every call.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SnailAnySDKActivityWrapper {

    /**
     * Stays null until the first getInstance call creates the instance.
     */
    private static SnailAnySDKActivityWrapper staInst = null;

    /**
     * Must name a class that declares each target callOn method with the parameter types built
     * below. These strings are not checked by the compiler, so a mismatch in the class or method
     * name is not caught at build time.
     */
    private String className = "com.tortetro.joinutil.SnailAnySDKActivityMain";

    public static SnailAnySDKActivityWrapper getInstance() {
        // Creates the instance on the first call and returns that same object on later calls.
        if (staInst == null) {
            staInst = new SnailAnySDKActivityWrapper();
        }
        return staInst;
    }

    public void callOnStartFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        // The single entry Activity.class selects the one-argument signature. The type array and
        // the value array must keep the same length and order.
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnStart", paramObjectType, paramObject);
    }

    public void callOnRestartFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnRestart", paramObjectType, paramObject);
    }

    public void callOnPauseFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnPause", paramObjectType, paramObject);
    }

    public void callOnResumeFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnResume", paramObjectType, paramObject);
    }

    public void callOnStopFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnStop", paramObjectType, paramObject);
    }

    public void callOnDestroyFunction(Activity activity) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[1];
        paramObjectType[0] = Activity.class;
        Object[] paramObject = null;
        paramObject = new Object[1];
        paramObject[0] = activity;
        Util.callAnyMethod(className, "callOnDestroy", paramObjectType, paramObject);
    }

    public void callOnActivityResultFunction(Activity activity, int requestCode, int resultCode, Intent data) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[4];
        paramObjectType[0] = Activity.class;
        // Primitive parameters are described with int.class rather than Integer.class, to match
        // the declared int parameters of callOnActivityResult.
        paramObjectType[1] = int.class;
        paramObjectType[2] = int.class;
        paramObjectType[3] = Intent.class;
        Object[] paramObject = null;
        paramObject = new Object[4];
        paramObject[0] = activity;
        // requestCode and resultCode are autoboxed to Integer because the value array holds
        // Objects.
        paramObject[1] = requestCode;
        paramObject[2] = resultCode;
        paramObject[3] = data;
        Util.callAnyMethod(className, "callOnActivityResult", paramObjectType, paramObject);
    }

    public void callOnNewIntentFunction(Activity activity, Intent intent) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[2];
        paramObjectType[0] = Activity.class;
        paramObjectType[1] = Intent.class;
        Object[] paramObject = null;
        paramObject = new Object[2];
        paramObject[0] = activity;
        paramObject[1] = intent;
        Util.callAnyMethod(className, "callOnNewIntent", paramObjectType, paramObject);
    }

    /**
     * This method name starts with a lowercase "on", but the string it forwards still targets
     * callOnConfigurationChanged.
     */
    public void callonConfigurationChanged(Activity activity, Configuration newConfig) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[2];
        paramObjectType[0] = Activity.class;
        paramObjectType[1] = Configuration.class;
        Object[] paramObject = null;
        paramObject = new Object[2];
        paramObject[0] = activity;
        paramObject[1] = newConfig;
        Util.callAnyMethod(className, "callOnConfigurationChanged", paramObjectType, paramObject);
    }

    /**
     * Unlike its siblings this name lacks the Function suffix, but it forwards in the same way, to
     * callOnSaveInstanceState.
     */
    public void callOnSaveInstanceState(Activity activity, Bundle outState) {
        Class<?>[] paramObjectType = null;
        paramObjectType = new Class<?>[2];
        paramObjectType[0] = Activity.class;
        paramObjectType[1] = Bundle.class;
        Object[] paramObject = null;
        paramObject = new Object[2];
        paramObject[0] = activity;
        paramObject[1] = outState;
        Util.callAnyMethod(className, "callOnSaveInstanceState", paramObjectType, paramObject);
    }

}
