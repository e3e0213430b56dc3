package com.cyrorel.session.base;

import com.cyrorel.utils.ResUtil;

/**
 * The access credentials of the GraphQL (and dataInfo) interfaces. The sandbox set is a setting
 * (string resources), like the official set that Loader hands on.
 */
public class BillingSecurity {
    public static final BillingSecurity securitySandboxApollo = new BillingSecurity(
            setting("cyrorel_sandbox_apollo_access_id"), setting("cyrorel_sandbox_apollo_access_passwd"),
            setting("cyrorel_sandbox_apollo_access_type"), setting("cyrorel_sandbox_apollo_access_seed"));

    public String accessId;
    public String accessPasswd;
    public String accessType;
    public String seed;

    public BillingSecurity(String accessId, String accessPasswd, String accessType, String seed) {
        this.accessId = accessId;
        this.accessPasswd = accessPasswd;
        this.accessType = accessType;
        this.seed = seed;
    }

    static String setting(String name) {
        try {
            return ResUtil.getString(name);
        } catch (Exception e) {
            return "";
        }
    }
}
