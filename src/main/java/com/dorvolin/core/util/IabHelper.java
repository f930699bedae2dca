// The app's in-app billing helper (stands in for the IabHelper of the Google Play billing helper
// sample), working over com.android.vending.billing.BillingStandIn, which always answers unpaid
// unless a test marked the sku purchased. Setup always succeeds; a purchase flow starts
// BillingStandInActivity for result and handleActivityResult turns its answer into an IabResult.
// Signatures are not checked here: callers use Purchase.verify().
package com.dorvolin.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.BillingStandIn;

import org.json.JSONException;

public class IabHelper {

    private static final String TAG = "IabHelper";
    /**
     * Only RESPONSE_OK counts as success in IabResult; RESPONSE_ERROR is used whenever a result
     * lacks a code or a failed flow reported OK.
     */
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Thrown by launchPurchaseFlow while an earlier flow has not yet been handled or disposed.
     */
    public static class IabAsyncInProgressException extends Exception {
        private static final long serialVersionUID = 1L;

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public static class IabResult {
        private final int response;
        private final String message;

        public IabResult(int response, String message) {
            this.response = response;
            this.message = message;
        }

        public boolean isSuccess() {
            return response == RESPONSE_OK;
        }

        public boolean isFailure() {
            return !isSuccess();
        }

        @Override
        public String toString() {
            return "IabResult: " + message + " (response: " + response + ")";
        }
    }

    private final String base64PublicKey;
    private boolean debugLogging;
    /**
     * purchaseListener, requestCode and flowInProgress describe the one pending purchase flow;
     * endFlow resets the flag and the listener but leaves requestCode as it was.
     */
    private OnIabPurchaseFinishedListener purchaseListener;
    private int requestCode;
    private boolean flowInProgress;

    public IabHelper(Context ctx, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    /** The stand-in is always reachable, so setup succeeds at once. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup (stand-in).");
        if (listener != null) {
            // The listener is called synchronously, before startSetup returns.
            listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Only one flow runs at a time; the flag is set before the activity starts and is cleared
        // in handleActivityResult or dispose.
        if (flowInProgress) {
            throw new IabAsyncInProgressException(
                    "Can't start purchase of " + sku + " because another purchase flow is in progress.");
        }
        flowInProgress = true;
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        logDebug("Launching purchase flow for " + sku);
        // The calling activity must pass its onActivityResult arguments to handleActivityResult,
        // or the flag stays set and every later launch throws.
        act.startActivityForResult(BillingStandIn.buyIntent(act, sku, extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results that are not this helper's, so the caller can handle them
        // itself.
        if (!flowInProgress || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is saved and the flow ended before the callback runs, so the callback may
        // launch a new purchase without hitting IabAsyncInProgressException.
        endFlow();

        int response = data == null ? RESPONSE_ERROR : data.getIntExtra("RESPONSE_CODE", RESPONSE_ERROR);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        IabResult result;
        Purchase purchase = null;
        // For example, RESULT_CANCELED with RESPONSE_CODE 0 gives response 6 and the message
        // "Purchase not completed (response 6: unpaid)"; a missing intent gives the same response.
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK || purchaseData == null) {
            // A failure must not carry RESPONSE_OK, or isSuccess would report true.
            if (response == RESPONSE_OK) {
                response = RESPONSE_ERROR;
            }
            result = new IabResult(response,
                    "Purchase not completed (response " + response + ": " + describe(response) + ")");
        } else {
            try {
                // A missing signature is passed on as empty so the Purchase is still built;
                // checking it is left to verify().
                purchase = new Purchase(purchaseData, signature == null ? "" : signature, base64PublicKey);
                result = new IabResult(RESPONSE_OK, "Success");
            } catch (JSONException e) {
                // The listener then gets an error result and a null purchase.
                result = new IabResult(RESPONSE_ERROR, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        // True means the result was consumed, whether the purchase succeeded or not.
        return true;
    }

    public void dispose() {
        logDebug("Disposing.");
        // A pending flow is dropped without calling its listener, and a result that arrives later
        // returns false.
        endFlow();
    }

    private void endFlow() {
        flowInProgress = false;
        purchaseListener = null;
    }

    private static String describe(int response) {
        switch (response) {
            case 1: return "User canceled";
            case 6: return "unpaid";
            case 7: return "Item Already Owned";
            default: return "Unknown error";
        }
    }
}
