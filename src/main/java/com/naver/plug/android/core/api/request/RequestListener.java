package com.naver.plug.android.core.api.request;

import android.support.annotation.NonNull;

import com.naver.plug.android.core.api.PlugError;

/**
 * Result of a request, delivered on the main thread. onFinally follows every request: with the
 * response after success, with the error after failure.
 */
public abstract class RequestListener<T> {

	public abstract void onSuccess(@NonNull T response);

	public void onFinally(T response, PlugError error) {
	}
}
