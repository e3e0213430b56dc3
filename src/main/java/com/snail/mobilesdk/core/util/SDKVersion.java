package com.snail.mobilesdk.core.util;

/**
 * 这里记录 SDK 的版本号
 */

public class SDKVersion {

    /**
     * SDK version as a dotted three-part string, exposed as a public constant.
     */
    public static final String version = "2.1.21";

}
