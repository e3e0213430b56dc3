/*
 * Runs a one-store in-app purchase from an empty dialog page. onCreate sets the plugin to sandbox
 * or release mode and sends a payment request built from the cached import params. A successful
 * payment stores txid and receipt, and the main-thread handler then runs save, which posts them to
 * the server. Once the server accepts, an item-use command goes through the plugin, and its
 * response triggers consume, which reports the order as paid. Each of save and consume makes up to
 * three attempts. save and consume read txid and signdata, so they must run only after the payment
 * response has set them.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Action;
import com.skplanet.dodo.pdu.Response;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.onestore.helper.CommandBuilder;
import com.cyrorel.onestore.helper.JsonConverter;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.payment.OneStoreConsumeSession;
import com.cyrorel.session.payment.OneStoreSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

public class OneStorePage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
    private static final int WHAT_TOAST = 1;
    private static final int WHAT_SAVE = 100;
    private static final int WHAT_CONSUME = 101;
    /**
     * Counts total attempts, not extra retries. Failures go save(3), save(2), save(1), and then
     * the activity finishes.
     */
    private static final int MAX_RETRY = 3;
    private IapPlugin mPlugin;
    private String appId;
    private String txid;
    private String signdata;
    private HttpApp httpApp;
    /**
     * Bound to the main looper so that toasts and new HTTP requests start on the UI thread,
     * whichever thread a plugin callback arrives on.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TOAST) {
                String toast = (String) msg.obj;
                Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "toast= " + toast);
                // Every toast message also ends the purchase page, so posting WHAT_TOAST is how
                // plugin errors end the flow.
                getActivity().finish();
            } else if (msg.what == WHAT_SAVE) {
                save(MAX_RETRY);
            } else if (msg.what == WHAT_CONSUME) {
                consume(MAX_RETRY);
            }
        }
    };
    /**
     * Callback for product-property changes. It moves on to consume only when the result code is
     * "0000" and the first product's status is "SP00"; an empty product list becomes a toast
     * instead.
     */
    private IapPlugin.AbsRequestCallback mAbsRequestCallback=new IapPlugin.AbsRequestCallback() {
        @Override
        public void onError(String identifier, String errorCode, String errorString) {
            Log.d(TAG, "requestCommand: onError onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorString);
            mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorString).sendToTarget();
        }

        @Override
        protected void onResponse(Response response) {
            // Any result code other than "0000" leaves the handler without posting a message.
            if ("0000".equals(response.result.code)) {
                if (response.result.product != null && response.result.product.size() > 0) {
                    if ("SP00".equals(response.result.product.get(0).status)) {
                        Log.d(TAG, "requestCommand: onResponse data is not null");
                        mUiHandler.obtainMessage(WHAT_CONSUME).sendToTarget();
                    }
                } else {
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = ResUtil.getString("one_store_app_id");
        Log.d(TAG, "appId=" + appId);
        String defaultMode = "release";
        // A sandbox session puts the plugin in "development" mode; otherwise it stays "release".
        if (DataCache.getInstance().isSandbox) {
            defaultMode = "development";
        }
        mPlugin = IapPlugin.getPlugin(getContext(), defaultMode);
        httpApp = new HttpApp(getContext());
        // The payment request starts straight away, so the rest of the flow runs from here through
        // callbacks.
        requestPayment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the getPlugin call in onCreate, so exit runs on the plugin created for this
        // page.
        mPlugin.exit();
    }

    private PaymentParams makeRequestNew() {
        final PaymentParams.Builder builder = new PaymentParams.Builder(appId, DataCache.getInstance().importParams.productId);
        // Takes the characters at indices 10 to 25 of the MD5 string of appId plus order id. That
        // gives 16 characters and needs a digest string at least 26 characters long.
        String BpInfo = BillingEncode.MD5(appId + DataCache.getInstance().importParams.order).substring(10, 26);
        builder.addBpInfo(BpInfo);
        String productName = DataCache.getInstance().importParams.productName;
        // A null or empty product name is sent as an empty string rather than null.
        if (TextUtils.isEmpty(productName)) {
            builder.addProductName("");
        } else {
            builder.addProductName(productName);
        }
        // The order id goes in as the transaction id, which ties this purchase to the cached
        // order.
        builder.addTid(DataCache.getInstance().importParams.order);
        return builder.build();
    }

    private boolean requestCommand(String requestPacket) {
        Log.d(TAG, "requestCommand: start ");
        // The call returns a Bundle at once, while the result comes later through this callback.
        // The method returns true only when that Bundle has a non-empty "req.id".
        Bundle b = mPlugin.sendCommandRequest(requestPacket, new IapPlugin.RequestCallback() {
            @Override
            public void onError(String identifier, String errorCode, String errorString) {
                Log.d(TAG, "requestCommand: onError onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorString);
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorString).sendToTarget();
            }

            @Override
            public void onResponse(IapResponse response) {
                Log.d(TAG, "requestCommand: onResponse ");
                // A null response or zero content length ends the flow with a toast rather than
                // going on to consume.
                if (response == null || response.getContentLength() == 0) {
                    Log.d(TAG, "requestCommand: onResponse data is null");
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                    return;
                }
                Log.d(TAG, "requestCommand: onResponse data is not null");
                mUiHandler.obtainMessage(WHAT_CONSUME, response.getContentToString()).sendToTarget();
            }
        });
        if (b == null)
            return false;
        String reqId = b.getString("req.id");
        if (reqId == null || reqId.length() == 0)
            return false;
        return true;
    }

    private void requestPayment() {
        PaymentParams orderParams = makeRequestNew();
        mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
            @Override
            public void onError(String identifier, String errorCode, String errorString) {
                mUiHandler.obtainMessage(WHAT_TOAST, "onError() identifier:" + identifier + " code:" + errorCode + " msg:" + errorString).sendToTarget();
            }

            @Override
            public void onResponse(IapResponse response) {
                // A missing or empty payload fails before any JSON parsing.
                if (response == null || response.getContentLength() <= 0) {
                    mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() response data is null").sendToTarget();
                } else {
                    JsonConverter jsonConverter = new JsonConverter();
                    com.cyrorel.onestore.helper.Response res = jsonConverter.fromJson(response.getContentToString());
                    if (res != null) {
                        // Only code "0000" counts as a purchase. Other codes and unparseable
                        // content each post a different toast.
                        if (res.result.code.equals("0000")) {
                            // These two fields are the shared state that save and consume send to
                            // the server later.
                            txid = res.result.txid;
                            signdata = res.result.receipt;
                            mUiHandler.obtainMessage(WHAT_SAVE, res).sendToTarget();
                        } else {
                            mUiHandler.obtainMessage(WHAT_TOAST, "Failed to request to purchase a item").sendToTarget();
                        }
                    } else {
                        mUiHandler.obtainMessage(WHAT_TOAST, "onResponse() invalid response data").sendToTarget();
                    }
                }
            }
        }, orderParams);
    }

    /**
     * times is the number of attempts left, including this one.
     */
    private void save(final int times) {
        Log.d(TAG, "save:  start-times-" + times);
        OneStoreSaveSession saveSession = new OneStoreSaveSession(appId, txid, signdata);
        // httpApp is shared, so each call replaces the listener. A retry therefore installs a
        // fresh listener carrying the smaller count.
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (!httpResult.isSuccess()) {
                    // A cancelled request ends the page at once and is not retried.
                    if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
                        Log.d(TAG, "save:  fail-times-" + times);
                        // With times at 1 this was the last attempt, so the page finishes without
                        // a toast.
                        if (times <= 1) {
                            getActivity().finish();
                        } else {
                            save(times - 1);
                        }
                    } else {
                        Log.d(TAG, "save:  cancel-times-" + times);
                        getActivity().finish();
                    }
                } else {
                    final BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                    // The server signals success with code 1. Any other code shows the server's
                    // message and stops before the item-use command.
                    if (response.getCode() != 1) {
                        Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    Log.d(TAG, "save:  " + response.getCode() + "-times-" + times);
                    // Builds the item-use command for the cached product id. The plugin's response
                    // to it posts WHAT_CONSUME.
                    String commandPacket = new CommandBuilder().itemUse(appId, new String[]{DataCache.getInstance().importParams.productId});
                    requestCommand(commandPacket);
                }
            }
        });
        httpApp.request(saveSession);
    }

    private void ChangeProductProperties() {
        mPlugin.sendCommandChangeProductProperties(mAbsRequestCallback, ProcessType.FOREGROUND_IF_NEEDED, appId, Action.subtract_points.action(), new String[]{DataCache.getInstance().importParams.productId});
    }

    private void consume(final int times) {
        Log.d(TAG, "requestCommand: consume ");

        // Unlike save, consume also sends the order id, so the server can mark that specific order
        // as paid.
        OneStoreConsumeSession consumeSession = new OneStoreConsumeSession(appId, DataCache.getInstance().importParams.order, txid, signdata);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                // Uses the same retry rules as save: a cancel finishes at once, and other failures
                // retry until times reaches 1.
                if (!httpResult.isSuccess()) {
                    if (httpResult.getHttpError() != HttpResult.HttpError.CANCEL) {
                        if (times <= 1) {
                            getActivity().finish();
                        } else {
                            consume(times - 1);
                        }
                    } else {
                        getActivity().finish();
                    }
                } else {
                    final BaseJsonResponse response = new BaseJsonResponse((String) httpResult.getHttpSession().getResponseData());
                    // A non-1 code shows the server message and stops without reporting payment
                    // success.
                    if (response.getCode() != 1) {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    // Runs after finish is requested. It reports success code 1 with action
                    // "action.payment" and the order id through the data cache.
                    DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});///───支付成功回调
                }
            }
        });
        httpApp.request(consumeSession);
    }
}
