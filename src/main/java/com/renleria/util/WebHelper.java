/*
 * Opens a URL with an ACTION_VIEW intent after checking that some installed activity can handle
 * it. When none can, it shows a long toast instead of starting the activity.
 */
package com.renleria.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.renleria.R;

import java.util.List;

public class WebHelper {

    public static void openBrowser(Context context, String url) {
        Intent intent = getUrlIntent(url);
        if(canHandleIntent(context, intent)){
            context.startActivity(intent);
        }else {
            Toast.makeText(context, context.getString(R.string.check_if_browser), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // Flags 0 means no match filtering, so any resolving activity counts.
        return activities.size() > 0;
    }

    public static Intent getUrlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start even from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


}
