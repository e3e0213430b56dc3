/*
 * Checks the web page in its two uses: opened from the registration protocol link, and opened as
 * the cashier with a JavaScript interface. bridge fetches the object the WebView registered under
 * webSnailPay through Robolectric's shadow. call invokes one of that object's no-argument methods
 * by reflection, so the tests hit the same entry points the page's JavaScript would.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginPage;
import com.cyrorel.page.payment.PaymentOrderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.StandInServer;

/**
 * The web page: a protocol link opened from registration (LoginPage, RegisterPage, then
 * TextViewProtocol's link), and the cashier page BillingLogic opens with its JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest extends PageTestBase {

    private static Object bridge(BillingActivity page) {
        WebView webView = (WebView) view(page, "webview");
        return shadowOf(webView).getJavascriptInterface("webSnailPay");
    }

    /**
     * getMethod finds only public methods, so every bridge method called here must be public and
     * take no arguments.
     */
    private static void call(Object bridge, String method) throws Exception {
        Method m = bridge.getClass().getMethod(method);
        m.invoke(bridge);
    }

    @Test
    public void protocolLinkOpensTheWebPageAndBackReturnsOnePage() throws Exception {
        DataCache.getInstance().billingVersion = BillingVersion.GOOGLE;
        // Every page of the stand-in server counts as a cashier page.
        DataCache.getInstance().hostParams.hostCashierAbroadWeb = StandInServer.BASE;
        BillingActivity login = startPage(LoginPage.class, null);
        click(login, "login_button_register");
        BillingActivity register = next(login);

        TextView protocol = (TextView) view(register, "register_button_protocol");
        assertEquals(View.VISIBLE, protocol.getVisibility());
        // The protocol text is a Spanned. Its first ClickableSpan is the link, and onClick is
        // called directly instead of a tap.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.getText().length(), ClickableSpan.class);
        links[0].onClick(protocol);
        BillingActivity web = next(register);
        assertEquals(string("register_protocol_text2"), text(web, "title_text"));
        assertEquals("http://127.0.0.1:18080/protocol/terms.html",
                shadowOf((WebView) view(web, "webview")).getLastLoadedUrl());
        // The title bar's back button is hidden on this page, so system back is the way out.
        assertEquals(View.GONE, view(web, "title_button_back").getVisibility());

        // Back starts the registration page exactly once; the second null check shows no further
        // page was queued.
        web.onBackPressed();
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(RegisterPage.class.getName(), pageOf(started));
        assertNull(shadowOf(web).getNextStartedActivity());

        // Launching that intent and pressing back there leads to the login page, so the chain
        // unwinds one page per back press.
        BillingActivity back = launch(started);
        back.onBackPressed();
        assertEquals(LoginPage.class.getName(), pageOf(shadowOf(back).getNextStartedActivity()));
    }

    @Test
    public void cashierBridgeClosesThePageOrOpensTheSnailCoinOrder() throws Exception {
        Bundle args = new Bundle();
        args.putString(WebViewPage.TITLE, "Cashier");
        args.putString(WebViewPage.URL, DataCache.getInstance().hostParams.hostCashierAbroadWeb);
        BillingActivity web = startPage(WebViewPage.class, args);
        // webFinish closes the cashier without the game starting anything.
        call(bridge(web), "webFinish");
        assertTrue(web.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        BillingActivity pay = startPage(WebViewPage.class, args);
        // snailCoinPay closes the page, and the game then starts the payment order page.
        call(bridge(pay), "snailCoinPay");
        assertTrue(pay.isFinishing());
        assertEquals(PaymentOrderPage.class.getName(), pageOf(shadowOf(game).getNextStartedActivity()));
    }
}
