/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The shared data of every workspace, by name. */
final class Store {

	static final class Entry {
		final KaleidoAcl acl;
		String json;
		int count;
		final List<Object> handles = new ArrayList<>();

		Entry(KaleidoAcl acl) {
			this.acl = acl;
		}
	}

	private static final Map<String, Entry> ENTRIES = new HashMap<>();

	private Store() {
	}

	/** The entry of the name; created with the options when create is set, else it must exist. */
	static synchronized Entry open(KaleidoClient client, String name, DataTypeOptions options, boolean create) {
		if (!client.isConnected()) {
			throw new IllegalStateException("client not connected");
		}
		String key = client.workspace + "/" + name;
		Entry entry = ENTRIES.get(key);
		if (entry == null) {
			if (!create || client.getAuthentication().getOwnerType() == Authentication.OwnerType.ANONYMOUS) {
				throw new IllegalStateException("no data type named " + name);
			}
			entry = new Entry(options.acl);
			ENTRIES.put(key, entry);
		}
		return entry;
	}

	static void checkWrite(KaleidoClient client, Entry entry) {
		if (!entry.acl.canWrite(client.getAuthentication())) {
			throw new IllegalStateException("no write permission");
		}
	}

	/** The handles attached to the entry other than the writer's. */
	static synchronized List<Object> others(Entry entry, Object writer) {
		List<Object> others = new ArrayList<>(entry.handles);
		others.remove(writer);
		return others;
	}

	static synchronized void attach(Entry entry, Object handle) {
		entry.handles.add(handle);
	}

	static synchronized void detach(Entry entry, Object handle) {
		entry.handles.remove(handle);
	}
}
