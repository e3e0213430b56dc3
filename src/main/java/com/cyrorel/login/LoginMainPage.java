/*
 * Shows the login choice dialog, choosing its layout from the billing version, game id, locale and
 * cache flags, then wiring the in-house login, register, random-register and third-party provider
 * buttons. A third-party button is wired only when BillingFunction reports that provider. For
 * Facebook, VK, Twitter and Line, the button is also dropped when the provider's init returns
 * false. The loginType field remembers which provider was started last, so onActivityResult can
 * hand the result back to that provider. Random register reuses a stored random account if there
 * is one; otherwise it sends an HTTP request whose reply onHttpResult turns into an account before
 * moving to BlackDialogPage.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
    /**
     * Log tag; in this page it is used only when VK login starts.
     */
    private static final String TAG = "@CyroRel." + LoginMainPage.class.getSimpleName();

    private View buttonClose;
    private Button buttonLogin;
    private Button buttonRandomRegister;
    /**
     * Null until a third-party button is clicked, then holds that provider's "type.*" key;
     * onActivityResult reads it to pick the receiver.
     */
    private String loginType;
    private Button buttonRegister;
    private ImageView buttonVersion;
    /**
     * Counts taps on the logo and is reset to zero each time the version alert is shown.
     */
    private int buttonVersionClickCount;
    /**
     * These provider views stay null when the provider is disabled, when the lookup throws before
     * assignment, or (for Facebook, VK, Twitter, Line) when init returns false, so onClick checks
     * null before comparing.
     */
    private View buttonFacebook;
    private ImageButton buttonGoogle;
    private View buttonAmazon;
    private View buttonVK;
    private View buttonTwitter;
    private View buttonLine;
    private LinearLayout layoutThird;

    /**
     * Holds the latest random-register request; onHttpResult compares each result's session with
     * it to recognise that reply.
     */
    private HttpSession registerRandomSession;
    private HttpApp httpApp;

    @Override
    public int createLayoutId() {
        // The four butterfly/Japan versions choose v1 when isThirdBtnShow is set, else v2. Example
        // for other versions: GOOGLE, gameId not 109, isVisibleVK false and locale country "RU"
        // gives vk_s_login_main_activity.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
            case GOOGLE_JAPAN:
                if (!DataCache.getInstance().isThirdBtnShow) {
                    return Res.getLayoutId("login_main_activity_v2");
                } else {
                    return Res.getLayoutId("login_main_activity_v1");
                }
            case AMAZON:
                return Res.getLayoutId("login_main_activity_amazon");
            case GOOGLE_LINE_JAPAN:
                return Res.getLayoutId("login_main_activity_line");
            default:
                // gameId is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException here. Game 109 takes its layout from getConfigLayoutId
                // instead of getLayoutId.
                if (Integer.valueOf(DataCache.getInstance().gameId) == 109) {
                    return Res.getConfigLayoutId("login_main_activity");
                } else if (DataCache.getInstance().isVisibleVK) {
                    return Res.getLayoutId("login_main_activity");
                } else if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA) {
                    return Res.getLayoutId("vk_s_login_main_activity");
                } else if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE
                        && getActivity().getResources().getConfiguration().locale.getCountry().equals("RU")) {
                    return Res.getLayoutId("vk_s_login_main_activity");
                }
                // Leaving the switch falls to the plain login_main_activity layout below.
                break;
        }
        return Res.getLayoutId("login_main_activity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No provider has been started, so the result is not forwarded.
        if (loginType == null) {
            return;
        }
        if (loginType.equals("type.facebook")) {
            LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (loginType.equals("type.google")) {
            LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (loginType.equals("type.amazon")) {
            // Amazon login does not take the activity result
        } else if (loginType.equals("type.vk")) {
            LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (loginType.equals("type.twitter")) {
            LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (loginType.equals("type.line")) {
            LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
        // Reports the login action back with 0 and null data, the same callback the close button
        // sends.
        DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (v.equals(buttonVersion)) {
            // Example: the count starts at 0, and taps one to three raise it to 3. The fourth tap
            // shows the alert and resets it, so the alert appears on every fourth tap. For game
            // 109 buttonVersion is null, so this branch never matches.
            if (buttonVersionClickCount >= 3) {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 2019.02.21b");
            } else {
                buttonVersionClickCount++;
            }
        } else if (v.equals(buttonRandomRegister)) {
            // A stored random account is made the current account and handed to BlackDialogPage
            // without any network call.
            Account randomAccount = AccountManager.getRandomAccount();
            if (randomAccount != null) {
                AccountManager.setAccount(randomAccount);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = randomAccount;
                getPageManager().forward(BlackDialogPage.class);
                // The stack is cleared after forwarding, so back from BlackDialogPage cannot
                // return to this page.
                getPageManager().clearAllPageStack();
            } else {
                // The request is sent only from the completion callback, so the ad id lookup
                // finishes first. The session is stored before the request so that onHttpResult
                // can match the reply.
                new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        registerRandomSession = new RegisterRandomSessionAbroad();
                        httpApp.request(registerRandomSession);
                    }
                });
            }
        } else if (v.equals(buttonLogin)) {
            getPageManager().forward(LoginPage.class);
        } else if (v.equals(buttonRegister)) {
            getPageManager().forward(RegisterPage.class);
        } else if (buttonFacebook != null && v.equals(buttonFacebook)) {
            loginType = "type.facebook";
            LoginFacebook.getInstance().login();
        } else if (buttonGoogle != null && v.equals(buttonGoogle)) {
            loginType = "type.google";
            LoginGoogle.getInstance().login(1);
        } else if (buttonAmazon != null && v.equals(buttonAmazon)) {
            loginType = "type.amazon";
            LoginAmazon.getInstance().login();
        } else if (buttonVK != null && v.equals(buttonVK)) {
            loginType = "type.vk";
            Log.d(TAG, loginType);
            LoginVK.getInstance().login();
        } else if (buttonTwitter != null && v.equals(buttonTwitter)) {
            loginType = "type.twitter";
            LoginTwitter.getInstance().login();
        } else if (buttonLine != null && v.equals(buttonLine)) {
            loginType = "type.line";
            LoginLine.getInstance().login();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close and login are looked up without a try block; if the layout lacks either view,
        // onCreate fails with a NullPointerException.
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        buttonLogin = (Button) findViewById(Res.getViewId("main_login_button_login"));
        buttonLogin.setText(Res.getString("main_login_button_snail"));
        buttonLogin.setOnClickListener(this);

        // Both buttons share one try block, so if the random-register view is missing, the
        // register button is never wired either.
        try {
            buttonRandomRegister = (Button) findViewById(Res.getViewId("main_login_button_random_register"));
            buttonRandomRegister.setText(Res.getString("main_login_button_random"));
            buttonRandomRegister.setOnClickListener(this);

            buttonRegister = (Button) findViewById(Res.getViewId("main_login_button_register"));
            buttonRegister.setText(Res.getString("main_login_button_register"));
            buttonRegister.setOnClickListener(this);
        } catch (Exception e) {
        }

        // The logo is shown for every game except 109; its drawable name is the resource prefix
        // followed by "logo".
        if (Integer.valueOf(DataCache.getInstance().gameId) != 109) {
            buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
            buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
            buttonVersion.setOnClickListener(this);
        }

        try {
            TextView moreLogin = (TextView) findViewById(Res.getViewId("main_login_text_other_login"));
            moreLogin.setText(Res.getString("main_login_text_other_login"));
        } catch (Exception e) {
        }

        try {
            TextView snail = (TextView) findViewById(Res.getViewId("main_login_text_snail_login"));
            snail.setText(Res.getString("main_login_text_snail_login"));
        } catch (Exception e) {
        }

        if (BillingFunction.hasLoginFacebook()) {
            try {
                buttonFacebook = findViewById(Res.getViewId("main_login_button_facebook"));
                // The listener is attached before init; if init returns false the field is set to
                // null, and onClick then ignores taps on this view even though the listener stays
                // attached.
                buttonFacebook.setOnClickListener(this);
                if (LoginFacebook.getInstance().init(getContext()) == false) {
                    buttonFacebook = null;
                }
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginGoogle()) {
            try {
                buttonGoogle = (ImageButton) findViewById(Res.getViewId("main_login_button_google"));

                // Game 100 on BUTTERFLY_GOOGLE replaces the Google button image with the v3
                // drawable.
                if (Integer.valueOf(DataCache.getInstance().gameId) == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE) {
                    buttonGoogle.setImageResource(Res.getDrawableId("button_v3_google"));
                }

                buttonGoogle.setOnClickListener(this);
                // The Google and Amazon init results are not checked, so their fields stay set
                // whatever init returns.
                LoginGoogle.getInstance().init(getContext());
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginAmazon()) {
            try {
                buttonAmazon = findViewById(Res.getViewId("main_login_button_amazon"));
                buttonAmazon.setOnClickListener(this);
                LoginAmazon.getInstance().init(getContext());
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginVK()) {
            try {
                buttonVK = findViewById(Res.getViewId("main_login_button_vk"));
                buttonVK.setOnClickListener(this);
                if (LoginVK.getInstance().init(getContext()) == false) {
                    buttonVK = null;
                }
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginTwitter()) {
            try {
                buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
                buttonTwitter.setOnClickListener(this);
                if (LoginTwitter.getInstance().init(getContext()) == false) {
                    buttonTwitter = null;
                }
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginLine()) {
            try {
                buttonLine = findViewById(Res.getViewId("main_login_button_line"));
                buttonLine.setOnClickListener(this);
                if (LoginLine.getInstance().init(getContext()) == false) {
                    buttonLine = null;
                }
            } catch (Exception e) {
            }
        }

        // The HTTP client is created at the end of onCreate; the random-register click relies on
        // it being set by then.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Failed results are dropped without any message, and only the random-register session is
        // handled.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String data = (String) session.getResponseData();
            if (session.equals(registerRandomSession)) {
                RegisterRandomResponse response = new RegisterRandomResponse(data);
                // A code of 1 is treated as success; any other code shows the server message in a
                // short toast.
                if (response.getCode() == 1) {
                    String accountName = response.getAccount();
                    String pwd = response.getPwd();
                    Account account = new Account();
                    account.setType("type.random");
                    account.setAccount(accountName);
                    account.setPwd(pwd);
                    account.setAid(response.getAid());
                    // The new account is stored as the random account, so the next random-register
                    // click reuses it through getRandomAccount.
                    AccountManager.setRandomAccount(account);
                    DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                    DataCache.getInstance().blackDialogAccount.account = account;
                    // isRegister "1" marks a fresh registration; the reuse path in onClick builds
                    // BlackDialogAccount without setting it.
                    DataCache.getInstance().blackDialogAccount.isRegister = "1";
                    getPageManager().forward(BlackDialogPage.class);
                    getPageManager().clearAllPageStack();
                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the parent; this page asks for no permissions itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
