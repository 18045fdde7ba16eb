/*
 * Loads the POPULAR category's first page from DataManager, with the refresh flag taken from the
 * "load_update" entry that getUpdateArgsBundle sets. The constructor marks the content changed so
 * the first onStartLoading forces a load. On failure the loader delivers an empty list and records
 * the exception for getException.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.renleria.model.Category;
import com.renleria.model.DataManager;
import com.renleria.model.Post;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostsPopularLoader extends AsyncTaskLoader<List<Post>> {
    private Exception exception;
    public Exception getException() {
        return exception;
    }
    /**
     * Passed to getPostList as its refresh argument; false unless the bundle says otherwise.
     */
    private boolean isRefresh;

    public static Bundle getUpdateArgsBundle() {
        Bundle parameters = new Bundle();
        parameters.putBoolean("load_update", true);
        return parameters;
    }

    public PostsPopularLoader(Context context, Bundle arg) {
        super(context);
        // Null args are allowed and give a normal, non-refresh load.
        if(arg != null){
            isRefresh = arg.getBoolean("load_update");
        }
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public List<Post> loadInBackground() {
        try {
            // Paging is always off and the author id is 0 for this list.
            return DataManager.getInstance().getPostList(Category.POPULAR, false, 0, isRefresh);
        } catch (ExecutionException e) {
            e.printStackTrace();
            exception = e;
        } catch (InterruptedException e) {
            exception = e;
            e.printStackTrace();
        }

        // An empty list, not null, on failure; the cause is kept for getException.
        return Collections.emptyList();
    }
}
