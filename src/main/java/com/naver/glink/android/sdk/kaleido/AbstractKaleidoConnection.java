/*
 * Manages one realtime sync client per subclass. connect builds a workspace key from a user id,
 * creates and connects the client, and only then subscribes to the event bus for login changes.
 * While a client exists, reconnect swaps it for one under a new key, and disconnect syncs and
 * unloads it and then unsubscribes. The client field is the only connection state, and a non-null
 * client is what isConnected reports.
 */
package com.naver.glink.android.sdk.kaleido;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.util.Logger2;
import com.naver.glink.android.sdk.util.bus.EventBus;
import com.naver.kaleido.AndroidContext;
import com.naver.kaleido.AndroidSyncAgents;
import com.naver.kaleido.Authentication;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoManager;
import com.squareup.otto.Subscribe;

import java.util.concurrent.ExecutionException;

abstract class AbstractKaleidoConnection {
	private static final Logger2 LOG = Logger2.forTag(AbstractKaleidoConnection.class.getSimpleName());
	private KaleidoClient client;
	/**
	 * Key of the current client; subclasses compare it with a freshly built key to decide whether
	 * a login change needs a reconnect.
	 */
	protected String workspaceKey;

	abstract Authentication createAuthentication();

	/**
	 * Blocks the calling thread until the realtime connection completes. On interruption or
	 * failure the trace is printed, the client is unloaded and null is returned. The bus is
	 * registered only after this, so login events arrive only once connected.
	 */
	KaleidoClient connect(@NonNull Activity mActivity, final String userId) {
		if (client != null) {
			LOG.debug("connect. but already connected ");
			return client;
		}

		KaleidoManager.init(new AndroidContext(mActivity.getApplication()));

		workspaceKey = buildWorkspaceKey(userId);
		client = KaleidoManager.getClient(createAuthentication(), getLocalWorkspaceKey(), workspaceKey);
		try {
			client.connect(AndroidSyncAgents.createRealtime(true)).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that catching InterruptedException clears.
			Thread.currentThread().interrupt();
			return abandonClient();
		} catch (ExecutionException e) {
			e.printStackTrace();
			return abandonClient();
		}

		registerBus();
		LOG.debug("connect!!! ");
		return client;
	}

	/**
	 * Unloads the client that failed to connect and clears the field, so isConnected reports false
	 * and a later connect starts over.
	 */
	private KaleidoClient abandonClient() {
		KaleidoManager.unloadClient(client);
		client = null;
		return null;
	}

	@Subscribe
	abstract void onLoginChanged(LoginHelper.LoginEvent loginEvent);

	abstract String getLocalWorkspaceKey();

	abstract String buildWorkspaceKey(String userId);

	boolean isConnected() {
		return client != null;
	}

	protected KaleidoClient getClient() {
		return client;
	}

	void disconnect() {
		LOG.debug("disconnect Kaleido");
		// The bus is unsubscribed only when a client was actually detached, so a second call does
		// nothing.
		if (detachClient())
		unregisterBus();
	}

	void sync() {
		syncClient(client);
	}

	private void syncClient(KaleidoClient kaleidoClient) {
		if (kaleidoClient == null)
			return;

		try {
			kaleidoClient.sync().get();
		} catch (Exception e) {
			LOG.logException(e);
		}
	}

	/**
	 * Pending changes are synced before the client is unloaded; the result tells whether there was
	 * a client at all.
	 */
	private boolean detachClient() {
		LOG.debug("detach Kaleido" + client);

		if (client != null) {
			syncClient(client);
			KaleidoManager.unloadClient(client);
			client = null;

			return true;
		}
		return false;
	}

	boolean reconnect(final String userId) {
		if (client == null) {
			return false;
		}

		// detachClient leaves the bus subscription in place, so login events keep arriving after
		// the swap.
		detachClient();

		// update workspaceKey
		workspaceKey = buildWorkspaceKey(userId);
		client = KaleidoManager.getClient(createAuthentication(), getLocalWorkspaceKey(), workspaceKey);
		// The connect future is not awaited, so this returns before the new connection completes.
		client.connect(AndroidSyncAgents.createRealtime());
		LOG.debug("reconnect");
		return true;
	}

	private void registerBus() {
		EventBus.register(this);
	}

	private void unregisterBus() {
		EventBus.unregister(this);
	}
}
