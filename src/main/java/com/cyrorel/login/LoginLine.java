/*
 * Handles LINE SDK login for an Activity that also implements IPageManager. init reads the channel
 * id and, only if it is non-empty, builds the API client and handler. autoLogin reuses a cached
 * token and fetches the profile on a new thread, handing back to the handler. Otherwise login
 * launches the LINE login screen, whose result arrives through onActivityResult. Both paths end in
 * loginSuccess, which stores the account and navigates to BlackDialogPage, so init must have
 * returned true first.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.IPageManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.utils.ResUtil;

import java.util.Arrays;

public class LoginLine {
    private static final String TAG = "@CyroRel." + LoginLine.class.getSimpleName();

    private static LoginLine instance;

    private Context context;

    /**
     * Null until init finds a non-empty channel id.
     */
    private LineApiClient lineApiClient;

    /**
     * Read from the "line_channel_id" resource; it stays empty when the resource is blank, and
     * init then refuses to set up.
     */
    private String CHANNEL_ID = "";
    /**
     * Token, name and id gathered by autoLogin for the handler to pass on; init resets them to
     * empty.
     */
    private String token = "";
    private String disPlayName = "";
    private String userId = "";

    /**
     * Request code that onActivityResult matches to recognise the LINE login result.
     */
    private final static int REQUEST_CODE = 900915;

    /**
     * Message code that makes mHandler call loginSuccess with the cached fields.
     */
    private final static int LINE_HANDLER_AUTO_LOGIN = 1;
    private final static int LINE_HANDLER_AUTO_LOGOUT = 2;

    private LineApiClient createLineApiClient(@NonNull Context context, @NonNull String channelId) {
        LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(context, channelId);
        LineApiClient lineApiClient = apiClientBuilder.build();

        return lineApiClient;
    }

    private Activity getActivity() {
        return (Activity) context;
    }

    private Context getContext() {
        return context;
    }

    public static LoginLine getInstance() {
        if (instance == null) {
            instance = new LoginLine();
        }

        return instance;
    }

    /**
     * If ResUtil throws, the exception is only printed and CHANNEL_ID keeps its earlier value,
     * which starts out empty. The Handler is bound to the looper of the thread calling init.
     */
    public boolean init(Context context) {
        this.context = context;
        token = "";
        disPlayName = "";
        userId = "";

        try {
            CHANNEL_ID = ResUtil.getString("line_channel_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(CHANNEL_ID)) {
            lineApiClient = createLineApiClient(getContext(), CHANNEL_ID);

            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case LINE_HANDLER_AUTO_LOGIN:
                            loginSuccess(disPlayName, userId, token);
                            break;

                        default:
                            break;
                    }
                }
            };

            return true;
        } else {
            Log.d(TAG, "line_channel_id is null");

            return false;
        }
    }


    /**
     * Needs a successful init, since it uses lineApiClient and mHandler without null checks.
     */
    public void autoLogin() {
        //取的CLINE SDK 快取用戶資訊
        LineApiResponse<LineAccessToken> response = lineApiClient.getCurrentAccessToken();
        LineAccessToken accessToken = response.getResponseData();

        // Auto login only when a cached access token exists; otherwise fall back to the login screen
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getTokenString())) {
            token = accessToken.getTokenString();

            // Fields are written on the worker thread before sendEmptyMessage, so the handler
            // reads the fetched name and id. A null profile posts login back to the handler thread
            // instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LineProfile profile = lineApiClient.getProfile().getResponseData();
                    if (profile == null) {
                        // Profile could not be fetched; fall back to the login screen on the handler thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                login();
                            }
                        });
                        return;
                    }
                    disPlayName = profile.getDisplayName();
                    userId = profile.getUserId();

                    mHandler.sendEmptyMessage(LINE_HANDLER_AUTO_LOGIN);
                }
            }).start();
        } else {
            //如果無法登入使用登入功能登入
            login();
        }

    }

    /**
     * Null until init succeeds.
     */
    private Handler mHandler;

    /**
     * Clears the current account before launching the LINE screen. Any exception while building or
     * starting the intent is only logged, so the caller sees no error.
     */
    public void login() {
        AccountManager.clearCurrentAccount();

        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    context,
                    CHANNEL_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());

            getActivity().startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    /**
     * Ends the session only through the SDK client; no account or cache state here is touched.
     */
    private void logout() {
        lineApiClient.logout();
    }

    /**
     * Other request codes are only logged. SUCCESS takes name, id and token straight from the
     * login result; CANCEL only logs, and any other code logs and shows a toast with the error
     * data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // LineLoginResult data 裡面包含基本使用者資料, 與 AccessToken
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()) {
                case SUCCESS:
                    String token = result.getLineCredential().getAccessToken().getTokenString();

                    loginSuccess(result.getLineProfile().getDisplayName(), result.getLineProfile().getUserId(), token);

                    break;
                case CANCEL:
                    // Treat as cancel.
                    Log.e("ERROR", "LINE Login Canceled by user.");

                    break;
                default:
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());

                    Toast.makeText(getContext(), "Login FAILED," + result.getErrorData().toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Log.e("ERROR", "Unsupported Request");
        }
    }

    /**
     * Makes a "type.line" Account current and caches name, id and token in DataCache, with no
     * image paths and no setImportParamsCallBack report. It then casts the context to IPageManager
     * to forward to BlackDialogPage and clear the page stack.
     */
    private void loginSuccess(String userName, String userId, String token) {
        Log.d(TAG, "Line userName=" + userName);
        Log.d(TAG, "Line userId=" + userId);
        Log.d(TAG, "Line token=" + (token != null ? "***" : null));


        Account account = new Account();
        account.setType("type.line");
        AccountManager.setCurrentAccount(account);

        BlackDialogAccount blackDialogAccount = new BlackDialogAccount();
        blackDialogAccount.account = account;
        blackDialogAccount.userName = userName;
        blackDialogAccount.userId = userId;
        blackDialogAccount.token = token;
        DataCache.getInstance().blackDialogAccount = blackDialogAccount;

        ((IPageManager) getContext()).forward(BlackDialogPage.class);
        ((IPageManager) getContext()).clearAllPageStack();
    }
}
