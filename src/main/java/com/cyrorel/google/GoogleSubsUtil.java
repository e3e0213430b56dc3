/*
 * Keeps per-order subscription state as a small JSON string in BillingConfiguration, keyed by the
 * order id passed to the constructor. praseJsonStr loads the renewal flag, the request flag and
 * the expiry into fields, and saveSubsStr writes all three back. The getters reflect only what was
 * last loaded, so praseJsonStr must run before they are read.
 */
package com.cyrorel.google;

import android.content.Context;

import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.utils.LogUtil;

import org.json.JSONObject;

public class GoogleSubsUtil {

    private BillingConfiguration conf;

    private String expryTimeMillis;
    private String key;
    /**
     * Defaults when nothing is stored or a key is absent: 0 means not yet requested, and the
     * expiry stays null.
     */
    private int autoRenewingIsReq = 0;
    private int autoRenewing = 1;

    GoogleSubsUtil(Context mContext,String key){
        this.key = key;
        conf = new BillingConfiguration(mContext);
    }

    public int getAutoRenewingIsReq() {
        return autoRenewingIsReq;
    }
    public String getExpiryTimeMillis() {
        return expryTimeMillis;
    }
    public void praseJsonStr(){
        String json = conf.getGoogleSubs(key);
        if (json != null){
            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("autoRenewing")){
                    this.autoRenewing = jsonObj.getInt("autoRenewing");
                }
                if (jsonObj.has("autoRenewingIsReq")){
                    this.autoRenewingIsReq = jsonObj.getInt("autoRenewingIsReq");
                }
                if (jsonObj.has("expiryTimeMillis")){
                    this.expryTimeMillis = jsonObj.getString("expiryTimeMillis");
                }
            } catch (Exception e) {
                // Parse errors are only logged; fields read before the error keep their new
                // values.
                LogUtil.e("GoogleSubsUtil","GoogleSubsUtil.praseJsonStr catch Exception");
            }
        }
    }

    public void saveSubsStr(int pCurAutoRenewing,int pReqAutoRenewing,String pExpryTimeMillis) {
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("autoRenewing",pCurAutoRenewing);
            jsonObj.put("autoRenewingIsReq",pReqAutoRenewing);
            jsonObj.put("expiryTimeMillis",pExpryTimeMillis);
        } catch (Exception e) {

            LogUtil.e("GoogleSubsUtil","GoogleSubsUtil.saveSubsStr catch Exception");
        }
        // Saved even if a put failed, with whichever keys were added; put with a null expiry
        // leaves that key out, so the next load keeps the expiry null.
        conf.setGoogleSubs(key,jsonObj.toString());
    }
}
