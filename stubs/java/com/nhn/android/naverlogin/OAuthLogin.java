/*
 * Stand-in for the Naver ID login SDK. The community SDK only checks that this class is present
 * (LibraryValidator); the global community signs in through LoginHelper.
 */
package com.nhn.android.naverlogin;

public class OAuthLogin {
}
