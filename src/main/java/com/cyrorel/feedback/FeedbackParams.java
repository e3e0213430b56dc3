/*
 * Carries one feedback record of ten string fields and converts it to and from a flat JSON object.
 * The string constructor copies each key that is present and leaves missing ones null; toString
 * lists the keys and values as alternating entries, and buildJson writes them out as one object.
 * Equality and hash use aid alone, so records with the same aid are interchangeable in lists and
 * hash-based collections.
 */
package com.cyrorel.feedback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackParams {

    private String account;
    private String aid;
    private String ip;
    private String devId;
    private String billingVersion;
    private String platformId;
    private String serverId;
    private String productId;
    private String orderId;
    private String errorMsg;

    // 构造方法
    public FeedbackParams() {
    }

    // 构造方法
    public FeedbackParams(String data) {
        // Malformed text throws in the JSONObject constructor, leaving every field null; the
        // exception is printed, not rethrown.
        try {
            JSONObject json = new JSONObject(data);

            if (json.has("account")) {
                this.account = json.getString("account");
            }

            if (json.has("aid")) {
                this.aid = json.getString("aid");
            }

            if (json.has("ip")) {
                this.ip = json.getString("ip");
            }

            if (json.has("devId")) {
                this.devId = json.getString("devId");
            }

            if (json.has("billingVersion")) {
                this.billingVersion = json.getString("billingVersion");
            }

            if (json.has("platformId")) {
                this.platformId = json.getString("platformId");
            }

            if (json.has("serverId")) {
                this.serverId = json.getString("serverId");
            }

            if (json.has("orderId")) {
                this.orderId = json.getString("orderId");
            }

            if (json.has("productId")) {
                this.productId = json.getString("productId");
            }

            if (json.has("errorMsg")) {
                this.errorMsg = json.getString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 构造数据json
    protected String buildJson(List<String> array) {
        // Keys sit at even indexes and each value at the next odd index; for example
        // ["aid","7","ip","x"] gives {"aid":"7","ip":"x"}. An odd size would make get(i + 1)
        // throw.
        if (array == null || array.size() == 0) {
            return "";
        }

        StringBuilder json = new StringBuilder();
        json.append("{");

        for (int i = 0; i < array.size(); i += 2) {
            String key = array.get(i);
            String val = array.get(i + 1);

            if (i != 0) {
                json.append(",");
            }

            // Every value is written inside quotes without escaping; a null value is appended as
            // the text null, so reading it back gives the string "null" rather than a missing
            // field.
            json.append("\"").append(key).append("\":\"").append(val).append("\"");
        }

        json.append("}");

        return json.toString();
    }

    // Entries of the same account (aid) are equal, which is how FeedbackList.getAccount finds one.
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        FeedbackParams params = (FeedbackParams) o;

        // Two records whose aid is null count as equal.
        return aid == null ? params.aid == null : aid.equals(params.aid);
    }

    @Override
    public int hashCode() {
        // Derived from aid alone to stay consistent with equals; changing aid after adding a
        // record to a hash set would hide it there.
        return aid == null ? 0 : aid.hashCode();
    }

    public String getAccount() {
        return account;
    }

    public String getAid() {
        return aid;
    }

    public String getBillingVersion() {
        return billingVersion;
    }

    public String getDevId() {
        return devId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIp() {
        return ip;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBillingVersion(String billingVersion) {
        this.billingVersion = billingVersion;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String toString() {
        // The key order is fixed, but the string constructor looks keys up by name, so parsing
        // does not depend on it.
        List<String> array = new ArrayList<String>();

        array.add("account");
        array.add(this.getAccount());

        array.add("aid");
        array.add(this.getAid());

        array.add("ip");
        array.add(this.getIp());

        array.add("devId");
        array.add(this.getDevId());

        array.add("billingVersion");
        array.add(this.getBillingVersion());

        array.add("platformId");
        array.add(this.getPlatformId());

        array.add("serverId");
        array.add(this.getServerId());

        array.add("productId");
        array.add(this.getProductId());

        array.add("orderId");
        array.add(this.getOrderId());

        array.add("errorMsg");
        array.add(this.getErrorMsg());

        return this.buildJson(array);
    }
}
