// Stand-in for the YouTube Android Player API, which is not served here: initialization results.
// The stand-in view always succeeds, so none is reported; these are the members YoutubeActivity's
// failure branch reads.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS;

    public boolean isUserRecoverableError() {
        // Always false here; the library's SERVICE_MISSING result, for one, is user-recoverable.
        return false;
    }

    /** A plain dialog saying the player is unavailable; requestCode is not used. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player is not available on this device.")
                .create();
    }
}
