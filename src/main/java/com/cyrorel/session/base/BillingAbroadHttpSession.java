/*
 * Builds requests for the abroad billing endpoints. Callers add name/value pairs, then
 * buildParamPair packs them all into one JSON "params" form parameter carrying an MD5 signature.
 * The H_APPID header is set in the constructor from the sandbox or production credentials chosen
 * by DataCache's isSandbox flag. buildSignature reads that flag again later, so if it changes in
 * between, the header and the signature use different credentials. getJsonNote separately builds a
 * device and locale JSON string for subclasses.
 */
package com.cyrorel.session.base;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.util.BillingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外接口基类
 */
public class BillingAbroadHttpSession extends HttpSession {
    /**
     * Every added pair lands here; signPairList holds the same HttpPair objects, but only those
     * marked for signing, in insertion order.
     */
    private List<HttpPair> billingPairList = new ArrayList<HttpPair>();
    private List<HttpPair> signPairList = new ArrayList<HttpPair>();

    public BillingAbroadHttpSession() {
        if (!DataCache.getInstance().isSandbox) {
            addHeader("H_APPID", BillingSecurityAbroad.security.appId);
        } else {
            addHeader("H_APPID", BillingSecurityAbroad.securitySandbox.appId);
        }
    }

    /**
     * 计算参数签名 (appId + 参数值 + appKey 的 MD5)
     */
    private String buildSignature() {
        StringBuilder sb = new StringBuilder();
        if (!DataCache.getInstance().isSandbox) {
            sb.append(BillingSecurityAbroad.security.appId);
        } else {
            sb.append(BillingSecurityAbroad.securitySandbox.appId);
        }
        // Only values are hashed, not names, in the order they were added, so reordering
        // addBillingPair calls changes the signature; e.g. appId "A", values "x","y", appKey "K"
        // gives MD5("AxyK").
        for (HttpPair p : signPairList) {
            sb.append(p.getValue());
        }
        if (!DataCache.getInstance().isSandbox) {
            sb.append(BillingSecurityAbroad.security.appKey);
        } else {
            sb.append(BillingSecurityAbroad.securitySandbox.appKey);
        }
        // toHex is called with false, so the result is 32 uppercase hex characters.
        return BillingEncode.MD5(sb.toString());
    }

    public void addBillingPair(String name, String value) {
        addBillingPair(name, value, true);
    }

    public void addBillingPair(String name, String value, boolean isSign) {
        // A null name or value is silently dropped from both lists, so it is neither sent nor
        // signed.
        if (name == null || value == null)
            return;
        HttpPair pair = new HttpPair(name, value);
        billingPairList.add(pair);
        if (isSign) {
            signPairList.add(pair);
        }
    }

    /**
     * Call this after every addBillingPair; a pair added later is not in the JSON or the
     * signature.
     */
    public void buildParamPair() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (HttpPair pair : billingPairList) {
                // JSONObject.put overwrites on a duplicate name, so the JSON keeps only the last
                // value, while signPairList still feeds both values into the signature.
                jsonObject.put(pair.getName(), pair.getValue());
            }
            // The signature goes in last, after all pairs, under the reserved key "signature"; a
            // billing pair with that name is overwritten.
            jsonObject.put("signature", buildSignature());
        } catch (Exception e) {
        }
        addParam("params", jsonObject.toString());
    }

    protected String getJsonNote() {
        String controlId = BillingUtil.getRiskControlId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dvcno", controlId);
            jsonObject.put("dvcty", "android");
            jsonObject.put("sdkver", "2019.02.21b");
            // For Chinese the full locale string (e.g. "zh_CN") is sent so variants differ; any
            // other language sends just its code, e.g. "en".
            if (!DataCache.getInstance().locale.getLanguage().equalsIgnoreCase("zh")) {
                jsonObject.put("lang", DataCache.getInstance().locale.getLanguage());
            } else {
                jsonObject.put("lang", DataCache.getInstance().locale.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
