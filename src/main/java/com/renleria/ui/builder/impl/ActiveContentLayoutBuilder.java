/*
 * Shows one post item as live web content. It inflates the tablet or phone layout, sets the title
 * in Georgia or hides it when blank, and loads the content's HTML into a WebView with JavaScript
 * and DOM storage on. When a page finishes loading, injected script centres it. A touch listener
 * on the WebView tells taps from drags, and a tap opens WebActivity with the same HTML and title.
 */
package com.renleria.ui.builder.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.ui.activity.WebActivity;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;

/**
 * Builds the layout for webview content; despite the name it does not build
 * a video preview.
 */
public class ActiveContentLayoutBuilder implements ContentLayoutBuilder {

	private Content mContent;
	private Context mContext;

	public ActiveContentLayoutBuilder(Context context, Content content) {
		this.mContext = context;
		this.mContent = content;
	}

	@Override
	public View build() {
		LayoutInflater lInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout destination;
		if (RenleriaApplication.isTablet()) {
			destination = (LinearLayout) lInflater.inflate(R.layout.tablet_content_active_post, null);
		} else {
			destination = (LinearLayout) lInflater.inflate(R.layout.mobile_content_active_post, null);
		}
		Typeface typeface = Typefaces.get(this.mContext, "Georgia.TTF");

		TextView contentTitle = (TextView) destination.findViewById(R.id.content_video_title);
		if (StringUtil.isNotBlank(this.mContent.getTitle())) {
			contentTitle.setTypeface(typeface);
			contentTitle.setText(this.mContent.getTitle());
			contentTitle.setVisibility(View.VISIBLE);
		} else {
			contentTitle.setVisibility(View.GONE);
		}

		final WebView mWebView = (WebView) destination.findViewById(R.id.activeComponent);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		String mimeType = "text/html";
		String encoding = "utf-8";
		// getDescription() must not return null, or this line throws before the WebView loads
		// anything.
		String html = this.mContent.getDescription().getHtml();
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// This runs after every page finish, not only the first. It centres the body text,
				// centres the element with id mapid through auto margins, and then blurs the body.
				mWebView.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.verticalAlign = 'middle';document.getElementsByTagName('body')[0].style.textAlign = 'center';document.getElementById('mapid').style.margin = 'auto';document.getElementsByTagName('body')[0].blur();})()");
			}

		});

		// Relative references in the HTML resolve against this base URL. No history URL is set.
		mWebView.loadDataWithBaseURL("http://code.jquery.com/", html, mimeType, encoding, null);

		// The listener returns true for every event, so the WebView's own touch handling never
		// receives them and the page cannot be scrolled or clicked inside this view.
		mWebView.setOnTouchListener(new OnVideoTouchListener());

		return destination;
	}

	private class OnVideoTouchListener implements View.OnTouchListener {
		private float mDownPosX;
		private float mDownPosY;
		private boolean mMoveOccurred;
		/**
		 * This is 20dp converted to pixels when the listener is created. For example, a density of
		 * 2.0 gives 40px.
		 */
		private final float MOVE_THRESHOLD_DP = 20 * mContext.getResources().getDisplayMetrics().density;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The flag is reset on each new press, so a drag in one gesture does not suppress
				// the next tap.
				mMoveOccurred = false;
				mDownPosX = event.getX();
				mDownPosY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// A tap without movement opens the content in WebActivity.
				if (!mMoveOccurred) {
					Intent videoIntent = new Intent(mContext, WebActivity.class);
					videoIntent.putExtra("JAVASCRIPT_CONTENT", mContent.getDescription().getHtml());
					videoIntent.putExtra("ACTIVE_POST_TITLE", mContent.getTitle());
					mContext.startActivity(videoIntent);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Either axis alone can mark a drag. At density 1, a press at (100,100) that moves
				// to (130,110) has dx 30 > 20, so lifting the finger opens nothing.
				if (Math.abs(event.getX() - mDownPosX) > MOVE_THRESHOLD_DP || Math.abs(event.getY() - mDownPosY) > MOVE_THRESHOLD_DP) {
					mMoveOccurred = true;
				}
				break;
			}
			return true;
		}
	};

}
