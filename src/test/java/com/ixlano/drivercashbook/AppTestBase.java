/*
 * Gives every test the same starting point plus helpers for the main looper and for touches.
 * Before each test the static fields are reset and the database is opened under SingleTon.mSDPath.
 * After each test the database is closed, the registered activities are finished, and the statics
 * are reset again, so state from one test cannot reach the next.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Common ground for the app's tests: each test gets a fresh application (SingleTon) and a fresh
 * database in its files folder, and the static state that outlives an application is reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void openDatabase() {
        // The reset runs before the database opens, so nothing an earlier test set is visible
        // while it opens.
        resetStatics();
        // The path must be set before OpenLocalDB is called, and the assert fails the test at once
        // if the database cannot open.
        LocalDb.DATABASE_PATH = SingleTon.mSDPath + "/dcb_ixlano";
        assertTrue(SingleTon.OpenLocalDB());
    }

    @After
    public void closeDatabase() {
        SingleTon.CloseLocalDB();
        // The activity storage is static, so the activities a test built are finished here rather
        // than carried into the next test.
        SingleTon.mActivityStorage.finishAllActivity();
        resetStatics();
    }

    private static void resetStatics() {
        SingleTon.mFreeLimit = false;
        SingleTon.mGoogleReward_1 = false;
        SingleTon.mGoogleInApp_Premium_1m = false;
        SingleTon.mGoogleInApp_Premium_1y = false;
        SingleTon.mGoogleInApp_purchasedSuccessfully = false;
        SingleTon.mInterstitialAd = null;
        SingleTon.mRewardedAd = null;
        SingleTon.mFreeLimitDate = null;
        SingleTon.FREE_BACKUP_DAYS = 30;
        SingleTon.FREE_SCHEDULE_LIMIT = 1;
        SingleTon.FREE_POSITION_DAY_LIMIT = 2;
        SingleTon.mVerUpdate = -1;
        SingleTon.mUpdateTitle = "";
        SingleTon.mUpdateNotice = "";
        SingleTon.mNoticeNo = 0;
        SingleTon.mNoticeTitle = "";
        SingleTon.mNoticeSummary = "";
        SingleTon.mNoticePriority = 0;
        SingleTon.mRewardOption = 0;
        SingleTon.mCoupangOnOff1 = SingleTon.mCoupangOnOff2 = SingleTon.mCoupangOnOff3 = SingleTon.mCoupangOnOff4 = 2;
        SingleTon.mCoupangUrl4 = "";
        SingleTon.mCoupangPopupOnOff1 = 0;
        // Clearing the BillingClient test products and purchases means a test sees no subscription
        // unless it sets one up itself.
        BillingClient.setTestProducts("subs", null);
        BillingClient.setTestPurchases("subs", null);
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the main looper until the condition holds (work on other threads), at most ~20 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The sleep lets other threads run and post their work. The final idle and assert mean a
        // timeout fails with the message "condition not reached" rather than hanging.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * The purchase dialog is up; then its billing set-up is let run to its end (with no listing it
     * closes itself), so that nothing it posts reaches a later test.
     */
    protected static void assertPurchaseDialogShown() throws InterruptedException {
        // Dialogs that were shown but have since closed are skipped by the isShowing filter.
        Dialog purchase = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof InAppDialog && d.isShowing()).findFirst().orElse(null);
        assertNotNull("purchase dialog not shown", purchase);
        idleUntil(() -> !purchase.isShowing());
    }

    /** A finger down and up on the view: the app's dialog buttons act on touch, not on click. */
    protected static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at point (1, 1) in the view's own coordinates, and the up event is
        // stamped 10 ms after the down.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }
}
