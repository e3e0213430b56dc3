/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

/** A shared integer counter. */
public class KaleidoIntCnt {
	private final KaleidoClient client;
	private final Store.Entry entry;
	private final DataHandler<KaleidoIntCnt> handler;

	private KaleidoIntCnt(KaleidoClient client, Store.Entry entry, DataHandler<KaleidoIntCnt> handler) {
		this.client = client;
		this.entry = entry;
		this.handler = handler;
	}

	/** Attaches to an existing counter; throws when there is none. */
	public static KaleidoIntCnt attach(KaleidoClient client, String name, DataTypeOptions options, DataHandler<KaleidoIntCnt> handler) {
		return open(client, name, options, handler, false);
	}

	public static KaleidoIntCnt attachOrCreate(KaleidoClient client, String name, DataTypeOptions options, DataHandler<KaleidoIntCnt> handler) {
		return open(client, name, options, handler, true);
	}

	private static KaleidoIntCnt open(KaleidoClient client, String name, DataTypeOptions options,
	                                  DataHandler<KaleidoIntCnt> handler, boolean create) {
		Store.Entry entry = Store.open(client, name, options, create);
		final KaleidoIntCnt counter = new KaleidoIntCnt(client, entry, handler);
		Store.attach(entry, counter);
		client.onDetach(new Runnable() {
			@Override
			public void run() {
				counter.detach();
			}
		});
		handler.onStateChanged(new OnState<>(OnState.Code.OK_ATTACH, counter));
		// Attaching pulls the current state, which the handler hears as the first remote operation.
		handler.onRemoteOperations(new OnRemote<>(counter));
		return counter;
	}

	/** Adds to the counter and returns the new value; every other attached client hears it. */
	public int inc(int value) {
		Store.checkWrite(client, entry);
		int count;
		synchronized (entry) {
			entry.count += value;
			count = entry.count;
		}
		for (Object other : Store.others(entry, this)) {
			KaleidoIntCnt counter = (KaleidoIntCnt) other;
			counter.handler.onRemoteOperations(new OnRemote<>(counter));
		}
		return count;
	}

	public int dec() {
		return inc(-1);
	}

	public int get() {
		synchronized (entry) {
			return entry.count;
		}
	}

	public void detach() {
		Store.detach(entry, this);
	}
}
