/*
 * Lets a user who forgot a password look up an account, request a reset code by email or SMS, and
 * then hands off to ForgetPwdPage2. A click on the check button reads the typed account and,
 * depending on the cached billing version, sends either a REST lookup or a GraphQL query. The REST
 * reply arrives in onHttpResult, while the GraphQL reply is handled inline. Either reply reveals
 * the verification ways the account supports through showSelectWay and records the chosen way in
 * state. The confirm button then sends a code over that way and, on success, forwards the account,
 * the way and the aid.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ForgetPwdQueryEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;

import javax.annotation.Nonnull;

public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    private static final String TAG = "@CyroRel." + ForgetPwdPage.class.getSimpleName();

    /**
     * ForgetPwdPage2 compares the "state" page argument against TYPE_MOBILE and TYPE_EMAIL, so
     * both pages depend on these values.
     */
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_EMAIL =2;

    /**
     * Passed to showSelectWay, this reveals both option rows at once.
     */
    private static final int TYPE_BOTH =0;

    private HttpApp httpApp;

    private View buttonBack;
    private TextView textTitle;
    private EditText inputAccount;
    private Button buttonCaptcha;
    private View layout;
    private TextView textEmailTitle;
    private Button button;
    private View layoutMobile;
    private ImageView imageMobile;
    private TextView textMobile;
    private View layoutEmail;
    private TextView textEmail;
    private ImageView imageEmail;

    /**
     * onHttpResult compares a result's session against these fields to tell which request it
     * belongs to. Each new request replaces the stored one, so only the latest reply of each kind
     * is acted on.
     */
    private HttpSession forgetPwdQueryEmailSession;
    private HttpSession forgetPwdSendEmailSession;

    /**
     * Holds the chosen verification way. It is -1 until a lookup succeeds, then TYPE_MOBILE or
     * TYPE_EMAIL, and the confirm button does nothing while it is still -1.
     */
    private int state=-1;
    /**
     * Captured at lookup time and reused for the send request and the page arguments. The input is
     * disabled after a successful lookup, so the field cannot drift from this value.
     */
    private String accountString;
    /**
     * Account id from the GraphQL lookup. Only the mobile send and the next page's mobile flow use
     * it, and the REST path never sets it.
     */
    private String aid;

    @Override
    public int createLayoutId() {
        // gameId is stored as a string and must parse as an integer here. Exactly 109 picks the
        // layout through getConfigLayoutId; any other value picks the default one.
        if(Integer.valueOf(DataCache.getInstance().gameId)!=109){
            return Res.getLayoutId("forget_pwd_activity");
        }else{
            return Res.getConfigLayoutId("forget_pwd_activity");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonCaptcha)) {
            accountString = inputAccount.getText().toString();
            // An empty account stops here with an alert, before any request is made.
            if (TextUtils.isEmpty(accountString)) {
                MyAlertDialog.show(getContext(), Res.getString("forget_pwd_input_account"));
                return;
            }
            // The three listed billing versions use the REST lookup, which only reports an email.
            // Every other version asks the GraphQL service, which can report both mobile and email
            // verification.
            switch (DataCache.getInstance().billingVersion) {
                case BUTTERFLY_GOOGLE:
                case BUTTERFLY_GOOGLE_JAPAN:
                case BUTTERFLY_MORE_PAYMENT:
                    forgetPwdQueryEmailSession = new ForgetPwdQueryEmailSessionAbroad(accountString);
                    httpApp.request(forgetPwdQueryEmailSession);
                    break;
                default:
                    // The REST path shows no loading indicator. Here, showLoading is paired with
                    // dismissLoading at the end of onResponse.
                    showLoading();
                    apolloHttp.requestUserInfo(null, accountString,new ApolloCall.Callback<UserPassportInfoQuery.Data>() {
                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            apolloOnFail(TAG, e);
                            return;
                        }

                        @Override
                        public void onResponse(@Nonnull Response<UserPassportInfoQuery.Data> response) {
                            UserPassportInfoQuery.Data data = response.data();
                            if (data != null) {
                                // The service signals success with the code string "success" in
                                // any letter case. Anything else shows the server message and
                                // leaves the page unchanged.
                                if (!data.passportQuery().code().equalsIgnoreCase("success")) {
                                    Toast.makeText(getContext(), data.passportQuery().message(), Toast.LENGTH_SHORT).show();
                                } else {
                                    aid=data.passportQuery().data().aid();
                                    // Mobile is offered only if the cached flag, the server's
                                    // bind-mobile switch and mobileAuth equal to "1" all hold.
                                    // Because it is checked first, it also becomes the selected
                                    // way.
                                    if(DataCache.getInstance().isShowBindMobile&&data.bindMobileSwitch().data().open()&&(data.passportQuery().data().mobileAuth()!=null&&data.passportQuery().data().mobileAuth().equals("1"))){
                                        //有手机验证
                                        textMobile.setText(data.passportQuery().data().mobile());
                                        showSelectWay(TYPE_MOBILE);
                                        showState(TYPE_MOBILE);
                                    }

                                    if (data.passportQuery().data().emailAuth()!=null&&data.passportQuery().data().emailAuth().equals("1")) {
                                        //有邮件验证
                                        textEmail.setText(BillingStringUtil.showEmail(data.passportQuery().data().email()));
                                        showSelectWay(TYPE_EMAIL);
                                        // Email is selected only when nothing is chosen yet, so
                                        // mobile stays selected when both ways are offered. For
                                        // example, mobileAuth "1" and emailAuth "1" end with state
                                        // TYPE_MOBILE and both rows shown.
                                        if(state<0){
                                            showState(TYPE_EMAIL);
                                        }
                                    }
                                }
                            } else {
                                // When no data comes back, the first GraphQL error message is
                                // shown instead.
                                Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            }
                            dismissLoading();
                            return;
                        }
                    });
                    break;
            }
        } else if (v.equals(layoutMobile)) {
            showState(TYPE_MOBILE);
        } else if (v.equals(layoutEmail)) {
            showState(TYPE_EMAIL);
        } else if (v.equals(button)) {
            // Email codes go through the REST session, whose reply is handled in onHttpResult.
            // Mobile codes go through the GraphQL mutation, which needs the aid from the lookup.
            if (state==TYPE_EMAIL) {
                forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
                httpApp.request(forgetPwdSendEmailSession);
            } else if(state == TYPE_MOBILE) {
                showLoading();
                apolloHttp.requestForgetPwdByMobileSend(aid,new ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data>() {
                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        apolloOnFail(TAG, e);
                        return;
                    }

                    @Override
                    public void onResponse(@Nonnull Response<ForgetPwdByMobileSendMutation.Data> response) {
                        ForgetPwdByMobileSendMutation.Data data = response.data();
                        if (data != null) {
                            if (!data.changePasswordByMobileNoDoSendSmsCode().code().equalsIgnoreCase("success")) {
                                Toast.makeText(getContext(), data.changePasswordByMobileNoDoSendSmsCode().message(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                                Bundle pageArgs = new Bundle();
                                pageArgs.putString("account", accountString);
                                pageArgs.putInt("state", TYPE_MOBILE);
                                pageArgs.putString("aid",aid);
                                // The aid is forwarded only on this path, because ForgetPwdPage2
                                // uses it for its mobile resend and reset calls.
                                getPageManager().forward(ForgetPwdPage2.class, pageArgs);
                            }
                        } else {
                            Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                        }
                        dismissLoading();
                        return;
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("forget_pwd_title"));
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);

        inputAccount = (EditText) findViewById(Res.getViewId("forget_pwd_input_account"));
        inputAccount.setHint(Res.getString("forget_pwd_input_account"));

        buttonCaptcha = (Button) findViewById(Res.getViewId("forget_pwd_button_check"));
        buttonCaptcha.setText(Res.getString("forget_pwd_button_check"));
        buttonCaptcha.setOnClickListener(this);

        layout = findViewById(Res.getViewId("forget_pwd_layout"));
        layout.setVisibility(View.INVISIBLE);
        textEmailTitle = (TextView) findViewById(Res.getViewId("forget_pwd_text_title"));
        textEmailTitle.setText(Res.getString("forget_pwd_text_title"));
        button = (Button) findViewById(Res.getViewId("forget_pwd_button"));
        button.setText(Res.getString("forget_pwd_button1"));
        button.setOnClickListener(this);

        layoutMobile = findViewById(Res.getViewId("forget_pwd_layout_mobile"));
        imageMobile = (ImageView) findViewById(Res.getViewId("forget_pwd_image_mobile"));
        textMobile = (TextView) findViewById(Res.getViewId("forget_pwd_text_mobile"));

        layoutEmail = findViewById(Res.getViewId("forget_pwd_layout_email"));
        imageEmail = (ImageView) findViewById(Res.getViewId("forget_pwd_image_email"));
        textEmail = (TextView) findViewById(Res.getViewId("forget_pwd_text_email"));

        layoutMobile.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed HTTP results are dropped without showing any message.
        if (!httpResult.isSuccess()) {
            return;
        }
        HttpSession httpSession = httpResult.getHttpSession();
        String responseData = (String) httpSession.getResponseData();
        if (httpSession.equals(forgetPwdQueryEmailSession)) {
            ForgetPwdQueryEmailResponse response = new ForgetPwdQueryEmailResponse(responseData);
            // A code of 1 means the lookup worked, but the account still needs a bound email to go
            // further.
            if (response.getCode() == 1) {
                if (!response.isBind()) {
                    Toast.makeText(getContext(), Res.getString("forget_pwd_error_can_not_use"), Toast.LENGTH_SHORT).show();
                } else {
                    textEmail.setText(BillingStringUtil.showEmail(response.getEmail()));
                    // state is set directly rather than through showState, so the check icons are
                    // not updated on this path.
                    state = TYPE_EMAIL;
                    showSelectWay(TYPE_EMAIL);
                }
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (httpSession.equals(forgetPwdSendEmailSession)) {
            BaseJsonResponse response = new BaseJsonResponse(responseData);
            if (response.getCode() == 1) {
                Toast.makeText(getContext(), Res.getString("forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
                Bundle pageArgs = new Bundle();
                pageArgs.putString("account", accountString);
                pageArgs.putInt("state", TYPE_EMAIL);
                // No aid is passed on the email path; the next page's email flow only reads the
                // account and the way.
                getPageManager().forward(ForgetPwdPage2.class, pageArgs);
            } else {
                Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSelectWay(int type) {
        // Locking the account field and hiding the check button keeps the looked-up account from
        // being changed or looked up again on this page.
        inputAccount.setEnabled(false);
        buttonCaptcha.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
        // Rows are only ever made visible, never hidden, so successive calls add up. For example,
        // TYPE_MOBILE then TYPE_EMAIL leaves both rows shown.
        switch (type) {
            case TYPE_MOBILE:
                layoutMobile.setVisibility(View.VISIBLE);
                break;
            case TYPE_EMAIL:
                layoutEmail.setVisibility(View.VISIBLE);
                break;
            case TYPE_BOTH:
                layoutMobile.setVisibility(View.VISIBLE);
                layoutEmail.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Records the way and shows the on icon on its row and the off icon on the other. Values other
     * than the two types change state without touching the icons.
     */
    private void showState(int state) {
        this.state = state;
        switch (state) {
            case TYPE_MOBILE:
                imageMobile.setImageResource(Res.getDrawableId("check_on"));
                imageEmail.setImageResource(Res.getDrawableId("check_off"));
                break;
            case TYPE_EMAIL:
                imageMobile.setImageResource(Res.getDrawableId("check_off"));
                imageEmail.setImageResource(Res.getDrawableId("check_on"));
                break;
        }
    }

}
