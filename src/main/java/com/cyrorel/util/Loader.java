package com.cyrorel.util;

import com.cyrorel.utils.ResUtil;

/**
 * The SDK's credentials, kept as settings (string resources): desEn 0 = DES cipher
 * transformation, 1 = DES key, 2 = DES IV; accessApollo 0..3 = GraphQL accessId, accessPasswd,
 * accessType, seed.
 */
public class Loader {
    private static final String[] DES_EN = {"cyrorel_des_transformation", "cyrorel_des_key", "cyrorel_des_iv"};
    private static final String[] ACCESS_APOLLO = {"cyrorel_apollo_access_id", "cyrorel_apollo_access_passwd",
            "cyrorel_apollo_access_type", "cyrorel_apollo_access_seed"};

    public static String desEn(int index) {
        return ResUtil.getString(DES_EN[index]);
    }

    public static String accessApollo(int index) {
        return ResUtil.getString(ACCESS_APOLLO[index]);
    }
}
