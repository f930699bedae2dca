/*
 * One shared tracker tags each request with its name and logs the name and URL to AnalyticsLogger;
 * logFailure logs the name followed by "failed".
 */
package com.dorvolin.core.y;

import com.android.volley.Request;
import com.dorvolin.core.app.analytics.AnalyticsLogger;

/** Names each request sent and logs the ones that fail. */
public class RequestTracker {
    public static final RequestTracker tracker = new RequestTracker();

    public void track(Request<?> request, String name) {
        request.setTag(name);
        AnalyticsLogger.log("RequestTracker", name + " " + request.getUrl());
    }

    public void logFailure(String name) {
        AnalyticsLogger.log("RequestTracker", name + " failed");
    }
}
