/*
 * Runs a Pepay purchase for the current order. onCreate sends a pre-purchase request. When the
 * response code is 1, payment() starts the Pepay activity with the shop ID, the trust codes and
 * the order fields held in DataCache importParams. onActivityResult finishes the host activity
 * and, on RESULT_OK, shows a success toast and reports the order through setImportParamsCallBack.
 * A failed request or a non-1 code finishes the activity without starting Pepay.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.PepayPrePurchaseSession;
import com.cyrorel.util.Res;
import com.tw3pole.pepay_api.ui.xPepayApiActivity;

public class PepayPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + PepayPage.class.getSimpleName();

    /**
     * Created in onCreate; its listener is set in prePurchase() before the request is sent.
     */
    private HttpApp httpApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpApp = new HttpApp(getContext());
        prePurchase();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult does not check the request code. Any result other than RESULT_OK just
        // closes the host activity, with no callback.
        if (resultCode != Activity.RESULT_OK) {
            getActivity().finish();
        } else {
            getActivity().finish();
            Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT)
                    .show();
            // Reports success for the current order with (1, "action.payment", [order]).
            DataCache.getInstance()
                    .setImportParamsCallBack(1, "action.payment",
                            new String[]{DataCache.getInstance().importParams.order});
        }
    }

    private void prePurchase() {
        Log.d(TAG, "prePurchase()");
        PepayPrePurchaseSession session = new PepayPrePurchaseSession();
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                // The host activity is finished unless the response code is 1; then payment()
                // starts Pepay and the activity waits for its result.
                if (!result.isSuccess()) {
                    getActivity().finish();
                } else {
                    HttpSession session = result.getHttpSession();
                    String jsonString = (String) session.getResponseData();
                    PepayPrePurchaseSession.Response response =
                            new PepayPrePurchaseSession.Response(jsonString);
                    if (response.getCode() != 1) {
                        getActivity().finish();
                        Toast.makeText(getContext(), response.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        payment(response.getShopId(), response.getSysTrustCode(),
                                response.getShopTrustCode());
                    }
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Maps DataCache screenOrientation to the SCREEN_ORIENTATION extra: 0 gives "L", 1 gives "P",
     * and any other value gives "N".
     */
    private String getOrientation() {
        String ret = "N";
        int ori = DataCache.getInstance().screenOrientation;
        switch (ori) {
            case 0:
                ret = "L";
                break;
            case 1:
                ret = "P";
                break;
        }
        return ret;
    }

    private void payment(final String shopId, String sysTrustCode, String shopTrustCode) {
        Log.d(TAG, "payment()");
        Intent intent = new Intent(getContext(), xPepayApiActivity.class);
        intent.putExtra("SHOP_ID", shopId);
        intent.putExtra("ORDER_ID", DataCache.getInstance().importParams.order);
        // Item name and currency are sent only when non-empty; the Pepay activity gets no such
        // extra otherwise.
        if(!TextUtils.isEmpty(DataCache.getInstance().importParams.productName)) {
            intent.putExtra("ORDER_ITEM", DataCache.getInstance().importParams.productName);
        }
        if(!TextUtils.isEmpty(DataCache.getInstance().importParams.productCurrency)) {
            intent.putExtra("CURRENCY", DataCache.getInstance().importParams.productCurrency);
        }
        intent.putExtra("AMOUNT", DataCache.getInstance().importParams.productPrice);
        intent.putExtra("SYS_TRUST_CODE", sysTrustCode);
        intent.putExtra("SHOP_TRUST_CODE", shopTrustCode);
        intent.putExtra("SCREEN_ORIENTATION", getOrientation());
        // The result comes back through onActivityResult above.
        getActivity().startActivityForResult(intent, 256);
    }

}
