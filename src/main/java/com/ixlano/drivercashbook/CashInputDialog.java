/*
 * Shows a dialog for adding or editing one cash entry, income when cashkind is 1 and expense
 * otherwise, in the database held by SingleTon. The caller sets cashkind, edit_id and cashdatetime
 * before the dialog is first shown, because onCreate reads them to build the titles, fill the day
 * and time fields and, for a nonzero edit_id, load the existing row through data_load. The day and
 * time fields open pickers that share the dateandtime calendar. The item field opens a
 * single-choice list of stored items that reports back through mSelect. The add button, or the
 * Done action on the summary field, runs data_save, which checks the input, registers an unknown
 * item name as a new item, then inserts or updates the cash row; bupdate keeps the result, and the
 * dialog closes only on success.
 */
package com.ixlano.drivercashbook;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnTouchListener itself so both bottom buttons share one handler, onTouch, which tells
 * them apart by comparing the view with btn1 and btn2.
 */
public class CashInputDialog extends Dialog implements View.OnTouchListener {
    Context          mContext;
    /**
     * A value of 1 selects income; onCreate treats every other value, including the default -1, as
     * expense. The value is also written into item queries and the new-item insert, so it must be
     * set before show().
     */
    public int        cashkind = -1;
    /**
     * Result of the last save attempt; it is true once a row was written and stays readable by the
     * caller after the dialog closes.
     */
    public boolean    bupdate = false;
    /**
     * Supplies the year and month of every saved date; the day comes from the day field's first
     * two characters and the time from the time field. It also fills the day and time first shown
     * for a new entry.
     */
    public Date       cashdatetime = new Date();
    /**
     * 0 means a new entry; any other value is the _id of the TABLE_CASH row to load and then
     * update.
     */
    public int        edit_id = 0;
    TextView         titleText, cashdatetimetitle, itemtitle;
    TextView         moneytitle, summarytitle;
    EditText         cashday, cashtime;
    AutoCompleteTextView item, summary;
    AutoCompleteTextView money;
    /**
     * Index of the chosen entry in the item list; the single-choice callback writes it and the
     * positive button listener reads it when pressed.
     */
    int mSelect = 0;
    Button btn1, btn2;
    /**
     * Scratch calendar shared by the pickers and updateDateTime; each picker reloads it from the
     * field text before opening, so typed edits are picked up.
     */
    Calendar dateandtime = Calendar.getInstance();

    public CashInputDialog(Context context) {
        super(context);
        mContext = context;
    }

    DatePickerDialog.OnDateSetListener mD = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the day is kept; the picker's year and month are dropped because the saved date
            // always takes them from cashdatetime, so the entry stays in that month.
            dateandtime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateTime();
        }
    };

    TimePickerDialog.OnTimeSetListener mT = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute overwrite dateandtime, and updateDateTime then rewrites both fields,
            // keeping the day it already holds.
            dateandtime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateandtime.set(Calendar.MINUTE, minute);
            updateDateTime();
        }
    };

    /**
     * Opens a date picker on the day currently shown, titled with the month of cashdatetime.
     */
    private void showDayDialog() {
        Date datetime = new Date();
        try {
            // Rebuilds a full date-time from cashdatetime's month, the first two characters of the
            // day field and the time text. If parsing fails, datetime stays at the current moment,
            // so the picker opens on today.
            datetime = SingleTon.mDateTimeFormat.parse(SingleTon.mYYMMFormat2.format(cashdatetime) + "-" + cashday.getText().toString().substring(0,2) + " " + cashtime.getText().toString());
        }
        catch (ParseException e) {
        }
        dateandtime.setTime(datetime);
        DatePickerDialog datePickerDialog = new DatePickerDialog(new ContextThemeWrapper(getContext(), R.style.AppThemeHolo), mD, dateandtime.get(Calendar.YEAR), dateandtime.get(Calendar.MONTH), dateandtime.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("[ " + SingleTon.mYYMMFormat.format(cashdatetime) + " ] 일자 선택");
        SingleTon.showHoloDateDialog(datePickerDialog, true, false, false);
    }

    private void showTimeDialog() {
        Date datetime = new Date();
        try {
            datetime = SingleTon.mDateTimeFormat.parse(SingleTon.mYYMMFormat2.format(cashdatetime) + "-" + cashday.getText().toString().substring(0,2) + " " + cashtime.getText().toString());
        }
        catch (ParseException e) {
        }
        dateandtime.setTime(datetime);
        // The false asks for a 12-hour clock face; onTimeSet still receives the hour as 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(new ContextThemeWrapper(getContext(), R.style.AppThemeHolo), mT, dateandtime.get(Calendar.HOUR_OF_DAY), dateandtime.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("[ " + SingleTon.mYYMMFormat.format(cashdatetime) + " " + cashday.getText().toString().substring(0,2) + "일 ] 시간 선택");
        SingleTon.showHoloTimeDialog(timePickerDialog, true, true, true);
    }

    private void updateDateTime() {
        try {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
            // index from 0 to 6 into mWeeks; a Wednesday, 4, picks mWeeks[3]. Any exception here
            // is ignored and leaves both fields unchanged.
            String week = " (" + SingleTon.mWeeks[dateandtime.get(Calendar.DAY_OF_WEEK) - 1] + ")";
            String sDay = SingleTon.mDayFormat.format(dateandtime.getTime()) + week;
            String sTime = SingleTon.mTimeFormat.format(dateandtime.getTime());
            cashday.setText(sDay);
            cashtime.setText(sTime);
        } catch (Exception ex) {
        }
    }

    /**
     * Lists the stored items of the given kind by name and opens a single-choice dialog whose pick
     * is copied into the item field. itemName preselects the matching entry; with no match the
     * first entry is preselected, and with several matches the last one wins. With no stored items
     * of this kind nothing is shown.
     */
    private void showItemDialog(int cashkind, final String itemName) {
        final DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener cancelListener;
        // Reset so a choice from an earlier list cannot carry over into this one.
        mSelect = 0;
        String title = (cashkind == 1) ? "수입항목" : "지출항목";
        String query = "select * from " + SingleTon.database.TABLE_ITEMMST + " where ITEM_KIND = 0 and ITEM_CASHKIND = " + cashkind + " order by ITEM_NAME";
        Cursor cursor = SingleTon.database.db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            final String [] aItemCode = new String[cursor.getCount()];
            // Counts from 1 over the rows and advances the cursor once per pass, so slot i-1 holds
            // the i-th row in name order.
            for (int i=1; i<=cursor.getCount(); i++) {
                int itemidx;
                String strItemName;
                cursor.moveToNext();
                itemidx = cursor.getColumnIndex("_id");
                int        intItemID = cursor.getInt(itemidx);
                itemidx = cursor.getColumnIndex("ITEM_NAME");
                strItemName = cursor.getString(itemidx);
                aItemCode[i-1] = strItemName;
                if (strItemName.equals(itemName)) {
                    mSelect = i-1;
                }
            }

            Context context = getContext();
            // The listener keeps this array and reads mSelect only when pressed, so it uses the
            // last radio choice.
            positiveListener = getPositiveListener(aItemCode);
            cancelListener = getCancelListener();

            if (aItemCode.length > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, R.style.AppThemeHolo));

                builder.setTitle(title)
                        .setSingleChoiceItems(aItemCode, mSelect, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        mSelect = which;
                                    }
                                }
                        )
                        .setPositiveButton("선 택", positiveListener)
                        .setNegativeButton("취 소", cancelListener);

                AlertDialog option = builder.create();
                SingleTon.showHoloAlertDialog(option);
            }
        }
        // Closed on both paths; the names have already been copied into the array.
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws; the layout
        // brings its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cash_input);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Resources res = mContext.getResources();
        titleText = (TextView) findViewById(R.id.titleText);
        cashdatetimetitle = (TextView) findViewById(R.id.txtCashDateTimeTitle);
        itemtitle = (TextView) findViewById(R.id.txtItemTitle);
        moneytitle = (TextView) findViewById(R.id.txtMoneyTitle);
        summarytitle = (TextView) findViewById(R.id.txtSummaryTitle);

        cashday = (EditText) findViewById(R.id.edtCashDay);
        cashtime = (EditText) findViewById(R.id.edtCashTime);
        item = (AutoCompleteTextView) findViewById(R.id.edtItem);
        money = (AutoCompleteTextView) findViewById(R.id.edtMoney);
        summary = (AutoCompleteTextView) findViewById(R.id.edtSummary);

        String kindText;

        if (cashkind == 1) {    //수입
            money.setTextColor(Color.parseColor("#81CDE9"));
            kindText = "수입";
        }
        else {                  //지출
            money.setTextColor(Color.parseColor("#DD605F"));
            kindText = "지출";
        }

        // A zero edit_id titles the dialog as a new entry and any other value as an edit; both
        // titles end with the month of cashdatetime.
        if (edit_id == 0) {
            titleText.setText(kindText + " 입력  [ " + SingleTon.mYYMMFormat.format(cashdatetime) + " ]");
        }
        else {
            titleText.setText(kindText + " 수정  [ " + SingleTon.mYYMMFormat.format(cashdatetime) + " ]");
        }
        cashdatetimetitle.setText("일시 : ");
        itemtitle.setText(kindText + "항목 : ");
        moneytitle.setText("금액 : ");
        summarytitle.setText("적요 : ");

        cashday.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        cashtime.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        item.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        money.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
        summary.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));

        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);

        if (edit_id == 0) {
            btn1.setText("추  가");
        }
        else {
            btn1.setText("수  정");
        }

        btn2.setText("취  소");
        btn1.setOnTouchListener(this);
        btn2.setOnTouchListener(this);
        btn1.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        btn2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

        //자동완성 로드하기
        SharedPreferences sysPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Money suggestions appear only when this setting is on, which is the default, and a
        // suggestion list has been loaded; otherwise the field gets no adapter.
        boolean optMoneyAutoComplete = sysPrefs.getBoolean("money_autocomplete", true);
        if (SingleTon.AutoCompleteTextItems_CashMoney != null) {
            if (optMoneyAutoComplete) {
                money.setAdapter(new AutoCompleteAdapter(money, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_CashMoney, false));
            }
        }

        //날짜위젯
        cashday.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Only ACTION_UP opens the picker, so one tap opens it once; returning false lets
                // the field still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDayDialog();
                }
                return false;
            }
        });

        //시간위젯
        cashtime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showTimeDialog();
                }
                return false;
            }
        });

        // Day and time start from cashdatetime; for an edit, data_load below overwrites them with
        // the stored values.
        Calendar cal = Calendar.getInstance();
        cal.setTime(cashdatetime);

        String week = " (" + SingleTon.mWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")";
        String sDay = SingleTon.mDayFormat.format(cashdatetime) + week;
        String sTime = SingleTon.mTimeFormat.format(cashdatetime);
        cashday.setText(sDay);
        cashtime.setText(sTime);

        //금액
        money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        //적요
        summary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        //항목선택 터치
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The keyboard is hidden first so it does not cover the list dialog.
                    SingleTon.setKeyboardHide(getContext(), item);
                    showItemDialog(cashkind, item.getText().toString());
                }
                return false;
            }
        });

        //항목선택 엔터
        item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // event is null for editor actions sent without a key event, so only a real Enter
                // key opens the list here.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    SingleTon.setKeyboardHide(getContext(), item);
                    showItemDialog(cashkind, item.getText().toString());
                }
                return false;
            }
        });

        //적요 엔터
        summary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Done saves just like the add button; the dialog closes only on success,
                // otherwise the toast from data_save says what is missing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    bupdate = data_save();
                    if (bupdate) {
                        dismiss();
                    }
                }
                return false;
            }
        });

        money.addTextChangedListener(new EditTextMoney(money));

        if (edit_id != 0) {
            data_load(edit_id);
        }
        cashday.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch acts. btn1 saves and closes on success; btn2 cancels, which
        // closes the dialog and leaves bupdate as it was. Returning false keeps the buttons' own
        // pressed-state handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == btn1) {
                bupdate = data_save();
                if (bupdate) {
                    dismiss();
                }
            }
            else if (v == btn2) {
                cancel();
            }
        }
        return false;
    }

    /**
     * Fills the fields from one TABLE_CASH row joined to its item; if no row matches, the fields
     * stay as onCreate set them.
     */
    private void data_load(final int id) {
        String query = "select c.*, i.ITEM_NAME, i.ITEM_CASHKIND from " + SingleTon.database.TABLE_CASH + " as c inner join " + SingleTon.database.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id where c._id = " + id + " order by i.ITEM_SEQ asc";
        Cursor cursor = SingleTon.database.db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            int     cashidx;
            cursor.moveToNext();
            cashidx = cursor.getColumnIndex("_id");              int        intCashID = cursor.getInt(cashidx);
            cashidx = cursor.getColumnIndex("ITEM_ID");          int        intCashItemID = cursor.getInt(cashidx);
            cashidx = cursor.getColumnIndex("CASH_DATETIME");    String     strDateTime = cursor.getString(cashidx);
            cashidx = cursor.getColumnIndex("CASH_MONEY");       int        intMoney = cursor.getInt(cashidx);
            cashidx = cursor.getColumnIndex("CASH_SUMMARY");     String     strSummary = cursor.getString(cashidx);
            cashidx = cursor.getColumnIndex("ITEM_NAME");        String     strItemName = cursor.getString(cashidx);
            cashidx = cursor.getColumnIndex("ITEM_CASHKIND");    int        intCashKind = cursor.getInt(cashidx);

            Date datetime = new Date();
            try {
                // If the stored text does not parse, the day shown falls back to today, while the
                // time still comes from the raw text below.
                datetime = SingleTon.mDateTimeFormat.parse(strDateTime);
            }
            catch (ParseException e) {
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(datetime);
            String week = " (" + SingleTon.mWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")";
            String sDay = SingleTon.mDayFormat.format(datetime) + week;
            // A zero or negative amount shows as an empty field instead of a formatted value.
            String sMoney = intMoney > 0 ? String.format("￦%,d", intMoney) : "";
            cashday.setText(sDay);
            // Characters 11 to 15 of the stored text are used as the time, so the stored value
            // must be at least 16 characters long or substring throws.
            cashtime.setText(strDateTime.substring(11,16));
            item.setText(strItemName);
            money.setText(sMoney);
            summary.setText(strSummary);
        }
        cursor.close();
    }

    /**
     * Returns true only when the cash row was written. Input problems show a toast and move focus
     * to the field at fault; a database error returns false with no message.
     */
    private boolean data_save() {
        int            intFinderResult = 0;

        // Names shorter than two characters, an empty field included, are refused.
        if (item.getText().length() < 2) {
            item.requestFocus();
            Toast.makeText(mContext, itemtitle.getText() + " 은(는) 필수 입력항목 입니다.", Toast.LENGTH_LONG).show();
            return false;
        }

        String strMoney = money.getText().toString();
        if (strMoney.equals("")) strMoney = "0";
        // Commas and the won sign are stripped, so values shown by data_load round-trip, e.g.
        // "￦12,500" gives 12500. Any other non-digit text, or a value beyond int range, counts as
        // 0 and is refused below.
        int intMoney;
        try {
            intMoney = Integer.valueOf(strMoney.replace(",", "").replace("￦", ""));
        } catch (NumberFormatException e) {
            intMoney = 0;
        }
        // Ten is the smallest amount accepted; 9, or text that parsed to 0, is refused.
        if (intMoney < 10) {
            money.requestFocus();
            Toast.makeText(mContext, moneytitle.getText() + " 은(는) 10원 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG).show();
            return false;
        }

        // The name is passed as a bound argument, so its characters reach SQLite as data and not
        // as SQL text, while the int cashkind is written in directly. If several items share the
        // name, the first row returned is used.
        String query = "select * from " + SingleTon.database.TABLE_ITEMMST + " where ITEM_NAME = ? and ITEM_KIND = 0 and ITEM_CASHKIND = " + cashkind;
        Cursor cursor = SingleTon.database.db.rawQuery(query, new String[] { item.getText().toString() });
        int cnt = cursor.getCount();
        if (cnt > 0) {
            int itemidx;
            cursor.moveToNext();
            itemidx = cursor.getColumnIndex("_id");
            intFinderResult = cursor.getInt(itemidx);
        }
        else {
            intFinderResult = 0;
        }

        cursor.close();

        // Unknown item name: register it and use the newest id
        if (cnt == 0) {
            // The new item gets the same kind and cashkind as the lookup above, so the next save
            // with this name finds it instead of adding it again.
            String sql = "insert into " + SingleTon.database.TABLE_ITEMMST + "(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) values(?, 0, " + cashkind + ", 0);";
            try {
                SingleTon.database.db.execSQL(sql, new Object[] { item.getText().toString() });
            } catch (Exception e) {
            }

            // The highest _id in the item table is taken as the new item's id. On an empty table
            // max returns a null that getInt reads as 0, so intFinderResult stays 0 and nothing is
            // saved.
            query = "select max(_id) as max_no from " + SingleTon.database.TABLE_ITEMMST;
            cursor = SingleTon.database.db.rawQuery(query, null);
            cnt = cursor.getCount();
            if (cnt > 0) {
                int itemidx;
                cursor.moveToNext();
                itemidx = cursor.getColumnIndex("max_no");
                intFinderResult = cursor.getInt(itemidx);
            }
            cursor.close();
        }

        // Only a positive item id leads to a write; otherwise the method falls through and returns
        // false.
        if (intFinderResult > 0) {
            String sql = "";
            String time = cashtime.getText().toString();
            // Joins the month of cashdatetime, a "-", the first two characters of the day field, a
            // space and the time text; data_load later reads this same string back.
            String cashDateTime = SingleTon.mYYMMFormat2.format(cashdatetime) + "-" + cashday.getText().toString().substring(0,2) + " " + time;

            // A new entry is inserted with CALL_ID 0; an edit rewrites every column of row edit_id
            // and also sets CALL_ID back to 0.
            if (edit_id == 0) {
                sql = "insert into " + SingleTon.database.TABLE_CASH + "(ITEM_ID, CASH_DATETIME, CASH_MONEY, CASH_SUMMARY, CALL_ID)values(" + intFinderResult + ", ?, " + intMoney + ", ?, 0);";
            }
            else {
                sql = "update " + SingleTon.database.TABLE_CASH + " set ITEM_ID = " + intFinderResult + ", CASH_DATETIME = ?, CASH_MONEY = " + intMoney + ", CASH_SUMMARY = ?, CALL_ID = 0 where _id = " + edit_id + ";";
            }
            try {
                // Both statements take the date-time and the summary as their two bound arguments,
                // in that order.
                SingleTon.database.db.execSQL(sql, new Object[] { cashDateTime, summary.getText().toString() });
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Builds the list's positive-button action, which copies items[mSelect] into the item field.
     * Any exception, such as an index outside the array, is ignored and leaves the field as it
     * was.
     */
    private DialogInterface.OnClickListener getPositiveListener(final String[] items) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    String itemName = items[mSelect].toString();
                    item.setText(itemName);
                }
                catch (Exception e) {
                }
            }
        };
    }

    /**
     * Does nothing on purpose; the alert dialog closes itself on the negative button and the item
     * field stays as it was.
     */
    private DialogInterface.OnClickListener getCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            };
        };
    }
}
