/*
 * Shows one month of cash-book entries from the local database as a list with running totals, and
 * lets the user add, edit, delete and search entries and move between months. The month text in
 * yymmText is the shared state: the prev/next buttons and the month picker write it, and
 * AddListData reads it to query, build the rows, sum them and hand the sums to setListTot.
 * mCashOrder picks which rows the query keeps. New and edited entries go through
 * createInputDialog, whose dismiss listener reloads with the saved id so the list scrolls to that
 * row. findCash toggles a search field; a second tap reloads with the term so matching rows are
 * flagged.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.FullScreenContentCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CashActivity extends Activity implements View.OnClickListener
{
	LinearLayout linLayout;
	ListView listMain;

	TextView titleText;
	EditText yymmText;

	AutoCompleteTextView edtFind;
	LinearLayout edtFindLayout;

	Button btnLeft;
	Button btnRight;
	Button btnPrev;
	Button btnNext;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;

	/**
	 * Screen density, used to scale the list divider height and passed to the list adapter.
	 */
	float dx;
	/**
	 * True keeps every entry with a nonzero amount, false keeps only item kind 0 entries; starts
	 * from the "cash_order" preference (default true) and btn2 flips it.
	 */
	boolean mCashOrder;

	/**
	 * Index chosen in the income/expense chooser; 0 leads to an income entry and any other value
	 * to an expense entry.
	 */
	int mSelect = 0;

	/**
	 * The title shown is always mTitleText followed by mTitleYmText; the second part is non-empty
	 * only while the totals rows are hidden.
	 */
	String mTitleText = "";
	String mTitleYmText = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A null database reference triggers SingleTon.AppRestart before super.onCreate, since the
		// rest of this activity queries SingleTon.database directly.
		if (SingleTon.database == null)
		{
			SingleTon.AppRestart();
		}
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cash);

		// Registered here and removed again in onDestroy, so every created instance is paired with
		// one removal.
		SingleTon.mActivityStorage.addActivity(this);

		// With SOFT_INPUT_ADJUST_NOTHING, opening the keyboard for the search field does not
		// resize or pan the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		dx = getResources().getDisplayMetrics().density;

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		mCashOrder = pref.getBoolean("cash_order", true);

		linLayout = (LinearLayout) findViewById(R.id.ListItemCash);
		listMain = (ListView) findViewById(R.id.ListCash);

		titleText = (TextView) findViewById(R.id.titleText);
		yymmText = (EditText) findViewById(R.id.yymmText);

		// 검색추가
		edtFind = (AutoCompleteTextView) findViewById(R.id.edtFind);
		edtFind.setBackgroundDrawable(SingleTon.setImgChangeFocus(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));

		// The autocomplete adapter is attached only when the item list is loaded and the
		// "cash_autocomplete" preference is on (default true).
		if (SingleTon.AutoCompleteTextItems_Item_Out != null)
		{
			if (pref.getBoolean("cash_autocomplete", true))
			{
				edtFind.setAdapter(new AutoCompleteAdapter(edtFind, this, android.R.layout.simple_dropdown_item_1line, SingleTon.AutoCompleteTextItems_Item_Out, true));
			}
		}

		edtFindLayout = (LinearLayout) findViewById(R.id.edtFindLayout);

		// The search field and its container start hidden; findCash swaps them with titleText.
		edtFindLayout.setVisibility(View.GONE);
		edtFind.setVisibility(View.GONE);

		Date curDate = new Date();
		// Starts on the current month; prevornextYYMM, showYYMMDialog and createInputDialog parse
		// this text back with the same mYYMMFormat, and AddListData with mDateFormat2 after
		// appending " 01일".
		yymmText.setText(SingleTon.mYYMMFormat.format(curDate));

		yymmText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		// Returning false lets the EditText still handle the touch itself; the month picker opens
		// only when the finger lifts.
		yymmText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showYYMMDialog();
				}
				return false;
			}
		});

		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);

		// onClick dispatches on the view id, so these tags only surface in the fallback toast for
		// unknown views.
		btnLeft.setTag(R.id.btnLeft);
		btnRight.setTag(R.id.btnRight);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);

		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));


		// A compound drawable needs bounds before setCompoundDrawables, otherwise it is drawn with
		// zero size; each icon uses its intrinsic size.
		Drawable drawable_btnLeft;
		drawable_btnLeft = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor), getResources().getDrawable(R.drawable.iconback_sel));
		drawable_btnLeft.setBounds(0, 0, drawable_btnLeft.getIntrinsicWidth(), drawable_btnLeft.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(drawable_btnLeft, null, null, null);

		Drawable drawable_btnRight;
		drawable_btnRight = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconfind_nor), getResources().getDrawable(R.drawable.iconfind_sel));
		drawable_btnRight.setBounds(0, 0, drawable_btnRight.getIntrinsicWidth(), drawable_btnRight.getIntrinsicHeight());
		btnRight.setCompoundDrawables(drawable_btnRight, null, null, null);


		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnPrev.setTag(R.id.btnPrev);
		btnNext.setTag(R.id.btnNext);

		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		btnPrev.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btnNext.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));

		Drawable drawable_btnPrev;
		drawable_btnPrev = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconprev_nor), getResources().getDrawable(R.drawable.iconprev_sel));
		drawable_btnPrev.setBounds(0, 0, drawable_btnPrev.getIntrinsicWidth(), drawable_btnPrev.getIntrinsicHeight());
		btnPrev.setCompoundDrawables(drawable_btnPrev, null, null, null);

		Drawable drawable_btnNext;
		drawable_btnNext = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconnext_nor), getResources().getDrawable(R.drawable.iconnext_sel));
		drawable_btnNext.setBounds(0, 0, drawable_btnNext.getIntrinsicWidth(), drawable_btnNext.getIntrinsicHeight());
		btnNext.setCompoundDrawables(drawable_btnNext, null, null, null);


		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		btn4 = (Button)findViewById(R.id.btn4);

		btn1.setText("입  력");
		// Needs btn2 and titleText to be found first, since it sets both; it also shows the
		// link-state toast on every launch.
		setCashOrderBtnText();

		btn3.setText("통  계");
		btn4.setText("합  계\n숨  김");

		btn1.setTag(R.id.btn1);
		btn2.setTag(R.id.btn2);
		btn3.setTag(R.id.btn3);
		btn4.setTag(R.id.btn4);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		btn1.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btn2.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btn3.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btn4.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));

		// An empty search and select id 0 match no row, so the list scrolls to its last row (the
		// add row).
		AddListData("", 0);

		//광고
		SingleTon.setLoadAdsBanner(this, (LinearLayout)findViewById(R.id.linAds));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SingleTon.mActivityStorage.removeActivity(this);
	}

	@Override
	public void onBackPressed()
	{
		// With the search field open, back clears the text and calls findCash, which on empty text
		// closes the field without reloading the list.
		if (edtFind.getVisibility() == View.VISIBLE)
		{
			edtFind.setText("");
			findCash();
		}
		else
		{
			// bDialog becomes true only when the confirmation dialog was shown; finish is then
			// left to okClickListener.
			boolean bDialog = false;

			// Premium subscribers close at once; free users with mFreeLimit set get a confirmation
			// dialog first.
			if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
			}
			else {
				//무료버전
				if (SingleTon.mFreeLimit) {
					bDialog = SingleTon.showWebviewOkDialog(this, SingleTon.mCoupangPopupUrl2, SingleTon.mCoupangPopupOnOff2, getString(R.string.cash_title) + "를 닫으시겠습니까?", "", "닫 기", okClickListener);
				}
			}

			if (!bDialog) {
				finish();
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnLeft)
		{
			onBackPressed();
		}
		else if (v.getId() == R.id.btnRight) // 검색
		{
			findCash();
		}
		else if (v.getId() == R.id.btn1) // 입력
		{
			showInOutDialog();
		}
		else if (v.getId() == R.id.btn2) // 운행 일지 연동/해제
		{
			// Flipping the filter updates the title and button text, then reloads the current
			// month with no search term.
			mCashOrder = !mCashOrder;
			setCashOrderBtnText();

			AddListData("", 0);
		}
		else if (v.getId() == R.id.btn3) // 통계
		{
			// Passes 0 when linked entries are included and 1 otherwise, so the stats screen can
			// use the same filter.
			final int statsrunkind = (mCashOrder) ? 0 : 1;

			final Intent intent = new Intent(this, CashStatsActivity.class);
			intent.putExtra("statsrunkind", statsrunkind);

			// When an interstitial is shown, the stats screen is started only after the ad is
			// dismissed, and the next ad is loaded then.
			if (SingleTon.showAdsInter(this, 1))
			{
				SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
				{
					@Override
					public void onAdDismissedFullScreenContent()
					{
						SingleTon.setLoadAdsInter();
						startActivity(intent);
						super.onAdDismissedFullScreenContent();
					}
				});
			}
			else
			{
				startActivity(intent);
			}
		}
		else if (v.getId() == R.id.btn4) // 합계
		{
			LinearLayout yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
			LinearLayout grayLineLayoutTop = (LinearLayout) findViewById(R.id.grayLineLayoutTop);
			LinearLayout totLayout = (LinearLayout) findViewById(R.id.totLayout);
			LinearLayout grayLineLayoutBottom = (LinearLayout) findViewById(R.id.grayLineLayoutBottom);

			// Toggles the four totals rows together; while hidden, the month text at that moment
			// is appended to the title.
			if (yearLayout.getVisibility() == View.VISIBLE)
			{
				yearLayout.setVisibility(View.GONE);
				grayLineLayoutTop.setVisibility(View.GONE);
				totLayout.setVisibility(View.GONE);
				grayLineLayoutBottom.setVisibility(View.GONE);

				btn4.setText("합  계\n표  시");
				mTitleYmText = "  [ " + yymmText.getText() + " ]";
			}
			else
			{
				yearLayout.setVisibility(View.VISIBLE);
				grayLineLayoutTop.setVisibility(View.VISIBLE);
				totLayout.setVisibility(View.VISIBLE);
				grayLineLayoutBottom.setVisibility(View.VISIBLE);

				btn4.setText("합  계\n숨  김");
				mTitleYmText = "";
			}

			titleText.setText(mTitleText + mTitleYmText);
		}
		else if (v.getId() == R.id.btnPrev) // 전월
		{
			prevornextYYMM(-1);
		}
		else if (v.getId() == R.id.btnNext) // 익월
		{
			prevornextYYMM(1);
		}
		else
		{
			// Fallback for views not handled above: shows the button text and its tag.
			Button btn = (Button)findViewById(v.getId());
			Object t = v.getTag();
			Toast.makeText(getApplicationContext(), btn.getText().toString() + " , TAG = " + t, Toast.LENGTH_SHORT).show();
		}
	}

	private void showInOutDialog()
	{
		// Reset to 1 on every open, so the chooser always preselects expense.
		mSelect = 1;

		final String[] menuName = new String[] { "수입 입력", "지출 입력" };

		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));

		builder.setSingleChoiceItems(menuName, mSelect, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mSelect = which;
			}
		}).setPositiveButton("선 택", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// Choice 0 opens an income entry (cashkind 1), any other choice an expense
					// entry (cashkind -1); edit_id 0 means a new record.
					if (mSelect == 0)
					{
						createInputDialog(0, 1);
					}
					else
					{
						createInputDialog(0, -1);
					}
				}
				catch(Exception e)
				{
				}
			}
		}).setNegativeButton("취 소", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		final AlertDialog dialog = builder.create();

		SingleTon.showHoloAlertDialog(dialog);
	}
	
	/**
	 * Builds the default entry time from the listed month: today's day if that month is the
	 * current month, otherwise day 01, with the current clock time in both cases. A past month is
	 * therefore prefilled with its first day at the present hour.
	 */
	private void createInputDialog(int edit_id, int cashkind)
	{
		final CashInputDialog CashInputDialog = new CashInputDialog(this);

		Date d;

		try
		{
			// Unparsable month text falls back to the current date.
			d = SingleTon.mYYMMFormat.parse(yymmText.getText().toString());
		}
		catch (ParseException e)
		{
			d = new Date();
		}

		final String curyymm = SingleTon.mYYMMFormat2.format(d);
		final String curdd;

		Date curDate = new Date();
		String curtime = SingleTon.mTimeFormat.format(curDate);

		final String cyymmSave = SingleTon.mYYMMFormat2.format(curDate);

		if (!curyymm.equals(cyymmSave))
		{
			curdd = "01";
		}
		else
		{
			curdd = SingleTon.mDayFormat2.format(curDate);
		}

		// Rebuilt from three formatter outputs and reparsed with mDateTimeFormat; if the pieces do
		// not fit that format the parse fails and the current date and time are used instead.
		String cashdatetime = curyymm + "-" + curdd + " " + curtime;
	
		Date dt;

		try
		{
			dt = SingleTon.mDateTimeFormat.parse(cashdatetime);
		}
		catch (ParseException e)
		{
			dt = new Date();
		}
		
		CashInputDialog.setTitle(getString(R.string.cash_title) + " 입력");
		CashInputDialog.setCanceledOnTouchOutside(false);
		// These fields are set before show; a nonzero edit_id makes the dialog work on that
		// existing row.
		CashInputDialog.cashkind = cashkind;
		CashInputDialog.cashdatetime = dt;
		CashInputDialog.edit_id = edit_id;
		
		CashInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// The list reloads only when the dialog reports a saved change; a plain close
				// leaves it as it was.
				if (CashInputDialog.bupdate)
				{
					Toast.makeText(CashActivity.this, "저장 되었습니다.", Toast.LENGTH_SHORT).show();
					
					int max_no = 0;
					
					// For a new row the largest _id in the cash table is taken as its id so the
					// reload can select it; for an edit the edited id is used directly.
					if (CashInputDialog.edit_id == 0)
					{
						String mSelectQuery = "select max(_id) as max_no from " + LocalDb.TABLE_CASH;
						
						Cursor cursor = SingleTon.database.db.rawQuery(mSelectQuery, null);
						
						if (cursor.getCount() > 0)
						{
							cursor.moveToNext();
							int columnIndex = cursor.getColumnIndex("max_no");
							max_no = cursor.getInt(columnIndex);
						}
						
						cursor.close();
					}
					else
					{
						max_no = CashInputDialog.edit_id;
					}
					
					// Passing the id makes AddListData scroll the list to that row.
					AddListData("", max_no);
				}
			}
		});
		
		CashInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				Toast.makeText(CashActivity.this, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
			}
		});
		
		CashInputDialog.show();
	}
	
	/**
	 * Menu for an ordinary entry: cashkind 1 is labeled income and any other value expense; title
	 * is the row summary, reused by the delete confirmation.
	 */
	private void showEditDelDialog(final int edit_id, final int cashkind, final String title)
	{
		String cashkind_name = (cashkind == 1) ? "수입" : "지출";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		
		builder.setTitle("가계부 [ " + cashkind_name + " ]").setMessage(title)
				.setPositiveButton("수 정", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Editing reuses the input dialog with the row's id and kind.
				createInputDialog(edit_id, cashkind);
			}
		}).setNeutralButton("삭 제", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				showDeleteOkDialog(edit_id, cashkind, title);
			}
		}).setNegativeButton("취 소", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		
		final AlertDialog dialog = builder.create();
		
        SingleTon.showHoloAlertDialog(dialog);
	}
	
	private void showDeleteOkDialog(final int intid, final int intcashkind, final String strcashtitle)
	{
		String cashkind_name = (intcashkind == 1) ? "수입" : "지출";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		
		builder.setTitle(cashkind_name + "을 삭제 하시겠습니까?").setMessage(strcashtitle).setPositiveButton("삭 제",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The id is an int, so the delete statement contains only digits in its
						// where clause.
						String mDeleteQuery = "delete from " + LocalDb.TABLE_CASH + " where _id = " + intid + ";";
						
						try
						{
							SingleTon.database.db.execSQL(mDeleteQuery);
						}
						catch (Exception e)
						{
						}
						
						Toast.makeText(CashActivity.this, "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
						// Reloading with the deleted id matches no row, so the list falls back to
						// scrolling to the bottom.
						AddListData("", intid);
					}
				}).setNegativeButton("취 소", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		
		final AlertDialog dialog = builder.create();
		
        SingleTon.showHoloAlertDialog(dialog);
	}
	
	/**
	 * Read-only view of an entry that comes from the driving log: it looks up the log row by call
	 * id among rows with CALL_OFF_CHK = 0. When no row is found only the passed summary and the
	 * note are shown.
	 */
	private void showViewOrderDialog(final int call_id, final int cashkind, final String strcashtitle)
	{
		String cash_date = "";
		
		int    _id = 0;
		String call_workdate = "";
		String call_app = "";
		String call_from = "";
		String call_to = "";
		String call_detail = "";
		
		String cashtitle = strcashtitle;
		
		String mSelectQuery = "select * from " + LocalDb.TABLE_CALL + " where _id = " + call_id + " and CALL_OFF_CHK = 0";
		
		Cursor cursor = SingleTon.database.db.rawQuery(mSelectQuery, null);
		
		if (cursor.getCount() > 0)
		{
			cursor.moveToNext();
			int columnIndex = cursor.getColumnIndex("_id");
			_id = cursor.getInt(columnIndex);

			columnIndex = cursor.getColumnIndex("CALL_WORK_DATE");
			call_workdate = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("CALL_APP");
			call_app = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("CALL_START");
			call_from = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("CALL_END");
			call_to = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndex("CALL_VISIT");
			call_detail = cursor.getString(columnIndex);
			
			// The route is built as start, then visit, then end, joined by a triangle separator;
			// empty visit or end parts are left out.
			cash_date = "출근일자 : " + call_workdate + "<br><br>";

			cash_date = cash_date + call_from;
			
			if (!call_detail.equals(""))
			{
				cash_date = cash_date + " \u25B7 " + call_detail;
			}
			
			if (!call_to.equals(""))
			{
				cash_date = cash_date + " \u25B7 " + call_to;
			}
			
			cash_date = cash_date  + "<br><br>" + call_app;
		}
		
		cursor.close();

		if (!cash_date.equals(""))
		{
			cashtitle = cash_date + "<br><br>" + cashtitle;
		}

		cashtitle = cashtitle + "<br><br>※ 오더 항목은 운행 일지 입력에서 수정/삭제 가능합니다.";

		// Html.fromHtml turns the <br> tags into line breaks and toString drops the markup, since
		// the dialog message is plain text.
		String titleString = Html.fromHtml(cashtitle).toString();

		String cashkind_name = (cashkind == 1) ? "수입" : "지출";
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		
		builder.setTitle("운행 일지 [ " + cashkind_name + " ]").setMessage(titleString).setPositiveButton("확 인",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		
		final AlertDialog dialog = builder.create();

		SingleTon.showHoloAlertDialog(dialog);
	}
	
	/**
	 * Two-state toggle: a hidden search field is shown and focused with the keyboard. When it is
	 * open, one character only shows a warning and keeps it open, empty text closes it without a
	 * reload, and two or more characters close it and reload with the term.
	 */
	private void findCash()
	{
		boolean bAdd = false;

		if (edtFind.getVisibility() == View.VISIBLE)
		{
			if (edtFind.getText().length() == 1)
			{
				Toast.makeText(getApplicationContext(), "두 글자 이상 입력하세요.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// 빈 검색어는 검색창만 닫음
				bAdd = edtFind.getText().length() != 0;
				
				//키보드 가리기
				edtFind.clearFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(edtFind.getWindowToken(), 0);
				
				edtFind.setVisibility(View.GONE);
				edtFindLayout.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			titleText.setVisibility(View.GONE);
			
			edtFind.setVisibility(View.VISIBLE);
			edtFindLayout.setVisibility(View.VISIBLE);
			
			//포커스 및 키보드 나타나게 하기
			edtFind.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(edtFind, 0);
		}
		
		if (bAdd)
		{
			AddListData(edtFind.getText().toString(), 0);
		}
	}

	/**
	 * Rebuilds the whole list for the month in yymmText. The rows are followed by a trailing add
	 * row, the totals are set, and the selection goes to the row with select_id, else the first
	 * search match, else the last row. findString must be at least two characters to match
	 * anything; select_id 0 selects nothing.
	 */
	public void AddListData(String findString, int select_id)
	{
		ArrayList<ListDataCash> data = new ArrayList<ListDataCash>();

		ListDataCash v;
		
		Resources res = getResources();

		Date d;

		try
		{
			// " 01일" is appended so mDateFormat2 can parse the first day of the month; it is then
			// reformatted with mYYMMFormat2 as the LIKE prefix for CASH_DATETIME.
			d = SingleTon.mDateFormat2.parse(yymmText.getText().toString()
					+ " 01일");
		}
		catch (ParseException e)
		{
			d = new Date();
		}

		Calendar day = Calendar.getInstance();
		day.setTime(d);
		String yyyymm = SingleTon.mYYMMFormat2.format(day.getTime());

		// Linked mode keeps any nonzero amount of any item kind; unlinked mode keeps only item
		// kind 0 rows, zero amounts included.
		String strWhere = (mCashOrder) ? "and c.CASH_MONEY <> 0 " : "and i.ITEM_KIND = 0 ";

		// The inner join drops cash rows whose ITEM_ID has no item master row; ifnull makes a
		// missing SCHE_ID read as 0; ascending time order is also the list order.
		String mSelectQuery = "select c._id, c.CASH_DATETIME, i.ITEM_CASHKIND, c.CASH_MONEY, i.ITEM_NAME, i.ITEM_KIND, c.CASH_SUMMARY, ifnull(c.SCHE_ID, 0) as SCHE_ID, c.CALL_ID "
				+ "from " + LocalDb.TABLE_CASH + " as c inner join " + LocalDb.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id "
				+ "where c.CASH_DATETIME like '" + yyyymm + "%' " + strWhere
				+ "order by c.CASH_DATETIME asc";

		Cursor cursor = SingleTon.database.db.rawQuery(mSelectQuery, null);

		int position = -1;

		int count = 0;
		int sum_input = 0;
		int sum_output = 0;
		int sum_tot = 0;

		String date_txt = "";
		String time_txt = "";
		String item_txt = "";
		String money_txt = "";
		String money_txt_kind = "수입 : ";
		String summary_txt = "";
		
		Drawable icon_ref;
		
		int _id = 0;
		int _cashkind = 0;
		int _cashmoney = 0;
		int _itemkind = 0;
		int _scheid = 0;
		int _callid = 0;

		int nRecNo = 0;

		if (cursor.getCount() > 0)
		{
			// i runs from 1 to the row count, so i - 1 is the row's index in data and in the
			// ListView.
			for (int i = 1; i < cursor.getCount() + 1; i++)
			{
				cursor.moveToNext();
				icon_ref = null;

				int columnIndex = cursor.getColumnIndex("_id");
				_id = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("CASH_DATETIME");
				String date_str = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex("ITEM_CASHKIND");
				_cashkind = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("CASH_MONEY");
				_cashmoney = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("ITEM_NAME");
				item_txt = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex("CASH_SUMMARY");
				summary_txt = cursor.getString(columnIndex);

				columnIndex = cursor.getColumnIndex("SCHE_ID");
				_scheid = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("ITEM_KIND");
				_itemkind = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("CALL_ID");
				_callid = cursor.getInt(columnIndex);

				Date dt;

				try
				{
					dt = SingleTon.mDateTimeFormat.parse(date_str);
				}
				catch (ParseException e2)
				{
					dt = new Date();
				}

				time_txt = SingleTon.mTimeFormat2.format(dt);

				Calendar now = Calendar.getInstance();
				now.setTime(dt);
				
				// The day is read from characters 8 to 10 of the stored text, which assumes a
				// yyyy-MM-dd prefix; the weekday comes from the parsed Date, with DAY_OF_WEEK - 1
				// indexing mWeeks from 0.
				int day_dd = Integer.parseInt(date_str.substring(8, 10).toString());

				date_txt = String.format("%02d", day_dd) + " (" + SingleTon.mWeeks[now.get(Calendar.DAY_OF_WEEK)-1] + ")";

				// Three icons: item kind 0 without a schedule id, item kind 0 with one, and any
				// other item kind.
				if (_itemkind == 0)
				{
					if (_scheid == 0)
					{
						icon_ref = res.getDrawable(R.drawable.iconlist_nor);
					}
					else
					{
						icon_ref = res.getDrawable(R.drawable.ic_update_24dp);
					}
				}
				else
				{
					icon_ref = res.getDrawable(R.drawable.ic_recent_actors_24dp);
				}
				
				count = count + 1;

				// Only cashkind 1 counts as income; any other value is treated as expense. For
				// example, incomes of 50,000 and 30,000 with an expense of 20,000 give sum_input
				// 80,000, sum_output 20,000 and sum_tot 60,000.
				if (_cashkind == 1)
				{
					money_txt = String.format("￦%,d", _cashmoney);
					sum_input = sum_input + _cashmoney;
					sum_tot = sum_tot + _cashmoney;

					money_txt_kind = "수입 : ";
				}
				else
				{
					money_txt = "-" + String.format("￦%,d", _cashmoney);
					sum_output = sum_output + _cashmoney;
					sum_tot = sum_tot - _cashmoney;

					money_txt_kind = "지출 : ";
				}
				
				// For entries of another item kind, a summary equal to the item name is blanked so
				// the title does not repeat it; those titles get the "운행일지 " prefix.
				summary_txt = (_itemkind == 0) ? summary_txt : (summary_txt.equals(item_txt)) ? "" : summary_txt;
				String item_title = (_itemkind == 0) ? item_txt : "운행일지 " + item_txt;
				
				if (!summary_txt.equals(""))
				{
					item_title = item_title + " ( " + summary_txt + " )";
				}

				boolean bFind = false;

				// Matching is a case-sensitive substring test on the item name or the (possibly
				// blanked) summary, and needs at least two characters.
				if (findString.length() > 1)
				{
					if (item_txt.indexOf(findString.toString()) > -1 || summary_txt.indexOf(findString.toString()) > -1)
					bFind = true;
				}

				if (bFind)
				{
					nRecNo = nRecNo + 1;
				}

				v = new ListDataCash(icon_ref, date_txt, time_txt, money_txt_kind, money_txt, item_title, _cashmoney, _cashkind, (bFind) ? 1 : 0, _id, _scheid, _itemkind, _callid);
				data.add(v);

				// A row whose id equals select_id wins even after an earlier search match;
				// otherwise only the first match is kept.
				if (select_id == _id || (bFind && position < 0))
				{
					// 입력한 자료를 선택하게 하기위한 조건
					// 또는 항목 검색 결과 첫번째 자료 선택
					position = i - 1;
				}
			}
		}

		cursor.close();

		if (nRecNo > 0)
		{
			Toast.makeText(getApplicationContext(), nRecNo + " 건의 자료가 검색되었습니다.", Toast.LENGTH_SHORT).show();
		}

		icon_ref = res.getDrawable(R.drawable.iconadd_nor);
			
		// The trailing add row has id 0, which the item click handler uses to open the
		// income/expense chooser.
		v = new ListDataCash(icon_ref, "<입력>", "", "", "", "", 0, 0, 0, 0, 0, 0, 0);
		data.add(v);

		// A new adapter is built on every reload, so the list always mirrors the latest query.
		ListAdapterCash Adapter = new ListAdapterCash(this, R.layout.listitem_cash, data, linLayout, dx);
		Adapter.notifyDataSetChanged();
			
		listMain.setAdapter(Adapter);
		listMain.setCacheColorHint(Color.parseColor("#00000000"));
		// 캐시 색상 설정 value = 투명

		listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C")));
		// A 1.2 dp divider, scaled by density.
		listMain.setDividerHeight((int)(1.2 * dx));

		// Totals cover every loaded row of the month, not only search matches.
		setListTot(count, sum_input, sum_tot, sum_output);
		
		// With no selected row, the last position is used, which is the add row.
		if (position == -1)
		{
			// 입력한 자료가 없으면 바닥으로..
			position = listMain.getCount() - 1;
		}
	
		listMain.setSelection(position);
			
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The listener reads the data list of this load and is replaced on each reload.
				// Item kind 0 rows open the edit/delete menu; other rows open the read-only log
				// view by call id.
				if (data.get(position).get_intid() == 0)
				{
					showInOutDialog();
				}
				else
				{
					if (data.get(position).get_item_kind() == 0)
					{
						showEditDelDialog(data.get(position).get_intid(), data.get(position).get_intkind(), data.get(position).get_txt1_1() + " " + data.get(position).get_txt1() + " " + data.get(position).get_txt3() + " " + data.get(position).get_txt2());
					}
					else
					{
						showViewOrderDialog(data.get(position).get_call_id(), data.get(position).get_intkind(), data.get(position).get_txt1_1() + " " + data.get(position).get_txt1() + " " + data.get(position).get_txt3() + " " + data.get(position).get_txt2());
					}
				}
			}
		});
		
	}

	/**
	 * A negative difference is shown as a minus sign before its magnitude, e.g. -15000 becomes
	 * "-￦15,000"; the expense total always carries a leading minus.
	 */
	public void setListTot(int _count, int _money_input, int _money_tot, int _money_output)
	{
		String sgn;
		
		if (_money_tot < 0)
		{
			sgn = "-";
			_money_tot = _money_tot * -1;
		}
		else
		{
			sgn = "";
		}
		
		TextView txtItem1_1Tot;
		TextView txtItem1Tot;
		TextView txtItem2_1Tot;
		TextView txtItem2Tot;
		TextView txtItem3_1Tot;
		TextView txtItem3Tot;
		TextView txtItem4_1Tot;
		TextView txtItem4Tot;
		
		txtItem1_1Tot = (TextView) findViewById(R.id.txtItem1_1Tot);
		txtItem1Tot = (TextView) findViewById(R.id.txtItem1Tot);
		txtItem2_1Tot = (TextView) findViewById(R.id.txtItem2_1Tot);
		txtItem2Tot = (TextView) findViewById(R.id.txtItem2Tot);
		txtItem3_1Tot = (TextView) findViewById(R.id.txtItem3_1Tot);
		txtItem3Tot = (TextView) findViewById(R.id.txtItem3Tot);
		txtItem4_1Tot = (TextView) findViewById(R.id.txtItem4_1Tot);
		txtItem4Tot = (TextView) findViewById(R.id.txtItem4Tot);
		
		txtItem1_1Tot.setText("[ 합  계 ]");
		txtItem1Tot.setText(_count + "건");
		txtItem2_1Tot.setText("수입 : ");
		txtItem2Tot.setText(String.format("￦%,d", _money_input));
		txtItem3_1Tot.setText("차액 : ");
		txtItem3Tot.setText(sgn + String.format("￦%,d", _money_tot));
		txtItem4_1Tot.setText("지출 : ");
		txtItem4Tot.setText("-" + String.format("￦%,d", _money_output));
	}
	
	/**
	 * Calendar.add handles the year change, so stepping back from January lands on December of the
	 * previous year; the list then reloads for the new month.
	 */
	private void prevornextYYMM(int dm)
	{
		Date d;

		try
		{
			d = SingleTon.mYYMMFormat.parse(yymmText.getText().toString());
		}
		catch (ParseException e)
		{
			d = new Date();
		}

		Calendar day = Calendar.getInstance();
		day.setTime(d);
		day.add(Calendar.MONTH, dm);

		String yymm = SingleTon.mYYMMFormat.format(day.getTime());

		yymmText.setText(yymm);
		
		AddListData("", 0);
	}

	/**
	 * The title gets a suffix while linked entries are shown; btn2 shows the action that the next
	 * tap performs.
	 */
	private void setCashOrderBtnText()
	{
		mTitleText = (mCashOrder) ? getString(R.string.cash_title) + " + 일지" : getString(R.string.cash_title);
		titleText.setText(mTitleText + mTitleYmText);

		if (mCashOrder)
		{
			btn2.setText("일  지\n해  제");
			Toast.makeText(this, "운행 일지 수입, 지출이 연동 되었습니다.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			btn2.setText("일  지\n연  동");
			Toast.makeText(this, "운행 일지 연동이 해제 되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirm action of the close dialog shown from onBackPressed.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * Seeds the shared dateandtime calendar from the current month text (today when it cannot be
	 * parsed) and opens a date picker at that year, month and day.
	 */
	private void showYYMMDialog()
	{
		Date dm;

		try
		{
			dm = SingleTon.mYYMMFormat.parse(yymmText.getText().toString());
		}
		catch (ParseException e)
		{
			dm = new Date();
		}

		this.dateandtime.setTime(dm);

		DatePickerDialog builder = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo), mYYMM, this.dateandtime.get(Calendar.YEAR),
				this.dateandtime.get(Calendar.MONTH), this.dateandtime.get(Calendar.DAY_OF_MONTH));

		builder.setTitle("수입지출 년월");

		SingleTon.showHoloDateDialog(builder, false, true, true);
	}

	/**
	 * Shared by showYYMMDialog and mYYMM: the picker is seeded from it and the listener writes
	 * year and month back into it before updateYYMM formats it.
	 */
	Calendar dateandtime = Calendar.getInstance();

	/**
	 * Writes the picked month back to the month field and reloads the list; any exception here
	 * leaves the list unchanged.
	 */
	private void updateYYMM()
	{
		try
		{
			String yymm = SingleTon.mYYMMFormat.format(dateandtime.getTime());
			yymmText.setText(yymm);

			AddListData("", 0);
		}
		catch (Exception e)
		{
		}
	}

	DatePickerDialog.OnDateSetListener mYYMM = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			// DatePicker months are 0-based like Calendar.MONTH, so the value is set directly; the
			// day argument is ignored because only the month matters.
			dateandtime.set(Calendar.YEAR, year);
			dateandtime.set(Calendar.MONTH, month);

			updateYYMM();
		}
	};
}
