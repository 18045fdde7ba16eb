/*
 * Decides whether to prompt for an app update and records how the user answers.
 * showUpdateDialogIfNeeded restores the saved Config and RateAppStore from PrefsStore, pads both
 * version strings to a fixed width, and shows the dialog only when the hard-coded current version
 * sorts below the configured one and that version was not already stored as skipped. Both button
 * handlers store the configured version through saveLastUpdateVersion, so the same version is not
 * offered again, and then log the choice to analytics.
 */
package com.renleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renleria.R;
import com.renleria.model.config.Config;
import com.renleria.model.config.RateAppStore;
import com.renleria.model.prefs.PrefsStore;
import com.renleria.util.analytics.AnalyticHelper;

import java.util.regex.Pattern;

public class UpdatePromptHelper {

    /**
     * Returns true only when the dialog was shown, so the caller can hold back other prompts.
     * config.getUpdatedVersion() must be non-null, since it is both split and compared.
     */
    public static boolean showUpdateDialogIfNeeded(Context context, final DialogInterface.OnClickListener laterListener) {
        final Config config = new PrefsStore<Config>().restore(Config.class);
        final String normalisedCurrentVersion = normalisedVersion("1.4.4");
        final String normalisedNewVersion = normalisedVersion(config.getUpdatedVersion());
        final PrefsStore<RateAppStore> prefs = new PrefsStore<RateAppStore>();
        final RateAppStore store = prefs.restore(RateAppStore.class);
        boolean dialogShown = false;

        // Example: "1.4.4" becomes "   1   4   4" and "1.10.0" becomes "   1  10   0"; in the
        // second block a space sorts before '1', so the current version is lower and the prompt is
        // shown.
        if (normalisedCurrentVersion.compareTo(normalisedNewVersion) < 0 && !config.getUpdatedVersion().equals(store.getLastSkipedUpdate())) {
            showUpdateDialog(context, config, laterListener);
            dialogShown = true;
        }
        return dialogShown;
    }

    private static void showUpdateDialog(final Context context, final Config config, final DialogInterface.OnClickListener laterListener) {

        // setCancelable(false) leaves the buttons as the only way out, so without the skip option
        // the user can only choose to update.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Update App")
                .setMessage(config.getUpdateMessage()).setCancelable(false);

        if (config.isCanSkipUpdate()) {
            builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The caller's listener runs before the skipped version is saved and the event
                    // is logged.
                    if (laterListener != null) {
                        laterListener.onClick(dialogInterface, i);
                    }
                    saveLastUpdateVersion(config);
                    AnalyticHelper.updateAppLater(String.valueOf(config.getUpdatedVersion()));
                }
            });
        }
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // WebHelper shows a toast instead when no app can open the store link; the context
                // is later cast to Activity, so it must be one.
                WebHelper.openBrowser(context, "https://play.google.com/store/apps/details?id=com.renleria");
                // The version is also saved on "update now", so it is not offered again even if
                // the install does not happen.
                saveLastUpdateVersion(config);
                AnalyticHelper.updateAppNow(String.valueOf(config.getUpdatedVersion()));
                ((Activity)context).finish();
            }
        });
        builder.create().show();
    }

    /**
     * Restores the current store before changing one field, so the other saved fields are kept
     * when it is written back.
     */
    private static void saveLastUpdateVersion(Config config) {
        final PrefsStore<RateAppStore> prefs = new PrefsStore<RateAppStore>();
        final RateAppStore store = prefs.restore(RateAppStore.class);
        store.setLastSkipedUpdate(config.getUpdatedVersion());
        prefs.save(store);
    }

    /**
     * Uses a dot as separator and four characters per part.
     */
    public static String normalisedVersion(final String version) {
        return normalisedVersion(version, ".", 4);
    }

    // Pads every version part to a fixed width so versions can be compared as strings.
    public static String normalisedVersion(final String version, final String sep, final int maxWidth) {
        // LITERAL keeps the separator from being read as a regex, where "." would match any
        // character.
        final String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        final StringBuilder sb = new StringBuilder();
        for (final String s : split) {
            // Right-aligns each part with spaces, e.g. "%4s" turns "4" into "   4". Parts longer
            // than the width are not cut, so they break the fixed-width alignment.
            sb.append(String.format("%" + maxWidth + 's', s));
        }
        return sb.toString();
    }


}
