/*
 * Collects one order (call) for a working day and saves it: order date and time, start, end and
 * visit places with optional map coordinates, three income amounts and four expense amounts. The
 * caller sets workdate, orderdate_tmp, ordertime_tmp, edit_id and position_count before showing
 * the dialog, because onCreate reads them once to build the form and, for an edit, to load the
 * stored row. Text watchers on the money fields fill in commission and insurance and keep the
 * settlement totals current through calcMoney. The save button and the remark field's Done action
 * both go through showDateCheckDialog to data_save. data_save writes the call row, then writes one
 * cash row per matching item-master entry, and its result lands in bupdate before the dialog
 * dismisses itself.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * A single dialog instance is also the touch listener for its two bottom buttons: btn1 starts the
 * save flow and btn2 cancels.
 */
public class CallInputDialog extends Dialog implements View.OnTouchListener {

	/**
	 * Holds the result of the last data_save call, made from showDateCheckDialog. It is true only
	 * when at least one cash row was inserted, and in that case the dialog has already been
	 * dismissed, so a dismiss listener can read it to decide whether to refresh.
	 */
	public boolean bupdate = false;
	Context mContext = null;
	/**
	 * The cast requires the constructor's context to be an Activity. createMapDialog and
	 * inAppDialogDismissListener narrow it further to CallDayActivity.
	 */
	Activity mActivity = null;

	/**
	 * The working day this order belongs to. It supplies the title date, the first of the two
	 * order-date choices and the CALL_WORK_DATE value on insert, and showDateCheckDialog compares
	 * the order date against it.
	 */
	public Date workdate = new Date();
	/**
	 * Starting values for the order date and time fields. After a new order is saved, data_save
	 * moves them to the saved date and the saved time plus 30 minutes, so a caller that passes
	 * them to the next dialog starts there.
	 */
	public Date orderdate_tmp = new Date();
	public Date ordertime_tmp = new Date();
	/**
	 * Zero means a new order that will be inserted. Any other value is the _id of the call row to
	 * load in onCreate and to update on save.
	 */
	public int edit_id = 0;
	/**
	 * Compared with the free daily limit in createMapDialog before a non-premium user may open the
	 * map.
	 */
	public int position_count = 0;

	TextView titleText, orderdatetimetitle, starttitle, endtitle, visittitle, moneytitle,
			visitmoneytitle,
			tipmoneytitle, chargemoneytitle, transcostmoneytitle, pgtitle, remarktitle,
			insurtitle, expothertitle;
	EditText orderdate, ordertime, startposition, endposition, visitposition,
			transcostmoneysummary, pg;
	/**
	 * The money fields among these may hold text with "," and "￦". Every parser in this class
	 * strips both characters before parsing an integer.
	 */
	AutoCompleteTextView start, end, visit, money, visitmoney, tipmoney, chargemoney, transcostmoney,
			remark, insurmoney, expothermoney;
	Button btn1, btn2;
	LinearLayout linInsurance, linExpenseOther;

	/**
	 * Coordinates for each place slot. A slot counts as having a position only when both Latitude
	 * and Longitude are non-zero, and the map dialog's result replaces the whole object on
	 * selection.
	 */
	public MyPlacePosition myPlacePosition_Start;
	public MyPlacePosition myPlacePosition_End;
	public MyPlacePosition myPlacePosition_Visit;
	/**
	 * Preference "order_position". It shows or hides the three position fields, decides whether
	 * place text is recoloured, and turns the autocomplete coordinate lookup on or off.
	 */
	boolean mPosition_swt;
	/**
	 * When the ratio switch is on it takes precedence in the money watcher, and the fixed
	 * commission is used only when the ratio switch is off.
	 */
	boolean mCommission_ratio_swt;
	int mCommission_ratio;
	boolean mCommission_fixed_swt;
	int mCommission_fixed;
	/**
	 * When the insurance switch is on, the money watcher puts the fixed insurance amount into the
	 * insurance field whenever the order amount is not empty.
	 */
	boolean mInsurance_swt;
	int mInsurance;
	/**
	 * mExpother_ttl is both the label of the extra expense row and the item name matched against
	 * ITEM_NAME when loading and saving.
	 */
	boolean mExpother_swt;
	String mExpother_ttl;

	boolean mOrderAutoComplete, mPositionAutocomplete, mMoneyAutocomplete;

	/**
	 * The selected index shared by the order-date and category choice lists. Each method resets it
	 * before building its list, the list's click handler updates it, and the positive button reads
	 * it.
	 */
	int mSelect = 0;
	/**
	 * Its default of 0.2 yields the preference default "20". The money watcher overwrites it with
	 * mCommission_ratio / 100 on each change.
	 */
	float charge = 0.2f; // 수수료 비율 기본값

	public CallInputDialog(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		this.mActivity = ( Activity ) this.mContext;
	}

	/**
	 * Seeds the shared Calendar from the current date and time fields so that the picker opens at
	 * the shown hour and minute. If the combined text fails to parse, the Calendar stays at the
	 * current moment. The picker runs in 12-hour mode because the last argument is false.
	 */
	private void showTimeDialog() {
		Date d = new Date();
		try {
			d = SingleTon.mDateTimeFormat.parse(orderdate.getText().toString() + " " + ordertime.getText().toString());
		} catch (ParseException e) {
		}
		// The date part is seeded too, so that updateDateTime rewrites the date field with the
		// same date after only the time is picked.
		dateandtime.setTime(d);

		TimePickerDialog builder = new TimePickerDialog(new ContextThemeWrapper(getContext(), R.style.AppThemeHolo), mT,
				dateandtime.get(Calendar.HOUR_OF_DAY), dateandtime.get(Calendar.MINUTE), false);
		builder.setTitle(mContext.getString(R.string.order_time_title));
		SingleTon.showHoloTimeDialog(builder, true, true, true);
	}

	/**
	 * Shared by showTimeDialog, both picker listeners and updateDateTime, which formats its date
	 * and time back into the two fields.
	 */
	Calendar dateandtime = Calendar.getInstance();
	/**
	 * DatePicker reports a zero-based month, the same numbering as Calendar.MONTH, so the value is
	 * stored unchanged before the fields are refreshed.
	 */
	DatePickerDialog.OnDateSetListener mD = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateandtime.set(Calendar.YEAR, year);
			dateandtime.set(Calendar.MONTH, monthOfYear);
			dateandtime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDateTime();
		}
	};
	/**
	 * Only the hour and minute change here, and the year, month and day stay as showTimeDialog set
	 * them.
	 */
	TimePickerDialog.OnTimeSetListener mT = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateandtime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateandtime.set(Calendar.MINUTE, minute);
			updateDateTime();
		}
	};
	/** 날짜와 시간 표시 */
	private void updateDateTime() {
		try {
			String strdate = SingleTon.mDateFormat.format(dateandtime.getTime());
			String strtime = SingleTon.mTimeFormat.format(dateandtime.getTime());
			orderdate.setText(strdate);
			ordertime.setText(strtime);
		} catch (Exception e) { }
	}

	/**
	 * Offers exactly two dates, the working day and the day after it, so an order taken after
	 * midnight can be filed under the next calendar date. Example: with workdate on day D, items
	 * become [D, D+1]. If the field already shows D+1, index 1 is preselected, and otherwise index
	 * 0 is preselected.
	 */
	private void showOrderDateDialog() {
		String strTitle;
		mSelect = 0;
		final String[] items;

		Calendar cal = Calendar.getInstance();
		cal.setTime(workdate);
		items = new String[]{SingleTon.mDateFormat.format(cal.getTime()), ""};

		// Calendar.add rolls over months and years, so the last day of a month is followed by the
		// first of the next.
		cal.add(Calendar.DATE, 1);
		items[1] = SingleTon.mDateFormat.format(cal.getTime());

		if (items[1].equals(orderdate.getText().toString()))
			mSelect = 1;
		else if (items[0].equals(orderdate.getText().toString()))
			mSelect = 0;

		strTitle = mContext.getString(R.string.order_date_title);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppThemeHolo));
		builder.setTitle(strTitle)
				.setSingleChoiceItems(items, mSelect, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSelect = which;
					}
				})
				.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// mSelect is either 0 or 1 here, matching the two items.
							orderdate.setText(items[mSelect].toString());
						} catch (Exception e) { }
					}
				})
				.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				});
		AlertDialog alert = builder.create();
		SingleTon.showHoloAlertDialog(alert);
	}

	/**
	 * For clskind 1, the transport-cost category, and clskind 2, the PG entry, this lists the
	 * CLSMST rows of that kind in _id order and writes the chosen name into the matching field.
	 * For kind 1 it returns early without a dialog when the transport amount is empty or not above
	 * zero, so a category can only be picked once an amount exists.
	 */
	private void showClsDialog(final int clskind, String clssummary) {
		String strTitle = "";
		mSelect = 0;

		if (clskind == 1) {
			strTitle = mContext.getString(R.string.transcostmoney_title) + " 분류";
			String strMoney = transcostmoney.getText().toString();
			// Example: "￦3,500" becomes "3500", which parseInt reads as 3500.
			strMoney = strMoney.replace(",", "");
			strMoney = strMoney.replace("￦", "");
			strMoney = strMoney.toString();
			if (strMoney.length() <= 0 || Integer.parseInt(strMoney) <= 0) return;
		} else if (clskind == 2) { //PG사
			strTitle = mContext.getString(R.string.pg_title) + " 분류";
		}

		String sql = "select * from " + SingleTon.database.TABLE_CLSMST + " where CLS_KIND = " + clskind + " order by _id";

		Cursor clsListCursor = SingleTon.database.db.rawQuery(sql, null);

		if (clsListCursor.getCount() > 0) {
			int nCnt = clsListCursor.getCount();
			int nRowid;
			String strClsName;
			int nClsKind;
			int nRow;
			final String[] items = new String[nCnt];
			// The cursor starts before the first row, so each moveToNext advances one row and i-1
			// gives the zero-based slot in items.
			for (int i = 1; i < clsListCursor.getCount() + 1; i++) {
				clsListCursor.moveToNext();
				int RowidColumnIndex = clsListCursor.getColumnIndex("_id");
				int ClsNameColumnIndex = clsListCursor.getColumnIndex("CLS_NAME");
				int ClsKindColumnIndex = clsListCursor.getColumnIndex("CLS_KIND");

				nRowid = clsListCursor.getInt(RowidColumnIndex);
				strClsName = clsListCursor.getString(ClsNameColumnIndex);
				nClsKind = clsListCursor.getInt(ClsKindColumnIndex);

				nRow = i-1;
				items[nRow] = strClsName;

				// Preselects the entry equal to the current field text. If no entry matches, the
				// first entry stays selected, and if names repeat, the last match wins.
				if (strClsName.equals(clssummary))
					mSelect = nRow;
			}

			Context parentContext = getContext();
			if (nCnt > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(parentContext, R.style.AppThemeHolo));
				builder.setTitle(strTitle)
						.setSingleChoiceItems(items, mSelect, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mSelect = which;
							}
						})
						.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									String strSel = items[mSelect].toString();
									// The "not selected" entry is turned into an empty field
									// instead of being stored as text.
									if (strSel.equals(mContext.getString(R.string.cls_dialog_not_select)))
										strSel = "";

									if (clskind == 1) {
										transcostmoneysummary.setText(strSel);
									} else if (clskind == 2) {
										pg.setText(strSel);
									}
								} catch (Exception e) { }
							}
						})
						.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) { }
						});
				AlertDialog alertCls = builder.create();
				SingleTon.showHoloAlertDialog(alertCls);
			}
		}
		// The cursor is closed whether or not any rows were found.
		clsListCursor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_input);
		// Resizes the dialog when the soft keyboard opens so the lower money fields and buttons
		// stay reachable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

		mCommission_ratio_swt = prefs.getBoolean("order_commission_ratio_swt", true);
		mCommission_ratio = 0; // 0%
		// The default string is "20", derived from charge. A stored value that is not a number
		// leaves the ratio at 0, as set on the line above.
		try { mCommission_ratio = Integer.valueOf(prefs.getString("order_commission_ratio", String.valueOf((int)(charge *100)))); } catch (Exception e) { }
		mCommission_fixed_swt = prefs.getBoolean("order_commission_fixed_swt", false);
		mCommission_fixed = 0;
		// Defaults to 2000 when the preference is absent, and to 0 when the stored string is not
		// numeric. The same pattern gives insurance a default of 1000.
		try { mCommission_fixed = Integer.valueOf(prefs.getString("order_commission_fixed", String.valueOf(2000))); } catch (Exception e) { }
		mInsurance_swt = prefs.getBoolean("order_insurance_swt", false);
		mInsurance = 0;
		try { mInsurance = Integer.valueOf(prefs.getString("order_insurance", String.valueOf(1000))); } catch (Exception e) { }
		linInsurance = (LinearLayout) findViewById(R.id.linInsurance);
		// Hidden when the switch is off. data_load can still make the row visible when the stored
		// order has a positive insurance amount.
		if (mInsurance_swt)
			linInsurance.setVisibility(View.VISIBLE);
		else
			linInsurance.setVisibility(View.GONE);

		mExpother_swt = prefs.getBoolean("order_expense_other_swt", false);
		mExpother_ttl = SingleTon.getExpenseOtherTitle(mContext.getString(R.string.othermoney_title));
		// The stored title goes through the same SingleTon.getExpenseOtherTitle call as the
		// default. Changing this title changes which ITEM_NAME rows are read and written as the
		// extra expense.
		try { mExpother_ttl = SingleTon.getExpenseOtherTitle(prefs.getString("order_expense_other_ttl", mExpother_ttl)); } catch (Exception e) { }
		linExpenseOther = (LinearLayout) findViewById(R.id.linExpenseOther);
		if (mExpother_swt)
			linExpenseOther.setVisibility(View.VISIBLE);
		else
			linExpenseOther.setVisibility(View.GONE);

		final Resources res = mContext.getResources();

		titleText = (TextView)findViewById(R.id.titleText);
		orderdatetimetitle = (TextView)findViewById(R.id.txtOrderDateTimeTitle);
		starttitle = (TextView)findViewById(R.id.txtStartTitle);
		endtitle = (TextView)findViewById(R.id.txtEndTitle);
		visittitle = (TextView)findViewById(R.id.txtVisitTitle);
		moneytitle = (TextView)findViewById(R.id.txtMoneyTitle);
		visitmoneytitle = (TextView)findViewById(R.id.txtVisitMoneyTitle);
		tipmoneytitle = (TextView)findViewById(R.id.txtTipMoneyTitle);
		chargemoneytitle = (TextView)findViewById(R.id.txtChargeMoneyTitle);
		transcostmoneytitle = (TextView)findViewById(R.id.txtTransCostMoneyTitle);
		pgtitle = (TextView)findViewById(R.id.txtPgTitle);
		remarktitle = (TextView)findViewById(R.id.txtRemarkTitle);
		insurtitle = (TextView)findViewById(R.id.txtInsuranceTitle);
		expothertitle = (TextView)findViewById(R.id.txtExpenseOtherTitle);

		orderdate = (EditText)findViewById(R.id.edtOrderDate);
		ordertime = (EditText)findViewById(R.id.edtOrderTime);
		start = (AutoCompleteTextView)findViewById(R.id.edtStart);
		end = (AutoCompleteTextView)findViewById(R.id.edtEnd);
		visit = (AutoCompleteTextView)findViewById(R.id.edtVisit);

		money = (AutoCompleteTextView)findViewById(R.id.edtMoney);
		visitmoney  = (AutoCompleteTextView)findViewById(R.id.edtVisitMoney);
		tipmoney = (AutoCompleteTextView)findViewById(R.id.edtTipMoney);
		chargemoney = (AutoCompleteTextView)findViewById(R.id.edtChargeMoney);
		transcostmoney = (AutoCompleteTextView)findViewById(R.id.edtTransCostMoney);
		transcostmoneysummary = (EditText)findViewById(R.id.edtTransCostMoneySummary);
		pg = (EditText)findViewById(R.id.edtPg);
		remark = (AutoCompleteTextView)findViewById(R.id.edtRemark);
		insurmoney = (AutoCompleteTextView)findViewById(R.id.edtInsurance);
		expothermoney = (AutoCompleteTextView)findViewById(R.id.edtExpenseOther);

		startposition = (EditText)findViewById(R.id.edtStartPosition);
		endposition = (EditText)findViewById(R.id.edtEndPosition);
		visitposition = (EditText)findViewById(R.id.edtVisitPosition);

		mPosition_swt = prefs.getBoolean("order_position", false);
		// The position pickers appear only when the position preference is on.
		if (mPosition_swt) {
			startposition.setVisibility(View.VISIBLE);
			endposition.setVisibility(View.VISIBLE);
			visitposition.setVisibility(View.VISIBLE);
		} else {
			startposition.setVisibility(View.GONE);
			endposition.setVisibility(View.GONE);
			visitposition.setVisibility(View.GONE);
		}

		mOrderAutoComplete = prefs.getBoolean("order_autocomplete", false);
		mPositionAutocomplete = prefs.getBoolean("position_autocomplete", true);
		mMoneyAutocomplete = prefs.getBoolean("money_autocomplete", true);

		Calendar cal = Calendar.getInstance();
		cal.setTime(workdate);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes mWeeks from 0.
		String strWeek = " (" + SingleTon.mWeeks[cal.get(Calendar.DAY_OF_WEEK)-1] + ")";
		// The title and the first button's label both switch between add and modify based on
		// edit_id.
		if (edit_id == 0) {
			titleText.setText("오더 추가" + "  [ " + SingleTon.mDateFormat2.format(workdate) + strWeek + " ]");
		} else {
			titleText.setText("오더 수정" + "  [ " + SingleTon.mDateFormat2.format(workdate) + strWeek + " ]");
		}

		orderdatetimetitle.setText(mContext.getString(R.string.order_datetime_title) + " : ");
		starttitle.setText(mContext.getString(R.string.start_title) + " : ");
		endtitle.setText(mContext.getString(R.string.end_title) + " : ");
		visittitle.setText(mContext.getString(R.string.visit_title) + " : ");
		moneytitle.setText(mContext.getString(R.string.money_title) + " : ");
		visitmoneytitle.setText(mContext.getString(R.string.visitmoney_title) + " : ");
		tipmoneytitle.setText(mContext.getString(R.string.tipmoney_title) + " : ");
		chargemoneytitle.setText(mContext.getString(R.string.chargemoney_title) + " : ");
		transcostmoneytitle.setText(mContext.getString(R.string.transcostmoney_title) + " : ");
		pgtitle.setText(mContext.getString(R.string.pg_title) + " : ");
		remarktitle.setText(mContext.getString(R.string.remark_title) + " : ");
		insurtitle.setText(mContext.getString(R.string.insurmoney_title) + " : ");
		expothertitle.setText(mExpother_ttl + " : ");

		orderdate.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		ordertime.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		start.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		end.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		visit.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		money.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		visitmoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		tipmoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		chargemoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		transcostmoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		transcostmoneysummary.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		pg.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		remark.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		insurmoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		expothermoney.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));

		// The three position fields use SingleTon.setImgChange, while the typed fields above use
		// setImgChangeFocus.
		startposition.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		endposition.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));
		visitposition.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.edt_nor), res.getDrawable(R.drawable.edt_sel2)));

		// All three slots start at 0,0, which setPositionStatusColor and createMapDialog treat as
		// "no position". data_load fills them for an edit.
		myPlacePosition_Start = new MyPlacePosition(0d, 0d, "", "");
		myPlacePosition_End = new MyPlacePosition(0d, 0d, "", "");
		myPlacePosition_Visit = new MyPlacePosition(0d, 0d, "", "");

		setPositionStatusColor(0);
		setPositionStatusColor(1);
		setPositionStatusColor(2);

		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);

		if (edit_id == 0) {
			btn1.setText("추  가");
		} else {
			btn1.setText("수  정");
		}
		btn2.setText("취  소");

		// Both buttons report to this dialog's onTouch, which reacts on finger-up.
		btn1.setOnTouchListener(this);
		btn2.setOnTouchListener(this);

		btn1.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		btn2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

		// Each suggestion adapter is attached only when the shared list in SingleTon exists and
		// the matching preference is on. The money list serves all seven money fields, and remark
		// needs only its list to exist.
		if (SingleTon.AutoCompleteTextItems_Start != null && mPositionAutocomplete) {
			AutoCompleteAdapter adapter = new AutoCompleteAdapter(start, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Start, mOrderAutoComplete);
			start.setAdapter(adapter);
		}
		if (SingleTon.AutoCompleteTextItems_End != null && mPositionAutocomplete) {
			AutoCompleteAdapter adapter = new AutoCompleteAdapter(end, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_End, mOrderAutoComplete);
			end.setAdapter(adapter);
		}
		if (SingleTon.AutoCompleteTextItems_Visit != null && mPositionAutocomplete) {
			AutoCompleteAdapter adapter = new AutoCompleteAdapter(visit, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Visit, mOrderAutoComplete);
			visit.setAdapter(adapter);
		}
		if (SingleTon.AutoCompleteTextItems_Money != null && mMoneyAutocomplete) {
			AutoCompleteAdapter adapter = new AutoCompleteAdapter(money, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			money.setAdapter(adapter);
			AutoCompleteAdapter adapter1 = new AutoCompleteAdapter(visitmoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			visitmoney.setAdapter(adapter1);
			AutoCompleteAdapter adapter2 = new AutoCompleteAdapter(tipmoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			tipmoney.setAdapter(adapter2);
			AutoCompleteAdapter adapter3 = new AutoCompleteAdapter(chargemoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			chargemoney.setAdapter(adapter3);
			AutoCompleteAdapter adapter4 = new AutoCompleteAdapter(transcostmoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			transcostmoney.setAdapter(adapter4);
			AutoCompleteAdapter adapter5 = new AutoCompleteAdapter(insurmoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			insurmoney.setAdapter(adapter5);
			AutoCompleteAdapter adapter6 = new AutoCompleteAdapter(expothermoney, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Money, mOrderAutoComplete);
			expothermoney.setAdapter(adapter6);
		}
		if (SingleTon.AutoCompleteTextItems_Remark != null) {
			AutoCompleteAdapter adapter = new AutoCompleteAdapter(remark, getContext(), android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Remark, mOrderAutoComplete);
			remark.setAdapter(adapter);
		}

		// Opens the date choice on finger-up after hiding the keyboard. Returning false lets the
		// EditText's own touch handling continue.
		orderdate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), orderdate);
					showOrderDateDialog();
				}
				return false;
			}
		});

		// Opens the time picker on finger-up. Unlike the date field, it does not hide the keyboard
		// first.
		ordertime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showTimeDialog();
				}
				return false;
			}
		});

		// Initial values for a new order. For an edit, data_load overwrites both fields later in
		// this method.
		orderdate.setText(SingleTon.mDateFormat.format(orderdate_tmp));
		ordertime.setText(SingleTon.mTimeFormat.format(ordertime_tmp));

		// The IME Next action moves through start, end, visit and money. The transport and extra
		// expense fields jump to remark instead.
		start.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					end.requestFocus();
					return true;
				}
				return false;
			}
		});

		end.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					visit.requestFocus();
					return true;
				}
				return false;
			}
		});

		visit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					money.requestFocus();
					return true;
				}
				return false;
			}
		});

		// These money listeners return false, so the IME's default action handling proceeds.
		money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		visitmoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		tipmoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		chargemoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		insurmoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		transcostmoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					remark.requestFocus();
					return true;
				}
				return false;
			}
		});

		expothermoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					remark.requestFocus();
					return true;
				}
				return false;
			}
		});

		// Derives the commission and insurance from the order amount, then recomputes the totals.
		// Example with ratio 20: "￦15,000" becomes 15000, charge becomes 0.2, and nCharge is
		// (int)(15000 * 0.2) = 3000, which is written into chargemoney. With the ratio off and the
		// fixed switch on, the fixed amount is used whatever the amount is. An empty order amount
		// clears both derived fields.
		money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String strCharge = "";
				String strInsur = "";

				String strMoney = charSequence.toString();
				strMoney = strMoney.replace(",", "");
				strMoney = strMoney.replace("￦", "");
				strMoney = strMoney.toString();

				int nCharge = 0;
				int nInsur = 0;
				// A zero-length amount skips the whole derivation, leaving nCharge and nInsur at
				// 0.
				if (strMoney.length() > 0) {
					if (mCommission_ratio_swt) {
						charge = ((float)mCommission_ratio/100);
						nCharge = (int)(Integer.parseInt(strMoney) * charge);
					} else if (mCommission_fixed_swt) {
						nCharge = mCommission_fixed;
					}
					if (mInsurance_swt) nInsur = mInsurance;
				}
				// Zero results clear the field instead of showing "0". Setting the derived fields
				// fires their own watchers, which call calcMoney as well.
				if (nCharge > 0) strCharge = String.format("" + nCharge + "");
				chargemoney.setText(strCharge);
				if (nInsur > 0) strInsur = String.format("" + nInsur + "");
				insurmoney.setText(strInsur);
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		// The remaining money watchers only recompute the totals and derive nothing.
		visitmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		tipmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		chargemoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		transcostmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		insurmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		expothermoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				calcMoney();
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});

		// Each position field opens the map for its slot on finger-up: 0 for start, 1 for end and
		// 2 for visit.
		startposition.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), startposition);
					createMapDialog(0);
				}
				return false;
			}
		});

		endposition.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), endposition);
					createMapDialog(1);
				}
				return false;
			}
		});

		visitposition.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), endposition);
					createMapDialog(2);
				}
				return false;
			}
		});

		// Opens the transport-cost category list on tap. The editor listener below opens it only
		// when a KeyEvent with KEYCODE_ENTER comes with the action, so IME actions that pass a
		// null event do nothing here.
		transcostmoneysummary.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), transcostmoneysummary);
					showClsDialog(1, transcostmoneysummary.getText().toString());
				}
				return false;
			}
		});

		transcostmoneysummary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					SingleTon.setKeyboardHide(getContext(), transcostmoneysummary);
					showClsDialog(1, transcostmoneysummary.getText().toString());
				}
				return false;
			}
		});

		// The PG field works the same way with category kind 2.
		pg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SingleTon.setKeyboardHide(getContext(), pg);
					showClsDialog(2, pg.getText().toString());
				}
				return false;
			}
		});

		pg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					SingleTon.setKeyboardHide(getContext(), pg);
					showClsDialog(2, pg.getText().toString());
				}
				return false;
			}
		});

		// Done on the remark field runs the same save flow as the first button. Returning false
		// lets the IME's own Done handling continue.
		remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					showDateCheckDialog();
				}
				return false;
			}
		});

		// Picking a suggestion looks up the most recent stored coordinates for that exact place
		// name, when positions are enabled.
		start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setAutoCompletePosition(0, start.getText().toString());
			}
		});

		end.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setAutoCompletePosition(1, end.getText().toString());
			}
		});

		visit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setAutoCompletePosition(2, visit.getText().toString());
			}
		});

		// Each money field gets its own EditTextMoney watcher. Because the parsers in this class
		// strip "," and "￦", the calculations accept the formatted amounts these fields may show.
		money.addTextChangedListener(new EditTextMoney(money));
		visitmoney.addTextChangedListener(new EditTextMoney(visitmoney));
		tipmoney.addTextChangedListener(new EditTextMoney(tipmoney));
		chargemoney.addTextChangedListener(new EditTextMoney(chargemoney));
		transcostmoney.addTextChangedListener(new EditTextMoney(transcostmoney));
		insurmoney.addTextChangedListener(new EditTextMoney(insurmoney));
		expothermoney.addTextChangedListener(new EditTextMoney(expothermoney));

		// Loading runs after every watcher is attached, so amounts set during loading trigger the
		// money watcher and the totals. calcMoney runs even for a new order so the totals start at
		// ￦0.
		if (edit_id != 0) data_load(edit_id);
		calcMoney();
		orderdate.requestFocus();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == btn1) {
				showDateCheckDialog();
			} else if (v == btn2) {
				cancel();
			}
		}
		return false;
	}

	/**
	 * Loads only a call row whose CALL_OFF_CHK is 0, so any other id leaves the form at its
	 * new-order defaults. It also clears the insurance and extra expense fields unless a positive
	 * stored amount was found for them.
	 */
	private void data_load(int nVal) {
		String sql = "select * from "+SingleTon.database.TABLE_CALL+" where _id = "+nVal +" and CALL_OFF_CHK = 0";
		Cursor mCallMatchCursor = SingleTon.database.db.rawQuery(sql, null);

		int nOtherChk = 0;
		int nInsurance = 0;

		if (mCallMatchCursor.getCount() > 0) {
			mCallMatchCursor.moveToNext();
			int nCallId, nOffChk;
			String strWorkDate, strApp, strOrderDateTime, strStart, strEnd, strVisit, strRemark;
			Double dStartLatit, dStartLongit, dEndLatit, dEndLongit, dVisitLatit, dVisitLongit;

			int _idIndex =  mCallMatchCursor.getColumnIndex("_id");
			int workDateIndex =  mCallMatchCursor.getColumnIndex("CALL_WORK_DATE");
			int appIndex =  mCallMatchCursor.getColumnIndex("CALL_APP");
			int orderDateTimeIndex = mCallMatchCursor.getColumnIndex("CALL_ORDER_DATETIME");
			int startIndex = mCallMatchCursor.getColumnIndex("CALL_START");
			int endIndex = mCallMatchCursor.getColumnIndex("CALL_END");
			int visitIndex = mCallMatchCursor.getColumnIndex("CALL_VISIT");
			int remarkIndex = mCallMatchCursor.getColumnIndex("CALL_REMARK");
			int offChkIndex = mCallMatchCursor.getColumnIndex("CALL_OFF_CHK");
			int startLatitIndex = mCallMatchCursor.getColumnIndex("CALL_START_LATIT");
			int startLongitIndex = mCallMatchCursor.getColumnIndex("CALL_START_LONGIT");
			int endLatitIndex = mCallMatchCursor.getColumnIndex("CALL_END_LATIT");
			int endLongitIndex = mCallMatchCursor.getColumnIndex("CALL_END_LONGIT");
			int visitLatitIndex = mCallMatchCursor.getColumnIndex("CALL_VISIT_LATIT");
			int visitLongitIndex = mCallMatchCursor.getColumnIndex("CALL_VISIT_LONGIT");

			nCallId = mCallMatchCursor.getInt(_idIndex);
			strWorkDate = mCallMatchCursor.getString(workDateIndex);
			strApp = mCallMatchCursor.getString(appIndex);
			strOrderDateTime = mCallMatchCursor.getString(orderDateTimeIndex);
			strStart = mCallMatchCursor.getString(startIndex);
			strEnd = mCallMatchCursor.getString(endIndex);
			strVisit = mCallMatchCursor.getString(visitIndex);
			strRemark = mCallMatchCursor.getString(remarkIndex);
			nOffChk = mCallMatchCursor.getInt(offChkIndex);
			dStartLatit = mCallMatchCursor.getDouble(startLatitIndex);
			dStartLongit = mCallMatchCursor.getDouble(startLongitIndex);
			dEndLatit = mCallMatchCursor.getDouble(endLatitIndex);
			dEndLongit = mCallMatchCursor.getDouble(endLongitIndex);
			dVisitLatit = mCallMatchCursor.getDouble(visitLatitIndex);
			dVisitLongit = mCallMatchCursor.getDouble(visitLongitIndex);

			// The stored value is expected as a 10-character date, one separator and a 5-character
			// time, matching data_save's "date time" concatenation. A shorter string throws
			// StringIndexOutOfBoundsException.
			orderdate.setText(strOrderDateTime.substring(0, 10));
			ordertime.setText(strOrderDateTime.substring(11,16));
			start.setText(strStart);
			end.setText(strEnd);
			visit.setText(strVisit);
			pg.setText(strApp);
			remark.setText(strRemark);

			// Address is not loaded and stays empty from onCreate. setPositionStatusColor then
			// shows which slots have coordinates.
			myPlacePosition_Start.Latitude = dStartLatit;
			myPlacePosition_Start.Longitude = dStartLongit;
			myPlacePosition_Start.PlaceName = strStart;

			myPlacePosition_End.Latitude = dEndLatit;
			myPlacePosition_End.Longitude = dEndLongit;
			myPlacePosition_End.PlaceName = strEnd;

			myPlacePosition_Visit.Latitude = dVisitLatit;
			myPlacePosition_Visit.Longitude = dVisitLongit;
			myPlacePosition_Visit.PlaceName = strVisit;

			setPositionStatusColor(0);
			setPositionStatusColor(1);
			setPositionStatusColor(2);

			// Joins each cash row with its item master so the row can be routed to a field by item
			// name. Ordering by ITEM_SEQ decides which field is set last.
			sql = "select c.*, i.ITEM_NAME, i.ITEM_CASHKIND from "
					+ SingleTon.database.TABLE_CASH +" as c "
					+ "inner join "
					+ SingleTon.database.TABLE_ITEMMST +" as i on c.ITEM_ID = i._id "
					+ "where c.CALL_ID = "+nCallId +" "
					+ "order by i.ITEM_SEQ asc";
			Cursor cashLoadCursor = SingleTon.database.db.rawQuery(sql, null);
			if (cashLoadCursor.getCount() > 0) {
				int nCashId, nItemId, nCash, nCashCallId, nCashKind;
				String strCashDateTime, strSummary, strItemName;
				String strCash = "";

				for (int i = 1; i < cashLoadCursor.getCount() + 1; i++) {
					cashLoadCursor.moveToNext();
					int cashIdIndex = cashLoadCursor.getColumnIndex("_id");
					int itemIdIndex = cashLoadCursor.getColumnIndex("ITEM_ID");
					int cashDateTimeIndex = cashLoadCursor.getColumnIndex("CASH_DATETIME");
					int cashIndex = cashLoadCursor.getColumnIndex("CASH_MONEY");
					int summaryIndex = cashLoadCursor.getColumnIndex("CASH_SUMMARY");
					int callIdIndex = cashLoadCursor.getColumnIndex("CALL_ID");
					int itemNameIndex = cashLoadCursor.getColumnIndex("ITEM_NAME");
					int cashKindIndex = cashLoadCursor.getColumnIndex("ITEM_CASHKIND");

					nCashId = cashLoadCursor.getInt(cashIdIndex);
					nItemId = cashLoadCursor.getInt(itemIdIndex);
					strCashDateTime = cashLoadCursor.getString(cashDateTimeIndex);
					nCash = cashLoadCursor.getInt(cashIndex);
					strSummary = cashLoadCursor.getString(summaryIndex);
					nCashCallId = cashLoadCursor.getInt(callIdIndex);
					strItemName = cashLoadCursor.getString(itemNameIndex);
					nCashKind = cashLoadCursor.getInt(cashKindIndex);

					strCash = "";
					// Non-positive amounts become empty text, and positive ones are shown like
					// "￦12,000".
					if (nCash > 0) strCash = String.format("￦%,d", nCash);

					if (strItemName.equals(mContext.getString(R.string.money_title))) {
						// Setting money fires its watcher, which replaces chargemoney and
						// insurmoney with values derived from preferences. The stored charge and
						// insurance win only when their rows come later in ITEM_SEQ order than the
						// money row.
						money.setText(strCash);
					} else if (strItemName.equals(mContext.getString(R.string.visitmoney_title))) {
						visitmoney.setText(strCash);
					} else if (strItemName.equals(mContext.getString(R.string.tipmoney_title))) {
						tipmoney.setText(strCash);
					} else if (strItemName.equals(mContext.getString(R.string.chargemoney_title))) {
						chargemoney.setText(strCash);
					} else if (strItemName.equals(mContext.getString(R.string.transcostmoney_title))) {
						transcostmoney.setText(strCash);
						// Transport cost is the only item whose stored summary is restored into a
						// field.
						transcostmoneysummary.setText(strSummary);
					} else if (strItemName.equals(mContext.getString(R.string.insurmoney_title))) {
						if (nCash > 0) {
							insurmoney.setText(strCash);
							nInsurance = 1;
						}
					} else if (strItemName.equals(mExpother_ttl)) {
						if (nCash > 0) {
							expothermoney.setText(strCash);
							nOtherChk = 1;
						}
					}
				}
			}
			cashLoadCursor.close();
		}
		mCallMatchCursor.close();
		// Stored insurance or extra expense amounts force their rows visible even when the
		// preference hides them, and otherwise whatever the money watcher derived is cleared.
		if (nInsurance == 0) insurmoney.setText("");
		else linInsurance.setVisibility(View.VISIBLE);
		if (nOtherChk == 0) expothermoney.setText("");
		else linExpenseOther.setVisibility(View.VISIBLE);
	}

	/**
	 * Validates, writes the call row, replaces its cash rows and returns true only if at least one
	 * cash insert succeeded. It requires start and end to have at least two characters and an
	 * order amount of at least 10. On the first failed rule it focuses that field, shows a toast
	 * and returns false before writing anything.
	 */
	private boolean data_save() {
		String sql = "";
		Object[] bindArgs;

		if (start.getText().length() < 2) {
			start.requestFocus();
			Toast toast = Toast.makeText(mContext, mContext.getString(R.string.start_title) + " 은(는) 두 글자 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG);
			toast.show();
			return false;
		} else if (end.getText().length() < 2) {
			end.requestFocus();
			Toast toast = Toast.makeText(mContext, mContext.getString(R.string.end_title) + " 은(는) 두 글자 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG);
			toast.show();
			return false;
		} else {
			String strMoney = money.getText().toString();
			// An empty amount is treated as 0, which then fails the minimum check. Example: "￦8"
			// becomes 8, which is below 10 and is rejected.
			if (strMoney.equals("")) strMoney = "0";
			strMoney = strMoney.replace(",", "");
			strMoney = strMoney.replace("￦", "");
			int nMoney = Integer.valueOf(strMoney);

			if (nMoney < 10) {
				money.requestFocus();
				Toast toast = Toast.makeText(mContext, mContext.getString(R.string.money_title) + " 은(는) 10원 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG);
				toast.show();
				return false;
			}
		}

		//쿼리 생성
		String app = pg.getText().toString();
		// An empty PG field is stored as the same fixed default label used for an empty transport
		// summary.
		if (app.equals("")) app = "기타";
		// An insert writes CALL_OFF_CHK as 0 and the working day. An update leaves CALL_WORK_DATE
		// and CALL_OFF_CHK untouched and rewrites every other field, including coordinates of 0
		// for slots without a position.
		if (edit_id == 0) {
			sql = "insert into "+SingleTon.database.TABLE_CALL
					+ "(CALL_WORK_DATE, CALL_APP, CALL_ORDER_DATETIME, CALL_START, CALL_END, CALL_VISIT, CALL_REMARK, CALL_OFF_CHK, "
					+ "CALL_START_LATIT, CALL_START_LONGIT, CALL_END_LATIT, CALL_END_LONGIT, CALL_VISIT_LATIT, CALL_VISIT_LONGIT)"
					+ " values"
					+ "(?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?, ?);";
			bindArgs = new Object[] {
					SingleTon.mDateFormat.format(workdate),
					app,
					orderdate.getText()+" "+ordertime.getText(),
					start.getText().toString(),
					end.getText().toString(),
					visit.getText().toString(),
					remark.getText().toString(),
					myPlacePosition_Start.Latitude,
					myPlacePosition_Start.Longitude,
					myPlacePosition_End.Latitude,
					myPlacePosition_End.Longitude,
					myPlacePosition_Visit.Latitude,
					myPlacePosition_Visit.Longitude
			};
		} else {
			sql = "update "+SingleTon.database.TABLE_CALL+" set "
					+ "CALL_APP"+" = ?, "
					+ "CALL_ORDER_DATETIME"+" = ?, "
					+ "CALL_START"+" = ?, "
					+ "CALL_END"+" = ?, "
					+ "CALL_VISIT"+" = ?, "
					+ "CALL_REMARK"+" = ?, "
					+ "CALL_START_LATIT"+" = ?, "
					+ "CALL_START_LONGIT"+" = ?, "
					+ "CALL_END_LATIT"+" = ?, "
					+ "CALL_END_LONGIT"+" = ?, "
					+ "CALL_VISIT_LATIT"+" = ?, "
					+ "CALL_VISIT_LONGIT"+" = ? "
					+ "where _id" +" = " + edit_id + ";";
			bindArgs = new Object[] {
					app,
					orderdate.getText()+" "+ordertime.getText(),
					start.getText().toString(),
					end.getText().toString(),
					visit.getText().toString(),
					remark.getText().toString(),
					myPlacePosition_Start.Latitude,
					myPlacePosition_Start.Longitude,
					myPlacePosition_End.Latitude,
					myPlacePosition_End.Longitude,
					myPlacePosition_Visit.Latitude,
					myPlacePosition_Visit.Longitude
			};
		}
		// A failed write is ignored and the method continues with the cash rows.
		try {
			SingleTon.database.db.execSQL(sql, bindArgs);
		} catch (Exception e) { }

		// edit_id값이 0이라면 인서트된 오더아이디값 가져오기
		int nCallId = edit_id;
		// For a new order, the id is taken as the largest _id, which equals the new row only if no
		// higher id was added in between. On an empty table max(_id) is null, getInt reads 0, and
		// the cash steps are skipped, so the method returns false.
		if (nCallId == 0) {
			sql = "select max(_id) as max_no from "+SingleTon.database.TABLE_CALL;
			Cursor callSelRowCursor = SingleTon.database.db.rawQuery(sql, null);
			if (callSelRowCursor.getCount() > 0) {
				callSelRowCursor.moveToNext();
				int maxnoIndex = callSelRowCursor.getColumnIndex("max_no");
				nCallId = callSelRowCursor.getInt(maxnoIndex);
			} else {
				nCallId = 0;
			}
			callSelRowCursor.close();
		} else {
			// 캐시 삭제
			sql = "delete from "+SingleTon.database.TABLE_CASH+" where CALL_ID" +" = " + edit_id + ";";
			try {
				SingleTon.database.db.execSQL(sql);
			} catch (Exception e) { }
		}

		//캐시 저장을 위해 캐시 마스터 리스트 읽어오기 : 오더
		int nItemId, nCashKind, nSeq;
		String strItemName;
		boolean cashbool = false;
		if (nCallId > 0) {
			// Walks the order items (ITEM_KIND 1) in ITEM_SEQ order. An item whose name matches
			// one of the seven field titles gets a row even when its amount is 0, and items with
			// other names get none.
			sql = "select * from "+SingleTon.database.TABLE_ITEMMST+" where ITEM_KIND = 1 order by ITEM_SEQ";
			Cursor cashMasterCursor = SingleTon.database.db.rawQuery(sql, null);
			if (cashMasterCursor.getCount() > 0) {
				for (int i = 1; i < cashMasterCursor.getCount() + 1; i++) {
					cashMasterCursor.moveToNext();
					int _idIndex = cashMasterCursor.getColumnIndex("_id");
					int itemNameIndex = cashMasterCursor.getColumnIndex("ITEM_NAME");
					int itemKindIndex = cashMasterCursor.getColumnIndex("ITEM_KIND");
					int cashKindIndex = cashMasterCursor.getColumnIndex("ITEM_CASHKIND");
					int seqIndex = cashMasterCursor.getColumnIndex("ITEM_SEQ");

					nItemId = cashMasterCursor.getInt(_idIndex);
					strItemName = cashMasterCursor.getString(itemNameIndex);
					int nItemKind = cashMasterCursor.getInt(itemKindIndex);
					nCashKind = cashMasterCursor.getInt(cashKindIndex);
					nSeq = cashMasterCursor.getInt(seqIndex);

					String strMoney = "";
					boolean bInsert = false;
					// 교통비 외 항목은 항목명을 적요로 저장
					String strSummary = strItemName;

					if (strItemName.equals(mContext.getString(R.string.money_title))) {
						strMoney = money.getText().toString();
						bInsert = true;
					} else if (strItemName.equals(mContext.getString(R.string.visitmoney_title))) {
						strMoney = visitmoney.getText().toString();
						bInsert = true;
					} else if (strItemName.equals(mContext.getString(R.string.tipmoney_title))) {
						strMoney = tipmoney.getText().toString();
						bInsert = true;
					} else if (strItemName.equals(mContext.getString(R.string.chargemoney_title))) {
						strMoney = chargemoney.getText().toString();
						bInsert = true;
					} else if (strItemName.equals(mContext.getString(R.string.transcostmoney_title))) {
						strMoney = transcostmoney.getText().toString();
						bInsert = true;
						strSummary = transcostmoneysummary.getText().toString();
						if (strSummary.equals("")) strSummary = "기타";
					} else if (strItemName.equals(mContext.getString(R.string.insurmoney_title))) {
						strMoney = insurmoney.getText().toString();
						bInsert = true;
					} else if (strItemName.equals(mExpother_ttl)) {
						strMoney = expothermoney.getText().toString();
						bInsert = true;
					}
					// Example: "￦12,000" becomes "12000" and then 12000. An empty field becomes 0.
					if (strMoney.equals("")) strMoney = "0";

					strMoney = strMoney.replace(",", "");
					strMoney = strMoney.replace("￦", "");
					int nCash = Integer.valueOf(strMoney);

					// 캐시 인서트 쿼리
					if (bInsert) {
						// The item id, amount and call id are ints placed directly in the SQL. The
						// date-time text and summary are bound as arguments.
						sql = "insert into "+SingleTon.database.TABLE_CASH
								+ "(ITEM_ID, CASH_DATETIME, CASH_MONEY, CASH_SUMMARY, CALL_ID)"
								+ "values"
								+ "("
								+ nItemId + ","
								+ "?,"
								+ nCash + ","
								+ "?,"
								+ nCallId
								+");";
						try {
							SingleTon.database.db.execSQL(sql, new Object[] { orderdate.getText() + " " + ordertime.getText(), strSummary });
							cashbool = true;
						} catch (Exception e) { }
					}
				}
			}
			cashMasterCursor.close();
		}

		// 신규 오더 저장 후 다음 입력용 오더시간을 30분 뒤로 설정
		if (cashbool && edit_id == 0) {
			try {
				ordertime_tmp = SingleTon.mTimeFormat.parse(ordertime.getText().toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(ordertime_tmp);
				cal.add(Calendar.MINUTE, 30);
				String strNextTime = SingleTon.mTimeFormat.format(cal.getTime());
				orderdate_tmp = SingleTon.mDateFormat.parse(orderdate.getText().toString());
				ordertime_tmp = SingleTon.mTimeFormat.parse(strNextTime);
			} catch (ParseException e) { }
		}

		return cashbool;
	}

	/**
	 * Income is order + visit + tip, expense is commission + transport + insurance + extra, and
	 * net is income minus expense. Example: 15000, 0 and 1000 against 3000, 0, 1000 and 0 give
	 * income 16000, expense 4000 and net 12000. Fields hidden by preferences still count if they
	 * hold text.
	 */
	public void calcMoney() {
		String strMoney, strVisitMoney, strTipMoney, strChargeMoney, strTransCostMoney,
				strInsurMoney, strOtherMoney;

		strMoney = money.getText().toString();
		strMoney = strMoney.replace(",", "");
		strMoney = strMoney.replace("￦", "");
		strMoney = strMoney.toString();

		strVisitMoney = visitmoney.getText().toString();
		strVisitMoney = strVisitMoney.replace(",", "");
		strVisitMoney = strVisitMoney.replace("￦", "");
		strVisitMoney = strVisitMoney.toString();

		strTipMoney = tipmoney.getText().toString();
		strTipMoney = strTipMoney.replace(",", "");
		strTipMoney = strTipMoney.replace("￦", "");
		strTipMoney = strTipMoney.toString();

		strChargeMoney = chargemoney.getText().toString();
		strChargeMoney = strChargeMoney.replace(",", "");
		strChargeMoney = strChargeMoney.replace("￦", "");
		strChargeMoney = strChargeMoney.toString();

		strTransCostMoney = transcostmoney.getText().toString();
		strTransCostMoney = strTransCostMoney.replace(",", "");
		strTransCostMoney = strTransCostMoney.replace("￦", "");
		strTransCostMoney = strTransCostMoney.toString();

		strInsurMoney = insurmoney.getText().toString();
		strInsurMoney = strInsurMoney.replace(",", "");
		strInsurMoney = strInsurMoney.replace("￦", "");
		strInsurMoney = strInsurMoney.toString();

		strOtherMoney = expothermoney.getText().toString();
		strOtherMoney = strOtherMoney.replace(",", "");
		strOtherMoney = strOtherMoney.replace("￦", "");
		strOtherMoney = strOtherMoney.toString();

		if (strMoney.equals("")) strMoney = "0";
		if (strVisitMoney.equals("")) strVisitMoney = "0";
		if (strTipMoney.equals("")) strTipMoney = "0";
		if (strChargeMoney.equals("")) strChargeMoney = "0";
		if (strTransCostMoney.equals("")) strTransCostMoney = "0";
		if (strInsurMoney.equals("")) strInsurMoney = "0";
		if (strOtherMoney.equals("")) strOtherMoney = "0";

		int nMoney = Integer.parseInt(strMoney);
		int nVisitMoney = Integer.parseInt(strVisitMoney);
		int nTipMoney = Integer.parseInt(strTipMoney);
		int nChargeMoney = Integer.parseInt(strChargeMoney);
		int nTransCostMoney = Integer.parseInt(strTransCostMoney);
		int nInsurMoney = Integer.parseInt(strInsurMoney);
		int nOtherMoney = Integer.parseInt(strOtherMoney);

		int nIncome = nMoney+nVisitMoney+nTipMoney;
		int nExpense = nChargeMoney+nTransCostMoney+nInsurMoney+nOtherMoney;

		setTot(0, nIncome, nIncome-nExpense, nExpense);
		// A transport summary is cleared whenever the transport amount is zero or empty, so a
		// category never stays without an amount.
		if (nTransCostMoney <= 0) transcostmoneysummary.setText("");
	}

	/**
	 * Looks the total views up on every call and writes income, net and expense with a won sign
	 * and thousands grouping. For example, 12000 is shown as "￦12,000".
	 */
	public void setTot(int item1, int item2, int item3, int item4) {
		TextView txtItem1_1Title = (TextView) findViewById(R.id.txtItem1_1Tot);
		TextView txtItem2_1Title = (TextView) findViewById(R.id.txtItem2_1Tot);
		TextView txtItem2Tot = (TextView) findViewById(R.id.txtItem2Tot);
		TextView txtItem3_1Title = (TextView) findViewById(R.id.txtItem3_1Tot);
		TextView txtItem3Tot = (TextView) findViewById(R.id.txtItem3Tot);
		TextView txtItem4_1Title = (TextView) findViewById(R.id.txtItem4_1Tot);
		TextView txtItem4Tot = (TextView) findViewById(R.id.txtItem4Tot);

		txtItem1_1Title.setText(" [ 정산 ]");
		txtItem2_1Title.setText("수입 : ");
		txtItem2Tot.setText(String.format("￦%,d", item2));
		txtItem3_1Title.setText("순익 : ");
		txtItem3Tot.setText(String.format("￦%,d", item3));
		txtItem4_1Title.setText("지출 : ");
		txtItem4Tot.setText(String.format("￦%,d", item4));
	}

	/**
	 * Opens the map picker for place slot kind (0 start, 1 end, 2 visit) after checking location
	 * permission and, for non-premium users, the daily position limit. The dialog edits a copy of
	 * the slot. The copy replaces the slot only when the map is dismissed with a result, and then
	 * the place text, status colour and a toast are updated.
	 */
	private void createMapDialog(int kind) {
		if (!SingleTon.isPermissionLocation(mContext)) {
			SingleTon.ShowToast(mContext, "위치 권한이 없습니다. 설정을 확인하세요.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
			return;
		}

		if (!(SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y)) {
			int nLimit = SingleTon.FREE_POSITION_DAY_LIMIT;
			// Editing an order that already has any coordinates raises the limit by one. Example:
			// with limit N and position_count N, N >= N+1 is false, so the map still opens.
			if (edit_id > 0) {
				if ((myPlacePosition_Start.Latitude != 0 && myPlacePosition_Start.Longitude != 0)
						|| (myPlacePosition_End.Latitude != 0 && myPlacePosition_End.Longitude != 0)
						|| (myPlacePosition_Visit.Latitude != 0 && myPlacePosition_Visit.Longitude != 0))
					nLimit = SingleTon.FREE_POSITION_DAY_LIMIT + 1;
			}

			if (position_count >= nLimit) {
				// When mFreeLimit is on, the user is blocked and the in-app purchase dialog is
				// shown. Otherwise only a notice about the limit appears, and the map still opens
				// afterwards.
				if (SingleTon.mFreeLimit) {
					SingleTon.ShowToast(mContext, "당일 위치정보 등록 오더 건수를 초과하였습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100));
					((CallDayActivity)mActivity).mInAppDialog = SingleTon.showInAppDialog(mActivity, inAppDialogDismissListener);
					return;
				} else {
					String msg = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate)+" 부터 오더 위치정보 등록 기능이 다음과 같이 적용됩니다.";
					msg += "\n\n";
					msg += "{ 위치정보 오더 건수 }";
					msg += "\n";
					msg += "프리미엄 : 무제한";
					msg += "\n";
					msg += "무료버전 : " + SingleTon.FREE_POSITION_DAY_LIMIT + "건 / 일";

					SingleTon.showOkDialog(mActivity, "프리미엄 기능 안내", msg, false);
				}
			}
		}

		final MapDialog mapDialog;
		final EditText edtPlace;
		final EditText edtClick;
		String title;
		// A fresh object is filled field by field, so nothing the map changes touches the current
		// slot unless a selection is made.
		MyPlacePosition myPlacePosition = new MyPlacePosition(0d, 0d, "", "");
		String find, color;

		if (kind == 0) {
			title = mContext.getString(R.string.start_title);
			find = start.getText().toString();
			edtPlace = start;
			edtClick  = startposition;
			myPlacePosition.Latitude = myPlacePosition_Start.Latitude;
			myPlacePosition.Longitude = myPlacePosition_Start.Longitude;
			myPlacePosition.PlaceName = myPlacePosition_Start.PlaceName;
			myPlacePosition.Address = myPlacePosition_Start.Address;
			color = SingleTon.mColorStartSel;
		} else if (kind == 1) {
			title = mContext.getString(R.string.end_title);
			find = end.getText().toString();
			edtPlace = end;
			edtClick  = endposition;
			myPlacePosition.Latitude = myPlacePosition_End.Latitude;
			myPlacePosition.Longitude = myPlacePosition_End.Longitude;
			myPlacePosition.PlaceName = myPlacePosition_End.PlaceName;
			myPlacePosition.Address = myPlacePosition_End.Address;
			color = SingleTon.mColorEndSel;
		} else {
			title = mContext.getString(R.string.visit_title);
			find = visit.getText().toString();
			edtPlace = visit;
			edtClick  = visitposition;
			myPlacePosition.Latitude = myPlacePosition_Visit.Latitude;
			myPlacePosition.Longitude = myPlacePosition_Visit.Longitude;
			myPlacePosition.PlaceName = myPlacePosition_Visit.PlaceName;
			myPlacePosition.Address = myPlacePosition_Visit.Address;
			color = SingleTon.mColorVisitSel;
		}

		// Disabling the position field keeps a second tap from opening another map. The dismiss
		// and cancel listeners both re-enable it.
		edtClick.setEnabled(false);

		mapDialog = new MapDialog(mContext);
		mapDialog.setTitle(title);
		mapDialog.setCanceledOnTouchOutside(false);
		mapDialog.kind = 0;
		mapDialog.type = kind;
		mapDialog.title = title;
		mapDialog.def_find = find;
		mapDialog.myPlacePosition = myPlacePosition;

		mapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				edtClick.setEnabled(true);
				// Values above -1 mean the map returned a result. 2 is handled as a chosen place
				// and 1 as a cleared one, and in both cases the slot is replaced by the map's
				// object.
				if (mapDialog.iselect > -1) {
					final MyPlacePosition mySel;

					if (kind == 0) {
						myPlacePosition_Start = mapDialog.myPlacePosition;
						mySel = myPlacePosition_Start;
					}
					else if (kind == 1) {
						myPlacePosition_End = mapDialog.myPlacePosition;
						mySel = myPlacePosition_End;
					}
					else {
						myPlacePosition_Visit = mapDialog.myPlacePosition;
						mySel = myPlacePosition_Visit;
					}

					// 지도 선택시 장소 텍스트가 비어 있으면 선택 장소를 입력
					if (mapDialog.iselect == 2) {
						// The place text is filled from the map when empty; a name the user typed
						// is replaced only if they agree.
						if (edtPlace.getText().toString().equals("")) {
							edtPlace.setText(mySel.PlaceName);
						} else if (!edtPlace.getText().toString().equals(mySel.PlaceName)) {
							showPlaceNameDialog(title, edtPlace, mySel);
						}

						setPositionStatusColor(kind);
						SingleTon.ShowToast(mContext, title + " 위치 선택됨", Toast.LENGTH_SHORT, Color.parseColor(color), Gravity.TOP, 0, SingleTon.getPxFromDp(50));
					} else if (mapDialog.iselect == 1) {
						setPositionStatusColor(kind);
						SingleTon.ShowToast(mContext, title + " 위치 해제됨", Toast.LENGTH_SHORT, Color.WHITE, Gravity.TOP, 0, SingleTon.getPxFromDp(50));
					}
				}
			}
		});
		mapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				edtClick.setEnabled(true);
			}
		});
		mapDialog.show();
	}
	/**
	 * Marks a slot as set only when both of its coordinates are non-zero. It then uses the marker
	 * colour and the filled place icon, and otherwise a grey icon and light text. The place text
	 * colour changes only when the position preference is on.
	 */
	private void setPositionStatusColor(int kind) {
		EditText edtText;
		EditText edtPosition;
		MyPlacePosition placePosition;
		int nTextColor, nImgColor, nSelImg;

		if (kind == 0) {
			edtText = start;
			edtPosition = startposition;
			placePosition = myPlacePosition_Start;
		} else if (kind == 1) {
			edtText = end;
			edtPosition = endposition;
			placePosition = myPlacePosition_End;
		} else {
			edtText = visit;
			edtPosition = visitposition;
			placePosition = myPlacePosition_Visit;
		}

		if (placePosition.Latitude != 0 && placePosition.Longitude != 0) {
			nTextColor = Color.parseColor(mContext.getString(R.color.colorMarker));
			nImgColor = Color.parseColor(mContext.getString(R.color.colorMarker));
			nSelImg = R.drawable.ic_place_true_24dp;
		} else {
			nTextColor = Color.parseColor("#F7F1EE");
			nImgColor = Color.parseColor("#626262");
			nSelImg = R.drawable.ic_place_24dp;
		}

		SingleTon.setEditTextLeftImage(getContext(), edtPosition, nSelImg, nImgColor);
		if (mPosition_swt) edtText.setTextColor(nTextColor);
	}

	/**
	 * Asks before replacing a place name the user typed with the map's name, showing "old → new",
	 * or just the new name when the field is empty. Html.fromHtml turns the <br> tags into line
	 * breaks before the text becomes a plain string. Only the yes button changes the field.
	 */
	private void showPlaceNameDialog(String title, EditText edtPlace, MyPlacePosition myPlacePosition) {
		DialogInterface.OnClickListener onOK = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edtPlace.setText(myPlacePosition.PlaceName);
			}
		};
		String oldName = edtPlace.getText().toString();

		String msg = title + " 입력을 아래와 같이 변경하시겠습니까?";
		msg += "<br><br>";
		msg += " " + oldName + (!oldName.equals("") ? " → " : "") + myPlacePosition.PlaceName;

		SingleTon.showYesNoDialog(mContext, title, Html.fromHtml(msg).toString(), onOK, null, null, false, "예", "아니오" );
	}

	/**
	 * Takes coordinates from the most recent call, by CALL_ORDER_DATETIME, whose place column
	 * equals text exactly and whose coordinates are both non-zero. With no match the slot is reset
	 * to 0,0 and empty names, so a position from an earlier pick is not kept. It does nothing when
	 * positions are disabled.
	 */
	private void setAutoCompletePosition(int kind, String text) {
		if (!mPosition_swt) return;

		MyPlacePosition placePosition;
		String pos, lat, lon;
		if (kind == 0) {
			placePosition = myPlacePosition_Start;
			pos = "CALL_START";
			lat = "CALL_START_LATIT";
			lon = "CALL_START_LONGIT";
		} else if (kind == 1) {
			placePosition = myPlacePosition_End;
			pos = "CALL_END";
			lat = "CALL_END_LATIT";
			lon = "CALL_END_LONGIT";
		} else {
			placePosition = myPlacePosition_Visit;
			pos = "CALL_VISIT";
			lat = "CALL_VISIT_LATIT";
			lon = "CALL_VISIT_LONGIT";
		}

		// Only the column names come from the fixed strings above, and the place text is bound as
		// an argument.
		String sql = " select  " + pos +" as NAME_FIELD, " + lat +" as LATIT_FIELD, " + lon +" as LONGIT_FIELD" +
				" from " + SingleTon.database.TABLE_CALL +
				" where " + pos + " = ? and (" + lat +" <> 0 and " + lon +" <> 0)" +
				" order by CALL_ORDER_DATETIME desc limit 1";
		Cursor cursor = SingleTon.database.db.rawQuery(sql, new String[] { text });

		if (cursor.getCount() > 0) {
			Double dLatitude, dLongitude;
			String strPlaceName;
			cursor.moveToNext();
			int pos_fld = cursor.getColumnIndex("NAME_FIELD");
			int lat_fld = cursor.getColumnIndex("LATIT_FIELD");
			int lon_fld = cursor.getColumnIndex("LONGIT_FIELD");

			strPlaceName = cursor.getString(pos_fld);
			dLatitude = cursor.getDouble(lat_fld);
			dLongitude = cursor.getDouble(lon_fld);

			placePosition.Latitude = dLatitude;
			placePosition.Longitude = dLongitude;
			placePosition.PlaceName = strPlaceName;
			placePosition.Address = "";
		} else {
			placePosition.Latitude = 0d;
			placePosition.Longitude = 0d;
			placePosition.PlaceName = "";
			placePosition.Address = "";
		}

		cursor.close();
		setPositionStatusColor(kind);
	}

	/**
	 * Runs when the purchase dialog closes and hides the host activity's ad area if either premium
	 * subscription is now active.
	 */
	private DialogInterface.OnDismissListener inAppDialogDismissListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface arg0) {
			if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
				View linAds = ((CallDayActivity)mActivity).findViewById(R.id.linAds);
				linAds.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Before saving, it warns when the order is on the working day itself but earlier than 09:00,
	 * since it may really belong to the next calendar date. Example: "08:30" becomes 830, which is
	 * below 900, so the dialog asks; "09:05" becomes 905 and saves directly. onSave saves and
	 * dismisses on success, and onOrderDate reopens the order-date choice.
	 */
	private void showDateCheckDialog() {
		String strWorkDate = SingleTon.mDateFormat.format(workdate);
		String strCallDate = orderdate.getText().toString();
		String strTime = ordertime.getText().toString();
		// Removing ":" leaves an HHmm number, which depends on the time field holding digits and a
		// colon only.
		int nCallTime = Integer.valueOf(ordertime.getText().toString().replace(":", ""));
		if (strWorkDate.equals(strCallDate) && nCallTime < 900) {
			DialogInterface.OnClickListener onSave = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bupdate = data_save();
					if (bupdate) dismiss();
				}
			};
			DialogInterface.OnClickListener onOrderDate = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showOrderDateDialog();
				}
			};
			String msg = "오더시간이 오전 "+strTime+" 입니다." +
					"<br>" +"자정 이후의 오더인 경우 오더일자를 변경하세요." +
					"<br><br>"+"변경하지 않고 저장 하시겠습니까?";
			SingleTon.showYesNoDialog(mActivity, "오더일자 : "+strCallDate, Html.fromHtml(msg).toString(), onSave, null, onOrderDate, false, "예 (저장)", "아니오" );
		} else { //저장
			bupdate = data_save();
			if (bupdate) dismiss();
		}
	}
}
