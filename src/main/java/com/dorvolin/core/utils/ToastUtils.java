/*
 * Wraps Toast and AlertDialog: showToast and showSuccess both show a short toast, showError shows
 * a long one, and showAlert shows an OK-only dialog. blogCategoryId is a mutable global that
 * starts at 1.
 */
package com.dorvolin.core.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/** Short messages and alerts, and the blog category the current-affairs tab lists. */
public final class ToastUtils {

    public static int blogCategoryId = 1;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * With cancelable false, back presses and outside taps do not close the alert; only OK does.
     */
    public static void showAlert(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
