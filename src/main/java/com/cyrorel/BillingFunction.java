/*
 * Answers feature questions from the billing version cached in DataCache: which region id to send,
 * whether the float button variants apply, which login SDKs to offer and which payment ids are
 * allowed. Each login check first probes for the SDK's entry class with Class.forName, so a login
 * is offered only when the SDK is on the classpath as well. Class.forName also loads and
 * initializes the probed class when it is found. DataCache is read again on every call, so results
 * follow later changes to billingVersion or gameId. billingVersion must be non-null wherever a
 * switch reaches it, because switching on a null enum throws NullPointerException.
 */
package com.cyrorel;

import com.cyrorel.data.DataCache;

public class BillingFunction {
    /**
     * Maps billing versions to region id strings: GOOGLE gives "3"; GOOGLE_JAPAN and
     * BUTTERFLY_GOOGLE_JAPAN give "2"; BUTTERFLY_GOOGLE and BUTTERFLY_MORE_PAYMENT give "1"; the
     * Korea group gives "9". Any other version, such as AMAZON or GOOGLE_RUSSIA, returns null, so
     * callers must handle null.
     */
    public static String getRegionId() {
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE:
                return "3";
            case GOOGLE_JAPAN:
            case BUTTERFLY_GOOGLE_JAPAN:
                return "2";
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_MORE_PAYMENT:
                return "1";
            case GOOGLE_KOREA:
            case NAVER:
            case ONE_STORE:
            case KAKAO:
                return "9";
            default:
                return null;
        }
    }

    public static boolean needFloatButton4() {
        int g;
        // A null, empty or non-numeric gameId falls back to 0, which matches no case, so the
        // result is false. For example, " 38" with a leading space fails parseInt and yields
        // false.
        try {
            g = Integer.parseInt(DataCache.getInstance().gameId);
        } catch (Exception e) {
            g = 0;
        }
        // Only the listed game ids go on to read billingVersion. For example, game 38 with AMAZON
        // gives true, game 82 with AMAZON gives false, and game 44 with BUTTERFLY_GOOGLE_JAPAN
        // gives false.
        switch (g) {
            case 38:
                switch (DataCache.getInstance().billingVersion) {
                    case GOOGLE:
                    case GOOGLE_RUSSIA:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case AMAZON:
                        return true;
                    default:
                        return false;
                }
            case 82:
            case 83:
            case 85:
            case 88:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 44:
            case 56:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * The six plain store versions return false. Every other version, including AMAZON and the
     * three BUTTERFLY versions, returns true.
     */
    public static boolean needFloatHide() {
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE:
            case GOOGLE_KOREA:
            case GOOGLE_RUSSIA:
            case GOOGLE_JAPAN:
            case NAVER:
            case ONE_STORE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns true only when both hold: the Amazon authorization class is present and the version
     * is AMAZON.
     */
    public static boolean hasLoginAmazon() {
        try {
            Class.forName("com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case AMAZON:
                return true;
            default:
                return false;
        }
    }

    /**
     * The version list is wider than for the other logins. KAKAO, AMAZON and YANDEX are not in it
     * and get false even when the SDK is present.
     */
    public static boolean hasLoginGoogle() {
        try {
            Class.forName("com.google.android.gms.common.api.GoogleApiClient");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE:
            case GOOGLE_KOREA:
            case GOOGLE_RUSSIA:
            case GOOGLE_JAPAN:
            case NAVER:
            case ONE_STORE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_MORE_PAYMENT:
            case GOOGLE_LINE_JAPAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Differs from the Google list by including AMAZON and leaving out GOOGLE_LINE_JAPAN, so
     * GOOGLE_LINE_JAPAN never offers Facebook.
     */
    public static boolean hasLoginFacebook() {
        try {
            Class.forName("com.facebook.FacebookSdk");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE:
            case GOOGLE_KOREA:
            case GOOGLE_RUSSIA:
            case GOOGLE_JAPAN:
            case NAVER:
            case ONE_STORE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_GOOGLE:
            case AMAZON:
            case BUTTERFLY_MORE_PAYMENT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the two Japan versions qualify.
     */
    public static boolean hasLoginTwitter() {
        try {
            Class.forName("com.twitter.sdk.android.Twitter");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE_JAPAN:
            case GOOGLE_LINE_JAPAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only GOOGLE_LINE_JAPAN qualifies. With every SDK present, that version therefore offers
     * Google, Twitter and Line, but not Facebook.
     */
    public static boolean hasLoginLine() {
        try {
            Class.forName("com.linecorp.linesdk.auth.LineLoginApi");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE_LINE_JAPAN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only GOOGLE_RUSSIA qualifies, so that version can offer VK together with Google and
     * Facebook.
     */
    public static boolean hasLoginVK() {
        try {
            Class.forName("com.vk.sdk.VKSdk");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case GOOGLE_RUSSIA:
                return true;
            default:
                return false;
        }
    }

    public static boolean hasLoginKaKao() {
        try {
            Class.forName("com.kakao.usermgmt.UserManagement");
        } catch (ClassNotFoundException e) {
            return false;
        }
        switch (DataCache.getInstance().billingVersion) {
            case KAKAO:
                return true;
            default:
                return false;
        }
    }

    /**
     * The outer switch picks the payment id and the inner switch checks the version. For example,
     * 200 with BUTTERFLY_MORE_PAYMENT returns true, while 200 with GOOGLE returns false.
     */
    public static boolean hasPaymentId(int paymentId) {
        switch (paymentId) {
            // Ids 100 and 400 share one version list. Both are accepted for KAKAO and the plain
            // and BUTTERFLY Google versions, but not for NAVER, ONE_STORE, AMAZON or YANDEX.
            case 100:
            case 400:
                switch (DataCache.getInstance().billingVersion) {
                    case GOOGLE:
                    case GOOGLE_KOREA:
                    case GOOGLE_RUSSIA:
                    case GOOGLE_JAPAN:
                    case BUTTERFLY_GOOGLE_JAPAN:
                    case BUTTERFLY_GOOGLE:
                    case BUTTERFLY_MORE_PAYMENT:
                    case KAKAO:
                        return true;
                    default:
                        return false;
                }
            // Ids 200 through 211 each accept only BUTTERFLY_MORE_PAYMENT. The cases are out of
            // numeric order, but since every case returns, order has no effect.
            case 200:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 201:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 202:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 204:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 203:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 206:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 205:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 207:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 208:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 209:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 210:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 211:
                switch (DataCache.getInstance().billingVersion) {
                    case BUTTERFLY_MORE_PAYMENT:
                        return true;
                    default:
                        return false;
                }
            case 103:
                switch (DataCache.getInstance().billingVersion) {
                    case NAVER:
                        return true;
                    default:
                        return false;
                }
            // KAKAO accepts this id as well, so KAKAO's full set is 100, 400 and 104.
            case 104:
                switch (DataCache.getInstance().billingVersion) {
                    case ONE_STORE:
                    case KAKAO:
                        return true;
                    default:
                        return false;
                }
            case 101:
                switch (DataCache.getInstance().billingVersion) {
                    case AMAZON:
                        return true;
                    default:
                        return false;
                }
            // Ids 300 and 301 are accepted only for GOOGLE, which gives GOOGLE the set 100, 400,
            // 300 and 301.
            case 300:
                switch (DataCache.getInstance().billingVersion) {
                    case GOOGLE:
                        return true;
                    default:
                        return false;
                }
            case 301:
                switch (DataCache.getInstance().billingVersion) {
                    case GOOGLE:
                        return true;
                    default:
                        return false;
                }
            case 102:
                switch (DataCache.getInstance().billingVersion) {
                    case YANDEX:
                        return true;
                    default:
                        return false;
                }
            // Unlisted ids, including zero and negative values, return false without reading
            // billingVersion.
            default:
                return false;
        }
    }
}
