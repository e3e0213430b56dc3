/*
 * Base page that lives inside a host Activity and receives that Activity's lifecycle callbacks
 * through empty hooks that subclasses override. The host must call setActivity before anything
 * that reads the activity. findViewById, getContext, getLayoutParams and getPageManager all go
 * through it. onCreateView inflates the layout id from createLayoutId, and getLayoutParams sizes
 * the root view to the full screen. Back presses are handed to the page manager, which is the host
 * Activity cast to IPageManager.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogPage implements IPage {
    private Activity activity;
    private Bundle args;

    @Override
    public int createLayoutId() {
        // 0 names no layout resource, so subclasses that keep the inherited onCreateView are
        // expected to override this.
        return 0;
    }

    @Override
    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Returns the screen's pixel width and height in portrait or landscape. Any other orientation
     * value falls back to -2, which is ViewGroup.LayoutParams.WRAP_CONTENT. For example, a
     * 1080x1920 portrait screen yields 1080x1920.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        int width = -2;
        int height = -2;

        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                width = screenWidth;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                width = screenWidth;
                break;
            default:
                width = -2;
                break;
        }

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                height = screenHeight;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                height = screenHeight;
                break;
            default:
                height = -2;
                break;
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public Bundle getPageArgs() {
        return args;
    }

    @Override
    public IPageManager getPageManager() {
        // Casts the host Activity, so the host must implement IPageManager or a ClassCastException
        // is thrown.
        return (IPageManager) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Delegates to the manager, so back navigation follows its page stack instead of only
        // closing the Activity.
        getPageManager().backward();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView() {
        // Inflates with a null parent, so the layout root's own layout attributes are not applied.
        // The host sizes the view with getLayoutParams instead.
        return LayoutInflater.from(getContext()).inflate(createLayoutId(),
                null);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPageArgs(Bundle args) {
        this.args = args;
    }

}
