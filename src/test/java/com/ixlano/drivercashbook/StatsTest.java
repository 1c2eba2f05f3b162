/*
 * Checks the figures that CallStatsActivity and CashStatsActivity compute. Known rows are written
 * straight into T_CALL and T_CASH through SingleTon.database, and the list rows and the totals
 * line are read back. Before each test, seed inserts three March 2024 orders, a day off in April
 * and two May cash-book rows; every expected amount below is a sum over those rows. choose selects
 * a statistic by its index in the title chooser and pickDate drives a date field. Both wait for
 * the reload before rows and total read the adapter and the totals text views.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Statistics screens: the numbers they compute from rows put into T_CALL / T_CASH. */
public class StatsTest extends AppTestBase {

    /**
     * Item names as stored in the item master; cash looks each one up by name and fails the test
     * if it is missing.
     */
    private static final String MONEY = "운행요금", VISIT = "경유비", TIP = "팁", CHARGE = "수수료",
            TRANS = "이동 교통비", INSUR = "보험료", OTHER = "- 기타지출";

    @Before
    public void seed() {
        // The title blink animation lives in a SingleTon static, so it is loaded here and cleared
        // in resetBlink to keep it from carrying into other tests.
        SingleTon.mAniBlink = AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), R.anim.ani_blink);
        // Three orders in March 2024 (two on Sundays, one on a Monday) and a day off in April.
        long k1 = call("2024-03-03", "로지A", 0);
        long k2 = call("2024-03-04", "콜마너", 0);
        long k3 = call("2024-03-10", "로지A", 0);
        // Off flag 1 with no program records a day off; it feeds the days-off statistic (index
        // 11).
        call("2024-04-05", "", 1);
        // k1, Sunday 3 March: fare 15,000 and tip 2,000 in; charge 3,000 and a 1,500 bus fare out;
        // net 12,500.
        cash(k1, MONEY, 15000, "", "2024-03-03 21:00");
        cash(k1, TIP, 2000, "", "2024-03-03 21:00");
        cash(k1, CHARGE, 3000, "", "2024-03-03 21:00");
        cash(k1, TRANS, 1500, "버스", "2024-03-03 21:00");
        // k2, Monday 4 March: 40,000 in, 1,700 out, net 38,300.
        cash(k2, MONEY, 35000, "", "2024-03-04 21:00");
        cash(k2, VISIT, 5000, "", "2024-03-04 21:00");
        cash(k2, INSUR, 1000, "", "2024-03-04 21:00");
        cash(k2, OTHER, 700, "", "2024-03-04 21:00");
        // k3, Sunday 10 March: 10,000 in, nothing out.
        cash(k3, MONEY, 10000, "", "2024-03-10 21:00");
        // Cash-book (household) rows, not tied to an order.
        cash(0, "근로소득", 2000000, "", "2024-05-10 09:00");
        // CALL_ID 0 ties these rows to no order; the cash-book view (statsrunkind 1) counts only
        // rows like these.
        cash(0, "식비", 12000, "", "2024-05-11 12:00");
    }

    @After
    public void resetBlink() {
        SingleTon.mAniBlink = null;
    }

    // ---- CallStatsActivity ----

    @Test
    public void callStatsOpensOnMonthlyNetAndChooserSwitchesStatistic() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        idle();
        // On open the screen toasts a hint and starts on monthly net for the year in yyText.
        assertEquals("상단 깜빡이는 타이틀을 선택하면, 다양한 통계가 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("일지 통계 : 월별 순이익", a.titleText.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.yearLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.beginToLayout).getVisibility());

        // Setting yyText alone does not reload anything; the reload comes from choose.
        a.yyText.setText("2024년");
        choose(a, 10);
        assertEquals("일지 통계 : 월별 오더", a.titleText.getText().toString());
        // Row 2 is March, because the rows run from January.
        assertEquals("03월=3 건", rows(a).get(2));
        assertEquals("[ 합계 ] 3 건", total(a));
        assertTrue(a.graphLayout.getChildAt(0) instanceof GraphView);

        // btnLeft closes the screen.
        a.btnLeft.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void monthlyStatisticsSumEachItemForTheYear() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        a.yyText.setText("2024년");
        // March for each statistic, index 0 to 10. Net 60,800 is income 67,000 minus expenses
        // 6,200. Income is fare 60,000 + stopover 5,000 + tip 2,000. Expenses are charge 3,000 +
        // insurance 1,000 + transport 1,500 + other 700. Index 10 counts 3 orders. Every year
        // total equals March, the only month with orders.
        String[] march = {"￦60,800", "￦67,000", "￦6,200", "￦60,000", "￦5,000", "￦2,000", "￦3,000",
                "￦1,000", "￦1,500", "￦700", "3 건"};
        for (int i = 0; i < march.length; i++) {
            choose(a, i);
            List<String> rows = rows(a);
            // Every monthly statistic lists all twelve months, empty ones included.
            assertEquals(a.statsLists[i], 12, rows.size());
            assertEquals(a.statsLists[i], "03월=" + march[i], rows.get(2));
            assertEquals(a.statsLists[i], "[ 합계 ] " + march[i], total(a));
        }
        assertEquals("월별 - 기타지출", a.statsLists[9]);

        choose(a, 11);
        // Days-off rows add the month's length to the label, 30 for April.
        assertEquals("04월 (30 일)=1 일", rows(a).get(3));
        assertEquals("05월=0 일", rows(a).get(4));
        assertEquals("[ 합계 ] 1 일", total(a));
    }

    @Test
    public void rangeStatisticsGroupByBandProgramTransportAndWeekday() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        // A range statistic reads beginDateText and endDateText instead of the year.
        a.beginDateText.setText("2024-03-01");
        a.endDateText.setText("2024-03-31");
        choose(a, 12);
        assertEquals(View.VISIBLE, a.findViewById(R.id.beginToLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yearLayout).getVisibility());
        // The fares are 10,000, 15,000 and 35,000. A fare equal to a band's upper bound falls in
        // that band, and 35,000 goes to the open top band.
        assertEquals(Arrays.asList("~ ￦10,000=1 건", "~ ￦15,000=1 건", "~ ￦20,000=0 건", "~ ￦25,000=0 건",
                "~ ￦30,000=0 건", "￦30,000 ~=1 건"), rows(a));
        assertEquals("[ 합계 ] 3 건", total(a));
        choose(a, 13);
        assertEquals("~ ￦5,000=1 건", rows(a).get(1));
        choose(a, 14);
        assertEquals("~ ￦3,000=1 건", rows(a).get(0));
        choose(a, 15);
        // Orders per CALL_APP: two for one program, one for the other.
        assertEquals(Arrays.asList("로지A=2 건", "콜마너=1 건"), rows(a));
        choose(a, 16);
        // Fares per CALL_APP, larger first: the single 35,000 fare comes ahead of 15,000 + 10,000
        // = 25,000.
        assertEquals(Arrays.asList("콜마너=￦35,000", "로지A=￦25,000"), rows(a));
        choose(a, 17);
        // Transport groups the transport rows by CASH_SUMMARY, here the single bus fare.
        assertEquals(Arrays.asList("버스=1 건"), rows(a));
        choose(a, 18);
        assertEquals(Arrays.asList("버스=￦1,500"), rows(a));
        choose(a, 19);
        // Weekday net: Sunday is k1 12,500 + k3 10,000 = 22,500 and Monday is k2 38,300. Weekdays
        // without orders get no row.
        assertEquals(Arrays.asList("일요일=￦22,500", "월요일=￦38,300"), rows(a));
        choose(a, 20);
        // Weekday income: Sunday 17,000 + 10,000, Monday 35,000 + 5,000. At 21, expenses: Sunday
        // 3,000 + 1,500, Monday 1,000 + 700.
        assertEquals(Arrays.asList("일요일=￦27,000", "월요일=￦40,000"), rows(a));
        choose(a, 21);
        assertEquals(Arrays.asList("일요일=￦4,500", "월요일=￦1,700"), rows(a));
        choose(a, 22);
        // Statistic 22 divides each weekday's income by its orders, 27,000 / 2 = 13,500. Its total
        // row is the mean of the rows: (13,500 + 40,000) / 2 = 26,750.
        assertEquals(Arrays.asList("일요일=￦13,500", "월요일=￦40,000"), rows(a));
        assertEquals("[ 평균 ] ￦26,750", total(a));

        // A range with no orders: one "no data" row.
        a.beginDateText.setText("2024-06-01");
        a.endDateText.setText("2024-06-30");
        choose(a, 15);
        // An empty range gives a single placeholder row with 0 rather than an empty list.
        assertEquals(Arrays.asList("데이터 없음=0 건"), rows(a));
    }

    @Test
    public void yearPickerAndPrevNextReloadTheYear() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        // Month and day are ignored: only the picked year reaches yyText, and the list reloads at
        // once.
        pickDate(a.yyText, 2024, 0, 1);
        assertEquals("2024년", a.yyText.getText().toString());
        assertEquals("03월=￦60,800", rows(a).get(2));

        // Prev and Next step the year by one and reload; 2023 has no rows.
        a.btnPrev.performClick();
        assertEquals("2023년", a.yyText.getText().toString());
        assertEquals("[ 합계 ] ￦0", total(a));
        a.btnNext.performClick();
        assertEquals("[ 합계 ] ￦60,800", total(a));
    }

    @Test
    public void dateRangePickersReloadTheRange() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        choose(a, 15);
        // DatePicker months are zero-based, so 2 is March. Starting on 4 March drops k1, leaving
        // one order per program.
        pickDate(a.beginDateText, 2024, 2, 4);
        pickDate(a.endDateText, 2024, 2, 31);
        assertEquals("2024-03-04", a.beginDateText.getText().toString());
        assertEquals("2024-03-31", a.endDateText.getText().toString());
        assertEquals(Arrays.asList("로지A=1 건", "콜마너=1 건"), rows(a));
    }

    @Test
    public void listDimsZeroRowsAndGraphFollowsTheNumbers() {
        CallStatsActivity a = Robolectric.buildActivity(CallStatsActivity.class).setup().get();
        a.yyText.setText("2024년");
        choose(a, 0);
        ListView list = a.findViewById(R.id.ListCallStats);
        View zero = list.getAdapter().getView(0, null, list);
        View march = list.getAdapter().getView(2, null, list);
        // A zero amount shows as an empty value with a grey label and a positive one in green; the
        // totals value takes the same green.
        assertEquals("", ((TextView) zero.findViewById(R.id.txtItem2)).getText().toString());
        assertEquals(Color.parseColor("#C6C0BD"), ((TextView) zero.findViewById(R.id.txtItem1)).getCurrentTextColor());
        assertEquals("￦60,800", ((TextView) march.findViewById(R.id.txtItem2)).getText().toString());
        assertEquals(Color.parseColor("#94DD5F"), ((TextView) march.findViewById(R.id.txtItem2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#94DD5F"), ((TextView) a.findViewById(R.id.txtItem2Tot)).getCurrentTextColor());

        // Bar/line: the button and a tap on the graph toggle it, each time with a new graph.
        View graph = a.graphLayout.getChildAt(0);
        // Each toggle swaps graphType and puts a new GraphView in graphLayout; in LINE mode
        // btnRight's tag is 99991.
        assertEquals(GraphView.BAR, a.graphType);
        a.btnRight.performClick();
        assertEquals(GraphView.LINE, a.graphType);
        assertEquals(99991, a.btnRight.getTag());
        assertTrue(graph != a.graphLayout.getChildAt(0));
        // A view has no size until the window is measured and laid out, so draw lays it out before
        // the height is checked.
        draw(a);
        assertTrue(a.graphLayout.getChildAt(0).getHeight() > 0);
        a.graphLayout.performClick();
        assertEquals(GraphView.BAR, a.graphType);
        draw(a);

        // The totals row hides and shows the graph and its button.
        a.findViewById(R.id.totLayoutStats).performClick();
        assertEquals(View.GONE, a.graphLayout.getVisibility());
        assertEquals(View.GONE, a.btnRight.getVisibility());
        a.findViewById(R.id.totLayoutStats).performClick();
        assertEquals(View.VISIBLE, a.graphLayout.getVisibility());
        assertEquals(View.VISIBLE, a.btnRight.getVisibility());
    }

    // ---- CashStatsActivity ----

    @Test
    public void cashStatsAllCountsEveryItem() {
        // statsrunkind 0 counts order rows and cash-book rows alike.
        CashStatsActivity a = openCash(0);
        assertEquals("전체 통계 : 월별 수입", a.titleText.getText().toString());
        a.yyText.setText("2024년");
        choose(a, 0);
        assertEquals("03월=￦67,000", rows(a).get(2));
        // May's 2,000,000 counts as income and the 12,000 as expense, so May nets 1,988,000 and
        // the year 60,800 + 1,988,000 = 2,048,800.
        assertEquals("05월=￦2,000,000", rows(a).get(4));
        choose(a, 1);
        assertEquals("03월=￦6,200", rows(a).get(2));
        assertEquals("05월=￦12,000", rows(a).get(4));
        choose(a, 2);
        assertEquals("03월=￦60,800", rows(a).get(2));
        assertEquals("05월=￦1,988,000", rows(a).get(4));
        assertEquals("[ 합계 ] ￦2,048,800", total(a));

        a.beginDateText.setText("2024-03-01");
        a.endDateText.setText("2024-05-31");
        choose(a, 3);
        // Income by item, largest first. The expenses at index 4 total 6,200 from March plus the
        // 12,000 from May.
        assertEquals(Arrays.asList("근로소득=￦2,000,000", MONEY + "=￦60,000", VISIT + "=￦5,000", TIP + "=￦2,000"), rows(a));
        choose(a, 4);
        assertEquals("식비=￦12,000", rows(a).get(0));
        assertEquals("[ 합계 ] ￦18,200", total(a));
    }

    @Test
    public void cashStatsBookCountsCashBookItemsOnly() {
        // statsrunkind 1 leaves out the order rows, so March is zero.
        CashStatsActivity a = openCash(1);
        assertEquals("가계부 통계 : 월별 수입", a.titleText.getText().toString());
        pickDate(a.yyText, 2024, 0, 1);
        assertEquals("2024년", a.yyText.getText().toString());
        assertEquals("03월=￦0", rows(a).get(2));
        assertEquals("05월=￦2,000,000", rows(a).get(4));
        choose(a, 2);
        // Only May's 2,000,000 − 12,000 remains in the year's net.
        assertEquals("[ 합계 ] ￦1,988,000", total(a));
        a.btnPrev.performClick();
        assertEquals("[ 합계 ] ￦0", total(a));

        pickDate(a.beginDateText, 2024, 2, 1);
        pickDate(a.endDateText, 2024, 4, 31);
        choose(a, 3);
        assertEquals(Arrays.asList("근로소득=￦2,000,000"), rows(a));

        a.btnRight.performClick();
        assertEquals(GraphView.LINE, a.graphType);
        a.findViewById(R.id.totLayoutStats).performClick();
        assertEquals(View.GONE, a.graphLayout.getVisibility());
    }

    // ---- helpers ----

    private static long call(String workDate, String app, int off) {
        ContentValues v = new ContentValues();
        v.put("CALL_WORK_DATE", workDate);
        v.put("CALL_APP", app);
        v.put("CALL_OFF_CHK", off);
        // cash uses the returned row id as CALL_ID.
        return SingleTon.database.db.insert(LocalDb.TABLE_CALL, null, v);
    }

    private static void cash(long callId, String item, int money, String summary, String dateTime) {
        // ITEM_ID comes from the item master by name; the cursor is closed once its value is read.
        android.database.Cursor c = SingleTon.database.db.rawQuery(
                "select _id from " + LocalDb.TABLE_ITEMMST + " where ITEM_NAME = ?", new String[]{item});
        assertTrue(item, c.moveToFirst());
        ContentValues v = new ContentValues();
        v.put("ITEM_ID", c.getLong(0));
        v.put("CASH_DATETIME", dateTime);
        v.put("CASH_MONEY", money);
        v.put("CASH_SUMMARY", summary);
        v.put("CALL_ID", callId);
        c.close();
        SingleTon.database.db.insert(LocalDb.TABLE_CASH, null, v);
    }

    private static CashStatsActivity openCash(int runKind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashStatsActivity.class)
                .putExtra("statsrunkind", runKind);
        return Robolectric.buildActivity(CashStatsActivity.class, intent).setup().get();
    }

    /** Taps the blinking title and picks statistic i in the chooser. */
    private static void choose(Activity a, int i) {
        touch(a.findViewById(R.id.titleText));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // performItemClick selects row i in the choice list; the positive button applies it and
        // triggers the reload.
        dialog.getListView().performItemClick(null, i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickDate(View field, int year, int month, int day) {
        touch(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in DatePicker.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The list's rows as "label=value". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.ListCallStats);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's data objects rather than its views, so no layout is needed.
            ListDataCallStats d = (ListDataCallStats) list.getAdapter().getItem(i);
            rows.add(d.get_txt1() + "=" + d.get_txt2());
        }
        return rows;
    }

    /** Lays the screen out on a phone-sized window and draws it, graph included. */
    private static void draw(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 480 x 800 measure specs force that size whatever the layout params say.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    private static String total(Activity a) {
        // Label and value are joined by one space, as in "[ 합계 ] 3 건".
        return ((TextView) a.findViewById(R.id.txtItem1Tot)).getText() + " "
                + ((TextView) a.findViewById(R.id.txtItem2Tot)).getText();
    }
}
