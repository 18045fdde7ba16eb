/*
 * Variant of the category grid shown beneath a post's details: grey rows, black titles sized from
 * a dimension resource, and image height from a 318:77 ratio. On landscape tablets each row is
 * inset on both sides by a padding derived from the display's width and height, and the same inset
 * is taken out of the image width. Clicking a slot asks the parent fragment, as a
 * ViewPagerManager, to move to that post instead of starting an activity, then logs next-post and
 * post-opened events.
 */
package com.renleria.ui.adapter;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.ui.builder.interfaces.ViewPagerManager;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;

import java.util.List;

public class FooterPostDetailsAdapter extends CategoriesPostAdapter {

    public FooterPostDetailsAdapter(final Fragment fragment, final List<Post> postList, final String databaseTag, Category category) {

        super(fragment, postList, databaseTag, category);

    }

    @Override
    public int getCount () {
        // Same rounding as the parent: 5 posts in 2 columns gives 3 rows.
        return (int) Math.round((double) this.postList.size() / this.numberCollumns);
    }

    public Object getItem (final int position) {
        if (position < this.postList.size())
            return this.postList.get(position);
        else
            return null;
    }

    public int getPostPosition (String postId) {

        for (int i = 0; i < postList.size(); ++i) {
            if (postList.get(i).getId().equals(postId))
                return i/numberCollumns;
        }

        return 0;
    }

    @Override
    public long getItemId (final int position) {
        return position;
    }

    @Override
    protected void bindView (int position, View view) {

        final Typeface droidSans = Typefaces.get(fragment.getActivity(), "Droid_Sans.ttf");
        final int color = RenleriaApplication.getContext().getResources().getColor(R.color.gray33);

        // Background and typefaces are reapplied on every bind because rows are recycled.
        view.setBackgroundColor(color);
        // if on tablet and in landscape mode
        int orientation = fragment.getActivity().getResources().getConfiguration().orientation;

        // Only landscape tablets get this inset; in other cases the row keeps the padding set in
        // newView.
        if (RenleriaApplication.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE)
            view.setPadding(getCalculatePaddings(), 10, getCalculatePaddings(), 10);

        final Post postL = (Post) getItem(position);
        final Post postR = (Post) getItem(position + 1);
        final CategoriesPostAdapter.ViewHolder v = (CategoriesPostAdapter.ViewHolder) view.getTag();

        // The dimension is passed through getRealSize first, because setTextSize reads its float
        // argument as scaled pixels.
        float textSize = RenleriaApplication.getRealSize((RenleriaApplication.getContext().getResources().getDimension(R.dimen.post_details_next_posts_title)));

        v.titleL.setTypeface(droidSans);
        v.titleR.setTypeface(droidSans);
        v.titleR.setTextSize(textSize);
        v.titleL.setTextSize(textSize);

        v.titleL.setTextColor(RenleriaApplication.getContext().getResources().getColor(android.R.color.black));
        v.titleR.setTextColor(RenleriaApplication.getContext().getResources().getColor(android.R.color.black));

        // Image size is set before the slots are filled, unlike in the parent's bindView.
        int calc_height = getCalculatedHeight(v.imageR);

        if (calc_height != 0) {
            v.imageR.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
            v.imageL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
        }

        if (postL != null) {

            (view.findViewById(R.id.leftItem)).setVisibility(View.VISIBLE);
            final Spanned postTitleL = Html.fromHtml(postL.title);
            v.titleL.setText(postTitleL);
            this.setClickListenr(view.findViewById(R.id.leftItem), (Post) getItem(position));

            this.imageLoader.load(postL.image).into(v.imageL);

        }
        else {
            (view.findViewById(R.id.leftItem)).setVisibility(View.INVISIBLE);
        }

        if (postR != null) {
            (view.findViewById(R.id.rightItem)).setVisibility(View.VISIBLE);
            final Spanned postTitleR = Html.fromHtml(postR.title);
            v.titleR.setText(postTitleR);
            this.setClickListenr(view.findViewById(R.id.rightItem), (Post) getItem(position + 1));

            this.imageLoader.load(postR.image).into(v.imageR);

        }
        else {
            (view.findViewById(R.id.rightItem)).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void setClickListenr (View viewById, Post item) {
        // Overridden so that the listener created is this class's ClickListener, which moves the
        // pager, and not the parent's, which starts an activity.
        viewById.setOnClickListener(new ClickListener(item));
    }

    protected int getCalculatedHeight (View root) {

        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        int display_width = size.x;
        @SuppressWarnings("unused")
        int display_height = size.y;

        int paddings;

        // if on tablet and in landscape mode
        int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
        // Landscape tablet example at 1920 × 1200: the inset is 340 on each side, so the width is
        // 1920 − 680 = 1240 and the height is 1240 / 318 × 77 = 300.25, rounded to 300.
        if (RenleriaApplication.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE)
            paddings = getCalculatePaddings() * 2;
        else
            paddings = root.getPaddingLeft() + root.getPaddingRight();

        int image_width = display_width - paddings;
        // A 1080-pixel-wide display with no padding gives 1080 / 318 × 77 = 261.5, rounded to 262.
        int calc_height = Math.round(((float) image_width / 318) * 77);

        return calc_height;

    }

    private int getCalculatePaddings () {
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Half the excess of width over height, minus 20: 1920 × 1200 gives 360 − 20 = 340. The
        // value is negative when height exceeds width, and it is only used in the landscape tablet
        // branch.
        int paddings = ((size.x - size.y) / 2) - 20;
        return paddings;
    }

    /**
     * Shadows the parent's ClickListener inside this class.
     */
    final class ClickListener implements View.OnClickListener {

        private Post post;

        public ClickListener(Post post) {
            this.post = post;
        }

        /**
         * The parent fragment must implement ViewPagerManager, or the cast throws on click.
         */
        @Override
        public void onClick(final View v) {
            ((ViewPagerManager) fragment.getParentFragment()).moveToPost(post.id);

            AnalyticHelper.nextPost(post.title);
            AnalyticHelper.postOpened(post.title);
        }

    }

}
