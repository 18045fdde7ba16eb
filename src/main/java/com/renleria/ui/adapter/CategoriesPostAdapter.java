/*
 * Two-post-per-row grid of posts for one category, built on the abstract column adapter. Each row
 * has a left and a right slot filled from consecutive posts, with HTML titles and images loaded
 * through Picasso. getItem returns null past the end, so a half-filled last row hides its empty
 * slot. Clicking a slot opens the post's details through the hosting PostListActivity, passing the
 * post id and the category, and logs the same event to two analytics services.
 */
package com.renleria.ui.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.network.HttpClient;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.Events;
import com.renleria.util.analytics.Metrics;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoriesPostAdapter extends AbstractPostAdapter {

	protected Picasso imageLoader = HttpClient.getPicassoImageLoader();
	private Category category;

	public CategoriesPostAdapter(Fragment fragment, List<Post> postList, String databaseTag, Category category) {
		super(fragment, postList, databaseTag);
		this.category = category;
	}

	/**
	 * Returns null instead of failing past the end; bindView relies on this for the right slot of
	 * the last row.
	 */
	public Object getItem(final int position) {
		if (position < this.postList.size())
			return this.postList.get(position);
		else
			return null;
	}

	public int getPostPosition(String postId) {

		for (int i = 0; i < postList.size(); ++i) {
			if (postList.get(i).getId().equals(postId))
				return i / numberCollumns;
		}

		return 0;
	}

	@Override
	public int getCount() {
		// Rounds instead of truncating, so an odd count gets an extra row: 5 posts in 2 columns
		// gives 2.5, rounded to 3.
		return (int) Math.round((double) this.postList.size() / this.numberCollumns);
	}

	@Override
	protected View newView(int position, ViewGroup parent) {
		// Inflated against the parent for its layout params but not attached, since the list
		// attaches the row itself.
		View v = inflater.inflate(R.layout.double_home_item, parent, false);
		// Padding values are raw pixels, with none at the bottom.
		v.setPadding(10, 10, 10, 0);

		Typeface droidSans = Typefaces.get(RenleriaApplication.getContext(), "Droid_Sans.ttf");
		ViewHolder holder = new ViewHolder();
		holder.imageL = (ImageView) v.findViewById(R.id.imageL);
		holder.imageR = (ImageView) v.findViewById(R.id.imageR);
		holder.titleL = (TextView) v.findViewById(R.id.titleL);
		holder.titleR = (TextView) v.findViewById(R.id.titleR);

		holder.titleL.setTypeface(droidSans);
		holder.titleR.setTypeface(droidSans);

		// The holder kept in the tag lets bindView on recycled rows skip the findViewById lookups.
		v.setTag(holder);
		return v;
	}

	@Override
	protected void bindView(int position, View view) {
		// position is the first post index of the row as computed in getView; the right slot is
		// the next post.
		Post postL = (Post) getItem(position);
		Post postR = (Post) getItem(position + 1);

		final ViewHolder v = (ViewHolder) view.getTag();

		// A missing post leaves its slot INVISIBLE rather than GONE, so it keeps its space and the
		// filled slot stays in its column.
		if (postL != null) {
			(view.findViewById(R.id.leftItem)).setVisibility(View.VISIBLE);
			Spanned postTitleL = Html.fromHtml(postL.title);
			v.titleL.setText(postTitleL);
			// The listener is replaced on every bind, so a recycled row opens the post it
			// currently shows.
			this.setClickListenr(view.findViewById(R.id.leftItem), (Post) getItem(position));

			imageLoader.load(postL.image).into(v.imageL);

		}
		else {
			(view.findViewById(R.id.leftItem)).setVisibility(View.INVISIBLE);
		}

		if (postR != null) {
			(view.findViewById(R.id.rightItem)).setVisibility(View.VISIBLE);
			Spanned postTitleR = Html.fromHtml(postR.title);
			v.titleR.setText(postTitleR);
			this.setClickListenr(view.findViewById(R.id.rightItem), (Post) getItem(position + 1));

			imageLoader.load(postR.image).into(v.imageR);

		}
		else {
			(view.findViewById(R.id.rightItem)).setVisibility(View.INVISIBLE);
		}

		// Height is derived from the right image's padding and applied to both images, so the two
		// slots stay the same height.
		int calc_height = getCalculatedHeight(v.imageR);

		// A zero height is skipped, leaving the layout's own image size in place.
		if (calc_height != 0) {

			v.imageR.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
			v.imageL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
		}
	}

	protected void setClickListenr(View viewById, Post item) {
		viewById.setOnClickListener(new ClickListener(item));
	}

	final class ViewHolder {
		ImageView imageL;
		ImageView imageR;
		TextView titleL, titleR;
	}

	/**
	 * Captures the post at bind time so the click opens that post, not whatever is at the position
	 * later.
	 */
	final class ClickListener implements View.OnClickListener {
		private Post post;

		public ClickListener(Post post) {
			this.post = post;
		}

		@Override
		public void onClick(final View v) {
			// The fragment's activity must be a PostListActivity, or the cast below throws.
			Bundle bndl = new Bundle();
			bndl.putString("POST_ID", post.id);
			bndl.putSerializable("POST_CATEGORY", category);

			((PostListActivity) fragment.getActivity()).startPostDetailsActivity(bndl);

			// The same post-opened event goes to both the Flurry and Google Analytics trackers.
			Metrics.getAnalytics(Metrics.Type.Flurry).logEvent(Events.getPostOpenedEvent(post.title));
			Metrics.getAnalytics(Metrics.Type.GoogleAnalytics).logEvent(Events.getPostOpenedEvent(post.title));
		}

	}
}
