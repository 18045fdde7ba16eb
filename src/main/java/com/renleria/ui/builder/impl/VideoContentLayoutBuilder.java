/*
 * Builds the view for a video block of a post: a Georgia title, a description rendered from HTML,
 * and an embedded Vimeo or YouTube player inside an `HTML5WebView`. The player height is the
 * available width divided by 1.6. `OnVideoTouchListener` consumes every touch on the player, so a
 * tap opens the video outside the page: Vimeo in a browser, anything else in
 * `VideoPlayerActivity`. A drag past 20 dp does not count as a tap.
 */
package com.renleria.ui.builder.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.ui.activity.VideoPlayerActivity;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.ui.views.HTML5WebView;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.WebHelper;

public class VideoContentLayoutBuilder implements ContentLayoutBuilder {

	/**
	 * Video is 16:10 aspect ratio.
	 */
	private static final float VIDEO_ASPECT_RATIO = 1.6f;

	private Context mContext;
	private Content mContent;
	private boolean wideScreen;

	VideoContentLayoutBuilder(Context context, Content content, boolean wideScreen) {
		mContext = context;
		mContent = content;
		this.wideScreen = wideScreen;
	}

	public View build() {

		LayoutInflater lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view;
		if (RenleriaApplication.isTablet())
			view = (LinearLayout) lInflater.inflate(R.layout.tablet_content_video, null);
		else
			view = (LinearLayout) lInflater.inflate(R.layout.mobile_content_video, null);

		Typeface georgiaFont = Typefaces.get(mContext, "Georgia.TTF");
		if (StringUtil.isNotBlank(mContent.getTitle())) {
			final TextView contentTitle = (TextView) view.findViewById(R.id.content_video_title);
			contentTitle.setTypeface(georgiaFont);
			contentTitle.setText(mContent.getTitle());
		}

		// The description is shown only when it exists and its HTML is non-blank.
		if (mContent.getDescription() != null && StringUtil.isNotBlank(mContent.getDescription().getHtml())) {
			final TextView description = (TextView) view.findViewById(R.id.content_video_description);
			description.setTypeface(georgiaFont);
			Spanned htmlDescription = Html.fromHtml(mContent.getDescription().getHtml());
			description.setText(htmlDescription);
		}

		if (mContent.getVideo() != null && !mContent.getVideo().isEmpty()) {
			HTML5WebView mWebView = new HTML5WebView(mContext, getCalculatedHeight(view));
			mWebView.setId(R.id.video_youtube);
			String html;
			// The id is HTML-encoded before it is placed in the iframe `src`, so quotes cannot end
			// the attribute.
			String videoId = TextUtils.htmlEncode(String.valueOf(mContent.getVideo().getId()));

			// Only the exact type "vimeo" selects the Vimeo player; every other type, including
			// null, falls through to YouTube.
			if ("vimeo".equals(mContent.getVideo().getType())) {

				html = "<iframe " + "src=\"https://player.vimeo.com/video/" + videoId
						+ "\" " + "width=\"100%\" " + "height=\"100%\" " + "frameborder=\"0\" "
						+ "webkitAllowFullScreen " + "mozallowfullscreen " + "allowFullScreen>"
						+ "</iframe>";
			} else {
				html = "<iframe " + "src=\"https://www.youtube.com/embed/" + videoId
						+ "\" " + "width=\"100%\" " + "height=\"100%\" " + "frameborder=\"0\" "
						+ "webkitAllowFullScreen " + "mozallowfullscreen " + "allowFullScreen>"
						+ "</iframe>";
			}
			// An empty base URL and UTF-8 encoding are passed. The iframe's 100% size fills the
			// WebView, whose height was fixed at construction.
			mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			mWebView.setOnTouchListener(new OnVideoTouchListener());

			if (mContent.getVideo().getId() != null) {
				mWebView.setTag(mContent.getVideo().getId());
			}

			view.removeView(mWebView.getLayout());
			view.addView(mWebView.getLayout());
		}

		return view;
	}
	
	/**
	 * Tells a tap from a drag. `ACTION_DOWN` records the start point and clears the move flag.
	 * `ACTION_MOVE` sets the flag once either axis moves past the threshold. `ACTION_UP` opens the
	 * video only when the flag is still clear.
	 */
	private class OnVideoTouchListener implements View.OnTouchListener {
		
		private boolean mMoveOccurred;
		private float mDownPosX;
		private float mDownPosY;
		/**
		 * The value is in pixels: 20 dp scaled by screen density, for example 40 px at density 2.
		 */
		private final float MOVE_THRESHOLD_DP = 20 * mContext.getResources().getDisplayMetrics().density;
		
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				mMoveOccurred = false;
				mDownPosX = event.getX();
				mDownPosY = event.getY();

				break;

			case MotionEvent.ACTION_UP:

				if (!mMoveOccurred) {
					if ("vimeo".equals(mContent.getVideo().getType())) {
						String url = "http://player.vimeo.com/video/" + mContent.getVideo().getId();
						WebHelper.openBrowser(mContext, url);
					} else {
						
						Intent videoIntent = new Intent(mContext, VideoPlayerActivity.class);
						videoIntent.putExtra("video id", mContent.getVideo());
						mContext.startActivity(videoIntent);
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:

				float x = event.getX();
				float y = event.getY();
				if (Math.abs(x - mDownPosX) > MOVE_THRESHOLD_DP || Math.abs(y - mDownPosY) > MOVE_THRESHOLD_DP) {
					mMoveOccurred = true;
				}

				break;
			}

			// Returning true for every event stops the WebView from handling touches itself, so
			// the embedded player is never driven directly.
			return true;
		}
	}

	private int getCalculatedHeight(View root) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int display_width = metrics.widthPixels;
		int display_height = metrics.heightPixels;

		int paddings;
		int currentOrientation = mContext.getResources().getConfiguration().orientation;
		// In landscape without wide screen, subtracting `width - height` leaves the width equal to
		// the screen height. For example, 1920x1080 gives a width of 1080 and a height of 1080 /
		// 1.6 = 675. Otherwise only the root view's own horizontal padding is removed.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && !wideScreen)
			paddings = display_width - display_height;
		else
			paddings = root.getPaddingLeft() + root.getPaddingRight();

		int image_width = display_width - paddings;
		return Math.round((float) image_width / VIDEO_ASPECT_RATIO);

	}

}
