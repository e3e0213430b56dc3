package com.cyrorel.data;

/**
 * The payment channel chosen for the current payment.
 */
public class PaymentParams {
    public int platformId;
}
