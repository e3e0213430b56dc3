/*
 * Registers a new account from an entered name and password. For some billing versions, onCreate
 * fills the name field with a server-suggested name, which is kept in the static userName so later
 * instances reuse it without another request. A register click checks the fields according to the
 * billing version, waits for GoogleAdId, then sends registerCommonSession through the shared
 * httpApp. On success it saves the account and either moves to BlackDialogPage or shows a loading
 * view and runs waitingRunnable after 3000 ms. onResume creates handler and reposts a pending
 * wait, and onPause removes it.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.abroad.RegisterSquenceSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.RegisterSquenceResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;

public class RegisterPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    /**
     * Read from the optional page argument "is_direct" in onCreate.
     */
    private boolean isDirect = false;

    /**
     * Holds the latest registration request; onHttpResult matches replies against it by equality.
     */
    private HttpSession registerCommonSession;

    /**
     * Holds the name-suggestion request; a matching reply fills the account field.
     */
    private HttpSession registerSquenceSession;

    private TextView textTitle;

    private View buttonBack;

    private View buttonClose;

    private EditText inputAccount;

    private EditText inputPwd;

    private View buttonDelete;

    private Button buttonRegister;

    private HttpApp httpApp;

    /**
     * Static, so one suggested name is shared by every instance in the process until that name is
     * registered.
     */
    private static String userName;

    private String accountString;

    private String pwdString;

    private TextView buttonProtocol;

    /**
     * Copied from DataCache when the page is created; after registration it selects
     * BlackDialogPage over the delayed login callback.
     */
    private boolean isBlackDialog = false;

    /**
     * Created again on every onResume on the main looper; onPause removes the pending runnable
     * from it.
     */
    private Handler handler;

    /**
     * The DataCache.blackDialogAccount in place when the wait started; waitingRunnable builds its
     * parameters from it.
     */
    private BlackDialogAccount tempAccount;

    /**
     * True from scheduling the wait until the runnable runs, so onResume knows to repost it.
     */
    private boolean isWaiting = false;

    /**
     * Clears the waiting flag, hides the loading view and finishes the activity before reporting
     * the login to DataCache.
     */
    protected Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            isWaiting = false;
            dismissLoading();
            getActivity().finish();
            // A missing userId or token selects the password form: type, account, password and the
            // isRegister flag. The password is plain for NORMAL and MD5 for PWD_MD5, and
            // parameters stay null for any other callback type.
            if (tempAccount.userId == null || tempAccount.token == null) {
                String[] paramaters = null;
                if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                    paramaters = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), tempAccount.account.getPwd(), tempAccount.isRegister};
                } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                    paramaters = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister};
                }
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", paramaters);
            } else {
                String[] paramaters = null;
                // Every third-party type starts with type, userName, userId and token. Facebook
                // adds tokenBusiness, vk and twitter add secret, and kakao adds both image paths.
                // For example "type.vk" yields five entries and an unlisted type yields four.
                String type = tempAccount.account.getType();
                if (!type.equals("type.facebook")) {
                    if (!type.equals("type.vk")) {
                        if (!type.equals("type.twitter")) {
                            if (!type.equals("type.kakao")) {
                                paramaters = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token };
                            } else {
                                paramaters = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.thumbnailImagePath, tempAccount.profileImagePath };
                            }
                        } else {
                            paramaters = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret };
                        }
                    } else {
                        paramaters = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.secret };
                    }
                } else {
                    paramaters = new String[] { type, tempAccount.userName, tempAccount.userId, tempAccount.token, tempAccount.tokenBusiness };
                }
                DataCache.getInstance().setImportParamsCallBack(1, "action.login", paramaters);
            }
        }
    };

    @Override
    public int createLayoutId() {
        // Parses gameId as an int, so a non-numeric value throws; 109 selects the config layout.
        if (Integer.valueOf(DataCache.getInstance().gameId) != 109) {
            return Res.getLayoutId("register_activity");
        } else {
            return Res.getConfigLayoutId("register_activity");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
            // Unlike back, closing reports code -400 for "action.login" with no parameters.
            DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
        } else if (v.equals(buttonDelete)) {
            // Clears only the account field; the password field keeps its text.
            inputAccount.setText("");
        } else if (v.equals(buttonRegister)) {
            // 账号验证逻辑
            accountString = inputAccount.getText().toString();
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("register_input_account"));
                return;
            }

            pwdString = inputPwd.getText().toString();
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("register_input_pwd"));
                return;
            }

            // DEFAULT and the three BUTTERFLY versions accept the cached suggested name or any
            // valid email as is. Other names go to AccountCheck.invalidAccount, which stops the
            // click when it returns false. Every other version requires a valid email 6 to 25
            // characters long, so a valid 30-character email shows account_invalid_length.
            switch (DataCache.getInstance().billingVersion) {
                case DEFAULT:
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_MORE_PAYMENT:
                case BUTTERFLY_GOOGLE_JAPAN:
                    // 验证账号
                    if (!accountString.equals(userName)) {
                        if (!BillingStringUtil.isValidEmail(accountString)) {
                            if (!AccountCheck.invalidAccount(getContext(), accountString)) {
                                return;
                            }
                        }
                    }
                    break;
                default:
                    if (BillingStringUtil.isValidEmail(accountString)) {
                        if ((accountString.length() >= 6) && (accountString.length() <= 25)) {

                        } else {
                            MyAlertDialog.show(getContext(), Res.getString("account_invalid_length"));
                            return;
                        }
                    } else {
                        MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
                        return;
                    }
                    break;
            }

            // There is no confirm field, so the password is passed as both entries.
            if (!AccountCheck.invalidPwd(getContext(), accountString, pwdString, pwdString)) {
                return;
            }

            // The request is sent only from GoogleAdId's completion callback. Each click replaces
            // registerCommonSession, so only the reply to the latest request is handled.
            new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                @Override
                public void onComplete() {
                    // The third argument is true when the name equals the suggestion ignoring
                    // case, whereas the earlier check is case-sensitive.
                    registerCommonSession = new RegisterCommonSessionAbroad(accountString, pwdString, accountString.equalsIgnoreCase(userName));
                    httpApp.request(registerCommonSession);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Page arguments are optional; without them isDirect stays false.
        if (getPageArgs() != null) {
            isDirect = getPageArgs().getBoolean("is_direct");
        }

        isBlackDialog = DataCache.getInstance().isNeedBlackDialog;
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("register_title"));

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputAccount = (EditText) findViewById(Res.getViewId("register_input_account"));
        inputAccount.setHint(Res.getString("register_input_account"));

        inputPwd = (EditText) findViewById(Res.getViewId("register_input_pwd"));
        inputPwd.setHint(Res.getString("register_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);

        buttonDelete = findViewById(Res.getViewId("register_input_button_delete"));
        buttonDelete.setOnClickListener(this);

        buttonProtocol = (TextView) findViewById(Res.getViewId("register_button_protocol"));

        buttonRegister = (Button) findViewById(Res.getViewId("register_button_register"));
        buttonRegister.setOnClickListener(this);
        buttonRegister.setText(Res.getString("register_button"));

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);

        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        // For the three BUTTERFLY versions, the protocol text shows only for gameId 44. The name
        // field is then prefilled from the cached suggestion or, if none is cached yet, by a
        // one-time sequence request. DEFAULT takes the default branch here.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_MORE_PAYMENT:
            case BUTTERFLY_GOOGLE_JAPAN:
                if (gameId != 44) {
                    buttonProtocol.setVisibility(View.GONE);
                } else {
                    buttonProtocol.setVisibility(View.VISIBLE);
                    buttonProtocol.setText(Res.getString("tz_register"));
                }
                if (userName != null) {
                    inputAccount.setText(userName);
                } else {
                    registerSquenceSession = new RegisterSquenceSessionAbroad();
                    httpApp.request(registerSquenceSession);
                }
                break;
            default:
                // Other versions hide the protocol for gameId 109; otherwise the isShowProtocol
                // flag decides whether the link appears.
                if (gameId != 109) {
                    if (!DataCache.getInstance().isShowProtocol) {
                        buttonProtocol.setVisibility(View.GONE);
                    } else {
                        buttonProtocol.setVisibility(View.VISIBLE);
                        TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
                    }
                } else {
                    buttonProtocol.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String jsonString = (String) session.getResponseData();
            if (session.equals(registerSquenceSession)) {
                RegisterSquenceResponse jsonResponse = new RegisterSquenceResponse(jsonString);
                // Only code 1 caches the suggestion; other codes leave the field empty with no
                // message.
                if (jsonResponse.getCode() == 1) {
                    userName = jsonResponse.getAccount();
                    inputAccount.setText(userName);
                }
            } else if (session.equals(registerCommonSession)) {
                BaseJsonResponse jsonResponse = new BaseJsonResponse(jsonString);

                if (jsonResponse.getCode() == 1) {
                    // Once the suggested name has been registered, the cache is dropped so the
                    // next page fetches a fresh suggestion.
                    if (accountString.equals(userName)) {
                        userName = null;
                    }
                    Account account = new Account();
                    account.setAccount(accountString);
                    account.setPwd(pwdString);
                    // Accounts registered here are always stored with type "type.common".
                    account.setType("type.common");
                    AccountManager.setAccount(account);
                    // A fresh BlackDialogAccount replaces the shared one, with isRegister "1",
                    // which waitingRunnable sends as the last parameter.
                    DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                    DataCache.getInstance().blackDialogAccount.account = account;
                    DataCache.getInstance().blackDialogAccount.isRegister = "1";
                    if (isBlackDialog) {
                        // Forwarding first and clearing the stack afterwards leaves
                        // BlackDialogPage as the remaining page.
                        getPageManager().forward(BlackDialogPage.class);
                        getPageManager().clearAllPageStack();
                    } else {
                        showLoading();
                        tempAccount = DataCache.getInstance().blackDialogAccount;
                        // The login callback waits 3000 ms behind the loading view. onPause
                        // removes it and onResume posts it again, so the wait restarts on return.
                        isWaiting = true;
                        handler.postDelayed(waitingRunnable, 3000);
                    }
                } else {
                    Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isWaiting stays true here, so onResume restarts the full 3000 ms delay.
        handler.removeCallbacks(waitingRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler(Looper.getMainLooper());
        if (isWaiting) {
            handler.postDelayed(waitingRunnable, 3000);
        }
    }
}
