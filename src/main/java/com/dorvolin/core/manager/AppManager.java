/*
 * Caches the signed-in user in memory and in SharedPreferences, under the file name and key that
 * AdsHelper defines. getUser reads and decodes the stored JSON only while the cache is empty.
 * setUser updates the cache first and then the stored copy.
 */
package com.dorvolin.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.data.responses.User;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/** Holds the signed-in user and keeps it across starts as JSON written by UserJsonAdapter. */
public class AppManager {

    private final SharedPreferences preferences;
    /**
     * Built once per AppManager; Moshi finds the generated adapter for User.
     */
    private final JsonAdapter<User> userAdapter = new Moshi.Builder().build().adapter(User.class);
    private User user;

    public AppManager(Context context) {
        preferences = context.getSharedPreferences(AdsHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The signed-in user, or null when nobody is signed in. */
    public User getUser() {
        if (user == null) {
            String json = preferences.getString(AdsHelper.KEY_USER, "");
            try {
                // An empty string means no user is stored.
                user = json.isEmpty() ? null : userAdapter.fromJson(json);
            } catch (Exception e) {
                // Undecodable JSON counts as signed out. Because the cache stays null, the next
                // call reads and decodes again.
                user = null;
            }
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            preferences.edit().remove(AdsHelper.KEY_USER).apply();
        } else {
            // apply writes to disk in the background, while the cached field already holds the new
            // user.
            preferences.edit().putString(AdsHelper.KEY_USER, userAdapter.toJson(user)).apply();
        }
    }
}
