/*
 * Runs startup in two loader steps. The config loader runs first. A good config is saved to
 * preferences, and unless an update prompt appears, the storage loader runs next; its success
 * opens the post list and closes this screen. A failure at either step shows an error dialog. Its
 * retry button restarts the failed loader and its other button finishes the activity. The dialog
 * is hidden on pause and shown again on resume.
 */
package com.renleria.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;

import com.renleria.R;
import com.renleria.model.config.Config;
import com.renleria.model.prefs.PrefsStore;
import com.renleria.ui.loaders.supportv4.ConfigLoader;
import com.renleria.ui.loaders.supportv4.StartLoader;
import com.renleria.util.AppRater;
import com.renleria.util.ErrorHelper;
import com.renleria.util.LoadersId;
import com.renleria.util.UpdatePromptHelper;
import com.renleria.util.analytics.Metrics;

/**
 * Start screen: loads the config and the start data, then opens the post list.
 * Loader 14 loads the config, loader 4 loads the start data.
 */

public class StartScreenActivity extends Activity implements LoaderManager.LoaderCallbacks{

    /**
     * The most recently shown error dialog, kept so onPause and onResume can hide and re-show it.
     */
    private Dialog errorDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_screen);
        // initLoader reuses an existing loader on recreation, so after a rotation the config
        // result is delivered again rather than reloaded.
        getLoaderManager().initLoader(LoadersId.CONFIG_LOADER_ID, null, this);
        Metrics.getAnalytics(Metrics.Type.Crittercism).startSession(getApplicationContext());
	}

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        AsyncTaskLoader loader = null;
        switch (id){
            case LoadersId.INIT_STORAGE_LOADER_ID:
                loader = new StartLoader(this);
                break;
            case LoadersId.CONFIG_LOADER_ID:
                loader = new ConfigLoader(this);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()){
            case LoadersId.INIT_STORAGE_LOADER_ID:
                // The storage loader's result is a Boolean success flag.
                boolean isOk = (Boolean)data;
                if (isOk){
                    startRenleria();
                } else {
                    showError(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // restartLoader discards the failed result and runs the loader again;
                            // initLoader would only redeliver the same failure.
                            getLoaderManager().restartLoader(LoadersId.INIT_STORAGE_LOADER_ID, null, StartScreenActivity.this);
                        }
                    });
                }
                break;
            case LoadersId.CONFIG_LOADER_ID:
                Config config = (Config) data;
                onConfigLoaded(loader, config);
                break;
        }

    }

    /**
     * A loader exception or a null config counts as failure. Otherwise the config is stored before
     * the next step starts.
     */
    private void onConfigLoaded(Loader loader, Config config){
        ConfigLoader configLoader = (ConfigLoader) loader;
        Exception exception = configLoader.getException();
        if (exception != null || config == null){
            showError(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getLoaderManager().restartLoader(LoadersId.CONFIG_LOADER_ID, null, StartScreenActivity.this);
                }
            });
        } else {
            PrefsStore<Config> store = new PrefsStore<Config>();
            store.save(config);

            // When this returns true an update prompt is showing, and storage loading waits until
            // laterListener runs.
            if (!UpdatePromptHelper.showUpdateDialogIfNeeded(this, laterListener)) {
                getLoaderManager().initLoader(LoadersId.INIT_STORAGE_LOADER_ID, null, this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void showError(DialogInterface.OnClickListener retryListener){
        errorDialog = ErrorHelper.createErrorDialog(this, retryListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        errorDialog.show();
    }

    @Override
    protected void onPause() {
        if (errorDialog != null){
            // The dialog is hidden, not dismissed, so the same object can be shown again in
            // onResume.
            errorDialog.hide();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (errorDialog != null && !errorDialog.isShowing()){
            errorDialog.show();
        }
        super.onResume();
    }

    /**
     * finish runs after startActivity, so Back from the post list does not return here. The start
     * count goes up once for each completed startup.
     */
    private void startRenleria(){
        Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_splash_screen_enter, R.anim.animation_splash_screen_exit);
        finish();
        AppRater.incStartCount();
    }


    /**
     * Continues startup after the update prompt is deferred. initLoader does not restart a storage
     * loader that is already running.
     */
    private DialogInterface.OnClickListener laterListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            getLoaderManager().initLoader(LoadersId.INIT_STORAGE_LOADER_ID, null, StartScreenActivity.this);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session spans the time this activity is visible, from onStart to onStop.
        Metrics.getAnalytics(Metrics.Type.Flurry).startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Metrics.getAnalytics(Metrics.Type.Flurry).endSession(this);
    }
}
