// Stand-in for the Google Play purchase screen, which cannot run here. It answers at once and
// finishes: RESULT_CANCELED with RESPONSE_CODE 6 (unpaid) unless BillingStandIn.isPurchased(sku),
// in which case RESULT_OK with the purchase JSON and an empty signature.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class BillingStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sku = getIntent().getStringExtra(BillingStandIn.EXTRA_SKU);
        String payload = getIntent().getStringExtra(BillingStandIn.EXTRA_PAYLOAD);
        Intent data = new Intent();
        if (BillingStandIn.isPurchased(sku)) {
            try {
                // The purchase JSON carries only these four fields. Google Play's purchase data
                // also has orderId, packageName and purchaseTime, and its signature is never
                // empty.
                JSONObject purchase = new JSONObject()
                        .put("productId", sku)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("developerPayload", payload == null ? "" : payload)
                        .put("purchaseState", 0);
                data.putExtra("RESPONSE_CODE", 0);
                data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
                data.putExtra("INAPP_DATA_SIGNATURE", "");
                setResult(RESULT_OK, data);
            } catch (JSONException e) {
                data.putExtra("RESPONSE_CODE", 6);
                setResult(RESULT_CANCELED, data);
            }
        } else {
            data.putExtra("RESPONSE_CODE", 6);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
