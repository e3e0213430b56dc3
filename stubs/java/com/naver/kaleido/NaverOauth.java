/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

/** A Naver account sign-in. */
public class NaverOauth extends Authentication {

	public NaverOauth(String accessToken, String refreshToken) {
		super(OwnerType.NORMAL, accessToken);
	}

	private NaverOauth() {
		super(OwnerType.ANONYMOUS, null);
	}

	public static NaverOauth Anonymous() {
		return new NaverOauth();
	}
}
