/*
 * Singleton wrapper over one SharedPreferences file that holds the app's flags and counters. Each
 * getter reads with a default, so a fresh install or a reset behaves as if nothing was ever set,
 * and each setter writes with apply. The instance is tied to the application context and is
 * rebuilt if called with a different one. reset empties the whole file, including the user record
 * under KEY_USER.
 */
package com.dorvolin.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the premium (ad-free) flag, the quiz timer, attempts, onboarding and
 * ad preferences, and the signed-in user's record that AppManager keeps in the same file.
 */
public class AdsHelper {

    /**
     * Public, along with KEY_USER, because other code opens this same file. Renaming it would move
     * every stored value into a new, empty file.
     */
    public static final String PREFS_NAME = "app_prefs";
    public static final String KEY_USER = "user";
    private static final String KEY_PREMIUM = "premium";
    private static final String KEY_TIMER_MINUTES = "quiz_timer_minutes";
    private static final String KEY_TIMER_CONFIGURED = "timer_configured";
    private static final String KEY_ATTEMPTS = "attempts";
    private static final String KEY_SHOW_ON_BOARDING = "show_on_boarding";
    private static final String KEY_ZONE_LIST = "zone_list";
    private static final String KEY_AD_SHOWING = "ad_showing";

    private static AdsHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AdsHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Always keeps the application context, never an Activity. If a different application context
     * arrives, the old instance is replaced rather than reused.
     */
    public static synchronized AdsHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AdsHelper(appContext);
        }
        return instance;
    }

    /** True only after a purchase of the ad-free product was recorded. */
    public boolean isPremium() {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    public void setPremium(boolean premium) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following isPremium call already sees the new value.
        preferences.edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    /** Stores the time allowed per question, in minutes. */
    public void setTimer(long minutes) {
        preferences.edit().putLong(KEY_TIMER_MINUTES, minutes).apply();
    }

    /** The time allowed per question in milliseconds; one minute until a timer is set. */
    public long getQuizTime() {
        // Converts minutes to milliseconds. A stored 3 gives 3 × 60 × 1000 = 180000, and with
        // nothing stored the default of 1 gives 60000.
        return preferences.getLong(KEY_TIMER_MINUTES, 1) * 60 * 1000;
    }

    public boolean isTimerConfigured() {
        return preferences.getBoolean(KEY_TIMER_CONFIGURED, false);
    }

    public void setTimerConfigured(boolean configured) {
        preferences.edit().putBoolean(KEY_TIMER_CONFIGURED, configured).apply();
    }

    public int getAttempts() {
        // Returns 1 when no value has been stored.
        return preferences.getInt(KEY_ATTEMPTS, 1);
    }

    public void setAttempts(int attempts) {
        preferences.edit().putInt(KEY_ATTEMPTS, attempts).apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so this method, setZoneList and setAdShowing need a
     * non-null argument.
     */
    public void setShowOnBoarding(Boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_ON_BOARDING, show).apply();
    }

    /** The signed-in user's stored record, or "" when nobody is signed in. */
    public String getUserToken() {
        return preferences.getString(KEY_USER, "");
    }

    public void setZoneList(Boolean zoneList) {
        preferences.edit().putBoolean(KEY_ZONE_LIST, zoneList).apply();
    }

    public void setAdShowing(Boolean adShowing) {
        preferences.edit().putBoolean(KEY_AD_SHOWING, adShowing).apply();
    }

    /** Forgets every stored value, as on logout. */
    public void reset() {
        // Clears every key in the file, not only this class's keys, so the user record and the
        // premium flag are removed as well.
        preferences.edit().clear().apply();
    }
}
