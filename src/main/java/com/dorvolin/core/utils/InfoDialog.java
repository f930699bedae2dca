/*
 * The instance show forwards to ToastUtils.showAlert, an OK-only alert whose cancelability the
 * caller picks. The static show asks a yes-or-no question: Yes finishes the activity, and No only
 * dismisses the dialog.
 */
package com.dorvolin.core.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Information dialogs, and the exit dialog that closes the screen on "Yes". */
public class InfoDialog {

    public void show(Activity activity, String title, String message, Boolean cancelable) {
        ToastUtils.showAlert(activity, title, message, cancelable);
    }

    public static void show(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> activity.finish())
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
