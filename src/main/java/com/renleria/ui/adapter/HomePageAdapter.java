/*
 * Shows posts two per row on the home list. newView inflates the double item layout, gives both
 * titles the Droid Sans typeface and stores the child views in a ViewHolder tag, which bindView
 * reads back, so bindView needs a view made by newView. bindView fills both halves from two posts,
 * sets click listeners that open post details through the host PostListActivity, sizes the images
 * and loads them with Picasso. setParams is an empty hook run on each new row so subclasses can
 * adjust it.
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
import com.renleria.util.analytics.AnalyticHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomePageAdapter extends AbstractPostAdapter {

    private Picasso imageLoader = HttpClient.getPicassoImageLoader();

    public HomePageAdapter(Fragment fragment, List<Post> postList, String dbTag) {
        super(fragment, postList, dbTag);
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    /**
     * This is empty here. It runs once per inflated row, before the holder is built, so an
     * override can style the row without touching binding.
     */
    protected void setParams(View view) {

    }

    @Override
    protected View newView(int position, ViewGroup parent) {

        final View view = inflater.inflate(R.layout.double_home_item, parent, false);
        setParams(view);
        final Typeface typeface = Typefaces.get(RenleriaApplication.getContext(), "Droid_Sans.ttf");
        final ViewHolder holder = new ViewHolder();
        holder.imageL = (ImageView) view.findViewById(R.id.imageL);
        holder.imageR = (ImageView) view.findViewById(R.id.imageR);
        holder.titleL = (TextView) view.findViewById(R.id.titleL);
        holder.titleR = (TextView) view.findViewById(R.id.titleR);

        holder.titleL.setTypeface(typeface);
        holder.titleR.setTypeface(typeface);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int _position, View view) {
        // Both indices go through the inherited getItemId and are cast to int before being used as
        // list positions; the right-hand post comes from the id of _position + 1.
        int position = (int) getItemId(_position);
        int position2 = (int) getItemId(_position + 1);
        Post post = (Post) getItem(position);
        Post post2 = (Post) getItem(position2);
        ViewHolder v = (ViewHolder) view.getTag();
        Spanned titleL = Html.fromHtml(post.title);
        Spanned titleR = Html.fromHtml(post2.title);
        v.titleL.setText(titleL);
        v.titleR.setText(titleR);

        final View rightItem = view.findViewById(R.id.rightItem);
        // Each listener keeps its own Post, so a recycled row gets new listeners that open the
        // posts it now shows rather than the ones bound earlier.
        rightItem.setOnClickListener(new ClickListener((Post) getItem(position2)));

        final View leftItem = view.findViewById(R.id.leftItem);
        leftItem.setOnClickListener(new ClickListener((Post) getItem(position)));

        int calc_height = getCalculatedHeight(v.imageR);

        // A height of 0 keeps the image sizes from the layout file; otherwise both images get the
        // same height and a MATCH_PARENT width.
        if (calc_height != 0) {
            v.imageR.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
            v.imageL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
        }

        // The images load only after their layout params are set; Picasso fetches each image
        // asynchronously and fills the ImageView later.
        imageLoader.load(post.image).into(v.imageL);
        imageLoader.load(post2.image).into(v.imageR);
    }

    final class ViewHolder {
        ImageView imageL;
        ImageView imageR;
        TextView titleL;
        TextView titleR;

    }

    /**
     * Opens the details screen for one post. The bundle carries the post id and Category.LATEST,
     * and the title is logged as opened. The cast requires the fragment's activity to be a
     * PostListActivity, or the click throws a ClassCastException.
     */
    final class ClickListener implements View.OnClickListener {
        private Post post;

        public ClickListener(Post post) {
            this.post = post;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("POST_ID", post.id);
            bundle.putSerializable("POST_CATEGORY", Category.LATEST);
            AnalyticHelper.postOpened(post.title);
            ((PostListActivity)fragment.getActivity()).startPostDetailsActivity(bundle);
        }
    }
}
