/*
 * Wraps the Facebook SDK's share and game-request dialogs in a lazily built singleton.
 * ActivityOnCreate must run first: it stores the listener and creates the CallbackManager that
 * each share dialog registers with. The activity must then pass its results to ActivityOnResult,
 * because that is how a share outcome reaches the registered callback and then the listener.
 * Invitations register no callback, so their outcome is not reported.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.tortetro.anysdk.util.LogTool;
import com.tortetro.joinutil.SnailAnySDKListener;

/**
 * Facebook share and invitations; the share outcome goes to the listener (0 success, 1 failure,
 * 2 cancel).
 */
public class NxFacebook {

	private static class NxFacebookSelf {
		private static final NxFacebook INSTANCE = new NxFacebook();
	}

	public static NxFacebook getInstance() {
		return NxFacebookSelf.INSTANCE;
	}

	/**
	 * Replaced on each ActivityOnCreate; callbacks registered with an earlier manager no longer
	 * receive results, because ActivityOnResult only feeds the current one.
	 */
	private CallbackManager callbackManager;
	private SnailAnySDKListener listener;

	public void ActivityOnCreate(Activity activity, SnailAnySDKListener listener) {
		this.listener = listener;
		callbackManager = CallbackManager.Factory.create();
	}

	public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void FacebookInvite(Activity activity, String title, String message) {
		GameRequestContent content = new GameRequestContent.Builder().setTitle(title).setMessage(message).build();
		new GameRequestDialog(activity).show(content);
	}

	public void FacebookShare(Activity activity, String link, String picture, String name, String description) {
		// A new dialog and callback for each share. The listener field is read when the callback
		// fires, so the one stored by the latest ActivityOnCreate receives the code.
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				LogTool.w("NxFacebook", "share success:" + result.getPostId());
				listener.OnFacebookShareResult(0);
			}

			@Override
			public void onCancel() {
				listener.OnFacebookShareResult(2);
			}

			@Override
			public void onError(FacebookException error) {
				LogTool.w("NxFacebook", "share error:" + error.getMessage());
				listener.OnFacebookShareResult(1);
			}
		});
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link))
				.setContentTitle(name).setContentDescription(description);
		// The picture is optional: an empty or null value leaves the link content without an image
		// URL.
		if (!TextUtils.isEmpty(picture)) {
			builder.setImageUrl(Uri.parse(picture));
		}
		shareDialog.show(builder.build());
	}
}
