/*
 * Exercises the order log screens by writing rows straight into T_CALL and T_CASH, then opening
 * the real activities and dialogs and checking both their text and the database. seedOrder writes
 * one order with a fare row and a commission row. openMonth, openDay and openForm reach each
 * screen the way a user would. click, touch, setText and choose turn the main looper after each
 * step, so dialogs and lists are up to date before the asserts run. Preferences, permissions and
 * installed apps are set through the shadows to reach the branches that depend on settings.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The order log (운행 일지): month screen, day screen and order form, each through the app's own code. */
public class CallLogTest extends AppTestBase {

    /**
     * The work date most tests use; it is the seventh row of the May list.
     */
    private static final String DAY = "2024-05-07";

    // ---- month screen (CallActivity) ----

    @Test
    public void monthListsEachDayWithCountsOffDaysAndTotals() {
        // Two orders on the same day, with fares of 150,000 and commissions of 30,000 in all.
        seedOrder(DAY, "20:00", "강남역", "수원역", 100000, 20000, 0, 0, 0, 0);
        seedOrder(DAY, "21:00", "잠실역", "분당", 50000, 10000, 0, 0, 0, 0);
        // A day-off row: CALL_OFF_CHK is 1 and the order fields are empty.
        SingleTon.database.db.execSQL("insert into T_CALL(CALL_WORK_DATE,CALL_APP,CALL_ORDER_DATETIME,CALL_START,CALL_END,CALL_VISIT,CALL_REMARK,CALL_OFF_CHK) values('2024-05-10','','','','','','',1)");
        CallActivity month = openMonth(2024, 5);
        ListView list = month.findViewById(R.id.ListCall);

        // May has 31 days, and each gets one row whether or not anything was entered for it.
        assertEquals(31, list.getCount());
        assertEquals("01 (수)", text(row(list, 0), R.id.txtItem1_1));
        assertEquals("<일지 입력>", text(row(list, 0), R.id.txtItem1));
        View day7 = row(list, 6);
        // Row 6 is 7 May: 2 orders, a fare total of 150,000, 150,000 - 30,000 = 120,000 after
        // commission, and the 30,000 commission shown as negative.
        assertEquals("2건", text(day7, R.id.txtItem1));
        assertEquals("￦150,000", text(day7, R.id.txtItem2));
        assertEquals("￦120,000", text(day7, R.id.txtItem3));
        assertEquals("-￦30,000", text(day7, R.id.txtItem4));
        // Row 9 is 10 May, the day-off row.
        assertEquals("휴무", text(row(list, 9), R.id.txtItem1));
        assertEquals("[ 1일 합계 ]", text(month, R.id.txtItem1_1Tot));
        assertEquals("2건", text(month, R.id.txtItem1Tot));
        // The totals bar counts only the two orders; the day off adds no order.
        assertEquals("-￦30,000", text(month, R.id.txtItem4Tot));

        // the month total bar opens the totals popup; a finger down closes it
        month.findViewById(R.id.totLayout).performClick();
        idle();
        Dialog tot = ShadowDialog.getLatestDialog();
        assertTrue(tot instanceof CallTotDialog);
        assertEquals("￦150,000", text(tot, R.id.txtMoney));
        assertEquals("-￦30,000", text(tot, R.id.txtChargeMoney));
        // No visit amount was seeded, so that line is hidden, and the off count comes from the
        // CALL_OFF_CHK row.
        assertEquals(View.GONE, tot.findViewById(R.id.txtVisitMoney).getVisibility());
        assertEquals("1 일", text(tot, R.id.txtOffCnt));
        long now = android.os.SystemClock.uptimeMillis();
        // A raw ACTION_DOWN is sent because the popup closes on a touch, not on a click.
        tot.findViewById(R.id.CallTotLayout).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertFalse(tot.isShowing());

        // totals hide and show
        click(month, R.id.btn4);
        // With the totals hidden, the title carries the month being shown.
        assertEquals(View.GONE, month.findViewById(R.id.totLayout).getVisibility());
        assertEquals("운행 일지  [ 2024년 05월 ]", text(month, R.id.titleText));
        click(month, R.id.btn4);
        assertEquals(View.VISIBLE, month.findViewById(R.id.totLayout).getVisibility());
    }

    @Test
    @Config(shadows = KeptWebViewClient.class)
    public void leavingTheMonthOffersTheClosingPopupOnceWhateverItsPageDoes() {
        SingleTon.mFreeLimit = true;
        // A free user with the closing popup switched on, so leaving the month shows a dialog that
        // hosts a web page.
        SingleTon.mCoupangPopupOnOff1 = 1;
        SingleTon.mCoupangPopupUrl1 = "popup.example/1";
        CallActivity month = openMonth(2024, 5);

        // the page is redirected, so it finishes twice: one dialog, with the page in it
        month.onBackPressed();
        // This is the client the app set on its WebView, kept by the shadow below so the test can
        // call its callbacks directly.
        WebViewClient page = KeptWebViewClient.client;
        page.onPageStarted(null, "https://popup.example/1", null);
        page.onPageFinished(null, "https://popup.example/1");
        // A second onPageFinished, as from a redirect, must not add a second dialog.
        page.onPageFinished(null, "https://popup.example/1/next");
        // Three seconds of looper time let any delayed posting run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, closingDialogs());
        AlertDialog closing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("운행 일지를 닫으시겠습니까?", shadowOf(closing).getTitle().toString());
        // linAds being present means the page was placed in the dialog.
        assertTrue(closing.findViewById(R.id.linAds) != null);

        // a link that no installed app opens is dropped
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that no activity resolves fails to start. The client
        // still returns true, so the WebView does not load the link.
        assertTrue(page.shouldOverrideUrlLoading(null, "nosuchapp://open"));
        closing.dismiss();

        // an error, then the page finishing late: still one dialog, without the page
        month.onBackPressed();
        page = KeptWebViewClient.client;
        page.onPageStarted(null, "https://popup.example/1", null);
        // An HTTP error arrives before the page finishes. The late onPageFinished after the
        // three-second wait must not add a second dialog or put the page in.
        page.onReceivedHttpError(null, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.onPageFinished(null, "https://popup.example/1");
        // Two dialogs in all: one from the first back press and one from this one.
        assertEquals(2, closingDialogs());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linAds) == null);
        // Confirming the closing dialog finishes the month screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(month.isFinishing());
    }

    @Test
    public void monthPickerAndPrevNextCarryTheYear() {
        // December 2023 is chosen so that Next crosses into the next year and Prev crosses back.
        CallActivity month = openMonth(2023, 12);
        assertEquals("2023년 12월", text(month, R.id.yymmText));
        click(month, R.id.btnNext);
        assertEquals("2024년 01월", text(month, R.id.yymmText));
        click(month, R.id.btnNext);
        assertEquals("2024년 02월", text(month, R.id.yymmText));
        // February 2024 is a leap month, so the list has 29 rows.
        assertEquals(29, ((ListView) month.findViewById(R.id.ListCall)).getCount());
        click(month, R.id.btnPrev);
        click(month, R.id.btnPrev);
        assertEquals("2023년 12월", text(month, R.id.yymmText));
    }

    @Test
    public void searchNeedsTwoCharactersAndHighlightsMatchingDays() {
        seedOrder(DAY, "20:00", "강남역", "수원역", 15000, 3000, 0, 0, 0, 0);
        seedOrder("2024-05-08", "20:00", "잠실역", "분당", 15000, 3000, 0, 0, 0, 0);
        CallActivity month = openMonth(2024, 5);
        ListView list = month.findViewById(R.id.ListCall);
        AutoCompleteTextView find = month.findViewById(R.id.edtFind);

        // The first press only opens the search bar in place of the title.
        click(month, R.id.btn2);
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.titleText).getVisibility());
        find.setText("강");
        // A one-character search is refused with a toast, and the bar stays open.
        click(month, R.id.btn2);
        assertEquals("두 글자 이상 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find.getVisibility());

        find.setText("강남");
        click(month, R.id.btn2);
        assertEquals("1 건의 오더가 검색되었습니다.", ShadowToast.getTextOfLatestToast());
        // Only 7 May has a match, so only its row gets the red background.
        assertEquals(R.drawable.listitem_selector_red, backgroundRes(row(list, 6)));
        assertEquals(R.drawable.listitem_selector, backgroundRes(row(list, 7)));

        // the search term goes along to the day screen
        list.performItemClick(row(list, 6), 6, 6);
        // Clicking a day opens the day screen with the current search text as findtext.
        assertEquals("강남", shadowOf(month).getNextStartedActivityForResult().intent.getStringExtra("findtext"));

        // back with the bar open only closes the bar
        click(month, R.id.btn2);
        assertEquals(View.VISIBLE, find.getVisibility());
        click(month, R.id.btnLeft);
        assertEquals(View.GONE, find.getVisibility());
        assertFalse(month.isFinishing());
    }

    @Test
    public void monthOpensDaysStatsAndReloadsOnReturn() {
        seedOrder("2024-05-01", "20:00", "강남역", "수원역", 15000, 3000, 0, 0, 0, 0);
        CallActivity month = openMonth(2024, 5);
        ListView list = month.findViewById(R.id.ListCall);

        // Position 6 maps to the seventh day, DAY, opened with request code 1 and an empty
        // findtext when no search is active.
        list.performItemClick(row(list, 6), 6, 6);
        ShadowActivity.IntentForResult day = shadowOf(month).getNextStartedActivityForResult();
        assertEquals(CallDayActivity.class.getName(), day.intent.getComponent().getClassName());
        assertEquals(1, day.requestCode);
        assertEquals(DAY, day.intent.getStringExtra("workdate"));
        assertEquals("", day.intent.getStringExtra("findtext"));

        // 첫 빈 날: the first day without entries
        click(month, R.id.btn1);
        // 1 May holds the only order, so the first empty day is 2 May.
        assertEquals("2024-05-02", shadowOf(month).getNextStartedActivityForResult().intent.getStringExtra("workdate"));

        // the day screen saved something: the list reloads
        seedOrder("2024-05-02", "20:00", "잠실역", "분당", 15000, 3000, 0, 0, 0, 0);
        // An OK result with the REFRESH action makes the month reload, so the order seeded just
        // before now shows on 2 May.
        shadowOf(month).receiveResult(day.intent, Activity.RESULT_OK, new Intent().setAction("REFRESH"));
        idle();
        assertEquals("1건", text(row(list, 1), R.id.txtItem1));

        click(month, R.id.btn3);
        // btn3 opens the statistics screen with a plain startActivity, not for a result.
        assertEquals(CallStatsActivity.class.getName(), shadowOf(month).getNextStartedActivity().getComponent().getClassName());

        click(month, R.id.btnLeft);
        // Back with no search bar open finishes the month screen.
        assertTrue(month.isFinishing());
    }

    // ---- day screen (CallDayActivity) ----

    @Test
    public void dayAddsAnOrderThroughTheForm() {
        CallDayActivity day = openDay(DAY);
        ListView list = day.findViewById(R.id.ListCallDay);
        assertEquals("운행일 : 2024년 05월 07일 (화)", text(day, R.id.yymmddText));
        // An empty day still shows one row, the add-order entry.
        assertEquals(1, list.getCount());
        assertEquals("<오더 추가>", text(row(list, 0), R.id.txtItem1));

        CallInputDialog form = openForm(day, R.id.btnRight);
        assertTrue(text(form, R.id.titleText).startsWith("오더 추가"));
        // A new form on an empty day starts at 20:00.
        assertEquals("20:00", text(form, R.id.edtOrderTime));
        setText(form, R.id.edtStart, "강남역");
        setText(form, R.id.edtEnd, "수원역");
        setText(form, R.id.edtMoney, "15000");
        // money shown as ￦, commission from the default 20 %, the settlement total
        assertEquals("￦15,000", text(form, R.id.edtMoney));
        assertEquals("￦3,000", text(form, R.id.edtChargeMoney));
        assertEquals("￦15,000", text(form, R.id.txtItem2Tot));
        assertEquals("￦12,000", text(form, R.id.txtItem3Tot));
        assertEquals("￦3,000", text(form, R.id.txtItem4Tot));
        touch(form.findViewById(R.id.btn1));

        assertFalse(form.isShowing());
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The program column falls back to 기타 when none is chosen, and CALL_OFF_CHK stays 0.
        assertEquals("2024-05-07 20:00|기타|0", one("select CALL_ORDER_DATETIME||'|'||CALL_APP||'|'||CALL_OFF_CHK from T_CALL"));
        long id = Long.parseLong(one("select _id from T_CALL"));
        // Saving writes seven T_CASH rows tied to the order; of these, the fare and the commission
        // are checked.
        assertEquals("7", one("select count(*) from T_CASH where CALL_ID=" + id));
        assertEquals("15000", one("select CASH_MONEY from T_CASH c join T_ITEMMST i on c.ITEM_ID=i._id where i.ITEM_NAME='운행요금'"));
        assertEquals("3000", one("select CASH_MONEY from T_CASH c join T_ITEMMST i on c.ITEM_ID=i._id where i.ITEM_NAME='수수료'"));
        assertEquals("[ 20시 00분 ]", text(row(list, 0), R.id.txtItem1));
        assertEquals("강남역 ▷ 수원역", text(row(list, 0), R.id.txtItem4));
        assertEquals("1건", text(day, R.id.txtItem1Tot));
        // The day totals show the commission as a negative amount.
        assertEquals("-￦3,000", text(day, R.id.txtItem4Tot));

        // the next form starts 30 minutes later; 취소 changes nothing
        form = openForm(day, R.id.btn1);
        // With one order at 20:00, the next form proposes 20:30.
        assertEquals("20:30", text(form, R.id.edtOrderTime));
        touch(form.findViewById(R.id.btn2));
        assertFalse(form.isShowing());
        assertEquals("취소 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("select count(*) from T_CALL"));

        click(day, R.id.btnLeft);
        // Having saved, the day screen returns RESULT_OK with REFRESH, so the month reloads.
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        assertEquals("REFRESH", shadowOf(day).getResultIntent().getAction());
    }

    @Test
    public void dayEditsAndDeletesAnOrder() {
        // Two orders, so the test can check that deleting one leaves the other's cash rows alone.
        long id = seedOrder(DAY, "20:00", "강남역", "수원역", 15000, 3000, 0, 0, 0, 0);
        long other = seedOrder(DAY, "21:00", "잠실역", "분당", 10000, 2000, 0, 0, 0, 0);
        CallDayActivity day = openDay(DAY);
        ListView list = day.findViewById(R.id.ListCallDay);

        // the day's totals popup and the totals toggle
        day.findViewById(R.id.totLayout).performClick();
        idle();
        // The popup totals both fares: 15,000 + 10,000 = 25,000.
        assertEquals("￦25,000", text(ShadowDialog.getLatestDialog(), R.id.txtMoney));
        ShadowDialog.getLatestDialog().dismiss();
        click(day, R.id.btn4);
        assertEquals("일지 입력  [ 2024-05-07 ]", text(day, R.id.titleText));

        list.performItemClick(row(list, 0), 0, 0);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a row asks what to do, with the time and the route as the message.
        assertEquals("[ 20시 00분 ]\n강남역 ▷ 수원역", shadowOf(menu).getMessage().toString());
        // The positive button edits; the neutral button, used below, deletes.
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        CallInputDialog form = (CallInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(form, R.id.titleText).startsWith("오더 수정"));
        assertEquals("￦15,000", text(form, R.id.edtMoney));
        assertEquals("￦3,000", text(form, R.id.edtChargeMoney));
        setText(form, R.id.edtMoney, "20000");
        touch(form.findViewById(R.id.btn1));
        // Editing updates in place: there are still two orders and still seven cash rows for the
        // edited one.
        assertEquals("2", one("select count(*) from T_CALL"));
        assertEquals("20000", one("select CASH_MONEY from T_CASH c join T_ITEMMST i on c.ITEM_ID=i._id where i.ITEM_NAME='운행요금' and CALL_ID=" + id));
        assertEquals("7", one("select count(*) from T_CASH where CALL_ID=" + id));

        list.performItemClick(row(list, 0), 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("오더를 삭제 하시겠습니까?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from T_CALL where _id=" + id));
        assertEquals("0", one("select count(*) from T_CASH where CALL_ID=" + id));
        // The other order keeps its two seeded rows.
        assertEquals("2", one("select count(*) from T_CASH where CALL_ID=" + other));
        assertEquals(2, list.getCount());
    }

    @Test
    public void dayOffIsMarkedAndReleased() {
        CallDayActivity day = openDay(DAY);
        // Leaving an untouched day returns RESULT_CANCELED with the action NONE.
        click(day, R.id.btnLeft);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(day).getResultCode());
        assertEquals("NONE", shadowOf(day).getResultIntent().getAction());

        day = openDay(DAY);
        // On a day without orders, btn2 is the button that marks the day off.
        assertEquals("휴  무\n처  리", text(day, R.id.btn2));
        click(day, R.id.btn2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", one("select count(*) from T_CALL where CALL_WORK_DATE='" + DAY + "' and CALL_OFF_CHK=1"));
        // Marking the day off saves one row with CALL_OFF_CHK 1 and closes the screen with
        // REFRESH.
        assertTrue(day.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        assertEquals("REFRESH", shadowOf(day).getResultIntent().getAction());

        day = openDay(DAY);
        ListView list = day.findViewById(R.id.ListCallDay);
        assertEquals("[ 휴무 ]", text(row(list, 0), R.id.txtItem1));
        // On a day off, btn1 becomes the release button, and releasing deletes the row, so T_CALL
        // is empty again.
        assertEquals("휴  무\n해  제", text(day, R.id.btn1));
        click(day, R.id.btn1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", one("select count(*) from T_CALL"));
        assertEquals("<오더 추가>", text(row(list, 0), R.id.txtItem1));
    }

    @Test
    public void dayStartPointAndFindWaySendTheNaverMapIntents() {
        // Position storage and the map route option are both switched on for the buttons below.
        setPref("order_position", true);
        setPref("navermap_findaway", true);
        seedOrder(DAY, "20:00", "강남역", "수원역", 15000, 3000, 37.5, 127.0, 37.2, 127.1);
        // The second order has no start position, only an end and, set next, a visit point with
        // coordinates.
        long noStart = seedOrder(DAY, "21:00", "잠실역", "수원역", 15000, 3000, 0, 0, 37.2, 127.1);
        SingleTon.database.db.execSQL("update T_CALL set CALL_VISIT='분당', CALL_VISIT_LATIT=37.3, CALL_VISIT_LONGIT=127.05 where _id=" + noStart);
        CallDayActivity day = openDay(DAY);

        // Naver map not installed: the settings hint
        click(day, R.id.btn2);
        // Without the map app installed, the button only shows a settings hint.
        assertEquals("지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", ShadowToast.getTextOfLatestToast());

        // A launcher activity for the package is enough for the app to see the map app as
        // installed.
        installLauncher("com.nhn.android.nmap");
        assertEquals("출  발\n위  치", text(day, R.id.btn2));
        click(day, R.id.btn2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent walk = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, walk.getAction());
        // The start point opens a walking route to the first order's start, at 37.5 / 127.0.
        assertTrue(walk.getDataString(), walk.getDataString().startsWith("nmap://route/walk?dlat=37.5&dlng=127.0&dname="));

        // a long press offers start → end (car) and 현재 위치 → start
        ListView list = day.findViewById(R.id.ListCallDay);
        // The long-click listener is called directly, and it returns true to consume the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
        AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, ways.getListView().getCount());
        // Yes without choosing sends the first way: a car route from the start at 37.5 / 127.0 to
        // the end at 37.2 / 127.1.
        ways.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String car = shadowOf(day).getNextStartedActivity().getDataString();
        assertTrue(car, car.startsWith("nmap://route/car?slat=37.5&slng=127.0&sname="));
        assertTrue(car, car.contains("&dlat=37.2&dlng=127.1&"));

        // an order without a start position: its one way (경유지 → 도착지) is a car route from the 경유지
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        ways = ShadowAlertDialog.getLatestAlertDialog();
        // Only one way is offered when the start position is missing.
        assertEquals(1, ways.getListView().getCount());
        ways.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        car = shadowOf(day).getNextStartedActivity().getDataString();
        assertTrue(car, car.startsWith("nmap://route/car?slat=37.3&slng=127.05&sname="));
    }

    @Test
    public void dayRouteButtonOpensTheRouteMap() {
        setPref("order_position", true);
        seedOrder(DAY, "20:00", "강남역", "수원역", 15000, 3000, 37.5, 127.0, 37.2, 127.1);
        CallDayActivity day = openDay(DAY);
        // The route button shows once positions are stored and an order has them.
        assertEquals(View.VISIBLE, day.findViewById(R.id.btn3).getVisibility());

        click(day, R.id.btn3);
        // Without location permission, the button shows a toast and opens nothing.
        assertEquals("위치 권한이 없습니다. 설정을 확인하세요.", ShadowToast.getTextOfLatestToast());

        grantLocation();
        click(day, R.id.btn3);
        Dialog map = ShadowDialog.getLatestDialog();
        assertTrue(map instanceof MapDialog);
        // The map opens with kind 1 and one route entry, for the one order that has positions.
        assertEquals(1, ((MapDialog) map).kind);
        assertEquals(1, ((MapDialog) map).arrayMyPlaceRoute.size());
        // The route button stays disabled while the map is up.
        assertFalse(day.findViewById(R.id.btn3).isEnabled());
    }

    // ---- order form (CallInputDialog) ----

    @Test
    public void formFillsCommissionAndInsuranceFromTheSettings() {
        // A 10 % ratio turns a fare of 20,000 into a 2,000 commission, and insurance stays empty
        // while its switch is off.
        setPref("order_commission_ratio", "10");
        CallDayActivity day = openDay(DAY);
        CallInputDialog form = openForm(day, R.id.btnRight);
        setText(form, R.id.edtMoney, "20000");
        assertEquals("￦2,000", text(form, R.id.edtChargeMoney));
        assertEquals("", text(form, R.id.edtInsurance));
        touch(form.findViewById(R.id.btn2));

        setPref("order_commission_ratio_swt", false);
        setPref("order_commission_fixed_swt", true);
        setPref("order_commission_fixed", "2500");
        setPref("order_insurance_swt", true);
        form = openForm(day, R.id.btnRight);
        assertEquals(View.VISIBLE, form.findViewById(R.id.linInsurance).getVisibility());
        setText(form, R.id.edtMoney, "20000");
        assertEquals("￦2,500", text(form, R.id.edtChargeMoney));
        // Insurance on a 20,000 fare is 1,000. The deductions total 2,500 + 1,000 = 3,500, and the
        // net is 20,000 - 3,500 = 16,500.
        assertEquals("￦1,000", text(form, R.id.edtInsurance));
        assertEquals("￦3,500", text(form, R.id.txtItem4Tot));
        assertEquals("￦16,500", text(form, R.id.txtItem3Tot));
        // clearing the fare clears both
        setText(form, R.id.edtMoney, "");
        assertEquals("", text(form, R.id.edtChargeMoney));
        assertEquals("", text(form, R.id.edtInsurance));
    }

    @Test
    public void formTransportAndProgramComeFromTheCodeLists() {
        CallDayActivity day = openDay(DAY);
        CallInputDialog form = openForm(day, R.id.btnRight);
        fill(form, "강남역", "수원역", "15000");

        // no transport amount: no list
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The earlier dialog reference is compared afterwards to prove that no new list opened.
        touch(form.findViewById(R.id.edtTransCostMoneySummary));
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());

        setText(form, R.id.edtTransCostMoney, "2000");
        touch(form.findViewById(R.id.edtTransCostMoneySummary));
        AlertDialog trans = ShadowAlertDialog.getLatestAlertDialog();
        // There are six transport choices, and the one at index 2 fills the summary with 택시.
        assertEquals(6, trans.getListView().getCount());
        choose(trans, 2);
        assertEquals("택시", text(form, R.id.edtTransCostMoneySummary));

        touch(form.findViewById(R.id.edtPg));
        AlertDialog pg = ShadowAlertDialog.getLatestAlertDialog();
        // There are nine programs, and index 1 is 로지A.
        assertEquals(9, pg.getListView().getCount());
        choose(pg, 1);
        assertEquals("로지A", text(form, R.id.edtPg));

        // the keyboard's next key (no key event) opens neither list
        AlertDialog lists = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) form.findViewById(R.id.edtTransCostMoneySummary)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((TextView) form.findViewById(R.id.edtPg)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(lists == ShadowAlertDialog.getLatestAlertDialog());

        touch(form.findViewById(R.id.btn1));
        assertEquals("로지A", one("select CALL_APP from T_CALL"));
        // The chosen transport is stored as the summary of the 이동 교통비 cash row, together with the
        // 2,000 amount.
        assertEquals("택시|2000", one("select CASH_SUMMARY||'|'||CASH_MONEY from T_CASH c join T_ITEMMST i on c.ITEM_ID=i._id where i.ITEM_NAME='이동 교통비'"));
    }

    @Test
    public void formAutocompleteTakesTheSavedCoordinatesOfAnEarlierOrder() {
        setPref("order_position", true);
        seedOrder("2024-05-06", "20:00", "강남역", "수원역", 15000, 3000, 37.49, 127.02, 0, 0);
        SingleTon.CloseLocalDB();
        SingleTon.OpenLocalDB();  // the suggestions are read when the database opens
        CallInputDialog form = openForm(openDay(DAY), R.id.btnRight);
        AutoCompleteTextView start = form.findViewById(R.id.edtStart);
        assertTrue(java.util.Arrays.asList(SingleTon.AutoCompleteTextItems_Start).contains("강남역"));

        fill(form, "강남역", "수원역", "15000");
        // The listener is called directly with position 0, as if the first suggestion were picked,
        // and the earlier order's coordinates come with it.
        start.getOnItemClickListener().onItemClick(null, null, 0, 0);  // the suggestion is picked
        touch(form.findViewById(R.id.btn1));
        assertEquals("37.49|127.02", one("select CALL_START_LATIT||'|'||CALL_START_LONGIT from T_CALL where CALL_WORK_DATE='" + DAY + "'"));
    }

    @Test
    public void formPositionPickerKeepsTheFreeDailyLimit() throws Exception {
        setPref("order_position", true);
        CallInputDialog form = openForm(openDay(DAY), R.id.btnRight);
        // Without location permission, the position field only shows a toast.
        touch(form.findViewById(R.id.edtStartPosition));
        assertEquals("위치 권한이 없습니다. 설정을 확인하세요.", ShadowToast.getTextOfLatestToast());

        grantLocation();
        touch(form.findViewById(R.id.edtStartPosition));
        MapDialog map = (MapDialog) ShadowDialog.getLatestDialog();
        // From the start-position field, the map opens with kind 0 and type 0.
        assertEquals(0, map.kind);
        assertEquals(0, map.type);
        // Backing out closes the map without a pick.
        map.onBackPressed();
        idle();

        // two orders with a position already today: a free user gets the purchase dialog
        seedOrder(DAY, "20:00", "강남역", "수원역", 15000, 3000, 37.5, 127.0, 0, 0);
        seedOrder(DAY, "21:00", "잠실역", "분당", 15000, 3000, 37.51, 127.08, 0, 0);
        SingleTon.mFreeLimit = true;
        CallDayActivity day = openDay(DAY);
        form = openForm(day, R.id.btnRight);
        touch(form.findViewById(R.id.edtEndPosition));
        assertEquals("당일 위치정보 등록 오더 건수를 초과하였습니다.", ShadowToast.getTextOfLatestToast());
        // The purchase dialog is held by the day screen as mInAppDialog, and no map opens.
        assertTrue(day.mInAppDialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MapDialog);
        // The latest dialog is waited on until it closes, so the work it posts ends within this
        // test.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> !progress.isShowing());
    }

    @Test
    public void mapPickAsksBeforeReplacingATypedPlaceName() {
        setPref("order_position", true);
        grantLocation();
        CallInputDialog form = openForm(openDay(DAY), R.id.btnRight);
        fill(form, "강남역", "", "15000");

        // The start field already holds 강남역, so picking a different name on the map asks first.
        pickOnMap(form, R.id.edtStartPosition, "강남역 2번 출구", 37.497, 127.027);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("출발지 입력을 아래와 같이 변경하시겠습니까?\n\n강남역 → 강남역 2번 출구", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("강남역 2번 출구", text(form, R.id.edtStart));
        assertEquals("출발지 위치 선택됨", ShadowToast.getTextOfLatestToast());

        // an empty place text is filled without asking
        pickOnMap(form, R.id.edtEndPosition, "수원역", 37.266, 127.0);
        // The end field was empty, so no new dialog appears and the name is filled in directly.
        assertTrue(ask == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("수원역", text(form, R.id.edtEnd));

        touch(form.findViewById(R.id.btn1));
        // The picked name and coordinates are saved with the order.
        assertEquals("강남역 2번 출구|37.497|127.027|37.266", one("select CALL_START||'|'||CALL_START_LATIT||'|'||CALL_START_LONGIT||'|'||CALL_END_LATIT from T_CALL"));
    }

    @Test
    public void formSaveChecksItsFieldsAndAsksAboutEarlyOrders() {
        CallDayActivity day = openDay(DAY);
        CallInputDialog form = openForm(day, R.id.btnRight);

        fill(form, "강", "수원역", "15000");
        touch(form.findViewById(R.id.btn1));
        // The fields are checked in order and the first failure is shown as a toast: the start
        // needs two characters, and the fare needs at least 10.
        assertEquals("출발지 은(는) 두 글자 이상 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());
        fill(form, "강남역", "수원역", "");
        touch(form.findViewById(R.id.btn1));
        assertEquals("운행요금 은(는) 10원 이상 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertEquals("0", one("select count(*) from T_CALL"));

        // time picker 08:30 on the work date: asked first; 아니오 opens the date choice, moved to the next day it saves
        setText(form, R.id.edtMoney, "15000");
        pickTime(form, 8, 30);
        touch(form.findViewById(R.id.btn1));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("오더일자 : 2024-05-07", shadowOf(ask).getTitle().toString());
        assertEquals("0", one("select count(*) from T_CALL"));
        // 아니오: the date choice instead of saving
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Index 1 of the date choice is the next day, so the order keeps the 7 May work date but
        // is dated 8 May 08:30.
        choose(ShadowAlertDialog.getLatestAlertDialog(), 1);
        touch(form.findViewById(R.id.btn1));
        assertFalse(form.isShowing());
        assertEquals("2024-05-07|2024-05-08 08:30", one("select CALL_WORK_DATE||'|'||CALL_ORDER_DATETIME from T_CALL"));
    }

    // ---- helpers ----

    private static long seedOrder(String date, String time, String start, String end, int fare, int charge,
                                  double startLat, double startLng, double endLat, double endLng) {
        // The values are bound through execSQL's bindArgs, and the visit coordinates are always 0.
        SingleTon.database.db.execSQL("insert into T_CALL(CALL_WORK_DATE,CALL_APP,CALL_ORDER_DATETIME,CALL_START,CALL_END,CALL_VISIT,"
                        + "CALL_REMARK,CALL_OFF_CHK,CALL_START_LATIT,CALL_START_LONGIT,CALL_END_LATIT,CALL_END_LONGIT,CALL_VISIT_LATIT,CALL_VISIT_LONGIT)"
                        + " values(?,'기타',?,?,?,'','',0,?,?,?,?,0,0)",
                new Object[] { date, date + " " + time, start, end, startLat, startLng, endLat, endLng });
        // The new order's id is read back as the largest _id.
        long id = Long.parseLong(one("select max(_id) from T_CALL"));
        // The item id is looked up by name in T_ITEMMST. If no item has that name, the select
        // yields no row and nothing is inserted.
        String cash = "insert into T_CASH(ITEM_ID,CASH_DATETIME,CASH_MONEY,CASH_SUMMARY,CALL_ID) select _id,?,?,ITEM_NAME,? from T_ITEMMST where ITEM_NAME=?";
        SingleTon.database.db.execSQL(cash, new Object[] { date + " " + time, fare, id, "운행요금" });
        SingleTon.database.db.execSQL(cash, new Object[] { date + " " + time, charge, id, "수수료" });
        return id;
    }

    private static String one(String sql) {
        try (Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or null when the query has no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void setPref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Only Boolean and String values are handled; any other type fails the String cast.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    private static void grantLocation() {
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void installLauncher(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets a launch-intent lookup for the package find an activity.
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Keeps the WebViewClient that the app last set, so that a test can play a page's callbacks. */
    @Implements(WebView.class)
    public static class KeptWebViewClient extends ShadowWebView {
        /**
         * The field is static, so it holds the client of whichever WebView set one last; each back
         * press on the month replaces it.
         */
        static WebViewClient client;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient webViewClient) {
            super.setWebViewClient(webViewClient);
            client = webViewClient;
        }
    }

    private static long closingDialogs() {
        // DatePickerDialog is also an AlertDialog, so the month picker opened by openMonth is left
        // out of the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof DatePickerDialog)).count();
    }

    /** The month screen, turned to the month through its own month picker. */
    private static CallActivity openMonth(int year, int month) {
        CallActivity activity = Robolectric.buildActivity(CallActivity.class).setup().get();
        // Touching the month text opens a DatePickerDialog; months are zero-based there, so May is
        // passed as 4.
        touch(activity.findViewById(R.id.yymmText));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return activity;
    }

    /** The day screen as the month screen starts it. */
    private static CallDayActivity openDay(String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDayActivity.class)
                .putExtra("workdate", date).putExtra("findtext", "");
        // These are the same extras the month screen sends, with an empty search.
        return Robolectric.buildActivity(CallDayActivity.class, intent).setup().get();
    }

    private static CallInputDialog openForm(Activity day, int button) {
        click(day, button);
        // The button must have opened a CallInputDialog as the latest dialog; otherwise the cast
        // fails.
        return (CallInputDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog form, String start, String end, String fare) {
        setText(form, R.id.edtStart, start);
        setText(form, R.id.edtEnd, end);
        setText(form, R.id.edtMoney, fare);
    }

    private static void pickTime(Dialog form, int hour, int minute) {
        touch(form.findViewById(R.id.edtOrderTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens MapDialog kind 0 from a position field and closes it with its select button on a picked place. */
    private static void pickOnMap(Dialog form, int positionField, String name, double lat, double lng) {
        touch(form.findViewById(positionField));
        MapDialog map = (MapDialog) ShadowDialog.getLatestDialog();
        // The picked place is set on the map's field directly, instead of through the map's own
        // UI.
        map.myPlacePosition = new MyPlacePosition(lat, lng, name, "");
        map.findViewById(R.id.btn_sel).performClick();
        idle();
    }

    private static void choose(AlertDialog list, int index) {
        // Selects the row by its position, then confirms with the positive button.
        list.getListView().performItemClick(null, index, index);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void setText(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        idle();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so it reflects the current data without the
        // list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static int backgroundRes(View view) {
        // Returns the drawable's resource id, which the shadow recorded when the drawable was
        // inflated.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Object where, int id) {
        // Looks the view up in an Activity, a Dialog or a View, since each has its own
        // findViewById.
        View view = where instanceof Activity ? ((Activity) where).findViewById(id)
                : where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((View) where).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
