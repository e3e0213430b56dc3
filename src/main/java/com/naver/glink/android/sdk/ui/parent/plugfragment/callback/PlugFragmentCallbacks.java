package com.naver.glink.android.sdk.ui.parent.plugfragment.callback;

import android.content.Intent;

/**
 * What the home hands to its host activity's side: alarms, sign-in, activity and permission
 * results.
 */
public interface PlugFragmentCallbacks {

	void openAlarmOrLogin();

	void onPageSelected(int position);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void startAlarm();

	void stopAlarm();

	void onDestroyAlarm();

	void onResumeHook();
}
