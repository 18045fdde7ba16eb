/*
 * Shows HTML content passed in the launching intent's extras inside a WebView, with a post title
 * above it in a bold typeface, using a tablet or phone layout. After each page finishes loading,
 * an injected script centres the body, sets auto margin on the element with id mapid and blurs the
 * body. Any URL containing one of the listed share-link fragments is refused in
 * shouldOverrideUrlLoading and stopped in onPageStarted. The analytics session starts in onStart
 * and ends in onStop.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.Metrics;

public class WebActivity extends Activity {

	private static final String[] FORBIDDEN_URLS = new String[] { "facebook.com", "twitter.com", "pinterest.com/pin/create/button", "plus.google.com", "reddit.com/submit", "tumblr.com/share" };

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		/*
		 * Initialize View Based On Device Type
		 */
		
		if (RenleriaApplication.isTablet()) {
			setContentView(R.layout.tablet_activity_web);
		} else {
			setContentView(R.layout.mobile_activity_web);
		}

		/*
		 * Define Typefaces
		 */
		
		Typefaces.get(this, "Droid_Sans.ttf");
		// Of the three typefaces loaded, only the bold one is applied, to the title view.
		Typeface droidSansBold = Typefaces.get(this, "DroidSans-Bold.ttf");
		Typefaces.get(this, "Georgia.TTF");
		
		
		final TextView activeComponentTitle = (TextView) findViewById(R.id.activeComponentTitle);
		activeComponentTitle.setTypeface(droidSansBold);
		
		final WebView activeComponentBrowser = (WebView) findViewById(R.id.activeComponentBrowser);
		
		
		String mimeType = "text/html";
		String encoding = "utf-8";
		String javaScriptContent = "";
		
		
		/*
		 * Get the passed content data on Java Script intent
		 */
		
		Bundle bndl = getIntent().getExtras();
		
		// Extras can be null when the activity is started without any; the page then loads empty
		// content and the title keeps whatever the layout defines.
		if (bndl != null) {
			
			if (bndl.containsKey("JAVASCRIPT_CONTENT"))
				javaScriptContent = bndl.getString("JAVASCRIPT_CONTENT", "");
			
			final String title = bndl.getString("ACTIVE_POST_TITLE");
			
			// Html.fromHtml turns markup and entities in the title into styled text rather than
			// showing raw tags.
			if (title != null)
				activeComponentTitle.setText(Html.fromHtml(title));
			
		}

		
		/*
		 * Take care of the JS stuff
		 */
		
		activeComponentBrowser.getSettings().setJavaScriptEnabled(true);
		activeComponentBrowser.getSettings().setDomStorageEnabled(true);
		
		WebSettings webSettings = activeComponentBrowser.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    
		activeComponentBrowser.setWebChromeClient(new WebChromeClient());

		activeComponentBrowser.setWebViewClient(new WebViewClient(){

			@Override 
		    public void onPageFinished(WebView view, String url) {
				
				// Runs after every page finish, including pages reached by navigation, not only
				// the first load.
				activeComponentBrowser.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.verticalAlign = 'middle';" +
												"document.getElementsByTagName('body')[0].style.textAlign = 'center';" +
												"document.getElementById('mapid').style.margin = 'auto';" +
												"document.getElementsByTagName('body')[0].blur();" +
				                                "})()");
			}
			
			// Block navigation to share links
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the URL was handled, so a forbidden URL is
				// never loaded; false lets the WebView load it normally.
				return containsForbiddenUrl(url);				}
			
			// Stop loading a forbidden page once it has started
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Checks URLs that reach onPageStarted without passing through
				// shouldOverrideUrlLoading, and stops those loads.
				if (WebActivity.containsForbiddenUrl(url)) {
					view.stopLoading();
				}
			}
			
		});
		
		
		// Relative URLs inside the HTML resolve against the base URL; the null history URL leaves
		// the history entry to the WebView's default.
		activeComponentBrowser.loadDataWithBaseURL("http://code.jquery.com/", javaScriptContent, mimeType, encoding, null);
	
	}
	
	/**
	 * Linear scan that returns on the first fragment found; source must be non-null because
	 * contains is called on it.
	 */
	private static synchronized boolean containsForbiddenUrl(final String source) {
		final int size = FORBIDDEN_URLS.length;
		for (int i = 0; i < size; i++) {
			if (source.contains(FORBIDDEN_URLS[i])) return true;
		}
		return false;
	}
	
	@Override
	protected void onStart() {

		super.onStart();

		// Paired with endSession in onStop, so each visible period of the activity is one session.
		Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);

	}

	@Override
	protected void onStop() {

		super.onStop();

		Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);

	}
}
