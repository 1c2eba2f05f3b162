/*
 * Wraps a BillingProcessor for two premium subscriptions and a consumable reward product,
 * mirroring subscription state into static SingleTon fields and default shared preferences.
 * initBillingProcessor must run first; the library then calls back onBillingInitialized, which on
 * a worker thread loads owned purchases, fetches both subscription listings, refreshes state and
 * reports to the Initialized callback. The private helpers make each asynchronous library call
 * blocking by polling a flag for about 60 seconds at most, and every shown caller runs them on a
 * separate thread. Purchases, errors and restores all refresh state through setPurchasedValue
 * before any listener runs.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;

import java.util.List;

public class InAppBilling implements BillingProcessor.IBillingHandler {

    /**
     * Receives the processor and both subscription listings once startup loading ends; either
     * listing may be null if its lookup failed or timed out.
     */
    public interface Initialized {
        void onInitialized(BillingProcessor bp, final SkuDetails premium_1m_prd, final SkuDetails premium_1y_prd);
    }
    public interface AddPurchased {
        void onAddPurchased(String productId, PurchaseInfo details);
    }
    public interface BillingError {
        void onBillingError(String errorMessage);
    }

    /**
     * Selects the flow in purchaseProduct: Purchase and Reword both take the one-time purchase
     * path, Subscription takes the subscribe path.
     */
    public enum ItemType {
        Purchase,       // 인-앱 상품
        Subscription,   // 구독 상품
        Reword
    }

    /**
     * The two subscription ids also serve as the shared-preference keys written by
     * setPurchasedValue.
     */
    public static final String INAPP_PREMIUM_1M = "premium_1m";
    public static final String INAPP_PREMIUM_1Y = "premium_1y";
    public static final String INAPP_REWORD_1 = "reword_1";

    /**
     * False while onBillingInitialized's worker is loading; set true after purchases and listings
     * are fetched, before state is refreshed and the Initialized callback runs.
     */
    public boolean bInitialEnd;

    /**
     * Null until initBillingProcessor runs; the methods that use it assume it has been created.
     */
    private BillingProcessor mBillingProcessor;
    /**
     * Also cast to Activity to launch purchase and subscribe flows, so purchaseProduct needs an
     * Activity here.
     */
    private Context mContext;
    private Initialized initialized;
    private AddPurchased addPurchased;
    private BillingError billingError;

    public BillingProcessor getBillingProcessor() {
        return mBillingProcessor;
    }

    public InAppBilling(Context context, Initialized _initialized, AddPurchased _addPurchased, BillingError _billingError ) {
        mContext = context;
        addPurchased = _addPurchased;
        initialized = _initialized;
        billingError = _billingError;
    }


    public BillingProcessor initBillingProcessor() {
        // The license key comes from a string resource; passing this registers the class as the
        // handler for the library's callbacks.
        mBillingProcessor = BillingProcessor.newBillingProcessor(mContext, mContext.getString(R.string.google_app_license_key), this);
        mBillingProcessor.initialize();
        return mBillingProcessor;
    }

    /**
     * Requires initBillingProcessor to have run first.
     */
    public void releaseBillingProcessor() {
        mBillingProcessor.release();
    }

    @Override
    public void onBillingInitialized() {
        /*
         * Called when BillingProcessor was initialized and it's ready to purchase
         */

        bInitialEnd = false;

        // Each helper below blocks until its callback arrives or it times out, so running them on
        // a new thread keeps the caller free and makes the three lookups strictly sequential.
        new Thread(){
            public void run() {
                // Single-element arrays let the helpers write results that this thread reads after
                // they return.
                final boolean[] b1 = {false};
                _loadOwnedPurchasesFromGoogleThread(b1);
                final SkuDetails[] premium_1m_prd = {null};
                _getSubscriptionListingDetailsThread(INAPP_PREMIUM_1M, premium_1m_prd);
                final SkuDetails[] premium_1y_prd = {null};
                _getSubscriptionListingDetailsThread(INAPP_PREMIUM_1Y, premium_1y_prd);
                bInitialEnd = true;
                setPurchasedValue();
                // Called on this worker thread, not the main thread; a listing is null when its
                // lookup failed.
                if (initialized != null)
                    initialized.onInitialized(mBillingProcessor, premium_1m_prd[0], premium_1y_prd[0]);
            }
        }.start();
    }

    @Override
    public void onProductPurchased(final String productId, final PurchaseInfo details) {
        /*
         * Called when requested PRODUCT ID was successfully purchased
         */
        if (productId.equals(INAPP_REWORD_1)) {
            // The reward product is consumed so it can be bought again; the consume blocks, so it
            // runs on its own thread, concurrently with the state refresh and callback below.
            new Thread() {
                public void run() {
                    _consumePurchaseThread(INAPP_REWORD_1);
                }
            }.start();
        }
        // Refreshes subscription state before notifying the listener, so the callback sees updated
        // SingleTon values.
        setPurchasedValue();
        if (addPurchased != null)
            addPurchased.onAddPurchased(productId, details);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        /*
         * Called when some error occurred. The error code is a billing response code.
         */
        String strError = "ErrorCode " + errorCode + " : " + getErrorStatus(errorCode);
        // The message looks like "ErrorCode 1 : BILLING_RESPONSE_RESULT_USER_CANCELED, <cause>";
        // unknown codes leave the name part empty.
        if (error != null)
            strError += ", " +error.getMessage();
        // State is refreshed even on error, so the flags match what the processor currently
        // reports.
        setPurchasedValue();
        if (billingError != null)
            billingError.onBillingError(strError);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        /*
         * Called when purchase history was restored and the list of all owned PRODUCT ID's
         * was loaded from Google Play
         */
        setPurchasedValue();
    }

    private void setPurchasedValue() {
        // Both flags go to SingleTon and to default shared preferences under the product ids
        // before the order check below can change them.
        SingleTon.mGoogleInApp_Premium_1m = mBillingProcessor.isSubscribed(INAPP_PREMIUM_1M);
        SingleTon.mGoogleInApp_Premium_1y = mBillingProcessor.isSubscribed(INAPP_PREMIUM_1Y);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(INAPP_PREMIUM_1M, SingleTon.mGoogleInApp_Premium_1m);
        editor.putBoolean(INAPP_PREMIUM_1Y, SingleTon.mGoogleInApp_Premium_1y);
        editor.apply();

        // When both subscriptions are active the yearly one wins, since its check runs second;
        // with neither, productId stays empty and the order fields keep their reset values.
        String productId = "";

        if (SingleTon.mGoogleInApp_Premium_1m) productId = INAPP_PREMIUM_1M;
        if (SingleTon.mGoogleInApp_Premium_1y) productId = INAPP_PREMIUM_1Y;

        // Order fields are reset on every call so a lapsed subscription leaves no stale order id
        // or time.
        SingleTon.mGoogleInApp_orderId = "";
        SingleTon.mGoogleInApp_purchaseTime = null;
        SingleTon.mGoogleInApp_purchasedSuccessfully = false;
        if (!productId.equals("")) {
            PurchaseInfo purchaseInfo = mBillingProcessor.getSubscriptionPurchaseInfo(productId);
            if (purchaseInfo != null) {
                SingleTon.mGoogleInApp_orderId = purchaseInfo.purchaseData.orderId;
                SingleTon.mGoogleInApp_purchaseTime = purchaseInfo.purchaseData.purchaseTime;
                if (purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully)
                    SingleTon.mGoogleInApp_purchasedSuccessfully = true;
            }
        }
        // A known order whose state is not PurchasedSuccessfully clears that subscription's flag
        // in SingleTon only; the preferences keep the value written above. For example, premium_1m
        // subscribed with an order in another state leaves the preference true while
        // SingleTon.mGoogleInApp_Premium_1m becomes false.
        if (!SingleTon.mGoogleInApp_purchasedSuccessfully && !SingleTon.mGoogleInApp_orderId.equals("")) {
            if (productId.equals(INAPP_PREMIUM_1M))
                SingleTon.mGoogleInApp_Premium_1m = false;
            else if (productId.equals(INAPP_PREMIUM_1Y))
                SingleTon.mGoogleInApp_Premium_1y = false;
        }
    }

    /**
     * Returns at once and does its work on a new thread; when the listing is missing or the
     * feature is unsupported nothing happens, and this method itself invokes no listener.
     */
    public void purchaseProduct(final String productId, ItemType itemType) {
        if (itemType == ItemType.Purchase || itemType == ItemType.Reword) {
            new Thread() {
                public void run() {
                    final SkuDetails[] pProduct = {null};
                    _getPurchaseListingDetailsThread(productId, pProduct);
                    boolean oneTimePurchaseSupported = mBillingProcessor.isOneTimePurchaseSupported();
                    if (pProduct[0] != null && oneTimePurchaseSupported) {
                        // An owned product is not bought again: the reward product is consumed
                        // instead, and any other owned product is left as is.
                        if (mBillingProcessor.isPurchased(productId)) {
                            if (productId.equals(INAPP_REWORD_1)) {
                                new Thread() {
                                    public void run() {
                                        _consumePurchaseThread(INAPP_REWORD_1);
                                    }
                                }.start();
                            }
                        }
                        else
                            mBillingProcessor.purchase((Activity) mContext, productId);
                    }
                }
            }.start();
        } else if (itemType == ItemType.Subscription) {
            new Thread() {
                public void run() {
                    final SkuDetails[] pProduct = {null};
                    _getSubscriptionListingDetailsThread(productId, pProduct);
                    boolean subscriptionUpdateSupported = mBillingProcessor.isSubscriptionUpdateSupported();
                    if (pProduct[0] != null && subscriptionUpdateSupported) {
                        // An active subscription is skipped, so subscribe is launched only for a
                        // product the processor does not report as subscribed.
                        if (!mBillingProcessor.isSubscribed(productId))
                            mBillingProcessor.subscribe((Activity) mContext, productId);
                    }
                }
            }.start();
        }
    }






    /**
     * Turns loadOwnedPurchasesFromGoogleAsync into a blocking call: the inner thread polls bFlag
     * and the caller joins it. bRet[0] is set true only on success; on timeout or interruption it
     * keeps the caller's initial value.
     */
    private void _loadOwnedPurchasesFromGoogleThread(final boolean[] bRet) {
        Thread thread = new Thread() {
            public void run() {
                final boolean[] bFlag = {false};
                mBillingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        setFinally(true);
                    }

                    @Override
                    public void onPurchasesError() {
                        setFinally(false);
                    }

                    public void setFinally(boolean b)
                    {
                        bRet[0] = b;
                        bFlag[0] = true;
                    }
                });
                // Polls every 10 ms and stops once nCount passes 6001, after 6002 sleeps, about 60
                // s plus scheduling delay; an interrupted sleep also ends the wait.
                int nCount = 0;
                while (!bFlag[0]) {
                    try {
                        Thread.sleep(10);
                        nCount++;
                        if (nCount > 6001) {    // about 60 seconds
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        };
        thread.start();
        try {
            // Waiting for thread to die
            thread.join();
        } catch (InterruptedException e) {
            // An interrupted caller moves on without waiting, but the inner thread keeps polling
            // and may still write the result later.
            Log.e("CKD", "InAppBilling _loadOwnedPurchasesFromGoogleThread InterruptedException :: msg = " + e.getMessage());
        }
    }

    /**
     * Same blocking pattern for a subscription listing: _product[0] receives the first entry of
     * the response, or null on error, and keeps the caller's initial value on timeout.
     */
    private void _getSubscriptionListingDetailsThread(final String productId, final SkuDetails[] _product) {
        Thread thread = new Thread() {
            public void run() {
                final boolean[] bFlag = {false};
                mBillingProcessor.getSubscriptionListingDetailsAsync(productId, new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        // Only the first entry is used because a single product id was requested.
                        _product[0] = products.get(0);
                        setFinally();
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                        _product[0] = null;
                        setFinally();
                    }

                    public void setFinally() {
                        bFlag[0] = true;
                    }
                });
                int nCount = 0;
                while (!bFlag[0]) {
                    try {
                        Thread.sleep(10);
                        nCount++;
                        if (nCount > 6001) {    // about 60 seconds
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        };
        thread.start();
        try {
            // Waiting for thread to die
            thread.join();
        } catch (InterruptedException e) {
            Log.e("CKD", "InAppBilling _getSubscriptionListingDetailsThread InterruptedException :: msg = " + e.getMessage());
        }
    }

    /**
     * Blocks until the consume request is answered or about 60 s pass; success and error are
     * handled alike and the outcome is not passed back to the caller.
     */
    private void _consumePurchaseThread(final String productId) {
        Thread thread = new Thread() {
            public void run() {
                final boolean[] bFlag = {false};
                mBillingProcessor.consumePurchaseAsync(productId, new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        setFinally(true);
                    }

                    @Override
                    public void onPurchasesError() {
                        setFinally(false);
                    }

                    public void setFinally(boolean b)
                    {
                        bFlag[0] = true;
                    }
                });
                int nCount = 0;
                while (!bFlag[0]) {
                    try {
                        Thread.sleep(10);
                        nCount++;
                        if (nCount > 6001) {    // about 60 seconds
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        };
        thread.start();
        try {
            // Waiting for thread to die
            thread.join();
        } catch (InterruptedException e) {
            Log.e("CKD", "InAppBilling _consumePurchaseThread InterruptedException :: msg = " + e.getMessage());
        }
    }

    /**
     * One-time-product counterpart of _getSubscriptionListingDetailsThread, used by
     * purchaseProduct to confirm the product exists before buying.
     */
    private void _getPurchaseListingDetailsThread(final String productId, final SkuDetails[] _product) {
        Thread thread = new Thread() {
            public void run() {
                final boolean[] bFlag = {false};
                mBillingProcessor.getPurchaseListingDetailsAsync(productId, new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        _product[0] = products.get(0);
                        setFinally();
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                        _product[0] = null;
                        setFinally();
                    }

                    public void setFinally() {
                        bFlag[0] = true;
                    }
                });
                int nCount = 0;
                while (!bFlag[0]) {
                    try {
                        Thread.sleep(10);
                        nCount++;
                        if (nCount > 6001) {    // about 60 seconds
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        };
        thread.start();
        try {
            // Waiting for thread to die
            thread.join();
        } catch (InterruptedException e) {
            Log.e("CKD", "InAppBilling _getPurchaseListingDetailsThread InterruptedException :: msg = " + e.getMessage());
        }
    }

    /**
     * Maps billing response codes 0 to 8 to their constant names for error messages; any other
     * code, such as 9 or a negative value, yields an empty string.
     */
    private String getErrorStatus(int code) {
        String strStatus = "";
        switch (code) {
            case 0 :
                strStatus = "BILLING_RESPONSE_RESULT_OK";
                break;
            case 1 :
                strStatus = "BILLING_RESPONSE_RESULT_USER_CANCELED";
                break;
            case 2 :
                strStatus = "BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE";
                break;
            case 3 :
                strStatus = "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
                break;
            case 4 :
                strStatus = "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
                break;
            case 5 :
                strStatus = "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
                break;
            case 6 :
                strStatus = "BILLING_RESPONSE_RESULT_ERROR";
                break;
            case 7 :
                strStatus = "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
                break;
            case 8 :
                strStatus = "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
                break;
        }
        return strStatus;
    }
}
