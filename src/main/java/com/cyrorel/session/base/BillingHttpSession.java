/*
 * Base for billing sessions: it collects billing key/value pairs in insertion order and leaves
 * packing them into request parameters to a subclass's buildParamPair, which uses credentials from
 * getSecurity.
 */
package com.cyrorel.session.base;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingHttpSession extends HttpSession {
    public static final String JSON = "json";
    private List<HttpPair> billingPairList = new ArrayList<HttpPair>();

    public void addBillingPair(HttpPair pair) {
        // This overload adds the pair without checking for null, unlike the String overload.
        billingPairList.add(pair);
    }

    public void addBillingPair(String key, String value) {
        if (key == null || value == null)
            return;
        HttpPair pair = new HttpPair(key, value);
        addBillingPair(pair);
    }

    public List<HttpPair> getBillingPairList() {
        // Returns the live list, so changes made by the caller alter what this session sends.
        return billingPairList;
    }

    public void buildParamPair() {
    }

    public abstract BillingSecurity getSecurity();
}
