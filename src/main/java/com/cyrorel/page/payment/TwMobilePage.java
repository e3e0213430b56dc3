/*
 * Pays for the current product through the TWMGameCash library and then confirms the payment with
 * the game server. onCreate prepares a non-cancelable loading dialog and a quiet HttpApp, then
 * calls pay() with the product ID and order from DataCache. On PAY_SUCCESS, the callback keeps the
 * bill item's user ID, transaction number and extra info and calls paymentNotify(3). That call
 * retries only on connection failure or timeout. Every outcome except LOGOUT_SUCCESS dismisses the
 * dialog and finishes the host activity.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.TwMobileNotifySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.DialogUtil;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TwMobilePage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + TwMobilePage.class.getSimpleName();

    private HttpApp httpApp;

    /**
     * Created in onCreate before pay() is called, so the callbacks can always dismiss or show it.
     */
    private Dialog dialog;

    /**
     * Copied from the bill item on PAY_SUCCESS and sent in each TwMobileNotifySession.
     */
    private String userId;
    private String transNo;
    private String extraInfo;

    private TWMGameCash.GameCashCallback callBack = new TWMGameCash.GameCashCallback() {
        @Override
        public void onComplete(BillItem item, Result result) {
            Log.d(TAG, result.name());
            if(result == Result.PAY_SUCCESS) {
                userId = item.getUserId();
                transNo = item.getTrans_no();
                extraInfo = item.getExtraInfo();
                dialog.show();
                // Allows three attempts in all: times 3 retries with 2, 2 retries with 1, and at 1
                // any error ends the page.
                paymentNotify(3);
            } else if(result == Result.CANCEL) {
                dialog.dismiss();
                getActivity().finish();
            } else if(result == Result.NOTIFY_TRANS_NO) {
                dialog.dismiss();
                getActivity().finish();
            } else if(result == Result.LOGOUT_SUCCESS) {
                // nothing to do on logout
            } else if(result == Result.UNKNOWN) {
                dialog.dismiss();
                getActivity().finish();
                Toast.makeText(getContext(), result.name(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String error, String msg) {
            dialog.dismiss();
            getActivity().finish();
            // Error code "001" closes the page silently; every other code gets a toast with the
            // code and message.
            if (!error.equals("001")) {
                Toast.makeText(getContext(), "ERROR=" + error + "\n" + msg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = DialogUtil.createLoadDialog(getContext());
        // The dialog can't be cancelled, so it stays up until the callback or the notify result
        // dismisses it.
        dialog.setCancelable(false);
        httpApp = new HttpApp(getContext());
        // HttpApp's own dialog and error toasts are switched off; the listener below handles both.
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        TWMGameCash.setGameCash(new TWMGameCash(getContext()));
        TWMGameCash.getGameCash().setStaging(false);
        // The result arrives asynchronously through callBack.onComplete or onError.
        TWMGameCash.getGameCash().pay(getActivity(), DataCache.getInstance().importParams.productId,
                DataCache.getInstance().importParams.order, callBack);
    }

    private void paymentNotify(final int times) {
        Log.d(TAG, "paymentNotify()");
        TwMobileNotifySession session =
                new TwMobileNotifySession(userId, transNo, extraInfo);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (!result.isSuccess()) {
                    // Only connection failures and timeouts are retried; other HTTP errors end at
                    // once.
                    if ((result.getHttpError() == HttpResult.HttpError.CONNECT_FAILED
                            || result.getHttpError() == HttpResult.HttpError.CONNECT_TIME_OUT)
                            && times > 1) {
                        paymentNotify(times - 1);
                    } else {
                        dialog.dismiss();
                        getActivity().finish();
                        String errorMsg = HttpApp.getErrorMsg(result);
                        // No toast when getErrorMsg gives null.
                        if (errorMsg != null) {
                            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {
                    // After any answer from the server the page closes; the response code only
                    // picks which toast is shown.
                    dialog.dismiss();
                    getActivity().finish();
                    HttpSession session = result.getHttpSession();
                    String jsonString = (String) session.getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(jsonString);
                    if (response.getCode() != 1) {
                        Toast.makeText(getContext(), response.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT)
                                .show();
                        // Reports success for the current order with (1, "action.payment",
                        // [order]), the same call PepayPage makes.
                        DataCache.getInstance()
                                .setImportParamsCallBack(1, "action.payment",
                                        new String[]{DataCache.getInstance().importParams.order});
                    }
                }
            }
        });
        httpApp.request(session);
    }

}
