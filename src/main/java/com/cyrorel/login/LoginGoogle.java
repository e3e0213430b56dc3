/*
 * Drives Google sign-in in a lazily created singleton, using a GoogleApiClient supplied by
 * GoogleApiService. init stores the context, later cast to Activity, and registers callback for
 * connection events. login records the type and launches the sign-in intent with RC_SIGN_IN. The
 * host must pass results to onActivityResult, which keeps the signed-in account and result intent
 * and then connects the client. connectOk then either reports "action.start" or reads the profile
 * from the saved intent, and getProfileInformation reports the name, id and id token through
 * DataCache.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.utils.LogUtil;

public class LoginGoogle
{
    private static final String TAG = "@CyroRel." + LoginGoogle.class.getSimpleName();
    /**
     * Request code shared by the sign-in intent, the resolution intents and the error dialog;
     * onActivityResult handles only this code.
     */
    private static final int RC_SIGN_IN = 900913;
    /**
     * 启动类型
     */
    public static final byte TYPE_START = 0;
    public static final byte TYPE_LOGIN = 1;
    public static final byte TYPE_AUTO_LOGIN = 2;

    public static final byte TYPE_TEMP_LOGIN = 3;

    /**
     * Starts at -1 and is written only by login. onConnectionFailed, onActivityResult, connectOk
     * and getProfileInformation branch on it.
     */
    private int loginType = -1;

    /**
     * Account taken from the sign-in Task, used only as a fallback source for the id token.
     */
    private GoogleSignInAccount mGoogleSignInAccount;

    private static LoginGoogle instance;
    private GoogleApiClient mGoogleApiClient;
    private Context context;


    /**
     * Intent from the last successful sign-in; getProfileInformation parses it again once the
     * client is connected.
     */
    private Intent resultIntent;

    public static LoginGoogle getInstance()
    {
        if (instance == null)
        {
            instance = new LoginGoogle();
        }
        return instance;
    }

    private LoginGoogle()
    {

    }

    /**
     * 初始化
     */
    public void init(Context context)
    {
        // The context is stored even when no client is available, but login then returns early.
        this.context = context;
        mGoogleApiClient = GoogleApiService.getGoogleApiClient();
        if (mGoogleApiClient != null)
        {
            GoogleApiService.setCallback(callback);
        }
        else
        {
            Log.d(TAG, "GoogleApiClient is null");

        }
    }

    /**
     * 在登录界面点击按钮登录
     */
    public void login(int type)
    {
        loginType = type;
        // Without a client, login only logs; nothing is reported to DataCache.
        if (mGoogleApiClient == null)
        {
            String msg = "GoogleApiClient is null,check your log,maybe 'server_client_id'(strings.xml) is null";
            LogUtil.d(TAG, msg);
            return;
        }

        // For TYPE_LOGIN and TYPE_TEMP_LOGIN a connected client is signed out before the intent is
        // launched; other types launch it directly.
        if(type == TYPE_LOGIN || type == TYPE_TEMP_LOGIN){

            if (!mGoogleApiClient.isConnected()) {

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);

            } else {
                signOutAndLogin();
            }

        } else {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Receives connection events from GoogleApiService; a successful connect continues in
     * connectOk.
     */
    private GoogleApiService.Callback callback = new GoogleApiService.Callback()
    {

        @Override
        public void onConnected(Bundle bundle)
        {
            connectOk();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result)
        {
            // Auto login falls back to the main login page with the stored account cleared,
            // casting the context to BillingActivity to forward.
            if (loginType == TYPE_AUTO_LOGIN)
            {
                AccountManager.clearCurrentAccount();
                ((BillingActivity) getActivity()).forward(LoginMainPage.class);
            }
            else
            {
                // A resolvable failure launches its resolution with RC_SIGN_IN, so its result
                // returns through onActivityResult. An unresolvable one shows the
                // GoogleApiAvailability error dialog.
                if (result.hasResolution())
                {
                    try
                    {
                        Log.d(TAG, "open Google Login UI");
                        result.startResolutionForResult(getActivity(), RC_SIGN_IN);

                    }
                    catch (IntentSender.SendIntentException e)
                    {
                        Log.e(TAG, "", e);
                    }
                }
                else
                {
                    Log.d(TAG, "GooglePlayServices Error");

                    Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result.getErrorCode(), RC_SIGN_IN, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the error dialog finishes the activity only when it is a
                            // BillingActivity, and always reports code 0 for "action.start".
                            String className = getActivity().getClass().getName();
                            if (className.equals(BillingActivity.class.getName())) {
                                getActivity().finish();
                            }
                            DataCache.getInstance().setImportParamsCallBack(0, "action.start", null);
                        }
                    });

                    // The dialog is not shown on a finishing activity.
                    if(!getActivity().isFinishing()){
                        dialog.show();
                    }


                }
            }
        }
    };

    private void signOutAndLogin()
    {
        // The new sign-in intent is launched only after sign-out completes, inside its result
        // callback.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>()
        {
            @Override
            public void onResult(Status status)
            {

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(requestCode=" + requestCode + ",resultCode=" + resultCode + ");");
        if (requestCode == RC_SIGN_IN)
        {
            // getResult throws ApiException on failure, which sends control to the catch block.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try
            {
                mGoogleSignInAccount = task.getResult(ApiException.class);
                // Both the account and the raw intent are kept before connecting, because
                // connectOk may run later from the connection callback.
                resultIntent = data;
                connect();

            }
            catch (ApiException e)
            {
                // For TYPE_START a failure finishes the activity and reports code 0 for
                // "action.start". Other types show a toast, and start the status resolution with
                // RC_SIGN_IN when one exists.
                if (loginType == TYPE_START){
                    getActivity().finish();
                    DataCache.getInstance().setImportParamsCallBack(0, "action.start", null);
                } else {

                    LogUtil.e(TAG, "signInResult:failed code=" + e.getStatusCode() + "--" + e.getStatusMessage());


                    GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                    if (googleSignInResult != null && googleSignInResult.getStatus().hasResolution()) {
                        Log.d(TAG, "startResolutionForResult");
                        Toast.makeText(getActivity(), "login google onActivityResult status:" + e.getStatusCode(), Toast.LENGTH_SHORT).show();

                        try {
                            googleSignInResult.getStatus().startResolutionForResult(getActivity(), RC_SIGN_IN);
                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "login google fail, error:" + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private Activity getActivity()
    {
        return (Activity) context;
    }

    private void connect()
    {
        // A connected client goes straight to connectOk; otherwise onConnected in callback calls
        // it once the connection succeeds.
        if (!mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
        else
        {
            connectOk();
        }
    }

    private void connectOk()
    {
        // TYPE_START reports success with no data, and TYPE_TEMP_LOGIN reads the profile without
        // finishing anything. Any other type first finishes a BillingActivity and then reads the
        // profile.
        if (loginType == TYPE_START)
        {
            String className = getActivity().getClass().getName();
            if (className.equals(BillingActivity.class.getName()))
            {
                getActivity().finish();
            }
            DataCache.getInstance().setImportParamsCallBack(1, "action.start", null);
        }
        else if (loginType == TYPE_TEMP_LOGIN){
            getProfileInformation();
        } else
        {
            String className = getActivity().getClass().getName();
            if (className.equals(BillingActivity.class.getName()))
            {
                getActivity().finish();
            }
            getProfileInformation();
        }

    }

    private void getProfileInformation()
    {

        // Parses the profile from resultIntent saved in onActivityResult; when the result is not a
        // success, nothing is reported.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(resultIntent);
        if (result.isSuccess())
        {
            GoogleSignInAccount acct = result.getSignInAccount();
            // The fields start as empty strings and keep those values when the result carries no
            // account.
            String personName = "";
            String email = "";
            String id = "";
            String idToken = "";

            if (acct != null)
            {
                if (acct.getAccount() != null)
                {
                    personName = acct.getAccount().name;
                }
                email = acct.getEmail();
                id = acct.getId();
                idToken = acct.getIdToken();
                // When the result has no id token, the one from the Task account is used instead.
                if (idToken == null)
                {
                    if (mGoogleSignInAccount != null)
                    {
                        idToken = mGoogleSignInAccount.getIdToken();
                    }
                }
                String text = "AccountName:" + personName + "\n";
                text += "Email:" + email + "\n";
                text += "Id:" + id + "\n";

                text += "IdToken:" + (idToken == null ? "null" : "***") + "\n";
                Log.d(TAG, text);
            }

            // TYPE_TEMP_LOGIN reports four fields (type, name, id and token) with code 1, and
            // leaves AccountManager and DataCache's account untouched. Every other type also
            // stores a "type.google" account and a BlackDialogAccount before reporting the same
            // four fields.
            if(loginType == TYPE_TEMP_LOGIN){

                String[] data = new String[]{
                        "type.google",
                        personName,
                        id,
                        idToken
                };
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", data);

            } else {

                Account account = new Account();
                account.setType("type.google");
                AccountManager.setCurrentAccount(account);

                BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
                blackDialogAccount.account = account;
                blackDialogAccount.userName = personName;
                blackDialogAccount.userId = id;
                blackDialogAccount.token = idToken;

                DataCache.getInstance().blackDialogAccount = blackDialogAccount;

                Log.d(TAG, "login google success_onPostExecute,account_type:" + account.getType());

                String[] data = new String[]{
                        blackDialogAccount.account.getType(),
                        blackDialogAccount.userName,
                        blackDialogAccount.userId,
                        blackDialogAccount.token
                };
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", data);
            }
        }
    }

}
