/*
 * Routes the user to the right login page once runtime permissions are granted. onCreate reads the
 * mode from the page arguments and starts a permission chain: record-audio first when
 * DataCache.isRequestPermission is set, then write-external-storage. Any denial sends the page
 * backward. When storage is granted, its callback initializes AccountManager, wipes saved accounts
 * if DataCache asks for it, and calls login or loginChange according to state.
 */
package com.cyrorel.login;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.util.PermissionRequest;

public class LoginAdapterPage extends AbstractEmptyDialogPage {

    private static final String TAG = "@CyroRel." + LoginAdapterPage.class.getSimpleName();

    public static final String STATE = "state";
    public static final byte STATE_LOGIN = 1;
    public static final byte STATE_LOGIN_CHANGE = 2;

    /**
     * Mode taken from the page arguments. It stays 0 when the arguments or key are missing, and
     * then the storage callback forwards nowhere.
     */
    private int state;

    private PermissionRequest permissionRequest;

    /**
     * Picks automatic or manual login. A saved account goes to LoginAutoPage unless its type is
     * type.vk and the locale's country is not RU. For example, a type.vk account on a US locale
     * goes to LoginMainPage, while the same account on RU goes to LoginAutoPage. With no saved
     * account the main page is used, so LoginAutoPage only opens with a non-null current account.
     */
    private void login() {
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            if(!account.getType().equals("type.vk") || getActivity().getResources().getConfiguration().locale.getCountry().equals("RU")) {
                getPageManager().forward(LoginAutoPage.class, false);
            } else {
                getPageManager().forward(LoginMainPage.class, false);
            }
        } else {
            Log.d(TAG, "current account is null");
            getPageManager().forward(LoginMainPage.class, false);
        }
    }

    /**
     * Three billing versions open LoginChangePage, and any other value falls back to
     * LoginMainPage.
     */
    private void loginChange() {
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
                getPageManager().forward(LoginChangePage.class, false);
                break;
            case BUTTERFLY_GOOGLE_JAPAN:
                getPageManager().forward(LoginChangePage.class, false);
                break;
            case BUTTERFLY_MORE_PAYMENT:
                getPageManager().forward(LoginChangePage.class, false);
                break;
            default:
                getPageManager().forward(LoginMainPage.class, false);
        }
    }

    /**
     * Last link of the permission chain and the only place this page forwards, so AccountManager
     * is set up only after storage access is granted.
     */
    private void requestWriteExternalStorage() {
        permissionRequest.startRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, 10000, new PermissionRequest.Callback() {
            @Override
            public void onCallback(boolean granted) {
                if(!granted) {
                    getPageManager().backward();
                    return;
                }
                AccountManager.initAccountManager(getContext());
                if(DataCache.getInstance().isRemoveAccounts) {
                    Log.d(TAG, "BillingService.removeAllAccounts();");
                    AccountManager.removeAllAccount();
                    // The flag is cleared right after removal, so accounts are wiped once per
                    // request rather than on every later pass.
                    DataCache.getInstance().isRemoveAccounts = false;
                }
                if(state == STATE_LOGIN) {
                    login();
                } else if(state == STATE_LOGIN_CHANGE) {
                    loginChange();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getPageArgs() != null) {
            if(getPageArgs().containsKey(STATE)) {
                state = getPageArgs().getInt(STATE);
            }
        }

        permissionRequest = new PermissionRequest(getActivity());
        // With the flag unset only storage is asked for. With it set, record-audio must be granted
        // first and its callback chains into the storage request, so both must succeed before any
        // routing.
        if(!DataCache.getInstance().isRequestPermission) {
            requestWriteExternalStorage();
        } else {
            permissionRequest.startRequest(Manifest.permission.RECORD_AUDIO, 10000, new PermissionRequest.Callback() {
                @Override
                public void onCallback(boolean granted) {
                    if(!granted) {
                        getPageManager().backward();
                        return;
                    }
                    requestWriteExternalStorage();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer on to permissionRequest, which issued the requests from this
        // page.
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }
}
