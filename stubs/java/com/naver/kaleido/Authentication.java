/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

/**
 * Who a client acts for. Anonymous clients can read and attach; signed-in ones can also create
 * and, where the ACL allows logged-in writers, write.
 */
public abstract class Authentication {

	public enum OwnerType {
		ANONYMOUS, MASTER, NORMAL
	}

	private final OwnerType ownerType;
	final String accessToken;

	Authentication(OwnerType ownerType, String accessToken) {
		this.ownerType = ownerType;
		this.accessToken = accessToken;
	}

	public OwnerType getOwnerType() {
		return ownerType;
	}
}
