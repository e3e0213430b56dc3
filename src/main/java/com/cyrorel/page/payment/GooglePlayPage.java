/*
 * Runs a Google Play in-app purchase inside an empty dialog page and then reports it to the game
 * server. onCreate checks Play services, and payment() builds an IabHelper whose setup callback
 * queries inventory. The inventory callback either launches a one-time or subscription purchase
 * flow or, for a one-time product already owned, goes straight to save. A one-time purchase is
 * saved to the server, consumed with Google, and the consume result is reported back. Each HTTP
 * step is retried up to three times before a retry-or-mail dialog appears, while subscriptions are
 * checked through GoogleApiService instead.
 */
package com.cyrorel.page.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.google.util.IabHelper;
import com.cyrorel.google.util.IabResult;
import com.cyrorel.google.util.Inventory;
import com.cyrorel.google.util.Purchase;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.payment.GooglePlayConsumeSession;
import com.cyrorel.session.payment.GooglePlaySaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.cyrorel.util.LogInfo;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GooglePlayPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + GooglePlayPage.class.getSimpleName();
    private static final int MAX_RETRY = 3;
    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    // 启动邮件
    private static final int REQUEST_CODE = 888;
    private static final int PAY_ONCE = 100;// 买断
    private static final int PAY_MONTHLY = 400;// 包月
    /**
     * Counts consume attempts for onConsumeFinished. It starts at 1, is reset in onCreate and is
     * raised once per re-consume, so response 6 gets at most two extra consumeAsync calls (1→2
     * retry, 2→3 retry, 3 gives up).
     */
    private int CONSUME_RETRY = 1;
    /**
     * Chooses the flow in both the inventory and the purchase callbacks. onCreate replaces it with
     * the platformId from DataCache; a value other than PAY_ONCE or PAY_MONTHLY matches neither
     * switch case, so nothing is launched.
     */
    private int PAY_TYPE = PAY_ONCE;

    // HttpApp
    private HttpApp httpApp;
    // IabHelper
    private IabHelper mHelper;

    /**
     * Stored with type by alertMailDialog so that onActivityResult can reopen the same dialog when
     * the mail client returns.
     */
    private Purchase purchase;

    // Session类型
    private int type;

    /**
     * The helper is only created when Play services are available; otherwise the user gets a toast
     * and the activity finishes without any DataCache callback. HttpApp's own dialog is turned off
     * because this page calls showLoading and dismissLoading around each request itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean available = GoogleApiService.isGooglePlayServiceAvailable(getContext());
        if (available) {
            PAY_TYPE = DataCache.getInstance().paymentParams.platformId;
            CONSUME_RETRY = 1;
            httpApp = new HttpApp(getContext());
            httpApp.setDialogUseful(false);
            payment();
        } else {
            Toast.makeText(getContext(), "Google Service is NOT available", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later callbacks must not rely on mHelper once the page is destroyed, since it is nulled
        // here after disposal.
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
        }
        mHelper = null;
    }

    /**
     * 支付SDK
     */
    public void payment() {
        // IabHelper receives this public key read from resources, which it uses to verify purchase
        // signatures.
        String key = ResUtil.getString("google_public_key");
        LogInfo.d(TAG, "google_public_key#");

        // The game id is only logged, and a failed lookup is caught so it never stops the payment.
        try {
            Log.d(TAG, "google_game_id#" + ResUtil.getString("google_game_id"));
        } catch (Exception e) {
            Log.d(TAG, "google_game_id is null");
        }

        Log.d(TAG, "google_public_key#" + key);

        // startSetup is asynchronous. All further work continues from
        // MyOnIabSetupFinishedListener, so nothing after this method may assume the helper is
        // ready.
        mHelper = new IabHelper(getContext(), key);
        // 控制IabHelper在Logcat上的日志信息

         mHelper.enableDebugLogging(DataCache.getInstance().isSandbox);
        // 初始化支付监听
        mHelper.startSetup(new MyOnIabSetupFinishedListener());
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    private class MyQueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
        /**
         * A failed query ends the page. Otherwise the owned purchase for the configured product
         * decides the path. Under PAY_ONCE, an existing unconsumed purchase is sent to save rather
         * than bought again. Under PAY_MONTHLY, the subscription flow is launched whatever the
         * inventory holds.
         */
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            LogInfo.d(TAG, "QueryFinished#" + result);

            // Is it a failure?
            if (result.isFailure()) {
                Toast.makeText(getContext(), "Query Inventory fail", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                return;
            }

            // Look for an unconsumed purchase of this product
            Purchase purchase = inv.getPurchase(DataCache.getInstance().importParams.productId);
            switch (PAY_TYPE) {
                case PAY_ONCE:
                    if (purchase == null) {

                        try {
                            // One-time products carry the order number as developer payload, while
                            // subscriptions get the Base64 JSON from getSubsDeveloperPayload. An
                            // IabAsyncInProgressException is only printed, which leaves the page
                            // open with no flow running.
                            mHelper.launchPurchaseFlow(GooglePlayPage.this.getActivity(), DataCache.getInstance().importParams.productId,

                                    RC_REQUEST, new MyOnIabPurchaseFinishedListener(), DataCache.getInstance().importParams.order);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogInfo.d(TAG, "Purchase#" + purchase);
                        // A times value of 3 gives the server save up to three request attempts.
                        save(purchase, 3);
                    }
                    break;
                case PAY_MONTHLY:
                    try {
                        mHelper.launchSubscriptionPurchaseFlow(GooglePlayPage.this.getActivity(), DataCache.getInstance().importParams.productId,
                                RC_REQUEST, new MyOnIabPurchaseFinishedListener(), getSubsDeveloperPayload());
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Packs order number, account id, role id, server id and role name into a JSON object, then
     * Base64-encodes the string's bytes in the platform default charset. If building the JSON
     * throws, the payload is left unset and encoded as is. Base64.DEFAULT wraps longer output with
     * line breaks and ends with a newline.
     */
    private String getSubsDeveloperPayload() {
        String DeveloperPayload = "";
        try {
            JSONObject json = new JSONObject();
            json.put("orderNo", DataCache.getInstance().importParams.order);
            json.put("aid", AccountManager.getCurrentAccount().getAid());
            json.put("roleId", DataCache.getInstance().roleId);
            json.put("serverId", DataCache.getInstance().serverId);
            json.put("roleName", DataCache.getInstance().roleName);
            DeveloperPayload = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(DeveloperPayload.getBytes(), Base64.DEFAULT);
    }

    /**
     * On failure the activity finishes, with a toast for every response except -1005. On success,
     * one-time products go to save, and subscriptions are verified through
     * GoogleApiService.requestSubs. Only its onSuccess reports to DataCache with code 1.
     */
    private class MyOnIabPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            LogInfo.d(TAG, "PurchaseFinished#" + result);

            // Is it a failure?
            if (result.isFailure()) {
                if(result.getResponse() != -1005){
                    Toast.makeText(getContext(), "PurchaseFinished USER CANCEL", Toast.LENGTH_SHORT).show();
                }
                getActivity().finish();
                return;
            }

            LogInfo.d(TAG, "Purchase#:" + purchase);

            switch (PAY_TYPE) {
                case PAY_ONCE:
                    save(purchase, 3);
                    break;
                case PAY_MONTHLY:
                    GoogleApiService.requestSubs(getContext(), purchase, DataCache.getInstance().importParams.productId, new GoogleApiService.GoogleSubsCallback() {
                        @Override
                        public void onSuccess() {
                            getActivity().finish();
                            Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();

                            // The array holds order number, signature and original purchase JSON
                            // in that order, the same layout consume builds after a successful
                            // report.
                            String[] array = new String[]{DataCache.getInstance().importParams.order, purchase.getSignature(), purchase.getOriginalJson()};
                            DataCache.getInstance().setImportParamsCallBack(1, "action.payment", array);
                        }

                        @Override
                        public void onFail(GoogleSubsResponse response) {
                            getActivity().finish();
                            // A null response finishes the page without any DataCache callback or
                            // toast.
                            if (response != null) {
                                DataCache.getInstance().setImportParamsCallBack(response.getCode(), "action.payment", null);
                                Toast.makeText(getContext(), response.getMessage() + "(requestSubs)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Response 3 also opens the system sync settings with a prompt about the Google account before
     * finishing; any other failure just finishes. On success the inventory query starts, which
     * continues the chain in MyQueryInventoryFinishedListener.
     */
    private class MyOnIabSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
        @Override
        public void onIabSetupFinished(IabResult result) {

            LogInfo.d(TAG, "SetupFinished#" + result);

            // Is it a failure?
            if (result.isFailure()) {

                if (result.getResponse() == 3) {
                    // 转到设置界面，引导用户绑定GoogleAccount
                    Intent intent = new Intent("android.settings.SYNC_SETTINGS");
                    getActivity().startActivity(intent);
                    Toast.makeText(getContext(), Res.getString("payment_no_google_account"), Toast.LENGTH_SHORT).show();
                }
                getActivity().finish();
                return;
            }

            // Hooray, IAB is fully set up. Now, let's get an inventory of stuff
            // we own.
            try {
                mHelper.queryInventoryAsync(new MyQueryInventoryFinishedListener());
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否保存成功成立
     */
    private void save(final Purchase purchase, final int times) {

        // Posts the purchase through GooglePlaySaveSession and counts times down on each failed
        // request. With times 3, a non-cancel error retries with 2 and then 1; at 1 the retry/mail
        // dialog opens and a feedback report is sent. A cancelled request opens the dialog at
        // once. The listener is set on the shared httpApp before each request, replacing any
        // earlier one.
        LogInfo.d(TAG, "save:" + times);

        GooglePlaySaveSession saveSession = new GooglePlaySaveSession(purchase);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                if (!result.isSuccess()) {
                    if(HttpResult.HttpError.CANCEL != result.getHttpError()){
                        dismissLoading();
                        if (times <= 1) {
                            alertMailDialog(purchase, 1);
                            feedback("googleplay billing save fail");
                        } else {
                            save(purchase, times - 1);
                        }
                    } else {
                        dismissLoading();
                        alertMailDialog(purchase, 1);
                    }
                    return;
                }
                String jsonString = (String) result.getHttpSession().getResponseData();
                BaseJsonResponse baseResponse = new BaseJsonResponse(jsonString);
                LogInfo.d(TAG, "save:" + baseResponse.getCode() + ";" + baseResponse.getMessage());

                // Server codes 1 and 7003 are both taken as accepted and lead to consuming the
                // purchase. Any other code shows the server message and finishes, leaving the
                // purchase unconsumed.
                if (baseResponse.getCode() == 1 || baseResponse.getCode() == 7003) {
                    // 消耗
                    showLoading();
                    try {
                        mHelper.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissLoading();
                    Toast.makeText(getContext(), baseResponse.getMessage() + "(save session)", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        });
        // The loading view goes up before the request; failure branches dismiss it, and the
        // accepted branch keeps it up while consumeAsync runs.
        showLoading();

        httpApp.request(saveSession);
    }

    /**
     * A successful consume is reported to the server with the response code as the error string.
     * Response 8 is reported only when CONSUME_RETRY is exactly 2, that is, after one retry for
     * response 6. In every other case it ends the page like any other code, with the code in the
     * toast.
     */
    private class MyOnConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogInfo.d(TAG, "Consumption finished. Purchase: " + purchase + ",result: " + result);

            // Consume的返回结果类型
            if (result.isSuccess()) {
                consume(purchase, 3, "" + result.getResponse());
            } else {
                if (result.getResponse() == 6) {// 6
                    if (CONSUME_RETRY == 1 || CONSUME_RETRY == 2) {
                        CONSUME_RETRY += 1;
                        try {
                            mHelper.consumeAsync(purchase, new MyOnConsumeFinishedListener());
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getActivity().finish();
                        Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + result.getResponse() + "]", Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getResponse() == 8) {// 8
                    if (CONSUME_RETRY != 2) {
                        getActivity().finish();
                        Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + result.getResponse() + "]", Toast.LENGTH_SHORT).show();
                    } else {
                        consume(purchase, 3, "" + result.getResponse());
                    }
                } else {// 不需要重试的类型
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("error") + "IabResult[" + result.getResponse() + "]", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 通知服务器消耗结果
     *
     * @param purchase
     * @param times
     */
    private void consume(final Purchase purchase, final int times, final String error) {

        // Reports the consume outcome with the same three-attempt countdown as save. A final
        // failure or a cancelled request opens the dialog with session type 2, so retry calls
        // consume again with the same error string. A server code other than 1 is forwarded to
        // DataCache as the callback code; code 1 sends order, signature and purchase JSON.
        LogInfo.d(TAG, "consume:" + times);
        // 消耗接口
        GooglePlayConsumeSession consumeSession = new GooglePlayConsumeSession(purchase, error);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {

            @Override
            public void onHttpResult(HttpResult result) {
                // Unlike save, which dismisses per branch, this listener dismisses the loading
                // view first, for every outcome.
                dismissLoading();
                if (!result.isSuccess()) {
                    if(HttpResult.HttpError.CANCEL != result.getHttpError()){
                        if (times <= 1) {
                            feedback("googleplay billing consume fail");
                            alertMailDialog(purchase, 2, error);
                        } else {
                            consume(purchase, times - 1, error);
                        }
                    } else {
                        alertMailDialog(purchase, 2, error);
                    }
                } else {
                    String jsonString =  (String) result.getHttpSession().getResponseData();
                    BaseJsonResponse baseResponse = new BaseJsonResponse(jsonString);
                    LogInfo.d(TAG, "consume:" + baseResponse.getCode() + ";" + baseResponse.getMessage());
                    if (baseResponse.getCode() != 1) {
                        DataCache.getInstance().setImportParamsCallBack(baseResponse.getCode(), "action.payment", null);
                        Toast.makeText(getContext(), baseResponse.getMessage() + "(consume session)", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        // 支付成功 消耗完毕 返回游戏
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        getActivity().finish();

                        String[] array = new String[]{DataCache.getInstance().importParams.order, purchase.getSignature(), purchase.getOriginalJson()};
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", array);
                    }
                }
            }
        });
        showLoading();
        httpApp.request(consumeSession);
    }

    /**
     * IabHelper gets the first chance at every result, so the RC_REQUEST purchase result is
     * handled there. Only when it declines does REQUEST_CODE matter. Coming back from the mail app
     * with anything other than RESULT_OK (-1) reopens the dialog using the stored purchase and
     * type, while RESULT_OK finishes the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            LogInfo.d(TAG, "onActivityResult#" + "requestCode:" + requestCode + "resultCode:" + resultCode + "intent:" + data);
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                // 从邮件客户端返回
                case REQUEST_CODE:
                    if (resultCode != -1) {
                        alertMailDialog(purchase, type);
                    } else {
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The save paths and the reopen after mail pass through here with an empty error text.
     */
    private void alertMailDialog(final Purchase purchase, final int sessionType) {
        alertMailDialog(purchase, sessionType, "");
    }

    /**
     * 邮件客户端跳转页面-自动邮件 及对话框
     */
    private void alertMailDialog(final Purchase purchase, final int sessionType, final String error) {

        // Remembers purchase and type for onActivityResult. The dialog cannot be cancelled, so the
        // user must choose between two buttons. Retry reruns save or consume with a fresh count of
        // three; the support button sends a mail through ACTION_SEND.
        this.purchase = purchase;
        this.type = sessionType;

        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage(Res.getString("payment_alert_message"));

        dialog.setPositiveButton(Res.getString("payment_alert_try"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (sessionType) {
                    case 1:
                        save(purchase, 3);
                        break;
                    case 2:
                        consume(purchase, 3, error);
                        break;
                    default:
                }
            }
        });

        dialog.setNegativeButton(Res.getString("payment_alert_service"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 邮件
                StringBuilder sb = new StringBuilder();
                // Each label comes from resources, and each value is followed by a newline: Google
                // order id, developer payload, account id, server id, then purchase time.
                sb.append(Res.getString("payment_alert_service_text_google"));
                sb.append(purchase.getOrderId() + "\n");
                sb.append(Res.getString("payment_alert_service_text_snail"));
                sb.append(purchase.getDeveloperPayload() + "\n");
                sb.append(Res.getString("payment_alert_service_text_account"));
                sb.append(AccountManager.getCurrentAccount().getAid() + "\n");
                sb.append(Res.getString("payment_alert_service_text_server"));
                sb.append(DataCache.getInstance().serverId + "\n");
                sb.append(Res.getString("payment_alert_service_text_time"));

                // The purchase time in epoch milliseconds is formatted to the minute in the
                // device's default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                sb.append(sdf.format(new Date(purchase.getPurchaseTime())) + "\n");

                String subject = Res.getString("payment_alert_service_title");
                sb.append(Res.getString("payment_alert_service_text"));
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Res.getString("config_service")});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    intent.setType("text/plain");
                    // Started for result so onActivityResult can react when the user returns. If
                    // no activity takes the intent, the exception is caught and a toast shown
                    // instead.
                    getActivity().startActivityForResult(intent, REQUEST_CODE);

                    LogInfo.d(TAG, "alertGooglePlay:Mail:" + sb.toString());
                } catch (Exception e) {
                    Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // When the activity is already finishing, no dialog is shown; the step is rerun directly
        // with three attempts instead.
        if (getActivity().isFinishing()) {
            switch (sessionType) {
                case 1:
                    save(purchase, 3);
                    break;
                case 2:
                    consume(purchase, 3, error);
                    break;
                default:
            }
        } else {
            dialog.show();
        }
    }

}
