/*
 * Stand-in for the ironSource SDK's error report (see IronSource).
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError
{
	private final String mErrorMessage;

	public IronSourceError(int errorCode, String errorMessage)
	{
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}
}
