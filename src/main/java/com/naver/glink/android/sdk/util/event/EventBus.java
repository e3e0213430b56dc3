package com.naver.glink.android.sdk.util.event;

/**
 * Second name of the SDK's event bus: every call goes to util.bus.EventBus, the one bus.
 */
public class EventBus {

	public static void register(Object subscriber) {
		com.naver.glink.android.sdk.util.bus.EventBus.register(subscriber);
	}

	public static void unregister(Object subscriber) {
		com.naver.glink.android.sdk.util.bus.EventBus.unregister(subscriber);
	}

	public static void post(Object event) {
		com.naver.glink.android.sdk.util.bus.EventBus.post(event);
	}
}
