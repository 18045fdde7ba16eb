/*
 * Builds the footer shown at the end of a post: a conclusion block with a share button, followed
 * by a grid of up to seven related posts taken from the front of source. build inflates the tablet
 * or mobile conclusion layout and fills the conclusion text. It then inflates the matching
 * related-posts layout and appends it to the conclusion view, so the related posts follow the
 * conclusion. All click listeners set here are the fragment, which must implement
 * View.OnClickListener. Device type and orientation, read from the fragment's activity, decide the
 * side margins on landscape tablets and the height given to each related-post image.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Post;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.network.HttpClient;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.CustomLinkMovementMethod;
import com.renleria.util.DateUtils;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;

import java.util.List;

public class FooterViralLayoutBuilder implements ContentLayoutBuilder {
    /**
     * Needs an attached activity for display size, orientation and fonts, and is cast to
     * View.OnClickListener for every click handler set in this class.
     */
    private Fragment fragment;
    /**
     * Related posts: indices 0 to 6 map to fixed slots in the footer layout, and entries past
     * index 6 are never shown.
     */
    private List<Post> source;
    /**
     * Supplies the conclusion HTML; its getConclusion may be null.
     */
    private PostDetail mPostDetail;
    private int position;
    private LayoutInflater inflater;

    public FooterViralLayoutBuilder(Fragment fragment, List<Post> source, PostDetail mPostDetail, int position) {
        this.fragment = fragment;
        this.source = source;
        this.mPostDetail = mPostDetail;
        this.position = position;
    }


    @Override
    public View build() {
        return buildListFooter();
    }

    /**
     * Inflates with a null parent and returns the inner view with id conslution_root, which later
     * also receives the related-posts footer.
     */
    private View buildListFooter() {
        inflater = (LayoutInflater) RenleriaApplication.getContext().getSystemService(Activity
                .LAYOUT_INFLATER_SERVICE);

        LinearLayout conclusionView;

        // Both the tablet and mobile layouts must contain conslution_root, conslution,
        // conslutionDivider, bottomShareButton and conslution_root_frame; a missing id makes
        // findViewById return null and the calls that follow throw.
        if (RenleriaApplication.isTablet()) {
            conclusionView = (LinearLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(R.layout
                    .tablet_post_conslution, null).findViewById(R.id.conslution_root);
        } else {
            conclusionView = (LinearLayout) LayoutInflater.from(RenleriaApplication.getContext()).inflate(R.layout
                    .mobile_post_conslution, null).findViewById(R.id.conslution_root);
        }

        createConclusionView(conclusionView);
        buildFeaturedFooter(conclusionView);
        return conclusionView;
    }

    /**
     * Fills the conclusion text, reveals its divider when there is text, wires the share button
     * and, on landscape tablets, insets the conclusion frame.
     */
    private void createConclusionView(View conclusionView) {
        TextView conslutionText = (TextView) conclusionView.findViewById(R.id.conslution);
        Typeface typeface = Typefaces.get(RenleriaApplication.getContext(), "Georgia.TTF");
        conslutionText.setTypeface(typeface);
        // Stays empty when the conclusion is missing or its HTML is blank; the text view is then
        // hidden and the divider keeps its layout default visibility.
        String conclution = "";
        if (mPostDetail.getConclusion() != null && StringUtil.isNotBlank(mPostDetail.getConclusion().getHtml())) {
            conclution = mPostDetail.getConclusion().getHtml();
            if (StringUtil.isNotBlank(conclution))
                conclusionView.findViewById(R.id.conslutionDivider).setVisibility(View.VISIBLE);
        }

        if (conclution.equals("")) {
            conslutionText.setVisibility(View.GONE);
        }

        // Links in the conclusion HTML become tappable through the custom movement method set
        // next.
        Spanned sppaned = Html.fromHtml(conclution);
        conslutionText.setText(sppaned);
        conslutionText.setMovementMethod(CustomLinkMovementMethod.getInstance());

        View bottomShareButton = conclusionView.findViewById(R.id.bottomShareButton);
        // Throws ClassCastException here if the fragment does not implement View.OnClickListener.
        bottomShareButton.setOnClickListener((View.OnClickListener) fragment);

        int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
        // Landscape tablets get equal left and right margins from getCalculatePaddings and
        // 10-pixel top and bottom margins, narrowing the conclusion to a centered column.
        if (RenleriaApplication.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(getCalculatePaddings(), 10, getCalculatePaddings(), 10);
            conclusionView.findViewById(R.id.conslution_root_frame).setLayoutParams(params);
        }

    }

    /**
     * Returns the pixel height for a related-post image spanning the display width minus
     * horizontal padding. On landscape tablets that padding is twice getCalculatePaddings,
     * matching the margins put on the posts table; elsewhere it is the passed view's own left and
     * right padding. Example: a 1280x800 landscape tablet gives padding 2 x 220 = 440, width 840,
     * and 840 / 318 x 77 = 203.4, rounded to 203.
     */
    private int getCalculatedHeight(View root) {
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int display_width = size.x;

        int image_width;
        int image_horizontal_padding;

        int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
        if (RenleriaApplication.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            image_horizontal_padding = getCalculatePaddings() * 2;
        } else {
            image_horizontal_padding = root.getPaddingLeft() + root.getPaddingRight();
        }

        image_width = display_width - image_horizontal_padding;

        // keep the 318:77 image aspect ratio
        return Math.round((image_width / 318f) * 77);
    }

    /**
     * Side margin for landscape tablets: half the gap between display width and height, minus 20
     * pixels. For a 1280x800 display this is 480 / 2 - 20 = 220, with integer division truncating
     * odd gaps. In portrait the width is smaller than the height and the result would be negative,
     * but every caller here only uses it on a tablet in landscape.
     */
    private int getCalculatePaddings() {
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int paddings = (size.x - size.y) / 2 - 20;
        return paddings;
    }


    /**
     * Inflates the tablet or mobile related-posts layout and fills one slot for each source index
     * from 0 to 6, hiding the frames whose posts are absent. The result is appended to
     * conclusionView. Each filled slot gets a views line, an HTML title, a tag holding its source
     * index, a click listener, a computed image height and an image loaded through the Picasso
     * loader from HttpClient.
     */
    private void buildFeaturedFooter(LinearLayout conclusionView) {
        final View.OnClickListener clickListner = ((View.OnClickListener) fragment);
        LayoutInflater inflater = LayoutInflater.from(RenleriaApplication.getContext());
        LinearLayout footerView;

        // Fonts are looked up with the fragment's activity, so the fragment must be attached when
        // build runs.
        final Typeface droid_sans = Typefaces.get(fragment.getActivity(), "Droid_Sans.ttf");
        final Typeface droid_bold = Typefaces.get(fragment.getActivity(), "DroidSans-Bold.ttf");
        final Typeface georgia = Typefaces.get(fragment.getActivity(), "Georgia.TTF");
        // The tablet layout has a more-stories heading; in landscape the posts table and the
        // 1-pixel-high divider get the same side margins as the conclusion, with 10 and 20 pixels
        // above and below.
        if (RenleriaApplication.isTablet()) {
            footerView = (LinearLayout) inflater.inflate(R.layout.tablet_fragment_post_double_footer, null);
            TextView more_stories = (TextView) footerView.findViewById(R.id.more_stories);
            more_stories.setTypeface(droid_bold);

            int orientation = fragment.getActivity().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(getCalculatePaddings(), 10, getCalculatePaddings(), 10);
                footerView.findViewById(R.id.postsTableLayout).setLayoutParams(params);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params1.setMargins(getCalculatePaddings(), 20, getCalculatePaddings(), 20);

                footerView.findViewById(R.id.more_stories_divider).setLayoutParams(params1);
            }

        } else {
            // The mobile layout has a next-post control that also reports its clicks to the
            // fragment.
            footerView = (LinearLayout) inflater.inflate(R.layout.mobile_fragment_post_double_footer, null);
            View nextPostLView = footerView.findViewById(R.id.viralPostNextDouble_footer);
            nextPostLView.setOnClickListener(clickListner);
        }

        // Index 0 is the featured slot: its title is wrapped in bold tags, and the tag 0 is set on
        // the same view that receives the click.
        if (source.size() > 0) {
            View layoutViewFirst = footerView.findViewById(R.id.firstPost);
            layoutViewFirst.setVisibility(View.VISIBLE);
            layoutViewFirst.setOnClickListener(clickListner);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing1);
            // The view count is joined into text, so 42 becomes "42 Currently viewing".
            currentViewing.setText(source.get(0).getViews() + " Currently viewing");
            TextView nextPostFirst = (TextView) footerView.findViewById(R.id.titleFirst);
            nextPostFirst.setTypeface(droid_bold);
            layoutViewFirst.setTag(0);
            Spanned postTitle = Html.fromHtml("<b>" + source.get(0).title + "</b>");
            nextPostFirst.setText(postTitle);
            TextView dateTop = (TextView) footerView.findViewById(R.id.dateTop);
            // On tablets the post age is computed and set, but the date view is then hidden;
            // phones leave it as the layout defines it.
            if (RenleriaApplication.isTablet()) {
                dateTop.setTypeface(georgia);
                String date = DateUtils.calculatePostAge(source.get(0).date);
                dateTop.setText(date);
                dateTop.setVisibility(View.GONE);
            }
            ImageView imageFirst = (ImageView) footerView.findViewById(R.id.imageFirst);
            // The height comes from the display width so the image keeps its proportions; a result
            // of 0 leaves the layout's own height in place.
            int calc_height = getCalculatedHeight(imageFirst);
            if (calc_height != 0) {
                imageFirst.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        calc_height));
            }

            // Picasso loads asynchronously, so the image can appear after the footer is already on
            // screen.
            HttpClient.getPicassoImageLoader().load(source.get(0).image).into(imageFirst);
        } else {
            footerView.findViewById(R.id.firstPost).setVisibility(View.GONE);
        }

        // Indices 1 to 6 fill three frames in left and right pairs: firstImageFrame holds 1 and 2,
        // secondImageFrame 3 and 4, thirdImageFrame 5 and 6. These titles are not bolded, and the
        // index tag goes on the image, not on the layout that gets the click listener.
        if (1 < source.size()) {
            footerView.findViewById(R.id.firstImageFrame).setVisibility(View.VISIBLE);
            TextView titleFirstL = (TextView) footerView.findViewById(R.id.titleFirstL);
            Spanned postTitleL = Html.fromHtml("" + source.get(1).title + "");
            titleFirstL.setText(postTitleL);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing2);
            currentViewing.setText(source.get(1).getViews() + " Currently viewing");
            ImageView firstImageL = (ImageView) footerView.findViewById(R.id.firstImageL);
            firstImageL.setTag(1);
            footerView.findViewById(R.id.footerSecondLayout).setOnClickListener(clickListner);
            TextView dateFirstL = (TextView) footerView.findViewById(R.id.dateFirstL);
            // Tablet dates follow the same compute-then-hide steps as the featured slot.
            if (RenleriaApplication.isTablet()) {
                dateFirstL.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(1).date);
                dateFirstL.setText(postDate);
                dateFirstL.setVisibility(View.GONE);
            }
            titleFirstL.setTypeface(droid_sans);
            int calc_height = getCalculatedHeight(firstImageL);
            if (calc_height != 0) {
                firstImageL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        calc_height));
            }

            HttpClient.getPicassoImageLoader().load(source.get(1).image).into(firstImageL);
        } else {
            footerView.findViewById(R.id.firstImageFrame).setVisibility(View.GONE);
        }

        // Index 2 is the right-hand slot of firstImageFrame, beside index 1.
        if (2 < source.size()) {
            ImageView firstImageR = (ImageView) footerView.findViewById(R.id.firstImageR);
            TextView titleFirstR = (TextView) footerView.findViewById(R.id.titleFirstR);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing3);
            currentViewing.setText(source.get(2).getViews() + " Currently viewing");
            Spanned postTitleR = Html.fromHtml("" + source.get(2).title + "");
            titleFirstR.setText(postTitleR);
            firstImageR.setTag(2);
            footerView.findViewById(R.id.footerThirdLayout).setOnClickListener(clickListner);
            TextView dateFirstR = (TextView) footerView.findViewById(R.id.dateFirstR);
            if (RenleriaApplication.isTablet()) {
                dateFirstR.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(2).date);
                dateFirstR.setText(postDate);
                dateFirstR.setVisibility(View.GONE);
            }

            titleFirstR.setTypeface(droid_sans);
            int calc_height = getCalculatedHeight(firstImageR);
            if (calc_height != 0) {
                firstImageR.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calc_height));
            }

            HttpClient.getPicassoImageLoader().load(source.get(2).image).into(firstImageR);
        } else {
            footerView.findViewById(R.id.firstImageFrame).setVisibility(View.GONE);
        }

        // Index 3 makes secondImageFrame visible and fills its left slot; index 4 below fills the
        // right one.
        if (3 < source.size()) {
            footerView.findViewById(R.id.secondImageFrame).setVisibility(View.VISIBLE);
            ImageView secondImageL = (ImageView) footerView.findViewById(R.id.secondImageL);
            TextView titleSecondL = (TextView) footerView.findViewById(R.id.titleSecondL);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing4);
            currentViewing.setText(source.get(3).getViews() + " Currently viewing");
            Spanned postTitleL = Html.fromHtml("" + source.get(3).title + "");
            titleSecondL.setText(postTitleL);
            secondImageL.setTag(3);
            footerView.findViewById(R.id.footerFourthLayout).setOnClickListener(clickListner);
            TextView dateSecondL = (TextView) footerView.findViewById(R.id.dateSecondL);
            if (RenleriaApplication.isTablet()) {
                dateSecondL.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(3).date);
                dateSecondL.setText(postDate);
                dateSecondL.setVisibility(View.GONE);
            }

            titleSecondL.setTypeface(droid_sans);
            int calc_height = getCalculatedHeight(secondImageL);
            if (calc_height != 0) {
                secondImageL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calc_height));
            }
            HttpClient.getPicassoImageLoader().load(source.get(3).image).into(secondImageL);
        } else {
            footerView.findViewById(R.id.secondImageFrame).setVisibility(View.GONE);
        }

        if (4 < source.size()) {
            ImageView secondImageR = (ImageView) footerView.findViewById(R.id.secondImageR);
            TextView titleSecondR = (TextView) footerView.findViewById(R.id.titleSecondR);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing5);
            currentViewing.setText(source.get(4).getViews() + " Currently viewing");
            Spanned postTitleR = Html.fromHtml("" + source.get(4).title + "");
            titleSecondR.setText(postTitleR);
            secondImageR.setTag(4);
            footerView.findViewById(R.id.footerFifthLayout).setOnClickListener(clickListner);
            TextView dateSecondR = (TextView) footerView.findViewById(R.id.dateSecondR);
            if (RenleriaApplication.isTablet()) {
                dateSecondR.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(4).date);
                dateSecondR.setText(postDate);
                dateSecondR.setVisibility(View.GONE);
            }

            titleSecondR.setTypeface(droid_sans);
            int calc_height = getCalculatedHeight(secondImageR);
            if (calc_height != 0) {
                secondImageR.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calc_height));
            }

            HttpClient.getPicassoImageLoader().load(source.get(4).image).into(secondImageR);
        } else {
            footerView.findViewById(R.id.secondImageFrame).setVisibility(View.GONE);
        }

        // Indices 5 and 6 fill thirdImageFrame; neither branch sets that frame visible, so a
        // filled frame relies on the layout's default visibility.
        if (5 < source.size()) {
            ImageView thirdImageL = (ImageView) footerView.findViewById(R.id.thirdImageL);
            TextView titleThirdL = (TextView) footerView.findViewById(R.id.titleThirdL);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing6);
            currentViewing.setText(source.get(5).getViews() + " Currently viewing");
            Spanned postTitleL = Html.fromHtml("" + source.get(5).title + "");
            titleThirdL.setText(postTitleL);
            thirdImageL.setTag(5);
            footerView.findViewById(R.id.footerSixthLayout).setOnClickListener(clickListner);
            TextView dateThirdL = (TextView) footerView.findViewById(R.id.dateThirdL);
            if (RenleriaApplication.isTablet()) {
                dateThirdL.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(5).date);
                dateThirdL.setText(postDate);
                dateThirdL.setVisibility(View.GONE);
            }

            titleThirdL.setTypeface(droid_sans);
            int calc_height = getCalculatedHeight(thirdImageL);
            if (calc_height != 0) {
                thirdImageL.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calc_height));
            }
            HttpClient.getPicassoImageLoader().load(source.get(5).image).into(thirdImageL);
        } else {
            footerView.findViewById(R.id.thirdImageFrame).setVisibility(View.GONE);
        }

        if (6 < source.size()) {
            ImageView thirdImageR = (ImageView) footerView.findViewById(R.id.thirdImageR);
            TextView titleThirdR = (TextView) footerView.findViewById(R.id.titleThirdR);
            TextView currentViewing = (TextView) footerView.findViewById(R.id.currentViewing7);
            currentViewing.setText(source.get(6).getViews() + " Currently viewing");
            Spanned postTitleR = Html.fromHtml("" + source.get(6).title + "");
            titleThirdR.setText(postTitleR);
            thirdImageR.setTag(6);
            footerView.findViewById(R.id.footerSeventhLayout).setOnClickListener(clickListner);
            TextView dateThirdR = (TextView) footerView.findViewById(R.id.dateThirdR);
            if (RenleriaApplication.isTablet()) {
                dateThirdR.setTypeface(georgia);
                String postDate = DateUtils.calculatePostAge(source.get(6).date);
                dateThirdR.setText(postDate);
                dateThirdR.setVisibility(View.GONE);
            }

            titleThirdR.setTypeface(droid_sans);

            int calc_height = getCalculatedHeight(thirdImageR);
            if (calc_height != 0) {
                thirdImageR.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, calc_height));
            }
            HttpClient.getPicassoImageLoader().load(source.get(6).image).into(thirdImageR);
        } else {
            footerView.findViewById(R.id.thirdImageFrame).setVisibility(View.GONE);
        }
        // Added last, the footer sits after the conclusion content inside the view returned by
        // build.
        conclusionView.addView(footerView);
    }
}
