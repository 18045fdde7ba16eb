/*
 * Base adapter for lists that show posts in rows of several columns: each list row covers
 * numberCollumns consecutive posts. getView creates a row through the subclass's newView when
 * there is no recycled view, then passes bindView the index of the first post in that row. getItem
 * and getPostPosition work on post indexes and row indexes respectively. getCalculatedHeight
 * scales an image height from the display width.
 */
package com.renleria.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renleria.RenleriaApplication;
import com.renleria.model.Post;
import com.renleria.util.ApplicationConstants;

import java.util.List;

public abstract class AbstractPostAdapter extends BaseAdapter {

	protected Fragment fragment;

	protected String databaseTag;

	protected final LayoutInflater inflater;

	protected List<Post> postList;

	protected int numberCollumns;

	public AbstractPostAdapter (final Fragment fragment, final List<Post> postList, final String databaseTag) {
		this.fragment = fragment;
		inflater = (LayoutInflater) RenleriaApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.postList = postList;
		this.databaseTag = databaseTag;
		// getCount and getPostPosition divide by this value, so it must not be zero.
		this.numberCollumns = ApplicationConstants.POST_PORTRAIT_NUM_COLUMNS;
	}

	public void setPosts (final List<Post> posts) {
		// Clears and refills the list given to the constructor, so the caller's list changes too.
		postList.clear();
		postList.addAll(posts);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount () {
		// Integer division drops a trailing partial row: 5 posts in 2 columns gives 2 rows, and
		// the fifth post is not shown.
		return this.postList.size() / this.numberCollumns;
	}

	@Override
	public Object getItem (int position) {
		// Takes a post index, not a row index.
		return this.postList.get(position);
	}

	/**
	 * Returns the row holding the post, for example post index 5 in 2 columns gives row 2; a
	 * missing id returns 0, the same as the first row.
	 */
	public int getPostPosition (String postId) {
		
		for (int i = 0; i < postList.size(); ++i) {
			if (postList.get(i).getId().equals(postId))
				return i / numberCollumns;
		}
		
		return 0;
	}
	
	@Override
	public long getItemId (int position) {
		return position;
	}

	@Override
	public View getView (final int position, View convertView, final ViewGroup parent) {

		if (convertView == null)
			convertView = newView(position, parent);

		// The first post index is twice the row number, so row 3 starts at post 6; this matches
		// the column count only when it is 2.
		bindView(2 * position, convertView);

		return convertView;
	}

	protected int getCalculatedHeight (View root) {

		Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);

		int display_width = size.x;
		@SuppressWarnings("unused")
		int display_height = size.y;

		int image_width = display_width - root.getPaddingLeft() - root.getPaddingRight();
		// Keeps a 300:67 width-to-height ratio; a 1080-pixel-wide display with no padding gives
		// 1080 / 300 × 67 = 241.2, rounded to 241.
		int calc_height = Math.round(((float) image_width / 300) * 67);

		return calc_height;

	}

	protected abstract View newView (int position, ViewGroup parent);

	protected abstract void bindView (int position, View view);

}
