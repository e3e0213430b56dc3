package com.naver.glink.android.sdk.ui.parent.plugfragment.activityresult.event;

/**
 * The answer to a permission request made from the home.
 */
public class PermissionResultEvent {
	public final int requestCode;
	public final String[] permissions;
	public final int[] grantResults;

	public PermissionResultEvent(int requestCode, String[] permissions, int[] grantResults) {
		this.requestCode = requestCode;
		this.permissions = permissions;
		this.grantResults = grantResults;
	}
}
