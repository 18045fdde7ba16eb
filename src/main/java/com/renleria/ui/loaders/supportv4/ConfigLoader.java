/*
 * Fetches the app configuration off the main thread by waiting on the future that
 * DataManager.loadConfig returns. Because the constructor marks the content changed, the first
 * onStartLoading forces a load. A null result means the wait failed, with the cause held for
 * getException.
 */
package com.renleria.ui.loaders.supportv4;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.renleria.model.DataManager;
import com.renleria.model.config.Config;

import java.util.concurrent.ExecutionException;

public class ConfigLoader extends AsyncTaskLoader<Config> {
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public ConfigLoader(Context context) {
        super(context);
        onContentChanged();
    }

    @Override
    protected void onStartLoading() {
        // The base start logic runs before the changed-content check decides whether to force a
        // background load.
        super.onStartLoading();
        if (takeContentChanged())
            forceLoad();
    }

    @Override
    public Config loadInBackground() {
        try {
            // Blocks this background thread until the config future completes. On failure returns
            // null and keeps the cause for getException.
            return DataManager.getInstance().loadConfig().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            exception = e;
        } catch (InterruptedException e) {
            exception = e;
            e.printStackTrace();
        }
        return null;
    }
}
