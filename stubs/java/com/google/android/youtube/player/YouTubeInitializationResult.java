// Stand-in for the YouTube Android Player API, which is not served here: initialization results.
// The stand-in view always succeeds, so these only matter to callers that build them themselves.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS(false),
    INTERNAL_ERROR(false),
    NETWORK_ERROR(false),
    SERVICE_MISSING(true),
    SERVICE_DISABLED(true),
    SERVICE_VERSION_UPDATE_REQUIRED(true);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /** A plain dialog saying the player is unavailable; requestCode is not used. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("YouTube player unavailable")
                .setMessage("The YouTube player is not available on this device (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
