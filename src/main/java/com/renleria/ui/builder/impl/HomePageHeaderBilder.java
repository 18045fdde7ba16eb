/*
 * Builds the header view at the top of the home post list, picking one of three layouts: a single
 * top-post card on phones, and on tablets the top post with either a portrait "latest" heading or
 * a landscape grid of four more header posts plus up to five popular posts. The constructor
 * captures the fragment's activity, the inflater and the Picasso loader, and build() is then
 * called to produce the view, or null when the fragment had no activity. The tablet layouts
 * register this object as click listener on the top image, the four grid tiles and the five
 * popular rows. onClick maps each view id to a list position, and goToPost turns that position
 * into a Bundle handed to the hosting PostListActivity and logs the open through AnalyticHelper.
 * Image heights are scaled from the display width to a 620:230 proportion by getCalculatedHeight.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.Post;
import com.renleria.network.HttpClient;
import com.renleria.ui.activity.PostListActivity;
import com.renleria.ui.adapter.TabletHomePageLandscapeAdapter;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.DateUtils;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ContentLayoutBuilder through build() and is its own click listener, so one onClick
 * serves every tablet header tile; the phone header uses its own anonymous listener instead.
 */
public class HomePageHeaderBilder implements ContentLayoutBuilder, OnClickListener {

    /**
     * Taken from the fragment at construction and null if the fragment had no activity then, in
     * which case build() returns null. It is cast to PostListActivity whenever a post is opened,
     * so the host must be that activity or a click throws ClassCastException.
     */
    private Activity activity;
    private boolean isTablet;
    /**
     * Private copy of the posts shown in the header; index 0 is the top post, and in landscape
     * indices 4 to 7 fill the four grid tiles.
     */
    private List<Post> headerPosts;
    /**
     * Stored by reference and read only in goToPost, where it is appended after headerPosts so
     * latest positions continue past the header posts.
     */
    private List<Post> latestList;
    /**
     * Stored by reference; its first five entries fill the popular rows in landscape, and goToPost
     * reads the same positions on click, so the list must still hold them when a row is tapped.
     */
    private List<Post> featuredList;
    /**
     * Assigned only when an activity exists; every method that inflates is reached only through
     * build() after the same null check.
     */
    private LayoutInflater inflater;

    private Picasso imageLoader;

    /**
     * headerPosts must be non-null because it is copied at once; the other two lists are kept as
     * given.
     */
    public HomePageHeaderBilder(Fragment fragment, boolean isTablet, List<Post> headerPosts, List<Post> latestList, List<Post> featuredList) {
        this.activity = fragment.getActivity();
        this.isTablet = isTablet;

        // A new ArrayList means later additions or removals in the caller's list do not change
        // which posts this header shows or which positions clicks resolve to; the Post objects
        // themselves are shared.
        this.headerPosts = new ArrayList<Post>(headerPosts);

        this.latestList = latestList;
        this.featuredList = featuredList;

        if (activity != null) {
            this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // This Picasso instance loads every image in the header.
        this.imageLoader = HttpClient.getPicassoImageLoader();
    }

    /**
     * Returns null when there is no activity, and also on a tablet whose configuration reports an
     * orientation other than landscape or portrait, since no branch assigns headerView then.
     */
    @Override
    public View build() {
        View headerView = null;
        if (activity != null) {
            if (isTablet) {
                int orientation = activity.getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape is used only with at least eight header posts (its grid reads
                    // positions 4 to 7); with fewer, the portrait header is built even in landscape.
                    if (headerPosts.size() >= 8) {
                        headerView = createLandscapeHeader();
                    } else {
                        headerView = createPortraitsHeader();
                    }

                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    headerView = createPortraitsHeader();
                }
            } else {
                // The phone header reads only the first header post, so an empty headerPosts list
                // throws IndexOutOfBoundsException here.
                headerView = createPhoneHeader(headerPosts.get(0));
            }
        }
        return headerView;
    }

    /**
     * Inflated with a null parent so the caller decides where the view is attached. A click
     * anywhere on the card opens topPost in the LATEST category directly, not through goToPost, so
     * no analytics event is recorded.
     */
    private View createPhoneHeader(final Post topPost) {
        View home_listView = inflater.inflate(R.layout.phone_header_post_item, null);
        home_listView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("POST_ID", topPost.id);
                bundle.putSerializable("POST_CATEGORY", Category.LATEST);
                ((PostListActivity) activity).startPostDetailsActivity(bundle);
            }
        });
        // The viewer-count area of the phone card is hidden in the header.
        home_listView.findViewById(R.id.currentViewing).setVisibility(View.GONE);

        ImageView image = (ImageView) home_listView.findViewById(R.id.image);
        final View imageFrameLayout = home_listView.findViewById(R.id.imageFrameLayout);
        // Height comes from the display width minus the image frame's horizontal padding; a result
        // of 0 leaves the height from the layout XML.
        int calc_height = getCalculatedHeight(imageFrameLayout);
        if (calc_height != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height);
            image.setLayoutParams(params);
        }
        image.setTag(activity.getResources().getString(R.string.home_page_tag));

        TextView title = (TextView) home_listView.findViewById(R.id.title);
        Typeface typeface = Typefaces.get(activity, "Droid_Sans.ttf");
        title.setTypeface(typeface);

        Spanned spanned = Html.fromHtml(topPost.title);
        title.setText(spanned);

        title.setVisibility(View.VISIBLE);

        // Loaded without fit() or centerCrop(), unlike the tablet top images, into the height set
        // above.
        imageLoader.load(topPost.image).into(image);

        return home_listView;
    }

    /**
     * Builds the landscape tablet header: the top post at header position 0, then the grid and
     * popular section added by addLandscapePostsHead. It needs at least eight header posts, which
     * build() checks before calling it.
     */
    private View createLandscapeHeader() {
        Typeface droid_bold = Typefaces.get(activity, "DroidSans-Bold.ttf");
        Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");

        // create tablet_home_header_landscape_item header
        View home_listView = inflater.inflate(R.layout.tablet_home_header_landscape_item, null);

        // top post thumb
        ImageView topPostImage = (ImageView) home_listView.findViewById(R.id.topPostImage);

        final String resize = activity.getResources().getString(R.string.resize);
        
        int calc_height = getCalculatedHeight(topPostImage);
        if (calc_height != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height);
            topPostImage.setLayoutParams(params);
        }
        // The top image gets the resize string resource as its tag, which the portrait header does
        // not set.
        topPostImage.setTag(resize);
        topPostImage.setOnClickListener(this);

        // top post title
        TextView topPostTitle = (TextView) home_listView.findViewById(R.id.topPostTitle);
        topPostTitle.setTypeface(droid_bold);

        // top post author
        TextView topPostAuthor = (TextView) home_listView.findViewById(R.id.topPostAuthor);
        topPostAuthor.setTypeface(droidSans);

        // set post data
        imageLoader.load(headerPosts.get(0).image).fit().centerCrop().into(topPostImage);

        // Upper-cases the title, wraps it in bold tags and parses it, so any HTML in the title is
        // rendered as styled text instead of shown as markup.
        Spanned spanned = Html.fromHtml("<b>" + headerPosts.get(0).title.toUpperCase() + "</b>");
        topPostTitle.setText(spanned);

        // The author name goes into markup after a literal "by " and is rendered in italics.
        spanned = Html.fromHtml("<i>by " + headerPosts.get(0).author + "</i>");
        topPostAuthor.setText(spanned);

        // add recent posts to this header
        addLandscapePostsHead(home_listView);

        return home_listView;
    }

    /**
     * Builds the portrait tablet header, which build() also uses in landscape with fewer than
     * eight header posts; it reads only header position 0, so an empty header list throws here
     * too.
     */
    private View createPortraitsHeader() {
        Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");
        Typeface droid_bold = Typefaces.get(activity, "DroidSans-Bold.ttf");
        Typefaces.get(activity, "Georgia.TTF");
        // create tablet_home_header_portreits_item header
        View home_listView = inflater.inflate(R.layout.tablet_home_header_portreits_item, null);

        // top post thumb
        ImageView topPostImage = (ImageView) home_listView.findViewById(R.id.topPostImage);
        // Sized from the top image's own padding, in the same way as the landscape top image.
        int calc_height = getCalculatedHeight(topPostImage);
        if (calc_height != 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height);
            topPostImage.setLayoutParams(params);
        }
        // A click on the top image reaches onClick with id topPostImage and opens header position
        // 0 as a latest post.
        topPostImage.setOnClickListener(this);

        // top post title
        TextView topPostTitle = (TextView) home_listView.findViewById(R.id.topPostTitle);
        topPostTitle.setTypeface(droid_bold);

        // top post author
        TextView topPostAuthor = (TextView) home_listView.findViewById(R.id.topPostAuthor);
        topPostAuthor.setTypeface(droidSans);

        // set post data
        imageLoader.load(headerPosts.get(0).image).fit().centerCrop().into(topPostImage);

        Spanned spanned = Html.fromHtml("<b>" + headerPosts.get(0).title.toUpperCase() + "</b>");
        topPostTitle.setText(spanned);

        spanned = Html.fromHtml("<i>by " + headerPosts.get(0).author + "</i>");
        topPostAuthor.setText(spanned);

        // add recent posts to this header

        addPortraitPostsHead(home_listView);

        return home_listView;
    }

    /**
     * Appends a heading block with the latest-stories text under the top post. The cast requires
     * the inflated header root to be a LinearLayout; the block is added after its existing
     * children.
     */
    private void addPortraitPostsHead(View home_listView) {

        Typefaces.get(activity, "Droid_Sans.ttf");
        Typeface droid_bold = Typefaces.get(activity, "DroidSans-Bold.ttf");

        // create tablet_home_postlist_head_portrait
        View postsHead = inflater.inflate(R.layout.tablet_home_postlist_head_portrait, null);

        // Latest Posts
        TextView latestPostsTitle = (TextView) postsHead.findViewById(R.id.latestPostsTitle);
        latestPostsTitle.setTypeface(droid_bold);
        Spanned spanned = Html.fromHtml("<b>" + activity.getResources().getString(R.string.latest_stories) + "</b>");
        latestPostsTitle.setText(spanned);

        // add post layout to this header
        ((LinearLayout) home_listView).addView(postsHead);

    }

    /**
     * Fills the section appended under the landscape top post: a four-tile grid from header
     * positions 4 to 7 and up to five popular rows from featuredList positions 0 to 4. Each tile
     * container and each popular row gets this object as click listener.
     */
    private void addLandscapePostsHead(View home_listView) {

        // create tablet_home_postlist_head_landscape
        View postsHead = inflater.inflate(R.layout.tablet_home_postlist_head_landscape, null);

        Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");
        Typeface droid_bold = Typefaces.get(activity, "DroidSans-Bold.ttf");

        // Latest Posts
        TextView latestPostsTitle = (TextView) postsHead.findViewById(R.id.latestPostsTitle);
        latestPostsTitle.setTypeface(droid_bold);
        Spanned spanned = Html.fromHtml("<b>" + activity.getResources().getString(R.string.latest_stories) + "</b>");
        latestPostsTitle.setText(spanned);

        // Viral Posts
        TextView viralPostsTitle = (TextView) postsHead.findViewById(R.id.viralPostsTitle);
        viralPostsTitle.setTypeface(droid_bold);

        spanned = Html.fromHtml("<b>" + activity.getResources().getString(R.string.popular_now) + "</b>");
        viralPostsTitle.setText(spanned);

        TextView currentViewingText1 = (TextView) postsHead.findViewById(R.id.currentViewingText1);
        currentViewingText1.setTypeface(droidSans);

        TextView currentViewingText2 = (TextView) postsHead.findViewById(R.id.currentViewingText2);
        currentViewingText2.setTypeface(droidSans);

        TextView currentViewingText3 = (TextView) postsHead.findViewById(R.id.currentViewingText3);
        currentViewingText3.setTypeface(droidSans);

        TextView currentViewingText4 = (TextView) postsHead.findViewById(R.id.currentViewingText4);
        currentViewingText4.setTypeface(droidSans);

        TextView currentViewingText5 = (TextView) postsHead.findViewById(R.id.currentViewingText5);
        currentViewingText5.setTypeface(droidSans);

        // images
        ImageView imageOne = (ImageView) postsHead.findViewById(R.id.imageOne);
        TextView titleOne = (TextView) postsHead.findViewById(R.id.titleOne);

        ImageView imageTwo = (ImageView) postsHead.findViewById(R.id.imageTwo);
        TextView titleTwo = (TextView) postsHead.findViewById(R.id.titleTwo);

        ImageView imageThree = (ImageView) postsHead.findViewById(R.id.imageThree);
        TextView titleThree = (TextView) postsHead.findViewById(R.id.titleThree);

        ImageView imageFour = (ImageView) postsHead.findViewById(R.id.imageFour);
        TextView titleFour = (TextView) postsHead.findViewById(R.id.titleFour);

        // One height, computed by TabletHomePageLandscapeAdapter from imageOne, is applied to all
        // four tiles so they line up; a result of 0 leaves every tile at its XML height.
        int calc_height = TabletHomePageLandscapeAdapter.calculatedHeight3Items(imageOne);
        if (calc_height != 0) {
            imageOne.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height));
            imageTwo.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height));
            imageThree.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height));
            imageFour.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, calc_height));
        }

        // image author
        TextView authorLT = (TextView) postsHead.findViewById(R.id.authorLT);
        authorLT.setTypeface(droidSans);
        // Author, date, share and title fields of the grid are filled from header positions 4 to
        // 7, so the grid needs eight header posts, as build() ensures.
        authorLT.setText(headerPosts.get(4).author);

        TextView authorLB = (TextView) postsHead.findViewById(R.id.authorLB);
        authorLB.setTypeface(droidSans);

        authorLB.setText(headerPosts.get(5).author);

        TextView authorRT = (TextView) postsHead.findViewById(R.id.authorRT);
        authorRT.setTypeface(droidSans);

        authorRT.setText(headerPosts.get(6).author);

        TextView authorRB = (TextView) postsHead.findViewById(R.id.authorRB);
        authorRB.setTypeface(droidSans);
        authorRB.setText(headerPosts.get(7).author);

        // image date
        TextView dateLT = (TextView) postsHead.findViewById(R.id.dateLT);
        dateLT.setTypeface(droidSans);
        // DateUtils turns each post's date into the age text shown on the tile.
        dateLT.setText(DateUtils.calculatePostAge(headerPosts.get(4).date));

        TextView dateLB = (TextView) postsHead.findViewById(R.id.dateLB);
        dateLB.setTypeface(droidSans);
        dateLB.setText(DateUtils.calculatePostAge(headerPosts.get(5).date));

        TextView dateRT = (TextView) postsHead.findViewById(R.id.dateRT);
        dateRT.setTypeface(droidSans);
        dateRT.setText(DateUtils.calculatePostAge(headerPosts.get(6).date));

        TextView dateRB = (TextView) postsHead.findViewById(R.id.dateRB);
        dateRB.setTypeface(droidSans);
        dateRB.setText(DateUtils.calculatePostAge(headerPosts.get(7).date));

        // image views
        TextView viewsLT = (TextView) postsHead.findViewById(R.id.viewsLT);
        viewsLT.setTypeface(droidSans);
        viewsLT.setText(headerPosts.get(4).shares);

        TextView viewsLB = (TextView) postsHead.findViewById(R.id.viewsLB);
        viewsLB.setTypeface(droidSans);
        viewsLB.setText(headerPosts.get(5).shares);

        TextView viewsRT = (TextView) postsHead.findViewById(R.id.viewsRT);
        viewsRT.setTypeface(droidSans);
        viewsRT.setText(headerPosts.get(6).shares);

        TextView viewsRB = (TextView) postsHead.findViewById(R.id.viewsRB);
        viewsRB.setTypeface(droidSans);
        viewsRB.setText(headerPosts.get(7).shares);

        // set post data
        imageLoader.load(headerPosts.get(4).image).into(imageOne);
        // onClick maps topLeftLayout, topRightLayout, bottomLeftLayout and bottomRightLayout to
        // header positions 4, 5, 6 and 7, the same posts whose images are loaded into imageOne to
        // imageFour here.
        postsHead.findViewById(R.id.topLeftLayout).setOnClickListener(this);

        imageLoader.load(headerPosts.get(5).image).into(imageTwo);
        postsHead.findViewById(R.id.topRightLayout).setOnClickListener(this);

        imageLoader.load(headerPosts.get(6).image).into(imageThree);
        postsHead.findViewById(R.id.bottomLeftLayout).setOnClickListener(this);

        imageLoader.load(headerPosts.get(7).image).into(imageFour);
        postsHead.findViewById(R.id.bottomRightLayout).setOnClickListener(this);

        // images title
        spanned = Html.fromHtml(headerPosts.get(4).title);
        titleOne.setText(spanned);

        spanned = Html.fromHtml(headerPosts.get(5).title);
        titleTwo.setText(spanned);

        spanned = Html.fromHtml(headerPosts.get(6).title);
        titleThree.setText(spanned);

        spanned = Html.fromHtml(headerPosts.get(7).title);
        titleFour.setText(spanned);

        // Viral Posts list
        ImageView imageFirst = (ImageView) postsHead.findViewById(R.id.imageFirst);
        TextView currentViewing1 = (TextView) postsHead.findViewById(R.id.currentViewing1);
        TextView titleFirst = (TextView) postsHead.findViewById(R.id.titleFirst);

        ImageView imageSecond = (ImageView) postsHead.findViewById(R.id.imageSecond);
        TextView currentViewing2 = (TextView) postsHead.findViewById(R.id.currentViewing2);
        TextView titleSecond = (TextView) postsHead.findViewById(R.id.titleSecond);

        ImageView imageThird = (ImageView) postsHead.findViewById(R.id.imageThird);
        TextView currentViewing3 = (TextView) postsHead.findViewById(R.id.currentViewing3);
        TextView titleThird = (TextView) postsHead.findViewById(R.id.titleThird);

        ImageView imageFourth = (ImageView) postsHead.findViewById(R.id.imageFourth);
        TextView currentViewing4 = (TextView) postsHead.findViewById(R.id.currentViewing4);
        TextView titleFourth = (TextView) postsHead.findViewById(R.id.titleFourth);

        ImageView imageFifth = (ImageView) postsHead.findViewById(R.id.imageFifth);
        TextView currentViewing5 = (TextView) postsHead.findViewById(R.id.currentViewing5);
        TextView titleFifth = (TextView) postsHead.findViewById(R.id.titleFifth);

        // All five rows get the listener before their content is known; rows without a post are
        // set to GONE below, so they cannot be tapped.
        postsHead.findViewById(R.id.popularItemOne).setOnClickListener(this);
        postsHead.findViewById(R.id.popularItemTwo).setOnClickListener(this);
        postsHead.findViewById(R.id.popularItemThree).setOnClickListener(this);
        postsHead.findViewById(R.id.popularItemFour).setOnClickListener(this);
        postsHead.findViewById(R.id.popularItemFive).setOnClickListener(this);

        // Each popular row is filled only when featuredList is long enough. For example, with
        // three popular posts rows one to three are filled and rows four and five are hidden; an
        // empty list hides all five.
        if (featuredList.size() >= 1) {
            imageLoader.load(featuredList.get(0).image).into(imageFirst);
            currentViewing1.setText(featuredList.get(0).getViews());
            titleFirst.setText(featuredList.get(0).title);
        } else {
            postsHead.findViewById(R.id.popularItemOne).setVisibility(View.GONE);
        }

        if (featuredList.size() >= 2) {
            imageLoader.load(featuredList.get(1).image).into(imageSecond);
            currentViewing2.setText(featuredList.get(1).getViews());
            titleSecond.setText(featuredList.get(1).title);
        } else {
            postsHead.findViewById(R.id.popularItemTwo).setVisibility(View.GONE);
        }

        if (featuredList.size() >= 3) {
            imageLoader.load(featuredList.get(2).image).into(imageThird);
            currentViewing3.setText(featuredList.get(2).getViews());
            titleThird.setText(featuredList.get(2).title);
        } else {
            postsHead.findViewById(R.id.popularItemThree).setVisibility(View.GONE);
        }

        if (featuredList.size() >= 4) {
            imageLoader.load(featuredList.get(3).image).into(imageFourth);
            currentViewing4.setText(featuredList.get(3).getViews());
            titleFourth.setText(featuredList.get(3).title);
        } else {
            postsHead.findViewById(R.id.popularItemFour).setVisibility(View.GONE);
        }

        if (featuredList.size() >= 5) {
            imageLoader.load(featuredList.get(4).image).into(imageFifth);
            currentViewing5.setText(featuredList.get(4).getViews());
            titleFifth.setText(featuredList.get(4).title);
        } else {
            postsHead.findViewById(R.id.popularItemFive).setVisibility(View.GONE);
        }

        // add postsHead to just built home_listView
        ((LinearLayout) home_listView).addView(postsHead);

    }

    /**
     * The popular ids open featuredList positions 0 to 4, and the top image and grid ids open
     * latest positions 0 and 4 to 7. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.popularItemOne:
            case R.id.imageFirst:
                goToPost(false, 0);
                break;
            case R.id.popularItemTwo:
            case R.id.imageSecond:
                goToPost(false, 1);
                break;
            case R.id.popularItemThree:
            case R.id.imageThird:
                goToPost(false, 2);
                break;
            case R.id.popularItemFour:
            case R.id.imageFourth:
                goToPost(false, 3);
                break;
            case R.id.popularItemFive:
            case R.id.imageFifth:
                goToPost(false, 4);
                break;
            case R.id.topPostImage:
                goToPost(true, 0);
                break;
            case R.id.topLeftLayout:
            case R.id.imageOne:
                goToPost(true, 4);
                break;
            case R.id.topRightLayout:
            case R.id.imageTwo:
                goToPost(true, 5);
                break;
            case R.id.bottomLeftLayout:
            case R.id.imageThree:
                goToPost(true, 6);
                break;
            case R.id.bottomRightLayout:
            case R.id.imageFour:
                goToPost(true, 7);
                break;
            default:
                break;
        }

    }

    /**
     * isLatest picks the source: true resolves position against headerPosts followed by
     * latestList, false against featuredList. Either way it puts the post id and category in a
     * Bundle, starts the details screen through the host PostListActivity, then records the opened
     * title with AnalyticHelper.
     */
    private void goToPost(boolean isLatest, int position) {
        Bundle bundle = new Bundle();
        if (isLatest) {
            // Concatenating keeps header positions unchanged and continues numbering into
            // latestList. For example, with eight header posts, position 7 is the last header post
            // and position 8 would be the first entry of latestList. The list is rebuilt on every
            // click.
            ArrayList<Post> latestPost = new ArrayList<Post>();
            latestPost.addAll(headerPosts);
            latestPost.addAll(latestList);
            bundle.putString("POST_ID", latestPost.get(position).id);
            bundle.putSerializable("POST_CATEGORY", Category.LATEST);
            ((PostListActivity) activity).startPostDetailsActivity(bundle);
            AnalyticHelper.featuredPostOpened(latestPost.get(position).title);
        } else {
            
            // Popular opens carry the POPULAR category and a skip.switch.category flag set to
            // true, which latest opens do not send.
            bundle.putString("POST_ID", featuredList.get(position).id);
            bundle.putSerializable("POST_CATEGORY", Category.POPULAR);
            bundle.putSerializable("skip.switch.category", true);
            ((PostListActivity) activity).startPostDetailsActivity(bundle);
            AnalyticHelper.popularPostOpened(featuredList.get(position).title);
        }
    }
    /**
     * Computes an image height from the full display width minus the view's left and right
     * padding, scaled by 230/620. For a 1240-pixel display with 20 pixels of padding on each side,
     * the width is 1200 and the height is 1200 / 620 * 230 = 445.16, rounded to 445.
     */
    private int getCalculatedHeight(View root) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int display_width = size.x;
        // The display width is used instead of a measured width because the view has only just
        // been inflated and has not been measured yet.
        int image_width = display_width - root.getPaddingLeft() - root.getPaddingRight();
        // keep the 620:230 image proportion
        int image_height = Math.round((float) image_width / 620.0F
                * 230.0F);
        // Callers keep the XML height when this is 0; for example, a padded width of 1 gives 0.37,
        // which rounds to 0.
        return image_height;
    }
}
