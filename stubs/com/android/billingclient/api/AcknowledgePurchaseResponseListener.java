/*
 * Stand-in for the Play billing client's AcknowledgePurchaseResponseListener
 * (com.android.billingclient.api), written for this app's build.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
