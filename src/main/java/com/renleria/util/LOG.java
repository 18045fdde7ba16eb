/*
 * Thin wrappers over android.util.Log, with fixed tags for warning, debug and error messages.
 */
package com.renleria.util;

@Deprecated
public class LOG {
    private static final String TAG = "Renleria";
    private static final String DEBUG_TAG = "DEBUG_RENLERIA";

    public static void w(Exception exception) {
        android.util.Log.w(TAG, null, exception);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    /**
     * The tag argument is logged as the message under DEBUG_TAG.
     */
    public static void d(String tag, Exception e) {
        android.util.Log.d(DEBUG_TAG, tag, e);
    }

    public static void d(String msg) {
        android.util.Log.d(DEBUG_TAG, msg);
    }

    /**
     * The tag argument is ignored; DEBUG_TAG is always used.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(DEBUG_TAG, msg);
    }

    public static void i(String tag, String msg) {
        // The only method that logs under the caller's tag.
        android.util.Log.i(tag, msg);
    }

    public static void e(String msg, Exception exception) {
        android.util.Log.e(TAG, msg, exception);
    }
}
