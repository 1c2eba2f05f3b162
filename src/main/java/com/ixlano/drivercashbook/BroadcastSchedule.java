/*
 * Receives alarm broadcasts and, for each active schedule that is due now, inserts the scheduled
 * amount into today's cash table and can post a notification. On boot it calls
 * SingleTon.setScheduleAlarm instead. onReceive stores the context in mThisContext, which
 * runAutoSchedule and showNotification then read, so it must be set before either runs.
 * runAutoSchedule opens the shared local database itself when SingleTon.database is null and
 * closes it at the end, but leaves an already open one untouched. The query joins each schedule
 * with any cash row already linked to it today, so each schedule is entered at most once a day.
 */
package com.ixlano.drivercashbook;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BroadcastSchedule extends BroadcastReceiver {
    Context mThisContext;
    public BroadcastSchedule() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mThisContext = context;
        String action = intent.getAction();
        // A null action is treated as the schedule alarm. Any other action except boot completion
        // is ignored.
        if (action == null) { //이값은 알람으로 전달되는 인텐트는 null값임.
            //백업/광고/스플래시 화면이 실행중이 아니면 자동 스케줄 처리
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

            boolean isFind = false;
            // Every running task is scanned. If a backup, ad or splash activity is on top of any
            // of them, this broadcast enters nothing at all.
            for(int i=0; i<taskInfo.size(); i++) {
                String name = taskInfo.get(i).topActivity.toString();
                if(name.contains("BackupActivity") ||
                        name.contains("AdActivity") ||
                        name.contains("SplashActivity")) {
                    isFind = true;
                    break;
                }
            }
            if(!isFind) {
                runAutoSchedule();
            }
        }
        else if(action.equals("android.intent.action.BOOT_COMPLETED")) {
            //부팅완료시에  발생되는 이벤트를 수신함.(부팅과 동시에 수신을 받는 것이 아니라 부팅완료 후에 수신을 받음)
            SingleTon.setScheduleAlarm();
        }
    }

    private void runAutoSchedule() {
        // autocommit records that this method opened the database, so the database is closed at
        // the end only in that case.
        boolean autocommit = false;
        String scheduleTitle = mThisContext.getString(R.string.schedule_title);

        if(SingleTon.database == null) {
            // If the database cannot be opened, nothing is entered and no notification is shown.
            if(!SingleTon.OpenLocalDB()) {
                return;
            }
            autocommit = true;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mThisContext);
        // Missing preferences count as premium, so when no values are stored the free limit is not
        // applied.
        boolean isPremium_1m = sharedPrefs.getBoolean("premium_1m", true);
        boolean isPremium_1y = sharedPrefs.getBoolean("premium_1y", true);
        boolean isFreeLimit = sharedPrefs.getBoolean("freelimit", false);

        String cheatKeyPath = SingleTon.mSDPath + "/dcb_ixlano/drivercashbook_cheatkey.ckd";
        File cheat_file = new File(cheatKeyPath);
        boolean isCheatkeyExist = cheat_file.exists(); //치트키 파일 확인

        String sSort;
        // The free limit applies only when neither subscription is set, the cheat key file is
        // absent and the freelimit flag is on. In that case only the first FREE_SCHEDULE_LIMIT
        // schedules by _id are considered; otherwise all active schedules are read in time order.
        if(!isPremium_1m && !isPremium_1y && !isCheatkeyExist && isFreeLimit) {//무료사용 등급인경우 제한 데이터값
            sSort = " order by s._id asc limit " + SingleTon.FREE_SCHEDULE_LIMIT;
        }
        else {
            sSort = " order by s.SCHE_TIME asc, s._id asc";
        }

        Date today = new Date();
        String sToday_full = SingleTon.mDateTimeFormat.format(today);
        String sToday_date = SingleTon.mDateFormat.format(today);
        String sToday_time = SingleTon.mTimeFormat.format(today);
        String sql = "select s._id, s.SCHE_KIND, s.SCHE_VALUE, s.SCHE_TIME, s.SCHE_ALARM, s.SCHE_USE, s.ITEM_ID, s.SCHE_MONEY, s.SCHE_SUMMARY, " +
                "      i.ITEM_NAME, i.ITEM_CASHKIND, c._id as CASH_ID, " +
                "substr(c.CASH_DATETIME, 1, 10) as CASH_DATE " +
                " from (("+SingleTon.database.TABLE_SCHEDULE+" as s " +
                "inner join "+SingleTon.database.TABLE_ITEMMST+" as i on s.ITEM_ID = i._id) ";
        // The left join matches cash rows created from this schedule whose datetime starts with
        // today's date. CASH_DATE is therefore non-null only if an entry already exists today.
        sql += " left join " + SingleTon.database.TABLE_CASH + " as c on s._id = c.SCHE_ID and substr(c.CASH_DATETIME, 1, 10) = '" + sToday_date + "') ";
        sql += "where s.SCHE_USE = 1" + sSort;

        Cursor cursor = SingleTon.database.db.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            // Counts from 1 to getCount and calls moveToNext once per pass. Starting from before
            // the first row, this visits every row exactly once.
            for(int i=1; i<cursor.getCount()+1; i++){
                cursor.moveToNext();

                int iKIndex_id = cursor.getColumnIndex("_id"); //스케줄id
                int iKIndex_kind = cursor.getColumnIndex("SCHE_KIND"); //스케줄종류(1=월별, 2=주별, 3=매일)
                int iKIndex_value = cursor.getColumnIndex("SCHE_VALUE"); //월별이면 일자, 주별이면 요일값
                int iKIndex_time = cursor.getColumnIndex("SCHE_TIME"); //스케줄시각
                int iKIndex_alarm = cursor.getColumnIndex("SCHE_ALARM"); //알림과지출선택(0=경고없음, 1=경고있음)
                int iKIndex_use = cursor.getColumnIndex("SCHE_USE"); //사용(선택) 여부(0=미선택 1=선택)
                int iKIndex_item = cursor.getColumnIndex("ITEM_ID"); //항목id
                int iKIndex_scheCash = cursor.getColumnIndex("SCHE_MONEY"); //스케줄금액
                int iKIndex_cashId = cursor.getColumnIndex("CASH_ID"); //금액목록에 연결되어 있는 id
                int iKIndex_cashDate = cursor.getColumnIndex("CASH_DATE"); //금액목록에 연결되어 있는 날자(yyyy-mm-dd 10글자)
                int iKIndex_itemName = cursor.getColumnIndex("ITEM_NAME"); //항목명
                int iKIndex_scheSummary = cursor.getColumnIndex("SCHE_SUMMARY"); //스케줄개요
                int iKIndex_kind_item = cursor.getColumnIndex("ITEM_CASHKIND"); //수입/지출값임

                int id = cursor.getInt(iKIndex_id);
                int nKind = cursor.getInt(iKIndex_kind);
                String sValue = cursor.getString(iKIndex_value);
                String sTime = cursor.getString(iKIndex_time);
                int iAlarm = cursor.getInt(iKIndex_alarm);
                int iScheUse = cursor.getInt(iKIndex_use);
                int iItemId = cursor.getInt(iKIndex_item);
                int iCash = cursor.getInt(iKIndex_scheCash);
                int iCashid = cursor.getInt(iKIndex_cashId);
                String sCashDate = cursor.getString(iKIndex_cashDate);
                String sItemName = cursor.getString(iKIndex_itemName);
                String sSummary = cursor.getString(iKIndex_scheSummary);
                int iItemCash = cursor.getInt(iKIndex_kind_item);

                if(sCashDate != null) { //오늘 이미 금액 입력된 스케줄은 자동입력 처리하지 않음
                    continue;
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(today);

                boolean isSche = false;
                // Colons are stripped and the rest is compared as integers; for example, a stored
                // '08:30' becomes 830. A schedule whose time is still ahead is skipped and left
                // for a later run.
                if(Integer.valueOf(sTime.replace(":","")) > Integer.valueOf(sToday_time.replace(":",""))) {
                    continue;
                }

                try {
                    if (nKind == 1) { //월별
                        int day = cal.get(Calendar.DAY_OF_MONTH); //오늘 일자
                        int dueDay = 0; //설정된 날자값
                        if(sValue.equals("말")) { //스케줄에 "말"로 저장되면 해당 월 마지막 날짜를 대입함
                            // For example, in February of a non-leap year this gives 28, so '말'
                            // fires on the 28th.
                            dueDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH); //이번달의 마지막 날자값
                        }
                        else {
                            dueDay = Integer.valueOf(sValue);
                        }

                        // A numeric value larger than the month's length, such as 31 in a 30-day
                        // month, never matches, so that schedule is not entered that month.
                        if(dueDay != day) { //날자 다르면
                            continue;
                        }

                        //같으면 금액 입력처리
                        isSche = true;
                    } else if (nKind == 2) { //주별
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this index runs
                        // from 0 to 6 into SingleTon.mWeeks. The entry there is compared by string
                        // equality with the stored value.
                        int week = cal.get(Calendar.DAY_OF_WEEK) - 1; //요일값
                        if(sValue.equals(SingleTon.mWeeks[week])) { //스케줄과 요일 같으면
                            //금액 입력처리
                            isSche = true;
                        }
                    } else if (nKind == 3) { //매일
                        //금액 입력처리
                        isSche = true;
                    }
                }
                catch (Exception ex) {
                    // A non-numeric monthly value makes Integer.valueOf throw. The schedule is
                    // then skipped, and the loop goes on to the next row.
                    isSche = false;
                }

                if(isSche) {
                    //지출입력 처리
                    String sSql = "insert into " + SingleTon.database.TABLE_CASH + "(" +
                            "ITEM_ID, CASH_DATETIME, CASH_MONEY, CASH_SUMMARY, CALL_ID, SCHE_ID" +
                            ")values(?,?,?,?,0,?);";

                    // Each schedule's insert runs in its own transaction. endTransaction in
                    // finally commits it only if setTransactionSuccessful was reached, so an
                    // insert that throws leaves no row and shows no notification.
                    SingleTon.database.db.beginTransaction();
                    try {
                        // CALL_ID is fixed at 0. SCHE_ID links the row back to the schedule, which
                        // is what the left join checks on the next run.
                        SingleTon.database.db.execSQL(sSql, new Object[] { iItemId, sToday_full, iCash, sSummary, id });
                        SingleTon.database.db.setTransactionSuccessful();

                        //알림선택이면 메세지 전달함
                        if(iAlarm > 0) {
                            String strCash = null;
                            // ITEM_CASHKIND 1 is income and gets no sign. Any other value is shown
                            // as an expense; for example, 12000 becomes '-￦12,000'.
                            if(iItemCash == 1) {
                                strCash = String.format("￦%,d",iCash);
                            }
                            else {
                                strCash = "-"+String.format("￦%,d",iCash);
                            }

                            String title = strCash + " (" + scheduleTitle + ")";
                            // The summary is appended as ' ( summary )' only when it is not empty.
                            String content = sItemName + (sSummary.equals("") ? "" : " ( " + sSummary + " )");
                            // The schedule id doubles as the notification id, and priority 1 is
                            // NotificationCompat.PRIORITY_HIGH.
                            showNotification(id, title, content, iItemCash, 1);
                        }
                    }
                    catch (Exception ex) {
                    }
                    finally {
                        SingleTon.database.db.endTransaction();
                    }
                }
            }
        }
        cursor.close();

        if(autocommit) {
            SingleTon.CloseLocalDB();
        }
    }

    /**
     * alarm_requestcode serves both as the PendingIntent request code and as the notify id. A
     * schedule's newer notification therefore replaces its older one, while different schedules
     * stay separate. isCash picks the colour by the same rule that decides the amount's sign.
     */
    private void showNotification(int alarm_requestcode, String title, String content, int isCash, int priority) {
        Context context = mThisContext;
        long when = System.currentTimeMillis();

        int notify_color = 0xffffffff;
        if(isCash == 1) {
            notify_color = Color.parseColor("#81CDE9");//수입
        }
        else {
            notify_color = Color.parseColor("#DD605F");//지출
        }

        //리소스 접근하기 (drawable 리소스)
        String iconName = "ic_schedule_24dp";
        // The small icon is looked up by name at run time; getIdentifier returns 0 if no drawable
        // of that name exists.
        int icon_resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = null;
        String channel_name = context.getString(R.string.app_name);

        // From Android O a channel is required. It is keyed by the app name and created once with
        // high importance, so later calls reuse it, and its first light colour stays even when
        // isCash differs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channel_name);
            if(channel == null) {
                channel = new NotificationChannel(channel_name, channel_name, NotificationManager.IMPORTANCE_HIGH);
                channel.setLightColor(notify_color);
                notificationManager.createNotificationChannel(channel);
            }

            notificationBuilder = new NotificationCompat.Builder(context, channel.getId());
        }
        else { //O 미만 버전
            // Below O the platform ignores the channel id passed to the builder.
            notificationBuilder = new NotificationCompat.Builder(context, channel_name);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("alarm_requestcode", alarm_requestcode);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward instead of
        // stacking a new one, and delivers the extra to it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        //스케줄id를 요청코드로 사용하여 스케줄별로 알림을 구분함
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm_requestcode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setSmallIcon(icon_resId) //아이콘 선정하지 않으면 에러남
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(content)
                .setColor(notify_color)
                .setColorized(true)
                .setWhen(when)
                .setPriority(priority)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(alarm_requestcode, notificationBuilder.build());
    }
}
