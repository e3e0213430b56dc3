package com.cyrorel.session.base;

/**
 * The appId and appKey that sign the JSON sessions (official and sandbox sets), kept as settings
 * (string resources). Read when a session is first built, after the SDK has its context.
 */
public class BillingSecurityAbroad {
    public static final BillingSecurityAbroad security = new BillingSecurityAbroad(
            BillingSecurity.setting("cyrorel_official_app_id"), BillingSecurity.setting("cyrorel_official_app_key"));
    public static final BillingSecurityAbroad securitySandbox = new BillingSecurityAbroad(
            BillingSecurity.setting("cyrorel_sandbox_app_id"), BillingSecurity.setting("cyrorel_sandbox_app_key"));

    public final String appId;
    public final String appKey;

    public BillingSecurityAbroad(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
