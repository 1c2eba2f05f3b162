/*
 * Shows one month of a driver's log as a list with one row per calendar day, built from the call,
 * cash and item tables, plus month totals and an optional text search. The month is kept only as
 * text in yymmText. The date dialog, the previous/next buttons and the search each change state
 * and then call AddListData, which rebuilds every row, the summary bar and the sum fields that
 * createTotDialog later copies into CallTotDialog. select_id carries the row to scroll to across a
 * reload and is reset to -1 after each use, while new_id holds the first day without entries.
 * Opening a day starts CallDayActivity for a result, and a RESULT_OK reply reloads the list.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

/**
 * Every button click goes through the single onClick below, which dispatches on the view id.
 */
public class CallActivity extends Activity implements View.OnClickListener {
	LinearLayout linLayout ;
	ListView listMain ;
	TextView titleText ;
	Button btnLeft, btnRight, btnPrev, btnNext, btn1, btn2, btn3, btn4 ;
	/**
	 * select_id is the zero-based day index to scroll to on the next AddListData, and -1 lets
	 * AddListData choose. new_id is the index of the first day still showing the empty-entry text,
	 * or 0 when every day has entries.
	 */
	int select_id = -1, new_id = -1;
	/**
	 * Month totals filled by AddListData: call_cnt and work_sum cover only days with income,
	 * off_sum counts days marked off, and the money sums split amounts by item name for the totals
	 * dialog.
	 */
	int call_cnt, money_sum, visitmoney_sum, tipmoney_sum, chargemoney_sum, transcostmoney_sum;
	int insurmoney_sum, expothermoney_sum, work_sum, off_sum;
	/**
	 * Holds the search text only when the last search matched rows, otherwise empty; it is passed
	 * on to CallDayActivity.
	 */
	String findtext = "";
	EditText yymmText ;
	AutoCompleteTextView edtFind ;
	LinearLayout edtFindLayout ;
	/**
	 * Item name compared with ITEM_NAME to decide which amounts go into expothermoney_sum.
	 */
	String mExpother_ttl;
	Calendar dateandtime = Calendar.getInstance();
	/**
	 * Takes only the year and month from the picker, because the screen works per month, then
	 * reloads through updateYYMM.
	 */
	DatePickerDialog.OnDateSetListener mYYMM = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateandtime.set(Calendar.YEAR, year);
			dateandtime.set(Calendar.MONTH, monthOfYear);
			updateYYMM();
		}
	};	
	/**
	 * Confirm action of the close dialog shown in onBackPressed.
	 */
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface di, int which) {
			finish();
		}
	};
	/*  날짜 다이얼로그 함수 */
    private void showYYMMDialog() {
    	// If the field text fails to parse, the current date stays, so the picker opens on today.
    	Date date = new Date();
    	try {
    		date = SingleTon.mYYMMFormat.parse(yymmText.getText().toString());
    	} catch (ParseException e) {
    	}
    	dateandtime.setTime(date);
		DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo), mYYMM,
				dateandtime.get(Calendar.YEAR), dateandtime.get(Calendar.MONTH), dateandtime.get(Calendar.DATE));
		dialog.setTitle("운행(출근) 년월");
		SingleTon.showHoloDateDialog(dialog, false, true, true);
    }

    // 날짜 셋팅하기
	private void updateYYMM( ) {
 		try{
  			// Label 표시 시간을 수정합니다.
			String date = SingleTon.mYYMMFormat.format((dateandtime.getTime()));
			yymmText.setText(date);
			// Clearing select_id lets AddListData choose the scroll position for the new month.
			select_id = -1;
	        AddListData("");
		} catch (Exception e){
		}
	}

	// 이전, 다음 월 구하기
	private void prevornextYYMM(int gubun) {
		// gubun is the month offset, -1 or +1 from the buttons; Calendar.add carries into the
		// year, so January minus one gives December of the year before.
		Date date = new Date();
    	try {
    		date = SingleTon.mYYMMFormat.parse(yymmText.getText().toString());
    	} catch (ParseException e) {
    	}
		Calendar calendar = Calendar.getInstance() ;
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, gubun);
		String date2 = SingleTon.mYYMMFormat.format(calendar.getTime());
		yymmText.setText(date2);
		select_id = -1;
        AddListData("");
	}
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// The shared database must exist before anything reads it; when it is null the app is
		// restarted through SingleTon before the layout is built.
		if (SingleTon.database == null) {
			SingleTon.AppRestart();
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		setContentView(R.layout.call);
		
		SingleTon.mActivityStorage.addActivity(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		SharedPreferences setpref = PreferenceManager.getDefaultSharedPreferences(this);
    	// The other-expense title starts from the string resource and is replaced by the saved
    	// preference; any failure while reading it keeps the resource value.
    	mExpother_ttl =  SingleTon.getExpenseOtherTitle(getString(R.string.othermoney_title)); // 기타 금액
		try {
			mExpother_ttl =  SingleTon.getExpenseOtherTitle(setpref.getString("order_expense_other_ttl", mExpother_ttl)) ;
		} catch (Exception e) {
		}
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen density, used later to scale the list divider height and passed to the list
		// adapter.
		dx = metrics.density ;

		linLayout = (LinearLayout) findViewById(R.id.ListItemCall) ;
		listMain = (ListView) findViewById(R.id.ListCall) ;
		titleText = (TextView) findViewById(R.id.titleText);
		yymmText = (EditText) findViewById(R.id.yymmText);
		edtFind = (AutoCompleteTextView) findViewById(R.id.edtFind);
		edtFind.setBackgroundDrawable(SingleTon.setImgChangeFocus(getResources().getDrawable(R.drawable.edt_nor),
				getResources().getDrawable(R.drawable.edt_sel2)));
		// Suggestions are attached only when the shared list exists and the preference allows it;
		// the preference defaults to on.
		if (SingleTon.AutoCompleteTextItems_Start != null && setpref.getBoolean("position_autocomplete", true)) {
			edtFind.setAdapter(new AutoCompleteAdapter(edtFind, this, android.R.layout.simple_dropdown_item_1line,
				SingleTon.AutoCompleteTextItems_Start, true));
		}
		edtFindLayout = (LinearLayout) findViewById(R.id.edtFindLayout);
		// The search bar stays hidden until findCallDay opens it.
		edtFindLayout.setVisibility(View.GONE) ;
		edtFind.setVisibility(View.GONE) ;
		
		Date date = new Date() ;
		// 텍스트뷰에 현재 날짜를 넣는다.
		String date2 = SingleTon.mYYMMFormat.format(date);
		yymmText.setText(date2);
		yymmText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor),
				getResources().getDrawable(R.drawable.edt_sel2)));
		// Opening the picker on ACTION_UP and returning false still lets the EditText process the
		// touch itself.
		yymmText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					showYYMMDialog();
				}
				return false;
			}
		});
		
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		// Tags hold the view ids; only the fallback branch of onClick reads them, for its toast.
		btnLeft.setTag(R.id.btnLeft);
		btnRight.setTag(R.id.btnRight);
		btnLeft.setOnClickListener(this);	// bind the listener
		btnRight.setOnClickListener(this);	// bind the listener
		
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));

		Drawable imgLeft = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor),
				getResources().getDrawable(R.drawable.iconback_sel));
		imgLeft.setBounds(0, 0, imgLeft.getIntrinsicWidth(), imgLeft.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(imgLeft, null, null, null);

		Drawable imgRight = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconfind_nor),
				getResources().getDrawable(R.drawable.iconfind_sel));
		imgRight.setBounds(0, 0, imgRight.getIntrinsicWidth(), imgRight.getIntrinsicHeight());
		btnRight.setCompoundDrawables(imgRight, null, null, null);
		
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev.setTag(R.id.btnPrev);
		btnNext.setTag(R.id.btnNext);
		btnPrev.setOnClickListener(this);	// bind the listener
		btnNext.setOnClickListener(this);	// bind the listener
		
		btnPrev.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));
		btnNext.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));

		Drawable imgPrev = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconprev_nor),
				getResources().getDrawable(R.drawable.iconprev_sel));
		imgPrev.setBounds(0, 0, imgPrev.getIntrinsicWidth(), imgPrev.getIntrinsicHeight());
		btnPrev.setCompoundDrawables(imgPrev, null, null, null);

		Drawable imgNext = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconnext_nor),
				getResources().getDrawable(R.drawable.iconnext_sel));
		imgNext.setBounds(0, 0, imgNext.getIntrinsicWidth(), imgNext.getIntrinsicHeight());
		btnNext.setCompoundDrawables(imgNext, null, null, null);
		
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn1.setText("일  지\n입  력") ;
		btn2.setText("검  색") ;
		btn3.setText("통  계") ;
		btn4.setText("합  계\n숨  김") ;
		btn1.setTag(R.id.btn1);
		btn2.setTag(R.id.btn2);
		btn3.setTag(R.id.btn3);
		btn4.setTag(R.id.btn4);
		btn1.setOnClickListener(this);	// bind the listener
		btn2.setOnClickListener(this);	// bind the listener
		btn3.setOnClickListener(this);	// bind the listener
		btn4.setOnClickListener(this);	// bind the listener
		
		btn1.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));
		btn2.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));
		btn3.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));
		btn4.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
				getResources().getDrawable(R.drawable.btn_sel)));

		LinearLayout totLayout = (LinearLayout) findViewById(R.id.totLayout);
		totLayout.setBackgroundResource(R.drawable.totlayer_selector);
		totLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The totals dialog opens only when the last load found a call on an income day or
				// found an off day.
				if(call_cnt > 0 || off_sum > 0) {
					createTotDialog();
				}
			}
		});

		// First load shows the current month with no search.
		AddListData("") ;
	 
		SingleTon.setLoadAdsBanner(this,  (LinearLayout)findViewById(R.id.linAds));
		
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A premium purchase may have finished in the screen that just returned, so the banner is
		// hidden here.
		if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
			LinearLayout linAds = (LinearLayout) findViewById(R.id.linAds);
			linAds.setVisibility(View.GONE);
		}
	    // Request code 1 is the CallDayActivity launch in runCallDayActivity. Only a RESULT_OK
	    // reply reloads, and that reload keeps the select_id the launch set.
	    if (resultCode == RESULT_OK) {
	        switch (requestCode) {
		        case 1 :
		        	AddListData("") ;
		            break;
	        }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// With the search field open, Back clears it and lets findCallDay close it; since the text
		// is then empty, the list is not reloaded.
		if (edtFind.getVisibility() == View.VISIBLE) {
			edtFind.setText("");
			findCallDay();			
		} else {
			// Premium users, or any user while mFreeLimit is false, close at once. Otherwise a
			// web-view confirm dialog is tried: when it returns false the activity closes
			// immediately, and when it returns true okClickListener closes it on confirm.
			if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y || SingleTon.mFreeLimit == false) {
				finish();
			} else if (SingleTon.showWebviewOkDialog(CallActivity.this, SingleTon.mCoupangPopupUrl1, SingleTon.mCoupangPopupOnOff1,
					 getString(R.string.call_title) + "를 닫으시겠습니까?", "", "닫 기", okClickListener) == false) {
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the entry that onCreate added to the shared activity store.
		SingleTon.mActivityStorage.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnLeft) {
			onBackPressed();
		} else if(id == R.id.btnRight) {
			findCallDay();
		} else if(id == R.id.btn1) {
			// new_id is the zero-based index of the first day with no entry, so adding one gives
			// the day of month to open.
			runCallDayActivity(new_id + 1);
		} else if(id == R.id.btn2) {
			findCallDay();
		} else if(id == R.id.btn3) {
			final Intent intent = new Intent(CallActivity.this, CallStatsActivity.class);
			// When an interstitial is shown, the stats screen starts only after the ad is
			// dismissed, and the next ad is loaded at that point; otherwise the screen starts at
			// once.
			if (SingleTon.showAdsInter(CallActivity.this, 1)) {
				SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
		    	    @Override
		    	    public void onAdDismissedFullScreenContent() {
		    	    	SingleTon.setLoadAdsInter();
		    			// Code to be executed when the interstitial ad is closed.
		    			startActivity(intent);
		    	        super.onAdDismissedFullScreenContent();
		    	    }
		    	});
			} else {
				startActivity(intent);
			}
		} else if(id == R.id.btn4) {
			LinearLayout yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
			LinearLayout grayLineLayoutTop = (LinearLayout) findViewById(R.id.grayLineLayoutTop);
			LinearLayout totLayout = (LinearLayout) findViewById(R.id.totLayout);
			LinearLayout grayLineLayoutBottom = (LinearLayout) findViewById(R.id.grayLineLayoutBottom);
			// Hides or shows the four summary views together; while they are hidden, the month is
			// appended to the title instead.
			if (yearLayout.getVisibility() == View.VISIBLE) {
				yearLayout.setVisibility(View.GONE);
				grayLineLayoutTop.setVisibility(View.GONE);
				totLayout.setVisibility(View.GONE);
				grayLineLayoutBottom.setVisibility(View.GONE);
				btn4.setText("합  계\n표  시") ;
				titleText.setText(getString(R.string.call_title) + "  [ " + yymmText.getText()+" ]");
			} else {
				yearLayout.setVisibility(View.VISIBLE);
				grayLineLayoutTop.setVisibility(View.VISIBLE);
				totLayout.setVisibility(View.VISIBLE);
				grayLineLayoutBottom.setVisibility(View.VISIBLE);
				btn4.setText("합  계\n숨  김") ;
				titleText.setText(getString(R.string.call_title));
			}
		} else if(id == R.id.btnPrev) {
			prevornextYYMM(-1);
		} else if(id == R.id.btnNext) {
			prevornextYYMM(+1);
		} else {
			// Fallback for any other view wired to this listener: shows its text and tag.
			Button b = (Button) findViewById(id);
			Object tag = v.getTag();
			Toast.makeText(getApplicationContext(), b.getText().toString() + " , TAG = " + tag, Toast.LENGTH_SHORT).show();
		}
	}

	private void findCallDay() {
		boolean bReload = false;
		// The first call opens the search field and keyboard. A call while the field is open
		// checks the text: one character keeps the field open with a toast, empty text closes it
		// without a reload, and two or more characters close it and reload with that text.
		if (edtFind.getVisibility() == View.VISIBLE) {
			int findLen = edtFind.getText().length();
			if (findLen == 0 || findLen > 1) {
				edtFind.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtFind.getWindowToken(), 0);
				edtFind.setVisibility(View.GONE);
				edtFindLayout.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				// A reload is needed only for non-empty text, which here always means at least two
				// characters.
				bReload = findLen != 0;
			} else {
				Toast.makeText(getApplicationContext(), "두 글자 이상 입력하세요.", Toast.LENGTH_SHORT).show();
			}
		} else {
			titleText.setVisibility(View.GONE);
			edtFind.setVisibility(View.VISIBLE);
			edtFindLayout.setVisibility(View.VISIBLE);
			edtFind.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtFind, 0);
		}
		if (bReload) {
			// The scroll position is cleared so that AddListData can jump to the first day that
			// matches.
			select_id = -1;
			AddListData(edtFind.getText().toString());
		}
	}

	/**
	 * days is the 1-based day of month. Storing days-1 in select_id makes the reload after return
	 * scroll back to this row. The date is built from the month text plus the two-digit day, e.g.
	 * 7 becomes "07일", and is reformatted with mDateFormat for the workdate extra. A parse failure
	 * skips the launch.
	 */
	private void runCallDayActivity(int days) {
		try {
			select_id = days - 1;
			Date curDate = new Date();
			curDate = SingleTon.mDateFormat2.parse(yymmText.getText().toString() + 
					" " + String.format("%02d", days) + "일");
			String day = SingleTon.mDateFormat.format(curDate);
			Intent intent = new Intent(CallActivity.this, CallDayActivity.class);
			intent.putExtra("workdate", day);
			intent.putExtra("findtext", findtext);
			startActivityForResult(intent, 1);
		} catch(Exception e){
		}
	}
	
	/*  합계 다이얼로그  */
    private void createTotDialog() {
		final CallTotDialog dialog = new CallTotDialog(CallActivity.this);
		// These window changes are applied only below API level 29.
		if (Build.VERSION.SDK_INT < 29) {
			dialog.getWindow().setFormat(PixelFormat.TRANSPARENT);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.alpha = 40.0f;
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().getAttributes().windowAnimations = R.anim.fadein;  // 애니메이션 설정		
		}
    	dialog.setTitle(getString(R.string.call_title) + " 합계");
    	// The sums from the last AddListData are copied before show, so the dialog matches the
    	// list as loaded.
    	dialog._money = money_sum;
    	dialog._visitmoney = visitmoney_sum;
    	dialog._tipmoney = tipmoney_sum;
    	dialog._chargemoney = chargemoney_sum;
    	dialog._transcostmoney = transcostmoney_sum;
    	dialog._insurmoney = insurmoney_sum;
    	dialog._expothermoney = expothermoney_sum;
    	dialog._workcnt = work_sum;
    	dialog._offcnt = off_sum;
		dialog.show();
    }

    float dx ;
	
    /**
     * Rebuilds the month from three queries, with an optional fourth for searches of two or more
     * characters. Per-day arrays are filled by day index and then turned into ListDataCall rows,
     * totals and the scroll position.
     */
    public void AddListData(String findText) {
    	Date date = new Date();
    	try {
    		// A parse failure leaves today's date, so the current month is loaded.
    		date = SingleTon.mDateFormat2.parse(yymmText.getText().toString() + " 01일");
    	} catch(ParseException e) {
    	}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		String strYYMM = SingleTon.mYYMMFormat2.format(calendar.getTime()).toString();
		// Arrays are sized to the length of the month, e.g. 29 for February of a leap year, and
		// index i stands for day i+1.
		int day_max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 이 달의 끝 날짜 구하기
		String date_arr[] = new String[day_max];
		String money_arr[] = new String[day_max];
		int call_cntr[] = new int[day_max];
		int money_sumr[] = new int[day_max];
		int moneyout_sumr[] = new int[day_max];
		int find_arr[] = new int[day_max];
		int tot_profit = 0;
		int tot_money = 0;
		int tot_moneyout = 0;
		
		// The field totals are reset on each load because they accumulate below.
		call_cnt = 0;
		money_sum = 0;
		visitmoney_sum = 0;
		tipmoney_sum = 0;
		chargemoney_sum = 0;
		transcostmoney_sum = 0;
		insurmoney_sum = 0;
		expothermoney_sum = 0;
		work_sum = 0;
		off_sum = 0;

		// ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
		// ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
        // 데이터베이스에서 데이타를 읽어오는 중요 루틴...
		// ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
		// ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★
		
		
		// 요일 set
		for (int i = 0; i < day_max; i++) {
			// The calendar starts on day 1 and moves one day for each later index. DAY_OF_WEEK
			// runs from 1 (Sunday) to 7, so minus one indexes mWeeks from 0.
			if (i > 0) calendar.add(Calendar.DATE, +1);
			date_arr[i] = String.format("%02d", i + 1 ) + " (" + SingleTon.mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1 ] + ")" ;
			// This placeholder also marks a day with no entry; the new_id search below looks for
			// its text.
			money_arr[i] = "<일지 입력>" ;
			call_cntr[i] = 0 ;
			money_sumr[i] = 0;
			moneyout_sumr[i] = 0;
			find_arr[i] = 0;
		}
		
		// 운행일지
		String SELECT_DATABASE = "select CALL_WORK_DATE, CALL_OFF_CHK, count(CALL_WORK_DATE) cnt from " + SingleTon.database.TABLE_CALL +
				" " +
				"where CALL_WORK_DATE like '" + strYYMM + "%' " +
				"group by CALL_WORK_DATE, CALL_OFF_CHK";
		// Counts call rows per work date and off flag for dates that start with strYYMM.
		Cursor c1 = SingleTon.database.db.rawQuery(SELECT_DATABASE, null);

	 	int recordCount = c1.getCount();
		if (recordCount > 0) {		
			for (int i = 1; i < recordCount + 1; i++) {
				c1.moveToNext();

				String dateOfWork = c1.getString(c1.getColumnIndex("CALL_WORK_DATE"));
				// Local count for one group row, shadowing the field; the month total in the field
				// is built later from call_cntr.
				int call_cnt = c1.getInt(c1.getColumnIndex("cnt"));
				int off_chk = c1.getInt(c1.getColumnIndex("CALL_OFF_CHK"));
				// Characters 8 and 9 of the work date are the two-digit day, so a date ending "07"
				// gives selday 7 and array index 6.
				int selday = Integer.parseInt(dateOfWork.substring(8,10).toString());
				// Rows with off flag 0 show the count, e.g. "3건"; other rows show 휴무, which later
				// counts into off_sum. A later row for the same date overwrites the earlier text.
				if (off_chk == 0) {
					money_arr[selday-1] = call_cnt + "건";
					call_cntr[selday-1] = call_cnt;
				} else {
					money_arr[selday-1] = "휴무";
				}
			}
		}
		c1.close();
		
		// 운행일지 수익, 기타금액
		SELECT_DATABASE = "select a.CALL_WORK_DATE as cash_date, i.ITEM_CASHKIND, i.ITEM_NAME, sum(c.CASH_MONEY) as money_sum " +
				"from ((" + SingleTon.database.TABLE_CALL + " as a " +
				"inner join " + SingleTon.database.TABLE_CASH + " as c " +
				"on a._id = c.CALL_ID) " +
				"inner join " + SingleTon.database.TABLE_ITEMMST + " as i " +
				"on c.ITEM_ID = i._id ) " +
				"where a.CALL_WORK_DATE like '" + strYYMM + "%' " +
				"group by a.CALL_WORK_DATE, i.ITEM_CASHKIND, i.ITEM_NAME";
		// Sums cash amounts per date, cash kind and item name, joining calls to their cash rows
		// and cash rows to their items.
		c1 = SingleTon.database.db.rawQuery(SELECT_DATABASE, null);
		
		recordCount = c1.getCount();
		if (recordCount > 0) {		
			for (int i = 1; i < recordCount + 1; i++) {
				c1.moveToNext();

				String dateOfWork = c1.getString(c1.getColumnIndex("cash_date"));
				int cashKind = c1.getInt(c1.getColumnIndex("ITEM_CASHKIND"));
				String itemName = c1.getString(c1.getColumnIndex("ITEM_NAME"));
				int cashMoney = c1.getInt(c1.getColumnIndex("money_sum"));
				int selday = Integer.parseInt(dateOfWork.substring(8,10).toString());
				// Kind 1 counts as income for the day, and any other kind counts as expense.
				if (cashKind == 1) {
					money_sumr[selday-1] += cashMoney;
				} else {
					moneyout_sumr[selday-1] += cashMoney;
				}
				// Each amount also goes into at most one named sum by item name. Names that match
				// none of the titles still count in the day's income or expense but not in these
				// sums.
				if (itemName.equals(getString(R.string.money_title))) {
					money_sum += cashMoney;
				} else if (itemName.equals(getString(R.string.visitmoney_title))) {
					visitmoney_sum += cashMoney;
				} else if (itemName.equals(getString(R.string.tipmoney_title))) {
					tipmoney_sum += cashMoney;
				} else if (itemName.equals(getString(R.string.chargemoney_title))) {
					chargemoney_sum += cashMoney;
				} else if (itemName.equals(getString(R.string.transcostmoney_title))) {
					transcostmoney_sum += cashMoney;
				} else if (itemName.equals(getString(R.string.insurmoney_title))) {
					insurmoney_sum += cashMoney;
				} else if (itemName.equals(mExpother_ttl)) {
					expothermoney_sum += cashMoney;
				}
			}
		}
		c1.close();
		
		int i = 0;
		// Reset so that findtext keeps only a search that matched.
		findtext = "";
		// 검색어 찾기
		if(findText.length() > 1) {
			// 검색어는 바인딩 인자로 전달
			String findLike = "%" + findText + "%";
			SELECT_DATABASE = "select CALL_WORK_DATE, CALL_START, CALL_END, CALL_VISIT, CALL_REMARK from " + SingleTon.database.TABLE_CALL + " " +
					"where CALL_WORK_DATE like '" + strYYMM + "%' and CALL_OFF_CHK = 0 and " +
					"(CALL_START like ? or " + 
					"CALL_END like ? or " + 
					"CALL_VISIT like ? or " + 
					"CALL_REMARK like ?) " +
					"order by CALL_WORK_DATE asc" ;
			// The search word is passed four times as bound arguments wrapped in %, so it matches
			// anywhere in start, end, visit or remark; off days are excluded.
			c1 = SingleTon.database.db.rawQuery(SELECT_DATABASE, new String[] { findLike, findLike, findLike, findLike });
		
			recordCount = c1.getCount();
			if (recordCount > 0) {	
				for (i = 1; i < recordCount + 1; i++) {
					c1.moveToNext();
		
					String dateOfWork = c1.getString(c1.getColumnIndex("CALL_WORK_DATE"));
					c1.getString(c1.getColumnIndex("CALL_START"));
					c1.getString(c1.getColumnIndex("CALL_END"));
					c1.getString(c1.getColumnIndex("CALL_VISIT"));
					c1.getString(c1.getColumnIndex("CALL_REMARK"));
					int selday = Integer.parseInt(dateOfWork.substring(8,10).toString());

					// Marks the day once even if several calls on it match, while recordCount in
					// the toast counts calls.
					find_arr[selday-1] = 1;
				}
				findtext = findText;
				Toast.makeText(getApplicationContext(), recordCount + " 건의 오더가 검색되었습니다.", Toast.LENGTH_LONG).show();
			}
			c1.close();
		}

		ArrayList<ListDataCall> list = new ArrayList<>();
		Resources res = getResources();
		Drawable drawable ;
		
		new_id = -1;
		int day = 0;
		tot_profit = 0;
		for ( i = 0; i < day_max; i++){
	        String strDate = date_arr[i].toString() ;
	        String strRoute = money_arr[i].toString() ;

	        // Example: income 120000 and expense 30000 show as ￦120,000 and -￦30,000, with profit
	        // ￦90,000.
	        String strIncome = String.format("￦%,d", money_sumr[i]);
	        String strExpenseOut = "-" + String.format("￦%,d", moneyout_sumr[i]);

	        int profit = money_sumr[i] - moneyout_sumr[i];
	        String strProfit = String.format("￦%,d", profit);
	        
	        if(call_cntr[i] > 0) {
				drawable = res.getDrawable(R.drawable.ic_recent_actors_24dp) ;
        	} else {
        		drawable = res.getDrawable(R.drawable.iconlist_nor);
        	}
	        // Only days with income count as work days and feed the totals. For example, a day
	        // with income 100000 and expense 20000 plus a day with only 5000 expense give 1 day,
	        // income 100000, expense 20000 and profit 80000.
	        if(money_sumr[i] > 0) {
	        	day++;
	        	call_cnt += call_cntr[i];
		        tot_money += money_sumr[i];
		        tot_profit += profit;
	        	tot_moneyout += moneyout_sumr[i];
	        }
	        // Assigned on every pass, so its final value is the number of income days.
	        work_sum = day;
	        if (strRoute.equals("휴무")) {
	        	off_sum += 1;
	        }
	        // The first day still showing the placeholder becomes new_id.
	        if(new_id < 0) {
	        	if(strRoute.indexOf("일지 입력") > -1)
	        		new_id = i;
	        }
	        // If no row was preset, the first day that matches the search becomes the scroll
	        // target.
	        if(select_id < 0) {
	        	if(findText.length() > 1 && find_arr[i] == 1) {
	        		select_id = i;
	        	}
	        }

	        ListDataCall mData = new ListDataCall(drawable, strDate, strRoute, "수입 : ", strIncome, "순익 : ", strProfit, "지출 : ", strExpenseOut,
	        		money_sumr[i], profit, find_arr[i]) ;
	        list.add(mData);
	    }
		
        // 리스트뷰에 데이터를 연결할 아답타를 생성한다.
        ListAdapterCall myAdapter = new ListAdapterCall(this, R.layout.listitem_call, list, linLayout, dx);
        myAdapter.notifyDataSetChanged();
        listMain.setAdapter(myAdapter);
        listMain.setCacheColorHint(Color.parseColor("#00000000"));
        listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C"))) ;
		listMain.setDividerHeight((int) (1.2 * dx));  
        setListTot(day, call_cnt, tot_money, tot_profit, tot_moneyout);
 
        // When every day has an entry, new_id falls back to 0. Without a preset or a search hit,
        // the list scrolls to the row before the first empty day, e.g. first empty day 6 (index 5)
        // gives row 4 (day 5), so the empty day shows just below it.
        if(new_id < 0) new_id = 0;
        if(select_id < 0) {
        	if(new_id > 0)
        		select_id = new_id - 1;
        	else select_id = new_id;
        }
        listMain.setSelection(select_id);
        // Reset so the next load chooses again unless a caller sets it first.
        select_id = -1 ;
        
        listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                    long id) {
            	// The row id is treated as the zero-based day index, so adding one gives the day
            	// of month.
            	runCallDayActivity((int) (id + 1));
            }
        }); 
    }
	
    // 리스트 합계 함수 
	public void setListTot(int day, int cnt, int money, int profit, int moneyOut) {
		// Fills the summary bar: a label with the number of income days, the call count, and
		// income, profit and expense formatted like the rows.
		TextView tvTitle = (TextView) findViewById(R.id.txtItem1_1Tot) ;
		TextView tvCount = (TextView) findViewById(R.id.txtItem1Tot);
		TextView tvIncome1 = (TextView) findViewById(R.id.txtItem2_1Tot);
		TextView tvIncome = (TextView) findViewById(R.id.txtItem2Tot);
		TextView tvProfit1 = (TextView) findViewById(R.id.txtItem3_1Tot);
		TextView tvProfit = (TextView) findViewById(R.id.txtItem3Tot);
		TextView tvExpenseOut1 = (TextView) findViewById(R.id.txtItem4_1Tot);
		TextView tvExpenseOut = (TextView) findViewById(R.id.txtItem4Tot);
		
        String strMsg = "[ " + day + "일 합계 ]" ;
		tvTitle.setText(strMsg);
		
		strMsg = cnt + "건" ; tvCount.setText(strMsg);
        strMsg = "수입 : "  ; tvIncome1.setText(strMsg);
        strMsg = String.format("￦%,d", money)  ; tvIncome.setText(strMsg);
        strMsg = "순익 : " ; tvProfit1.setText(strMsg);
        strMsg = String.format("￦%,d", profit)  ; tvProfit.setText(strMsg);
        strMsg = "지출 : " ; tvExpenseOut1.setText(strMsg);
        strMsg = "-" + String.format("￦%,d", moneyOut)  ; tvExpenseOut.setText(strMsg);
	}	

}
