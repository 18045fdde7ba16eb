/*
 * Support-library loader for the stored per-day post statistic. It reads from the DataManager
 * singleton off the main thread and hands the list to the LoaderManager callbacks.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.renleria.model.DataManager;
import com.renleria.model.StatisticAddedPosts;

import java.util.List;

/**
 * Loads the stored day statistic (post counts by date) on a background thread.
 */
public class PostStatisticLoader extends AsyncTaskLoader<List<StatisticAddedPosts>> {

    public PostStatisticLoader(Context context) {
        super(context);
        // Makes the first start load; later starts load only after another content change.
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public List<StatisticAddedPosts> loadInBackground() {
        // Runs on the worker thread. Whatever getDayStatistic returns, null included, is delivered
        // as is.
        return DataManager.getInstance().getDayStatistic();
    }
}
