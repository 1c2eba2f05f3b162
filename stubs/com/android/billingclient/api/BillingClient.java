/*
 * Stand-in for the Play billing client's BillingClient (com.android.billingclient.api), written
 * for this app's build, with only what the anjlab billing library calls. It connects at once, owns
 * nothing and sells nothing:
 * - startConnection answers OK;
 * - queryPurchasesAsync answers OK with the purchases a test set (none otherwise);
 * - querySkuDetailsAsync answers OK with the listings a test set, or ITEM_UNAVAILABLE when none of
 *   the asked products is set (the library then reports onBillingError and onSkuDetailsError);
 * - launchBillingFlow starts no purchase: it answers BILLING_UNAVAILABLE, also to the
 *   PurchasesUpdatedListener.
 * Every listener is answered by a post to the main looper, never inside the call.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    // Test data by product type ("inapp" or "subs"); empty unless a test sets it.
    private static final Map<String, List<SkuDetails>> sProducts = new HashMap<>();
    private static final Map<String, List<Purchase>> sPurchases = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Test hook: the listings of one product type ("inapp" or "subs") that querySkuDetailsAsync
     * finds; null clears them.
     */
    public static synchronized void setTestProducts(String skuType, List<SkuDetails> products) {
        sProducts.put(skuType, products == null ? new ArrayList<>() : new ArrayList<>(products));
    }

    /**
     * Test hook: the owned purchases of one product type ("inapp" or "subs") that
     * queryPurchasesAsync answers; null clears them.
     */
    public static synchronized void setTestPurchases(String skuType, List<Purchase> purchases) {
        sPurchases.put(skuType, purchases == null ? new ArrayList<>() : new ArrayList<>(purchases));
    }

    private static synchronized <T> List<T> copyOf(Map<String, List<T>> map, String skuType) {
        List<T> list = map.get(skuType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static synchronized boolean removePurchase(String purchaseToken) {
        boolean removed = false;
        for (List<Purchase> list : sPurchases.values()) {
            removed |= list.removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        }
        return removed;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * This builds with no listener or without enablePendingPurchases, while the billing
         * library's build throws IllegalArgumentException in those cases.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * onBillingServiceDisconnected is never called, because the connection never drops.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Every feature gets OK here, while the library may answer FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(OK, "");
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BILLING_UNAVAILABLE, "Purchases are not available in this build");
        if (mListener != null) {
            mHandler.post(() -> mListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    /**
     * This answers even after endConnection, while the library answers SERVICE_DISCONNECTED when
     * it is not ready.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = copyOf(sPurchases, skuType);
        mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK, ""), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : copyOf(sProducts, params.getSkuType())) {
            if (params.getSkusList().contains(details.getSku())) found.add(details);
        }
        BillingResult result = found.isEmpty()
                ? new BillingResult(ITEM_UNAVAILABLE, "No listing for the requested products")
                : new BillingResult(OK, "");
        mHandler.post(() -> listener.onSkuDetailsResponse(result, found));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String purchaseToken = params.getPurchaseToken();
        BillingResult result = removePurchase(purchaseToken)
                ? new BillingResult(OK, "")
                : new BillingResult(ITEM_NOT_OWNED, "No purchase with this token");
        mHandler.post(() -> listener.onConsumeResponse(result, purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // The purchase is not marked acknowledged, so isAcknowledged on a test purchase keeps its
        // JSON value.
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }
}
