/*
 * Stand-in for the Play billing client's PurchasesResponseListener
 * (com.android.billingclient.api), written for this app's build.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
