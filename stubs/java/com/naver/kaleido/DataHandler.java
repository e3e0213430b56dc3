/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

/** Hears what happens to an attached data type. */
public interface DataHandler<T> {

	/** Another client changed the data. */
	void onRemoteOperations(OnRemote<T> remote);

	void onStateChanged(OnState<T> state);
}
