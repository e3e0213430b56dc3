package com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.event;

import android.content.Intent;

/**
 * An activity result reaching the home, for the page that asked for it.
 */
public class ActivityResultEvent {
	public final int requestCode;
	public final int resultCode;
	public final Intent data;
	/** The page that started the activity, when known. */
	public final Object requester;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data, Object requester) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
		this.requester = requester;
	}
}
