/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

import com.google.gson.Gson;

/** A shared value, stored as JSON. */
public class KaleidoVariable<T> {
	private static final Gson GSON = new Gson();

	private final KaleidoClient client;
	private final Store.Entry entry;
	private final Class<T> type;
	private final DataHandler<KaleidoVariable<T>> handler;

	private KaleidoVariable(KaleidoClient client, Store.Entry entry, Class<T> type, DataHandler<KaleidoVariable<T>> handler) {
		this.client = client;
		this.entry = entry;
		this.type = type;
		this.handler = handler;
	}

	/** Attaches to an existing variable; throws when there is none. */
	public static <T> KaleidoVariable<T> attach(KaleidoClient client, String name, DataTypeOptions options,
	                                            Class<T> type, DataHandler<KaleidoVariable<T>> handler) {
		return open(client, name, options, type, handler, false);
	}

	public static <T> KaleidoVariable<T> attachOrCreate(KaleidoClient client, String name, DataTypeOptions options,
	                                                    Class<T> type, DataHandler<KaleidoVariable<T>> handler) {
		return open(client, name, options, type, handler, true);
	}

	private static <T> KaleidoVariable<T> open(KaleidoClient client, String name, DataTypeOptions options,
	                                           Class<T> type, DataHandler<KaleidoVariable<T>> handler, boolean create) {
		Store.Entry entry = Store.open(client, name, options, create);
		final KaleidoVariable<T> variable = new KaleidoVariable<>(client, entry, type, handler);
		Store.attach(entry, variable);
		client.onDetach(new Runnable() {
			@Override
			public void run() {
				variable.detach();
			}
		});
		handler.onStateChanged(new OnState<>(OnState.Code.OK_ATTACH, variable));
		// Attaching pulls the current state, which the handler hears as the first remote operation.
		handler.onRemoteOperations(new OnRemote<>(variable));
		return variable;
	}

	/** Stores the value; every other attached client hears it. */
	@SuppressWarnings("unchecked")
	public void set(T value) {
		Store.checkWrite(client, entry);
		synchronized (entry) {
			entry.json = GSON.toJson(value);
		}
		for (Object other : Store.others(entry, this)) {
			KaleidoVariable<T> variable = (KaleidoVariable<T>) other;
			variable.handler.onRemoteOperations(new OnRemote<>(variable));
		}
	}

	public T get() {
		synchronized (entry) {
			return entry.json == null ? null : GSON.fromJson(entry.json, type);
		}
	}

	public void detach() {
		Store.detach(entry, this);
	}
}
