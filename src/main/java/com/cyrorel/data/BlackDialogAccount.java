package com.cyrorel.data;

/**
 * The login waiting to be confirmed by BlackDialogPage: the account and what its provider gave.
 */
public class BlackDialogAccount {
    public Account account;
    public String isRegister = "0";
    public String userName;
    public String userId;
    public String token;
    public String secret;
    public String tokenBusiness;
    public String thumbnailImagePath;
    public String profileImagePath;
}
