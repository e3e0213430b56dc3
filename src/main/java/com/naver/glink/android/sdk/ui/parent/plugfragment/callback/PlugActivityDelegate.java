/*
 * Handles plug fragment callbacks for a host activity, holding it only through a weak reference.
 * Activity and permission results are forwarded to EventBus, where subscribers pick them up. The
 * alarm methods act only while a user is logged in; otherwise openAlarmOrLogin asks for a login.
 */
package com.naver.glink.android.sdk.ui.parent.plugfragment.callback;

import android.app.Activity;
import android.content.Intent;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.alarm.Alarm;
import com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.event.ActivityResultEvent;
import com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.event.PermissionResultEvent;
import com.naver.glink.android.sdk.util.event.EventBus;

import java.lang.ref.WeakReference;

public class PlugActivityDelegate implements PlugFragmentCallbacks {

	/**
	 * The weak reference does not keep the activity alive, so get() can return null once it is
	 * gone; onDestroyAlarm checks for that.
	 */
	private WeakReference<Activity> activityRef;

	public PlugActivityDelegate(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

	@Override
	public void openAlarmOrLogin() {
		if (GlinkSdk.getLoginUser() != null) {
			Alarm.open(activityRef.get());
		} else {
			GlinkSdk.requestLogin(activityRef.get());
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is posted regardless of request code; subscribers must filter for their own
		// codes.
		ActivityResultEvent event = new ActivityResultEvent(requestCode, resultCode, data, null);
		EventBus.post(event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionResultEvent event = new PermissionResultEvent(requestCode, permissions, grantResults);
		// Permission results travel the same way, wrapped with their request code.
		EventBus.post(event);
	}

	@Override
	public void startAlarm() {
		if (GlinkSdk.getLoginUser() != null) {
			Alarm.start();
		}
	}

	@Override
	public void stopAlarm() {
		if (GlinkSdk.getLoginUser() != null) {
			Alarm.stop(false);
		}
	}

	@Override
	public void onDestroyAlarm() {
		// If the activity has already been collected, the alarm is neither stopped nor released
		// here.
		if (activityRef == null || activityRef.get() == null) {
			return;
		}
		if (GlinkSdk.getLoginUser() != null) {
			// Alarms are stopped with true and released, then the SDK's showing state is cleared
			// for this activity if it was set.
			Alarm.stop(true);
			Alarm.release();
			if (GlinkSdk.isShowing()) {
				GlinkSdk.setShowing(activityRef.get(), false);
			}
		}
	}

    @Override
    public void onResumeHook() {

    }
}
