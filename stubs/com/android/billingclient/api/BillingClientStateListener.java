/*
 * Stand-in for the Play billing client's BillingClientStateListener
 * (com.android.billingclient.api), written for this app's build.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
