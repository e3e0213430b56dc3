package com.cyrorel;

/**
 * The language the pages show; BillingService.setLanguage maps it to a Locale.
 */
public enum BillingLanguage {
    ENGLISH,
    CHINESE_SIMPLIFIED,
    CHINESE_TRADITIONAL,
    KOREAN,
    FRENCH,
    GERMAN,
    JAPANESE,
    RUSSIAN,
    ARABIC,
    SPANISH,
    TURKIC,
    PORTUGUESE,
    THAI,
    INDONESIAN
}
