/*
 * Configures a WebView when constructed: JavaScript, DOM storage, databases, file access, an 8 MB
 * app cache, zoom and a wide viewport, plus a client that loads every followed link inside the
 * same view. The second constructor does the same and also dismisses a given dialog when a page
 * finishes loading. The object keeps no state of its own; all its effect lives on the WebView it
 * was given.
 */
package com.cyrorel.util;

import android.app.Dialog;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewOption {
    private static final String TAG = "@CyroRel." + WebViewOption.class.getSimpleName();

    public WebViewOption(WebView m_wv) {

        WebSettings webSettings = m_wv.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setBuiltInZoomControls(true);
        // LOAD_DEFAULT lets the WebView use cached pages according to their HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        m_wv.setHorizontalScrollBarEnabled(true);
        m_wv.setVerticalScrollBarEnabled(true);
        m_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                Log.d(TAG, "LoadUrl=" + pageUrl);
                view.loadUrl(pageUrl);
                return true;
            }
        });
    }

    /*******
     * 网页加载结束后，dialog取消
     ********/
    public WebViewOption(WebView m_wv, final Dialog dialog) {

        WebSettings webSettings = m_wv.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        m_wv.setHorizontalScrollBarEnabled(true);
        m_wv.setVerticalScrollBarEnabled(true);
        m_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                Log.d(TAG, "LoadUrl=" + pageUrl);
                view.loadUrl(pageUrl);
                return true;
            }
        });
    }

}
