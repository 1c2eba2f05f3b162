/*
 * Stand-in for the Play billing client's PurchasesUpdatedListener (com.android.billingclient.api),
 * written for this app's build.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
