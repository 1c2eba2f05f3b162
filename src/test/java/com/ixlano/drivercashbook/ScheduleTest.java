/*
 * Drives the schedule list screen, its input dialog and the BroadcastSchedule receiver through
 * Robolectric, then checks the results in the database and in the toasts, dialogs, alarms and
 * notifications. Schedules are seeded with raw SQL before ScheduleActivity is built, so the list
 * shows them from the first set-up. The dialog walks go through helpers that always act on
 * whatever dialog Robolectric reports as the latest one, so each step must open its dialog before
 * the next helper call. Receiver tests send broadcasts or fire the scheduled alarm and read T_CASH
 * back. Every helper goes through SingleTon.database, so that database must be open when they run.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Automatic schedules: the list screen, the input dialog, and the receiver that books them. */
public class ScheduleTest extends AppTestBase {

    /**
     * The one Application behind the broadcasts, system services and package-name checks below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------- list, add, edit, delete

    @Test
    public void listShowsEachScheduleAndTheAddRow() {
        // Arguments run kind, value, time, alarm, use, item, money, summary. Here the first
        // schedule is weekly with its alarm on but not running, and the second is monthly on 말,
        // running with no alarm.
        insertSchedule(2, "토", "09:00", 1, 0, "식비", 15000, "점심");
        insertSchedule(1, "말", "18:00", 0, 1, "근로소득", 2000000, "");
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ListSchedule);

        // Two schedules plus the trailing add row.
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the first schedule inserted, even though its kind number is the higher
        // one.
        View row = list.getAdapter().getView(0, null, list);
        // An expense amount carries a leading minus, and the summary follows the item in
        // parentheses.
        assertEquals("매주(토)|09시|지출 : |-￦15,000|식비 ( 점심 )", rowText(row));
        assertEquals(0.4f, row.findViewById(R.id.txtItem1).getAlpha(), 0.01f);   // not running
        row = list.getAdapter().getView(1, null, list);
        // An income amount has no sign, and an empty summary drops the parentheses.
        assertEquals("매월(말일)|18시|수입 : |￦2,000,000|근로소득", rowText(row));
        assertEquals(1.0f, row.findViewById(R.id.txtItem1).getAlpha(), 0.01f);
        // An alpha of 0.4 marks what is off: txtItem1 for SCHE_USE 0 and the icon for SCHE_ALARM
        // 0.
        assertEquals(0.4f, row.findViewById(R.id.iconItem).getAlpha(), 0.01f);   // no alarm
        assertEquals("<추가>", rowText(list.getAdapter().getView(2, null, list)));
    }

    /**
     * Follows a full add through the pickers, down to the saved row and the broadcast that saving
     * sends.
     */
    @Test
    public void addWithThePickersSavesTheRowAndWakesTheReceiver() {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        activity.findViewById(R.id.btn1).performClick();
        idle();
        // Entry 1 of the cash-kind menu is the expense choice.
        ScheduleInputDialog dialog = chooseCashKind(1);   // [지출]
        // Defaults of a new schedule: daily, with 시간 as its value, running, alarm on.
        assertEquals("매일 시간 스케쥴 실행 알림 받음", field(dialog, R.id.edtScheduleKind) + " "
                + field(dialog, R.id.edtScheduleValue) + " " + field(dialog, R.id.edtScheduleUse) + " "
                + field(dialog, R.id.edtScheduleAlarm));

        touch(dialog.findViewById(R.id.edtScheduleKind));
        pick("매주");
        // Switching the kind to weekly resets the value to the first weekday, 월.
        assertEquals("월", field(dialog, R.id.edtScheduleValue));
        touch(dialog.findViewById(R.id.edtScheduleValue));
        pick("토");
        touch(dialog.findViewById(R.id.edtScheduleTime));
        // Touching the time field opens a TimePickerDialog, which becomes the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 0);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the hour is kept, as two digits followed by 시.
        assertEquals("09시", field(dialog, R.id.edtScheduleTime));
        touch(dialog.findViewById(R.id.edtItem));
        // The item picker offers only items of the chosen cash kind.
        assertFalse(entries().contains("근로소득"));         // only expense items
        pick("식비");
        ((EditText) dialog.findViewById(R.id.edtMoney)).setText("15000");
        // The money field regroups the typed digits as currency while they are typed.
        assertEquals("￦15,000", field(dialog, R.id.edtMoney));
        ((EditText) dialog.findViewById(R.id.edtSummary)).setText("점심");
        touch(dialog.findViewById(R.id.btn1));

        // The stored row keeps the raw amount 15000 and the time as 09:00. Kind 2 is weekly, and
        // alarm and use default to 1.
        assertEquals("2|토|09:00|1|1|" + itemId("식비") + "|15000|점심",
                one("select SCHE_KIND||'|'||SCHE_VALUE||'|'||SCHE_TIME||'|'||SCHE_ALARM||'|'||SCHE_USE||'|'||ITEM_ID||'|'||SCHE_MONEY||'|'||SCHE_SUMMARY from T_SCHEDULE"));
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(2, ((ListView) activity.findViewById(R.id.ListSchedule)).getAdapter().getCount());
        // Saving sends a broadcast addressed to BroadcastSchedule, the first broadcast recorded in
        // this test.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(BroadcastSchedule.class.getName(), sent.getComponent().getClassName());
    }

    /**
     * Each press of the save button below fails on the next check in turn: item, then amount of at
     * least 10, then hour of at most 22, then whether the item exists for this cash kind.
     */
    @Test
    public void saveRefusesMissingItemSmallAmountLateHourAndUnknownItem() {
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ListSchedule);
        // With no schedules stored, the add row is at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);   // the "<추가>" row
        idle();
        ScheduleInputDialog dialog = chooseCashKind(0);   // [수입]

        touch(dialog.findViewById(R.id.btn1));
        assertEquals("수입항목 :  은(는) 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtItem)).setText("식비");
        ((EditText) dialog.findViewById(R.id.edtMoney)).setText("5");
        touch(dialog.findViewById(R.id.btn1));
        // 5 is below the floor of 10.
        assertEquals("금액 :  은(는) 10원 이상 필수 입력항목 입니다.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtMoney)).setText("500");
        ((EditText) dialog.findViewById(R.id.edtScheduleTime)).setText("23시");
        touch(dialog.findViewById(R.id.btn1));
        assertEquals("스케쥴 기준시간은 최대 오후 10시 까지 설정이 가능합니다.", ShadowToast.getTextOfLatestToast());
        // After refusing the hour, the dialog reopens the time picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        ((EditText) dialog.findViewById(R.id.edtScheduleTime)).setText("22시");
        touch(dialog.findViewById(R.id.btn1));               // 식비 is an expense item
        // 식비 exists only as an expense item, so the income lookup fails and an alert titled with
        // the field label opens.
        assertEquals("수입항목 :  항목을 찾을 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("수입항목", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        assertTrue(dialog.isShowing());
        // The dialog stays open and nothing has been written after all four refusals.
        assertEquals("0", one("select count(*) from T_SCHEDULE"));
    }

    @Test
    public void freeTierLimitRefusesAnotherScheduleWithThePurchaseDialog() throws Exception {
        insertSchedule(3, "시간", "09:00", 1, 1, "식비", 15000, "");
        // The flag is set before set-up so that opening the screen already shows the limit notice.
        SingleTon.mFreeLimit = true;
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("프리미엄 기능 안내 : 자동스케쥴 등록 개수를 초과하였습니다. 등록 순서에 따라 "
                + SingleTon.FREE_SCHEDULE_LIMIT + "개 까지만 처리됩니다."));
        activity.findViewById(R.id.btn1).performClick();
        idle();
        ScheduleInputDialog dialog = chooseCashKind(1);
        ((EditText) dialog.findViewById(R.id.edtItem)).setText("식비");
        ((EditText) dialog.findViewById(R.id.edtMoney)).setText("3000");
        touch(dialog.findViewById(R.id.btn1));

        // The save is refused, the purchase dialog appears, and the row count stays at 1.
        assertTrue(ShadowToast.showedToast("자동스케쥴 등록 개수를 초과하였습니다."));
        assertPurchaseDialogShown();
        assertEquals("1", one("select count(*) from T_SCHEDULE"));

        // Before the limit takes effect the user is only told, and the save goes on.
        SingleTon.mFreeLimit = false;
        SingleTon.mFreeLimitDate = new Date();   // AppInit sets it at start-up
        // The same dialog is still showing, because the refused save left it open.
        touch(dialog.findViewById(R.id.btn1));
        // The notice is only a dialog titled 프리미엄 기능 안내, and the count rising to 2 proves the save
        // went through.
        assertEquals("프리미엄 기능 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("2", one("select count(*) from T_SCHEDULE"));
    }

    @Test
    public void editLoadsTheRowAndSavesStopAndNoAlarm() {
        long id = insertSchedule(2, "토", "09:00", 1, 1, "식비", 15000, "점심");
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ListSchedule);
        // Tapping an existing row opens a choice alert instead of the input dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // 수 정
        idle();
        // The edit dialog comes back filled from every column of the stored row.
        ScheduleInputDialog dialog = (ScheduleInputDialog) ShadowDialog.getLatestDialog();
        assertEquals("매주 토 09시 스케쥴 실행 알림 받음 식비 ￦15,000 점심", field(dialog, R.id.edtScheduleKind) + " "
                + field(dialog, R.id.edtScheduleValue) + " " + field(dialog, R.id.edtScheduleTime) + " "
                + field(dialog, R.id.edtScheduleUse) + " " + field(dialog, R.id.edtScheduleAlarm) + " "
                + field(dialog, R.id.edtItem) + " " + field(dialog, R.id.edtMoney) + " " + field(dialog, R.id.edtSummary));

        touch(dialog.findViewById(R.id.edtScheduleUse));
        pick("스케쥴 중지");
        touch(dialog.findViewById(R.id.edtScheduleAlarm));
        pick("알림 안받음");
        touch(dialog.findViewById(R.id.btn1));

        // The same _id is updated in place, since the count check next shows no new row was added.
        assertEquals("0|0", one("select SCHE_USE||'|'||SCHE_ALARM from T_SCHEDULE where _id = " + id));
        assertEquals("1", one("select count(*) from T_SCHEDULE"));
        View row = list.getAdapter().getView(0, null, list);
        // The list is refreshed after the save, so the row now shows dimmed as stopped.
        assertEquals(0.4f, row.findViewById(R.id.txtItem1).getAlpha(), 0.01f);
    }

    @Test
    public void deleteRemovesTheRowAfterConfirmation() {
        insertSchedule(3, "시간", "09:00", 1, 1, "식비", 15000, "");
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ListSchedule);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // The neutral button of the row's choice alert is the delete action, and it asks for
        // confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();    // 삭 제
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("삭제 하시겠습니까?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("0", one("select count(*) from T_SCHEDULE"));
        assertEquals("삭제 되었습니다.", ShadowToast.getTextOfLatestToast());
        // Only the add row is left.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void notificationPermissionIsRequestedAndADenialLeadsToTheSettings() {
        // Building the screen alone makes the notification-permission request.
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // Feeds a denial back through the activity, which answers with the 알림 권한 꺼짐 alert.
        activity.onRequestPermissionsResult(99, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("알림 권한 꺼짐", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens this app's details page in the system settings, addressed by a
        // package: URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    // ---------------------------------------------------------------- the receiver

    @Test
    public void bootSetsTheHourlyAlarmOnceAndTheAlarmBooksTodaysSchedules() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 gives today's index into mWeeks,
        // and taking it modulo 7 gives the next day's index. For a Saturday, 7 gives 6 for today
        // and 0 for otherDay.
        Calendar now = Calendar.getInstance();
        String today = SingleTon.mWeeks[now.get(Calendar.DAY_OF_WEEK) - 1];
        String otherDay = SingleTon.mWeeks[now.get(Calendar.DAY_OF_WEEK) % 7];
        // Every time is 00:00, so every schedule is already due whatever hour the test runs.
        long daily = insertSchedule(3, "시간", "00:00", 1, 1, "식비", 15000, "점심");
        // This weekly schedule has its alarm off, so it is booked without a notification.
        long weekly = insertSchedule(2, today, "00:00", 0, 1, "근로소득", 50000, "");
        // A monthly schedule whose value is today's day of the month.
        long monthly = insertSchedule(1, String.valueOf(now.get(Calendar.DAY_OF_MONTH)), "00:00", 1, 1, "근로소득", 70000, "");
        insertSchedule(2, otherDay, "00:00", 1, 1, "식비", 1000, "");   // not today
        // A monthly day that is never today: 2 when today is the 1st, otherwise 1.
        insertSchedule(1, now.get(Calendar.DAY_OF_MONTH) == 1 ? "2" : "1", "00:00", 1, 1, "식비", 1000, "");
        insertSchedule(3, "시간", "00:00", 1, 0, "식비", 1000, "");       // stopped

        // Two boot broadcasts must still leave a single alarm, so a repeated boot never stacks a
        // second one.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // One repeating RTC_WAKEUP alarm at an hourly interval.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        idle();
        String date = SingleTon.mDateFormat.format(now.getTime());
        // Three bookings, ordered by SCHE_ID, with CALL_ID 0 and today's date as the first ten
        // characters. The other-day, other-date and stopped schedules are left out.
        assertEquals(daily + "|" + itemId("식비") + "|15000|점심|0|" + date + ";"
                        + weekly + "|" + itemId("근로소득") + "|50000||0|" + date + ";"
                        + monthly + "|" + itemId("근로소득") + "|70000||0|" + date,
                all("select SCHE_ID||'|'||ITEM_ID||'|'||CASH_MONEY||'|'||CASH_SUMMARY||'|'||CALL_ID||'|'||substr(CASH_DATETIME,1,10) from T_CASH order by SCHE_ID"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadowNm = shadowOf(nm);
        // Only the daily and monthly schedules notify.
        assertEquals(2, shadowNm.size());                   // the weekly one has no alarm
        // Each notification's id is its schedule's _id cast to int.
        Notification n = shadowNm.getNotification((int) daily);
        // The title is the signed amount followed by schedule_title in parentheses, and the text
        // is the item followed by the summary, as in the list row.
        assertEquals("-￦15,000 (" + app.getString(R.string.schedule_title) + ")", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("식비 ( 점심 )", n.extras.getString(Notification.EXTRA_TEXT));
        // The channel is named after app_name and runs at high importance.
        assertEquals(app.getString(R.string.app_name), n.getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(n.getChannelId()).getImportance());
        // Tapping the notification opens MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("￦70,000 (" + app.getString(R.string.schedule_title) + ")",
                shadowNm.getNotification((int) monthly).extras.getString(Notification.EXTRA_TITLE));

        // A second firing on the same day leaves the count at 3, so a schedule is booked at most
        // once a day.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));   // the next hour, same day
        idle();
        assertEquals("3", one("select count(*) from T_CASH"));
    }

    /**
     * With the free limit on, only the first schedules in registration order are booked.
     */
    @Test
    public void freeTierBooksOnlyTheFirstSchedules() {
        long first = insertSchedule(3, "시간", "00:00", 0, 1, "식비", 1000, "");
        insertSchedule(3, "시간", "00:00", 0, 1, "식비", 2000, "");
        // The receiver's check here goes through these stored preferences, written directly: no
        // subscription and freelimit on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("premium_1m", false).putBoolean("premium_1y", false).putBoolean("freelimit", true).commit();

        // An explicit broadcast to BroadcastSchedule runs it without waiting for the alarm.
        app.sendBroadcast(new Intent(app, BroadcastSchedule.class));
        idle();

        // Only the earlier of the two schedules is booked.
        assertEquals(String.valueOf(first), all("select SCHE_ID from T_CASH"));
    }

    @Test
    public void nothingIsBookedWhileBackupOrSplashIsOnTop() {
        insertSchedule(3, "시간", "00:00", 0, 1, "식비", 1000, "");
        // Fakes the running-task list so that BackupActivity is the top screen.
        topActivity(BackupActivity.class);
        app.sendBroadcast(new Intent(app, BroadcastSchedule.class));
        idle();
        topActivity(SplashActivity.class);
        app.sendBroadcast(new Intent(app, BroadcastSchedule.class));
        idle();
        assertEquals("0", one("select count(*) from T_CASH"));

        // Once MainActivity is on top, the same due schedule is booked.
        topActivity(MainActivity.class);
        app.sendBroadcast(new Intent(app, BroadcastSchedule.class));
        idle();
        assertEquals("1", one("select count(*) from T_CASH"));
    }

    @Test
    public void alarmWithTheAppClosedOpensTheDatabaseAndClosesItAgain() {
        insertSchedule(3, "시간", "00:00", 0, 1, "식비", 1000, "");
        // Closes the shared database so the receiver finds it closed.
        SingleTon.CloseLocalDB();

        app.sendBroadcast(new Intent(app, BroadcastSchedule.class));
        idle();

        // The receiver opened the database for its own work and closed it again, leaving
        // SingleTon.database null.
        assertNull(SingleTon.database);
        // Reopens the database so the query helper can see the booking.
        assertTrue(SingleTon.OpenLocalDB());
        assertEquals("1", one("select count(*) from T_CASH"));
    }

    // ---------------------------------------------------------------- helpers

    /** One running task, with the given screen on top, as the ActivityManager reports it to the receiver. */
    private void topActivity(Class<?> activity) {
        // A single task is enough, since the test only ever sets the top component.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Answers the [수입]/[지출] menu (0 or 1) and returns the input dialog that opens. */
    private static ScheduleInputDialog chooseCashKind(int which) {
        // Index 0 is income and 1 is expense, taken from the menu's own entries rather than from
        // hard-coded text.
        pick(entries().get(which));
        return (ScheduleInputDialog) ShadowDialog.getLatestDialog();
    }

    /** The entries of the latest single-choice dialog. */
    private static List<String> entries() {
        // Reads the entries from the list adapter of the latest AlertDialog, as their toString
        // text.
        ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) entries.add(adapter.getItem(i).toString());
        return entries;
    }

    /** Picks an entry in the latest single-choice dialog and presses "선 택". */
    private static void pick(String entry) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The entry is the assertion message, so a missing choice fails naming it.
        assertTrue(entry, entries().contains(entry));
        // Selects the entry first; the positive button then confirms that selection.
        shadowOf(dialog).clickOnItem(entries().indexOf(entry));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String field(Dialog dialog, int id) {
        // Every field read here is a TextView, including EditTexts.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Joins the row's five text views with |, skipping empty ones so that no separator doubles.
     * The add row yields just <추가>.
     */
    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.txtItem1_1, R.id.txtItem1, R.id.txtItem2_1, R.id.txtItem2, R.id.txtItem3}) {
            String part = ((TextView) row.findViewById(id)).getText().toString();
            if (!part.isEmpty()) text.append(text.length() > 0 ? "|" : "").append(part);
        }
        return text.toString();
    }

    private static long itemId(String name) {
        // Looks only among ITEM_KIND 0 rows, which hold both 식비 and 근로소득.
        return Long.parseLong(one("select _id from T_ITEMMST where ITEM_KIND = 0 and ITEM_NAME = '" + name + "'"));
    }

    private static long insertSchedule(int kind, String value, String time, int alarm, int use, String item, int money, String summary) {
        // The values are bound as arguments, and ITEM_ID is resolved by name through itemId.
        SingleTon.database.db.execSQL("insert into T_SCHEDULE (SCHE_KIND, SCHE_VALUE, SCHE_TIME, SCHE_ALARM, SCHE_USE, ITEM_ID, SCHE_MONEY, SCHE_SUMMARY) values (?,?,?,?,?,?,?,?)",
                new Object[]{kind, value, time, alarm, use, itemId(item), money, summary});
        // max(_id) straight after the insert is taken as the new row's id.
        return Long.parseLong(one("select max(_id) from T_SCHEDULE"));
    }

    private static String one(String sql) {
        // try-with-resources closes the cursor whether or not a row came back.
        try (Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            // The first column of the first row, or null when there are no rows.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The first column of every row, joined with semicolons; an empty string when there are no
     * rows.
     */
    private static String all(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = SingleTon.database.db.rawQuery(sql, null)) {
            while (c.moveToNext()) rows.append(rows.length() > 0 ? ";" : "").append(c.getString(0));
        }
        return rows.toString();
    }
}
