/*
 * Framework AsyncTaskLoader that runs the app's start-up storage initialisation in the background
 * and delivers its Boolean result.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.renleria.model.DataManager;

/**
 * Loads the start data (DataManager.initStorage) on a background thread and reports whether it
 * all succeeded.
 */
public class StartLoader extends AsyncTaskLoader<Boolean> {

    public StartLoader(Context context) {
        super(context);
        // Makes the first start load; later starts load only after another content change.
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public Boolean loadInBackground() {
        // Runs on the worker thread. The delivered value is whatever initStorage returns, true
        // only when it reports success.
        return DataManager.getInstance().initStorage();
    }
}
