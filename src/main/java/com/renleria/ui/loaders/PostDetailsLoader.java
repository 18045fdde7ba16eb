/*
 * Loads one post's details off the main thread through the framework loader, keyed by a post id
 * carried in a Bundle made by getArgsBundle. The constructor marks the content as changed, so the
 * first onStartLoading takes that flag and forces a load, while later starts with no new change
 * keep the delivered result. On failure loadInBackground returns null and stores the cause for
 * getException.
 */
package com.renleria.ui.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.renleria.model.DataManager;
import com.renleria.model.postdetails.PostDetail;

import java.util.concurrent.ExecutionException;

public class PostDetailsLoader extends AsyncTaskLoader<PostDetail> {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private String id;

    public static Bundle getArgsBundle(String postId){
        Bundle args = new Bundle();
        // The "POST_ID" key must match the one the constructor reads back.
        args.putString("POST_ID", postId);
        return args;
    }

    public PostDetailsLoader(Context context, Bundle args) {
        super(context);
        id = args.getString("POST_ID");
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public PostDetail loadInBackground() {
        PostDetail postDetail = null;
        try {
            // Blocks this background thread until DataManager returns the detail for the stored
            // id.
            postDetail = DataManager.getInstance().getPostDetail(id);
            Log.v("postSource","postDetail: "+ postDetail);
        } catch (ExecutionException e) {
            e.printStackTrace();
            exception = e;
        } catch (InterruptedException e) {
            e.printStackTrace();
            exception = e;
        }
        return postDetail;
    }
}
