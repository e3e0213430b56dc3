/* Stand-in for the GG wallet (TDP) SDK: receives the outcome of a Good Games coin payment. */
package com.tdp.callbackGG;

public interface CallbackGGCoinListener {
	void SuccessPaybyGoodGamesCoin(String result);

	void FailurePaybyGoodGamesCoin(String result);
}
