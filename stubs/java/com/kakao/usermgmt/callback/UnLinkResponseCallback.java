/*
 * Stand-in for the Kakao SDK v1 UnLinkResponseCallback.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;

/**
 * onFailure is a no-op unless overridden.
 */
public abstract class UnLinkResponseCallback {
    public void onFailure(ErrorResult errorResult) {
    }

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onSuccess(Long userId);
}
