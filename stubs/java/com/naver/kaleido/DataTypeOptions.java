/*
 * Stand-in for Naver Kaleido, the real-time sync service (com.naver.kaleido). It keeps the shared
 * variables and counters in memory, in this process: every client attached to a name sees the
 * same value, and the other clients hear each change as a remote operation.
 */
package com.naver.kaleido;

public class DataTypeOptions {
	final KaleidoAcl acl;
	final int maxPullOperationSize;

	private DataTypeOptions(Builder builder) {
		acl = builder.acl;
		maxPullOperationSize = builder.maxPullOperationSize;
	}

	public static class Builder {
		private KaleidoAcl acl = KaleidoAcl.create(PublicPermission.ALL_READ_LOGIN_READ_WRITE);
		private int maxPullOperationSize = 10;

		public Builder setAcl(KaleidoAcl acl) {
			this.acl = acl;
			return this;
		}

		public Builder setMaxPullOperationSize(int size) {
			maxPullOperationSize = size;
			return this;
		}

		public DataTypeOptions build() {
			return new DataTypeOptions(this);
		}
	}
}
