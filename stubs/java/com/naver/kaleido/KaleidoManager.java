/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class KaleidoManager {
	private static AndroidContext context;

	public static void init(AndroidContext androidContext) {
		context = androidContext;
	}

	/** A client acting for the authentication in the (local) workspace. */
	public static KaleidoClient getClient(Authentication authentication, String localWorkspaceKey, String workspaceKey) {
		return new KaleidoClient(authentication, localWorkspaceKey);
	}

	/** Detaches everything the client attached and disconnects it. */
	public static void unloadClient(KaleidoClient client) {
		client.unload();
	}
}
