/*
 * Pays an order through JCardSdk inside an empty dialog page. onCreate first runs init, which
 * reads service code, key and return/callback URLs from string resources and initialises the SDK.
 * It picks the sandbox or official entries by DataCache.isSandbox. pay then starts the payment
 * with order data from DataCache. Each SDK callback finishes the host activity, and only a
 * verified success reports code 1 with the order number to DataCache.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.widget.Toast;

import com.jcard.JCardSdk;
import com.jcard.listener.JCardListener;
import com.jcard.vo.JCardResultVo;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.net.URLDecoder;

public class JCardPage extends AbstractEmptyDialogPage {
    private static final String TAG = "@CyroRel." + JCardPage.class.getSimpleName();
    /**
     * serviceCode and serviceKey are also hashed in md5Memo, so init must run before pay.
     */
    private String serviceCode = null;
    private String serviceKey = null;
    private String returnURL;
    private String callbackURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        pay();
    }

    public void init() {
        final boolean sandbox = DataCache.getInstance().isSandbox;

        try {
            // When the code resource cannot be read, a toast names the missing resource and the
            // activity finishes.
            serviceCode = ResUtil.getString("jcard_service_code");
        } catch (Exception e) {
            Toast.makeText(getContext(), "Can't find <string name=\"jcard_service_code\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        try {
            if (!sandbox) {
                serviceKey = ResUtil.getString("jcard_service_key");
            } else {
                serviceKey = ResUtil.getString("jcard_sandbox_service_key");
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Can't find <string name=\"jcard_service_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // When the official return URL resource is absent, a built-in default is used. In sandbox
        // a missing entry only shows a toast, and returnURL stays null; the callback URL below
        // follows the same rule.
        try {
            if (!sandbox) {
                returnURL = ResUtil.getString("jcard_official_return_URL");
            } else {
                returnURL = ResUtil.getString("jcard_sandbox_return_URL");
            }
        } catch (Exception e) {
            if (!sandbox) {
                returnURL = "http://payment-gateway.example/payment/jcard/return.post";
            } else {
                Toast.makeText(getContext(), "Can't find <string name=\"jcard_return_URL\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            }
        }

        try {
            if (!sandbox) {
                callbackURL = ResUtil.getString("jcard_official_callback_URL");
            } else {
                callbackURL = ResUtil.getString("jcard_sandbox_callback_URL");
            }
        } catch (Exception e) {
            if (!sandbox) {
                callbackURL = "http://payment-gateway.example/payment/jcard/notify.post";
            } else {
                Toast.makeText(getContext(), "Can't find <string name=\"jcard_callback_URL\"></string> in your string.xml", Toast.LENGTH_SHORT).show();

            }
        }

        JCardSdk.initSdk(getActivity(), serviceCode, serviceKey, sandbox);
    }

    public void pay() {

        String orderNo = DataCache.getInstance().importParams.order;
        String userID = AccountManager.getCurrentAccount().getAid();
        String description = md5Memo(orderNo);
        String itemName = DataCache.getInstance().importParams.productId;
        // productPrice must parse as a whole number; Integer.valueOf throws NumberFormatException
        // on text such as a decimal price.
        int amount = Integer.valueOf(DataCache.getInstance().importParams.productPrice);
        String payer_email = "";

        JCardSdk.pay(getActivity(), orderNo, userID, description, returnURL, callbackURL,
                amount, payer_email, itemName, new JCardListener() {

                    @Override
                    public void onSuccess(JCardResultVo vo) {

                        //secured
                        if ((JCardSdk.secVerify && vo.Flag.equals("1")) ||
                                (!JCardSdk.secVerify && vo.Flag.equals("1") && vo.SignCodeVerifyResult == true)) {
                            getActivity().finish();
                            Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                            DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                        } else {
                            getActivity().finish();
                            try {
                                Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + URLDecoder.decode(vo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(JCardResultVo vo) {
                        getActivity().finish();
                        try {
                            Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + URLDecoder.decode(vo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onConnTimeout() {
                        getActivity().finish();
                        Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + "Timeout", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        getActivity().finish();

                    }

                    @Override
                    public void onError(String arg0) {
                        getActivity().finish();
                        Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + arg0, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Builds the description as a mode prefix plus the MD5 of prefix, service code, order number
     * and key joined together. For example, in sandbox it is "test_" followed by MD5("test" + code
     * + order + key); live mode uses "live" the same way.
     */
    private String md5Memo(String memoParam) {
        String memo = "";

        if (!DataCache.getInstance().isSandbox) {
            memo = "live_" + BillingEncode.MD5("live" + serviceCode + memoParam + serviceKey);
        } else {
            memo = "test_" + BillingEncode.MD5("test" + serviceCode + memoParam + serviceKey);
        }

        return memo;
    }
}
