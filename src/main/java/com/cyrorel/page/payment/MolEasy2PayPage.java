/*
 * Starts a carrier-billing payment through MOLPayment as soon as the page is created. It reads the
 * app code and secret key from string resources and builds a payment bundle from the order in
 * DataCache's import params and the current account. It then hands the bundle to carrierBilling.
 * The listener closes the activity on every result, and only for the result A10000 does it also
 * show the payment_ok toast and report the order back through setImportParamsCallBack with
 * action.payment.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.math.BigDecimal;

public class MolEasy2PayPage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + MolEasy2PayPage.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appCode = null;
		try {
			appCode = ResUtil.getString("mol_e2p_app_code");
			Log.d(TAG, "mol_e2p_app_code=" + appCode);
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"mol_e2p_app_code\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		String secretKey = null;
		try {
			secretKey = ResUtil.getString("mol_e2p_secret_key");
			Log.d(TAG, "mol_e2p_secret_key loaded");
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"mol_e2p_secret_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		try {
			// Test mode is set on the class before the MOLPayment instance is built, taking the
			// sandbox flag from DataCache.
			MOLPayment.setTestMode(DataCache.getInstance().isSandbox);
			MOLPayment mol = new MOLPayment(getContext(), secretKey, appCode);
			Bundle bundle = new Bundle();
			bundle.putString("referenceId", DataCache.getInstance().importParams.order);
			// The price is scaled by 100 and then truncated by longValue, so a price of 4.99
			// becomes 499 and 1.005 becomes 100.
			bundle.putLong("amount", new BigDecimal(DataCache.getInstance().importParams.productPrice).multiply(new BigDecimal(100)).longValue());
			bundle.putString("currencyCode", DataCache.getInstance().importParams.productCurrency);
			bundle.putString("customerId", AccountManager.getCurrentAccount().getAid());
			mol.carrierBilling(getContext(), bundle, new PaymentListener() {

				@Override
				public void onBack(int reqCode, Bundle data) {
					if (!"A10000".equals(data.get("result"))) {
						getActivity().finish();
					} else {
						Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
						getActivity().finish();
						// The host callback is made after finish() is requested, passing status 1,
						// the action name and the order id as the only array element.
						DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
					}
				}
			});
		} catch (Exception e) {
			getActivity().finish();
			e.printStackTrace();
		}

	}

}
