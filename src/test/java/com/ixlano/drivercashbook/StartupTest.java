/*
 * Drives the app's start-up end to end under Robolectric. A loopback HTTP server serves one
 * colon-separated version line. SplashActivity asks for permissions and runs SingleTon.AppInit,
 * which parses that line into SingleTon statics. MainActivity then builds the menu, the update
 * dialog and the notice from those statics once it receives the splash result. Tests either go
 * through the splash (openSplash, then answer the permission request) or skip it by calling
 * AppInit directly and feeding RESULT_OK to a fresh MainActivity (startWith, startMain). serve
 * must run before AppInit, because it writes the version_url preference that points the app at the
 * server.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Start-up (splash, AppInit, the version line), the update dialog and the notice. */
public class StartupTest extends AppTestBase {

    // Fields: marker, version code, update kind, update title/text, notice no/priority/title/text,
    // reward and interstitial options, 4 shop buttons (url, caption, icon, on/off, type), 2 popups,
    // free backup days, free schedules, free positions a day.
    private static final String LINE = "drivercashbookversion:%d:%d:업데이트:새 기능:3:25:공지:첫 줄<br>둘째 줄:1:1"
            + ":a.example/1:쇼핑1:1:1:0:b.example/2:쇼핑2:11:0:1:c.example/3:쇼핑3:99:2:2:d.example/4:쇼핑4:10:1:1"
            + ":p.example:0:q.example:0:15:3:5";

    /**
     * Created by serve and stopped in stopServer; it stays null in tests that never serve a line.
     */
    private HttpServer server;
    /**
     * The MainActivity that openSplash builds; tests later feed it the splash result through its
     * shadow.
     */
    private ActivityController<MainActivity> main;
    /**
     * The request MainActivity made to start the splash, kept so the same intent can be passed
     * back to receiveResult.
     */
    private ShadowActivity.IntentForResult splashIntent;

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges; the null check covers the
        // permission-denied test, which serves nothing.
        if (server != null) server.stop(0);
    }

    // ---------------------------------------------------------------- start

    @Test
    public void grantedStartParsesTheLineAndShowsTheMenu() throws Exception {
        // Version code 55 with update kind -1; the menu later shows this code in its version line
        // as 1.3.55.
        serve(String.format(LINE, 55, -1));
        SplashActivity splash = openSplash();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Request code 1 marks the splash's permission request; answer passes it back unchanged.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.INTERNET));
        answer(splash, request, PackageManager.PERMISSION_GRANTED);
        // The splash finishes only after init has run, so waiting for isFinishing waits for the
        // whole start-up.
        idleUntil(splash::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertTrue(prefs().getBoolean("freelimit", false));
        assertEquals("쇼핑1", SingleTon.mCoupangCaption1);
        // The last three fields of LINE, 15, 3 and 5, land in these three limits.
        assertEquals(15, SingleTon.FREE_BACKUP_DAYS);
        assertEquals(3, SingleTon.FREE_SCHEDULE_LIMIT);
        assertEquals(5, SingleTon.FREE_POSITION_DAY_LIMIT);
        assertNotNull(SingleTon.database);
        assertTrue(SingleTon.AutoCompleteTextItems_Item_Out.length > 0);
        // The shadow holds one repeating alarm with a 3600000 ms (one hour) interval. After a
        // second AppInit the count is still one, so init replaces that alarm rather than adding
        // another.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3600000L, alarms.getScheduledAlarms().get(0).getIntervalMs());
        assertTrue(SingleTon.AppInit(new String[1]));
        assertEquals(1, alarms.getScheduledAlarms().size());

        MainActivity m = main.get();
        // Passing RESULT_OK for the splash intent is what makes MainActivity fill the menu from
        // the parsed statics.
        shadowOf(m).receiveResult(splashIntent.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("운행 일지", text(m, R.id.btn_call));
        assertEquals("공지사항", text(m, R.id.btn_notice));
        assertEquals("1.3.55", text(m, R.id.txt3));
        assertEquals("쇼핑1", text(m, R.id.btn_coupang1));
        // Each shop button's on/off field picks its visibility. 1 gives VISIBLE (buttons 1 and 4),
        // 0 gives INVISIBLE (button 2) and 2 gives GONE (button 3).
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_coupang1).getVisibility());
        assertEquals(View.INVISIBLE, m.findViewById(R.id.btn_coupang2).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_coupang3).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btn_coupang4).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_review).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.btn_reward).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.btnLeft).getVisibility());
        // The icon field picks the top drawable: 1, 11 and 10 map to these three resources.
        assertEquals(R.drawable.ic_new_releases_red_24dp, topIcon(m, R.id.btn_coupang1));
        assertEquals(R.drawable.ic_shopping_cart_red_24dp, topIcon(m, R.id.btn_coupang2));
        assertEquals(R.drawable.ic_shopping_cart_24dp, topIcon(m, R.id.btn_coupang4));
        // Both ad objects exist after a granted start, while the denied test expects the
        // interstitial to stay null.
        assertNotNull(SingleTon.mInterstitialAd);
        assertNotNull(SingleTon.mRewardedAd);
    }

    @Test
    public void deniedPermissionOpensAppSettingsAndCancels() {
        // No server is needed here: on denial the splash ends without loading ads, as the null
        // mInterstitialAd at the end checks.
        SplashActivity splash = openSplash();
        answer(splash, shadowOf(splash).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한 오류", shadowOf(dialog).getTitle().toString());
        // Back and outside touches can't dismiss the error dialog, so its positive button is the
        // only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's package through a package: URI.
        assertEquals("package:com.ixlano.drivercashbook", settings.getDataString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        assertTrue(splash.isFinishing());
        assertNull(SingleTon.mInterstitialAd);
    }

    @Test
    public void failingInitToastsAndClosesTheApp() throws Exception {
        // DATABASE_PATH is set to a path under a regular file, so the database can't be created or
        // opened there and AppInit fails.
        File blocker = new File(app().getFilesDir(), "blocker");
        assertTrue(blocker.createNewFile());
        LocalDb.DATABASE_PATH = blocker.getPath() + "/dcb_ixlano";
        // With every permission granted beforehand the splash asks for nothing, so no answer call
        // is needed before it finishes.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.INTERNET,
                android.Manifest.permission.RECEIVE_BOOT_COMPLETED, android.Manifest.permission.VIBRATE,
                android.Manifest.permission.WAKE_LOCK, android.Manifest.permission.GET_TASKS,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serve(String.format(LINE, 55, -1));
        SplashActivity splash = openSplash();
        idleUntil(splash::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
        // The splash shows the failure as a toast, and its cancelled result then reaches the menu.
        assertEquals("로컬 데이터베이스 열기를 실패하였습니다.", ShadowToast.getTextOfLatestToast());

        // On RESULT_CANCELED MainActivity shows a dialog and then finishes by itself, which
        // idleUntil waits for.
        shadowOf(main.get()).receiveResult(splashIntent.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(main.get()::isFinishing);
    }

    // ---------------------------------------------------------------- update

    @Test
    public void requiredUpdateBlocksTheMenuAndOpensTheStore() throws Exception {
        // Code 56 with kind 1 marks a newer version as required.
        MainActivity m = startWith(String.format(LINE, 56, 1));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("필수 업데이트", shadowOf(update).getTitle().toString());
        // The message puts the update title in braces and the update text on the next line.
        assertTrue(shadowOf(update).getMessage().toString().contains("{ 업데이트 }\n새 기능"));
        assertFalse(shadowOf(update).isCancelable());
        // While a required update is pending, no notice popup is created.
        assertNull(m.mNoticeDialog);

        // Dismissing the required dialog does not free the menu. The next button press starts
        // nothing and raises a new update dialog instead.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        m.findViewById(R.id.btn_call).performClick();
        idle();
        assertNull(shadowOf(m).getNextStartedActivity());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != update && again.isShowing());
        // The positive button opens the Play Store page for the package and finishes the menu.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixlano.drivercashbook", store.getDataString());
        assertTrue(m.isFinishing());
    }

    @Test
    public void optionalUpdateCanWaitAndJoinsTheNotice() throws Exception {
        // Kind 0 marks the same newer version as optional.
        MainActivity m = startWith(String.format(LINE, 56, 0));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("기능 업데이트", shadowOf(update).getTitle().toString());
        // The notice line lists the notice title and the update title together, separated by a
        // comma inside the braces.
        assertEquals(" 공지 { 공지  ,  업데이트 }", text(m, R.id.txtNotice));
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(update.isShowing());
        assertFalse(m.isFinishing());
        m.findViewById(R.id.btn_call).performClick();
        // Once the optional dialog is dismissed the menu works again; btn_call starts its screen
        // for result with request code 7.
        assertEquals(7, shadowOf(m).getNextStartedActivityForResult().requestCode);
    }

    // ---------------------------------------------------------------- notice

    @Test
    public void noticePopupIsReadOnceAndTheButtonOpensItFullScreen() throws Exception {
        // With fresh preferences notice 3 counts as unread, so the popup opens on start.
        MainActivity m = startWith(String.format(LINE, 55, -1));
        assertEquals(" 공지 { 공지 }", text(m, R.id.txtNotice));
        // Priority 25 gives this red text colour; the next test shows priority 19 giving a blue
        // one.
        assertEquals(Color.parseColor("#DD605F"), ((TextView) m.findViewById(R.id.txtNotice)).getCurrentTextColor());
        assertEquals(View.VISIBLE, m.findViewById(R.id.linNotice).getVisibility());
        NoticeDialog popup = m.mNoticeDialog;
        assertTrue(popup.isShowing());
        assertFalse(popup.bFullScreen);
        assertEquals("공지", text(popup, R.id.txtNoticeTitle));
        assertEquals("첫 줄\n둘째 줄", text(popup, R.id.txtNotice));
        assertEquals("읽  음", text(popup, R.id.btn_sel));

        // Pressing read stores notice_ok and the notice number 3, hides the notice line and closes
        // the popup.
        popup.findViewById(R.id.btn_sel).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertTrue(prefs().getBoolean("notice_ok", false));
        assertEquals(3, prefs().getInt("notice_no", 0));
        assertEquals(View.GONE, m.findViewById(R.id.linNotice).getVisibility());

        // Opened from btn_notice, the popup has no button row, unlike the one shown on start.
        m.findViewById(R.id.btn_notice).performClick();
        idle();
        assertTrue(m.mNoticeDialog.isShowing());
        assertEquals(View.GONE, m.mNoticeDialog.findViewById(R.id.btnLayout).getVisibility());
        // Closing it with its btnLeft and then pressing the menu's btnRight leaves mNoticeDialog
        // in full-screen mode.
        m.mNoticeDialog.findViewById(R.id.btnLeft).performClick();
        m.findViewById(R.id.btnRight).performClick();
        idle();
        assertTrue(m.mNoticeDialog.bFullScreen);
    }

    @Test
    public void onlyANewerNoticeShowsAgainAndItsColourFollowsPriority() throws Exception {
        // The preferences already record notice 3 as read, which matches the served number, so
        // nothing pops up.
        prefs().edit().putBoolean("notice_ok", true).putInt("notice_no", 3).commit();
        MainActivity m = startWith(String.format(LINE, 55, -1));
        assertNull(m.mNoticeDialog);
        assertEquals(View.GONE, m.findViewById(R.id.linNotice).getVisibility());

        // The later steps change SingleTon statics directly instead of serving a new line;
        // startMain rebuilds the menu from them.
        SingleTon.mNoticeNo = 4;
        m = startMain();
        assertTrue(m.mNoticeDialog.isShowing());
        assertEquals(View.VISIBLE, m.findViewById(R.id.linNotice).getVisibility());
        // A number higher than the stored one clears notice_ok again.
        assertFalse(prefs().getBoolean("notice_ok", true));

        SingleTon.mNoticePriority = 19;
        m = startMain();
        assertEquals(Color.parseColor("#81CDE9"), ((TextView) m.findViewById(R.id.txtNotice)).getCurrentTextColor());

        // An empty title suppresses the popup and the notice line, and btn_notice then opens
        // nothing.
        SingleTon.mNoticeTitle = "";
        m = startMain();
        assertNull(m.mNoticeDialog);
        assertEquals(View.GONE, m.findViewById(R.id.linNotice).getVisibility());
        m.findViewById(R.id.btn_notice).performClick();
        assertNull(m.mNoticeDialog);
    }

    @Test
    public void aBrokenFieldKeepsTheFieldsBeforeIt() throws Exception {
        // Sentinel values show which limits AppInit overwrote.
        SingleTon.FREE_SCHEDULE_LIMIT = 7;
        SingleTon.FREE_POSITION_DAY_LIMIT = 8;
        // The schedule-limit field becomes x, which is not a number.
        serve(String.format(LINE, 55, -1).replace(":15:3:5", ":15:x:5"));
        // AppInit still reports success. Backup days, which come before the bad field, take 15.
        // The schedule and position limits keep 7 and 8, so parsing stops at the first bad field.
        assertTrue(SingleTon.AppInit(new String[1]));
        assertEquals(15, SingleTon.FREE_BACKUP_DAYS);
        assertEquals(7, SingleTon.FREE_SCHEDULE_LIMIT);
        assertEquals(8, SingleTon.FREE_POSITION_DAY_LIMIT);
        assertEquals(-1, SingleTon.mVerUpdate);
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Serves the version line on a loopback port and points the app at it. */
    private void serve(String line) throws IOException {
        // Port 0 lets the system pick a free port on the loopback interface; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ver.html", exchange -> {
            // The body is the line plus a newline, sent with an exact Content-Length.
            byte[] body = (line + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        InetSocketAddress address = server.getAddress();
        // The app reads its URL from version_url, so this must happen before AppInit or the splash
        // runs.
        prefs().edit().putString("version_url", "http://" + address.getAddress().getHostAddress() + ":"
                + address.getPort() + "/ver.html").commit();
    }

    /** The launcher opens MainActivity, which starts the splash for a result. */
    private SplashActivity openSplash() {
        // setup drives MainActivity through create, start and resume, and during these it starts
        // the splash for result.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        splashIntent = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), splashIntent.intent.getComponent().getClassName());
        assertEquals(1, splashIntent.requestCode);
        // The splash is built from the very intent MainActivity sent, as the system would deliver
        // it.
        return Robolectric.buildActivity(SplashActivity.class, splashIntent.intent).setup().get();
    }

    /** AppInit reads the line as the splash does, then the splash's RESULT_OK reaches the menu. */
    private MainActivity startWith(String line) throws IOException {
        serve(line);
        assertTrue(SingleTon.AppInit(new String[1]));
        return startMain();
    }

    private MainActivity startMain() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Feeding RESULT_OK to the splash request replays a successful start-up.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Drains the splash start from the plain started-activity list, so that later
        // getNextStartedActivity calls see only what the menu starts afterwards, such as the store
        // intent.
        shadowOf(m).getNextStartedActivity();
        idle();
        return m;
    }

    private static void answer(SplashActivity splash, ShadowActivity.PermissionsRequest request, int result) {
        // Every permission gets the same result. On a grant the shadow application also records
        // the permissions, so later permission checks by the app pass.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Calls the callback directly, as the system would after the user answers.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int topIcon(Activity a, int id) {
        // Index 1 of getCompoundDrawables is the top drawable; getCurrent returns the drawable
        // actually shown, whose source resource id is then compared.
        Drawable icon = ((Button) a.findViewById(id)).getCompoundDrawables()[1];
        return shadowOf(icon.getCurrent()).getCreatedFromResId();
    }
}
