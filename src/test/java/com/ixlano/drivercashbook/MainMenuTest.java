/*
 * Robolectric tests that drive the main menu through its button clicks, dialog buttons, activity
 * results and back presses, then check what follows: started intents, shown dialogs, toasts, view
 * visibility and the shared SingleTon fields. Each test first sets the SingleTon statics it
 * depends on, then calls openMenu, because the menu reads those values while it is being set up
 * and when the splash returns. After a click, idle() lets posted work run before a check. Intents
 * are read from Robolectric's started-activity queues in order, so helpers that pop a for-result
 * entry also discard the matching plain entry.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The main menu's buttons, the purchase dialog, the rewarded ad, and leaving the app. */
public class MainMenuTest extends AppTestBase {

    /**
     * Holds the controller of the menu most recently opened by openMenu, so that a test can
     * destroy that activity later.
     */
    private ActivityController<MainActivity> controller;

    // ---------------------------------------------------------------- shop buttons

    @Test
    public void shopButtonsOpenTheBrowserOrTheWebDialog() {
        // All three shop slots are switched on; the type field picks the behaviour: 0 opens an
        // external browser, 1 a full web dialog with a navigation bar, 2 a windowed web dialog
        // without one.
        SingleTon.mCoupangOnOff1 = SingleTon.mCoupangOnOff2 = SingleTon.mCoupangOnOff3 = 1;
        SingleTon.mCoupangUrl1 = "shop.example/1";
        SingleTon.mCoupangType1 = 0;
        SingleTon.mCoupangUrl2 = "shop.example/2";
        SingleTon.mCoupangCaption2 = "쇼핑2";
        SingleTon.mCoupangType2 = 1;
        SingleTon.mCoupangType3 = 2;
        MainActivity m = openMenu();

        m.findViewById(R.id.btn_coupang1).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/1", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        m.findViewById(R.id.btn_coupang2).performClick();
        WebviewDialog full = (WebviewDialog) ShadowDialog.getLatestDialog();
        WebView web = full.findViewById(R.id.webView);
        assertEquals("쇼핑2", ((TextView) full.findViewById(R.id.titleText)).getText().toString());
        assertEquals("https://shop.example/2", shadowOf(web).getLastLoadedUrl());
        // a link to elsewhere that no installed app opens is dropped
        SingleTon.mCoupangUrl4 = "shop.example/4";
        // With activity checking on, an intent that no installed activity resolves is not treated
        // as handled, so the custom scheme below has no target.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client returns true, so the WebView does not load the link itself, and the last
        // loaded URL stays the shop page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open"));
        assertEquals("https://shop.example/2", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, full.findViewById(R.id.linLayBottom).getVisibility());
        // Two history entries give the back and forward buttons somewhere to go; each of the four
        // bar buttons is clicked once.
        shadowOf(web).pushEntryToHistory("https://shop.example/2");
        shadowOf(web).pushEntryToHistory("https://shop.example/2/next");
        full.findViewById(R.id.btnBack).performClick();
        full.findViewById(R.id.btnPrev).performClick();
        full.findViewById(R.id.btnRefresh).performClick();
        full.findViewById(R.id.btnStop).performClick();
        // btnStop has no counter to read here, so only back, forward and reload are checked, each
        // exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        full.findViewById(R.id.btnLeft).performClick();
        assertFalse(full.isShowing());

        m.findViewById(R.id.btn_coupang3).performClick();
        WebviewDialog windowed = (WebviewDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, windowed.findViewById(R.id.linLayBottom).getVisibility());
        assertEquals(View.VISIBLE, windowed.findViewById(R.id.btnLeft2).getVisibility());
        windowed.findViewById(R.id.btnLeft2).performClick();
        assertFalse(windowed.isShowing());
    }

    // ---------------------------------------------------------------- stats chooser

    @Test
    public void statsChooserOpensAfterTheInterstitialAndStartsTheChosenStats() {
        MainActivity m = openMenu();
        // Loads an interstitial first so the stats button goes through the ad path, not straight
        // to the chooser.
        SingleTon.setLoadAdsInter();
        idle();
        Object ad = SingleTon.mInterstitialAd;
        assertNotNull(ad);

        m.findViewById(R.id.btn_tot).performClick();
        // While the ad stands in front, no chooser exists yet; it appears only after idle, and by
        // then a new ad object has been loaded for the next use.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        assertNotSame(ad, SingleTon.mInterstitialAd);
        // List item 1 opens the cash statistics with run kind 1.
        Intent cash = chooseStats(m, 1);
        assertEquals(CashStatsActivity.class.getName(), cash.getComponent().getClassName());
        assertEquals(1, cash.getIntExtra("statsrunkind", -1));

        // With no ad loaded, the chooser opens directly; item 2 also opens the cash statistics but
        // with run kind 0, and item 0 opens the call statistics.
        SingleTon.mInterstitialAd = null;
        Intent both = chooseStats(m, 2);
        assertEquals(CashStatsActivity.class.getName(), both.getComponent().getClassName());
        assertEquals(0, both.getIntExtra("statsrunkind", -1));
        assertEquals(CallStatsActivity.class.getName(), chooseStats(m, 0).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the other screens

    @Test
    public void menuButtonsOpenTheirScreensAndResultsRefreshTheLook() {
        MainActivity m = openMenu();
        // Each screen that reports back uses its own request code: call 7, backup 2, schedule 4,
        // settings 3. The cash screen starts without asking for a result.
        assertEquals(7, startedFor(m, R.id.btn_call, CallActivity.class).requestCode);
        ShadowActivity.IntentForResult backup = startedFor(m, R.id.btn_back, BackupActivity.class);
        assertEquals(2, backup.requestCode);
        assertEquals(4, startedFor(m, R.id.btn_schedule, ScheduleActivity.class).requestCode);
        ShadowActivity.IntentForResult setting = startedFor(m, R.id.btn_set, SettingActivity.class);
        assertEquals(3, setting.requestCode);
        m.findViewById(R.id.btn_cash).performClick();
        assertEquals(CashActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        LocalDb before = SingleTon.database;
        // A RESULT_OK from backup reopens the database as a new LocalDb instance and shows no
        // toast.
        shadowOf(m).receiveResult(backup.intent, Activity.RESULT_OK, null);
        assertNotNull(SingleTon.database);
        assertNotSame(before, SingleTon.database);
        assertNull(ShadowToast.getTextOfLatestToast());

        SingleTon.mGoogleInApp_Premium_1y = true;
        // The settings result refreshes the premium look even when it is RESULT_CANCELED, so a
        // yearly flag set beforehand shows up as soon as the result arrives.
        shadowOf(m).receiveResult(setting.intent, Activity.RESULT_CANCELED, null);
        assertEquals("PREMIUM", ((TextView) m.findViewById(R.id.txtPremium)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.linPremium).getVisibility());
    }

    /**
     * Uses a plain file as if it were a directory, so reopening a restored database must fail.
     */
    @Test
    public void aRestoredDatabaseThatWillNotOpenClosesTheApp() throws Exception {
        MainActivity m = openMenu();
        ShadowActivity.IntentForResult backup = startedFor(m, R.id.btn_back, BackupActivity.class);
        File blocker = new File(m.getFilesDir(), "blocker");
        assertTrue(blocker.createNewFile());
        // Closes the current database first so the result handler really has to open the file at
        // the new path.
        SingleTon.CloseLocalDB();
        LocalDb.DATABASE_PATH = blocker.getPath() + "/dcb_ixlano";
        shadowOf(m).receiveResult(backup.intent, Activity.RESULT_OK, null);
        assertEquals("복원 데이터베이스 열기를 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        // A failed reopen shows a toast and then finishes the menu, which this waits for.
        idleUntil(m::isFinishing);
    }

    // ---------------------------------------------------------------- premium

    @Test
    public void premiumOpensThePurchaseDialogWithStorePricesAndBuysNothing() throws Exception {
        // Free-limit mode with a limit of 2 per day; the dialog's count line shows this number.
        SingleTon.mFreeLimit = true;
        SingleTon.FREE_POSITION_DAY_LIMIT = 2;
        // Monthly listing at 3300, yearly at 33000; the dialog prices are derived from these
        // values.
        BillingClient.setTestProducts("subs", Arrays.asList(listing("premium_1m", 3300), listing("premium_1y", 33000)));
        MainActivity m = openMenu();
        m.findViewById(R.id.btn_premium).performClick();
        InAppDialog shop = m.mInAppDialog;
        assertTrue(shop.isShowing());
        // Before the listings arrive the dialog shows a built-in monthly price, and Buy stays
        // disabled.
        assertEquals("￦2,900 / 월", text(shop, R.id.txtMonth));
        assertEquals("프리미엄: 무제한  |  무료: 2건 / 일", text(shop, R.id.txtPositionCnt));
        assertFalse(shop.findViewById(R.id.btnBuy).isEnabled());

        // Buy becomes enabled once the store listings have loaded.
        idleUntil(() -> shop.findViewById(R.id.btnBuy).isEnabled());
        assertEquals("￦3,300 / 월", text(shop, R.id.txtMonth));
        // Yearly per month: 33000 / 12 = 2750. Twelve months at the monthly price: 3300 × 12 =
        // 39600. Discount: 39600 − 33000 = 6600.
        assertEquals("￦2,750 / 월", text(shop, R.id.txtYearMonth));
        assertEquals("￦6,600 할인", text(shop, R.id.txtSale));
        assertEquals("￦39,600", text(shop, R.id.txtYearOri));
        ((RadioButton) shop.findViewById(R.id.rdoMonth)).setChecked(true);
        shop.findViewById(R.id.btnBuy).performClick();
        // The purchase flow answers asynchronously, so the looper is drained ten times, 50 ms
        // apart, to let the callbacks come in.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        // Buying completes nothing here: the dialog stays open, no toast appears, the monthly flag
        // stays false and the premium badge stays invisible.
        assertTrue(shop.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(SingleTon.mGoogleInApp_Premium_1m);
        assertEquals(View.INVISIBLE, m.findViewById(R.id.linPremium).getVisibility());
    }

    /**
     * With no listings set, loading the products fails, and the dialog closes on its own.
     */
    @Test
    public void withoutListingsThePurchaseDialogFailsAndCloses() throws Exception {
        MainActivity m = openMenu();
        m.findViewById(R.id.btn_premium).performClick();
        InAppDialog shop = m.mInAppDialog;
        idleUntil(() -> !shop.isShowing());
        // The item-unavailable error toast is shown first; the initialisation-failure toast comes
        // after it and is the latest one.
        assertTrue(ShadowToast.showedToast("구매실패 : ErrorCode 4 : BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE"));
        assertEquals("인앱 초기화 실패!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A monthly subscriber does not see the banner row, the reward button or the shop row, even
     * though shop slot 1 is switched on.
     */
    @Test
    public void aSubscriberGetsTheStorePageAndThePremiumLook() {
        SingleTon.mGoogleInApp_Premium_1m = true;
        SingleTon.mRewardOption = 1;
        SingleTon.mCoupangOnOff1 = 1;
        MainActivity m = openMenu();
        assertEquals("PREMIUM", ((TextView) m.findViewById(R.id.txtPremium)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.linAds).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btnLeft).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.linCoupang).getVisibility());

        // For a subscriber, Premium opens the store's subscription page for the monthly product
        // and never creates the purchase dialog.
        m.findViewById(R.id.btn_premium).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=premium_1m&package=com.ixlano.drivercashbook",
                shadowOf(m).getNextStartedActivity().getDataString());
        assertNull(m.mInAppDialog);
    }

    // ---------------------------------------------------------------- banner hiding

    @Test
    public void watchingTheRewardedAdHidesTheBannerUntilTheAppCloses() {
        // Reward option 1 shows the button that hides the banner; a notice title and a stored
        // notice_ok flag are set before the menu opens.
        SingleTon.mRewardOption = 1;
        SingleTon.mNoticeTitle = "공지";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("notice_ok", true).commit();
        MainActivity m = openMenu();
        // A rewarded ad must be loaded before the button can offer it.
        SingleTon.setLoadAdsReward(SingleTon.mContext);
        idle();
        assertEquals(View.VISIBLE, m.findViewById(R.id.linAds).getVisibility());

        m.findViewById(R.id.btnLeft).performClick();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("배너광고 숨김", shadowOf(ask).getTitle().toString());
        // The question about hiding the banner cannot be dismissed with back; only its buttons
        // close it.
        assertFalse(shadowOf(ask).isCancelable());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming sets the reward flag and hides the menu banner.
        assertTrue(SingleTon.mGoogleReward_1);
        assertEquals(View.GONE, m.findViewById(R.id.linAds).getVisibility());

        m.findViewById(R.id.btn_notice).performClick();
        // The notice dialog opened afterwards also leaves its banner hidden, because the reward
        // flag stays set.
        assertEquals(View.GONE, m.mNoticeDialog.findViewById(R.id.linAds).getVisibility());
    }

    /**
     * The last argument false makes the yes/no dialog non-cancelable, so a back press leaves it
     * showing.
     */
    @Test
    public void aNonCancelableYesNoDialogStaysOnBack() {
        MainActivity m = openMenu();
        SingleTon.showYesNoDialog(m, "제목", "내용", null, null, null, false);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    // ---------------------------------------------------------------- mail, review, location

    @Test
    public void mailReviewAndLocationButtons() {
        MainActivity m = openMenu();
        // A free user asking for mail support gets a toast and the purchase dialog instead; it is
        // dismissed so the later checks start from a clean state.
        m.findViewById(R.id.btn_mail).performClick();
        assertEquals("프리미엄 지원입니다.  설정 ▷ 앱 정보 ▷ 의견 보내기를 이용하시기 바랍니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(m.mInAppDialog.isShowing());
        m.mInAppDialog.dismiss();

        SingleTon.mGoogleInApp_Premium_1m = true;
        m.findViewById(R.id.btn_mail).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real mail intent, an rfc822 message whose body begins with an
        // app-version line.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("AppVersion : 1.3.55\n"));

        m.findViewById(R.id.btn_review).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.ixlano.drivercashbook",
                shadowOf(m).getNextStartedActivity().getDataString());

        m.findViewById(R.id.btn_location).performClick();
        // The location button asks for permissions with request code 99; the test answers by
        // denying every permission that was requested.
        ShadowActivity.PermissionsRequest request = shadowOf(m).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        m.onRequestPermissionsResult(99, request.requestedPermissions, denied);
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // A denial shows a permission-error dialog, and its positive button opens this app's
        // details page in system settings.
        assertEquals("권한 오류", shadowOf(error).getTitle().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());

        // Once both location permissions are granted, the map dialog opens and the location button
        // is disabled while the dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        m.findViewById(R.id.btn_location).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MapLocationDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(m.findViewById(R.id.btn_location).isEnabled());
    }

    // ---------------------------------------------------------------- back and exit

    @Test
    public void backTwiceExitsAndExitClosesTheDatabase() {
        MainActivity m = openMenu();
        // A splash activity is created here to check that destroying the menu also finishes it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The first back press only shows a toast; a second press finishes the menu.
        m.onBackPressed();
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());

        // Destroying the menu closes the shared database, setting it to null, and finishes the
        // splash.
        controller.destroy();
        assertNull(SingleTon.database);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFreeLimitedUserGetsTheExitDialogWithItsAd() {
        // In free-limit mode, back shows a dialog right away; the exit AlertDialog with its ad
        // container appears only after idle.
        SingleTon.mFreeLimit = true;
        MainActivity m = openMenu();
        m.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("앱을 종료하시겠습니까?", shadowOf(exit).getTitle().toString());
        assertNotNull(exit.findViewById(R.id.linAds));
        // While the exit question is open, another back press does not finish the menu; only the
        // positive button does.
        m.onBackPressed();
        assertFalse(m.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(m.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The launcher opens the menu and the splash answers RESULT_OK with the statics set. */
    private MainActivity openMenu() {
        // A fixed past date for the free limit, set before setup because the menu reads it while
        // opening.
        SingleTon.mFreeLimitDate = new java.util.GregorianCalendar(2020, 0, 1).getTime();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = controller.get();
        // Setup starts the splash for a result; the matching plain started intent is discarded so
        // that later getNextStartedActivity calls see only the starts made by the test.
        ShadowActivity.IntentForResult splash = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).getNextStartedActivity();
        // Answering the splash with RESULT_OK lets the menu finish loading with the statics the
        // test has set.
        shadowOf(m).receiveResult(splash.intent, Activity.RESULT_OK, null);
        idle();
        return m;
    }

    /** Picks an item in the open 통계 chooser (else opens it) and confirms; returns the started screen. */
    private static Intent chooseStats(MainActivity m, int item) {
        // Reuses the chooser if it is still showing; after a confirmed pick it has closed, so the
        // stats button is clicked again. A non-null latest dialog is assumed to exist already.
        if (!ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            m.findViewById(R.id.btn_tot).performClick();
            idle();
        }
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("통계", shadowOf(chooser).getTitle().toString());
        ListView list = chooser.getListView();
        // getChildAt(item) needs the list rows to be laid out; the same index is passed as both
        // position and id.
        list.performItemClick(list.getChildAt(item), item, item);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(m).getNextStartedActivity();
    }

    /**
     * Clicks a button, checks that a for-result start targets the expected screen, and drains the
     * plain entry that belongs to the same start.
     */
    private static ShadowActivity.IntentForResult startedFor(MainActivity m, int button, Class<?> screen) {
        m.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(m).getNextStartedActivity();
        return started;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Builds a KRW subscription listing from JSON; the micros are computed in long because 33000 ×
     * 1,000,000 = 33,000,000,000, which is larger than an int can hold.
     */
    private static SkuDetails listing(String sku, long won) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"" + sku
                + "\",\"price\":\"￦" + won + "\",\"price_currency_code\":\"KRW\",\"price_amount_micros\":"
                + won * 1000000L + "}");
    }
}
