/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class KaleidoClient {
	private final Authentication authentication;
	final String workspace;
	private boolean connected;
	private final List<Runnable> detachers = new ArrayList<>();

	KaleidoClient(Authentication authentication, String workspace) {
		this.authentication = authentication;
		this.workspace = workspace;
	}

	public Authentication getAuthentication() {
		return authentication;
	}

	/** Connects at once; the returned future is already done. */
	public Future<Void> connect(AndroidSyncAgents.SyncAgent agent) {
		connected = true;
		return done();
	}

	/** Everything is shared as it is written, so there is nothing left to push. */
	public Future<Void> sync() {
		return done();
	}

	boolean isConnected() {
		return connected;
	}

	synchronized void onDetach(Runnable detacher) {
		detachers.add(detacher);
	}

	synchronized void unload() {
		for (Runnable detacher : new ArrayList<>(detachers)) {
			detacher.run();
		}
		detachers.clear();
		connected = false;
	}

	private static Future<Void> done() {
		FutureTask<Void> task = new FutureTask<>(new Runnable() {
			@Override
			public void run() {
			}
		}, null);
		task.run();
		return task;
	}
}
