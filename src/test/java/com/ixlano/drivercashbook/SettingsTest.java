/*
 * Opens SettingActivity through Robolectric and works its preference list as a user would: tapping
 * entries by their list position, typing into edit dialogs and answering permission prompts. It
 * then checks the stored SharedPreferences, the T_ITEMMST table, toasts, dialogs and started
 * intents. Tests set SingleTon flags or stored preferences before calling open(), because the
 * titles, summaries and entries shown depend on them when the screen is set up. click and
 * clickTitled find an entry's position in the root adapter and hand that position to the screen,
 * so only listed entries can be tapped.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: each entry, what it stores, and where that value is read. */
public class SettingsTest extends AppTestBase {

    /**
     * Replaced by every open() call, so helpers that use the screen need open() first.
     */
    private SettingActivity activity;
    private SettingFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void prefs() {
        // The default preferences that the settings screen writes to.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void screenShowsTheStoredValuesAndTheAppInformation() {
        open();
        // Stored defaults show in the titles with leading spaces and their unit: percent for the
        // ratio, won with grouping for amounts.
        assertEquals("  20 ％", pref("order_commission_ratio").getTitle());
        assertEquals("  ￦ 2,000", pref("order_commission_fixed").getTitle());
        assertEquals("  ￦ 1,000", pref("order_insurance").getTitle());
        assertEquals("- " + activity.getString(R.string.othermoney_title), pref("order_expense_other_ttl").getTitle());
        assertTrue(((SwitchPreference) pref("order_commission_ratio_swt")).isChecked());
        // With the map app not installed, the summary says so and shows the entry as unused.
        assertEquals("네이버 지도 앱이 설치되지 않았습니다.\n\n미사용", pref("navermap_findaway").getSummary());
        assertEquals("없음", pref("notice_ok").getTitle());
        assertEquals(activity.getString(R.string.app_name) + " 버전", pref("version_info").getTitle());
        assertEquals("1.3.55", pref("version_info").getSummary());
        assertEquals(android.os.Build.VERSION.RELEASE, pref("android_version_info").getSummary());
        assertTrue(pref("storage_option").getSummary().toString().startsWith("범위지정저장소(Scoped Storage) : "));
        // The shop_button entry is removed for non-subscribers, so findPreference returns null.
        assertNull(pref("shop_button"));                    // not a subscriber
        assertNull(ShadowToast.getTextOfLatestToast());     // the stored values pass the blank check
    }

    @Test
    public void commissionSwitchesExcludeEachOther() {
        open();
        // Turning one commission switch on turns the other off, in both directions.
        click("order_commission_fixed_swt");
        assertTrue(prefs.getBoolean("order_commission_fixed_swt", false));
        assertFalse(prefs.getBoolean("order_commission_ratio_swt", true));
        click("order_commission_ratio_swt");
        assertTrue(prefs.getBoolean("order_commission_ratio_swt", false));
        assertFalse(prefs.getBoolean("order_commission_fixed_swt", true));
    }

    @Test
    public void amountEntriesStoreWhatTheOrderFormReads() {
        // A subscription flag is set so that the amount edits are allowed.
        SingleTon.mGoogleInApp_Premium_1m = true;
        open();
        edit("order_commission_ratio", "25");
        edit("order_commission_fixed", "15000");
        edit("order_insurance", "1500");
        assertEquals("  25 ％", pref("order_commission_ratio").getTitle());
        assertEquals("  ￦ 15,000", pref("order_commission_fixed").getTitle());
        assertEquals("  ￦ 1,500", pref("order_insurance").getTitle());
        // CallInputDialog reads these keys as text numbers.
        assertEquals("25|15000|1500", prefs.getString("order_commission_ratio", "") + "|"
                + prefs.getString("order_commission_fixed", "") + "|" + prefs.getString("order_insurance", ""));

        // A blank entry is refused with a toast, and the stored 25 stays.
        edit("order_commission_ratio", "");
        assertEquals("공백은 허용되지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("25", prefs.getString("order_commission_ratio", ""));
    }

    @Test
    public void otherExpenseTitleRenamesTheItemAndRefusesANameInUse() {
        SingleTon.mGoogleInApp_Premium_1y = true;
        open();
        // Renaming sets the other-expense item row to the new text with a "- " prefix, while the
        // preference keeps the bare text.
        edit("order_expense_other_ttl", "세차비");
        assertEquals("- 세차비", otherExpenseItem());
        assertEquals("- 세차비", pref("order_expense_other_ttl").getTitle());
        assertEquals("세차비", prefs.getString("order_expense_other_ttl", ""));

        // The seeded kind-1 names carry no "- " prefix, so only a row like this one can clash.
        SingleTon.database.db.execSQL("insert into T_ITEMMST (ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values ('- 주차비', 1, -1, 8)");
        // The clash is refused: the toast names the item, and both the table row and the
        // preference keep 세차비.
        edit("order_expense_other_ttl", "주차비");
        assertEquals("주차비 항목이 이미 존재합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("- 세차비", otherExpenseItem());
        assertEquals("세차비", prefs.getString("order_expense_other_ttl", ""));
    }

    @Test
    public void freeTierRefusesTheAmountEntriesWithThePurchaseDialog() throws Exception {
        SingleTon.mFreeLimit = true;
        open();
        // Tapping the entry still opens its edit dialog, but with the free limit on the screen
        // closes it again.
        click("order_commission_ratio");
        assertNull(((EditTextPreference) pref("order_commission_ratio")).getDialog());   // the edit dialog was closed
        assertEquals("{ 수수료율 설정 값 변경 } 은 프리미엄 기능입니다.", ShadowToast.getTextOfLatestToast());
        assertPurchaseDialogShown();
        // The stored value is still the default 20.
        assertEquals("20", prefs.getString("order_commission_ratio", ""));
    }

    @Test
    public void positionSwitchAsksForLocationAndADenialTurnsItOff() {
        // Stored as on, yet the switch shows off until the location permission is granted.
        prefs.edit().putBoolean("order_position", true).commit();
        open();
        assertFalse(((SwitchPreference) pref("order_position")).isChecked());   // no permission yet

        // Turning the switch on requests fine and coarse location together under request code 1.
        click("order_position");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION,
                String.join(",", request.requestedPermissions));
        // A denial of both brings up the 권한 오류 alert.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한 오류", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the alert turns the stored switch off and opens this app's system settings
        // page.
        assertFalse(prefs.getBoolean("order_position", true));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void mapAppSwitchesOpenTheStoreOrExcludeEachOther() {
        open();
        // When the app is not installed, the tap opens the store listing for its package instead
        // of setting the switch.
        click("navermap_findaway");                         // not installed
        assertEquals("market://details?id=com.nhn.android.nmap", shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering a launcher activity for each package is what makes the screen treat both map
        // apps as installed.
        installLauncherApp("com.nhn.android.nmap");
        installLauncherApp("net.daum.android.map");
        // Turning on the second map app turns the first off, and both summaries are rewritten.
        click("kakaomap_findaway");
        assertTrue(prefs.getBoolean("kakaomap_findaway", false));
        assertFalse(prefs.getBoolean("navermap_findaway", true));
        assertEquals("카카오 지도 앱이 설치되었습니다.\n\n사용 중", pref("kakaomap_findaway").getSummary());
        assertEquals("네이버 지도 앱이 설치되지 않았습니다.\n\n미사용", pref("navermap_findaway").getSummary());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // The notice title is set before open(), which shows it as the entry's title.
        SingleTon.mNoticeTitle = "점검 안내";
        open();
        assertEquals("점검 안내", pref("notice_ok").getTitle());
        click("notice_ok");
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);

        click("mailto");
        // The mail entry starts a chooser wrapping an ACTION_SEND intent whose subject is app_name
        // in brackets.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("[ " + activity.getString(R.string.app_name) + " ]", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click("auto_schedule");
        // The schedule screen is started for a result.
        ShadowActivity.IntentForResult schedule = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScheduleActivity.class.getName(), schedule.intent.getComponent().getClassName());

        String[] titles = {"수입항목", "지출항목", "교통수단 분류", "프로그램 분류"};
        // The code screens are found by their visible titles. Each started intent is used to build
        // a CodeActivity, to check that the title travels with it.
        for (String title : titles) {
            clickTitled(title);
            Intent code = shadowOf(activity).getNextStartedActivity();
            assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
            CodeActivity screen = Robolectric.buildActivity(CodeActivity.class, code).setup().get();
            assertEquals(title, ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
        }
    }

    @Test
    public void inAppEntryOffersThePurchaseOrTheSubscriptionPage() throws Exception {
        SingleTon.mFreeLimitDate = new Date();   // AppInit sets it at start-up
        // A monthly subscriber sees the subscription summary and gets the shop_button switch.
        SingleTon.mGoogleInApp_Premium_1m = true;
        open();
        assertEquals(activity.getString(R.string.inapp_title), pref("inapp").getTitle());
        assertEquals("월간 구독 중입니다.", pref("inapp").getSummary());
        assertTrue(pref("shop_button") instanceof SwitchPreference);
        click("shop_button");
        assertTrue(prefs.getBoolean("shop_button", false));   // MainActivity shows the shop button
        // For a subscriber, the in-app entry opens the store's subscription page for premium_1m
        // and this package.
        click("inapp");
        assertEquals("https://play.google.com/store/account/subscriptions?sku=premium_1m&package=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        SingleTon.mGoogleInApp_Premium_1m = false;
        // open() again, so the screen is rebuilt without the subscription and the same tap offers
        // the purchase instead.
        open();
        click("inapp");
        assertPurchaseDialogShown();
    }

    // ---------------------------------------------------------------- helpers

    private void open() {
        // Builds and fully sets up a new activity, then lets queued work finish before the
        // fragment is looked up.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.settingFragment);
    }

    private Preference pref(String key) {
        // Returns null for an entry that is not on the screen.
        return fragment.findPreference(key);
    }

    /** A tap on the entry in the settings list. */
    private void click(String key) {
        tap(position(p -> key.equals(p.getKey())));
    }

    private void clickTitled(String title) {
        tap(position(p -> title.contentEquals(p.getTitle())));
    }

    /**
     * Linear scan of the root adapter returning the first match; it throws AssertionError when no
     * entry matches.
     */
    private int position(java.util.function.Predicate<Preference> which) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (which.test((Preference) adapter.getItem(i))) return i;
        }
        throw new AssertionError("no such entry");
    }

    private void tap(int position) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Only the position is passed; the parent and view arguments are null.
        screen.onItemClick(null, null, position, 0);
        idle();
    }

    /** Opens the entry's edit dialog, types the text and presses OK. */
    private void edit(String key, String text) {
        // The tap opens the entry's dialog, so getDialog and getEditText are live when the text is
        // set.
        click(key);
        EditTextPreference pref = (EditTextPreference) pref(key);
        pref.getEditText().setText(text);
        ((AlertDialog) pref.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void installLauncherApp(String packageName) {
        // Any activity name works; only the package matters for the installed check.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(main);
        // MAIN with LAUNCHER makes the package resolvable as a launchable app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static String otherExpenseItem() {
        // The kind-1 row whose name the other-expense title sets, as the rename test shows.
        return one("select ITEM_NAME from T_ITEMMST where ITEM_KIND = 1 and ITEM_SEQ = 7");
    }

    private static String one(String sql) {
        try (android.database.Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            // The first column of the first row, or null when there are no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
