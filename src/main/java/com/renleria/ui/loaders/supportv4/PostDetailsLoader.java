/*
 * Loads one post's details with the support-library loader, reading the post id from the "POST_ID"
 * entry that getArgsBundle writes. The constructor sets the content-changed flag so the first
 * onStartLoading starts a load. loadInBackground returns null if the lookup throws and keeps that
 * exception for getException.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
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
        args.putString("POST_ID", postId);
        return args;
    }

    public PostDetailsLoader(Context context, Bundle args) {
        super(context);
        // A missing "POST_ID" entry leaves id null, and that null is passed to DataManager.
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
            postDetail = DataManager.getInstance().getPostDetail(id);
            // Logged under the same tag as the other detail loader, with a different prefix that
            // tells the two apart.
            Log.v("postSource","postDetail2: "+ postDetail);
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
