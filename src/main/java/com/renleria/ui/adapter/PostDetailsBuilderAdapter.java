/*
 * Turns a post's content blocks into list rows for the post details screen. setPostContent swaps
 * in the block list and post id and refreshes the list. getView wraps each block's layout, built
 * by ContentLayoutFactory, in a post_detail_container. The wide-screen flag from setWideScreen is
 * passed to the factory and also decides whether landscape side padding is added. Rows report
 * themselves disabled, so the list does not treat them as selectable or clickable items.
 */
package com.renleria.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renleria.R;
import com.renleria.model.postdetails.Content;
import com.renleria.model.postdetails.Video;
import com.renleria.network.HttpClient;
import com.renleria.network.image.HttpImageLoader;
import com.renleria.ui.builder.impl.ContentLayoutFactory;
import com.renleria.ui.builder.interfaces.ContentLayoutBuilder;

import java.util.Collections;
import java.util.List;

public class PostDetailsBuilderAdapter extends BaseAdapter {

    private static final int STANDART_POST = 0;
    private static final int WIDESCREEN_POST = 1;

    private LayoutInflater lInflater;
    private List<Content> mPostContent;
    private HttpImageLoader imageDisplayer;
    private Activity activity;
    private String postId;


    public PostDetailsBuilderAdapter(Activity activity) {
        imageDisplayer = HttpClient.getImageLoader();
        this.activity = activity;
        lInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list starts empty, so getCount returns 0 until setPostContent supplies data.
        mPostContent = Collections.emptyList();
    }

    public void setPostContent(List<Content> postContent, String postId) {
        this.mPostContent = postContent;
        this.postId = postId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPostContent.size();
    }

    @Override
    public Object getItem(int i) {
        return mPostContent.get(i);
    }

    private boolean wideScreen;

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Only STANDART_POST (0) and WIDESCREEN_POST (1) change the flag; any other value leaves the
     * previous setting in place.
     */
    public void setWideScreen(int status) {
        switch (status) {
            case STANDART_POST:
                this.wideScreen = false;
                break;
            case WIDESCREEN_POST:
                this.wideScreen = true;
                break;
        }
    }

    public boolean isWideScreen() {
        return wideScreen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuse the recycled view when it already shows the same YouTube video
        if (convertView != null) {
            // A recycled row is returned only when its YouTube view is tagged with this block's
            // video id. In every other case, including blocks with no video or no video id, a new
            // container is inflated and built.
            Video video = mPostContent.get(position).getVideo();
            if (video != null && video.getId() != null) {
                View youtubeView = convertView.findViewById(R.id.video_youtube);
                if (video != null && youtubeView != null && youtubeView.getTag() != null) {
                    if (video.getId().equals(youtubeView.getTag())) {
                        return convertView;
                    }
                }
            }
        }

        ContentLayoutBuilder contentBuilder;
        convertView = lInflater.inflate(R.layout.post_detail_container, parent, false);
        if (!isWideScreen()) {
            // Side padding is added only in standard mode; wide-screen rows keep the full width.
            setLandscapePaddings(convertView);
        }
        Content content = (Content) getItem(position);
        contentBuilder = ContentLayoutFactory.getInstance(activity, content, content.getType(), isWideScreen(), postId);

        // When the factory returns null, the row stays an empty container.
        if (contentBuilder != null) {
            ((LinearLayout) convertView).addView(contentBuilder.build());
        }

        return convertView;
    }

    /**
     * Asks the image loader to display the URLs of up to five blocks starting at position,
     * stopping at the end of the list, with no target view.
     */
    private void preloadImage(int position) {
        for (int i = position; i < position + 5; i++) {
            if (i < mPostContent.size()) {
                Content content = (Content) getItem(i);
                String url = content.getUrl();
                imageDisplayer.display(url, null);
            }
        }
    }

    private void setLandscapePaddings(View convertView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape each side is padded by half the width minus height, less 20 pixels; a
            // 1280x800 display gives (1280 - 800) / 2 - 20 = 220.
            int padding = (size.x - size.y) / 2 - 20;
            convertView.setPadding(padding, 0, padding, 0);

        }
    }
}
