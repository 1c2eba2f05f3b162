/*
 * Robolectric tests drive the cash book screen, its entry dialog and the code-list screens end to
 * end, checking the rows, totals, toasts and the resulting T_CASH, T_ITEMMST and T_CLSMST rows.
 * Each test seeds rows straight into SingleTon.database.db through addCash or raw SQL before
 * starting an activity, so the activity's first query already sees them. Activities are built with
 * setup() and then idled, and dialogs are found afterwards through the latest-dialog shadows. The
 * helpers turn list rows and total bars into '|'-joined strings, so one assertEquals checks a
 * whole row.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The cash book (가계부, CashActivity + CashInputDialog) and the item/class codes (CodeActivity). */
public class CashBookTest extends AppTestBase {

    /**
     * Current month prefix; tests build datetimes as month + "-DD HH:mm", the same shape as the
     * literal "2001-01-05 12:30", so seeded rows fall inside the month the screen opens on.
     */
    private final String month = SingleTon.mYYMMFormat2.format(new Date());

    // ---------------------------------------------------------------- cash book screen

    @Test
    public void monthListShowsRowsAddRowAndTotals() {
        // Four rows: three this month and one in 2001, which must not show or count.
        addCash("근로소득", month + "-03 09:00", 50000, "월급", 0);
        addCash("식비", month + "-05 12:30", 12500, "", 0);
        addCash(str(R.string.money_title), month + "-04 22:10", 30000, str(R.string.money_title), 0);
        addCash("식비", "2001-01-05 12:30", 999, "", 0);
        // Only the 12,500 row gets a SCHE_ID, which is what gives row 2 its own icon below.
        SingleTon.database.db.execSQL("update T_CASH set SCHE_ID = 5 where CASH_MONEY = 12500");

        CashActivity a = startCash();

        assertEquals("가계부 + 일지", text(a, R.id.titleText));
        assertEquals(SingleTon.mYYMMFormat.format(new Date()), text(a, R.id.yymmText));
        assertEquals("운행 일지 수입, 지출이 연동 되었습니다.", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.ListCash);
        // Three rows of this month plus the trailing add row; the 2001 row is filtered out.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("03 (" + week(month + "-03") + ")|09시 00분|수입 : |￦50,000|근로소득 ( 월급 )", row(list, 0));
        // The row whose item is money_title shows a fixed label in the last column instead of the
        // "item ( summary )" form used by row 0.
        assertEquals("04 (" + week(month + "-04") + ")|22시 10분|수입 : |￦30,000|운행일지 운행요금", row(list, 1));
        assertEquals("05 (" + week(month + "-05") + ")|12시 30분|지출 : |-￦12,500|식비", row(list, 2));
        // The add row fills only its first column, so the joined string ends in four empty fields.
        assertEquals("<입력>||||", row(list, 3));
        assertEquals(R.drawable.iconlist_nor, icon(list, 0));
        assertEquals(R.drawable.ic_recent_actors_24dp, icon(list, 1));
        assertEquals(R.drawable.ic_update_24dp, icon(list, 2));
        assertEquals(R.drawable.iconadd_nor, icon(list, 3));
        assertTrue(list.getChildCount() > 0);
        // Worked totals: 3 rows, income 50,000 + 30,000 = 80,000, expense 12,500, balance 80,000 −
        // 12,500 = 67,500, and the expense again as a negative amount.
        assertEquals("[ 합  계 ]|3건|￦80,000|￦67,500|-￦12,500", totals(a));
    }

    @Test
    public void prevNextAndMonthPickerChangeTheMonth() {
        Calendar prev = Calendar.getInstance();
        prev.add(Calendar.MONTH, -1);
        // One row in the previous month and one in November 2023, so the current month starts
        // empty.
        addCash("식비", SingleTon.mYYMMFormat2.format(prev.getTime()) + "-10 08:00", 7000, "", 0);
        addCash("식비", "2023-11-20 08:00", 3000, "", 0);
        CashActivity a = startCash();
        // Nothing is seeded for the current month, so the count reads 0건.
        assertEquals("0건", text(a, R.id.txtItem1Tot));

        a.findViewById(R.id.btnPrev).performClick();
        // btnPrev moves back one month and requeries, showing the 7,000 expense.
        assertEquals(SingleTon.mYYMMFormat.format(prev.getTime()), text(a, R.id.yymmText));
        assertEquals("-￦7,000", text(a, R.id.txtItem4Tot));
        a.findViewById(R.id.btnNext).performClick();
        assertEquals("0건", text(a, R.id.txtItem1Tot));

        touch(a.findViewById(R.id.yymmText));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 10 is November, matching the "2023년 11월"
        // label and the 3,000 row.
        picker.updateDate(2023, 10, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2023년 11월", text(a, R.id.yymmText));
        assertEquals("-￦3,000", text(a, R.id.txtItem4Tot));
    }

    @Test
    public void unlinkingHidesOrderLogRowsAndShowsZeroAmounts() {
        // A zero-amount expense on the 5th and a money_title income on the 4th.
        addCash("식비", month + "-05 12:30", 0, "", 0);
        addCash(str(R.string.money_title), month + "-04 22:10", 30000, "", 0);
        CashActivity a = startCash();
        assertEquals("1건", text(a, R.id.txtItem1Tot));

        // btn2 toggles the order-log link; the title drops "+ 일지" and the button label switches to
        // offer linking again.
        a.findViewById(R.id.btn2).performClick();
        assertEquals("운행 일지 연동이 해제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("가계부", text(a, R.id.titleText));
        assertEquals("일  지\n연  동", text(a, R.id.btn2));
        assertEquals("1건", text(a, R.id.txtItem1Tot));
        // With the link off, row 0 is the 5th's expense, so the earlier money_title row on the 4th
        // is no longer listed; the zero amount still prints as -￦0.
        assertTrue(row((ListView) a.findViewById(R.id.ListCash), 0).endsWith("|-￦0|식비"));
    }

    @Test
    public void searchNeedsTwoCharactersAndMarksHits() {
        addCash("식비", month + "-05 12:30", 12500, "점심", 0);
        addCash("교통비", month + "-06 12:30", 1500, "", 0);
        CashActivity a = startCash();
        EditText find = a.findViewById(R.id.edtFind);

        // The first btnRight click only opens the search box and hides the title.
        a.findViewById(R.id.btnRight).performClick();
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.titleText).getVisibility());
        // One character is refused with a toast and the box stays open.
        find.setText("점");
        a.findViewById(R.id.btnRight).performClick();
        assertEquals("두 글자 이상 입력하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find.getVisibility());

        find.setText("점심");
        // Two characters run the search: the box closes and the toast reports the hit count.
        a.findViewById(R.id.btnRight).performClick();
        assertEquals(View.GONE, find.getVisibility());
        assertEquals("1 건의 자료가 검색되었습니다.", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.ListCash);
        // Hits are flagged through get_intfind: 1 for the row whose summary is 점심, 0 for the
        // other.
        assertEquals(1, ((ListDataCash) list.getAdapter().getItem(0)).get_intfind());
        assertEquals(0, ((ListDataCash) list.getAdapter().getItem(1)).get_intfind());

        // Back with the box open only closes the box.
        a.findViewById(R.id.btnRight).performClick();
        // The box is reopened first so that back has something to close.
        a.onBackPressed();
        assertEquals(View.GONE, find.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void totalsHideAndShow() {
        CashActivity a = startCash();
        View tot = a.findViewById(R.id.totLayout);

        // btn4 hides both the totals bar and the year bar and relabels itself to show them again.
        a.findViewById(R.id.btn4).performClick();
        assertEquals(View.GONE, tot.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.yearLayout).getVisibility());
        assertEquals("합  계\n표  시", text(a, R.id.btn4));
        // With the totals hidden, the month moves into the title in brackets.
        assertEquals("가계부 + 일지  [ " + SingleTon.mYYMMFormat.format(new Date()) + " ]", text(a, R.id.titleText));

        a.findViewById(R.id.btn4).performClick();
        assertEquals(View.VISIBLE, tot.getVisibility());
        assertEquals("가계부 + 일지", text(a, R.id.titleText));
    }

    @Test
    public void statsOpensCashStatsWithRunKind() {
        CashActivity a = startCash();

        // The first press starts CashStatsActivity at once with statsrunkind 0 while the link is
        // on.
        a.findViewById(R.id.btn3).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CashStatsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("statsrunkind", -1));

        // The interstitial loaded by now: the stats open only when it is dismissed, and once.
        idle();
        // Unlinking first changes the run kind the next stats launch carries.
        a.findViewById(R.id.btn2).performClick();
        a.findViewById(R.id.btn3).performClick();
        // This time nothing starts until the queued work runs.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle();
        // The launch carries 1 after unlinking, and the following null shows it started only once.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("statsrunkind", -1));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cashRowOffersEditAndDelete() {
        addCash("식비", month + "-05 12:30", 12500, "", 0);
        // The row's _id is kept so the edit can be proven to update in place rather than insert.
        int id = Integer.parseInt(scalar("select max(_id) from T_CASH"));
        CashActivity a = startCash();
        ListView list = a.findViewById(R.id.ListCash);

        clickRow(list, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a cash row opens a menu titled by kind, with the item and signed amount in the
        // message.
        assertEquals("가계부 [ 지출 ]", shadowOf(menu).getTitle().toString());
        assertTrue(shadowOf(menu).getMessage().toString().contains("식비 -￦12,500"));
        // Positive opens the entry dialog in edit mode, prefilled with the formatted amount and
        // the time.
        click(menu, AlertDialog.BUTTON_POSITIVE);
        CashInputDialog edit = (CashInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("지출 수정  [ " + SingleTon.mYYMMFormat.format(new Date()) + " ]", edit.titleText.getText().toString());
        assertEquals("￦12,500", edit.money.getText().toString());
        assertEquals("12:30", edit.cashtime.getText().toString());
        edit.money.setText("13000");
        touch(edit.btn1);
        // The amount is saved as 13000 and the count of one for this _id shows the row was
        // updated, not duplicated.
        assertEquals("13000|1", scalar("select CASH_MONEY || '|' || count(*) from T_CASH where _id = " + id));

        clickRow(list, 0);
        // Neutral leads to a delete confirmation rather than deleting at once.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("지출을 삭제 하시겠습니까?", shadowOf(confirm).getTitle().toString());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", scalar("select count(*) from T_CASH"));
        // Only the add row is left after the delete.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void orderLogRowShowsTheOrderReadOnly() {
        // An order is inserted into T_CALL dated the 4th; the cash row is linked to it through
        // CALL_ID.
        SingleTon.database.db.execSQL("insert into T_CALL(CALL_WORK_DATE, CALL_APP, CALL_START, CALL_END, CALL_VISIT, CALL_OFF_CHK)"
                + " values(?, '로지A', '강남역', '수원역', '', 0)", new Object[] { month + "-04" });
        addCash(str(R.string.money_title), month + "-04 22:10", 30000, "", Integer.parseInt(scalar("select max(_id) from T_CALL")));
        CashActivity a = startCash();

        clickRow((ListView) a.findViewById(R.id.ListCash), 0);
        AlertDialog view = ShadowAlertDialog.getLatestAlertDialog();
        // A linked row opens a read-only order view instead of the edit menu.
        assertEquals("운행 일지 [ 수입 ]", shadowOf(view).getTitle().toString());
        String message = shadowOf(view).getMessage().toString();
        assertTrue(message, message.startsWith("출근일자 : " + month + "-04"));
        assertTrue(message, message.contains("강남역 \u25B7 수원역"));
        assertTrue(message, message.contains("로지A"));
        assertTrue(message, message.endsWith("※ 오더 항목은 운행 일지 입력에서 수정/삭제 가능합니다."));
        // The neutral delete button is hidden, so the order cannot be removed from here.
        assertEquals(View.GONE, view.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    }

    // ---------------------------------------------------------------- cash input dialog

    @Test
    public void newExpenseThroughThePickersAndTheAddButton() {
        CashActivity a = startCash();
        // Choice 1 in the chooser opens the expense dialog.
        CashInputDialog input = openInput(a, 1);
        assertEquals("지출 입력  [ " + SingleTon.mYYMMFormat.format(new Date()) + " ]", input.titleText.getText().toString());

        touch(input.cashday);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("[ " + SingleTon.mYYMMFormat.format(new Date()) + " ] 일자 선택", shadowOf(day).getTitle().toString());
        // Only the day is taken from the picker: 2001-01 is ignored and the saved date becomes
        // month + "-15".
        day.updateDate(2001, 0, 15);
        click(day, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("15일 (" + week(month + "-15") + ")", input.cashday.getText().toString());
        touch(input.cashtime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        click(time, TimePickerDialog.BUTTON_POSITIVE);
        assertEquals("09:05", input.cashtime.getText().toString());

        touch(input.item);
        AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
        // The item picker lists 14 expense items, the same count the T_ITEMMST check in
        // codeRulesRefuseUsedItemsDuplicatesAndShortNames expects; index 10 is 식비.
        assertEquals(14, shadowOf(items).getItems().length);
        assertEquals("식비", shadowOf(items).getItems()[10].toString());
        shadowOf(items).clickOnItem(10);
        click(items, AlertDialog.BUTTON_POSITIVE);
        assertEquals("식비", input.item.getText().toString());
        // The field formats as it is typed, even past int range: 3,000,000,000 is above
        // 2,147,483,647 and still shows grouped.
        input.money.setText("3000000000");
        assertEquals("￦3,000,000,000", input.money.getText().toString());
        input.money.setText("12500");
        assertEquals("￦12,500", input.money.getText().toString());
        input.summary.setText("점심");
        // btn1 saves, closes the dialog and refreshes the list.
        touch(input.btn1);

        assertFalse(input.isShowing());
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The stored row holds the item _id, month-15 09:05, the raw 12500, the summary and
        // CALL_ID 0 for a row typed by hand.
        assertEquals(itemId("식비") + "|" + month + "-15 09:05|12500|점심|0",
                scalar("select ITEM_ID || '|' || CASH_DATETIME || '|' || CASH_MONEY || '|' || CASH_SUMMARY || '|' || CALL_ID from T_CASH"));
        assertTrue(row((ListView) a.findViewById(R.id.ListCash), 0).endsWith("|-￦12,500|식비 ( 점심 )"));
    }

    @Test
    public void doneKeySavesIncomeAndANewItemName() {
        CashActivity a = startCash();
        // Choice 0 opens the income dialog, whose item label reads 수입항목.
        CashInputDialog input = openInput(a, 0);
        assertEquals("수입항목 : ", input.itemtitle.getText().toString());

        input.item.setText("상여금");
        // The next action on the item field only moves on; the done action on the summary field is
        // what saves.
        input.item.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        input.money.setText("300000");
        input.summary.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertFalse(input.isShowing());
        // A name typed into the income dialog that is not yet a code is added to T_ITEMMST with
        // 0|1|0.
        assertEquals("0|1|0", scalar("select ITEM_KIND || '|' || ITEM_CASHKIND || '|' || ITEM_SEQ from T_ITEMMST where ITEM_NAME = '상여금'"));
        assertEquals(itemId("상여금") + "|300000", scalar("select ITEM_ID || '|' || CASH_MONEY from T_CASH"));
        // The new 300,000 shows in the income total cell.
        assertEquals("￦300,000", text(a, R.id.txtItem2Tot));
    }

    @Test
    public void inputFieldChecksAndCancel() {
        CashActivity a = startCash();
        CashInputDialog input = openInput(a, 1);

        // A one-character item is rejected as if it were blank.
        input.item.setText("a");
        input.money.setText("5000");
        touch(input.btn1);
        assertEquals("지출항목 :  은(는) 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());
        input.item.setText("식비");
        // An amount of 5 is below the 10-won minimum and is rejected too.
        input.money.setText("5");
        touch(input.btn1);
        assertEquals("금액 :  은(는) 10원 이상 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());

        // btn2 closes the dialog with a cancel toast and writes nothing.
        touch(input.btn2);
        assertFalse(input.isShowing());
        assertEquals("취소 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", scalar("select count(*) from T_CASH"));
    }

    // ---------------------------------------------------------------- item / class codes

    @Test
    public void settingsEntriesOpenTheirCodeLists() {
        // Counts include the trailing <추가> row: 15 expense rows are the 14 expense codes plus that
        // row.
        String[][] expected = {
                { "수입항목", "6", "근로소득" }, { "지출항목", "15", "경조회비" },
                { "교통수단 분류", "6", "기타" }, { "프로그램 분류", "9", "기타" } };
        List<Intent> entries = codeEntries();
        assertEquals(4, entries.size());
        // Each of the four entries from the settings XML opens CodeActivity with its own title and
        // list.
        for (int i = 0; i < 4; i++) {
            CodeActivity a = Robolectric.buildActivity(CodeActivity.class, entries.get(i)).setup().get();
            ListView list = a.findViewById(R.id.ListCode);
            assertEquals(expected[i][0], text(a, R.id.titleText));
            assertEquals(expected[i][1], String.valueOf(list.getAdapter().getCount()));
            assertEquals(expected[i][2], ((ListDataCode) list.getAdapter().getItem(0)).get_txt1());
            assertEquals("<추가>", ((ListDataCode) list.getAdapter().getItem(list.getCount() - 1)).get_txt1());
            // btn3 is hidden on every code list.
            assertEquals(View.GONE, a.findViewById(R.id.btn3).getVisibility());
        }
    }

    @Test
    public void codeAddRenameAndDelete() {
        CodeActivity a = startCode(0);
        ListView list = a.findViewById(R.id.ListCode);

        // btn1 opens the add dialog, titled after the list.
        a.findViewById(R.id.btn1).performClick();
        idle();
        CodeInputDialog add = (CodeInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("수입항목 추가", add.titleText.getText().toString());
        add.item.setText("상여금");
        touch(add.btn1);
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
        // A code added from the income list gets the same 0|1|0 as one added from the income entry
        // dialog.
        assertEquals("0|1|0", scalar("select ITEM_KIND || '|' || ITEM_CASHKIND || '|' || ITEM_SEQ from T_ITEMMST where ITEM_NAME = '상여금'"));
        // Six rows before the add, seven after.
        assertEquals(7, list.getAdapter().getCount());

        int id = itemId("근로소득");
        clickRow(list, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The row menu shows the code name as its message; positive opens the same dialog in edit
        // mode.
        assertEquals("근로소득", shadowOf(menu).getMessage().toString());
        click(menu, AlertDialog.BUTTON_POSITIVE);
        CodeInputDialog edit = (CodeInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("수입항목 수정", edit.titleText.getText().toString());
        assertEquals("근로소득", edit.item.getText().toString());
        edit.item.setText("급여소득");
        // The done key saves the rename, and the _id taken before is unchanged.
        edit.item.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("급여소득", scalar("select ITEM_NAME from T_ITEMMST where _id = " + id));

        // The row is found by name because the rename may change its position.
        clickRow(list, position(list, "급여소득"));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("항목을 삭제 하시겠습니까?", shadowOf(confirm).getTitle().toString());
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", scalar("select count(*) from T_ITEMMST where _id = " + id));
        // Back to six rows after the delete.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void codeRulesRefuseUsedItemsDuplicatesAndShortNames() {
        addCash("식비", month + "-05 12:30", 12500, "", 0);
        CodeActivity a = startCode(1);
        ListView list = a.findViewById(R.id.ListCode);

        // Row 10 is 식비, which the seeded T_CASH row uses, so the delete is refused and the code
        // stays.
        clickRow(list, 10);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("선택한 항목으로 저장된 출납기록이 있으므로 삭제가 불가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(itemId("식비") > 0);

        // Tapping the last, add row opens the add dialog directly without a menu.
        clickRow(list, list.getCount() - 1);
        CodeInputDialog add = (CodeInputDialog) ShadowDialog.getLatestDialog();
        // 근로소득 is an income code, yet it is refused in the expense list, so the duplicate check
        // covers the income codes as well.
        add.item.setText("근로소득");
        touch(add.btn1);
        assertEquals("이미 중복된 항목명칭이 있으므로 저장이 불가능합니다.", ShadowToast.getTextOfLatestToast());
        add.item.setText("가");
        touch(add.btn1);
        // One character is refused for a code name, and the dialog stays open.
        assertEquals("항목명칭 :  은(는) 두 글자 이상 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        // None of the refused attempts changed the 14 expense codes.
        assertEquals("14", scalar("select count(*) from T_ITEMMST where ITEM_KIND = 0 and ITEM_CASHKIND = -1"));
    }

    @Test
    public void classCodesAddAndDeleteInTheirOwnKind() {
        // Entry 2 is the first class-code list, stored in T_CLSMST rather than T_ITEMMST.
        CodeActivity a = startCode(2);
        a.findViewById(R.id.btn1).performClick();
        idle();
        CodeInputDialog add = (CodeInputDialog) ShadowDialog.getLatestDialog();
        add.item.setText("자전거");
        touch(add.btn1);
        // Codes added here get CLS_KIND 1.
        assertEquals("1", scalar("select CLS_KIND from T_CLSMST where CLS_NAME = '자전거'"));

        ListView list = a.findViewById(R.id.ListCode);
        assertEquals("버스", ((ListDataCode) list.getAdapter().getItem(1)).get_txt1());
        clickRow(list, 1);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Class codes have no usage check in this test, so 버스 is deleted outright.
        assertEquals("0", scalar("select count(*) from T_CLSMST where CLS_NAME = '버스'"));
    }

    @Test
    public void codeSearchMarksEveryHit() {
        // A sixth income code is added whose name contains 추가, the text of the add row.
        SingleTon.database.db.execSQL("insert into T_ITEMMST(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values('추가소득', 0, 1, 0)");
        CodeActivity a = startCode(0);
        ListView list = a.findViewById(R.id.ListCode);

        // On this screen btn2 opens the search box, and btnRight runs the search.
        a.findViewById(R.id.btn2).performClick();
        EditText find = a.findViewById(R.id.edtFind);
        find.setText("소득");
        a.findViewById(R.id.btnRight).performClick();
        // Every income code contains 소득, so all six rows are hits.
        assertEquals("6 건의 자료가 검색되었습니다.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 6; i++) {
            assertEquals(1, ((ListDataCode) list.getAdapter().getItem(i)).get_intfind());
        }
        // A code named with 추가 is drawn as a hit, not as the add row.
        View hit = list.getAdapter().getView(5, null, list);
        View addRow = list.getAdapter().getView(6, null, list);
        assertEquals("추가소득", ((TextView) hit.findViewById(R.id.txtItem1)).getText().toString());
        // The hit is drawn with the red selector while the real add row after it keeps the white
        // one.
        assertEquals(R.drawable.listitem_selector_red, shadowOf(hit.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.listitem_selector_white, shadowOf(addRow.getBackground()).getCreatedFromResId());
    }

    // ---------------------------------------------------------------- helpers

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private CashActivity startCash() {
        // The activity is built with its own explicit intent and idled, so the list, totals and
        // start-up toast are ready.
        CashActivity a = Robolectric.buildActivity(CashActivity.class, new Intent(app(), CashActivity.class)).setup().get();
        idle();
        return a;
    }

    private CodeActivity startCode(int entry) {
        // entry indexes codeEntries() in XML order: 0 income, 1 expense, 2 and 3 the class lists.
        CodeActivity a = Robolectric.buildActivity(CodeActivity.class, codeEntries().get(entry)).setup().get();
        idle();
        return a;
    }

    /** The intents of the settings entries that open CodeActivity, in their order. */
    private static List<Intent> codeEntries() {
        // Walks every tag in setting_preference and keeps only the intent tags whose component is
        // CodeActivity, in document order.
        List<Intent> intents = new ArrayList<>();
        try (XmlResourceParser parser = app().getResources().getXml(R.xml.setting_preference)) {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && parser.getName().equals("intent")) {
                    // Intent.parseIntent reads the tag's attributes, so each intent matches what
                    // the settings screen would send.
                    Intent intent = Intent.parseIntent(app().getResources(), parser, Xml.asAttributeSet(parser));
                    if (intent.getComponent().getClassName().equals(CodeActivity.class.getName())) intents.add(intent);
                }
            }
        } catch (Exception e) {
            // Any parse failure is turned into an AssertionError so the calling test fails instead
            // of getting a short list.
            throw new AssertionError(e);
        }
        return intents;
    }

    /** 입력 → the chooser → 수입 입력 (0) or 지출 입력 (1) → 선 택. */
    private static CashInputDialog openInput(CashActivity a, int choice) {
        // btn1 opens the kind chooser; the chosen index then decides whether the income or the
        // expense dialog opens.
        a.findViewById(R.id.btn1).performClick();
        idle();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(choice);
        click(chooser, AlertDialog.BUTTON_POSITIVE);
        return (CashInputDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // Each button click is followed by idle() so that any dialog or toast it posts can be read
        // right away.
        dialog.getButton(button).performClick();
        idle();
    }

    private static void clickRow(ListView list, int position) {
        // A fresh row view is built and the position doubles as the id, the same call the list
        // makes on a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((ListDataCode) list.getAdapter().getItem(i)).get_txt1().equals(name)) return i;
        }
        // -1 when no row has the name; a caller that passes it on would be clicking a row that
        // does not exist.
        return -1;
    }

    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        int[] ids = { R.id.txtItem1_1, R.id.txtItem1, R.id.txtItem2_1, R.id.txtItem2, R.id.txtItem3 };
        String s = "";
        // Joins the five text columns with '|'; empty columns stay as empty fields, as in
        // "<입력>||||".
        for (int id : ids) s += "|" + ((TextView) v.findViewById(id)).getText();
        // Drops the leading separator the loop adds before the first field.
        return s.substring(1);
    }

    private static int icon(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Returns the resource id the row's icon drawable was created from, so tests can compare
        // it with R.drawable values.
        return shadowOf(((ImageView) v.findViewById(R.id.iconItem)).getDrawable()).getCreatedFromResId();
    }

    private static String totals(CashActivity a) {
        // Joins the five cells of the totals bar in screen order: label, count, income, balance,
        // expense.
        return text(a, R.id.txtItem1_1Tot) + "|" + text(a, R.id.txtItem1Tot) + "|" + text(a, R.id.txtItem2Tot)
                + "|" + text(a, R.id.txtItem3Tot) + "|" + text(a, R.id.txtItem4Tot);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String week(String yyyyMMdd) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd));
            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday, so minus one indexes mWeeks 0 to 6.
            return SingleTon.mWeeks[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static void addCash(String item, String datetime, int money, String summary, int callId) {
        // Bound parameters carry the values; the item name is turned into its T_ITEMMST _id first.
        SingleTon.database.db.execSQL("insert into T_CASH(ITEM_ID, CASH_DATETIME, CASH_MONEY, CASH_SUMMARY, CALL_ID) values(?, ?, ?, ?, ?)",
                new Object[] { itemId(item), datetime, money, summary, callId });
    }

    private static int itemId(String name) {
        String id = scalar("select _id from T_ITEMMST where ITEM_NAME = '" + name + "'");
        // A name with no code gives 0, which is stored as ITEM_ID 0.
        return id == null ? 0 : Integer.parseInt(id);
    }

    private static String scalar(String sql) {
        try (Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            // First column of the first row as a string, or null when the query returns no rows;
            // the cursor is closed by the try block.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
