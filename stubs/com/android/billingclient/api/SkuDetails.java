/*
 * Stand-in for the Play billing client's SkuDetails (com.android.billingclient.api), written for
 * this app's build: a product listing kept as its JSON text. Tests make them for
 * BillingClient.setTestProducts; the anjlab library reads the JSON itself.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    private final String mSku;

    public SkuDetails(String originalJson) throws JSONException {
        mOriginalJson = originalJson;
        // JSON with no productId gives an empty id here, while the billing library throws
        // IllegalArgumentException for it.
        mSku = new JSONObject(originalJson).optString("productId");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return mSku;
    }
}
