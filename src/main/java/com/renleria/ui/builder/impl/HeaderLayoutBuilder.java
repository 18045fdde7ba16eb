/*
 * Builds the header view at the top of a post detail list: the title, author name and avatar, post
 * age, share button and optional introduction. build inflates a tablet or mobile layout and styles
 * it for that device, then fills each field from the PostDetail. Taps on the author area open the
 * author screen through the activity and log an analytics page view, while share taps go to the
 * fragment. getDate turns the post's GMT timestamp string into a relative age, and findAvatar
 * picks the full-size avatar URL.
 */
package com.renleria.ui.builder.impl;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renleria.RenleriaApplication;
import com.renleria.R;
import com.renleria.model.Category;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.network.HttpClient;
import com.renleria.ui.activity.PostDetailListActivity;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;
import com.renleria.util.CustomLinkMovementMethod;
import com.renleria.util.DateUtils;
import com.renleria.util.StringUtil;
import com.renleria.util.Typefaces;
import com.renleria.util.analytics.AnalyticHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HeaderLayoutBuilder implements ContentLayoutBuilder {

    private Activity activity;
    private Fragment fragment;
    private ListView mRoot;
    private PostDetail mPostDetail;
    private Category mCategory;

    public HeaderLayoutBuilder(Activity activity, Fragment fragment, ListView root, PostDetail mPostDetail, Category category) {
        this.activity = activity;
        this.fragment = fragment;
        this.mRoot = root;
        this.mPostDetail = mPostDetail;
        this.mCategory = category;
    }

    @Override
    public View build() {
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the caller attaches the returned view.
        LayoutInflater lInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        RelativeLayout headerLayout;
        if (RenleriaApplication.isTablet()) {
            headerLayout = (RelativeLayout) lInflater.inflate(R.layout.tablet_post_title_item, null);
        } else {
            headerLayout = (RelativeLayout) lInflater.inflate(R.layout.mobile_post_title_item, null);
        }


        Typeface droidSans = Typefaces.get(activity, "Droid_Sans.ttf");
        Typeface droid_bold = Typefaces.get(activity, "DroidSans-Bold.ttf");
        Typeface georgia = Typefaces.get(activity, "Georgia.TTF");

        TextView title = (TextView) headerLayout.findViewById(R.id.post_title);
        title.setTypeface(droid_bold);

        // The title is HTML, so entities and tags in it render as formatted text.
        Spanned spannedText = Html.fromHtml(mPostDetail.getTitle());

        title.setText(spannedText);

        TextView author = (TextView) headerLayout.findViewById(R.id.post_author);
        // Tablets show the author in bold gray; phones use regular blue text, center the title and
        // fill the top share label in uppercase from a string resource.
        if (RenleriaApplication.isTablet()) {
            author.setTypeface(droid_bold);

            int color = activity.getResources().getColor(R.color.gray_full);
            author.setTextColor(color);
        } else {
            author.setTypeface(droidSans);
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            int color = activity.getResources().getColor(R.color.blue);
            author.setTextColor(color);

            String text = activity.getResources().getString(R.string.share_facebook_top);
            TextView shareTextTop = (TextView) headerLayout.findViewById(R.id.shareTextTop);
            shareTextTop.setText(text.toUpperCase());
        }
        author.setText(mPostDetail.getAuthor());

        // Throws NullPointerException if the post has no avatars object, because findAvatar
        // dereferences it.
        String authorAvatar = findAvatar();

        ImageView author_avatar = (ImageView) headerLayout.findViewById(R.id.author_avatar);
        HttpClient.getImageLoader().display(authorAvatar, author_avatar);

        // The activity must be a PostDetailListActivity, or this cast fails on tap; the author
        // screen is started before the analytics page view is sent.
        headerLayout.findViewById(R.id.author_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PostDetailListActivity) activity).startAuthorActivity(mPostDetail.getAuthor_id());
                AnalyticHelper.pageOpened(activity.getString(R.string.ga_screen_author));
            }
        });

        LinearLayout shareButton = (LinearLayout) headerLayout.findViewById(R.id.shareButton);
        shareButton.setVisibility(View.VISIBLE);
        // The fragment must implement View.OnClickListener, or this cast throws while the header
        // is built.
        shareButton.setOnClickListener((View.OnClickListener) fragment);

        TextView date = (TextView) headerLayout.findViewById(R.id.post_date);
        date.setTypeface(droidSans);
        String postAge = getDate();
        date.setText(postAge);
        TextView post_introduction = (TextView) headerLayout.findViewById(R.id.tvReviewDescription);
        post_introduction.setTypeface(georgia);
        post_introduction.setLinkTextColor(activity.getResources().getColor(R.color.gray77));
        // The introduction is shown with tappable links only when it is non-blank; otherwise its
        // view is set GONE and takes no space.
        if (mPostDetail.getIntroduction_html() != null && StringUtil.isNotBlank(mPostDetail.getIntroduction_html())) {
            Spanned spanned = Html.fromHtml(mPostDetail.getIntroduction_html());
            post_introduction.setText(spanned);
            post_introduction.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else {
            post_introduction.setVisibility(View.GONE);
        }
        return headerLayout;
    }

    /**
     * Parses the post date as GMT with pattern yyyy-MM-dd HH:mm:ss. If parsing fails, the stack
     * trace is printed and the age is computed from the current time, so the header shows a fresh
     * age instead of failing.
     */
    private String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = new Date();
        // TimeZone.getTimeZone falls back to GMT for IDs it does not recognize, so parsing happens
        // in GMT either way and does not depend on the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        try {
            convertedDate = dateFormat.parse(mPostDetail.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String postAge = DateUtils.calculatePostAge(convertedDate);
        return postAge;
    }

    /**
     * Returns the full-size avatar URL that build passes to the image loader.
     */
    private String findAvatar() {
        return mPostDetail.getAvatars().getAvatarfull();
    }
}
