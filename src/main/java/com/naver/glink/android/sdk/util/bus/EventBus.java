package com.naver.glink.android.sdk.util.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's one event bus. util.event.EventBus hands its calls to this one, so a subscriber
 * registered through either name gets the events posted through either.
 */
public class EventBus {

	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	public static void register(Object subscriber) {
		BUS.register(subscriber);
	}

	public static void unregister(Object subscriber) {
		BUS.unregister(subscriber);
	}

	public static void post(Object event) {
		BUS.post(event);
	}
}
