/*
 * Shows an HTML snippet from the fragment arguments in a WebView under a title, and blocks
 * navigation to URLs containing any listed substring. onCreateView picks a tablet or phone layout.
 * onViewCreated styles the title, turns on JavaScript and DOM storage, installs the clients, and
 * then either restores the saved WebView state or loads the snippet. onSaveInstanceState stores
 * the WebView state so recreation restores the page instead of reloading it.
 */
package com.renleria.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.util.Typefaces;

public class WebViewFragment extends Fragment {

    private WebView activeComponentBrowser;
    /**
     * Substrings checked against each URL; a match anywhere in a URL blocks it.
     */
    private static final String[] FORBIDDEN_URLS = {
            "facebook.com",
            "twitter.com",
            "pinterest.com/pin/create/button",
            "plus.google.com",
            "reddit.com/submit",
            "tumblr.com/share"
    };

    /**
     * Arguments are read under "JAVASCRIPT_CONTENT" for the HTML and "ACTIVE_POST_TITLE" for the
     * title.
     */
    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment newFragment = new WebViewFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if (RenleriaApplication.isTablet()) {
            rootView = inflater.inflate(R.layout.tablet_activity_web, container, false);
        } else {
            rootView = inflater.inflate(R.layout.mobile_activity_web, container, false);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        activeComponentBrowser.saveState(outState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface droid_bold = Typefaces.get(getActivity(), "DroidSans-Bold.ttf");
        TextView activeComponentTitle = (TextView) getView().findViewById(R.id.activeComponentTitle);
        activeComponentTitle.setTypeface(droid_bold);
        activeComponentBrowser = (WebView) getView().findViewById(R.id.activeComponentBrowser);
        activeComponentBrowser.setBackgroundColor(0xFF00FF00);
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        // Stays empty when there is no content argument, which loads a blank page.
        String html = "";

        Bundle bndl = getArguments();
        if (bndl != null) {
            if (bndl.containsKey("JAVASCRIPT_CONTENT")) {
                html = bndl.getString("JAVASCRIPT_CONTENT", "");
            }
            String title = bndl.getString("ACTIVE_POST_TITLE");
            if (title != null) {
                // The title is parsed as HTML, so its tags and entities render instead of showing
                // as raw text.
                activeComponentTitle.setText(Html.fromHtml(title));
            }
        }

        activeComponentBrowser.getSettings().setJavaScriptEnabled(true);
        activeComponentBrowser.getSettings().setDomStorageEnabled(true);
        final WebSettings webSettings = activeComponentBrowser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        activeComponentBrowser.setWebChromeClient(new WebChromeClient());
        activeComponentBrowser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page load, injected script centres the body and the element with id
                // "mapid", then blurs the body.
                activeComponentBrowser.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.verticalAlign = 'middle';document.getElementsByTagName('body')[0].style.textAlign = 'center';document.getElementById('mapid').style.margin = 'auto';document.getElementsByTagName('body')[0].blur();})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels a matching navigation; other URLs load inside this
                // WebView.
                return containsForbiddenUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Second check: stops a matching page once it has begun loading.
                if (containsForbiddenUrl(url)) view.stopLoading();
            }
        });
        if (savedInstanceState != null) {
            activeComponentBrowser.restoreState(savedInstanceState);
        } else {
            // The base URL gives relative references in the snippet an https origin to resolve
            // against.
            activeComponentBrowser.loadDataWithBaseURL("https://code.jquery.com/", html, mimeType, encoding, null);
        }
    }

    /**
     * Plain substring test over the whole URL, including its query string; source must not be
     * null.
     */
    private synchronized static boolean containsForbiddenUrl(String source) {
        for (int i = 0, size = FORBIDDEN_URLS.length; i < size; i++) {
            String forbiddenUrl = FORBIDDEN_URLS[i];
            if (source.contains(forbiddenUrl)) return true;
        }
        return false;
    }

}
