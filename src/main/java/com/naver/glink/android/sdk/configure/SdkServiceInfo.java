package com.naver.glink.android.sdk.configure;

/**
 * The service the SDK was started for: a Naver cafe (client id, secret, cafe id) or a global
 * community (NeoId consumer key, community id).
 */
public class SdkServiceInfo {

	public static class ServiceCredentials {
		public final String key;
		public final String secret;
		/** 0 means missing. */
		public final int id;

		public ServiceCredentials(String key, String secret, int id) {
			this.key = key;
			this.secret = secret;
			this.id = id;
		}
	}
}
