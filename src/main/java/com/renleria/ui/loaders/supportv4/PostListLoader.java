/*
 * Loads a page of posts for a category, an author id and paging or refresh flags, all read from a
 * Bundle built by getArgsBundle or getUpdateArgsBundle. The constructor copies the flags into
 * fields and marks the content changed, so the first onStartLoading forces one
 * DataManager.getPostList call with them. Failures are printed and return null, with no stored
 * cause. PostsSearchLoader subclasses it and reads the paging flag through isLoadNextPage.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostListLoader extends AsyncTaskLoader<List<Post>> {
    /**
     * LATEST is used whenever the bundle has no "POST_CATEGORY" entry.
     */
    private Category mCategory = Category.LATEST;
    private boolean loadNextPage = false;
    private long authorId;
    private boolean isRefresh;

    public PostListLoader(Context context, Bundle bundle) {
        super(context);
        if (bundle.containsKey("POST_CATEGORY")) {
            mCategory = (Category) bundle.getSerializable("POST_CATEGORY");
            assert mCategory != null;
        }
        // The keys, spaces included, must stay identical to those written in getArgsBundle and
        // getUpdateArgsBundle, or the defaults here are used instead.
        loadNextPage = bundle.getBoolean("load next page", false);
        // 0 is the default author id, the same value the featured, popular and search loaders
        // pass.
        authorId = bundle.getLong("AUTHOR_ID", 0);
        isRefresh = bundle.getBoolean("load_update", false);
        onContentChanged();
    }

    public static Bundle getArgsBundle(Category category, long authorId, boolean loadNextPage) {
        Bundle parameters = new Bundle();
        parameters.putSerializable("POST_CATEGORY", category);
        parameters.putBoolean("load next page", loadNextPage);
        parameters.putLong("AUTHOR_ID", authorId);
        return parameters;
    }

    public static Bundle getUpdateArgsBundle(Category category, long authorId) {
        // A refresh is built with loadNextPage false and then has "load_update" set to true, so
        // the loader reloads the first page rather than appending.
        Bundle parameters = getArgsBundle(category, authorId, false);//NO PAGINATING!!!
        parameters.putBoolean("load_update", true);
        return parameters;
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    protected boolean isLoadNextPage() {
        return loadNextPage;
    }

    public List<Post> loadInBackground() {
        try {
            return DataManager.getInstance()
                    .getPostList(mCategory,
                            loadNextPage,
                            authorId,
                            isRefresh);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Null, not an empty list, is delivered when getPostList throws.
        return null;
    }

}
