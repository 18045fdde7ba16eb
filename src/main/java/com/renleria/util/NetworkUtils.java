/*
 * Answers whether the device is online by asking the system's ConnectivityManager, reached through
 * the application context, for its active network. No active network counts as offline, so callers
 * need no Context of their own.
 */
package com.renleria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renleria.RenleriaApplication;

public class NetworkUtils {

    /**
     * Whether the device has a connected network.
     */
    public static boolean isNetworkAviable() {
        ConnectivityManager manager =
                (ConnectivityManager) RenleriaApplication.getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
