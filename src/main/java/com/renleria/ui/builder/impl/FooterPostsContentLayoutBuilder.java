/*
 * Fills a two-column item with the first two posts of the list. Each title is parsed as HTML and
 * set in Droid Sans, and each image is loaded into its ImageView by the Picasso loader from
 * HttpClient. The list must hold at least two posts; fewer throw IndexOutOfBoundsException, and
 * any posts after the second are ignored.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.model.Post;
import com.renleria.network.HttpClient;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.Typefaces;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FooterPostsContentLayoutBuilder implements ContentLayoutBuilder {

	private Activity activity;
	private List<Post> content;
	private Picasso imageLoader = HttpClient.getPicassoImageLoader();
	private LayoutInflater inflater;
	
	public FooterPostsContentLayoutBuilder(Activity activity, List<Post> content) {
		this.activity = activity;
		this.content = content;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View build() {
		// The view is inflated without a parent, so the caller must attach it.
		View view = inflater.inflate(R.layout.double_home_item, null, false);
		Typeface typeface = Typefaces.get(activity, "Droid_Sans.ttf");
		ImageView imageL = (ImageView) view.findViewById(R.id.imageL);
		ImageView imageR = (ImageView) view.findViewById(R.id.imageR);
		TextView titleL = (TextView) view.findViewById(R.id.titleL);
		TextView titleR = (TextView) view.findViewById(R.id.titleR);
		titleL.setTypeface(typeface);
		titleR.setTypeface(typeface);
		Spanned postTitleL = Html.fromHtml(content.get(0).title);
		Spanned postTitleR = Html.fromHtml(content.get(1).title);	
		titleL.setText(postTitleL);
		titleR.setText(postTitleR);
		
		// Picasso loads the images asynchronously, so the view is returned before the images
		// appear.
		imageLoader.load(content.get(0).image).into(imageL);
		imageLoader.load(content.get(1).image).into(imageR);

		return view;
	}

}
