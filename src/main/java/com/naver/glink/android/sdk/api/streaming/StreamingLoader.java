/*
 * Picks the API path from the kind of id, fetches the streaming and hands the caller a
 * WatchingStreaming built from the answer.
 */
package com.naver.glink.android.sdk.api.streaming;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.ui.streaming.viewer.WatchingStreaming;
import com.naver.plug.android.core.api.request.Request;
import com.naver.plug.android.core.api.request.RequestListener;

/**
 * Loads a streaming to watch, by its id or by its streamer's id.
 */
public class StreamingLoader {

	public interface StreamingCallback {
		void onLoaded(@NonNull WatchingStreaming streaming);
	}

	public static void load(Context context, WatchingStreaming.Type type, String id, final StreamingCallback callback) {
		// With Type.STREAMER and id "abc" the path is "/streamers/abc/streaming"; any other type
		// reads "/streamings/abc".
		String path = type == WatchingStreaming.Type.STREAMER ? "/streamers/" + id + "/streaming" : "/streamings/" + id;
		new Request<StreamingResponse>("GET", path, StreamingResponse.class)
			.execute(context, new RequestListener<StreamingResponse>() {
				@Override
				public void onSuccess(@NonNull StreamingResponse response) {
					// Only a success reaches the callback; on failure the caller is not told.
					callback.onLoaded(new WatchingStreaming(response));
				}
			});
	}
}
