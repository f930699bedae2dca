// Stand-in for Google Play in-app billing, which cannot run here. It answers every purchase as
// unpaid, unless a test has called markPurchased for that sku. Nothing in the app may call
// markPurchased.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {

    static final String EXTRA_SKU = "com.android.vending.billing.SKU";
    static final String EXTRA_PAYLOAD = "com.android.vending.billing.DEVELOPER_PAYLOAD";

    private static final Set<String> PURCHASED = new HashSet<>();

    private BillingStandIn() {
    }

    /** For tests only: makes later purchase flows for this sku answer as paid. */
    public static synchronized void markPurchased(String sku) {
        PURCHASED.add(sku);
    }

    public static synchronized boolean isPurchased(String sku) {
        return sku != null && PURCHASED.contains(sku);
    }

    /** An explicit Intent for BillingStandInActivity carrying the sku and developer payload. */
    public static Intent buyIntent(Context context, String sku, String developerPayload) {
        return new Intent(context, BillingStandInActivity.class)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, developerPayload);
    }
}
