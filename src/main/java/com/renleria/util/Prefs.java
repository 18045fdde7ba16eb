/*
 * Keeps a first-run flag in a private SharedPreferences file through boolean save and read
 * helpers.
 */
package com.renleria.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String PREFS = "destractify.prefs";
    public static final String FIRST_RUN_FLAG = "first.run.flag";

    public static void saveFirstRun(Context context, boolean value) {
        saveBoolean(context, FIRST_RUN_FLAG, value);
    }

    public static boolean isFirstRun(Context context) {
        return getBoolean(context, FIRST_RUN_FLAG);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // commit writes to storage synchronously on the calling thread.
        prefs.edit().putBoolean(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A key never saved reads as false, so isFirstRun stays false until saveFirstRun(context,
        // true) runs.
        return prefs.getBoolean(key, false);
    }
}
