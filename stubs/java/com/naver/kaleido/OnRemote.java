/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class OnRemote<T> {
	private final T data;

	OnRemote(T data) {
		this.data = data;
	}

	/** The changed data type, as this client holds it. */
	public T getData() {
		return data;
	}
}
