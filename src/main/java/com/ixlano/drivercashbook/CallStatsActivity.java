/*
 * Shows statistics from the cash-book database as a totalled list plus a bar or line graph:
 * monthly figures for one year, price bands, or per-program, per-transport and per-weekday figures
 * for a date range. A selection index, stored as the title field's tag, is looked up in four
 * parallel arrays to get a query kind, a loader family and a count-or-money format. AddListData
 * runs the matching loader, which fills the shared s_datas/i_datas arrays and kindColor, and then
 * builds the list rows, the total line and, through AddGraphView, the graph. The year picker and
 * the prev/next buttons drive the monthly loader, while the begin/end date pickers drive the price
 * and class loaders; each year or date change resets select_id and calls AddListData again.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * Handles clicks for btnLeft, btnRight, btnPrev and btnNext itself; any view routed here must
 * carry an Integer tag, because onClick unboxes the tag before it checks the id.
 */
public class CallStatsActivity extends Activity implements View.OnClickListener {
	//// TODO 객체 및 변수 선언
	LinearLayout linLayout;
	LinearLayout graphLayout;
	ListView listMain;
	EditText titleText, yyText, beginDateText, endDateText;
	final String strTitle = "일지 통계";	final String strTitleSp = " : ";
	Button btnLeft, btnRight, btnPrev, btnNext;
	/**
	 * Screen density factor, passed to the list adapter and used to scale the divider; for example
	 * a density of 2.0 makes the divider (int)(1.2 * 2.0) = 2 pixels high.
	 */
	float dx;
	/**
	 * Label of the "other expense" item; it replaces entry 9 of statsLists and is the ITEM_NAME
	 * matched by monthly kind 21, so both places show and query the same string.
	 */
	String mExpother_ttl;
	
	//// TODO 일지종류 배열 + 선택된 인덱스 mSelect
	int mSelect = 0;
	//// TODO M:월별 P:가격별 C:분류별 
	final String sM = "MONTH";	final String sP = "PRICE";	final String sC = "CLASS";
	/**
	 * Entries shown in the selection dialog; an entry's position is the selection index kept in
	 * titleText's tag. statsKinds, statsClass and sum_Or_cnts each hold 23 entries in the same
	 * order, so adding or moving an entry means changing all four arrays. The texts are built from
	 * SingleTon.mContext when the activity object is constructed, so that context has to be set
	 * beforehand.
	 */
	String[] statsLists = {
		"월별 순이익",			//0
		"월별 총수입",			//1
		"월별 총지출",			//2
		"월별 " + SingleTon.mContext.getString(R.string.money_title),		//3
		"월별 " + SingleTon.mContext.getString(R.string.visitmoney_title),	//4
		"월별 " + SingleTon.mContext.getString(R.string.tipmoney_title),		//5
		"월별 " + SingleTon.mContext.getString(R.string.chargemoney_title),	//6
		"월별 " + SingleTon.mContext.getString(R.string.insurmoney_title),	//7
		"월별 " + SingleTon.mContext.getString(R.string.transcostmoney_title),	//8
		"월별 " + SingleTon.mContext.getString(R.string.othermoney_title),	//9
		"월별 오더",			//10
		"월별 휴무일수",		//11
		
		SingleTon.mContext.getString(R.string.money_title) 			+ "별 오더",	//12
		SingleTon.mContext.getString(R.string.visitmoney_title) 	+ "별 오더",	//13
		SingleTon.mContext.getString(R.string.tipmoney_title) 		+ "별 오더",	//14
		"프로그램별 오더",			//15
		"프로그램별 " + SingleTon.mContext.getString(R.string.money_title),		//16
		"교통수단별 건수",			//17
		"교통수단별 지출",			//18
		
		"요일별 순이익",			//19
		"요일별 총수입",			//20
		"요일별 총지출",			//21
		"요일별 평균수입"			//22
	};
	/**
	 * Query kind handed to the loader for each selection index; these numbers are codes matched by
	 * the if-chains in loadMonth, loadPrice and loadClass. For example, index 0 maps to kind 13
	 * (monthly net sum) and index 22 maps to kind 22 (weekday average).
	 */
	int[] statsKinds = {13, 0, 1,  2, 3, 4, 5, 20, 6, 21,  15, 19,  7, 8, 14,  9, 10, 11, 12,  16, 17, 18,  22};
	/**
	 * Loader family per selection index: sM goes to loadMonth, sP to loadPrice and sC to
	 * loadClass. AddListData compares these by reference, which matches because each element is
	 * one of the same three constant fields.
	 */
	String[] statsClass = {sM,sM,sM,sM,sM,sM,sM,sM,sM,sM,sM,sM,    sP,sP,sP,    sC,sC,sC,sC,sC,sC,sC,sC};
	/**
	 * Value format per selection index: 0 prints won amounts, 1 appends the count suffix 건 and 2
	 * appends the day suffix 일, both without the won sign; AddListData applies this rule to rows
	 * and setListTot applies it to the total.
	 */
	int[] sum_Or_cnts = {0, 0, 0,  0, 0, 0, 0, 0, 0, 0,  1, 2,      1, 1, 1,     1, 0, 1, 0,  0, 0, 0, 0};
	
	/**
	 * Colour set by the last loader call and reused for the list rows, the total text and the
	 * graph; it keeps its previous value when a loader returns early on an unknown kind.
	 */
	int kindColor = Color.LTGRAY;
	/**
	 * Current graph style; setGraphType toggles it between BAR and LINE together with btnRight's
	 * 99990/99991 tag.
	 */
	boolean graphType = GraphView.BAR;
	int select_id = -1;			//// 상세내역 포지션
	//// TODO Parameter Strings 배열
	String[] s_datas;
	/**
	 * Paired with s_datas as parallel result arrays: s_datas[i] is a row label and i_datas[i] is
	 * its value. Each loader replaces both, and AddListData, AddGraphView and setGraphType read
	 * whatever the last load left, so a loader must run before either display method.
	 */
	int[] i_datas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Checked ahead of super.onCreate and all view setup, because the AddListData call at the
		// end of onCreate queries SingleTon.database directly.
		if (SingleTon.database == null) SingleTon.AppRestart();
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_stats);
		SingleTon.mActivityStorage.addActivity(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	
		SharedPreferences prefs1= PreferenceManager.getDefaultSharedPreferences(this);
		mExpother_ttl = SingleTon.getExpenseOtherTitle(getString(R.string.othermoney_title));
		// The resource title read just above is the fallback: the preference lookup uses it as its
		// default, and if reading the preference throws, the swallowed exception leaves that first
		// value in place.
		try{
			mExpother_ttl = SingleTon.getExpenseOtherTitle(prefs1.getString("order_expense_other_ttl", mExpother_ttl));
		}catch(Exception e){
		}
		// Rewrites entry 9 after field initialisation, so the dialog, the title and the graph
		// caption show the configured label rather than the resource text.
		statsLists[9] = "월별 " + mExpother_ttl;
		
		//// TODO dpi사용
		dx = this.getResources().getDisplayMetrics().density;
					
		linLayout = (LinearLayout) findViewById(R.id.ListItemCallStats);
		listMain = (ListView) findViewById(R.id.ListCallStats);
		
		//// TODO 설정값들
		titleText = (EditText) findViewById(R.id.titleText);
		// Starts on selection index 0; AddListData chooses the statistic from the tag, not from
		// the text.
		titleText.setText(strTitle + strTitleSp + statsLists[mSelect]);
		titleText.setTag(mSelect);
		titleText.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor),getResources().getDrawable(R.drawable.edt_sel2)) );
		titleText.startAnimation(SingleTon.mAniBlink);
		titleText.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent event) {
	    		switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					
					// When showAdsInter reports that an interstitial is shown, opening the dialog
					// waits for the dismiss callback, which also asks for the next ad to load;
					// otherwise the dialog opens at once. In both cases the fixed title prefix is
					// stripped so the remainder can be matched against statsLists.
					if( SingleTon.showAdsInter(CallStatsActivity.this, SingleTon.mInterOption) ){
						
						SingleTon.mInterstitialAd.setFullScreenContentCallback( new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								SingleTon.setLoadAdsInter();
								//// TODO 통계 선택
								showStatsDialog(titleText.getText().toString().replace(strTitle + strTitleSp, ""));
								
								super.onAdDismissedFullScreenContent();
								
							}
						});
					
					}else {
						//// TODO 통계 선택
						showStatsDialog(titleText.getText().toString().replace(strTitle + strTitleSp, "") );
						
					}
					
					break;
				}
				// Returning false leaves the event unconsumed, so the EditText keeps its normal
				// touch handling.
				return false; 
			}
		});
		
		yyText = (EditText) findViewById(R.id.yyText);
		Date today = new Date();
		yyText.setText(SingleTon.mYYFormat.format(today));
		yyText.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor),getResources().getDrawable(R.drawable.edt_sel2)) );
		yyText.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent event) {
	    		switch(event.getAction()){
				case MotionEvent.ACTION_UP:       		
					//// TODO 날자 선택
					showYYDialog();
					break;
				}
				return false; 
			}
		});
		
		beginDateText = (EditText) findViewById(R.id.beginDateText);
		// The default range runs from day 01 of the current month to today. The price and class
		// queries compare these texts with CALL_WORK_DATE using BETWEEN, which includes both ends.
		beginDateText.setText(SingleTon.mYYMMFormat2.format(today) + "-01");
		beginDateText.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor),getResources().getDrawable(R.drawable.edt_sel2)) );
		beginDateText.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent event) {
	    		switch(event.getAction()){
				case MotionEvent.ACTION_UP:       		
					//// TODO 날자 선택
					showBeginDateDialog();
					break;
				}
				return false;
			}
		});
		
		endDateText = (EditText) findViewById(R.id.endDateText);
		endDateText.setText(SingleTon.mDateFormat.format(today));
		endDateText.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor),getResources().getDrawable(R.drawable.edt_sel2)) );
		endDateText.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
	    	public boolean onTouch(View arg0, MotionEvent event) {
	    		switch(event.getAction()){
				case MotionEvent.ACTION_UP:       		
					//// TODO 날자 선택
					showEndDateDialog();
					break;
				}
				return false;
			}
		});
		
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft.setTag(R.id.btnLeft);
		// Tag 99990 marks the bar style and 99991 the line style. setGraphType reads this tag to
		// decide which way to switch, so it has to agree with graphType, which also starts at BAR.
		btnRight.setTag(99990);			//// BAR
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLeft.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)) );
		btnRight.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)) );
		Drawable db1 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor),getResources().getDrawable(R.drawable.iconback_sel));
		db1.setBounds(0, 0, db1.getIntrinsicWidth(), db1.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(db1, null, null, null);
		Drawable db2 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats2_nor),getResources().getDrawable(R.drawable.iconstats2_sel));
		db2.setBounds(0, 0, db2.getIntrinsicWidth(), db2.getIntrinsicHeight());
		btnRight.setCompoundDrawables(db2, null, null, null);
		
		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnPrev.setTag(R.id.btnPrev);
		btnNext.setTag(R.id.btnNext);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrev.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)) );
		btnNext.setBackgroundDrawable( SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),getResources().getDrawable(R.drawable.btn_sel)) );
		Drawable db3 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconprev_nor),getResources().getDrawable(R.drawable.iconprev_sel));
		db3.setBounds(0, 0, db3.getIntrinsicWidth(), db3.getIntrinsicHeight());
		btnPrev.setCompoundDrawables(db3, null, null, null);
		Drawable db4 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconnext_nor),getResources().getDrawable(R.drawable.iconnext_sel));
		db4.setBounds(0, 0, db4.getIntrinsicWidth(), db4.getIntrinsicHeight());
		btnNext.setCompoundDrawables(db4, null, null, null);
		
		//// TODO Graph View 초기화
		graphLayout = (LinearLayout) findViewById(R.id.GraphViewStats);
		LinearLayout totLayout = (LinearLayout) findViewById(R.id.totLayoutStats);
		totLayout.setBackgroundResource( R.drawable.totlayer_selector );
		// Tapping the total bar hides or shows the graph, its bottom separator and the graph-style
		// button together, so the style button's visibility stays tied to the graph's.
		totLayout.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				LinearLayout grayLineLayout = (LinearLayout) findViewById(R.id.grayLineLayoutBottom);
					
				if( graphLayout.getVisibility() == View.VISIBLE ){
					graphLayout.setVisibility(View.GONE);
					grayLineLayout.setVisibility(View.GONE);
					btnRight.setVisibility(View.GONE);
				
				}else {
					graphLayout.setVisibility(View.VISIBLE);
					grayLineLayout.setVisibility(View.VISIBLE);
					btnRight.setVisibility(View.VISIBLE);
				}
			} 
		});
		// 그래프 영역 클릭 시 그래프 종류 전환
		graphLayout.setBackgroundResource( R.drawable.totlayer_selector );
		// Reads btnRight's tag rather than graphType, so tapping the graph does exactly what
		// pressing btnRight does.
		graphLayout.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				//// TODO 그래프 변화
				setGraphType( (int)btnRight.getTag() );
				
			} 
		});
		
		// First load, with the title tag at index 0 and the default year and range; it also
		// creates the graph that setGraphType later redraws.
		AddListData();
		
		LinearLayout linAds = (LinearLayout) findViewById(R.id.linAds); 
		SingleTon.setLoadAdsBanner(this, linAds);
		
		SingleTon.ShowToast(getApplicationContext(), "상단 깜빡이는 타이틀을 선택하면, 다양한 통계가 있습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		SingleTon.mActivityStorage.removeActivity(this);					
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Unboxes the tag before branching; of the four buttons, only btnRight uses its tag, to
		// pick the graph style.
		int tag = (int) v.getTag();
		
		if(id == R.id.btnLeft){
        	onBackPressed();
        }else if (id == R.id.btnRight){
        	//// TODO 그래프 변화
        	setGraphType(tag);
        	
        }else if (id == R.id.btnPrev){
			//// TODO 년도 감소 년도 증가
        	prevornextYY(-1);
			
		}else if (id == R.id.btnNext){
			//// TODO 년도 감소 년도 증가
			prevornextYY(1);
			
		}else{
			// Fallback for any other id: shows the button's text and tag in a toast.
			Button btn = (Button) findViewById(id);
			Toast.makeText(getApplicationContext(), btn.getText().toString() + " , TAG = " + tag, Toast.LENGTH_SHORT).show();
		}
	}
	
	//// TODO DB
	public void AddListData() {
		//// TODO 텍스트에 설정된 일지종류 번호 불러오기
		int ttl_When = (int) titleText.getTag();
		//// TODO 통계종류
		int ttl_When_kind = statsKinds[ttl_When];
		
		//// TODO 통계종류의 구분
		String ttl_Kind_class = statsClass[ttl_When];
		
		//// TODO 0은 금액, 1은 건수, 2는 일수
		int sum_Or_cnt = sum_Or_cnts[ttl_When];
		
		
		// Picks the number format from sum_Or_cnt: counts and days get digit grouping only, and
		// amounts also get the won sign. For example, 1234567 becomes ￦1,234,567, and a count of
		// 1234 becomes 1,234 before its suffix is added.
		String sCnt = "";
		if( sum_Or_cnt == 1 || sum_Or_cnt == 2 ) sCnt = "%,d";
		else sCnt = "￦%,d";
		
		
		//// TODO 통계
		if( ttl_Kind_class == sM){
			// Dispatch by loader family; each loader fills s_datas, i_datas and kindColor and
			// shows either the year bar or the date-range bar.
			loadMonth( ttl_When_kind );
		}else if( ttl_Kind_class == sP){
			loadPrice( ttl_When_kind );
		}else {
			loadClass( ttl_When_kind );
		}
		

		String strR, strC;
		int sTot = 0;
		ArrayList<ListDataCallStats> dataList = new ArrayList<ListDataCallStats>();
		// One list row per label; the loop relies on the loader having given s_datas and i_datas
		// the same length.
		for (int i = 0; i < s_datas.length; i++) {
			String sData = s_datas[i].toString();        
			strC = String.format(sCnt, i_datas[i]);
			
			if( sum_Or_cnt == 1 ) {
				strC = strC + " 건";
			}else if( sum_Or_cnt == 2 ) {
				strC = strC + " 일";
			}
			
			// Adds each value to the total shown by setListTot; net-profit rows can be negative
			// and lower it. The following check remembers the first index with a non-zero value
			// for scrolling; if all values are zero, select_id stays -1.
			sTot = sTot + i_datas[i];
			
			//// TODO 데이터가 있는 가장 빠른 요소를 선택
			if( select_id < 0 && i_datas[i] != 0  ) select_id = i;
			
			dataList.add( new ListDataCallStats(sData, strC, 0, kindColor) );
		}
				
		// Index 22 is the weekday-average statistic, so its total is the mean of the row values
		// instead of their sum, with integer division: rows 100, 200 and 250 give 550 / 3 = 183.
		// Every loader leaves at least one row, so the divisor is never zero.
		if( ttl_When == 22 ){
			sTot = sTot / i_datas.length;
			
			strR = "[ 평균 ]";
		}else{
			strR = "[ 합계 ]";
		}

		//// TODO 데이터 어레이 , 리니어 레이아웃 , 리니어 레이아웃의 크기
		ListAdapterCallStats mla = new ListAdapterCallStats(this, R.layout.listitem_call_stats, dataList, linLayout, dx);
		mla.notifyDataSetChanged();

		listMain.setAdapter(mla);
		//// TODO dpi 사용 dx 전역변수로
		listMain.setCacheColorHint(Color.parseColor("#00000000"));
		listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C")));
		listMain.setDividerHeight((int)(1.2 * dx));
		
		setListTot(strR, sTot, sCnt);
		// Scrolls to the first non-empty row found in the loop, then clears select_id so the next
		// load searches again.
		listMain.setSelection( select_id );
		select_id = -1;

		// The listener is installed with an empty body, so tapping a row does nothing.
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			} 
		});

		//// TODO 그래프
		AddGraphView();
	}
	
	/**
	 * Redraws the graph from the current i_datas, with s_datas as axis labels; setGraphType calls
	 * it on its own to change style without querying again.
	 */
	private void AddGraphView() {
		int size = i_datas.length;
		float[] values = new float[size];
		for(int i = 0; i < i_datas.length; i++) values[i] = i_datas[i];
	    //// TODO Graph view
        //// TODO x y values
		float min = Integer.MAX_VALUE;
		for(int i = 0; i < size; i++)
			if(values[i] < min) min = values[i];
		// 세로축 최소값은 항상 0
		int min_ = 0;
		
		// The largest value becomes the top axis label; with values 0, 12000 and 35000, max_ is
		// 35000.
		float max = Integer.MIN_VALUE;
		for(int i = 0; i < size; i++)
			if(values[i] > max) max = values[i];	
		int max_ = (int) max;
		
		// The middle label is the integer midpoint between the top and the fixed bottom of 0:
		// (35000 + 0) / 2 = 17500, so the labels are 35000, 17500 and 0.
		int mid_ = (max_ + min_)/2;
		float scale = (getResources().getDisplayMetrics().density); 
		String[] verlabels = new String[] { max_ + "", mid_ + "", min_ + "" };
		int gTitle = (int) titleText.getTag();
		// The caption uses the selected statistic's name, the same text as its dialog entry.
		String gTitleStr = "< " + statsLists[gTitle] + " 그래프 :: 출근일자 기준 >";
		
        GraphView graphView = new GraphView(CallStatsActivity.this, values, gTitleStr , s_datas, verlabels ,graphType ,kindColor); 
        // Clears the old graph first, so the layout holds only the newest GraphView.
        graphLayout.removeAllViews();
        // Padding of 5 density units on every side, converted to pixels with the same density
        // factor as dx.
        graphLayout.setPadding((int)(5*scale), (int)(5*scale), (int)(5*scale), (int)(5*scale));
        graphLayout.addView(graphView);
	}
	
	/**
	 * Writes the summary row: items1 is the label ([ 합계 ] or [ 평균 ]) and items2 is the value. The
	 * value uses the same pattern and suffix rules that AddListData applies to rows, in the
	 * current kindColor.
	 */
	public void setListTot(String items1, int items2, String sCnt) {
		//// TODO 텍스트에 설정된 일지종류 번호 불러오기
		int ttl_When = (int) titleText.getTag(); 
		//// TODO 0은 금액, 1은 건수, 2는 일수
		int sum_Or_cnt = sum_Or_cnts[ttl_When];
		
		TextView txtItem1Tot = (TextView) findViewById(R.id.txtItem1Tot);
		TextView txtItem2Tot = (TextView) findViewById(R.id.txtItem2Tot);
		
		
		String strC = String.format(sCnt, items2);
		
		if( sum_Or_cnt == 1 ) {
			strC = strC + " 건";
		}else if( sum_Or_cnt == 2 ) {
			strC = strC + " 일";
		}
		
		txtItem1Tot.setText(items1);
		txtItem2Tot.setText(strC);
		txtItem2Tot.setTextColor(kindColor);
	}
	
	/**
	 * Builds twelve month rows for the year in yyText and fills them from one grouped query chosen
	 * by kind sdo. Months with no data stay at 0, so the list and the graph always have twelve
	 * points.
	 */
	private void loadMonth(int sdo) {
		LinearLayout yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
		LinearLayout beginToLayout = (LinearLayout) findViewById(R.id.beginToLayout);
		yearLayout.setVisibility(View.VISIBLE);
		beginToLayout.setVisibility(View.GONE);
		
		Date today = new Date();
		try {
			// The year text is completed to January 1st; if parsing fails, the exception is
			// ignored and the current date is used.
			today = SingleTon.mDateFormat2.parse(yyText.getText().toString() + " 01월 01일");
		} catch (ParseException e) {
		}
		Calendar ld = Calendar.getInstance();
		ld.setTime(today);
		
		// Year string used as a prefix in CALL_WORK_DATE LIKE 'year%', so only work dates that
		// start with that year are counted.
		String where = SingleTon.mYYFormat2.format(ld.getTime());
		String date_filter = "";
		//// TODO 배열 초기화 12개월
		s_datas = new String[12];
		i_datas = new int[12];
		
		// Labels are zero-padded month numbers (index 4 gets 05월), so each label lines up with the
		// two-character month key that the query returns.
		for (int i = 0; i < s_datas.length; i++) {
			if ( i > 0 ) ld.add(Calendar.MONTH, 1);
			s_datas[i] = String.format("%02d", i+1) + "월";
			i_datas[i] = 0;
		}
		
		
		//// TODO 쿼리해당 통계
		if( sdo == 2 ) {
			// Item-specific kinds filter the join by ITEM_NAME using the same resource titles; one
			// colour is used for the income-type items and another for the expense-type ones.
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.money_title) +"'";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 3 ) {
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.visitmoney_title) +"'";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 4 ) {
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.tipmoney_title) +"'";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 5 ) {
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.chargemoney_title) +"'";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 20 ) {
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.insurmoney_title) +"'";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 6 ) {
			date_filter = "and i.ITEM_NAME = '"+ getString(R.string.transcostmoney_title) +"'";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 21 ) {
			// The configurable label is quoted for SQL by doubling each single quote, so a '
			// inside the title becomes '' inside the literal.
			date_filter = "and i.ITEM_NAME = '"+ String.valueOf(mExpother_ttl).replace("'", "''") +"'";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 0 ) {
			// Kinds 0 and 1 filter by ITEM_CASHKIND instead of by name: 1 keeps income rows and -1
			// keeps expense rows.
			date_filter = "and i.ITEM_CASHKIND = 1";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 1 ) {
			date_filter = "and i.ITEM_CASHKIND = -1";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 13 ) {
			// Kinds 13, 15 and 19 only set a colour here, because each one has its own query
			// below.
			kindColor = Color.parseColor("#94DD5F");
		}else if( sdo == 15 ) {
			kindColor = Color.parseColor("#D67B00");
		}else if( sdo == 19 ) {
			kindColor = Color.parseColor("#DD605F");
		}else return;
		
		
		/*
		 * 아래 쿼리에서 ITEM_CASHKIND = 1 이면 입금이고 -1 이면 지출이다.
		 * group by ~~ order by ~~ 부분에서 group by 옆의 부분과 order by 옆의 부분을 맞춰주어야 한다.
		 */
		
		String query = "";
		// Net profit: multiplying each amount by ITEM_CASHKIND makes expenses negative, so a month
		// with 50000 income and 12000 expense sums to 38000.
		if( sdo == 13 ) {
			query += 
			"select SUBSTR(a.CALL_WORK_DATE,6,2) as cash_month, " +
			"sum(c.CASH_MONEY * i.ITEM_CASHKIND) as money_sum from (("
			+ SingleTon.database.TABLE_CALL+" as a "
			+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
			+ "on a._id = c.CALL_ID) "
			+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
			+ "on c.ITEM_ID = i._id ) "
			+ "where a.CALL_WORK_DATE like '"
			+ where + "%' "
			+ "group by SUBSTR(a.CALL_WORK_DATE,6,2) "
			+ "order by SUBSTR(a.CALL_WORK_DATE,6,2) asc";
			
		}else if( sdo == 15 ) {
			// Order count: rows of the call table with CALL_OFF_CHK = 0, counted per month without
			// joining any cash rows.
			query += 
			"select SUBSTR(CALL_WORK_DATE,6,2) as cash_month, " +
			"count(SUBSTR(CALL_WORK_DATE,6,2)) as money_sum from "
			+ SingleTon.database.TABLE_CALL + " "
			+ "where CALL_WORK_DATE like '"
			+ where + "%' "
			+ "and CALL_OFF_CHK = 0 "
			+ "group by SUBSTR(CALL_WORK_DATE,6,2) "
			+ "order by SUBSTR(CALL_WORK_DATE,6,2) asc";
			
		}else if( sdo == 19 ) {
			// Days off: only rows with CALL_OFF_CHK = 1 are kept, so summing the flag gives the
			// number of such rows.
			query += 
			"select SUBSTR(CALL_WORK_DATE,6,2) as cash_month, " +
			"sum(CALL_OFF_CHK) as money_sum from "
			+ SingleTon.database.TABLE_CALL + " "
			+ "where CALL_WORK_DATE like '"
			+ where + "%' "
			+ "and CALL_OFF_CHK = 1 "
			+ "group by SUBSTR(CALL_WORK_DATE,6,2) "
			+ "order by SUBSTR(CALL_WORK_DATE,6,2) asc";
		}else {
			// Sums CASH_MONEY for the rows date_filter keeps. With an empty filter, all items of
			// the year are summed.
			query += 
			"select SUBSTR(a.CALL_WORK_DATE,6,2) as cash_month, " +
			"sum(c.CASH_MONEY) as money_sum from (("
			+ SingleTon.database.TABLE_CALL+" as a "
			+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
			+ "on a._id = c.CALL_ID) "
			+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
			+ "on c.ITEM_ID = i._id ) "
			+ "where a.CALL_WORK_DATE like '"
			+ where + "%' " + date_filter + " "
			+ "group by SUBSTR(a.CALL_WORK_DATE,6,2) "
			+ "order by SUBSTR(a.CALL_WORK_DATE,6,2) asc";
		}

		// Each result row carries a two-character month key and one value.
		Cursor cursor = SingleTon.database.db.rawQuery(query, null);
		
		if (cursor.getCount() > 0) {
			// Steps forward with moveToNext from the position before the first row; the counter
			// only bounds the loop.
			for (int i = 1; i < cursor.getCount() + 1; i++) {
				cursor.moveToNext();
				int cm = cursor.getColumnIndex("cash_month");
				int cs = cursor.getColumnIndex("money_sum");				
				String cash_month = cursor.getString(cm);
				int sum = cursor.getInt(cs);
				
				// Turns the month key into an array index: "05" parses to 5 and lands in
				// i_datas[4]; a month missing from the result keeps its 0.
				int mm = Integer.parseInt(cash_month.toString());
				i_datas[(mm - 1)] = sum;
				
				if(sdo == 19) {
					// For days off, the label also shows the month's length, so 02월 becomes 02월
					// (29 일) in a leap year.
					s_datas[(mm - 1)] = s_datas[(mm - 1)] + " (" +  getMaxDayOfMonth(where + "-" + cash_month) + " 일)";
				}
			}
		}
		cursor.close();
	
	}
	
	/**
	 * Range statistics grouped by program, transport summary or weekday, between the begin and end
	 * texts. The number of rows follows the query result, and an empty result becomes a single
	 * "데이터 없음" row with value 0.
	 */
	private void loadClass(int sdo) {
		LinearLayout yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
		LinearLayout beginToLayout = (LinearLayout) findViewById(R.id.beginToLayout);
		beginToLayout.setVisibility(View.VISIBLE);
		yearLayout.setVisibility(View.GONE);
		
		String query = "";
		
		// Program order count: working-day calls per CALL_APP, largest count first, with ties
		// ordered by name.
		if( sdo == 9 ) { ////프로그램별 오더
			query += 
					"select CALL_APP as str_part, " +
					"count(CALL_APP) as int_part from "+ SingleTon.database.TABLE_CALL
					+" where (CALL_WORK_DATE between '"
					+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
					+ "and CALL_OFF_CHK = 0 "
					+"group by CALL_APP "
					+ "order by count(CALL_APP) desc, CALL_APP asc";
			kindColor = Color.parseColor("#D67B00");
		}else if( sdo == 10 ) { ////프로그램별 요금
			query += 
				"select a.CALL_APP as str_part, " +
				"sum(c.CASH_MONEY) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "	
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.money_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by a.CALL_APP "
				+ "order by sum(c.CASH_MONEY) desc, a.CALL_APP asc";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 11 ) { ////교통수단별 건수
			query += 
				"select c.CASH_SUMMARY as str_part, " +
				"count(c.CASH_SUMMARY) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.transcostmoney_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by c.CASH_SUMMARY "
				+ "order by count(c.CASH_SUMMARY) desc, c.CASH_SUMMARY asc";
			kindColor = Color.parseColor("#D67B00");
		}else if( sdo == 12 ) { ////교통수단별 지출
			query += 
				"select c.CASH_SUMMARY as str_part, " +
				"sum(c.CASH_MONEY) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.transcostmoney_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by c.CASH_SUMMARY "
				+ "order by sum(c.CASH_MONEY) desc, c.CASH_SUMMARY asc";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 16 ) { ////요일별 순이익
			// Weekday kinds group by strftime('%w'), SQLite's day-of-week number from 0 to 6 with
			// Sunday as 0. Rows come out in that order and only for weekdays that occur in the
			// range.
			query += 
				"select strftime('%w', a.CALL_WORK_DATE) as str_part, "
				+ "sum(c.CASH_MONEY * i.ITEM_CASHKIND) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+"group by strftime('%w', a.CALL_WORK_DATE) "
				+ "order by strftime('%w', a.CALL_WORK_DATE) asc";
			kindColor = Color.parseColor("#94DD5F");
		}else if( sdo == 17 ) { ////요일별 총수입
			query += 
				"select strftime('%w', a.CALL_WORK_DATE) as str_part, " +
				"sum(c.CASH_MONEY) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+"and i.ITEM_CASHKIND = 1 "
				+"group by strftime('%w', a.CALL_WORK_DATE) "
				+ "order by strftime('%w', a.CALL_WORK_DATE) asc";
			kindColor = Color.parseColor("#81CDE9");
		}else if( sdo == 18 ) { ////요일별 총지출
			query += 
				"select strftime('%w', a.CALL_WORK_DATE) as str_part, " +
				"sum(c.CASH_MONEY) as int_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+"and i.ITEM_CASHKIND = -1 "
				+"group by strftime('%w', a.CALL_WORK_DATE) "
				+ "order by strftime('%w', a.CALL_WORK_DATE) asc";
			kindColor = Color.parseColor("#DD605F");
		}else if( sdo == 22 ) { ////요일별 평균수입 (출근일자별 수입 합계의 요일별 평균)
			// Average income: the inner query sums income per work date and keeps its weekday, and
			// the outer query averages those daily totals per weekday. For example, Mondays
			// totalling 80000 and 100000 average to 90000; dates without income rows are not
			// counted.
			query += 
					" select a.str_day as str_part, avg(a.int_money) as int_part   from ( select strftime('%w', sub_a.CALL_WORK_DATE) as str_day, sub_a.CALL_WORK_DATE as str_date, sum(sub_c.CASH_MONEY) as int_money                 from "
			    + SingleTon.database.TABLE_CALL
				+ " as sub_a                inner join " + SingleTon.database.TABLE_CASH
				+ " as sub_c on sub_a._id = sub_c.CALL_ID                inner join " + SingleTon.database.TABLE_ITEMMST
				+ " as sub_i on sub_c.ITEM_ID = sub_i._id                where (sub_a.CALL_WORK_DATE between '"
				+ beginDateText.getText() + "' and '" + endDateText.getText()
				+ "')                   and sub_i.ITEM_CASHKIND = 1                group by strftime('%w', sub_a.CALL_WORK_DATE), sub_a.CALL_WORK_DATE ) as a   group by a.str_day   order by a.str_day asc";
			kindColor = Color.parseColor("#81CDE9");
		}else return;
		
		Cursor cursor = SingleTon.database.db.rawQuery(query, null);
		
		if (cursor.getCount() > 0) {
			
			// Arrays are sized to the row count, so cursor row i becomes element i-1.
			s_datas = new String[cursor.getCount()];
			i_datas = new int[cursor.getCount()];
			
			//// TODO Data Clear
			for (int j = 0; j < s_datas.length; j++) { s_datas[j] = ""; i_datas[j] = 0; }
			
			for (int i = 1; i < cursor.getCount() + 1; i++) {
				cursor.moveToNext();
				int cm = cursor.getColumnIndex("str_part");
				int cs = cursor.getColumnIndex("int_part");			
				String owner_part = cursor.getString(cm);
				int sum = cursor.getInt(cs);
				
				// Weekday kinds turn the strftime digit into a label through SingleTon.mWeeks plus
				// 요일; the other kinds show the grouped text unchanged.
				if( sdo != 16 && sdo != 17 && sdo != 18 && sdo != 22 ) s_datas[(i-1)] = owner_part;
				else s_datas[(i-1)] = SingleTon.mWeeks[Integer.parseInt(owner_part)] + "요일";
				
				i_datas[(i-1)] = sum;
				
			}
			
		}else{
			// An empty result still yields one row, which keeps the list, the total and the
			// average division working.
			s_datas = new String[1];
			s_datas[0] = "데이터 없음";
			i_datas = new int[1];
			i_datas[0] = 0;
		}
		
		cursor.close();
	
	}
	
	/**
	 * Counts how many amounts of one item fall into each of six price bands within the date range.
	 * The query returns each distinct positive amount with its count, and the loop adds those
	 * counts to the matching band.
	 */
	private void loadPrice(int sdo) {
		LinearLayout yearLayout = (LinearLayout) findViewById(R.id.yearLayout);
		LinearLayout beginToLayout = (LinearLayout) findViewById(R.id.beginToLayout);
		beginToLayout.setVisibility(View.VISIBLE);
		yearLayout.setVisibility(View.GONE);
		
		String query = "";
		String[] totals_;
		int[] rates_;
		
		if( sdo == 7 ) { ////순수요금별
			query += 
				"select c.CASH_MONEY as money_part, " +
				"count(c.CASH_MONEY) as cnt_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.money_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by c.CASH_MONEY "
				+ "order by c.CASH_MONEY asc";
			kindColor = Color.parseColor("#D67B00");
			// Six labels for five upper limits: each limit closes its band inclusively, and the
			// last label collects everything above the highest limit.
			totals_ = new String[]{"~ ￦10,000","~ ￦15,000","~ ￦20,000","~ ￦25,000","~ ￦30,000","￦30,000 ~"};
			rates_ = new int[]{10000,15000,20000,25000,30000};
		}else if( sdo == 8 ) { ////방문요금별
			query += 
				"select c.CASH_MONEY as money_part, " +
				"count(c.CASH_MONEY) as cnt_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.visitmoney_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by c.CASH_MONEY "
				+ "order by c.CASH_MONEY asc";
			kindColor = Color.parseColor("#D67B00");
			totals_ = new String[]{"~ ￦3,000","~ ￦5,000","~ ￦10,000","~ ￦15,000","~ ￦20,000","￦20,000 ~"};
			rates_ = new int[]{3000,5000,10000,15000,20000};
		}else if( sdo == 14 ) { ////팁요금별
			query += 
				"select c.CASH_MONEY as money_part, " +
				"count(c.CASH_MONEY) as cnt_part from ((" 
				+ SingleTon.database.TABLE_CALL+" as a "
				+ "inner join "+ SingleTon.database.TABLE_CASH+" as c "
				+ "on a._id = c.CALL_ID) "
				+ "inner join "+ SingleTon.database.TABLE_ITEMMST +" as i "
				+ "on c.ITEM_ID = i._id ) "
				+ "where (a.CALL_WORK_DATE between '"
				+ beginDateText.getText() +"' and '" + endDateText.getText()+"') "
				+ "and i.ITEM_NAME = '"+ getString(R.string.tipmoney_title) +"' "
				+ "and c.CASH_MONEY > 0 "
				+"group by c.CASH_MONEY "
				+ "order by c.CASH_MONEY asc";
			kindColor = Color.parseColor("#D67B00");
			totals_ = new String[]{"~ ￦3,000","~ ￦5,000","~ ￦10,000","~ ￦15,000","~ ￦20,000","￦20,000 ~"};
			rates_ = new int[]{3000,5000,10000,15000,20000};
		}else return;
		
		// The band labels become s_datas and every count starts at 0, so an empty query still
		// yields six zero rows.
		s_datas = totals_;
		i_datas = new int[s_datas.length];
		for (int i = 0; i < s_datas.length; i++) i_datas[i] = 0;
		
		Cursor cursor = SingleTon.database.db.rawQuery(query, null);
		
		if (cursor.getCount() > 0) {

			for (int i = 1; i < cursor.getCount() + 1; i++) {
				cursor.moveToNext();
				int cm = cursor.getColumnIndex("money_part");
				int cs = cursor.getColumnIndex("cnt_part");			
				int money_part = cursor.getInt(cm);
				int sum = cursor.getInt(cs);
				
				// Band choice traced with the fee limits: 10000 goes to band 0; 12000 is above
				// 10000 and at most 15000, so band 1; 45000 is above 30000 and falls through to
				// band 5.
				if( money_part <= rates_[0] ) i_datas[0] = i_datas[0] + sum;
				else if( money_part > rates_[0] && money_part <= rates_[1] ) i_datas[1] = i_datas[1] + sum;
				else if( money_part > rates_[1] && money_part <= rates_[2] ) i_datas[2] = i_datas[2] + sum;
				else if( money_part > rates_[2] && money_part <= rates_[3] ) i_datas[3] = i_datas[3] + sum;
				else if( money_part > rates_[3] && money_part <= rates_[4] ) i_datas[4] = i_datas[4] + sum;
				else i_datas[5] = i_datas[5] + sum;
			}
			
		}
		cursor.close();
	
	}
	
	
	/**
	 * Moves the year in yyText by i years (-1 or +1 from the buttons) and reloads; if the year
	 * text cannot be parsed, it counts from the current date.
	 */
	private void prevornextYY(int i) {	
		
		Date today = new Date();
		try {
			today = SingleTon.mYYFormat.parse(yyText.getText().toString());
		} catch (ParseException e) {}
		Calendar ld = Calendar.getInstance();
		ld.setTime(today);
		ld.add(Calendar.YEAR, i);
		
		String nextYY = SingleTon.mYYFormat.format(ld.getTime());
		yyText.setText(nextYY);	
		
		select_id = -1;
		AddListData();
	}
	
	/*
	 * DatePickerDialog 날자를 보여주는 화면을 띄워주는 메소드
	 */
	private void showYYDialog() {
		/*
		 *  사용자가 입력해놓은 날자를 받아와서 빠르게 다이얼로그에 바로 표시해 주기위해서,
		 *  실제 입력되어 있던 날자를 가져온다
		 */
		Date today = new Date();
		// Seeds the picker from the year text; only the year matters, because mYY copies back just
		// the year.
		try { 
			today = SingleTon.mYYFormat.parse(yyText.getText().toString()); 
		} catch (ParseException e) { }
		// dateandtime is shared with mYY, so the month and day taken from this parse stay
		// unchanged after a pick.
		dateandtime.setTime(today);
		
		DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo) ,
				mYY,
				dateandtime.get(Calendar.YEAR),
				dateandtime.get(Calendar.MONTH),
				dateandtime.get(Calendar.DAY_OF_MONTH));
		
		dialog.setTitle("통계년도(출근일자기준)");
		SingleTon.showHoloDateDialog(dialog, false, false, true); 
		
	}
	/*
	 * 만들어진 DatePickerDialog 에 현재 날자를 변경해서 대입해 주기위해서
	 * DatePickerDialog 내에서 사용하는 리스너를 정의 하고.
	 * DatePickerDialog 내부의 값이 변경 되었을때 기본적으로 값설정을 보기 쉬운 형태로 변경하여 볼 수 있게 하고,
	 * 실제값을 Calendar 에 세팅을 하게 됩니다.
	 * 내용설정이 모두 끝난 후 값을 텍스트 뷰에 변경해 주기위해여 별도 메서드를 생성해 줍니다.
	 */
	Calendar dateandtime = Calendar.getInstance();
	/**
	 * Only YEAR is copied from the picker; the picked month and day are not used.
	 */
	DatePickerDialog.OnDateSetListener mYY = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	dateandtime.set(Calendar.YEAR, year);
	        updateYY();
	    }
	};
	/*
	 * DatePickerDialog 에서 설정된 값을 텍스트 뷰에 반영하기위해서 텍스트 뷰에 값을 세팅해 주게 됩니다.
	 */
	private void updateYY() {
		// Writes the year back into yyText and reloads; any exception is swallowed, leaving in
		// place whatever was already updated.
		try {
			String myFormat = SingleTon.mYYFormat.format(dateandtime.getTime());
	        yyText.setText(myFormat);
	        
	        select_id = -1;
	        AddListData();
		} 
		catch(Exception e) { }
		
	}
	
	
	/*
	 * DatePickerDialog 날자를 보여주는 화면을 띄워주는 메소드
	 */
	private void showEndDateDialog() {
		/*
		 *  사용자가 입력해놓은 날자를 받아와서 빠르게 다이얼로그에 바로 표시해 주기위해서,
		 *  실제 입력되어 있던 날자를 가져온다
		 */
		Date today = new Date();
		try { 
			today = SingleTon.mDateFormat.parse(endDateText.getText().toString()); 
		} catch (ParseException e) { }
		// dateend is shared with mED, which overwrites all three fields when a date is picked.
		dateend.setTime(today);
		
		DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo) ,
				mED,
				dateend.get(Calendar.YEAR),
				dateend.get(Calendar.MONTH),
				dateend.get(Calendar.DAY_OF_MONTH));
		
		dialog.setTitle("통계종료일(출근일자기준)");
		SingleTon.showHoloDateDialog(dialog, true, true, true); 
		
	}	
	/*
	 * 만들어진 DatePickerDialog 에 현재 날자를 변경해서 대입해 주기위해서
	 * DatePickerDialog 내에서 사용하는 리스너를 정의 하고.
	 * DatePickerDialog 내부의 값이 변경 되었을때 기본적으로 값설정을 보기 쉬운 형태로 변경하여 볼 수 있게 하고,
	 * 실제값을 Calendar 에 세팅을 하게 됩니다.
	 * 내용설정이 모두 끝난 후 값을 텍스트 뷰에 변경해 주기위해여 별도 메서드를 생성해 줍니다.
	 */
	Calendar dateend = Calendar.getInstance();
	/**
	 * Copies the whole picked date; monthOfYear is 0-based like Calendar.MONTH, so it is stored
	 * unchanged.
	 */
	DatePickerDialog.OnDateSetListener mED = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        dateend.set(Calendar.YEAR, year);
	        dateend.set(Calendar.MONTH, monthOfYear);
	        dateend.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        updateEndDate();
	    }
	};
	/*
	 * DatePickerDialog 에서 설정된 값을 텍스트 뷰에 반영하기위해서 텍스트 뷰에 값을 세팅해 주게 됩니다.
	 */
	private void updateEndDate() {
		// The end date is not checked against beginDateText; if it falls before the begin date,
		// BETWEEN matches nothing and the range loaders show empty results.
		try {
			String myFormat = SingleTon.mDateFormat.format(dateend.getTime());
	        endDateText.setText(myFormat);
	        
	        select_id = -1;
	        AddListData();
		} 
		catch(Exception e) { }
	}
	
	
	
	/*
	 * DatePickerDialog 날자를 보여주는 화면을 띄워주는 메소드
	 */
	private void showBeginDateDialog() {
		/*
		 *  사용자가 입력해놓은 날자를 받아와서 빠르게 다이얼로그에 바로 표시해 주기위해서,
		 *  실제 입력되어 있던 날자를 가져온다
		 */
		Date today = new Date();
		try { 
			today = SingleTon.mDateFormat.parse(beginDateText.getText().toString()); 
		} catch (ParseException e) { }
		// datebegin is shared with mBD, which overwrites all three fields when a date is picked.
		datebegin.setTime(today);
		
		DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo) ,
				mBD,
				datebegin.get(Calendar.YEAR),
				datebegin.get(Calendar.MONTH),
				datebegin.get(Calendar.DAY_OF_MONTH));
		
		dialog.setTitle("통계시작일(출근일자기준)");
		SingleTon.showHoloDateDialog(dialog, true, true, true); 
	}
	/*
	 * 만들어진 DatePickerDialog 에 현재 날자를 변경해서 대입해 주기위해서
	 * DatePickerDialog 내에서 사용하는 리스너를 정의 하고.
	 * DatePickerDialog 내부의 값이 변경 되었을때 기본적으로 값설정을 보기 쉬운 형태로 변경하여 볼 수 있게 하고,
	 * 실제값을 Calendar 에 세팅을 하게 됩니다.
	 * 내용설정이 모두 끝난 후 값을 텍스트 뷰에 변경해 주기위해여 별도 메서드를 생성해 줍니다.
	 */
	Calendar datebegin = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener mBD = new DatePickerDialog.OnDateSetListener() {
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        datebegin.set(Calendar.YEAR, year);
	        datebegin.set(Calendar.MONTH, monthOfYear);
	        datebegin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        updateBeginDate();
	    }
	};

	
	/*
	 * DatePickerDialog 에서 설정된 값을 텍스트 뷰에 반영하기위해서 텍스트 뷰에 값을 세팅해 주게 됩니다.
	 */
	private void updateBeginDate() {
		// Writes the picked begin date back in the same format as the end date, so the BETWEEN
		// bounds compare consistently, then reloads from the first non-empty row.
		try {
			String myFormat = SingleTon.mDateFormat.format(datebegin.getTime());
			beginDateText.setText(myFormat);
	        
	        select_id = -1;
	        AddListData();
		} catch(Exception e){ }
		
	}
	
	/*
	 * 통계 종류를 선택하는 AlertDialog 를 띄워주는 메소드
	 */
	private void showStatsDialog(String ttl_str) {
		// The current choice is recomputed from the title text each time the dialog opens. The
		// search starts at 1 with 0 as the default, so a title that matches nothing opens with the
		// first entry checked, and a choice left by a cancelled dialog does not carry over.
		mSelect = 0;
		for( int i = 1; i < statsLists.length; i++ ){
			if( statsLists[i].equals(ttl_str) ) mSelect = i;
		}
		/* AlertDialog 만들기 위한 Builder 클래스 생성자 */	
		AlertDialog.Builder ad = new AlertDialog.Builder( new ContextThemeWrapper(this, R.style.AppThemeHolo) );
		
		//// TODO 통계 선택
		ad.setTitle(strTitle)
		   .setSingleChoiceItems(statsLists, mSelect, new DialogInterface.OnClickListener() {
			   // Only records the radio choice; nothing reloads until the positive button is
			   // pressed.
			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   //// TODO 다이얼로그에서 선택한 값을저장하고
				   mSelect = which;
			   }
		}).setPositiveButton ("선 택", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					// Text and tag are updated together, because the tag drives AddListData and
					// the text is what the next dialog matches against; exceptions from the reload
					// are swallowed.
					titleText.setText(strTitle + strTitleSp + statsLists[mSelect]);
					titleText.setTag(mSelect);
					
					AddListData();
					
				}					
				catch(Exception e){ }				
			}
		}).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = ad.create();
		
		SingleTon.showHoloAlertDialog(dialog);
	}
		
	/**
	 * Toggles the style from the given tag: 99990 (bar) switches to line with tag 99991 and the
	 * other icon, and any other tag switches back to bar with 99990. Only AddGraphView runs, so no
	 * query is repeated.
	 */
	private void setGraphType(int tag) {
		//// TODO 그래프 변화
		if(tag == 99990){
			Drawable db2 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats_nor),getResources().getDrawable(R.drawable.iconstats_sel));
			db2.setBounds(0, 0, db2.getIntrinsicWidth(), db2.getIntrinsicHeight());
			btnRight.setCompoundDrawables(db2, null, null, null);
			btnRight.setTag(99991);
			
			graphType = GraphView.LINE;
			
			AddGraphView();
			
		}else{
			Drawable db2 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats2_nor),getResources().getDrawable(R.drawable.iconstats2_sel));
			db2.setBounds(0, 0, db2.getIntrinsicWidth(), db2.getIntrinsicHeight());
			btnRight.setCompoundDrawables(db2, null, null, null);
			btnRight.setTag(99990);
				
			graphType = GraphView.BAR;
			
			AddGraphView();
				
		}
	}
	
	/**
	 * Returns the number of days in a month given as year-month text, by parsing its first day; a
	 * parse failure falls back to the current month.
	 */
	private String getMaxDayOfMonth(String calldate_ym) {
		Date today = new Date();
		try {
			today = SingleTon.mDateFormat.parse(calldate_ym + "-01");
		} catch (ParseException e) {
		}
		Calendar ld = Calendar.getInstance();
		ld.setTime(today);
		
		// getActualMaximum gives the real length of that month, for example 28 or 29 for 02; %,d
		// adds no separator at this size.
		int maxDay = ld.getActualMaximum(Calendar.DATE);
		return String.format("%,d", maxDay);
	}
	
}
