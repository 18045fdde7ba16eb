/*
 * WebView that builds its own container: init inflates a custom screen layout, places this view in
 * its main content frame at the requested height and wraps the whole in a full-size FrameLayout
 * that callers get from getLayout and add to their hierarchy. The fullscreen container is handed
 * to the chrome client along with this view. Settings enable JavaScript, DOM storage, app cache
 * and wide-viewport layout. Back presses walk the page history unless the chrome client is showing
 * a custom view.
 */
package com.renleria.ui.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.renleria.R;

public class HTML5WebView extends WebView {

    private Context mContext;
    private FrameLayout mLayout;
    private FrameLayout mContentView;
    private FrameLayout mBrowserFrameLayout;
    private FrameLayout mCustomViewContainer;
    private int mViewHeight;
    private HTML5WebChromeClient chromeClient;

    public HTML5WebView(Context context, int height) {
        super(context);
        mViewHeight = height;
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        mLayout = new FrameLayout(mContext);
        // Inflated with no parent so it can be added to mLayout with explicit MATCH_PARENT params
        // just below.
        mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.custom_screen, null);
        mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
        mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);

        mLayout.addView(mBrowserFrameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The chrome client receives this view and the fullscreen container, which is where its
        // custom view is shown.
        chromeClient = new HTML5WebChromeClient(
                mContext,
                this,
                mCustomViewContainer);
        setWebChromeClient( chromeClient);
        setWebViewClient( new HTML5WebViewClient());
        configureTheWebview();
        // Width matches the parent while the height is the fixed pixel value given to the
        // constructor.
        mContentView.addView(this,FrameLayout.LayoutParams.MATCH_PARENT,mViewHeight);
    }

    private void configureTheWebview() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSaveFormData(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.OFF);
        getSettings().setAllowFileAccess(true);
    }

    /**
     * Outermost wrapper that holds this WebView; add it to the screen, not the WebView itself,
     * which already has a parent.
     */
    public FrameLayout getLayout() {
        return mLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // With a back press, no custom view and history to return to, the page goes back and the
        // key is consumed by returning true; every other case defers to WebView.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                chromeClient.getmCustomView() == null && canGoBack()) {
            goBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
