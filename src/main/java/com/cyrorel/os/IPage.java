package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * A page shown inside a DialogPageActivity, which forwards its lifecycle to it.
 */
public interface IPage {
    int createLayoutId();

    View findViewById(int id);

    Activity getActivity();

    Context getContext();

    Bundle getPageArgs();

    IPageManager getPageManager();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void setActivity(Activity activity);

    void setPageArgs(Bundle args);
}
