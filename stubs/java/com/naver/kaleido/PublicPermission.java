/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public enum PublicPermission {
	/** Everyone reads; only signed-in clients write. */
	ALL_READ_LOGIN_READ_WRITE,
	/** Everyone reads and writes. */
	ALL_READ_WRITE_LOGIN_READ_WRITE
}
