/*
 * Shows a loading dialog while one Amazon consumable purchase runs for the product id in DataCache
 * importParams, then closes the hosting activity. onCreate builds the dialog and an
 * AmazonIapManager and registers the manager's purchasing listener with PurchasingService. onStart
 * then asks for product data, user data and pending purchase updates. The manager's callbacks
 * reach AmazonIapListenerImp, which dismisses the dialog and finishes the activity once the flow
 * ends.
 */
package com.cyrorel.amazon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.cyrorel.amazon.iap.AmazonIapListener;
import com.cyrorel.amazon.iap.AmazonIapManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;

import java.util.HashSet;
import java.util.Set;

public class AmazonIapPage extends AbstractEmptyDialogPage {
	private AmazonIapManager iapManager;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.createLoadDialog(getContext());
		// Cancelling the loading dialog, for example with the back button, finishes the activity
		// and abandons the wait.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		dialog.show();

		iapManager = new AmazonIapManager(getContext());
		iapManager.setListener(new AmazonIapListenerImp());

		// Route Amazon IAP callbacks to the manager's purchasing listener
		PurchasingService.registerListener(getContext().getApplicationContext(),
				iapManager.getPurchasingListener());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Query product data, user data and unfulfilled purchases
		Set<String> productSkus = new HashSet<String>();
		// Only the single product id from the import parameters is queried.
		productSkus.add(DataCache.getInstance().importParams.productId);

		PurchasingService.getProductData(productSkus);
		PurchasingService.getUserData();
		// Passing false asks only for updates since the last sync; the manager starts a new
		// purchase when this returns no receipts.
		PurchasingService.getPurchaseUpdates(false);
	}

	private class AmazonIapListenerImp implements AmazonIapListener {

		/**
		 * Success here means the server confirmed the consume step, so the order id is posted back
		 * with code 1 under "action.payment".
		 */
		public void onConmuseFinish(boolean isSuccess) {
			dialog.dismiss();
			getActivity().finish();
			if (isSuccess) {
				Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
				DataCache.getInstance().setImportParamsCallBack(
						1,
						"action.payment",
						new String[] { DataCache.getInstance().importParams.order, });
			}
		}

		/**
		 * A successful purchase keeps the dialog up, because the server save and consume calls
		 * still follow; only failure ends the page here.
		 */
		public void onPurchaseFinish(boolean isSuccess) {
			if (!isSuccess) {
				dialog.dismiss();
				getActivity().finish();
			}
		}
	}
}
