/*
 * One-post-per-row list of popular posts, hosted directly by an Activity rather than a fragment.
 * Rows are inflated once and cached in a holder; the author, age and view-count views are optional
 * and bound only when the layout provides them. Image height follows a fixed ratio of the display
 * width, applied only when the view-count view is present. Clicking a row opens the post's details
 * through PostListActivity with the POPULAR category.
 */
package com.renleria.ui.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.network.HttpClient;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.util.DateUtils;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeaturedPostAdapter extends BaseAdapter {
	
	protected Picasso imageLoader;
	
	protected Activity activity;
	
	protected String databaseTag;
	
	protected final LayoutInflater inflater;
	
	protected List<Post> postList;

	/**
	 * The activity is also used for clicks, where it is cast to PostListActivity.
	 */
	public FeaturedPostAdapter(final Activity activity, final List<Post> postList, final String databaseTag) {
		
		this.activity = activity;
		imageLoader = HttpClient.getPicassoImageLoader();
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.postList = postList;
		this.databaseTag = databaseTag;
	}
	
	/**
	 * Starts with an empty list to be filled later through setPosts.
	 */
	public FeaturedPostAdapter(final Activity activity, final String databaseTag) {
		this(activity, new ArrayList<Post>(), databaseTag);
	}

	@Override
	public int getCount() {
		return this.postList.size();
	}

	/**
	 * Returns the post index itself since each row holds one post; a missing id returns 0, the
	 * same as the first post.
	 */
	public int getPostPosition(String postId) {

		for (int i = 0; i < postList.size(); ++i) {
			if (postList.get(i).getId().equals(postId))
				return i;
		}

		return 0;
	}

	/**
	 * Clears and refills the list given to the constructor, so a caller holding that list sees the
	 * change.
	 */
	public void setPosts(final Collection<Post> posts) {
		this.postList.clear();
		this.postList.addAll(posts);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(final int position) {
		// Unlike the category adapter, there is no bounds check here, so callers must pass a valid
		// index.
		return postList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (convertView == null)
			convertView = newView(position, parent);

		bindView(position, convertView);

		return convertView;
	}

	private View newView(final int position, final ViewGroup parent) {
		// Inflated with no parent view, so the row gets no layout params from the list at
		// inflation time.
		final View v = inflater.inflate(R.layout.phone_header_post_item, null, false);

		final Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");

		final ViewHolder holder = new ViewHolder();
		holder.title = (TextView) v.findViewById(R.id.title);
		holder.title.setTypeface(droidSans);

		holder.author = (TextView) v.findViewById(R.id.author);
		// findViewById returns null when the layout has no such view, so each optional view is
		// guarded here and again in bindView.
		if (holder.author != null) {
			holder.author.setTypeface(droidSans);
		}

		holder.ageAgo = (TextView) v.findViewById(R.id.age_ago);
		if (holder.ageAgo != null)
			holder.ageAgo.setTypeface(droidSans);

		holder.views = (TextView) v.findViewById(R.id.currentCountViewing);

		if (holder.views != null) {
			holder.views.setTypeface(droidSans);
			// The label next to the count is made visible only when the count view exists.
			v.findViewById(R.id.currentViewing).setVisibility(View.VISIBLE);
		}

		holder.image = (ImageView) v.findViewById(R.id.image);

		v.setTag(holder);

		return v;
	}

	private void bindView(final int position, final View view) {

		final Post post = (Post) getItem(position);
		final ViewHolder v = (ViewHolder) view.getTag();
		final Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");

		final Spanned postTitle = Html.fromHtml(post.title);
		v.title.setText(postTitle);
        // A new listener on each bind keeps a recycled row tied to the post it now shows.
        final View.OnClickListener clickListner = new ClickListener((Post) getItem(position),position);
		view.setOnClickListener(clickListner);
		
		// The author name is formatted into a string resource.
		if (v.author != null)
			v.author.setText(activity.getString(R.string.post_authored_by, post.author));

		if (v.ageAgo != null)
			v.ageAgo.setText(DateUtils.calculatePostAge(post.date));

		if (v.views != null) {
			String currentViewing = post.getViews();
			Log.v("MenuItems", "" + post.views);
			// A blank view count is shown as 0, then wrapped in bold markup.
			if (StringUtil.isBlank(currentViewing)) {
				currentViewing = "0";
			}

			final Spanned currentlyViewing = Html.fromHtml("<b>" + currentViewing + "</b>");

			v.views.setText(currentlyViewing);
			v.views.setTypeface(droidSans);

			// Image resizing happens only inside this branch, so layouts without the view-count
			// view keep their own image height.
			int calc_height = getCalculatedHeight(v.image);

			// A zero height leaves the layout's own image size in place.
			if (calc_height != 0)
				v.image.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
		}

		// Loading the image into the recycled ImageView also replaces the image the row showed
		// before.
		imageLoader.load(post.image).into(v.image);
	}

	protected int getCalculatedHeight(View root) {

		Display display = activity.getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);

		int display_width = size.x;
		@SuppressWarnings("unused")
		int display_height = size.y;

		int image_width = display_width - root.getPaddingLeft() - root.getPaddingRight();
		// Keeps a 620:230 ratio; a 1080-pixel-wide display with no padding gives 1080 / 620 × 230
		// = 400.6, rounded to 401.
		int calc_height = Math.round(((float) image_width / 620) * 230);

		return calc_height;

	}

	final class ClickListener implements View.OnClickListener {
        private Post post;
        private int position;
        public ClickListener(Post post, int position) {
            this.post=post;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The hosting activity must be a PostListActivity, or the cast below throws.
            Bundle bndl = new Bundle();
            bndl.putString("POST_ID", post.id);
            // Always passes POPULAR as the category, whatever the post's own category is.
            bndl.putSerializable("POST_CATEGORY", Category.POPULAR);
            ((PostListActivity) activity).startPostDetailsActivity(bndl);
            
			AnalyticHelper.popularPostOpened(post.title);
        }

    }
	
	class ViewHolder {

		TextView title,
		author,
		ageAgo,
		views;

		ImageView image;

	}

}
