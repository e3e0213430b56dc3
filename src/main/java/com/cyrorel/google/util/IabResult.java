package com.cyrorel.google.util;

/**
 * Outcome of an in-app billing operation: a Play billing response code (0 = OK, 1 = user
 * cancelled, 3 = billing unavailable, 6 = error, 8 = item not owned, ...) or one of IabHelper's
 * own negative codes, with a readable message.
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
