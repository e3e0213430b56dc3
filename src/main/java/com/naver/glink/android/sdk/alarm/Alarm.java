package com.naver.glink.android.sdk.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.IntentHelper;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

/**
 * The signed-in member's notifications: the page that lists them, and the count of new ones,
 * asked for every minute while the home shows and posted on the bus as a CountEvent.
 */
public class Alarm {

	public static class CountEvent {
		public final int count;

		CountEvent(int count) {
			this.count = count;
		}
	}

	/** The API's answer. */
	public static class Count {
		public int count;
	}

	private static final long INTERVAL_MS = 60 * 1000;
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static int count;

	private static final Runnable POLL = new Runnable() {
		@Override
		public void run() {
			Context context = GlinkSdk.getContext();
			if (context == null) {
				return;
			}
			new Request<Count>("GET", "/alarms/count", Count.class)
				.execute(context, new RequestListener<Count>() {
					@Override
					public void onSuccess(@NonNull Count response) {
						count = response.count;
						EventBus.post(new CountEvent(count));
					}
				});
			HANDLER.postDelayed(this, INTERVAL_MS);
		}
	};

	/** Opens the notifications page. */
	public static void open(Activity activity) {
		IntentHelper.openUrl(activity, activity.getString(R.string.glink_alarms_url));
	}

	public static void start() {
		HANDLER.removeCallbacks(POLL);
		HANDLER.post(POLL);
	}

	/** Stops asking; with clear, the count is forgotten too. */
	public static void stop(boolean clear) {
		HANDLER.removeCallbacks(POLL);
		if (clear) {
			count = 0;
		}
	}

	public static void release() {
		HANDLER.removeCallbacks(POLL);
		count = 0;
	}
}
