/*
 * Sends one HTTP call of the community API and hands the parsed JSON answer back. execute gathers
 * the URL, device id and access token on the calling thread, then perform runs on a shared thread
 * pool. perform puts the parameters in the query or form body, sets headers, reads the body and
 * parses it with Gson into the given type. Any exception, including HttpError for a non-2xx
 * status, becomes a PlugError, and deliver posts the outcome to the main thread.
 */
package com.naver.plug.android.core.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.json.JsonMapper;
import com.naver.glink.android.sdk.login.LoginHelper;
import com.naver.glink.android.sdk.util.DeviceIdUtils;
import com.naver.plug.android.core.api.PlugError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call of the community API. It runs on a background thread; the listener hears the JSON
 * answer, parsed to T, on the main thread. Paths are relative to the community: "/articles" goes
 * to {api host}/{community id}/articles, and paths starting with "//" to {api host}/....
 */
public class Request<T> {
	private static final String TAG = "Request";
	/**
	 * A cached pool gives each request an idle or new thread, so concurrent requests don't queue
	 * behind each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String method;
	private final String path;
	private final Type type;
	/**
	 * LinkedHashMap keeps parameters in the order they were added, which is their order in the
	 * encoded query or body; a repeated name replaces its value but keeps its first position.
	 */
	private final Map<String, String> params = new LinkedHashMap<>();

	public Request(String method, String path, Type type) {
		this.method = method;
		this.path = path;
		this.type = type;
	}

	public Request<T> param(String name, Object value) {
		// A null value is dropped rather than sent as the text "null".
		if (value != null) {
			params.put(name, String.valueOf(value));
		}
		return this;
	}

	/** Sends the request; its answer is not needed. */
	public void execute(Context context) {
		execute(context, null);
	}

	public void execute(final Context context, final RequestListener<T> listener) {
		// These are read here, before the thread switch, so the request uses the token and device
		// id current at call time.
		final String url = buildUrl(context);
		final String deviceId = DeviceIdUtils.getDeviceId(context);
		final String token = LoginHelper.getInstance().getAccessToken();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				T response = null;
				PlugError error = null;
				try {
					response = perform(url, deviceId, token);
				} catch (Exception e) {
					// Code 0 marks a failure with no HTTP status, such as a timeout, connection
					// error or JSON parse error.
					error = new PlugError(e instanceof HttpError ? ((HttpError) e).code : 0, e.getMessage());
					Log.d(TAG, method + " " + url + ": " + error);
				}
				deliver(listener, response, error);
			}
		});
	}

	private void deliver(final RequestListener<T> listener, final T response, final PlugError error) {
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// onSuccess needs both no error and a non-null body; a 2xx answer whose body
				// parses to null runs only onFinally, with both arguments null.
				if (error == null && response != null) {
					listener.onSuccess(response);
				}
				listener.onFinally(response, error);
			}
		});
	}

	private String buildUrl(Context context) {
		String host = context.getString(R.string.glink_api_host);
		if (path.startsWith("//")) {
			// Dropping one slash keeps a single separator: host H and path "//a/b" give "H/a/b".
			return host + path.substring(1);
		}
		return host + "/" + GlinkSdk.getInstance().plug.id + path;
	}

	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
				.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private T perform(String url, String deviceId, String token) throws Exception {
		String query = encodeParams();
		boolean hasBody = "POST".equals(method) || "PUT".equals(method);
		// For other methods the parameters go in the URL, joined with & if it already has a query:
		// "/a?x=1" with p=2 becomes "/a?x=1&p=2".
		if (!hasBody && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Accept-Language", RequestHelper.getSystemLangCode());
			connection.setRequestProperty("X-Device-Id", deviceId);
			if (!TextUtils.isEmpty(token)) {
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			if (hasBody) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Any status outside 200-299 fails, with the error body text as the message.
			if (code / 100 != 2) {
				throw new HttpError(code, read(connection.getErrorStream()));
			}
			String body = read(connection.getInputStream());
			return JsonMapper.getGson().fromJson(body, type);
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		// getErrorStream is null when the server sent no error body; that reads as an empty
		// message.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	private static class HttpError extends Exception {
		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
