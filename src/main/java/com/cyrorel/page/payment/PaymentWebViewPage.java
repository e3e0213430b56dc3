/*
 * Shows one of the abroad web pages in a WebView after logging the WebView in with a freshly
 * fetched token. onCreate builds addressUrl from the STATE argument and the cached locale, and
 * builds checkUrl on the same host. It then requests a token, and onHttpResult passes a successful
 * token to login(). login() clears all cookies and POSTs aid and token to checkUrl. When that page
 * finishes, its cookies are copied to addressUrl and that page is loaded and revealed. The field
 * index counts navigations made inside the page, so the back button walks WebView history before
 * it leaves the page.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.os.DialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.session.abroad.BillingPaymentGetTokenSessionAbroad;
import com.cyrorel.util.Res;
import com.cyrorel.util.WebViewOption;
import com.cyrorel.utils.DialogUtil;

import java.net.URLEncoder;

/**
 * Page listens for its own title-bar clicks and for the token request's HTTP result.
 */
public class PaymentWebViewPage extends DialogPage implements View.OnClickListener,
        OnHttpResultListener {

    private static final String TAG = "@CyroRel." + PaymentWebViewPage.class.getSimpleName();


    // args
    public static final String ACTION = "action";
    /**
     * When ACTION holds this value, every exit through backward() first calls clearPageStack(1).
     */
    public static final String ACTION_BINDEMAIL = "action_bindemail";
    public static final String STATE = "state";

    /**
     * STATE selects the start page: 0 index.html, 1 pay-type.html, 2 pwd-input.html, 3
     * pwd-find.html.
     */
    public static final int STATE_MAIN = 0;
    public static final int STATE_PAY = 1;
    public static final int STATE_INPUT = 2;
    public static final int STATE_FIND = 3;


    /**
     * getString may replace this with null, which is why every comparison checks for null first.
     */
    private String action = "";

    private TextView textTitle;
    private View buttonBack;
    private View buttonClose;

    private HttpApp httpApp;

    private HttpSession getTokenSession;

    /**
     * Set only when the token response has code 1; login() URL-encodes it into the POST body.
     */
    private String token;

    /**
     * Compared in onPageFinished to see when the target page, not a redirect, has finished
     * loading.
     */
    private String addressUrl;
    private String checkUrl;

    /**
     * Holds the cookies the check page set; they are copied onto addressUrl before it loads.
     */
    private String cookies;

    /**
     * Stays null until login() first runs, so onPageFinished checks for null before dismissing it.
     */
    private Dialog dialog;

    private WebView webView;

    /**
     * Counts URLs loaded through shouldOverrideUrlLoading since the last login; onClick decrements
     * it for each goBack().
     */
    private int index;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Fills the screen width and the screen height below the top of the activity's content
        // view.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        View view = MyEngine.getEngine().getActivity().getWindow()
                .findViewById(android.R.id.content);
        int top = view.getTop();
        return new ViewGroup.LayoutParams(width, height - top);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        action = getPageArgs().getString(ACTION);

        int state = getPageArgs().getInt(STATE);

        DataCache dataCache = DataCache.getInstance();

        String hostAbroad = dataCache.hostParams.hostAbroadWeb;

        String addr = "%s/www/index.html%s";
        switch (state) {
            case STATE_MAIN:
                addr = "%s/www/index.html%s";
                break;
            case STATE_PAY:
                addr = "%s/www/pay-type.html%s";
                break;
            case STATE_INPUT:
                addr = "%s/www/pwd-input.html%s";
                break;
            case STATE_FIND:
                addr = "%s/www/pwd-find.html%s";
                break;
        }

        // Example: an en_US locale gives "?lang=en" and zh_TW gives "?lang=zh_TW" (Chinese keeps
        // its region), while a null locale adds nothing.
        String lang = dataCache.locale != null ?
                (!dataCache.locale.getLanguage()
                        .equalsIgnoreCase("zh") ? "?lang="
                        + dataCache.locale.getLanguage() : "?lang="
                        + dataCache.locale.toString()) : "";

        // Example: host "H", STATE_PAY and "?lang=en" give "H/www/pay-type.html?lang=en".
        addressUrl = String.format(addr, hostAbroad, lang);
        Log.d(TAG, "addressUrl=" + addressUrl);

        checkUrl =
                String.format("%s/login/check2", hostAbroad);
        Log.d(TAG, "checkUrl=" + checkUrl);

        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        // The title string is looked up by name at run time rather than through a compiled R
        // field.
        int titleId = getContext()
                .getResources()
                .getIdentifier("cyrorel_payment_webview_title", "string",
                        getContext().getPackageName());
        textTitle.setText(getContext().getString(titleId));
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setVisibility(View.VISIBLE);
        buttonClose.setOnClickListener(this);

        webView = (WebView) findViewById(Res.getViewId("webview"));
        // Kept hidden while the login POST and cookie hand-off run; it is shown only once
        // addressUrl finishes.
        webView.setVisibility(View.INVISIBLE);
        new WebViewOption(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished=" + url);
                buttonBack.setVisibility(View.VISIBLE);
                // The check page has answered the login POST. Its session cookies are set on
                // addressUrl before loadUrl so that the first request for the target page already
                // carries them.
                if (url.equals(checkUrl)) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookies = cookieManager.getCookie(url);
                    cookieManager.setAcceptCookie(true);
                    if (Build.VERSION.SDK_INT >= 21) {
                        cookieManager.setAcceptThirdPartyCookies(view, true);
                    }
                    cookieManager.setCookie(addressUrl, cookies);
                    webView.loadUrl(addressUrl);
                } else if (url.equals(addressUrl)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    webView.setVisibility(View.VISIBLE);
                } else if (url.indexOf("login/error") != -1) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(getContext(),
                            Res.getString("http_connect_error"),
                            Toast.LENGTH_SHORT).show();
                    getPageManager().backward();
                } else if (url.indexOf("www/result.html") != -1) {
                    buttonBack.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "load url=" + url);
                // A URL containing "timeout" starts the token and login chain again. That URL is
                // never loaded, because the method returns true.
                if (url.indexOf("timeout") != -1) {
                    getToken();
                } else if (url.indexOf("login/error") != -1) {
                    // loaded by the WebView and handled in onPageFinished
                    return false;
                } else {
                    // sms URLs are handed to the SMS app through an intent and are not loaded in
                    // the WebView.
                    if (url.startsWith("sms")) {
                        Intent transmit = new Intent(Intent.ACTION_VIEW);
                        transmit.setType("vnd.android-dir/mms-sms");
                        transmit.setData(Uri.parse(url));
                        view.getContext().startActivity(transmit);
                    } else {
                        // Every other URL is loaded explicitly and counted, so the back button can
                        // step back over it.
                        index++;
                        view.loadUrl(url);
                    }
                }
                // Every other URL is handled here, so the WebView does not load it on its own.
                return true;
            }
        });

        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);

        // Starts the chain: token request, then onHttpResult, then login(), then onPageFinished.
        getToken();
    }

    @Override
    public void onBackPressed() {
        if (action != null && action.equals(ACTION_BINDEMAIL)) {
            getPageManager().clearPageStack(1);
        }
        super.onBackPressed();
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Only successful results from the current token session are acted on here; other results
        // fall through.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();
            String jsonString = (String) session.getResponseData();
            if (session.equals(getTokenSession)) {
                BillingPaymentGetTokenSessionAbroad.Response response =
                        new BillingPaymentGetTokenSessionAbroad.Response(jsonString);
                // Any code other than 1 shows the server message and leaves, clearing the stack
                // first for ACTION_BINDEMAIL.
                if (response.getCode() != 1) {
                    Toast.makeText(getContext(), response.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    if (action != null && action.equals(ACTION_BINDEMAIL)) {
                        getPageManager().clearPageStack(1);
                    }
                    getPageManager().backward();
                } else {
                    token = response.getToken();
                    login();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            // Close finishes the whole host activity, not just this page.
            getActivity().finish();
        } else if (v.equals(buttonBack)) {
            // Each counted navigation is undone with goBack() before back leaves the page.
            if (index > 0) {
                index--;
                webView.goBack();
            } else {
                if (action != null && action.equals(ACTION_BINDEMAIL)) {
                    getPageManager().clearPageStack(1);
                }
                getPageManager().backward();
            }
        }
    }

    private void getToken() {
        // A new session object is made for each request, so the equals check in onHttpResult
        // matches only the latest one.
        getTokenSession = new BillingPaymentGetTokenSessionAbroad();
        httpApp.request(getTokenSession);
    }

    private void login() {

        dialog = DialogUtil.createLoadDialog(getContext());
        dialog.show();

        // Builds a form body "aid=<aid>&token=<token>", with both values URL-encoded as UTF-8; for
        // example, a space becomes "+".
        StringBuilder params = new StringBuilder();
        try {
            params.append("aid").append("=")
                    .append(URLEncoder.encode(AccountManager.getCurrentAccount().getAid(), "utf-8"));
            params.append("&");
            params.append("token").append("=")
                    .append(URLEncoder.encode(token, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] postData = params.toString().getBytes();

       // Drops old cookies so the check page starts a fresh session; removeAllCookies replaces the
       // deprecated call from API 21.
       cookies = null;
        if (Build.VERSION.SDK_INT < 21) {
            CookieManager.getInstance().removeAllCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(null);
        }

        // History is restarted by the POST, so the back counter is reset and the view is hidden
        // again.
        index = 0;
        webView.setVisibility(View.INVISIBLE);

        // The POST answer is picked up in onPageFinished when its URL equals checkUrl.
        webView.postUrl(checkUrl, postData);
    }

}
