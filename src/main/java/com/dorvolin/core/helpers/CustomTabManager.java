/*
 * Binds to the first installed browser that offers a custom-tabs service, warms it up and hints
 * the given URLs so they can start loading early, then opens pages in a custom tab. The
 * constructor starts the binding, and the service callback fills session later, so openUrl works
 * with or without a session. The owner must call unbind when done, as CurrentAffairsFragment does
 * in onDestroy.
 */
package com.dorvolin.core.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.ArrayList;
import java.util.List;

/** Opens pages in a browser's custom tab, warmed up for the given URLs. */
public class CustomTabManager {

    private final Activity activity;
    private CustomTabsServiceConnection connection;
    private CustomTabsSession session;

    public CustomTabManager(Activity activity, final List<String> urls) {
        this.activity = activity;
        List<String> packages = getPackages(activity);
        // With no such browser, connection and session stay null, openUrl builds a plain tab and
        // unbind does nothing.
        if (packages.isEmpty()) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(@NonNull ComponentName name, @NonNull CustomTabsClient client) {
                client.warmup(0);
                // newSession can return null; in that case the loop below hints nothing.
                session = client.newSession(null);
                for (String url : urls) {
                    if (session != null) {
                        // Each URL is hinted separately on the same session.
                        session.mayLaunchUrl(Uri.parse(url), null, null);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, openUrl falls back to a tab without a session.
                session = null;
            }
        };
        // Only the first package, in query order, is bound.
        CustomTabsClient.bindCustomTabsService(activity, packages.get(0), connection);
    }

    /** The installed browsers that offer custom tabs. */
    public static List<String> getPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        // Any http URL works as a probe to list the apps that can view web pages.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        for (ResolveInfo info : pm.queryIntentActivities(browse, 0)) {
            Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            service.setPackage(info.activityInfo.packageName);
            // Keeps only the apps that also answer the custom-tabs connection action.
            if (pm.resolveService(service, 0) != null) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    public void openUrl(String url, boolean showTitle, boolean hideUrlBar) {
        CustomTabsIntent.Builder builder = session != null ? new CustomTabsIntent.Builder(session) : new CustomTabsIntent.Builder();
        builder.setShowTitle(showTitle);
        if (hideUrlBar) {
            builder.enableUrlBarHiding();
        }
        // Starts the tab from the activity given at construction.
        builder.build().launchUrl(activity, Uri.parse(url));
    }

    public void unbind() {
        if (connection != null) {
            activity.unbindService(connection);
            // Cleared so that a second unbind does nothing.
            connection = null;
        }
    }
}
