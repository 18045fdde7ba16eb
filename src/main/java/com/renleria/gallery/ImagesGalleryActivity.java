/*
 * Gallery for a single post. It loads the post details through a loader, using the post id from
 * the intent. When loading finishes it stores the result and calls showGallery, which asks for the
 * post's image entries that are not GIFs. The starting image is the one whose full-size URL
 * matches the selected URL from the intent. The base onCreate sets up the views before loadData
 * runs.
 */
package com.renleria.gallery;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import com.renleria.model.postdetails.Content;
import com.renleria.model.postdetails.PostDetail;
import com.renleria.ui.loaders.PostDetailsLoader;
import com.renleria.util.LoadersId;

import java.util.ArrayList;
import java.util.List;

public class ImagesGalleryActivity extends BaseGalleryActivity implements LoaderManager.LoaderCallbacks<PostDetail> {

    public static final String POST_ID_EXTRA = "postId";
    public static final String SELECTED_URL_EXTRA = "urlSelected";

    private PostDetail postDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        // If a loader with this id already exists, it is restarted with this intent's arguments;
        // otherwise one is created.
        Loader<PostDetail> loader = getLoaderManager().getLoader(LoadersId.SELECT_POST_DETAILS);
        Bundle args = PostDetailsLoader.getArgsBundle(getIntent().getStringExtra(POST_ID_EXTRA));
        if (loader != null) {
            getLoaderManager().restartLoader(LoadersId.SELECT_POST_DETAILS, args, this);
        }
        else {
            getLoaderManager().initLoader(LoadersId.SELECT_POST_DETAILS, args, this);
        }
    }

    @Override
    protected List<Content> getImagesContent() {
        List<Content> result = new ArrayList<Content>();
        for (Content content : postDetail.getMeta()) {
            // Keeps only entries of type "image" that are not GIFs. Writing the literal first
            // means a null type simply fails the test.
            if ("image".equals(content.getType()) && !content.isGifImage()) {
                result.add(content);
            }
        }
        return result;
    }

    @Override
    protected int getSelectedPosition(List<Content> contentList) {
        String urlSelected = getIntent().getStringExtra(SELECTED_URL_EXTRA);
        final int size = contentList.size();
        // Returns the first index whose full-size URL equals the selected one. A match on the
        // third entry gives 2; no match gives 0.
        for (int i = 0; i < size; i++) {
            if (urlSelected.equals(contentList.get(i).getUrlFull()))
                return i;
        }
        return 0;
    }

    @Override
    public Loader<PostDetail> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LoadersId.SELECT_POST_DETAILS:
                return new PostDetailsLoader(this, args);
            default:
                // Any other loader id gets no loader.
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<PostDetail> loader, PostDetail data) {
        if (loader.getId() == LoadersId.SELECT_POST_DETAILS) {
            // postDetail must be set before showGallery, because getImagesContent reads it.
            postDetail = data;
            showGallery();
        }
    }

    @Override
    public void onLoaderReset(Loader<PostDetail> arg0) {
    }

}
