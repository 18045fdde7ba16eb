/*
 * WebViewClient that lets the WebView load every url itself: returning false means no link is ever
 * handed to another app.
 */
package com.renleria.ui.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link the page follows inside the web view.
 */
public class HTML5WebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
