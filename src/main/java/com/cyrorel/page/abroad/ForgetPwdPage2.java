/*
 * Finishes a password reset started on ForgetPwdPage, using the account, verification way and aid
 * passed in as page arguments. The send button resends the code over email (REST) or mobile
 * (GraphQL), and either success restarts a 60-count on that button. The confirm button checks the
 * code and both password fields, then resets the password over the same way. REST replies come
 * back through onHttpResult and GraphQL replies are handled inline. On a successful reset the new
 * credentials are stored with AccountManager and the page stack is unwound.
 */
package com.cyrorel.page.abroad;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdResetEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

public class ForgetPwdPage2 extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    private static final String TAG = "@CyroRel." + ForgetPwdPage2.class.getSimpleName();

    private HttpApp httpApp;
    private View buttonBack;
    private TextView textTitle;
    private EditText inputCaptcha;
    private EditText inputPwd;
    private EditText inputPwd2;
    private Button buttonSend;
    private Button button;
    private ButtonCountDown buttonCountDown;
    private HttpSession forgetPwdSendEmailSession;
    /**
     * Copied from the "state" argument. If no arguments arrive it stays -1, and neither the send
     * branch nor the reset branch runs.
     */
    private int state = -1;
    private String accountString;
    /**
     * Kept as a field because the reset success handlers run later and store it in the saved
     * account.
     */
    private String pwdString;
    private String captchaString;
    private HttpSession forgetPwdResetEmailSession;
    /**
     * Only set for the mobile way, since ForgetPwdPage passes it only on that path.
     */
    private String aid;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("forget_pwd2_activity");
    }


    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonSend)) {
            // The way was fixed on the previous page, so resends take the same route as the first
            // code.
            if (state == ForgetPwdPage.TYPE_EMAIL) {
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileSend(aid,new ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data>() {
                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                    }

                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileSendMutation.Data> response) {
                        ForgetPwdByMobileSendMutation.Data data = response.data();
                        if (data != null) {
                            if (!data.changePasswordByMobileNoDoSendSmsCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(getContext(), data.changePasswordByMobileNoDoSendSmsCode().message(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                                // The countdown restarts only after the server accepts the resend.
                                buttonCountDown.start(60);
                            }
                        }else{
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                    }
                });
            }
        } else if (v.equals(button)) {
            pwdString = inputPwd.getText().toString();
            // Fields are checked in the order password, repeat, code, and the first empty one
            // stops the reset with its own alert.
            if (TextUtils.isEmpty(pwdString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd"));
                return;
            }
            String pwd2String = inputPwd2.getText().toString();
            if (TextUtils.isEmpty(pwd2String)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_pwd2"));
                return;
            }
            captchaString = inputCaptcha.getText().toString();
            if (TextUtils.isEmpty(captchaString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_captcha"));
                return;
            }
            // A false return from AccountCheck.invalidPwd stops the reset here. It receives the
            // account along with both passwords.
            if (!AccountCheck.invalidPwd(getContext(), accountString, pwdString, pwd2String)) {
                return;
            }
            if (state == ForgetPwdPage.TYPE_EMAIL) {
                // The email reset sends the password as typed, while the mobile reset below sends
                // its MD5 from BillingEncode.
                forgetPwdResetEmailSession = new ForgetPwdResetEmailSessionAbroad(accountString, captchaString, pwdString);
                httpApp.request(forgetPwdResetEmailSession);
            } else if (state == ForgetPwdPage.TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileReset(aid,BillingEncode.MD5(pwdString),captchaString,new ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data>() {
                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                    }

                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileResetMutation.Data> response) {
                        ForgetPwdByMobileResetMutation.Data data = response.data();
                        if (data != null) {
                            if (!data.changePassword().code().equalsIgnoreCase("success")) {
                                Toast.makeText(getContext(), data.changePassword().message(), Toast.LENGTH_SHORT).show();
                            } else {
                                // The account is saved with the plain new password, not the hash
                                // that was sent to the server.
                                Account account = new Account();
                                account.setAccount(accountString);
                                account.setPwd(pwdString);
                                AccountManager.setAccount(account);
                                // clearPageStack(1) runs before backward, the same order the email
                                // reset path uses.
                                getPageManager().clearPageStack(1);
                                getPageManager().backward();
                            }
                        }else{
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                    }
                });

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before the views are built. Null arguments leave state, account and
        // aid at their defaults.
        Bundle pageArgs = getPageArgs();
        if (pageArgs != null) {
            state = pageArgs.getInt("state");
            accountString = pageArgs.getString("account");
            aid = pageArgs.getString("aid");
        }

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputCaptcha = (EditText) findViewById(Res.getViewId("forget_pwd_input_captcha"));
        inputCaptcha.setHint(Res.getString("forget_pwd_input_captcha"));
        inputPwd = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd"));
        inputPwd.setHint(Res.getString("forget_pwd_input_pwd"));
        inputPwd.setTypeface(Typeface.SANS_SERIF);
        inputPwd2 = (EditText) findViewById(Res.getViewId("forget_pwd_input_pwd2"));
        inputPwd2.setHint(Res.getString("forget_pwd_input_pwd_repeat"));
        inputPwd2.setTypeface(Typeface.SANS_SERIF);

        buttonSend = (Button) findViewById(Res.getViewId("forget_pwd_button_send"));
        buttonSend.setText(Res.getString("forget_pwd_button_send"));
        buttonSend.setOnClickListener(this);
        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button2"));
        button.setOnClickListener(this);

        // The 60-count starts right away because the previous page has just sent a code.
        buttonCountDown = new ButtonCountDown(buttonSend);
        buttonCountDown.start(60);

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed HTTP results are ignored without a message, so a failed resend leaves the
        // countdown as it was.
        if (!httpResult.isSuccess()) {
            return;
        }
        HttpSession httpSession = httpResult.getHttpSession();
        String responseData = (String) httpSession.getResponseData();
        // Results are matched to the latest request of each kind by comparing the session against
        // the stored fields.
        if (httpSession.equals(forgetPwdSendEmailSession)) {
            BaseJsonResponse response = new BaseJsonResponse(responseData);
            if (response.getCode() == 1) {
                Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                buttonCountDown.start(60);
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (httpSession.equals(forgetPwdResetEmailSession)) {
            BaseJsonResponse response = new BaseJsonResponse(responseData);
            if (response.getCode() == 1) {
                // Handled the same way as the mobile reset: the plain password is saved, then the
                // stack is trimmed and the page is left.
                Account account = new Account();
                account.setAccount(accountString);
                account.setPwd(pwdString);
                AccountManager.setAccount(account);
                getPageManager().clearPageStack(1);
                getPageManager().backward();
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
