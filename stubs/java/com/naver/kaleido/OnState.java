/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class OnState<T> {

	public enum Code {
		OK_ATTACH, ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION
	}

	private final Code code;
	private final T data;

	OnState(Code code, T data) {
		this.code = code;
		this.data = data;
	}

	public Code getCode() {
		return code;
	}

	public T getData() {
		return data;
	}
}
