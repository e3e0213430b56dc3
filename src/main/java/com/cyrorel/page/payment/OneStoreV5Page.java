/*
 * Runs a ONE store in-app purchase (IAP API version 5) inside a dialog page. onCreate reads the
 * app id and public key from resources, connects the PurchaseClient, checks billing support and
 * then queries unconsumed in-app items. Verified leftover items are consumed; when the list is
 * empty the purchase flow starts instead. A verified new purchase is saved to the backend over
 * GraphQL, consumed on the ONE store side, and confirmed to the backend, and only then is the
 * billing callback told of success. Errors go through fail, which reports status 0 for the order
 * through DataCache and usually closes the activity.
 */
package com.cyrorel.page.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.OneStoreSecurity;
import com.cyrorel.util.Res;
import com.cyrorel.util.ToastUtils;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.List;

import javax.annotation.Nonnull;

public class OneStoreV5Page extends AbstractDialogPage {

    private static final String TAG = "@CyroRel." + OneStorePage.class.getSimpleName();
    /**
     * Passed to launchPurchaseFlowAsync and matched again in onActivityResult, so both sides must
     * use this same value.
     */
    private static final int PURCHASE_REQUEST_CODE = 1002;
    /**
     * Starting attempt count for saveV5; the count goes down by one on each network failure until
     * it reaches 1.
     */
    private static final int MAX_RETRY = 3;

    /**
     * Order id taken from importParams in requestPayment and sent to the backend by both saveV5
     * and consumeV5.
     */
    private String snailOrderId;

    private PurchaseClient mPurchaseClient;
    /**
     * Passed to every PurchaseClient call, so all of them use the same API level.
     */
    private int IAP_API_VERSION = 5;
    /**
     * Set to the in-app type in onCreate and passed to launchPurchaseFlowAsync.
     */
    private String productType;
    private String publicKey;
    private String appId;

    /**
     * Shortcut that always shows the message as a toast.
     */
    private void fail(String extraString, boolean finishActivity) {
        fail(extraString, true, finishActivity);
    }

    /**
     * Turns a null or empty message into "", hides the loading indicator and logs the message. It
     * then reports failure code 0 for the current order and can optionally show a toast and finish
     * the activity.
     */
    private void fail(String extraString, boolean showToast, boolean finishActivity) {
        String errMsg = TextUtils.isEmpty(extraString) ? "" : extraString;
        dismissLoading();
        LogUtil.e(TAG, errMsg);
        if (showToast) {
            ToastUtils.showMsg(getContext(), errMsg);
        }
        // Sends status 0 with the order id before any finish, so the caller hears of the failure
        // even if the activity closes.
        DataCache.getInstance().setImportParamsCallBack(0, "action.payment",
                new String[]{DataCache.getInstance().importParams.order});
        if (finishActivity) {
            getActivity().finish();
        }
    }


    /**
     * Asks ONE store for in-app items the user owns but has not yet consumed. This runs before
     * every new purchase.
     */
    private void requestQuery() {
        String productId = DataCache.getInstance().importParams.productId;
        PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                LogUtil.d(TAG, "queryPurchasesAsync onSuccess, " + purchaseDataList.toString());
                // Only the in-app product type has any handling here.
                if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) { // 消耗品
                    for (PurchaseData purchaseData : purchaseDataList) {
                        // 验签
                        boolean verifyPurchase = OneStoreSecurity.verifyPurchase(publicKey,
                                purchaseData.getPurchaseData(), purchaseData.getSignature());
                        // Any item whose signature fails verification against publicKey is skipped
                        // and never consumed.
                        if (verifyPurchase) {
                            // False marks the item as a leftover: the backend consume result does
                            // not fire the success callback, and the activity closes once the
                            // backend answers.
                            requestConsume(purchaseData, false);
                        }
                    }
                    // The purchase flow starts only when nothing is waiting to be consumed. With
                    // one or more leftovers, this run ends after they are consumed.
                    if (purchaseDataList.size() < 1) {
                        requestPayment();
                    }
                } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) { // 自动订阅
                }
            }

            @Override
            public void onError(IapResult iapResult) {
                // Query errors close the activity directly rather than through fail, so no status
                // 0 is reported through DataCache.
                LogUtil.e(TAG, "queryPurchasesAsync onError, " + iapResult.toString());
                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 无法连接ONE store服务");
                dismissLoading();
                getActivity().finish();
            }


            @Override
            public void onErrorSecurityException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 应用状态异常下请求支付");
                dismissLoading();
                getActivity().finish();
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.e(TAG, "queryPurchasesAsync onError, 需要更新ONE store客户端");
                dismissLoading();
                getActivity().finish();
            }
        };
        // The in-app type here matches the productType field that onCreate sets.
        String productType = IapEnum.ProductType.IN_APP.getType();
        mPurchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, mQueryPurchaseListener);
    }

    /**
     * Starts the ONE store purchase UI for the product held in importParams. The result comes back
     * through onActivityResult and then reaches the listener below.
     */
    private void requestPayment() {

        String productId = DataCache.getInstance().importParams.productId;
        String productName = DataCache.getInstance().importParams.productName;
        snailOrderId = DataCache.getInstance().importParams.order;
        String accountId = AccountManager.getCurrentAccount().getAid();
        // A missing product name is only logged; the purchase still launches.
        if (productName == null) {
            LogUtil.e(TAG, "product_name is null");
        }

        PurchaseClient.PurchaseFlowListener mPurchaseListener = new PurchaseClient.PurchaseFlowListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                LogUtil.i(TAG, "launchPurchaseFlowAsync onSuccess");
                if (purchaseData != null) {
                    // 验签
                    boolean verifyPurchase = OneStoreSecurity.verifyPurchase(publicKey,
                            purchaseData.getPurchaseData(), purchaseData.getSignature());
                    if (verifyPurchase) {
                        // A verified purchase is first registered with the backend, starting with
                        // MAX_RETRY attempts.
                        saveV5(MAX_RETRY, purchaseData);
                    }
                } else {
                    fail("launchPurchaseFlowAsync,callback data is null", true);
                }
            }

            @Override
            public void onError(IapResult iapResult) {
                // Purchase errors and user cancellation reported here close the page without a
                // toast.
                fail("launchPurchaseFlowAsync onError, " + iapResult.toString(), false, true);
            }

            @Override
            public void onErrorRemoteException() {
                fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
            }

            @Override
            public void onErrorSecurityException() {
                fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
            }

            @Override
            public void onErrorNeedUpdateException() {
                fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", false, true);
            }
        };

        // A null or empty account id is sent as "" rather than null.
        mPurchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, getActivity(), PURCHASE_REQUEST_CODE,
                productId, productName, productType, snailOrderId,
                TextUtils.isEmpty(accountId) ? "" : accountId, false, mPurchaseListener);
    }

    /**
     * Consumes a purchase on the ONE store side and then confirms it with the backend through
     * consumeV5. isCallback is true for a purchase just made and false for a leftover found by
     * requestQuery.
     */
    private void requestConsume(final PurchaseData purchaseData, final boolean isCallback) {
        showLoading();
        PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                LogUtil.d(TAG, "consumeAsync onSuccess, " + purchaseData.toString());
                // Starts with 0 attempts, so a network failure in consumeV5 is not retried.
                consumeV5(0, purchaseData, isCallback);
            }

            @Override
            public void onError(IapResult iapResult) {
                LogUtil.e(TAG, "consumeAsync onError, " + iapResult.toString());
                // For leftover items an error is only logged, and the page is not closed from
                // here.
                if (isCallback) {
                    fail("consumeAsync onError, " + iapResult.toString(), false, true);
                }
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.e(TAG, "consumeAsync onError, 无法连接ONE store服务");
                if (isCallback) {
                    fail("launchPurchaseFlowAsync , connect ONE store service fail", false, true);
                }
            }

            @Override
            public void onErrorSecurityException() {
                Log.e(TAG, "consumeAsync onError, 应用状态异常下请求支付");
                if (isCallback) {
                    fail("launchPurchaseFlowAsync , onErrorSecurityException", false, true);
                }
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.e(TAG, "consumeAsync onError, 需要更新ONE store客户端");
                if (isCallback) {
                    // Uses the two-argument fail, so unlike the other branches this one shows a
                    // toast.
                    fail("launchPurchaseFlowAsync , onErrorNeedUpdateException", true);
                }
            }
        };
        mPurchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, mConsumeListener);
    }

    /**
     * Registers the purchase with the backend before it is consumed. Consuming only after the
     * backend reports success keeps an unrecorded purchase from being used up.
     */
    private void saveV5(final int times, final PurchaseData purchaseData) {
        showLoading();
        apolloHttp.saveOneStoreV5(appId, purchaseData.getPurchaseId(),
                purchaseData.getOrderId(), snailOrderId,
                DataCache.getInstance().isSandbox,
                new ApolloCall.Callback<SaveOneStoreQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<SaveOneStoreQuery.Data> response) {
                        SaveOneStoreQuery.Data data = response.data();
                        if (data != null) {
                            // The backend status is compared with "success" without regard to
                            // case; any other code fails with the backend's message.
                            if (data.verify().code().equalsIgnoreCase("success")) {
                                LogUtil.i(TAG, "save:  " + data.verify().code() + "-times-" + times);
                                requestConsume(purchaseData, true);
                            } else {
                                LogUtil.i(TAG, "save:  " + data.verify().code() + "-times-" + times);
                                fail(data.verify().message(), true);
                            }
                        } else {
                            // With no data, the first GraphQL error's message is shown.
                            fail(response.errors().get(0).message(), true);
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e, false);
                        // Moves to the UI thread before finishing or retrying, because both steps
                        // touch the activity and the loading view.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i(TAG, "save:  fail-times-" + times);
                                // With MAX_RETRY 3, three failures lead to calls with 3, 2 and 1,
                                // and the third failure finishes the activity. That finish skips
                                // fail, so no status 0 is reported.
                                if (times <= 1) {
                                    getActivity().finish();
                                } else {
                                    saveV5(times - 1, purchaseData);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCanceledError(@Nonnull ApolloCanceledException e) {
                        LogUtil.i(TAG, "save:  cancel-times-" + times);
                        // A cancelled call goes to fail with a null message, which becomes an
                        // empty toast.
                        fail(null, true);
                    }
                });
    }

    /**
     * Confirms with the backend that the ONE store item was consumed. For a fresh purchase this
     * completes the payment; for a leftover it only closes the page.
     */
    private void consumeV5(final int times, final PurchaseData purchaseData, final boolean isCallback) {
        LogUtil.i(TAG, "requestCommand: consume ");
        showLoading();

        apolloHttp.consumeOneStoreV5(appId, purchaseData.getPurchaseId(), purchaseData.getOrderId(), snailOrderId,
                DataCache.getInstance().isSandbox,
                new ApolloCall.Callback<ConsumeOneStoreQuery.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ConsumeOneStoreQuery.Data> response) {
                        ConsumeOneStoreQuery.Data data = response.data();
                        // The loading indicator is hidden before branching, so every branch below
                        // leaves it hidden.
                        dismissLoading();
                        if (isCallback) {
                            if (data != null) {
                                if (!data.consume().code().equalsIgnoreCase("success")) { //支付订单确认失败
                                    fail(data.consume().message(), true);
                                } else { //支付订单确认成功
                                    // Shows the success toast and finishes the activity, then
                                    // reports status 1 with the order id to the billing callback.
                                    Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                    DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.payment",
                                            new String[]{DataCache.getInstance().importParams.order});
                                }
                            } else {
                                fail(response.errors().get(0).message(), true);
                            }
                        } else {
                            // For a leftover, any response, including a failure code, just closes
                            // the page.
                            LogUtil.i(TAG, "requestCommand: consume ,from query");
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e, false);
                        // Network failures for leftovers are only logged through apolloOnFail.
                        if (isCallback) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // requestConsume passes 0, and 0 <= 1, so the first failure
                                    // goes straight to fail with no retry.
                                    if (times <= 1) {
                                        fail("onestore consume fail", false, true);
                                    } else {
                                        consumeV5(times - 1, purchaseData, isCallback);

                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCanceledError(@Nonnull ApolloCanceledException e) {
                        // A cancel closes the page only for a fresh purchase, without reporting a
                        // status.
                        if (isCallback) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * 检查设备是否支持 OneStore IAP 计费，在服务连接成功后调用
     */
    private void isSupportBilling() {
        // The loading indicator stays up while the support check and the purchase query that
        // follows it run.
        showLoading();
        mPurchaseClient.isBillingSupportedAsync(IAP_API_VERSION, new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "isBillingSupportedAsync onSuccess");
                // A supported device moves on to the leftover-purchase query, not directly to
                // payment.
                requestQuery();
            }

            @Override
            public void onError(IapResult iapResult) {
                fail("isBillingSupportedAsync onError, " + iapResult.toString(), false, true);
            }

            @Override
            public void onErrorRemoteException() {
                fail("isBillingSupportedAsync , connect ONE store service fail", false, true);
            }

            @Override
            public void onErrorSecurityException() {
                fail("isBillingSupportedAsync , onErrorSecurityException", false, true);
            }

            @Override
            public void onErrorNeedUpdateException() {
                fail("isBillingSupportedAsync , onErrorNeedUpdateException", false, true);
            }
        });
    }

    @Override
    public View onCreateView() {
        // An empty layout; the page has no view of its own beyond the loading indicator.
        View v = new RelativeLayout(getContext());
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lookup errors are only printed; the empty checks below handle missing values.
        try {
            appId = ResUtil.getString("one_store_app_id");
            publicKey = ResUtil.getString("one_store_public_key");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning here leaves mPurchaseClient null, which onDestroy checks for.
        if (TextUtils.isEmpty(appId)) {
            MyAlertDialog.show(getContext(), "onestore appid is null");
            return;
        }
        if (TextUtils.isEmpty(publicKey)) {
            MyAlertDialog.show(getContext(), "onestore publicKey is null");
            return;
        }
        productType = IapEnum.ProductType.IN_APP.getType();
        LogUtil.d(TAG, "appId=" + appId);
        showLoading();
        // The client is created with the same public key that the listeners use for signature
        // checks.
        mPurchaseClient = new PurchaseClient(getContext(), publicKey);
        mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.i(TAG, "Service connected");
                // The whole chain starts from a successful connection: support check, then query,
                // then consume or purchase.
                isSupportBilling();
            }

            @Override
            public void onDisconnected() {
                fail("Service disconnected", false, true);
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.e(TAG, "connect onError, 需要更新ONE store客户端 ");
                dismissLoading();
                // Instead of failing, the user is sent to update or install the ONE store client,
                // and no status is reported.
                PurchaseClient.launchUpdateOrInstallFlow(getActivity());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the client's service connection; the client is null when onCreate returned early.
        if (mPurchaseClient != null) {
            mPurchaseClient.terminate();
        } else {
            Log.d(TAG, "PurchaseClient is not initialized");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult resultCode " + resultCode);

        switch (requestCode) {
            case PURCHASE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the returned intent to PurchaseClient, which delivers the result to
                    // the PurchaseFlowListener set up in requestPayment.
                    if (!mPurchaseClient.handlePurchaseData(data)) {
                        Log.e(TAG, "onActivityResult handlePurchaseData false ");
                    }
                } else {
                    // Any result other than OK is only logged here.
                    Log.e(TAG, "onActivityResult user canceled");
                }
                break;
            default:
                break;
        }
    }
}
