/*
 * Builds the view for one image block of a post: it inflates a tablet or phone layout, then fills
 * in the title, the top description, the image, a source link and a closing description, each only
 * when the content carries it. The image height comes from the screen's shorter side, or the full
 * width in wide-screen landscape, times the image's height-to-width ratio. GIF content gets a play
 * overlay from `setListener`, which plays the animation in a WebView on tap. Other images open the
 * gallery on tap.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.gallery.ImagesGalleryActivity;
import com.renleria.model.postdetails.Content;
import com.renleria.network.HttpClient;
import com.renleria.network.image.HttpImageLoader;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.ResizeTransformation;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.WebHelper;

public class ImageContentLayoutBuilder implements ContentLayoutBuilder {

	private Content mContent;
	private Activity activity;
	private boolean isWideScreen;
	private String postId;

	/**
	 * `isWideScreen` only affects the image width in landscape; `postId` and the full image URL go
	 * to the gallery as intent extras.
	 */
	public ImageContentLayoutBuilder(Activity activity, Content content, boolean isWideScreen, String postId) {
		super();
		this.mContent = content;
		this.activity = activity;
		this.isWideScreen = isWideScreen;
		this.postId = postId;
	}

	public View build() {

		RelativeLayout root;
		// Both layouts must define the same view ids, because every `findViewById` below is shared
		// by the two branches.
		if (RenleriaApplication.isTablet())
			root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tablet_content_image, null);
		else
			root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.mobile_content_image, null);

		Typeface droidFont = Typefaces.get(activity, "Droid_Sans.ttf");
		Typeface georgiaFont = Typefaces.get(activity, "Georgia.TTF");

		// Need to fill in content title bold
		TextView title = (TextView) root.findViewById(R.id.content_image_title);
		// The title is passed through `Html.fromHtml` inside `<b>`, so any markup in the title
		// text is rendered rather than shown literally.
		if (StringUtil.isNotBlank(mContent.getTitle())) {
			title.setVisibility(View.VISIBLE);
			title.setTypeface(droidFont);
			Spanned spannedTitle = Html.fromHtml("<b>" + mContent.getTitle() + "</b>");
			title.setText(spannedTitle);
		} else {
			title.setVisibility(View.GONE);
		}

		// Set top description
		if (mContent.getPre_description() != null && StringUtil.isNotBlank(mContent.getPre_description().getText())) {
			// This view is shown only when the pre-description exists and has non-blank text;
			// otherwise it keeps the visibility the layout gives it.
			TextView content_image_description = (TextView) root.findViewById(R.id.content_image_description);
			content_image_description.setVisibility(View.VISIBLE);
			content_image_description.setTypeface(georgiaFont);
			content_image_description.setText(mContent.getPre_description().getText());
		}

		// Image URL is required
		if (StringUtil.isNotBlank(mContent.getUrlFull())) {
			// Set image
			HttpImageLoader imageLoader = HttpClient.getImageLoader();
			ImageView content_image_image = (ImageView) root.findViewById(R.id.image);
			DisplayMetrics metrics = RenleriaApplication.getContext().getResources().getDisplayMetrics();
			int displayWidth;
			// The shorter side is taken, so a 1080x1920 screen gives 1080 in either orientation.
			if (metrics.widthPixels < metrics.heightPixels) { // for orientation portrait
				displayWidth = metrics.widthPixels;
			} else { // for orientation landscape use the shorter side
				displayWidth = metrics.heightPixels;
			}

			// Set displayWidth which will be used for calculateHeight. In wide
			// screen landscape mode the full display width is used
			if (isWideScreen) {
				// In landscape on a 1920x1080 screen this widens the base from 1080 to 1920.
				int currentOrientation = root.getResources().getConfiguration().orientation;
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					displayWidth = metrics.widthPixels;
				}
			}
			// For example, a full-size image of 800x600 on a 1080 base gives a ratio of 0.75 and a
			// container height of 810.
			double height = mContent.getSize_full().getHeight(), width = mContent.getSize_full().getWidth();
			double ratio = height / width;
			int size = (int) (displayWidth * ratio);

			// `size` is 0 when the image height is 0; the container then keeps the height from the
			// layout.
			if (size != 0) {
				root.findViewById(R.id.container_image).setLayoutParams(
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			}

			// GIFs show the preview with a play marker, and playback is wired to the container.
			// Non-GIF images get a gallery tap handler instead.
			if (mContent.isGifImage()) {
				View viewOverlay = root.findViewById(R.id.container_image);
				setListener(viewOverlay);
				View image_play = viewOverlay.findViewById(R.id.image_play);
				Log.e(this.getClass().getName(), "preview : " + mContent.getPreviewUrl());
				imageLoader.display(mContent.getPreviewUrl(), content_image_image, image_play);
			} else {
				content_image_image.setClickable(true);
				content_image_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagesGalleryActivity.class);
						intent.putExtra("postId", postId);
						intent.putExtra("urlSelected", mContent.getUrlFull());
						activity.startActivity(intent);
					}
				});

			}

			// This runs for both branches and loads the full-size URL through Picasso, resized by
			// `ResizeTransformation`.
			HttpClient.getPicassoImageLoader().load(mContent.getUrlFull())
					.transform(new ResizeTransformation(content_image_image.getContext())).into(content_image_image);

		}

		// Add image source
		if (mContent.getSource() != null) {
			TextView source = (TextView) root.findViewById(R.id.source);
			source.setVisibility(View.VISIBLE);
			source.setTypeface(georgiaFont);
			String linkText;

			// The source title is preferred as link text; a missing title falls back to the raw
			// URL.
			if (mContent.getSource().getTitle() != null) {
				linkText = mContent.getSource().getTitle();
			} else {
				linkText = mContent.getSource().getUrl();
			}

			// The `source_link` string resource is formatted with the link text and then wrapped
			// in `<i>`.
			Spanned link = Html.fromHtml("<i>"
					+ RenleriaApplication.getContext().getString(R.string.source_link, linkText)
					+ "</i>");
			source.setText(link);
			source.setLinkTextColor(RenleriaApplication.getContext().getResources()
					.getColor(android.R.color.darker_gray));

			// A null typeface with `ITALIC` selects the platform default face in italic, so this
			// replaces the Georgia face set above.
			source.setTypeface(null, Typeface.ITALIC);

			// `LinkMovementMethod` makes any links inside the spanned text respond to taps.
			source.setMovementMethod(LinkMovementMethod.getInstance());
			source.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is read at tap time, and no browser is opened when it is null.
					String url = mContent.getSource().getUrl();
					if (url != null)
						WebHelper.openBrowser(activity, url);

				}
			});
		}


		// The view is made visible whenever a description object exists, even if its text is
		// blank; in that case the text keeps whatever the layout holds.
		if (mContent.getDescription() != null) {

			// The Description needs to be added
			TextView description = (TextView) root.findViewById(R.id.post_description);
			description.setVisibility(View.VISIBLE);
			description.setTypeface(georgiaFont);
			String myDesc="";
			if (StringUtil.isNotBlank(mContent.getDescription().getText())) {
				myDesc = mContent.getDescription().getText();
			}

			if (StringUtil.isNotBlank(myDesc)) {
				Spanned spannedDescription = Html.fromHtml(myDesc);
				description.setText(spannedDescription);
			}
		}
		return root;

	}

	/**
	 * Attaches GIF playback to the image container, which must be a `ViewGroup`. The WebView
	 * `image_gif` is reused if present, or else created and added. The WebView starts invisible.
	 * Tapping the container loads the GIF page, shows the progress bar and hides the play icon.
	 * When the page finishes, the progress bar hides and the WebView appears. Touching the visible
	 * WebView hides and clears it and shows the play icon again.
	 */
	private void setListener(View view) {
		WebView gifView = (WebView) view.findViewById(R.id.image_gif);
		// The WebView and its page-finished client are created only the first time, so repeated
		// calls reuse one WebView.
		if (view.findViewById(R.id.image_gif) == null) {
			gifView = new WebView(view.getContext());
			gifView.setId(R.id.image_gif);
			gifView.setHorizontalScrollBarEnabled(false);
			gifView.setVerticalScrollBarEnabled(false);
			((ViewGroup) view).addView(gifView);
			gifView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView webView, String url) {
					view.findViewById(R.id.gifProgressBar).setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			});
		}
		final WebView finalGifView = gifView;
		gifView.setVisibility(View.INVISIBLE);
		gifView.clearView();
		gifView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.image_play).setVisibility(View.VISIBLE);
					((WebView) v).clearView();
					return true;
				}
				return false;

			}
		});
		gifView.setBackgroundColor(Color.TRANSPARENT);
		// The URL is HTML-encoded so quotes in it cannot end the `src` attribute. A null URL
		// becomes the text "null" through `String.valueOf`.
		String html = "<html><body style=\"margin-left:0pt; margin-top:0pt; margin-right:0pt; margin-bottom:0pt;\"><img src=\""
				+ TextUtils.htmlEncode(String.valueOf(mContent.getUrl())) + "\" width=\"100%\" height=\"100%\"/></body></html>";
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e(this.getClass().getName(), "view::onClick view.getVisibility : " + view.getVisibility());
				finalGifView.loadData(html, "text/html", null);
				view.findViewById(R.id.gifProgressBar).setVisibility(View.VISIBLE);
				view.findViewById(R.id.image_play).setVisibility(View.GONE);
			}
		});
	}
}
