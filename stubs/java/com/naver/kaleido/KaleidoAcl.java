/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class KaleidoAcl {
	final PublicPermission permission;

	private KaleidoAcl(PublicPermission permission) {
		this.permission = permission;
	}

	public static KaleidoAcl create(PublicPermission permission) {
		return new KaleidoAcl(permission);
	}

	boolean canWrite(Authentication authentication) {
		return permission == PublicPermission.ALL_READ_WRITE_LOGIN_READ_WRITE
			|| authentication.getOwnerType() != Authentication.OwnerType.ANONYMOUS;
	}
}
