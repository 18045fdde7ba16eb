/*
 * Swaps a WebView for the full-screen view a page asks for. mCustomView and mCustomViewCallback
 * are set and cleared together, and mark whether a custom view is showing. Every show is matched
 * by one hide that restores the web view and notifies the page through the saved callback.
 */
package com.renleria.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a page's custom view (an HTML5 video played full screen) in the custom-view container
 * it is given, hiding the web view meanwhile, and puts the web view back when the page hides it.
 */
public class HTML5WebChromeClient extends WebChromeClient {

    private WebView mWebView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    /**
     * The context is not needed: the views come from the web view's own hierarchy.
     */
    public HTML5WebChromeClient(Context context, WebView webView,
            FrameLayout customViewContainer) {
        mWebView = webView;
        mCustomViewContainer = customViewContainer;
    }

    /**
     * The custom view being shown, or null when the web view shows its page.
     */
    public View getmCustomView() {
        return mCustomView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: a second one is refused at once.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // The web view is hidden while the custom view fills the container at full size.
        mWebView.setVisibility(View.GONE);
        mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mCustomView = view;
        mCustomViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // A hide with no matching show does nothing, so a saved callback is never called twice.
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        mCustomViewContainer.setVisibility(View.GONE);
        mCustomView = null;
        // The page is told the view is gone only after it has been removed. Clearing the callback
        // afterwards keeps a later hide from reaching an old one.
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
        mWebView.setVisibility(View.VISIBLE);
    }
}
