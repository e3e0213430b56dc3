/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

/** A NeoId (global community) sign-in. */
public class Neoid extends Authentication {

	public Neoid(String serviceId, String serviceKey, String consumerKey, String accessToken, String refreshToken) {
		super(OwnerType.NORMAL, accessToken);
	}

	private Neoid() {
		super(OwnerType.ANONYMOUS, null);
	}

	public static Neoid Anonymous() {
		return new Neoid();
	}
}
