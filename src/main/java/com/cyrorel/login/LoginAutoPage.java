/*
 * Resumes sign-in for the saved account by dispatching on its type string. For each known type
 * whose BillingFunction flag is on, onCreate initializes that provider's singleton with this
 * page's context and starts its sign-in. Any other type skips sign-in and goes straight to
 * BlackDialogPage. onActivityResult repeats the same type check, so results from a provider's
 * screens reach the singleton that started them.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingFunction;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;

public class LoginAutoPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + LoginAutoPage.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A current account is required, since getType is called on it without a null check.
        // LoginAdapterPage forwards here only when one exists.
        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        if(account.getType().equals("type.facebook")) {
            Log.d(TAG, "current account is facebook");
            // In each branch, a disabled flag means nothing starts and the page stays as it is.
            if(BillingFunction.hasLoginFacebook()) {
                LoginFacebook.getInstance().init(getContext());
                LoginFacebook.getInstance().autoLogin();
            }
        } else if(account.getType().equals("type.google")) {
            Log.d(TAG, "current account is google");
            if(BillingFunction.hasLoginGoogle()) {
                LoginGoogle.getInstance().init(getContext());
                LoginGoogle.getInstance().login(2);
            }
        } else if(account.getType().equals("type.amazon")) {
            Log.d(TAG, "current account is amazon");
            if(BillingFunction.hasLoginAmazon()) {
                LoginAmazon.getInstance().init(getContext());
                LoginAmazon.getInstance().login();
            }
        } else if(account.getType().equals("type.vk")) {
            Log.d(TAG, "current account is vk");
            if(BillingFunction.hasLoginVK()) {
                LoginVK.getInstance().init(getContext());
                LoginVK.getInstance().autoLogin();
            }
        } else if(account.getType().equals("type.twitter")) {
            Log.d(TAG, "current account is twitter");
            if(BillingFunction.hasLoginTwitter()) {
                LoginTwitter.getInstance().init(getContext());
                LoginTwitter.getInstance().autoLogin();
            }
        } else if(account.getType().equals("type.line")) {
            Log.d(TAG, "current account is line");
            if(BillingFunction.hasLoginLine()) {
                LoginLine.getInstance().init(getContext());
                LoginLine.getInstance().autoLogin();
            }
        } else {
            // Accounts of any other type are published as a BlackDialogAccount with only account
            // set. BlackDialogPage is then opened and the page stack cleared.
            BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
            blackDialogAccount.account = account;
            DataCache.getInstance().blackDialogAccount = blackDialogAccount;
            getPageManager().forward(BlackDialogPage.class);
            getPageManager().clearAllPageStack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The account is read again so the result is routed by the same type that chose the
        // provider in onCreate.
        AccountManager.initAccountManager(getContext());
        Account account = AccountManager.getCurrentAccount();
        if(account.getType().equals("type.facebook")) {
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if(account.getType().equals("type.google")) {
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if(account.getType().equals("type.amazon")) {
            // Amazon login does not use activity results
        } else if(account.getType().equals("type.vk")) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if(account.getType().equals("type.twitter")) {
            LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if(account.getType().equals("type.line")) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
