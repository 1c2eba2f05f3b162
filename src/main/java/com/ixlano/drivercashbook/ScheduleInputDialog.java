/*
 * Shows a dialog for adding or editing one recurring cash schedule (monthly, weekly or daily) tied
 * to an income or expense item, and writes it to the local schedule table. The caller sets
 * cashkind, edit_id and schedule_count before the dialog is first shown, because onCreate reads
 * them to choose the title, the button text and whether to call data_load. Each choice field opens
 * its own single-choice picker; the pickers share mSelect, and data_save maps the text of those
 * fields back to numeric codes. Saving runs from the add button or the summary keyboard's Done
 * action. It checks limits and fields, inserts or updates the row, broadcasts to
 * BroadcastSchedule, and on success dismisses with bupdate set to true.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own touch listener for the two bottom buttons, so onTouch must tell btn1 and btn2
 * apart by reference.
 */
public class ScheduleInputDialog extends Dialog implements View.OnTouchListener{
    Context mContext;
    /**
     * Same object as mContext, cast in the constructor. The limit path in data_save and the in-app
     * dismiss listener cast it further to ScheduleActivity, so the dialog must be opened from that
     * activity.
     */
    Activity mActivity;
    Resources res;
// 위젯 ; 시작 {{{
    TextView titleText;
    TextView schedulekindtitle, usetitle, itemtitle, moneytitle, summarytitle;
    EditText schedulekind, schedulevalue, scheduletime, scheduleuse, schedulealarm;
    AutoCompleteTextView item, money, summary;
    Button btn1, btn2;
// 위젯 ; 끝 }}}

    public int cashkind = -1;
// bupdate ; 시작 {{{
    // 저장/수정 후 다이얼로그 닫기를 위한 변수
    public boolean bupdate = false;
// bupdate ; 끝 }}}
// edit_id ; 시작 {{{
    // 0이면 신규입력, 아니면 수정
    public int edit_id = 0;
// edit_id ; 끝 }}}
    public int schedule_count = 0;
// 배열 ; 시작 {{{
    int mSelect = 0;
    /**
     * The position plus one is the SCHE_KIND code stored in the table: 1 for the first entry, 2
     * for the second, 3 for the third; data_load indexes back with SCHE_KIND - 1.
     */
    String[] kind_menus = {"매월", "매주", "매일"};
    /**
     * Thirty-two choices for a monthly schedule. Index 31, the last one, is the default that
     * showKindDialog puts in the value field when the monthly kind is picked.
     */
    String[] value1_menus = {"1일", "2일", "3일", "4일", "5일", "6일", "7일", "8일", "9일", "10일", "11일", "12일", "13일", "14일", "15일", "16일", "17일", "18일", "19일", "20일", "21일", "22일", "23일", "24일", "25일", "26일", "27일", "28일", "29일", "30일", "31일", "말일"};
    String[] value2_menus = {"월", "화", "수", "목", "금", "토", "일"};
    /**
     * A daily schedule has only this one value, so its picker always offers a single row.
     */
    String[] value3_menus = {"시간"};
    /**
     * The index of the matching entry, 0 or 1, is what data_save stores as SCHE_USE and what
     * data_load indexes with.
     */
    String[] use_menus = {"스케쥴 중지", "스케쥴 실행"};
    /**
     * Stored the same way as use_menus, as SCHE_ALARM 0 or 1.
     */
    String[] alarm_menus = {"알림 안받음", "알림 받음"};
// 배열 ; 끝 }}}
    Calendar cal = Calendar.getInstance();

    public ScheduleInputDialog(Context context) {
        super(context);
        this.mContext = context;
        // Throws ClassCastException unless the dialog is built with an Activity context.
        this.mActivity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
// Layout 지정 ; 시작 {{{
        setContentView(R.layout.schedule_input);
        // Resize mode keeps the lower fields and buttons reachable when the keyboard opens for
        // money or summary.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
// Layout 지정 ; 끝 }}}
// Resources ; 시작 {{{
        res = mContext.getResources();
// Resources ; 끝 }}}
// findViewById ; 시작 {{{
        titleText = (TextView)findViewById(R.id.titleText);
        schedulekindtitle = (TextView)findViewById(R.id.txtScheduleKindTitle);
        usetitle = (TextView)findViewById(R.id.txtScheduleUseTitle);
        itemtitle = (TextView)findViewById(R.id.txtItemTitle);
        moneytitle = (TextView)findViewById(R.id.txtMoneyTitle);
        summarytitle = (TextView)findViewById(R.id.txtSummaryTitle);
        schedulekind = (EditText)findViewById(R.id.edtScheduleKind);
        schedulevalue = (EditText)findViewById(R.id.edtScheduleValue);
        scheduletime = (EditText)findViewById(R.id.edtScheduleTime);
        scheduleuse = (EditText)findViewById(R.id.edtScheduleUse);
        schedulealarm = (EditText)findViewById(R.id.edtScheduleAlarm);
        item = (AutoCompleteTextView)findViewById(R.id.edtItem);
        money = (AutoCompleteTextView)findViewById(R.id.edtMoney);
        summary = (AutoCompleteTextView)findViewById(R.id.edtSummary);

// 다이얼로그 타이틀 {{{
        String strcashkind = "지출";
        // cashkind 1 means income and gives the blue amount colour. Any other value, including the
        // default -1, is treated as expense.
        if (cashkind == 1) {
            strcashkind = "수입";
            money.setTextColor(Color.parseColor("#81CDE9"));
        } else {
            money.setTextColor(Color.parseColor("#DD605F"));
        }
        // edit_id is read here only once, at creation, so changing it after the first show does
        // not retitle the dialog.
        if (edit_id == 0) {
            titleText.setText(res.getString(R.string.schedule_title) + " 등록 [ " + strcashkind + " ]");
        } else {
            titleText.setText(res.getString(R.string.schedule_title) + " 수정 [ " + strcashkind + " ]");
        }
// 다이얼로그 타이틀 }}}
        schedulekindtitle.setText("구분 : ");
        usetitle.setText("실행/알림 : ");
        itemtitle.setText(strcashkind + "항목 : ");
        moneytitle.setText("금액 : ");
        summarytitle.setText("적요 : ");

        // Each field gets its own drawable pair from fresh getDrawable calls, so focus state
        // changes on one field do not affect another.
        schedulekind.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        schedulevalue.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        scheduletime.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        scheduleuse.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        schedulealarm.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        item.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        money.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        summary.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));

        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        if (edit_id == 0) {
            btn1.setText("추  가");
        } else {
            btn1.setText("수  정");
        }
        btn2.setText("취  소");
// findViewById ; 끝 }}}
// Click Event ; 시작 {{{
        btn1.setOnTouchListener(this);
        btn2.setOnTouchListener(this);
// Click Event ; 끝 }}}
// Button 디자인 ; 시작 {{{
        btn1.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        btn2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
// Button 디자인 ; 끝 }}}
// AutoCompleteTexts ; 시작 {{{
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The money suggestions are attached only when the shared list exists and the
        // "money_autocomplete" preference is on. A missing preference counts as on.
        if (SingleTon.AutoCompleteTextItems_CashMoney != null && prefs.getBoolean("money_autocomplete", true))
            money.setAdapter(new AutoCompleteAdapter(money, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_CashMoney, false));
// AutoCompleteTexts ; 끝 }}}
// OnTouch(터치 이벤트) ; 시작 {{{
        schedulekind.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pickers open on finger lift only. Returning false lets the EditText still
                // process the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleTon.setKeyboardHide(getContext(), schedulekind);
                    showKindDialog();
                }
                return false;
            }
        });
        schedulevalue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleTon.setKeyboardHide(getContext(), schedulevalue);
                    showValueDialog();
                }
                return false;
            }
        });
        scheduletime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showTimeDialog();
                }
                return false;
            }
        });
        scheduleuse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleTon.setKeyboardHide(getContext(), scheduleuse);
                    showUseDialog();
                }
                return false;
            }
        });
        schedulealarm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleTon.setKeyboardHide(getContext(), schedulealarm);
                    showAlarmDialog();
                }
                return false;
            }
        });
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleTon.setKeyboardHide(getContext(), item);
                    // Passes the current text so the item picker can preselect it when it matches
                    // a name from the item table.
                    showItemDialog(cashkind, item.getText().toString());
                }
                return false;
            }
        });
        money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                return false;
            }
        });
// OnTouch(터치 이벤트) ; 끝 }}}
// OnKey(키보드 이벤트) ; 시작 {{{
        summary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Only the Done action saves. It takes the same path as btn1, so a failed check
                // leaves the dialog open with a toast.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
// 데이터 저장 ; 시작 {{{
                    bupdate = data_save();
                    if (bupdate) dismiss();
// 데이터 저장 ; 끝 }}}
                }
                return false;
            }
        });
// OnKey(키보드 이벤트) ; 끝 }}}
// EditText(금액단위 & 소수점) ; 시작 {{{
        money.addTextChangedListener(new EditTextMoney(money));
// EditText(금액단위 & 소수점) ; 끝 }}}
// 데이터 조회/초기화 ; 시작 {{{
        schedulekind.setText(kind_menus[2]);
        schedulevalue.setText(value3_menus[0]);
        scheduletime.setText(SingleTon.mTimeHourAfter.format(cal.getTime()));
        scheduleuse.setText(use_menus[1]);
        schedulealarm.setText(alarm_menus[1]);
        // Runs after the defaults so a stored row replaces them. If no joined row is found, the
        // defaults stay.
        if (edit_id != 0) data_load(edit_id);
// 데이터 조회/초기화 ; 끝 }}}
        schedulekind.requestFocus();
    }

// View.OnTouchListener ; 시작 {{{
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Actions run on ACTION_UP so a press that slides off does not trigger them. Returning
        // false keeps the button's own pressed-state handling.
        if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            if(view == btn1) {
// 데이터 저장 ; 시작 {{{
                bupdate = data_save();
                if (bupdate) dismiss();
// 데이터 저장 ; 끝 }}}
            } else if (view == btn2) {
// 다이얼로그 닫기 ; 시작 {{{
                cancel();
// 다이얼로그 닫기 ; 끝 }}}
            }
        }
        return false;
    }
// View.OnTouchListener ; 끝 }}}

    private void showKindDialog() {
// mSelect 변수 초기화(기본값 설정) ; 시작 {{{
        mSelect = 0;
        // Preselects the row whose text equals the field. With no match, row 0 stays selected.
        for (int i=0 ; i<kind_menus.length ; i++) {
            if (schedulekind.getText().toString().equals(kind_menus[i])) mSelect = i;
        }
// mSelect 변수 초기화(기본값 설정) ; 끝 }}}
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
        // mSelect is shared by every picker in this dialog. Each picker resets it before showing
        // and only one is open at a time, so the positive button reads the latest tap.
        builder.setTitle("스케쥴 구분").setSingleChoiceItems(kind_menus, mSelect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int select) {
                mSelect = select;
            }
        }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                schedulekind.setText(kind_menus[mSelect]);
                String value = "";
                // The old value belongs to the previous kind's list and may not exist in the new
                // one, so it is reset to that kind's default. For example, switching to the weekly
                // kind (mSelect 1) sets value2_menus[0].
                if ((mSelect + 1) == 1)
                    value = value1_menus[31];
                else if ((mSelect + 1) == 2)
                    value = value2_menus[0];
                else if ((mSelect + 1) == 3)
                    value = value3_menus[0];
                schedulevalue.setText(value);
            }
        }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
// Show dialog ; 시작 {{{
        AlertDialog alg = builder.create();
        SingleTon.showHoloAlertDialog(alg);
// Show dialog ; 끝 }}}
    }

    private void showValueDialog() {
// mSelect 변수 초기화(기본값 설정) ; 시작 {{{
        int kind = 1;
        // Finds the kind from the field text. If nothing matches, kind stays 1 and the monthly
        // list is used.
        for (int i=0 ; i<kind_menus.length ; i++) {
            if (schedulekind.getText().toString().equals(kind_menus[i])) {
                kind = i + 1;
                break;
            }
        }
        // menus is a field, not a local, so the positive button listener can read the same array
        // later. It is set here each time before use.
        menus = value1_menus;
        if (kind == 1)
            menus = value1_menus;
        else if (kind == 2)
            menus = value2_menus;
        else if (kind == 3)
            menus = value3_menus;

        mSelect = 0;
        // A value left from another kind finds no match, so the first row of the current list is
        // preselected.
        for (int i=0 ; i<menus.length ; i++) {
            if (schedulevalue.getText().toString().equals(menus[i])) mSelect = i;
        }
// mSelect 변수 초기화(기본값 설정) ; 끝 }}}
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
        // The title is the kind name, picked with kind - 1 to turn the 1-based code back into an
        // array index.
        builder.setTitle(kind_menus[kind - 1]).setSingleChoiceItems(menus, mSelect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int select) {
                mSelect = select;
            }
        }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // If no row was tapped, mSelect keeps its preselected index, so the field is
                // rewritten with the value it already had.
                schedulevalue.setText(menus[mSelect]);
            }
        }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
// Show dialog ; 시작 {{{
        AlertDialog alg = builder.create();
        SingleTon.showHoloAlertDialog(alg);
// Show dialog ; 끝 }}}
    }

    /**
     * Shared by showValueDialog and its listener; valid only after showValueDialog has assigned
     * it.
     */
    String[] menus;
    private void showTimeDialog() {
// onTimeSetListener ; 시작 {{{
        TimePickerDialog.OnTimeSetListener mTimeSet = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Changes the shared cal, so later formatting and the next picker opening start
                // from the chosen time.
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                String strtimevalue = SingleTon.mTimeHourAfter.format(cal.getTime());
                scheduletime.setText(strtimevalue);
            }
        };
// onTimeSetListener ; 끝 }}}
// Calendar 날짜 변경하기 ; 시작 {{{
        Date preset = new Date();
        try {
            // Builds today's date with mDateFormat, then adds the first two characters of the
            // field as the hour and ":00", and parses it with mDateTimeFormat. For example, a
            // field starting with "14" opens the picker at 14:00. On a parse failure preset stays
            // the current time.
            preset = SingleTon.mDateTimeFormat.parse(SingleTon.mDateFormat.format(cal.getTime()) + " " + scheduletime.getText().toString().substring(0, 2) + ":00");
        } catch (ParseException e) {
        }
        // The parsed time has minutes set to zero, so the picker always opens on the hour.
        cal.setTime(preset);
// Calendar 날짜 변경하기 ; 끝 }}}
        TimePickerDialog alg = new TimePickerDialog(new ContextThemeWrapper(getContext(), R.style.AppThemeHolo), mTimeSet, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
        alg.setTitle(res.getString(R.string.schedule_title) + " 기준시간");
// Show dialog ; 시작 {{{
        SingleTon.showHoloTimeDialog(alg, true, false, true);
// Show dialog ; 끝 }}}
    }

    private void showUseDialog() {
// mSelect 변수 초기화(기본값 설정) ; 시작 {{{
        mSelect = 0;
        for (int i=0 ; i<use_menus.length ; i++) {
            if (scheduleuse.getText().toString().equals(use_menus[i])) mSelect = i;
        }
// mSelect 변수 초기화(기본값 설정) ; 끝 }}}
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
        builder.setTitle("실행 여부").setSingleChoiceItems(use_menus, mSelect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int select) {
                mSelect = select;
            }
        }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                scheduleuse.setText(use_menus[mSelect]);
            }
        }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
// Show dialog ; 시작 {{{
        AlertDialog alg = builder.create();
        SingleTon.showHoloAlertDialog(alg);
// Show dialog ; 끝 }}}
    }

    private void showAlarmDialog() {
// mSelect 변수 초기화(기본값 설정) ; 시작 {{{
        mSelect = 0;
        for (int i=0 ; i<alarm_menus.length ; i++) {
            if (schedulealarm.getText().toString().equals(alarm_menus[i])) mSelect = i;
        }
// mSelect 변수 초기화(기본값 설정) ; 끝 }}}
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
        builder.setTitle("알림 여부").setSingleChoiceItems(alarm_menus, mSelect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int select) {
                mSelect = select;
            }
        }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                schedulealarm.setText(alarm_menus[mSelect]);
            }
        }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
// Show dialog ; 시작 {{{
        AlertDialog alg = builder.create();
        SingleTon.showHoloAlertDialog(alg);
// Show dialog ; 끝 }}}
    }

    /**
     * The cashkind parameter hides the field of the same name; callers pass the field's value.
     */
    private void showItemDialog(int cashkind, String now_item) {
// mSelect 변수 초기화(기본값 설정) ; 시작 {{{
        mSelect = 0;
// mSelect 변수 초기화(기본값 설정) ; 끝 }}}
        String stritemkind = "지출항목";
        if (cashkind == 1)
            stritemkind = "수입항목";
// query 문장 ; 시작 {{{
        String query = "select * from " + LocalDb.TABLE_ITEMMST + " where ITEM_KIND = 0 and ITEM_CASHKIND = " + cashkind + " order by ITEM_NAME";
        Cursor result = SingleTon.database.db.rawQuery(query, null);
// query 문장 ; 끝 }}}

        int s_count = 0;
        // With no matching items no picker appears, and the cursor is still closed below.
        if(result.getCount() > 0) {
            s_count = result.getCount();
            String[] item_menus = new String[s_count];
            // The cursor starts before the first row. Each moveToNext advances one row, so the
            // 1-based counter fills item_menus from index 0. Three rows fill indexes 0, 1 and 2.
            for ( int result_index = 1; result_index < result.getCount() + 1; result_index++ ) {
                result.moveToNext(); // 결과 셋 커서 이동
                int idx = result.getColumnIndex("_id");
                int idx2 = result.getColumnIndex("ITEM_NAME");
                int cash_id = result.getInt(idx);
                String cash_name = result.getString(idx2);
                item_menus[result_index-1] = cash_name;
// item_menus 기본값 설정 ; 시작 {{{
                if (cash_name.equals(now_item)) mSelect = result_index - 1;
// item_menus 기본값 설정 ; 끝 }}}
            }

            Context context = getContext();
            if(s_count > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppThemeHolo));
                builder.setTitle(stritemkind).setSingleChoiceItems(item_menus, mSelect, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int select) {
                        mSelect = select;
                    }
                }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception while copying the choice is swallowed, leaving the item
                        // text unchanged.
                        try {
                            String selectitem = item_menus[mSelect].toString();
                            item.setText(selectitem);
                        } catch (Exception ex) {
                        }
                    }
                }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alg = builder.create();
// Show dialog ; 시작 {{{
                SingleTon.showHoloAlertDialog(alg);
// Show dialog ; 끝 }}}
            }
        }
// cursor 객체 닫기(close) ; 시작 {{{
        result.close();
// cursor 객체 닫기(close) ; 끝 }}}
    }

    private void data_load(int _id) {
// query 문장 ; 시작 {{{
        String query = "select s.*, i.ITEM_NAME, i.ITEM_CASHKIND from " + LocalDb.TABLE_SCHEDULE + " as s " +
            "inner join " + LocalDb.TABLE_ITEMMST + " as i on s.ITEM_ID = i._id where s._id = " + _id;
        Cursor result = SingleTon.database.db.rawQuery(query, null);
// query 문장 ; 끝 }}}

        if(result.getCount() > 0) {
            result.moveToNext(); // 결과 셋 커서 이동
            int idx0 = result.getColumnIndex("_id");
            int idx1 = result.getColumnIndex("SCHE_KIND");
            int idx2 = result.getColumnIndex("SCHE_VALUE");
            int idx3 = result.getColumnIndex("SCHE_TIME");
            int idx4 = result.getColumnIndex("SCHE_USE");
            int idx5 = result.getColumnIndex("ITEM_CASHKIND");
            int idx6 = result.getColumnIndex("SCHE_MONEY");
            int idx7 = result.getColumnIndex("ITEM_NAME");
            int idx8 = result.getColumnIndex("SCHE_SUMMARY");
            int idx9 = result.getColumnIndex("SCHE_ALARM");
// DB Field ; 시작 {{{
            int id = result.getInt(idx0);
            int scheduleKind = result.getInt(idx1);
            String scheduleValue = result.getString(idx2);
            String scheduleTime = result.getString(idx3);
            int scheduleUse = result.getInt(idx4);
            int scheduleCashkind = result.getInt(idx5);
            // The amount is read as an int, the same type data_save writes.
            int scheduleMoney = result.getInt(idx6);
            String scheduleItem = result.getString(idx7);
            String scheduleSummary = result.getString(idx8);
            int scheduleAlarm = result.getInt(idx9);
// DB Field ; 끝 }}}
// Widget values setting ; 시작 {{{
            String strmoney = "";
            // Formats with the currency sign and grouping, e.g. 1500 becomes "￦1,500", which
            // data_save strips again. A zero or negative amount leaves the field empty.
            if (scheduleMoney > 0) strmoney = String.format("￦%,d", scheduleMoney);
            String strvalue = scheduleValue;
            // Monthly values are stored without the day suffix that data_save strips, so it is
            // added back to match a value1_menus entry. For example, "15" becomes "15일".
            if (scheduleKind == 1) strvalue = strvalue + "일";
            // SCHE_KIND must be 1 to 3, and SCHE_USE and SCHE_ALARM 0 or 1, or these array lookups
            // throw.
            schedulekind.setText(kind_menus[scheduleKind - 1]);
            schedulevalue.setText(strvalue);
            // Only the two hour digits of the stored time are kept, and "시" is appended. The
            // minutes are dropped because data_save always writes ":00".
            scheduletime.setText(scheduleTime.substring(0, 2) + "시");
            scheduleuse.setText(use_menus[scheduleUse]);
            schedulealarm.setText(alarm_menus[scheduleAlarm]);
            item.setText(scheduleItem);
            money.setText(strmoney);
            summary.setText(scheduleSummary);
// Widget values setting ; 끝 }}}
        }
// cursor 객체 닫기(close) ; 시작 {{{
        result.close();
// cursor 객체 닫기(close) ; 끝 }}}
    }

    /**
     *  Overview
     *  [ Method Properties - 데이터저장 ]
     */
    private boolean data_save() {
        // Starts true, so passing every check and writing the row returns true. Each failed check
        // returns false early and keeps the dialog open.
        boolean bupdate = true;
        boolean saved = false;
// [프리미엄] 기능 제한 검사 ; 시작 {{{
        if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
            // A new entry is refused once the count reaches the limit. An edit is refused only
            // above it, since the entry being edited is already counted. With a limit of 3 and
            // three saved schedules, adding fails but editing passes.
            if ((edit_id == 0 && schedule_count >= SingleTon.FREE_SCHEDULE_LIMIT) || (edit_id > 0 && schedule_count > SingleTon.FREE_SCHEDULE_LIMIT)) {
                // When mFreeLimit is set, the save stops and the in-app purchase dialog opens.
                // Otherwise only a notice is shown and the save goes on.
                if (SingleTon.mFreeLimit) {
                    SingleTon.ShowToast(mContext, "자동스케쥴 등록 개수를 초과하였습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100.0F));
                    ((ScheduleActivity)mActivity).mInAppDialog = SingleTon.showInAppDialog(mActivity, inAppDialogDismissListener);
                    return false;
                } else {
                    String message = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate) + " 부터 자동스케쥴 기능이 다음과 같이 적용됩니다.\n\n{ 스케쥴 갯수 }\n프리미엄 : 무제한\n무료버전 : " + SingleTon.FREE_SCHEDULE_LIMIT + "개";
                    SingleTon.showOkDialog(mActivity, "프리미엄 기능 안내", message, false);
                }
            }
        }
// [프리미엄] 기능 제한 검사 ; 끝 }}}
// 항목 검사 ; 시작 {{{
        if (item.getText().length() < 2) {
            item.requestFocus();
            Toast.makeText(mContext, itemtitle.getText() + " 은(는) 필수 입력항목 입니다.", Toast.LENGTH_LONG).show();
            return false;
        }
// 항목 검사 ; 끝 }}}
// 금액 검사 ; 시작 {{{
        int i_money = 0;
        String str_money = money.getText().toString();
        if (str_money.equals("")) str_money = "0";
        // Strips the separators and currency sign added by EditTextMoney: "￦1,500" becomes 1500.
        // Any other non-digit text, or a value beyond int range, keeps 0 and fails the minimum.
        try {
            i_money = Integer.valueOf(str_money.replace(",","").replace("￦",""));
        } catch (NumberFormatException e) {
        }
        // The minimum of 10 also rejects an empty field, which was turned into "0".
        if (i_money < 10) {
            money.requestFocus();
            Toast.makeText(mContext, moneytitle.getText() + " 은(는) 10원 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG).show();
            return false;
        }
// 금액 검사 ; 끝 }}}
// 스케쥴기준시간 검사 ; 시작 {{{
        String strtime = scheduletime.getText().toString().substring(0, 2) + ":00";
        // "HH:00" becomes HHMM after the colon is removed. "22:00" gives 2200 and passes, and
        // "23:00" gives 2300 and is refused.
        if (Integer.valueOf(strtime.replace(":","")) > 2259) {
            showTimeDialog();
            Toast.makeText(mContext, "스케쥴 기준시간은 최대 오후 10시 까지 설정이 가능합니다.", Toast.LENGTH_LONG).show();
            return false;
        }
// 스케쥴기준시간 검사 ; 끝 }}}
// Item Name - Id & 항목 변수 검사 ; 시작 {{{
        int item_id = 0;
        // The typed name is bound as a parameter, and the same ITEM_KIND and cashkind filters as
        // the picker apply. A name that exists only under the other cash kind is not found.
        String query = "select * from " + LocalDb.TABLE_ITEMMST + " where ITEM_NAME = ? and ITEM_KIND = 0 and ITEM_CASHKIND = " + cashkind;
        Cursor result = SingleTon.database.db.rawQuery(query, new String[]{item.getText().toString()});
        if (result.getCount() > 0) {
            result.moveToNext(); // 결과 셋 커서 이동
            int idx = result.getColumnIndex("_id");
            item_id = result.getInt(idx);
        }
        result.close();
        // A matched row's _id is taken to be nonzero. Zero means not found, so the picker opens to
        // let the user pick a valid name.
        if (item_id == 0) {
            showItemDialog(cashkind, item.getText().toString());
            Toast.makeText(mContext, itemtitle.getText() + " 항목을 찾을 수 없습니다.", Toast.LENGTH_LONG).show();
            return false;
        }
// Item Name - Id & 항목 변수 검사 ; 끝 }}}
// 필드별 값 검사 ; 시작 {{{
        int kind = 1;
        for (int i=0 ; i<kind_menus.length ; i++) {
            if (schedulekind.getText().toString().equals(kind_menus[i])) {
                kind = i + 1;
                break;
            }
        }

        String strvalue = "";
        // Monthly values lose the day suffix before storage, e.g. "15일" is saved as "15". Weekly
        // and daily values are stored as shown.
        if (kind == 1)
            strvalue = schedulevalue.getText().toString().replace("일","");
        else
            strvalue = schedulevalue.getText().toString();

        // 일치하는 메뉴가 없으면 1
        int use=1, alarm=1;
        // Stores the matched index, 0 or 1.
        for (int i=0 ; i<alarm_menus.length ; i++) {
            if (schedulealarm.getText().toString().equals(alarm_menus[i])) {
                alarm = i;
                break;
            }
        }
        for (int i=0 ; i<use_menus.length ; i++) {
            if (scheduleuse.getText().toString().equals(use_menus[i])) {
                use = i;
                break;
            }
        }
        String strsummary = summary.getText().toString();
// 필드별 값 검사 ; 끝 }}}

        try {
            String query2 = "";
            // Text values go through bound parameters, in the order SCHE_VALUE, SCHE_TIME,
            // SCHE_SUMMARY. The numeric codes are built into the SQL string.
            if (edit_id == 0) {
                query2 = "insert into " + LocalDb.TABLE_SCHEDULE +
                        "          (SCHE_KIND, SCHE_VALUE, SCHE_TIME, SCHE_ALARM, SCHE_USE, ITEM_ID, SCHE_MONEY, SCHE_SUMMARY)" +
                        "    values(" + kind + ", ?, ?, " + alarm + ", " + use + ", " + item_id + ", " + i_money + ", ?);";
            } else {
                query2 = "update " + LocalDb.TABLE_SCHEDULE + " set SCHE_KIND = " + kind + ", SCHE_VALUE = ?, SCHE_TIME = ?, SCHE_ALARM = " + alarm + ", SCHE_USE = " + use + ", ITEM_ID = " + item_id +
                        ", SCHE_MONEY = " + i_money + ", SCHE_SUMMARY = ? where _id = " + edit_id + ";";
            }
            SingleTon.database.db.execSQL(query2, new Object[]{strvalue, strtime, strsummary});
            // Set right after the write, so a later failure in the broadcast cannot turn a stored
            // row into a false result.
            saved = true;
// 등록 또는 수정 작업시 Scheduler 재설정 ; 시작 {{{
            Intent sche = new Intent(mContext, BroadcastSchedule.class);
            mContext.sendBroadcast(sche);
// 등록 또는 수정 작업시 Scheduler 재설정 ; 끝 }}}

        } catch(Exception ex) {
            // 저장이 끝난 뒤의 오류는 저장 성공으로 본다
            bupdate = saved;
        }

        // True after a successful write, even if the broadcast then fails. False after any failed
        // check or a failed write.
        return bupdate;
    }

// Method Properties - onDismissListener ; 시작 {{{
    /**
     *  Overview
     *  [ 인앱 다이얼로그 닫힘 이벤트 리스너 - 프리미엄이면 광고 영역 숨김 ]
     */
    private DialogInterface.OnDismissListener inAppDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reads the premium flags again after the purchase dialog closes. Only then is the
            // host ScheduleActivity's ad layout hidden; otherwise nothing changes.
            if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
                ((LinearLayout)((ScheduleActivity)mActivity).findViewById(R.id.linAds)).setVisibility(View.GONE);
            }
        }
    };
// Method Properties - onDismissListener ; 끝 }}}
}
