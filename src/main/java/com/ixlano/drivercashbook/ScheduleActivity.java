/*
 * Lists recurring cash schedules joined with their income or expense items, and lets the user add,
 * edit or delete them through chained dialogs. AddListData is the single refresh path: it rebuilds
 * arrayData from the database, appends a trailing add row, installs a fresh adapter and click
 * handler, and scrolls to the affected row. Adding runs showInOutDialog then createInputDialog,
 * editing runs showEditDelDialog then createInputDialog, and deleting runs showDeleteOkDialog;
 * each saved or deleted change ends with another AddListData call. Every refresh also checks the
 * free-tier limit and, on API 33 and up, the notification permission.
 */
package com.ixlano.drivercashbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends Activity implements View.OnClickListener{

    LinearLayout linLayout;
    ListView listMain;
    TextView titleText;
    TextView subtitleText;
    Button btnLeft;
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_ID_PERMISSIONS = 99;
    /**
     * Index picked in the add menu: 0 means income and 1 means expense.
     */
    int mSelect = 0;
    /**
     * Screen density, used to scale the divider height and handed to the adapter.
     */
    float dx;
    /**
     * Backing list shared by the adapter and the item click handler; after each refresh its last
     * entry is the add row with id 0.
     */
    ArrayList<ListDataSchedule> arrayData = new ArrayList<ListDataSchedule>();

    public InAppDialog mInAppDialog = null;

    //------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before anything reads SingleTon.database, which
        // AddListData at the end of onCreate queries.
        if(SingleTon.database == null){
            SingleTon.AppRestart();
        }
        super.onCreate(savedInstanceState);

        // Must precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_schedule);
        // Paired with removeActivity in onDestroy, so the shared storage only holds live
        // instances.
        SingleTon.mActivityStorage.addActivity(this);
        // The window is not resized when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        dx = displayMetrics.density;

        linLayout = (LinearLayout)findViewById(R.id.ListItemSchedule);
        listMain = (ListView)findViewById(R.id.ListSchedule);

        titleText =  (TextView)findViewById(R.id.titleText);
        titleText.setText(getString(R.string.schedule_title));

        subtitleText =  (TextView)findViewById(R.id.subtitleText);
        subtitleText.setText(getString(R.string.schedule_subtitle));
        subtitleText.setSingleLine();
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setMarqueeRepeatLimit(-1);
        subtitleText.setSelected(true);

        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnLeft.setTag(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        Drawable drawable = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor), getResources().getDrawable(R.drawable.iconback_sel));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        btnLeft.setCompoundDrawables(drawable, null, null, null);

        btn1 = (Button)findViewById(R.id.btn1);

        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);

        // Only btn1 is used on this screen, as the add button.
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
        btn4.setVisibility(View.GONE);

        btn1.setText("추  가");
        btn1.setOnClickListener(this);
        btn1.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));

        // Passing 0 matches no loaded row unless one has _id 0, so the first display scrolls to
        // the trailing add row.
        AddListData(0);

        LinearLayout linAds = (LinearLayout)findViewById(R.id.linAds);
        SingleTon.setLoadAdsBanner(this, linAds);
    }
    //------------------------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SingleTon.mActivityStorage.removeActivity(this);
    }

    //------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ID, so the tag set on btnLeft plays no part here.
        int id = v.getId();
        // 왼쪽버튼 클릭 이벤트 처리
        if(id == R.id.btnLeft){
            onBackPressed();
        }else if(id == R.id.btn1){
            showInOutDialog();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    //------------------------------------------------------------------------------------
    private void showInOutDialog(){
        // Resetting to 1 preselects the expense entry each time the menu opens; otherwise the last
        // choice would carry over.
        mSelect = 1;
        final String[] menus = {getString(R.string.schedule_title)+" 등록 [ 수입 ]", getString(R.string.schedule_title)+" 등록 [ 지출 ]", };
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        // The choice listener only records the index, and nothing is created until the positive
        // button is pressed.
        builder.setSingleChoiceItems(menus, mSelect, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelect = which;
            }
        });
        builder.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // Maps menu index 0 to cashkind 1 (income) and any other index to -1
                    // (expense), with edit_id 0 for an entry started from this menu.
                    if(mSelect == 0){
                        createInputDialog(0,1);
                    }else{
                        createInputDialog(0,-1);
                    }
                }catch(Exception E){

                }

            }
        });
        builder.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        SingleTon.showHoloAlertDialog(builder.create());
    }
    //------------------------------------------------------------------------------------
    private void createInputDialog(int edit_id, int cashkind) {
        final ScheduleInputDialog scheduleInputDialog = new ScheduleInputDialog(this);
        scheduleInputDialog.setTitle(getString(R.string.schedule_title)+" 등록");
        scheduleInputDialog.setCanceledOnTouchOutside(false);
        scheduleInputDialog.cashkind = cashkind;
        scheduleInputDialog.edit_id = edit_id;
        // Counts only real schedules by leaving out the trailing add row; for example, 3 schedules
        // make arrayData hold 4 entries, which gives 3.
        scheduleInputDialog.schedule_count = arrayData.size()-1;
        // Runs on every close, including after a cancel, so the list is only reloaded when the
        // dialog reports bupdate.
        scheduleInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog){
                if(scheduleInputDialog.bupdate) {
                    Toast.makeText(ScheduleActivity.this, "저장 되었습니다.",Toast.LENGTH_SHORT).show();
                    // edit_id is read back from the dialog after it closes, so the value the
                    // dialog leaves there decides which row gets selected.
                    AddListData(scheduleInputDialog.edit_id);
                }
            }
        });
        // A cancel also leads to dismissal, so the dismiss listener above still runs after this
        // toast.
        scheduleInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog){
                Toast.makeText(ScheduleActivity.this, "취소 되었습니다.",Toast.LENGTH_SHORT).show();
            }
        });
        scheduleInputDialog.show();
    }
    //------------------------------------------------------------------------------------
    private void showEditDelDialog(final int edit_id, final int cashkind, final String schedule){
        String title;
        String kind;
        // Only cashkind 1 counts as income; 0, -1 and any other value get the expense label.
        if(cashkind==1){
            kind = " [ 수입 ]";
        }else{
            kind = " [ 지출 ]";
        }
        title = getString(R.string.schedule_title) + kind;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        builder.setTitle(title)
                .setMessage(schedule)
                .setPositiveButton("수 정", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reuses the add path with the row's id and kind, which lets the input
                        // dialog edit that schedule.
                        createInputDialog(edit_id, cashkind);
                    }
                })
                .setNeutralButton("삭 제", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showDeleteOkDialog(edit_id, cashkind, schedule);
                    }
                })
                .setNegativeButton("취 소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        SingleTon.showHoloAlertDialog(builder.create());
    }
    //------------------------------------------------------------------------------------
    private void showDeleteOkDialog(final int delete_id, final int cashKind, final String schedule){
        String title = getString(R.string.schedule_title) + " ";
        if(cashKind==1){
            title += "[ 수입 ]";
        }else{
            title += "[ 지출 ]";
        }
        String message = schedule;
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        builder.setTitle(title)
                .setTitle("삭제 하시겠습니까?")
                .setMessage(message)
                .setPositiveButton("삭 제", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // delete_id is an int, so only digits are joined into the statement, and
                        // the row is removed by its primary key.
                        String strQuery = "delete from " + SingleTon.database.TABLE_SCHEDULE + " where _id = "+ delete_id+ ";";
                        try{
                            SingleTon.database.db.execSQL(strQuery);
                        }catch(Exception E){

                        }
                        Toast.makeText(ScheduleActivity.this, "삭제 되었습니다.",Toast.LENGTH_SHORT).show();
                        // The deleted id no longer matches any row, so listCount stays -1 and the
                        // list scrolls to the add row.
                        AddListData(delete_id);
                    }
                })
                .setNegativeButton("취 소",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        SingleTon.showHoloAlertDialog(builder.create());
    }
    //------------------------------------------------------------------------------------
    public void AddListData(int edit_id){

        // Cleared first so that reloading does not stack new rows on top of the old ones.
        arrayData.clear();
        Resources res = getResources();
        // -1 marks that no row matched edit_id; the code further down replaces it with the last
        // position.
        int listCount = -1;
        // The inner join with ITEM_KIND = 0 leaves out schedules whose item is missing or of
        // another kind, and ordering by _id keeps the rows in the order they were added.
        String strQuery = "select s._id, s.SCHE_KIND, s.SCHE_VALUE, s.SCHE_TIME, s.SCHE_ALARM, s.SCHE_USE,    i.ITEM_CASHKIND, s.SCHE_MONEY, s.SCHE_SUMMARY, i.ITEM_NAME from "+SingleTon.database.TABLE_SCHEDULE+" as s inner join "+SingleTon.database.TABLE_ITEMMST+" as i on s.ITEM_ID = i._id and i.ITEM_KIND = 0 order by s._id asc";
        Cursor c = SingleTon.database.db.rawQuery(strQuery, null);
        if(c.getCount() > 0){
            // The cursor starts before the first row, so each moveToNext lands on row i-1, which
            // is also the index this row takes in arrayData.
            for(int i=1; i<c.getCount()+1; i++) {
                c.moveToNext();
                int _id = c.getColumnIndex("_id");
                int SCHE_KIND = c.getColumnIndex("SCHE_KIND");
                int SCHE_VALUE = c.getColumnIndex("SCHE_VALUE");
                int SCHE_TIME = c.getColumnIndex("SCHE_TIME");
                int SCHE_USE = c.getColumnIndex("SCHE_USE");
                int ITEM_CASHKIND = c.getColumnIndex("ITEM_CASHKIND");
                int SCHE_MONEY = c.getColumnIndex("SCHE_MONEY");
                int ITEM_NAME = c.getColumnIndex("ITEM_NAME");
                int SCHE_SUMMARY = c.getColumnIndex("SCHE_SUMMARY");
                int SCHE_ALARM = c.getColumnIndex("SCHE_ALARM");

                int get_id = c.getInt(_id);
                int get_SCHE_KIND = c.getInt(SCHE_KIND);
                String get_SCHE_VALUE = c.getString(SCHE_VALUE);
                String get_SCHE_TIME = c.getString(SCHE_TIME);
                int get_SCHE_USE = c.getInt(SCHE_USE);
                int get_ITEM_CASHKIND = c.getInt(ITEM_CASHKIND);
                int get_SCHE_MONEY = c.getInt(SCHE_MONEY);
                String get_ITEM_NAME = c.getString(ITEM_NAME);
                String get_SCHE_SUMMARY = c.getString(SCHE_SUMMARY);
                int get_SCHE_ALARM = c.getInt(SCHE_ALARM);

                String kind = "";
                // Takes the first two characters of SCHE_TIME as the hour, so a value that starts
                // with 09 shows as 09 followed by the hour suffix.
                String hh = get_SCHE_TIME.substring(0, 2) + "시";

                // Kind 1 shows a monthly day, 2 a weekly value and 3 daily; any other kind leaves
                // the label empty.
                if(get_SCHE_KIND == 1){ kind = "매월(" + get_SCHE_VALUE + "일)"; }

                else if(get_SCHE_KIND == 2){ kind = "매주(" + get_SCHE_VALUE + ")"; }

                else if(get_SCHE_KIND == 3){ kind = "매일"; }

                Drawable dw = res.getDrawable(R.drawable.ic_schedule_24dp);
                String coin = "";
                String cashkind = "";
                // Income amounts are positive and every other cash kind gets a leading minus;
                // 12000 becomes ￦12,000 or -￦12,000, with %,d adding the default locale's grouping
                // separator.
                if(get_ITEM_CASHKIND == 1){
                    coin = "￦" + String.format("%,d", get_SCHE_MONEY);
                    cashkind = "수입 : ";
                }else{
                    coin = "-"+"￦" + String.format("%,d", get_SCHE_MONEY);
                    cashkind = "지출 : ";
                }

                String title = get_ITEM_NAME;

                // The summary is appended in parentheses only when it is not empty, so the title
                // becomes the item name, then the summary inside parentheses.
                if(get_SCHE_SUMMARY.equals("") == false){
                    title += " ( "+get_SCHE_SUMMARY+" )";
                }

                ListDataSchedule data = new ListDataSchedule(dw, kind, hh, cashkind, coin, title, get_SCHE_MONEY, get_ITEM_CASHKIND, get_id, get_SCHE_USE, get_SCHE_ALARM);
                arrayData.add(data);

                // Remembers the list position of the row that was just edited, so the selection
                // can return to it after the reload.
                if(edit_id == get_id) listCount = i-1;

            }
        }
        c.close();

        // trailing "add" row
        ListDataSchedule data = new ListDataSchedule(null, "<추가>", "", "", "", "",0, 0,0,0,0);
        // The add row has id 0, which the item click handler uses to tell it apart from real
        // schedules.
        arrayData.add(data);

        // A new adapter is built on every refresh, together with a new click listener further
        // down.
        ListAdapterSchedule adapter = new ListAdapterSchedule(ScheduleActivity.this, R.layout.listitem_schedule, arrayData, linLayout, dx);
        adapter.notifyDataSetChanged();
        listMain.setAdapter(adapter);
        listMain.setCacheColorHint(Color.parseColor("#00000000"));
        listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C")));
        // Converts 1.2 dp to pixels and truncates; at density 2.0 that is 2.4, which becomes 2 px.
        listMain.setDividerHeight((int)(dx*1.2)); // pixels
        if(listCount == -1){
            // With no match, the last position is selected, and that is always the add row.
            listCount = listMain.getCount() - 1;
        }
        listMain.setSelection(listCount);
        listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Id 0 is only found on the add row, so a click on it opens the add menu and any
                // other click opens edit or delete for that schedule.
                if(arrayData.get(position).get_intid() == 0){
                    showInOutDialog();
                }else{
                    showEditDelDialog(
                            arrayData.get(position).get_intid(),
                            arrayData.get(position).get_intkind(),
                            arrayData.get(position).get_txt1_1()+" "+arrayData.get(position).get_txt1()+" "+arrayData.get(position).get_txt3()+" "+arrayData.get(position).get_txt2());
                }
            }
        });

        // The warning only applies when neither premium flag is set.
        if((SingleTon.mGoogleInApp_Premium_1y == false) && (SingleTon.mGoogleInApp_Premium_1m == false)){
            // arrayData.size() includes the add row, so with a limit of 5 the warning appears once
            // 5 schedules exist, since the size is then 6; mFreeLimit must also be on.
            if((arrayData.size() > SingleTon.FREE_SCHEDULE_LIMIT) && SingleTon.mFreeLimit){
                SingleTon.ShowToast(this, "프리미엄 기능 안내 : 자동스케쥴 등록 개수를 초과하였습니다. 등록 순서에 따라 "+SingleTon.FREE_SCHEDULE_LIMIT+"개 까지만 처리됩니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
            }
        }

        String theFile = SingleTon.mSDPath + "/dcb_ixlano/drivercashbook_cheatkey.ckd";
        // Only whether the file exists is checked; its contents are never read here.
        if(new File(theFile).exists() == true){
            SingleTon.ShowToast(this, "자동스케쥴 치트키가 존재합니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
        }

        // Called on every refresh, so while the permission is not granted the request can come up
        // again after each save or delete.
        checkPermission();
    }
    //------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_PERMISSIONS: {

                // An empty result array, as when the request is interrupted, shows nothing.
                if (grantResults.length > 0) {
                    boolean bDeniedAll = false;
                    for (int i=0; i<permissions.length; i++){
                        String permission = permissions[i];
                        if(permission.equals(Manifest.permission.POST_NOTIFICATIONS)){
                            int g = grantResults[i];
                        }
                        // A single denied entry is enough to show the settings prompt.
                        if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                            bDeniedAll = true;
                        }
                    }
                    // The dialog cannot be cancelled, and its OK button opens this package's app
                    // details screen in system settings.
                    if(bDeniedAll){
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ScheduleActivity.this , R.style.AppThemeHolo));
                        builder.setTitle("알림 권한 꺼짐")
                                .setMessage("자동스케쥴 알림 받기를 원하시면 ▶'알림'◀ 권한을 허용해주셔야 합니다.")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();
                                        // Build intent that displays the App settings screen.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(intent);
                                    }
                                })
                                .setCancelable(false);
                        SingleTon.showHoloAlertDialog(builder.create());
                    }
                }

            }
            break;
        }
    }
    //------------------------------------------------------------------------------------
    private void checkPermission() {
        // POST_NOTIFICATIONS is only a runtime permission from API 33 on, so older versions skip
        // the request.
        if (Build.VERSION.SDK_INT < 33) return;
        int w_notification = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (w_notification != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(Manifest.permission.POST_NOTIFICATIONS);
        if (!listPermissionsNeeded.isEmpty()) {
            // The answer arrives in onRequestPermissionsResult under REQUEST_ID_PERMISSIONS.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_PERMISSIONS);
        }
    }


}
