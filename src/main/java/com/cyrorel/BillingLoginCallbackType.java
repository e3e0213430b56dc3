package com.cyrorel;

/**
 * How the login callback hands on the password: as typed (NORMAL) or as its MD5 (PWD_MD5).
 */
public enum BillingLoginCallbackType {
    NORMAL,
    PWD_MD5
}
