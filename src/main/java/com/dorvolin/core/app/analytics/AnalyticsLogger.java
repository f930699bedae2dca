/*
 * Static helpers that send debug lines to Logcat and events to Firebase Analytics, the latter
 * through the application context that AppContext keeps.
 */
package com.dorvolin.core.app.analytics;

import android.os.Bundle;
import android.util.Log;

import com.dorvolin.core.AppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Debug logging and Firebase Analytics events. */
public final class AnalyticsLogger {

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log.d always gets a string.
        Log.d(tag, String.valueOf(message));
    }

    public static void logEvent(String event, String name, String category) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        // AppContext.onCreate must have run first, because getAnalytics uses AppContext's static
        // context.
        getAnalytics().logEvent(event, params);
    }

    public static FirebaseAnalytics getAnalytics() {
        return FirebaseAnalytics.getInstance(AppContext.getContext());
    }
}
