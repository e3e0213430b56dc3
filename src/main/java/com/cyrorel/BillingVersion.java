package com.cyrorel;

/**
 * The store and region build the SDK runs as; BillingFunction, Res and the pages branch on it.
 */
public enum BillingVersion {
    DEFAULT,
    GOOGLE,
    GOOGLE_JAPAN,
    GOOGLE_KOREA,
    GOOGLE_RUSSIA,
    GOOGLE_LINE_JAPAN,
    BUTTERFLY_GOOGLE,
    BUTTERFLY_GOOGLE_JAPAN,
    BUTTERFLY_MORE_PAYMENT,
    AMAZON,
    NAVER,
    ONE_STORE,
    KAKAO,
    YANDEX
}
