// The app's receiver for billing update broadcasts (stands in for the receiver of the Google Play
// billing helper sample): every broadcast it gets is passed on as onBillingUpdated().
package com.dorvolin.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {

    public interface Listener {
        void onBillingUpdated();
    }

    private final Listener listener;

    /**
     * A null listener is allowed; broadcasts are then ignored.
     */
    public PurchaseReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the context nor the intent is read, so which broadcasts trigger the callback
        // depends only on the filter the receiver is registered with.
        if (listener != null) {
            listener.onBillingUpdated();
        }
    }
}
