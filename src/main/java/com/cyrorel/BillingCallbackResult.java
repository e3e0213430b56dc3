package com.cyrorel;

/**
 * Receives the result of one SDK action (action.login, action.payment, ...).
 */
public interface BillingCallbackResult {
    void onResult(int result, String action, String[] message);
}
