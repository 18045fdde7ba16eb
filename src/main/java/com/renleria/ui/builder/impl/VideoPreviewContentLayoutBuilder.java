/*
 * Builds the view for one video content item of a post. It inflates the tablet or phone image
 * layout and fills the title, pre-description, source link and description from the Content. It
 * sizes the preview image box from the screen size. The play icon stays hidden until Picasso
 * reports that the preview has loaded. A touch listener on the image treats a press and release
 * without a drag as a tap, then either opens the Vimeo player page in a browser or starts
 * VideoPlayerActivity with the video.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.network.HttpClient;
import com.renleria.ui.activity.VideoPlayerActivity;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.ResizeTransformation;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.WebHelper;
import com.squareup.picasso.Callback;

public class VideoPreviewContentLayoutBuilder implements ContentLayoutBuilder {

	/**
	 * Width-to-height ratio of the preview box: a box 1.6 units wide is 1 unit high.
	 */
	private static final float VIDEO_ASPECT_RATIO = 1.6f;
	/**
	 * Supplies every text, url and video value read in build and in the touch listener; it is only
	 * assigned in the constructor.
	 */
	private Content mContent;
	/**
	 * Used for inflating and resources, and as the context for browser and activity launches.
	 */
	private Activity activity;
	/**
	 * Only read by getCalculatedHeight: when true and the device is in landscape, the full screen
	 * width is used instead of the smaller side.
	 */
	private boolean isWideScreen;
	
	public VideoPreviewContentLayoutBuilder(Activity activity, Content content, boolean isWideScreen) {
		this.mContent = content;
		this.activity = activity;
		this.isWideScreen = isWideScreen;
	}

	@Override
	public View build() {
		RelativeLayout destination;
		// Both layouts are cast to RelativeLayout and searched with the same ids, so each must
		// have a RelativeLayout root and contain those ids.
		if (RenleriaApplication.isTablet()) {
			destination = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tablet_content_image, null);
		} else {
			destination = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.mobile_content_image, null);
		}

		Typeface droidFont = Typefaces.get(activity, "Droid_Sans.ttf");
		Typeface georgiaFont = Typefaces.get(activity, "Georgia.TTF");

		TextView contentTitle = (TextView) destination.findViewById(R.id.content_image_title);
		// A blank title hides the view. Otherwise the title is wrapped in <b> and parsed as HTML,
		// so markup inside the title is rendered too.
		if (StringUtil.isNotBlank(mContent.getTitle())) {
			contentTitle.setVisibility(View.VISIBLE);
			contentTitle.setTypeface(droidFont);
			Spanned spannedTitle = Html.fromHtml("<b>" + mContent.getTitle() + "</b>");
			contentTitle.setText(spannedTitle);
		} else {
			contentTitle.setVisibility(View.GONE);
		}

		// The pre-description view is only touched when there is text; otherwise it keeps the
		// visibility the layout gives it.
		if (mContent.getPre_description() != null && StringUtil.isNotBlank(mContent.getPre_description().getText())) {
			TextView contentDescription = (TextView) destination.findViewById(R.id.content_image_description);
			contentDescription.setVisibility(View.VISIBLE);
			contentDescription.setTypeface(georgiaFont);
			contentDescription.setText(mContent.getPre_description().getText());
		}

		// Without a preview url the whole image block is skipped, including the play icon and the
		// touch handling.
		if (StringUtil.isNotBlank(mContent.getUrl_preview())) {
			final ImageView contentImage = (ImageView) destination.findViewById(R.id.image);

			// A result of 0 keeps the container size from the layout XML.
			int targetHeight = getCalculatedHeight(destination);
			if (targetHeight != 0) {
				destination.findViewById(R.id.container_image).setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, targetHeight));
			}
			final View imageContainer = destination.findViewById(R.id.container_image);
			final ImageView playButton = (ImageView) imageContainer.findViewById(R.id.image_play);
			// getVideo() is read here without a null check, so content with a preview url is
			// expected to carry a video; its type picks the Vimeo or the YouTube play logo.
			if ("vimeo".equals(mContent.getVideo().getType())) {
				playButton.setImageResource(R.drawable.ic_vimeo_play_logo);
			} else {
				playButton.setImageResource(R.drawable.ic_youtube_play_logo);
			}
			// Hidden now and shown only from the Picasso onSuccess callback, so a failed load
			// leaves the preview without a play icon, though it still reacts to taps.
			playButton.setVisibility(View.GONE);
			contentImage.setClickable(true);
			contentImage.setOnTouchListener(new OnVideoTouchListener());

			// The load is asynchronous, so build returns before the image appears; the callback
			// reaches the container through the captured final view.
			HttpClient.getPicassoImageLoader()
					.load(mContent.getUrl_preview())
					.transform(new ResizeTransformation(contentImage.getContext()))
					.into(contentImage,new  Callback() {
						@Override
						public void onSuccess() {
							imageContainer.findViewById(R.id.image_play).setVisibility(View.VISIBLE);
						}
						@Override
						public void onError() {}
					});
		}

		if (mContent.getSource() != null) {
			TextView sourceLink = (TextView) destination.findViewById(R.id.source);
			sourceLink.setVisibility(View.VISIBLE);
			sourceLink.setTypeface(georgiaFont);
			// The source title is used as link text, falling back to the source url when the title
			// is null.
			String sourceText = mContent.getSource().getTitle() != null ? mContent.getSource().getTitle() : mContent.getSource().getUrl();
			Spanned spanned = Html.fromHtml("<i>" + RenleriaApplication.getContext().getString(R.string.source_link, sourceText) + "</i>");
			sourceLink.setText(spanned);
			sourceLink.setLinkTextColor(RenleriaApplication.getContext().getResources().getColor(android.R.color.darker_gray));
			// This call replaces the typeface set above, leaving Georgia in italic.
			sourceLink.setTypeface(georgiaFont, Typeface.ITALIC);
			// LinkMovementMethod makes links inside the HTML text react to taps; the click
			// listener below opens the source url, read at click time, and does nothing when it is
			// null.
			sourceLink.setMovementMethod(LinkMovementMethod.getInstance());
			sourceLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String source = mContent.getSource().getUrl();
					if (source != null) {
						WebHelper.openBrowser(activity, source);
					}
				}
			});
		}

		// The description view becomes visible whenever a description object exists, even if its
		// text is blank; in that case it keeps the layout's own text.
		if (mContent.getDescription() != null) {
			TextView description = (TextView) destination.findViewById(R.id.post_description);
			description.setVisibility(View.VISIBLE);
			description.setTypeface(georgiaFont);
			String desc = "";
			if (StringUtil.isNotBlank(mContent.getDescription().getText())) {
				desc = mContent.getDescription().getText();
			}
			if (StringUtil.isNotBlank(desc)) {
				Spanned spannedDescription = Html.fromHtml(desc);
				description.setText(spannedDescription);
			}
		}

		return destination;
	}
	
	/**
	 * Takes the smaller display side, or the full width for wide-screen content in landscape,
	 * subtracts the root's left and right padding and divides by VIDEO_ASPECT_RATIO. For example,
	 * a 1080x1920 portrait screen with 20 px padding on each side gives 1080 - 40 = 1040, and 1040
	 * / 1.6 = 650 px.
	 */
	private int getCalculatedHeight(View destination) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int smallerSide = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
		int side = ((isWideScreen && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? metrics.widthPixels : smallerSide);
		int paddings = destination.getPaddingLeft() + destination.getPaddingRight();
		int image_width = side - paddings;
		// The int is divided as a float and Math.round(float) returns an int, so 1001 / 1.6 =
		// 625.625 becomes 626.
		return Math.round(image_width / VIDEO_ASPECT_RATIO);
	}
	
	/**
	 * Reads the outer activity and content, so it is created for each built view and keeps its own
	 * down position and move flag.
	 */
	private class OnVideoTouchListener implements View.OnTouchListener {
		/**
		 * 20 dp converted to pixels with the screen density, for example 40 px at density 2.0;
		 * computed when build creates the listener.
		 */
		private final float MOVE_THRESHOLD_DP = 20 * activity.getResources().getDisplayMetrics().density;
		private float mDownPosX;
		private float mDownPosY;
		private boolean mMoveOccurred;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Each new gesture starts clean, so a drag in an earlier gesture does not
					// block this tap.
					mMoveOccurred = false;
					mDownPosX = event.getX();
					mDownPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (!mMoveOccurred) {
						if ("vimeo".equals(mContent.getVideo().getType())) {
							// Vimeo videos open as a player page in a browser, built from the
							// video id. Every other type goes to VideoPlayerActivity with the
							// whole video object under the extra key "video id".
							String videoUrl = "http://player.vimeo.com/video/" + mContent.getVideo().getId();
							WebHelper.openBrowser(activity, videoUrl);
						} else {
							Intent intent = new Intent(activity, VideoPlayerActivity.class);
							intent.putExtra("video id", mContent.getVideo());
							activity.startActivity(intent);
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Each axis is compared on its own against the down position, so moving past
					// the threshold on either axis cancels the tap for the rest of the gesture.
					if (Math.abs(event.getX() - mDownPosX) > MOVE_THRESHOLD_DP
							|| Math.abs(event.getY() - mDownPosY) > MOVE_THRESHOLD_DP) {
						// discard starting if user moved finger
						mMoveOccurred = true;
					}
					break;
			}
			// Returning true for every event is needed: Android only delivers a gesture's later
			// MOVE and UP events to a listener that consumed its DOWN.
			return true;
		}
	}
	
}
