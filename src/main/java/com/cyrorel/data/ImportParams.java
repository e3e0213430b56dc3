package com.cyrorel.data;

import android.os.Bundle;

import com.cyrorel.BillingCallback;

/**
 * What the game handed to the current SDK call: its callback, the product and the order.
 */
public class ImportParams {
    public BillingCallback billingCallback;
    public Bundle extra;
    public String order;
    public String productId;
    public String productPrice;
    public String productName;
    public String productCurrency;
    public String productPoint;
    public String adData;

    @Override
    public String toString() {
        return "ImportParams{order=" + order + ", productId=" + productId + ", productPrice=" + productPrice
                + ", productName=" + productName + ", productCurrency=" + productCurrency
                + ", productPoint=" + productPoint + ", adData=" + adData + ", extra=" + extra + "}";
    }
}
