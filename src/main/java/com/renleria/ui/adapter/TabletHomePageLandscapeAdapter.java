/*
 * Shows posts three per row on the landscape tablet home list. getCount groups posts in threes,
 * and getView turns a row number into the index of that row's first post before binding. newView
 * inflates triple_home_item and stores the image, title, author, date and views widgets of all
 * three columns in a ViewHolder tag. bindView fills them from three consecutive posts, sets
 * listeners that open post details, sizes the images with calculatedHeight3Items and loads them
 * through Picasso. The two static helpers derive an image height from the screen width.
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
import com.renleria.util.ApplicationConstants;
import com.renleria.util.DateUtils;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TabletHomePageLandscapeAdapter extends AbstractPostAdapter {

    private Picasso imageLoader = HttpClient.getPicassoImageLoader();

    public TabletHomePageLandscapeAdapter(Fragment fragment, List<Post> postList, String dbTag) {
        super(fragment, postList, dbTag);
        // numberCollumns is the stride getView uses to map a row to its first post.
        this.numberCollumns = ApplicationConstants.POST_LANDSCAPE_NUM_COLUMNS;
    }

    @Override
    public int getCount() {
        // Integer division drops a trailing partial row: 10 posts give 3 rows, and the tenth post
        // is not shown.
        return postList.size() / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, because newView builds the same layout whatever
            // the position.
            convertView = newView(position, parent);
        }
        // Row 2 binds posts starting at index numberCollumns * 2; getCount assumes three posts per
        // row, so the two agree when the constant is 3.
        bindView(numberCollumns * position, convertView);
        return convertView;
    }

    @Override
    protected View newView(int position, ViewGroup parent) {

        final View view = inflater.inflate(R.layout.triple_home_item, parent, false);
        final Typeface typeface = Typefaces.get(RenleriaApplication.getContext(), "Droid_Sans.ttf");
        final ViewHolder holder = new ViewHolder();
        holder.imageL = (ImageView) view.findViewById(R.id.imageL);
        holder.imageM = (ImageView) view.findViewById(R.id.imageM);
        holder.imageR = (ImageView) view.findViewById(R.id.imageR);

        holder.textViewL = (TextView) view.findViewById(R.id.titleL);
        holder.textViewL.setTypeface(typeface);
        holder.textViewM = (TextView) view.findViewById(R.id.titleM);
        holder.textViewM.setTypeface(typeface);
        holder.textViewR = (TextView) view.findViewById(R.id.titleR);
        holder.textViewR.setTypeface(typeface);

        holder.authorL = (TextView) view.findViewById(R.id.authorL);
        holder.authorL.setTypeface(typeface);
        holder.authorM = (TextView) view.findViewById(R.id.authorM);
        holder.authorM.setTypeface(typeface);
        holder.authorR = (TextView) view.findViewById(R.id.authorR);
        holder.authorR.setTypeface(typeface);

        holder.dateL = (TextView) view.findViewById(R.id.dateL);
        holder.dateL.setTypeface(typeface);
        holder.dateM = (TextView) view.findViewById(R.id.dateM);
        holder.dateM.setTypeface(typeface);
        holder.dateR = (TextView) view.findViewById(R.id.dateR);
        holder.dateR.setTypeface(typeface);

        holder.viewsL = (TextView) view.findViewById(R.id.viewsL);
        holder.viewsL.setTypeface(typeface);
        holder.viewsM = (TextView) view.findViewById(R.id.viewsM);
        holder.viewsM.setTypeface(typeface);
        holder.viewsR = (TextView) view.findViewById(R.id.viewsR);
        holder.viewsR.setTypeface(typeface);

        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(int position, View view) {
        Post postL = (Post) getItem(position);
        final Post postM = (Post) getItem(position + 1);
        final Post postR = (Post) getItem(position + 2);
        ViewHolder holder = (ViewHolder) view.getTag();

        Spanned titletextL = Html.fromHtml(postL.title);
        Spanned titletextM = Html.fromHtml(postM.title);
        Spanned titletextR = Html.fromHtml(postR.title);

        // Prefixing "" turns a null author or date into the text "null" instead of passing null
        // on.
        Spanned authortextL = Html.fromHtml("" + postL.author);
        Spanned authortextM = Html.fromHtml("" + postM.author);
        Spanned authortextR = Html.fromHtml("" + postR.author);

        Spanned datetextL = Html.fromHtml("" + DateUtils.calculatePostAge(postL.date));
        Spanned datetextM = Html.fromHtml("" + DateUtils.calculatePostAge(postM.date));
        Spanned datetextR = Html.fromHtml("" + DateUtils.calculatePostAge(postR.date));

        // The views column shows the post's shares field.
        Spanned viewstextL = Html.fromHtml(postL.shares);
        Spanned viewstextM = Html.fromHtml(postM.shares);
        Spanned viewstextR = Html.fromHtml(postR.shares);

        final View leftItem = view.findViewById(R.id.leftItem);
        // Each listener keeps its own post, so tapping a column opens exactly the post bound to
        // it.
        leftItem.setOnClickListener(new ClickListner(postL, position));
        final View centerItem = view.findViewById(R.id.centerItem);
        centerItem.setOnClickListener(new ClickListner(postM, position + 1));
        final View rightItem = view.findViewById(R.id.rightItem);
        rightItem.setOnClickListener(new ClickListner(postR, position + 2));


        holder.textViewL.setText(titletextL);
        holder.textViewM.setText(titletextM);
        holder.textViewR.setText(titletextR);

        holder.authorL.setText(authortextL);
        holder.authorM.setText(authortextM);
        holder.authorR.setText(authortextR);

        holder.dateL.setText(datetextL);
        holder.dateM.setText(datetextM);
        holder.dateR.setText(datetextR);

        holder.viewsL.setText(viewstextL);
        holder.viewsM.setText(viewstextM);
        holder.viewsR.setText(viewstextR);

        // Only imageR is measured, and its height is applied to all three images; 0 keeps the
        // sizes from the layout file.
        int calc_height = calculatedHeight3Items(holder.imageR);

        if (calc_height != 0) {
            holder.imageR.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
            holder.imageM.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
            holder.imageL.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calc_height));
        }

        imageLoader.load(postL.image).into(holder.imageL);
        imageLoader.load(postM.image).into(holder.imageM);
        imageLoader.load(postR.image).into(holder.imageR);


    }

    /**
     * Scales the full display width, minus the view's horizontal padding, to a 300:42 ratio. A
     * 1280-pixel screen with no padding gives Math.round(1280 / 300f * 42) = Math.round(179.2) =
     * 179. A width of 0 yields 0, which bindView treats as keeping the layout sizes.
     */
    public static int calculatedHeight3Items(View root) {
        int display_width = root.getResources().getDisplayMetrics().widthPixels;
        int image_width = display_width - root.getPaddingLeft() - root.getPaddingRight();
        int calculatedHeight = Math.round((image_width / 300f) * 42);
        return calculatedHeight;
    }

    /**
     * The same computation at a 300:67 ratio; 1280 pixels give Math.round(285.87) = 286.
     */
    public static int calculatedHeight2Items(View root) {
        int display_width = root.getResources().getDisplayMetrics().widthPixels;
        int image_width = display_width - root.getPaddingLeft() - root.getPaddingRight();
        int calculatedHeight = Math.round((image_width / 300f) * 67);
        return calculatedHeight;
    }

    /**
     * Holds one set of widgets for each column (L, M and R), looked up once per inflated row.
     */
    final class ViewHolder {
        ImageView imageL;
        ImageView imageM;
        ImageView imageR;
        TextView textViewL;
        TextView textViewM;
        TextView textViewR;
        TextView authorL;
        TextView authorM;
        TextView authorR;
        TextView dateL;
        TextView dateM;
        TextView dateR;
        TextView viewsL;
        TextView viewsM;
        TextView viewsR;
    }

    /**
     * Opens the details screen for one post. The bundle carries the post id and Category.LATEST,
     * the host activity must be a PostListActivity or the cast throws, and the title is logged
     * only after the details screen is requested.
     */
    final class ClickListner implements View.OnClickListener {
        private Post post;
        private int position;

        public ClickListner(Post post, int position) {
            this.post = post;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("POST_ID", post.id);
            bundle.putSerializable("POST_CATEGORY", Category.LATEST);
            ((PostListActivity)fragment.getActivity()).startPostDetailsActivity(bundle);
            AnalyticHelper.postOpened(post.title);
        }
    }
}
