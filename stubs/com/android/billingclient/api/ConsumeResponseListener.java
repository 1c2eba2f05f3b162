/*
 * Stand-in for the Play billing client's ConsumeResponseListener (com.android.billingclient.api),
 * written for this app's build.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
