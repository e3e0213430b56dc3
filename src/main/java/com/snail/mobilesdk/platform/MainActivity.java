/*
 * Extends the Unity player activity and adds only a debug log line, under one tag, for each
 * lifecycle callback and for activity results, always after delegating to the superclass.
 */
package com.snail.mobilesdk.platform;

import android.content.Intent;
import android.os.Bundle;

import com.snail.mobilesdk.core.log.LogUtil;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity主Activity，记录各生命周期回调
 */
public class MainActivity extends UnityPlayerActivity {

	public static final String TAG = "UnityCenter";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "=========================== onActivityResult ===========================");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each override calls super first, because Android requires lifecycle overrides to call
		// through to the superclass and throws if onCreate skips it.
		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "=========================== onCreate ===========================");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "=========================== onDestroy ===========================");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.d(TAG, "=========================== onPause ===========================");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG, "=========================== onResume ===========================");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.d(TAG, "=========================== onStart ===========================");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.d(TAG, "=========================== onStop ===========================");
	}
}
