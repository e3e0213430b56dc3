/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class AndroidSyncAgents {

	/** How a client syncs: real-time, optionally in the background too. */
	public static class SyncAgent {
		final boolean background;

		SyncAgent(boolean background) {
			this.background = background;
		}
	}

	public static SyncAgent createRealtime(boolean background) {
		return new SyncAgent(background);
	}

	public static SyncAgent createRealtime() {
		return new SyncAgent(false);
	}
}
