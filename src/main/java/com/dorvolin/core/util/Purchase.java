// The app's purchase record (stands in for the Purchase class of the Google Play billing helper
// sample): built from the purchase JSON, its signature and the app's base64 RSA public key.
package com.dorvolin.core.util;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Purchase {

    /**
     * originalJson is kept exactly as received, because the signature covers those bytes and not a
     * re-serialized form.
     */
    private final String originalJson;
    private final String signature;
    private final String base64PublicKey;
    private final String sku;

    public Purchase(String purchaseJson, String signature, String base64PublicKey) throws JSONException {
        this.originalJson = purchaseJson;
        this.signature = signature;
        this.base64PublicKey = base64PublicKey;
        // The constructor throws JSONException unless the text parses as a JSON object; a missing
        // productId gives an empty sku rather than an error.
        this.sku = new JSONObject(purchaseJson).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    /**
     * Checks the signature of the purchase JSON against the public key (SHA1withRSA). Any
     * failure, such as a placeholder key, an empty signature or bad base64, gives false.
     */
    public boolean verify() {
        // Missing inputs are rejected before any key or signature work is attempted.
        if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(signature)
                || TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        try {
            // The key must be the base64 of an X.509-encoded RSA public key, the form
            // X509EncodedKeySpec reads.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The JSON is verified as UTF-8 bytes, so the same text in another encoding would not
            // verify.
            verifier.update(originalJson.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
