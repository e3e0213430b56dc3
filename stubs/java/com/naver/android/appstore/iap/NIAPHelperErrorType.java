/* Stand-in for the Naver App Store IAP SDK: the errors NIAPHelper reports. */
package com.naver.android.appstore.iap;

/**
 * Each error pairs a numeric code, 1 to 7, with a fixed English description.
 */
public enum NIAPHelperErrorType {
	NEED_INSTALL_OR_UPDATE_APPSTORE(1, "Naver App Store needs to be installed or updated"),
	SIGNATURE_VERIFICATION_ERROR(2, "Purchase signature verification failed"),
	USER_NOT_LOGGED_IN(3, "User is not logged in to Naver App Store"),
	PURCHASE_PROCESS_NOT_WORKED(4, "Purchase process did not work"),
	PRODUCT_ALREADY_OWNED(5, "Product is already owned"),
	NETWORK_ERROR(6, "Network error"),
	PRODUCT_NOT_OWNED(7, "Product is not owned");

	private final int errorCode;
	private final String errorDetails;

	NIAPHelperErrorType(int errorCode, String errorDetails) {
		this.errorCode = errorCode;
		this.errorDetails = errorDetails;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDetails() {
		return errorDetails;
	}
}
