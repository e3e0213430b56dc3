/*
 * Outcome callbacks for picking a profile photo: result text, failure, or cancel.
 */
package com.snail.mobilesdk.pickicon;

/**
 * 选取头像结果回调
 */
public interface PickPhotoListener {

    void onSuccess(String result);

    void onFailed(Exception e, String message);

    void onCanceled();
}
