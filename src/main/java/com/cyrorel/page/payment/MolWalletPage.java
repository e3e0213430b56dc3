/*
 * Runs a MOLPayment wallet payment that waits on the READ_PHONE_STATE runtime permission. onCreate
 * loads the app code and secret key into fields, then asks PermissionRequest for the permission
 * with request code 10000. The result arrives through onRequestPermissionsResult, which forwards
 * it to the same PermissionRequest so the pending callback can run. Only when the permission is
 * granted does the callback build the payment bundle and call walletPay. A denial moves the page
 * manager backward instead of finishing the activity.
 */
package com.cyrorel.page.payment;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.PermissionRequest;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.math.BigDecimal;

public class MolWalletPage extends AbstractEmptyDialogPage {
	private static final String TAG = "@CyroRel." + MolWalletPage.class.getSimpleName();
	private PermissionRequest permissionRequest;
	/**
	 * These values are kept as fields rather than locals because the permission callback reads
	 * them after onCreate has returned.
	 */
	private String appCode = null;
	private String secretKey = null;
	private MOLPayment mol = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			appCode = ResUtil.getString("mol_wallet_app_code");
			Log.d(TAG, "mol_wallet_app_code=" + appCode);
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"mol_wallet_app_code\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		try {
			secretKey = ResUtil.getString("mol_wallet_secret_key");
			Log.d(TAG, "mol_wallet_secret_key loaded");
		} catch (Exception e) {
			Toast.makeText(getContext(), "Can't find <string name=\"mol_wallet_secret_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		try {
			MOLPayment.setTestMode(DataCache.getInstance().isSandbox);

			permissionRequest = new PermissionRequest(getActivity());
			permissionRequest.startRequest(Manifest.permission.READ_PHONE_STATE, 10000, new PermissionRequest.Callback() {
				@Override
				public void onCallback(boolean isGrant) {
					if (!isGrant) {
						getPageManager().backward();
						return;
					}

					mol = new MOLPayment(getContext(), secretKey, appCode);
					Bundle bundle = new Bundle();
					bundle.putString("referenceId", DataCache.getInstance().importParams.order);
					// This uses the same scaling as the carrier-billing page: a price of 12.50
					// becomes 1250, and any further decimals are dropped by longValue.
					bundle.putLong("amount", new BigDecimal(DataCache.getInstance().importParams.productPrice).multiply(new BigDecimal(100)).longValue());
					bundle.putString("currencyCode", DataCache.getInstance().importParams.productCurrency);
					bundle.putString("customerId", AccountManager.getCurrentAccount().getAid());

					mol.walletPay(getContext(), bundle, new PaymentListener() {
						@Override
						public void onBack(int reqCode, Bundle data) {
							// The activity is finished first for every outcome. Only the result
							// A10000 also shows the payment_ok toast and notifies the host with
							// status 1 and the order id.
							getActivity().finish();
							if ("A10000".equals(data.get("result"))) {
								Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
								DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[] { DataCache.getInstance().importParams.order });
							}
						}
					});
				}
			});
		} catch (Exception e) {
			getActivity().finish();
			e.printStackTrace();
		}

	}

	/**
	 * Forwards every permission result to permissionRequest so the callback registered in onCreate
	 * can be invoked.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionRequest.onResponse(requestCode, permissions, grantResults);
	}
}
