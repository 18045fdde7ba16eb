/*
 * Builds the header card for a single post: the post image, a bold title and a "currently viewing"
 * count. The card is inflated from `single_post_item`, and its taps go to the hosting fragment. On
 * a landscape tablet, the card gets side padding equal to half the difference between the screen's
 * width and height, minus 20. The image height is set from the remaining width in a fixed 77:318
 * proportion.
 */
package com.renleria.ui.builder.impl;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Post;
import com.renleria.network.HttpClient;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.Typefaces;
import com.squareup.picasso.Picasso;

public class SinglePostBuilder implements ContentLayoutBuilder {

	private Post post;
	private Picasso imageLoader =HttpClient.getPicassoImageLoader();
	private Fragment fragment;

	public SinglePostBuilder(Fragment fragment, Post post) {
		this.post = post;
		this.fragment = fragment;
	}

	public View build() {
		Typeface droid_bold = Typefaces.get(fragment.getActivity(), "DroidSans-Bold.ttf");

        LinearLayout root = (LinearLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(
                R.layout.single_post_item, null);
        // The fragment must implement `View.OnClickListener`; otherwise this cast throws
        // `ClassCastException`.
        root.setOnClickListener((View.OnClickListener) fragment);
		root.setId(R.id.first_double_header);
		int color = RenleriaApplication.getContext().getResources().getColor(R.color.gray33);
		root.setBackgroundColor(color);
		ImageView image = (ImageView) root.findViewById(R.id.imageFirst);
		TextView title = (TextView) root.findViewById(R.id.titleFirst);
		TextView viewers = (TextView) root.findViewById(R.id.currentViewing);

		int currentOrientation = fragment.getActivity().getResources().getConfiguration().orientation;
		// `getCalculatePaddings` is applied to both sides here, and `getCalculatedHeight`
		// subtracts the same amount twice, so the image height matches the padded card.
		if (RenleriaApplication.isTablet() && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			root.setPadding(getCalculatePaddings(), 10, getCalculatePaddings(), 10);
		}
		int calc_height = getCalculatedHeight(image);
		if (calc_height != 0) {
			image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
		}
		title.setTypeface(droid_bold);
		Spanned spannedTitle = Html.fromHtml("<b>" + post.title + "</b>");
		title.setText(spannedTitle);
		String views = RenleriaApplication.getContext().getResources().getString(R.string.currently_viewing);
		viewers.setText(post.getViews() + " " + views);
		imageLoader.load(post.image).into(image);
		
        return root;
    }

    private int getCalculatedHeight(View root) {
        Display display = fragment.getActivity().getWindowManager()
                .getDefaultDisplay();
        Point size = new android.graphics.Point();
        display.getSize(size);
        int display_width = size.x;
        @SuppressWarnings("unused")
        int display_height = size.y;

        int currentOrientation = fragment.getActivity().getResources().getConfiguration().orientation;

		int paddings;
		if (RenleriaApplication.isTablet() && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			paddings = getCalculatePaddings() * 2;
		} else
			paddings = root.getPaddingLeft() + root.getPaddingRight();

		int image_width = display_width - paddings;
        // For example, 1080 px wide with no padding gives 1080 / 318 * 77 = 261.5, which rounds to
        // 262. A 1920x1200 landscape tablet gives 1920 - 680 = 1240, and a height of 300.
        return Math.round((float) image_width / 318 * 77);

    }

    private int getCalculatePaddings() {
        Display display = fragment.getActivity().getWindowManager()
                .getDefaultDisplay();
        Point size = new android.graphics.Point();
        display.getSize(size);

        // For example, on a 1920x1200 screen (1920 - 1200) / 2 - 20 = 340 px per side. In
        // portrait, where width is less than height, the result is negative.
        int paddings = (size.x - size.y) / 2 - 20;
        return paddings;
    }

}
