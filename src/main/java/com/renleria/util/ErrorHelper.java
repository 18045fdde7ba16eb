/*
 * Builds the app's generic communication-error dialog with a retry button and an optional quit
 * button, and shows the same message as a long toast.
 */
package com.renleria.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.renleria.RenleriaApplication;
import com.renleria.R;

public class ErrorHelper {
    public static Dialog createErrorDialog(Context context, DialogInterface.OnClickListener positiveClick,
                                           DialogInterface.OnClickListener tryLaterClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.communication_roblem).setMessage(R.string.for_some_reason).setCancelable(false);
        // With no listener given, the dialog has only the retry button.
        if (tryLaterClick != null) {
            builder.setNegativeButton(R.string.quit, tryLaterClick);
        }

        builder.setPositiveButton(R.string.retry, positiveClick);
        // Returned unshown; the caller must call show.
        return builder.create();
    }

    public static void showErrorNotification() {
        // Uses the application context, so no activity is needed.
        Toast.makeText(RenleriaApplication.getContext(), R.string.for_some_reason, Toast.LENGTH_LONG).show();
    }
}
