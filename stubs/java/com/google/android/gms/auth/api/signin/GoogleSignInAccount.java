/*
 * Stand-in for Google Play services' GoogleSignInAccount (play-services-auth).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The Android account signed in, named by its e-mail; null when the e-mail was not asked for. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
