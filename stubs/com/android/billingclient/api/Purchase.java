/*
 * Stand-in for the Play billing client's Purchase (com.android.billingclient.api), written for
 * this app's build: a purchase kept as its JSON text and signature. Tests make them for
 * BillingClient.setTestPurchases; the anjlab library reads the JSON itself.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private static final int PURCHASED = 1;

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        mOriginalJson = originalJson;
        mSignature = signature;
        mJson = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    // A purchase a test sets is a completed one.
    public int getPurchaseState() {
        // The billing library reads the state from the JSON's purchaseState, so a pending purchase
        // reads PENDING there but PURCHASED here.
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }
}
