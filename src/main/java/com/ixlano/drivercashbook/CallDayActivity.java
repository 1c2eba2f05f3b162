/*
 * Shows and edits the call orders recorded for one work date. onCreate reads the date and a search
 * text from the launching Intent, loads display preferences, wires the buttons, then calls
 * AddListData. AddListData queries the call table and each order's joined cash rows, and fills
 * arrayData for the list, arrayMyPlaceRoute for the map features, and the seven per-category sums
 * that the totals dialog reads. The input, edit/delete and off-day dialogs write through
 * SingleTon.database, set bupdate and call AddListData again, so list, totals and button states
 * are rebuilt together. Long-pressing an order, or the start-position button, hands coordinates to
 * an external map app, and on back bupdate decides whether the caller is told to refresh.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps all per-date state in fields, so every AddListData call resets them first; the activity
 * registers itself in SingleTon.mActivityStorage for its lifetime.
 */
public class CallDayActivity extends Activity {

	/**
	 * Set after any save, delete or off-day change; onBackPressed turns it into RESULT_OK with
	 * action REFRESH so the caller reloads.
	 */
	boolean bupdate = false;
    /**
     * True when the loaded date holds a row with CALL_OFF_CHK = 1; it switches btn1 to release
     * mode and hides the add, start-position and route buttons.
     */
    boolean b_offchk = false;
    /**
     * True whenever the date's query returned at least one row, including an off-day row; the
     * totals tap needs this true and b_offchk false.
     */
    boolean b_orderlist = false;
    /**
     * Name of the user-defined other-expense cash item, matched against ITEM_NAME in AddListData
     * to sort amounts into expothermoney_sum.
     */
    String mExpother_ttl;
    /**
     * Preference order_position; it enables the route and start-position buttons and long-press
     * route finding, and it is passed to the list adapter.
     */
    boolean mPosition_swt;
    boolean mNavermapFindaway, mKakaomapFindaway;

    /**
     * Display density from onCreate, used to scale the divider height and handed to the adapter.
     */
    float dx;
    LinearLayout linLayout;
    ListView listMain;
    /**
     * Rebuilt by AddListData with one entry per order that has at least one full coordinate pair;
     * the same list object is given to MapDialog, and its size to CallInputDialog.
     */
    ArrayList<MyPlaceRoute> arrayMyPlaceRoute = new ArrayList<MyPlaceRoute>();
    /**
     * List rows in ascending order time, followed by one footer row whose get_int1() is 0; the
     * click handlers treat id 0 as the footer.
     */
    ArrayList<ListDataCallDay> arrayData = new ArrayList<ListDataCallDay>();
    TextView titleText,yymmddText;
	Button btnLeft,btnRight,btn1,btn2,btn3,btn4;
    /**
     * Stays at construction time if the date in the Intent cannot be parsed.
     */
    Date workdate = new Date();
    /**
     * Default order date and time offered to the next input dialog; updated from the dialog after
     * each save, so consecutive entries start where the last one ended.
     */
    Date orderdate_tmp = new Date();
    Date ordertime_tmp = new Date();
    /**
     * Search text from the Intent; a non-empty value marks matching rows and selects the first
     * match.
     */
    String findtext = "";
    /**
     * Counts the long-press hint toast so it is shown at most once per activity instance.
     */
    int iFindawayToastCnt = 0;

    /**
     * Per-category sums over every listed order, reset and refilled in AddListData and copied into
     * CallTotDialog; the first three are income, the other four expense.
     */
    int money_sum;
    int visitmoney_sum;
    int tipmoney_sum;
    int chargemoney_sum;
    int transcostmoney_sum;
    int insurmoney_sum;
    int expothermoney_sum;

    /**
     * Index into the start-place list of showStartPositionDialog, updated as the user picks and
     * read when the choice is confirmed.
     */
    int mStartPositionSelect = 0;  //출발 위치 선택
    /**
     * Index into myFindaWays in showFindaWayDialog, read by its confirm button.
     */
    int mFindaWaySelect = 0;  //길 찾기 위치 선택

    public InAppDialog mInAppDialog = null;

    @Override
	public void onCreate(final Bundle savedInstanceState) {
        // The database handle is static in SingleTon, and every later query in this class
        // dereferences it, so it is checked before anything else runs.
        if(SingleTon.database == null) SingleTon.AppRestart();  //데이터베이스가 없으면 앱을 다시 시작한다.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_day);
        SingleTon.mActivityStorage.addActivity(this);  //액티비티 저장소 추가
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
 		// The stored title and the fallback both go through getExpenseOtherTitle; any exception
 		// while reading the preference, such as a value stored under another type, falls back to
 		// the resource default.
 		String def_title = SingleTon.getExpenseOtherTitle(getString(R.string.othermoney_title));
        try {
            mExpother_ttl = SingleTon.getExpenseOtherTitle(pref.getString("order_expense_other_ttl", def_title));
        } catch (Exception e) {
            mExpother_ttl = def_title;
        }
        mPosition_swt = pref.getBoolean("order_position", false);
        mNavermapFindaway = pref.getBoolean("navermap_findaway", false);
        mKakaomapFindaway = pref.getBoolean("kakaomap_findaway", false);

		Intent intent = getIntent();
		String yymmdd_tmp = intent.getStringExtra("workdate");
        findtext = intent.getStringExtra("findtext");

        // A parse failure skips both lines, leaving workdate and the order defaults at their
        // initial new Date() values.
        try {
            workdate = SingleTon.mDateFormat.parse(yymmdd_tmp);
            // Seeds the order defaults with the work date and a time parsed from 20:00, unless the
            // now-time preference overrides them in initOrderDateTime.
            initOrderDateTime(workdate, SingleTon.mTimeFormat.parse("20:00"));
        } catch (Exception e) {
        }

        //wday(요일) 가져오는 부분
        String str_w = SingleTon.mDateFormat2.format(workdate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes mWeeks from 0; for
        // example, a Sunday reads mWeeks[0].
        Calendar cal = Calendar.getInstance();
        cal.setTime(workdate);

		// Density is read once here; for example, 2.0 on a high-density screen doubles the divider
		// thickness.
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		dx = metrics.density;

		linLayout = (LinearLayout)findViewById(R.id.ListItemCallDay);
		listMain = (ListView)findViewById(R.id.ListCallDay);
		titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("일지 입력");
		yymmddText = (TextView)findViewById(R.id.yymmddText);
		yymmddText.setText(getString(R.string.work_date_title) + " : " + str_w + " (" + SingleTon.mWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")");

        btnLeft = (Button)findViewById(R.id.btnLeft);
        btnRight = (Button)findViewById(R.id.btnRight);
        // Tags are set, but btnClicked dispatches on getId(); the tag only appears in its fallback
        // toast.
        btnLeft.setTag(R.id.btnLeft);
        btnRight.setTag(R.id.btnRight);
        btnLeft.setOnClickListener(btnClicked);
		btnRight.setOnClickListener(btnClicked);
        // Each background is a normal/selected drawable pair built by setImgChange.
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));
        btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));
        Drawable img_back = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor),getResources().getDrawable(R.drawable.iconback_sel));
        // setCompoundDrawables draws nothing useful without explicit bounds, so they are set to
        // the intrinsic size first.
        img_back.setBounds( 0, 0, img_back.getIntrinsicWidth(), img_back.getIntrinsicHeight() );
        btnLeft.setCompoundDrawables(img_back, null, null, null);
        Drawable img_add = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconadd_nor),getResources().getDrawable(R.drawable.iconadd_sel));
        img_add.setBounds( 0, 0, img_add.getIntrinsicWidth(), img_add.getIntrinsicHeight() );
        btnRight.setCompoundDrawables(img_add, null, null, null);

		btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);
        // btn1 and btn2 get their text in AddListData because it depends on the loaded state; btn3
        // and btn4 start with fixed text.
        btn3.setText("동  선");
        btn4.setText("합  계\n숨  김");
        btn1.setTag(R.id.btn1);
        btn2.setTag(R.id.btn2);
        btn3.setTag(R.id.btn3);
        btn4.setTag(R.id.btn4);
		btn1.setOnClickListener(btnClicked);
        btn2.setOnClickListener(btnClicked);
        btn3.setOnClickListener(btnClicked);
        btn4.setOnClickListener(btnClicked);
        btn1.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));
        btn2.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));
        btn3.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));
        btn4.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)));

        LinearLayout totLayout = (LinearLayout)findViewById(R.id.totLayout);
        totLayout.setBackgroundResource(R.drawable.totlayer_selector);
        // Tapping the totals bar opens the per-category dialog only when orders were loaded and
        // the date is not an off day; otherwise the tap does nothing.
        totLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(b_orderlist && !b_offchk) {
                    createTotDialog();
                }
            }
        });

		// Passing 0 asks for no specific row, so the first search hit, or else the footer, gets
		// the selection.
		AddListData(0);
        SingleTon.setLoadAdsBanner(this, (LinearLayout)findViewById(R.id.linAds));
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        SingleTon.mActivityStorage.removeActivity(this);  //액티비티 저장소 삭제
    }

	@Override
	public void onBackPressed() {
        // REFRESH with RESULT_OK only after a change here; otherwise RESULT_CANCELED with NONE,
        // which lets the caller skip reloading.
        if(bupdate) {
            setResult(RESULT_OK, new Intent().setAction("REFRESH"));
        }
        else {
            setResult(RESULT_CANCELED, new Intent().setAction("NONE"));
        }
        finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the sums computed by the last AddListData into the dialog's fields before show, so
     * the dialog reflects the currently listed orders.
     */
    private void createTotDialog() {
        CallTotDialog callTotDialog = new CallTotDialog(CallDayActivity.this);
        // Below API 29 the window is made translucent, undimmed and given the fadein animation;
        // from 29 on, the dialog keeps its default window.
        if(Build.VERSION.SDK_INT < 29) {
            callTotDialog.getWindow().setFormat(PixelFormat.TRANSPARENT);
            WindowManager.LayoutParams params = callTotDialog.getWindow().getAttributes();
            params.alpha = 40.0f;
            callTotDialog.getWindow().setAttributes(params);
            callTotDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            callTotDialog.getWindow().getAttributes().windowAnimations = R.anim.fadein;
        }

        callTotDialog.setTitle(getString(R.string.call_title) + " 합계");

        callTotDialog._money = money_sum;
        callTotDialog._visitmoney = visitmoney_sum;
        callTotDialog._tipmoney = tipmoney_sum;
        callTotDialog._chargemoney = chargemoney_sum;
        callTotDialog._transcostmoney = transcostmoney_sum;
        callTotDialog._insurmoney = insurmoney_sum;
        callTotDialog._expothermoney = expothermoney_sum;

        callTotDialog.show();
    }

    /**
     * edit_id 0 opens the dialog for a new order; any other value is an existing call _id to edit.
     */
    private void createInputDialog(int edit_id) {
        final CallInputDialog callinputDialog = new CallInputDialog(CallDayActivity.this);
        callinputDialog.setTitle(getString(R.string.call_title) + " 입력");
        callinputDialog.setCanceledOnTouchOutside(false);

        callinputDialog.workdate = workdate;
        // Refreshes the defaults before handing them over; with the now-time preference on this
        // puts in the current time, otherwise it reassigns the same values.
        initOrderDateTime(orderdate_tmp, ordertime_tmp);
        callinputDialog.orderdate_tmp = orderdate_tmp;
        callinputDialog.ordertime_tmp = ordertime_tmp;

        callinputDialog.edit_id = edit_id;
        // position_count tells the dialog how many orders on this date carry coordinates.
        callinputDialog.position_count = arrayMyPlaceRoute.size();

        // Cancelling a dialog also dismisses it, so this runs then too. It acts only when the
        // dialog set bupdate: it copies back the dialog's dates and reloads with the dialog's
        // edit_id, so the saved row gets selected.
        callinputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(callinputDialog.bupdate) {
                    orderdate_tmp = callinputDialog.orderdate_tmp;
                    ordertime_tmp = callinputDialog.ordertime_tmp;

                    bupdate = true;

                    Toast.makeText(CallDayActivity.this, "저장 되었습니다.", Toast.LENGTH_SHORT).show();
                    AddListData(callinputDialog.edit_id);
                }
            }
        });
        callinputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(CallDayActivity.this, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
            }});
        callinputDialog.show();
    }

    /**
     * Menu for a tapped order row: edit reopens the input dialog with the row id, delete asks for
     * confirmation first, and cancel does nothing.
     */
    private void showEditDelDialog(final int edit_id, final String txt_item1, final String txt_item4) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        dialog.setMessage(txt_item1 + "\n" + txt_item4)
                .setPositiveButton("오더 수정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createInputDialog(edit_id);
                    }
                }).setNeutralButton("오더 삭제", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDeleteOkDialog(edit_id, txt_item1, txt_item4);
            }
        }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // All alert dialogs here are built on the Holo-themed context and shown through
        // SingleTon.showHoloAlertDialog.
        SingleTon.showHoloAlertDialog(dialog.create());
    }

    private void showDeleteOkDialog(final int delete_id, final String txt_item1, final String txt_item4) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        dialog.setTitle("오더를 삭제 하시겠습니까?")
                .setMessage(txt_item1 + " " + txt_item4)
                .setPositiveButton("삭 제", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call row and its cash rows are removed in separate try blocks, so a
                        // failure in the first still lets the second run; failures produce no
                        // message.
                        String sql = "delete from " + LocalDb.TABLE_CALL + " where _id = " + delete_id + ";";
                        try {
                            SingleTon.database.db.execSQL(sql);
                        } catch (Exception e) {}

                        sql = "delete from " + LocalDb.TABLE_CASH + " where CALL_ID = " + delete_id + ";";
                        try {
                            SingleTon.database.db.execSQL(sql);
                        } catch (Exception e) {}

                        bupdate = true;
                        Toast.makeText(CallDayActivity.this, "삭제 되었습니다.",Toast.LENGTH_SHORT).show();
                        // The deleted id no longer matches any row, so the selection falls back to
                        // the first search hit or the footer.
                        AddListData(delete_id);
                    }
                }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }});
        SingleTon.showHoloAlertDialog(dialog.create());
    }

    /**
     * bvalue true marks the date as an off day and false releases it; the same flag picks the
     * title, button text, SQL and what happens afterwards.
     */
    private void showOffChkOkDialog(final boolean bvalue) {
        String str_msg, str_title;
        if(bvalue) {
            str_msg = "휴무 처리";
            str_title = "휴무로 처리하시겠습니까?";
        }
        else {
            str_msg = "휴무 해제";
            str_title = "휴무를 해제하시겠습니까?";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
        dialog.setTitle(str_title)
                .setMessage(yymmddText.getText())
                .setPositiveButton(str_msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sql;
                        if(bvalue) {
                            // Marks the day with a single call row whose text fields are empty and
                            // whose CALL_OFF_CHK is 1; AddListData stops reading when it meets
                            // such a row.
                            sql = "insert into " + LocalDb.TABLE_CALL
                                    + "(CALL_WORK_DATE, CALL_APP, CALL_ORDER_DATETIME, CALL_START, CALL_END, CALL_VISIT, CALL_REMARK, CALL_OFF_CHK)values('"
                                    + SingleTon.mDateFormat.format(workdate) + "','','','','','','',1);";
                        }
                        else {
                            // Releasing deletes every call row with this work date, not only the
                            // off-day marker.
                            sql = "delete from " + LocalDb.TABLE_CALL + " where CALL_WORK_DATE = '" + SingleTon.mDateFormat.format(workdate) + "';";
                        }
                        try {
                            SingleTon.database.db.execSQL(sql);
                        } catch (Exception e) {}

                        bupdate = true;
                        String str_msg;
                        if(bvalue) str_msg = "휴무 처리";
                        else str_msg = "휴무 해제";

                        Toast.makeText(CallDayActivity.this, yymmddText.getText() + " " + str_msg + "되었습니다.", Toast.LENGTH_SHORT).show();

                        // Marking an off day closes the screen through onBackPressed, which
                        // reports REFRESH because bupdate is set; releasing reloads the list in
                        // place.
                        if(bvalue)
                            onBackPressed();
                        else
                            AddListData(0);
                    }
                }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        SingleTon.showHoloAlertDialog(dialog.create());
    }

	/**
	 * Rebuilds all derived state from the database: rows, route list, the seven sums, b_offchk and
	 * b_orderlist, then the footer row, button visibility, adapter, totals bar and selection.
	 * select_id is a call _id to scroll to; when it matches no row, the first search hit wins, and
	 * failing that the footer.
	 */
	public void AddListData(int select_id) {
        arrayData.clear();
        arrayMyPlaceRoute.clear();
        b_offchk = false;
        b_orderlist = false;

        // tot_money1 accumulates each order's income and tot_money2 its expense; the profit passed
        // to setListTot is their difference.
        int tot_cnt = 0;
        int tot_money1 = 0;
        int tot_money2 = 0;

        money_sum = 0;
        visitmoney_sum = 0;
        tipmoney_sum = 0;
        chargemoney_sum = 0;
        transcostmoney_sum = 0;
        insurmoney_sum = 0;
        expothermoney_sum = 0;

        //제일 먼저 콜테이블을 검색한다.
        int select_idx = -1;
		// Work dates are compared as formatted strings, so CALL_WORK_DATE must be stored in the
		// same mDateFormat pattern to match.
		String querySql = "select * from " + LocalDb.TABLE_CALL + " where CALL_WORK_DATE = '" + SingleTon.mDateFormat.format(workdate) + "'" + " order by CALL_ORDER_DATETIME asc";
		Cursor results = SingleTon.database.db.rawQuery(querySql, null);
		// An empty result leaves b_orderlist false, so btn2 later offers to mark the day off.
		if(results.getCount() > 0) {
            String yymmddhhmm, str_app, str_start, str_end, str_remark, str_visit, str_cash_fmt;
            String str_front;
            int index_id, index_yymmdd, index_app, index_orderdatetime, index_start, index_end, index_visit
                    , index_remark, index_offchk, int_id, int_offchk, index_startlatit, index_startlongit, index_endlatit, index_endlongit
                    , index_visitlatit, index_visitlongit, ifind;
            Double startlatit, startlongit, endlatit, endlongit, visitlatit, visitlongit;
            // The cursor starts before the first row, so each pass advances once with moveToNext;
            // rowix - 1 is therefore the list position of the current row.
            for (int rowix = 1; rowix <= results.getCount(); rowix++) {
                results.moveToNext();
                index_id = results.getColumnIndex("_id");
                index_yymmdd = results.getColumnIndex("CALL_WORK_DATE");
                index_app = results.getColumnIndex("CALL_APP");
                index_orderdatetime = results.getColumnIndex("CALL_ORDER_DATETIME");
                index_start = results.getColumnIndex("CALL_START");
                index_end = results.getColumnIndex("CALL_END");
                index_visit = results.getColumnIndex("CALL_VISIT");
                index_remark = results.getColumnIndex("CALL_REMARK");
                index_offchk = results.getColumnIndex("CALL_OFF_CHK");
                index_startlatit = results.getColumnIndex("CALL_START_LATIT");
                index_startlongit = results.getColumnIndex("CALL_START_LONGIT");
                index_endlatit = results.getColumnIndex("CALL_END_LATIT");
                index_endlongit = results.getColumnIndex("CALL_END_LONGIT");
                index_visitlatit = results.getColumnIndex("CALL_VISIT_LATIT");
                index_visitlongit = results.getColumnIndex("CALL_VISIT_LONGIT");

                int_id = results.getInt(index_id);
                results.getString(index_yymmdd);
                str_app = results.getString(index_app);
                yymmddhhmm = results.getString(index_orderdatetime);
                str_start = results.getString(index_start);
                str_end = results.getString(index_end);
                str_visit = results.getString(index_visit);
                str_remark = results.getString(index_remark);
                int_offchk = results.getInt(index_offchk);
                startlatit = results.getDouble(index_startlatit);
                startlongit = results.getDouble(index_startlongit);
                endlatit = results.getDouble(index_endlatit);
                endlongit = results.getDouble(index_endlongit);
                visitlatit = results.getDouble(index_visitlatit);
                visitlongit = results.getDouble(index_visitlongit);

                //검색어가 출발지, 도착지, 경유지, 비고 중 하나에 있으면 표시
                if (!findtext.equals("") && (str_start.indexOf(findtext) > -1 || str_end.indexOf(findtext) > -1
                        || str_visit.indexOf(findtext) > -1 || str_remark.indexOf(findtext) > -1)) {
                    ifind = 1;
                } else {
                    ifind = 0;
                }

                // An off-day row ends the scan: it is not listed and no later rows are read,
                // though rows read before it stay in the list and in the sums.
                if(int_offchk == 1) {
                    b_offchk = true;
                    break;
                }

                String str_time = "";
                // An unparsable order date-time leaves the time label empty rather than skipping
                // the row.
                try {
                    Date ddt = SingleTon.mDateTimeFormat.parse(yymmddhhmm);
                    str_time = "[ " + SingleTon.mTimeFormat2.format(ddt) + " ]";
                } catch (Exception e) {
                }

                tot_cnt++;

                // Builds the row text as start ▷ via ▷ end ( remark ), leaving out empty parts;
                // for example, start A, end B and remark R give A ▷ B ( R ).
                str_front = str_start;
                if(!str_visit.equals("")) str_front += " ▷ " + str_visit;

                if(!str_end.equals("")) str_front += " ▷ " + str_end;
                if(!str_remark.equals("")) str_front += " ( " + str_remark + " )";

                //해당 오더의 금액 항목을 조회한다.
                String querySql2 = "select c.*, i.ITEM_NAME, i.ITEM_CASHKIND from " + LocalDb.TABLE_CASH + " as c inner join " + LocalDb.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id where c.CALL_ID = "
                        + int_id + " order by i.ITEM_SEQ asc";
                Cursor results_call = SingleTon.database.db.rawQuery(querySql2, null);
                int cash_money_sum = 0;
                int call_money_expense = 0;
                if (results_call.getCount() > 0) {
                    String cashItemName;
                    int index_call_id, index_call_item_id, index_call_datetime
                            , index_call_money, index_call_summary, index_call_call_id
                            , index_item_name, index_call_kind;
                    int call_money;
                    for (int rowix2 = 1; rowix2 <= results_call.getCount(); rowix2++) {
                        results_call.moveToNext();
                        index_call_id = results_call.getColumnIndex("_id");
                        index_call_item_id = results_call.getColumnIndex("ITEM_ID");
                        index_call_datetime = results_call.getColumnIndex("CASH_DATETIME");
                        index_call_money = results_call.getColumnIndex("CASH_MONEY");
                        index_call_summary = results_call.getColumnIndex("CASH_SUMMARY");
                        index_call_call_id = results_call.getColumnIndex("CALL_ID");
                        index_item_name = results_call.getColumnIndex("ITEM_NAME");
                        index_call_kind = results_call.getColumnIndex("ITEM_CASHKIND");

                        results_call.getInt(index_call_id);
                        results_call.getInt(index_call_item_id);
                        results_call.getString(index_call_datetime);
                        call_money = results_call.getInt(index_call_money);
                        results_call.getString(index_call_summary);
                        results_call.getInt(index_call_call_id);
                        cashItemName = results_call.getString(index_item_name);
                        results_call.getInt(index_call_kind);

                        // Amounts are classified by item name. The money, visit and tip titles
                        // count as income for this order; the charge, transport, insurance and
                        // other-expense titles count as expense; names matching none are ignored.
                        // For example, money 20000, tip 5000 and charge 4000 give cash_money_sum
                        // 25000 and call_money_expense 4000.
                        if (cashItemName.equals(getString(R.string.money_title))) {
                            cash_money_sum += call_money;
                            money_sum += call_money;
                        } else if(cashItemName.equals(getString(R.string.visitmoney_title))) {
                            cash_money_sum += call_money;
                            visitmoney_sum += call_money;
                        } else if(cashItemName.equals(getString(R.string.tipmoney_title))) {
                            cash_money_sum += call_money;
                            tipmoney_sum += call_money;
                        } else if (cashItemName.equals(getString(R.string.chargemoney_title))) {
                            call_money_expense += call_money;
                            chargemoney_sum += call_money;
                        } else if (cashItemName.equals(getString(R.string.transcostmoney_title))) {
                            call_money_expense += call_money;
                            transcostmoney_sum += call_money;
                        } else if (cashItemName.equals(getString(R.string.insurmoney_title))) {
                            call_money_expense += call_money;
                            insurmoney_sum += call_money;
                        } else if (cashItemName.equals(mExpother_ttl)) {
                            call_money_expense += call_money;
                            expothermoney_sum += call_money;
                        }
                    }
                }

                // Closed per order, so the inner cursors are not left open across the outer loop.
                results_call.close();

                // Formats with grouping separators; for example, 25000 becomes ￦25,000 under a
                // default locale that groups with commas.
                str_cash_fmt = String.format("￦%,d", cash_money_sum);
                tot_money1 += cash_money_sum;
                tot_money2 += call_money_expense;

                // && binds tighter than ||, so the order joins the route list when any one of
                // start, end or via has both coordinates non-zero.
                if (startlatit != 0 && startlongit != 0
                        || endlatit != 0 && endlongit != 0
                        || visitlatit != 0 && visitlongit != 0) {
                    MyPlaceRoute temp = new MyPlaceRoute(startlatit, startlongit, str_start,
                            endlatit, endlongit, str_end,
                            visitlatit, visitlongit, str_visit, str_time);
                    arrayMyPlaceRoute.add(temp);
                }

                ListDataCallDay addInfo = new ListDataCallDay(str_time, str_app, "수입 : ", str_cash_fmt, str_front, cash_money_sum
                        , int_id, ifind, startlatit, startlongit, endlatit, endlongit, visitlatit, visitlongit, str_start, str_end, str_visit);
                arrayData.add(addInfo);
                // && binds before ||, so an exact id match always sets the position, even over an
                // earlier search hit, while a search hit sets it only if nothing was chosen yet.
                // For example, a hit at row 2 and select_id at row 5 give index 4.
                if(select_id == int_id || ifind == 1 && select_idx < 0)  select_idx = rowix - 1;
            }
            // Set for any non-empty result, including one whose only row is the off-day marker.
            b_orderlist = true;
        }
        results.close();

        String str_last;
        // On an off day btn1 becomes the release button, and adding, start position and route are
        // hidden.
        if(b_offchk) {
            btn1.setText("휴  무\n해  제");
            btnRight.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            str_last = "[ 휴무 ]";
        } else {
            btn1.setText("오  더\n추  가");
            btnRight.setVisibility(View.VISIBLE);
            // With orders, btn2 and btn3 show only when location use is on and at least one order
            // has coordinates; with no orders, btn2 offers to mark the day off.
            if(b_orderlist) {
                if(mPosition_swt && arrayMyPlaceRoute.size() > 0) {
                    btn2.setText("출  발\n위  치");
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);

                    if(iFindawayToastCnt == 0) {
                        // The hint about long-press routing appears the first time the location
                        // features become available.
                        SingleTon.ShowToast(this, "오더를 길게 누르면 길 찾기를 실행할 수 있습니다.", 0, -1);
                        iFindawayToastCnt++;
                    }
                } else {
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                }
            } else {
                btn2.setText("휴  무\n처  리");
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
            }
            str_last = "<오더 추가>"; //리스트 제일 아래 오더 추가할 수 있게 추가
        }

        // Footer row with id 0; tapping it adds an order or, on an off day, releases the day.
        ListDataCallDay addInfo = new ListDataCallDay(str_last, "", "", "", "", 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "", "", "");
        arrayData.add(addInfo);
		// A new adapter is built on every reload and replaces the previous one on the ListView.
		ListAdapterCallDay adapter = new ListAdapterCallDay(this, R.layout.listitem_call_day, arrayData, linLayout, dx, mPosition_swt);
        adapter.notifyDataSetChanged();

		listMain.setAdapter(adapter);
		listMain.setCacheColorHint(Color.parseColor("#00000000"));
		listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C")));
		// Divider thickness scales with density; for example, density 2.0 gives (int)2.4 = 2
		// pixels.
		listMain.setDividerHeight((int)(1.2 * dx));
		// The totals cover only orders that were added as rows, so the footer and any off-day row
		// are excluded.
		setListTot(tot_cnt, tot_money1, tot_money1 - tot_money2, tot_money2);

        if(select_idx == -1) //선택할 항목이 없으면 마지막 줄로 이동
            select_idx = listMain.getCount() - 1;
		listMain.setSelection(select_idx);
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the footer has row id 0, so it routes to adding or off-day release; any
                // other id opens the edit/delete menu with the row's time and text.
                if(arrayData.get(position).get_int1() == 0) {
                    if(b_offchk) {
                        showOffChkOkDialog(false);
                    } else {
                        createInputDialog(arrayData.get(position).get_int1());
                    }
                }
                else
                    showEditDelDialog(arrayData.get(position).get_int1(),
                            arrayData.get(position).get_txt1(), arrayData.get(position).get_txt4());
			}
        });
        // Returning false when location use is off leaves the long press unconsumed. On the footer
        // every coordinate is 0, so the route dialog finds no entries and shows a toast instead.
        listMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(mPosition_swt) {
                    showFindaWayDialog(position);
                    return true;
                } else
                    return false;
            }
        });
	}

    /**
     * The values are shown as given; moneyOut is prefixed with a minus sign as expense.
     */
    public void setListTot(final int tot_cnt, final int money, final int profit, final int moneyOut) {
        TextView txt_item1_1 = (TextView)findViewById(R.id.txtItem1_1Tot);
        TextView txt_item1 = (TextView)findViewById(R.id.txtItem1Tot);
        TextView txt_item2_1 = (TextView)findViewById(R.id.txtItem2_1Tot);
        TextView txt_item2 = (TextView)findViewById(R.id.txtItem2Tot);
        TextView txt_item3_1 = (TextView)findViewById(R.id.txtItem3_1Tot);
        TextView txt_item3 = (TextView)findViewById(R.id.txtItem3Tot);
        TextView txt_item4_1 = (TextView)findViewById(R.id.txtItem4_1Tot);
        TextView txt_item4 = (TextView)findViewById(R.id.txtItem4Tot);

        // Rewritten on every reload from AddListData's totals; the labels are set again along with
        // the values.
        txt_item1_1.setText(" [ 일일 합계 ]");
        txt_item1.setText(tot_cnt + "건");

        txt_item2_1.setText("수입 : ");
        txt_item2.setText(String.format("￦%,d", money));

        txt_item3_1.setText("순익 : ");
        txt_item3.setText(String.format("￦%,d", profit));

        txt_item4_1.setText("지출 : ");
        txt_item4.setText("-" + String.format("￦%,d", moneyOut));
    }

	/**
	 * Single handler for all six buttons, dispatching on view id; btn1 and btn2 change meaning
	 * with b_offchk and b_orderlist.
	 */
	View.OnClickListener btnClicked = new View.OnClickListener() {
		public void onClick(View v) {
            final int id = v.getId();
            if(id == R.id.btnLeft) {
                onBackPressed();
            } else if(id == R.id.btnRight) {
                createInputDialog(0);
            } else if(id == R.id.btn1) {
                if(b_offchk) {
                    showOffChkOkDialog(false);
                } else {
                    createInputDialog(0);
                }
            } else if(id == R.id.btn2) {
                // With orders, btn2 is visible only when location features are available, so here
                // b_orderlist chooses between start-position lookup and marking an off day.
                if(b_orderlist) {
                    showStartPositionDialog();
                } else {
                    showOffChkOkDialog(true);
                }
            } else if(id == R.id.btn3) {
                createMapDialog();
            } else if(id == R.id.btn4) {
                LinearLayout yearLayout = (LinearLayout)findViewById(R.id.yearLayout);
                LinearLayout grayLineLayoutTop = (LinearLayout)findViewById(R.id.grayLineLayoutTop);
                LinearLayout totLayout = (LinearLayout)findViewById(R.id.totLayout);
                LinearLayout grayLineLayoutBottom = (LinearLayout)findViewById(R.id.grayLineLayoutBottom);

                // Toggles the year bar, both separator lines and the totals bar together; while
                // they are hidden, the work date moves into the title so it stays visible.
                if(yearLayout.getVisibility() == View.VISIBLE) {
                    yearLayout.setVisibility(View.GONE);
                    grayLineLayoutTop.setVisibility(View.GONE);
                    totLayout.setVisibility(View.GONE);
                    grayLineLayoutBottom.setVisibility(View.GONE);
                    btn4.setText("합  계\n표  시");
                    titleText.setText("일지 입력  [ " + SingleTon.mDateFormat.format(workdate) + " ]");
                }
                else {
                    yearLayout.setVisibility(View.VISIBLE);
                    grayLineLayoutTop.setVisibility(View.VISIBLE);
                    totLayout.setVisibility(View.VISIBLE);
                    grayLineLayoutBottom.setVisibility(View.VISIBLE);
                    btn4.setText("합  계\n숨  김");
                    titleText.setText("일지 입력");
                }
            } else {
				// Any other id shows its button text and tag as a toast.
				Button btnItem = (Button)findViewById(id);
				Object tag = v.getTag();
				Toast.makeText(getApplicationContext(), btnItem.getText() + " , TAG = " + tag, Toast.LENGTH_SHORT).show();
			}
		}
	};

    /**
     * The parameters shadow the fields, so writes go through this. With the order_nowdatetime
     * preference on, the time always becomes now, and the date becomes now only when
     * getDiffDays(now, workdate) is 0 or 1; otherwise the passed values are kept. For example,
     * with the preference on and a work date a week away, the time is now and the date is the
     * passed one.
     */
    private void initOrderDateTime(final Date orderdate_tmp, final Date ordertime_tmp) {
        //현재 시각 설정 모드인지 체크해서 설정한다.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean bnowdatetime = pref.getBoolean("order_nowdatetime", false);
        boolean bchk = false;
        Date nowdate;
        if(bnowdatetime) { //현재 시각으로 바꿔야할 경우 변경
            nowdate = new Date();
            long diffday = SingleTon.getDiffDays(nowdate, workdate);
            if(diffday == 1 || diffday == 0) {  //같은 년월일 혹은 하루 차이인 경우는 현재 날짜로 변경한다.
                this.orderdate_tmp = nowdate;
                bchk = true;
            }
            this.ordertime_tmp = nowdate;
        } else {
            this.ordertime_tmp = ordertime_tmp;
        }
        if (!bchk) {  //아직 처리가 안됬을 경우엔 전달된 오더 일자로 설정한다.
            this.orderdate_tmp = orderdate_tmp;
        }
    }

    private void createMapDialog() {
        // Without location permission the dialog is not opened, and a warning toast explains why.
        if(!SingleTon.isPermissionLocation(this)) {
            SingleTon.ShowToast(this, "위치 권한이 없습니다. 설정을 확인하세요.", 1, SingleTon.mColorSnackWarning);
            return;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(workdate);

        // btn3 stays disabled until the map dialog is dismissed or cancelled, so repeated taps
        // cannot open a second one.
        btn3.setEnabled(false);

        final MapDialog mapDialog = new MapDialog(this);
        mapDialog.setTitle("동선");
        mapDialog.setCanceledOnTouchOutside(false);

        mapDialog.kind = 1;
        mapDialog.title = "동선";
        mapDialog.workdate = workdate;
        mapDialog.def_find = "";
        // The route list is assigned by reference, so the dialog reads the same object that
        // AddListData clears and refills.
        mapDialog.arrayMyPlaceRoute = arrayMyPlaceRoute;

        mapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                btn3.setEnabled(true);
            }
        });
        mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btn3.setEnabled(true);
            }});

        mapDialog.show();
    }

    /**
     * Lists the start place of every order with start coordinates and opens the chosen one in a
     * map app. Naver is used when it is installed and enabled in settings, otherwise Kakao; if
     * neither qualifies, only a warning toast is shown.
     */
    private void showStartPositionDialog() {
        boolean bnavermap_installed = SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP);
        boolean bnavermap = false;
        if(bnavermap_installed && mNavermapFindaway)
            bnavermap = true;
        boolean bkakaomap = false;
        boolean bkakaomap_installed = SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP);
        if(bkakaomap_installed && mKakaomapFindaway)
            bkakaomap = true;
        // Both apps are checked for installation and the matching preference; the later launch
        // reads only bnavermap, so Naver wins when both qualify.
        if(!bnavermap && !bkakaomap) {
            SingleTon.ShowToast(this, "지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", 1, SingleTon.mColorSnackWarning);
            return;
        }
        final boolean bFinalNaver = bnavermap;

        final List<String> items = new ArrayList<String>();
        final ArrayList<MyPlacePosition> myPlacePositions = new ArrayList<MyPlacePosition>();
        for(MyPlaceRoute myplaceRoute : arrayMyPlaceRoute) {
            String placeName;

            // Orders whose start lacks a coordinate are skipped, so list indexes match
            // myPlacePositions, not arrayMyPlaceRoute.
            if(myplaceRoute.FromLatit != 0 && myplaceRoute.FromLongit != 0) {
                placeName = myplaceRoute.FromPlaceName;
                String time1 = "";
                myPlacePositions.add(new MyPlacePosition(myplaceRoute.FromLatit, myplaceRoute.FromLongit, myplaceRoute.FromPlaceName, time1));
                items.add(placeName);
            }
        }

        if(items.size() > 0) {
            // Preselects the last start place; for example, three entries preselect index 2.
            mStartPositionSelect = items.size() - 1;
            CharSequence[] itemResult = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
            dialog.setTitle("출발지 위치 찾기")
                    .setSingleChoiceItems(itemResult, mStartPositionSelect, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            mStartPositionSelect = item;
                        }
                    }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exceptions from launching the map app are caught with no message, so a
                    // failed launch just leaves the dialog closed.
                    try {
                        if(bFinalNaver)
                            SingleTon.callNaverMapApp(CallDayActivity.this, 1,
                                myPlacePositions.get(mStartPositionSelect).PlaceName,
                                myPlacePositions.get(mStartPositionSelect).Latitude,
                                myPlacePositions.get(mStartPositionSelect).Longitude);
                        else
                            SingleTon.callKakaoMapApp(CallDayActivity.this, 1,
                                myPlacePositions.get(mStartPositionSelect).PlaceName,
                                myPlacePositions.get(mStartPositionSelect).Latitude,
                                myPlacePositions.get(mStartPositionSelect).Longitude);
                    }catch (Exception ex) {
                    }
                }
            }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });
            SingleTon.showHoloAlertDialog(dialog.create());
        } else {
            SingleTon.ShowToast(CallDayActivity.this, "출발지 위치가 존재하지 않습니다.", 0, -1);
        }
    }

    /**
     * Builds up to four route choices for the pressed row, each only when both ends have non-zero
     * coordinates: start→via, via→end, start→end, and current location→start. For example, an
     * order with start and end coordinates but no via gives two entries, start→end and current
     * location→start.
     */
    private void showFindaWayDialog(final int position) {
        boolean bnavermap_installed = SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP);
        boolean bnavermap = false;
        if(bnavermap_installed && mNavermapFindaway)
            bnavermap = true;
        boolean bkakaomap = false;
        boolean bkakaomap_installed = SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP);
        if(bkakaomap_installed && mKakaomapFindaway)
            bkakaomap = true;
        if(!bnavermap && !bkakaomap) {
            SingleTon.ShowToast(this, "지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", 1, SingleTon.mColorSnackWarning);
            return;
        }
        final boolean bFinalNaver = bnavermap;

        // position may be the footer row, whose coordinates are all 0, which leads to the
        // empty-list toast below.
        String str_item1 = arrayData.get(position).get_txt1();
        final String title = str_item1 + " 오더  길 찾기";

        final List<String> items = new ArrayList<String>();
        final ArrayList<MyFindaWay> myFindaWays = new ArrayList<MyFindaWay>();
        String str_from_to;
        if(arrayData.get(position).get_start_latit() != 0  && arrayData.get(position).get_start_longit() != 0
                && arrayData.get(position).get_visit_latit() != 0 && arrayData.get(position).get_visit_longit() != 0) {
            str_from_to  = arrayData.get(position).get_start() + "  →  " + arrayData.get(position).get_visit();
            items.add(str_from_to);
            myFindaWays.add(new MyFindaWay(arrayData.get(position).get_start(), arrayData.get(position).get_start_latit()
                    , arrayData.get(position).get_start_longit()
                    , arrayData.get(position).get_visit(), arrayData.get(position).get_visit_latit(), arrayData.get(position).get_visit_longit()));
        }
        if(arrayData.get(position).get_visit_latit() != 0 && arrayData.get(position).get_visit_longit() != 0
                && arrayData.get(position).get_end_latit() != 0 && arrayData.get(position).get_end_longit() != 0) {
            str_from_to  = arrayData.get(position).get_visit() + "  →  " + arrayData.get(position).get_end();
            items.add(str_from_to);
            myFindaWays.add(new MyFindaWay(arrayData.get(position).get_visit(), arrayData.get(position).get_visit_latit()
                    , arrayData.get(position).get_visit_longit()
                    , arrayData.get(position).get_end(), arrayData.get(position).get_end_latit(), arrayData.get(position).get_end_longit()));
        }
        if(arrayData.get(position).get_start_latit() != 0  && arrayData.get(position).get_start_longit() != 0
                && arrayData.get(position).get_end_latit() != 0 && arrayData.get(position).get_end_longit() != 0) {
            str_from_to  = arrayData.get(position).get_start() + "  →  " + arrayData.get(position).get_end();
            items.add(str_from_to);
            myFindaWays.add(new MyFindaWay(arrayData.get(position).get_start(), arrayData.get(position).get_start_latit()
                    , arrayData.get(position).get_start_longit()
                    , arrayData.get(position).get_end(), arrayData.get(position).get_end_latit(), arrayData.get(position).get_end_longit()));
        }
        if(arrayData.get(position).get_start_latit() != 0  && arrayData.get(position).get_start_longit() != 0) {
            str_from_to  = "현재 위치  →  " + arrayData.get(position).get_start();
            items.add(str_from_to);
            myFindaWays.add(new MyFindaWay("", 0.0, 0.0
                    , arrayData.get(position).get_start(), arrayData.get(position).get_start_latit(), arrayData.get(position).get_start_longit()));
        }

        if(items.size() > 0) {
            // The selection is reset to the first entry on each open, because mFindaWaySelect is
            // shared between invocations.
            mFindaWaySelect = 0;
            CharSequence[] itemResult = items.toArray(new CharSequence[items.size()]);
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
            dialog.setTitle(title)
                    .setSingleChoiceItems(itemResult, mFindaWaySelect, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            mFindaWaySelect = item;
                        }
                    }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The current-location entry is the only one without an origin (0.0), so
                        // only the _2 destination is passed, in mode 1.
                        if(myFindaWays.get(mFindaWaySelect).Latit_1 == 0) { //현재 위치에서 출발지로 가는 길 찾기
                            if(bFinalNaver)
                                SingleTon.callNaverMapApp(CallDayActivity.this, 1,
                                        myFindaWays.get(mFindaWaySelect).Name_2, myFindaWays.get(mFindaWaySelect).Latit_2, myFindaWays.get(mFindaWaySelect).Longit_2);
                            else
                                SingleTon.callKakaoMapApp(CallDayActivity.this, 1,
                                        myFindaWays.get(mFindaWaySelect).Name_2, myFindaWays.get(mFindaWaySelect).Latit_2, myFindaWays.get(mFindaWaySelect).Longit_2);
                        } else {
                            // Two-point mode 0 passes both names and both coordinate pairs, origin
                            // first.
                            if(bFinalNaver)
                                SingleTon.callNaverMapApp(CallDayActivity.this, 0,
                                        myFindaWays.get(mFindaWaySelect).Name_1, myFindaWays.get(mFindaWaySelect).Name_2,
                                        myFindaWays.get(mFindaWaySelect).Latit_1, myFindaWays.get(mFindaWaySelect).Longit_1
                                        , myFindaWays.get(mFindaWaySelect).Latit_2, myFindaWays.get(mFindaWaySelect).Longit_2);
                            else
                                SingleTon.callKakaoMapApp(CallDayActivity.this, 0,
                                        myFindaWays.get(mFindaWaySelect).Name_1, myFindaWays.get(mFindaWaySelect).Name_2,
                                        myFindaWays.get(mFindaWaySelect).Latit_1, myFindaWays.get(mFindaWaySelect).Longit_1
                                        , myFindaWays.get(mFindaWaySelect).Latit_2, myFindaWays.get(mFindaWaySelect).Longit_2);
                        }
                    }catch (Exception ex) {
                    }
                }
            }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {}
            });
            SingleTon.showHoloAlertDialog(dialog.create());
        } else {
            SingleTon.ShowToast(CallDayActivity.this, "길 찾기 위치가 존재하지 않습니다.", 0, -1);
        }
    }
}
