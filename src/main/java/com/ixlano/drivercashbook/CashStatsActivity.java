/*
 * Builds a cash book statistics screen with a list of labelled values, a total row and a graph.
 * The title field's tag is an index into the parallel arrays statsLists, statsKinds, statsClass
 * and sum_Or_cnts. AddListData uses that index to pick a loader, which queries SingleTon.database
 * and refills the shared s_datas, i_datas and kindColor. The list, the total and the graph are
 * then all rebuilt from those three. Monthly modes read the year field, and per-item modes read
 * the begin and end date fields. Every date pick, year step or stats choice writes its field,
 * resets select_id and calls AddListData again.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class CashStatsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Read from the "statsrunkind" intent extra, defaulting to 0. When it is 0 the queries cover
	 * all items; any other value adds an i.ITEM_KIND = 0 filter and a different screen title.
	 */
	public int statsRunKind = 0;  
	
	/**
	 * Separator between the screen title and the chosen stats label in titleText. The touch
	 * handler strips "strTitle + strTitleSp" again to recover the bare label.
	 */
	final String strTitleSp = " : "; 
	/**
	 * Working selection inside the stats dialog. It is written into titleText's tag only when the
	 * positive button is pressed.
	 */
	int mSelect = 0;

	final String monthKey = "MONTH";
	final String priceKey = "PRICE";
	final String classKey = "CLASS";
	
	/**
	 * Labels shown in the stats dialog and the graph caption. Entry i pairs with entry i of
	 * statsKinds, statsClass and sum_Or_cnts.
	 */
	String[] statsLists = { "월별 수입",
			                "월별 지출",
			                "월별 차액",
			                "항목별 수입",
			                "항목별 지출" };
	/**
	 * Kind code passed to the loader for each label. Codes 1, 2 and 0 are handled by loadMonth,
	 * and codes 3 and 4 by loadClass.
	 */
	int[]    statsKinds = { 1, 2, 0, 3, 4 };
	/**
	 * Chooses the loader in AddListData. The entries are the same String objects as the key
	 * fields, so the reference comparison there matches them.
	 */
	String[] statsClass = { monthKey, monthKey, monthKey, classKey, classKey };
	/**
	 * A value of 1 formats amounts as plain counts with a suffix; any other value formats them as
	 * won amounts.
	 */
	int[]    sum_Or_cnts= { 0, 0, 0, 0, 0 };
	/**
	 * Set by whichever loader ran last. It colors list rows, the total text and the graph.
	 */
	int      kindColor = Color.LTGRAY;
	/**
	 * Current graph style. setGraphType flips it, and AddGraphView reads it.
	 */
	boolean  graphType = GraphView.BAR;
	/**
	 * Index the list scrolls to after a reload. A negative value means AddListData picks the first
	 * nonzero row itself.
	 */
	int      select_id = -1;
	String   strTitle;
	
	/**
	 * Row labels, parallel to i_datas. Each loader replaces both arrays, and the list, total and
	 * graph all read them.
	 */
	String[] s_datas;
	int[]    i_datas;
		
	// UI
	LinearLayout linLayout 	   = null;
	ListView     listMain      = null;
	EditText     titleText     = null;
	EditText     yyText        = null;
	EditText     beginDateText = null;
	EditText     endDateText   = null;
	Button  btnLeft = null;
	Button  btnRight= null;
	Button  btnPrev = null;
	Button  btnNext = null;
	
	float density;
	LinearLayout graphLayout 	= null;      

	/**
	 * Seeds the picker from the year field. If the field cannot be parsed, today's date is used.
	 */
	private void showYYDialog() {
		Date selDate = new Date();
		try {
			selDate = SingleTon.mYYFormat.parse(yyText.getText().toString());
		} catch (ParseException e) {}		
		dateandtime.setTime(selDate);
		DatePickerDialog dateDlg = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo), 
				                                        yyDateListener, 
 				                                        dateandtime.get(Calendar.YEAR), 
				                                        dateandtime.get(Calendar.MONTH), 
				                                        dateandtime.get(Calendar.DAY_OF_MONTH));
		dateDlg.setTitle("통계년도(수입지출일자기준)");
		
		SingleTon.showHoloDateDialog(dateDlg, false, false, true);
	}
	
	/**
	 * Shared between showYYDialog, which seeds it, and yyDateListener, which changes only its year
	 * before updateYY formats it.
	 */
	Calendar dateandtime = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener yyDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateandtime.set(Calendar.YEAR, year);
			updateYY();
		}
	};

	/**
	 * Writes the picked year into yyText before AddListData runs, because loadMonth reads the year
	 * from that field. Any exception is swallowed, leaving the screen unchanged.
	 */
	private void updateYY() {
		try {
			String strformat = SingleTon.mYYFormat.format(dateandtime.getTime());
			yyText.setText(strformat);
			select_id = -1;
			AddListData();
		} catch (Exception e) { }
	}	
	
	/**
	 * Moves the year field by gap years; -1 and 1 come from the prev and next buttons. An
	 * unparsable field falls back to the current year, so "next" from bad text gives next year.
	 */
	private void prevornextYY(int gap) {
		Calendar cal = Calendar.getInstance();
		Date selDate = new Date();
		try {
			selDate = SingleTon.mYYFormat.parse(yyText.getText().toString());
		} catch (ParseException e) {}		
		cal.setTime(selDate);
		cal.add(Calendar.YEAR, gap);
		String strformat = SingleTon.mYYFormat.format(cal.getTime());
		yyText.setText(strformat);
		select_id = -1;
		AddListData();		
	}
	
	
	/**
	 * Seeds the begin-date picker from beginDateText, or today if parsing fails. The picked date
	 * is formatted back with the same mDateFormat.
	 */
	private void showBeginDateDialog() {
		Date selDate = new Date();
		try {
			selDate = SingleTon.mDateFormat.parse(beginDateText.getText().toString());
		} catch (ParseException e) {}		

		datebegin.setTime(selDate);
		DatePickerDialog dateDlg = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo), 
				                                        beginDateListener, 
 				                                        datebegin.get(Calendar.YEAR), 
				                                        datebegin.get(Calendar.MONTH), 
				                                        datebegin.get(Calendar.DAY_OF_MONTH));
		dateDlg.setTitle("통계시작일(수입지출일자기준)");
		
		SingleTon.showHoloDateDialog(dateDlg, true, true, true);
	}	

	/**
	 * Holds the begin date between the dialog and its listener. All three of year, month and day
	 * are copied from the picker.
	 */
	Calendar datebegin = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener beginDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			datebegin.set(Calendar.YEAR, year);
			datebegin.set(Calendar.MONTH, monthOfYear);
			datebegin.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateBeginDate();
		}
	};
	
	/**
	 * loadClass compares beginDateText's text directly in SQL, so it must be written in
	 * mDateFormat here before the reload.
	 */
	private void updateBeginDate() {
		try {
			String strformat = SingleTon.mDateFormat.format(datebegin.getTime());
			beginDateText.setText(strformat);
			select_id = -1;
			AddListData();
		} catch (Exception e) { }
	}
	
	
	/**
	 * Same flow as the begin date, for endDateText, which is the upper bound of the per-item query
	 * range.
	 */
	private void showEndDateDialog() {
		Date selDate = new Date();
		try {
			selDate = SingleTon.mDateFormat.parse(endDateText.getText().toString());
		} catch (ParseException e) {}		

		dateend.setTime(selDate);
		DatePickerDialog dateDlg = new DatePickerDialog(new ContextThemeWrapper(this, R.style.AppThemeHolo), 
				                                        endDateListener, 
 				                                        dateend.get(Calendar.YEAR), 
				                                        dateend.get(Calendar.MONTH), 
				                                        dateend.get(Calendar.DAY_OF_MONTH));
		dateDlg.setTitle("통계종료일(수입지출일자기준)");
		
		SingleTon.showHoloDateDialog(dateDlg, true, true, true);
	}	

	Calendar dateend = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dateend.set(Calendar.YEAR, year);
			dateend.set(Calendar.MONTH, monthOfYear);
			dateend.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateEndDate();
		}
	};	
	
	/**
	 * Formats the picked end date into endDateText, then reruns AddListData with select_id reset.
	 */
	private void updateEndDate() {
		try {
			String strformat = SingleTon.mDateFormat.format(dateend.getTime());
			endDateText.setText(strformat);
			select_id = -1;
			AddListData();			
		} catch (Exception e) { }
	}		
	
	/**
	 * Finds the index of the label currently shown, or 0 if none matches, and preselects it. Index
	 * 0 is the default, so the search starts at 1.
	 */
	private void showStatsDialog(String strSelect) {

		mSelect = 0;
		for(int i=1;i<statsLists.length;i++) {
			if(statsLists[i].equals(strSelect))  mSelect = i;
		}

       	AlertDialog.Builder hdlg = new AlertDialog.Builder(new ContextThemeWrapper(CashStatsActivity.this, R.style.AppThemeHolo));
       	hdlg.setTitle(strTitle)
       	        .setSingleChoiceItems(statsLists, mSelect,
                	new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog,int which) {
                    		// Tapping a choice only updates mSelect; nothing reloads until the
                    		// positive button is pressed.
                    		mSelect = which;
                    	}
               	})
               	.setPositiveButton("선 택",
                	new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog,int which) {
                    		try {
                    			// Both the visible label and the tag are set, because AddListData
                    			// and AddGraphView read the index from the tag. Cancelling leaves
                    			// both unchanged.
                    			titleText.setText(strTitle + strTitleSp + statsLists[mSelect]);
                    			titleText.setTag(mSelect); 
								AddListData();
							} catch (Exception e) { }
                    	}
               	})
               	.setNegativeButton("취 소", null);
		AlertDialog alert = hdlg.create();
		SingleTon.showHoloAlertDialog(alert);		
	}
	
	/**
	 * The tag on btnRight records the current style. 99990 means bar is showing, so this switches
	 * to line, swaps the icon and stores 99991; any other tag switches back to bar and stores
	 * 99990. Either way the graph is redrawn from the current data without a new query.
	 */
	private void setGraphType(int setTag) {
		
		Drawable d = null;
		if(setTag==99990) {
			d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats_nor), getResources().getDrawable(R.drawable.iconstats_sel));
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			btnRight.setCompoundDrawables(d, null, null, null);
			btnRight.setTag(99991);	
			graphType = GraphView.LINE;
			AddGraphView();
		} else {
			d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats2_nor), getResources().getDrawable(R.drawable.iconstats2_sel));
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			btnRight.setCompoundDrawables(d, null, null, null);
			btnRight.setTag(99990);
			graphType = GraphView.BAR;
			AddGraphView();
		}
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {  
    	
    	// Checked before super.onCreate. The rest of this screen queries SingleTon.database and
    	// would fail without it.
    	if(SingleTon.database == null) {
    		SingleTon.AppRestart();
    	}
    	    	
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call_stats);	
        
		// Registers this activity with the shared storage; onDestroy removes it, keeping the two
		// calls paired.
		SingleTon.mActivityStorage.addActivity(this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		statsRunKind = getIntent().getIntExtra("statsrunkind", 0); 
		
		if( statsRunKind == 0) {
			strTitle = "전체 통계";
		} else {
			strTitle = "가계부 통계";
		}
		
		density = getResources().getDisplayMetrics().density;
		
		linLayout 	= (LinearLayout) 	findViewById(R.id.ListItemCallStats);
		listMain      	= (ListView)		findViewById(R.id.ListCallStats);
		titleText     	= (EditText)		findViewById(R.id.titleText); 
		
		// mSelect is 0 here, so the screen opens on the first label. The tag must be set before
		// AddListData, which casts it to Integer.
		titleText.setText(strTitle + strTitleSp + statsLists[mSelect]);
		titleText.setTag(mSelect);
		
		titleText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		titleText.startAnimation(SingleTon.mAniBlink);
		// On finger up, the stats dialog opens directly unless showAdsInter shows an interstitial.
		// In that case it opens only after the ad is dismissed, and the next ad is loaded first.
		// Returning false lets the field handle the touch normally.
		titleText.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction()==MotionEvent.ACTION_UP) {
					if(SingleTon.showAdsInter(CashStatsActivity.this, SingleTon.mInterOption)) {
						SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
						    @Override
						    public void onAdDismissedFullScreenContent() {
						    	SingleTon.setLoadAdsInter();
						    	showStatsDialog(titleText.getText().toString().replace(strTitle+strTitleSp, ""));
						        super.onAdDismissedFullScreenContent(); 
						    } 
						});  
					} else {
						showStatsDialog(titleText.getText().toString().replace(strTitle+strTitleSp, ""));
					}
				}
	            return false; 
			} 
		});  
				
		yyText        	= (EditText)		findViewById(R.id.yyText);
		Date selDate = new Date();
		yyText.setText(SingleTon.mYYFormat.format(selDate));
		yyText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		yyText.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction()==MotionEvent.ACTION_UP) {
					showYYDialog();
				}
				return false; 
			} 
		});			
		
		beginDateText        	= (EditText)		findViewById(R.id.beginDateText);
		selDate = new Date();
		// Default range starts on the first day of the current month: the year-month text plus
		// "-01".
		beginDateText.setText( SingleTon.mYYMMFormat2.format(selDate) + "-01");
		beginDateText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		beginDateText.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction()==MotionEvent.ACTION_UP) {
					showBeginDateDialog();
				}
				return false; 
			} 
		});	
		
		endDateText        	= (EditText)		findViewById(R.id.endDateText);
		// Reuses the same selDate as the begin date, so the default range runs from the first of
		// this month to today.
		endDateText.setText( SingleTon.mDateFormat.format(selDate) );
		endDateText.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		endDateText.setOnTouchListener(new View.OnTouchListener() { 
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				if(event.getAction()==MotionEvent.ACTION_UP) {
					showEndDateDialog();
				}
				return false; 
			} 
		});		

		btnLeft		= (Button)			findViewById(R.id.btnLeft);
		btnRight  	= (Button)			findViewById(R.id.btnRight);
		
		// Every view that uses this class as click listener gets an Integer tag, because onClick
		// casts the tag unconditionally.
		btnLeft.setTag(R.id.btnLeft);
		// 99990 pairs with the iconstats2 icon and the BAR default, matching the else branch of
		// setGraphType.
		btnRight.setTag(99990);
		
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));	
		
		Drawable d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor), getResources().getDrawable(R.drawable.iconback_sel));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(d, null, null, null);
		
		d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconstats2_nor), getResources().getDrawable(R.drawable.iconstats2_sel));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		btnRight.setCompoundDrawables(d, null, null, null);	
		
		btnPrev		= (Button)			findViewById(R.id.btnPrev);
		btnNext  	= (Button)			findViewById(R.id.btnNext);
		
		btnPrev.setTag(R.id.btnPrev);
		btnNext.setTag(R.id.btnNext);
		
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		btnPrev.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btnNext.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));	
		
		d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconprev_nor), getResources().getDrawable(R.drawable.iconprev_sel));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		btnPrev.setCompoundDrawables(d, null, null, null);
		
		d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconnext_nor), getResources().getDrawable(R.drawable.iconnext_sel));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		btnNext.setCompoundDrawables(d, null, null, null);			
		
		graphLayout = (LinearLayout) findViewById(R.id.GraphViewStats);		
		LinearLayout totLayout = (LinearLayout) findViewById(R.id.totLayoutStats);
		
		totLayout.setBackgroundResource(R.drawable.totlayer_selector);
		// Tapping the total row hides or shows the graph, its bottom line and the graph-style
		// button together, so the button is never visible without a graph.
		totLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout grayLineLayout = (LinearLayout) findViewById(R.id.grayLineLayoutBottom);
				if(graphLayout.getVisibility() == View.VISIBLE) {
					graphLayout.setVisibility(View.GONE);
					grayLineLayout.setVisibility(View.GONE);					
					btnRight.setVisibility(View.GONE);
				} else {
					graphLayout.setVisibility(View.VISIBLE);
					grayLineLayout.setVisibility(View.VISIBLE);					
					btnRight.setVisibility(View.VISIBLE);
				}				
			}
		});
		
		graphLayout.setBackgroundResource(R.drawable.totlayer_selector);
		graphLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the graph itself toggles its style, using the tag btnRight currently
				// holds.
				setGraphType((Integer)btnRight.getTag());
			}
		});		
		
		
		// First load, using the tag set above and the default year and date fields.
		AddListData();
	    
	    SingleTon.setLoadAdsBanner(this,(LinearLayout) findViewById(R.id.linAds));
      
		String strMsg = "상단 깜빡이는 타이틀을 선택하면, 다양한 통계가 있습니다.";
		SingleTon.ShowToast(getApplicationContext(), strMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackWarning); 			
	
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		SingleTon.mActivityStorage.removeActivity(this);		
	}	

	
	@Override
	public void onBackPressed() {
		finish();
	}	
	

	@Override
	public void onClick(View v) {
		
        int nId = v.getId();
        
        // Read before the branches, so a view without an Integer tag would throw here.
        int nTag = (Integer)v.getTag();
  
        if(nId == R.id.btnLeft) { 
        	onBackPressed();
        } else if(nId == R.id.btnRight) {
            setGraphType(nTag);
        } else if(nId == R.id.btnPrev) {
        	prevornextYY(-1);
        } else if(nId == R.id.btnNext) {
        	prevornextYY(1);
        } else {

           	Button btn;
           	btn = (Button) findViewById(nId);
	
            Toast.makeText(getApplicationContext(), btn.getText().toString() + " , TAG = " + nTag, Toast.LENGTH_SHORT).show();

        } 

	}	
	
	
	/**
	 * Order matters: the loader fills s_datas, i_datas and kindColor first. Only then are the
	 * rows, total and graph built from them. The list adapter is recreated on every call.
	 */
	public void AddListData() {
		
            
		int nTag = (Integer)titleText.getTag();

		int    nKind = statsKinds[nTag];
		String strClass = statsClass[nTag];
		int    nSum_Or_cnt= sum_Or_cnts[nTag];
		
		// == works because statsClass holds the same constant references as the key fields.
		if(strClass == monthKey) {
			loadMonth(nKind);
		} else if(strClass == priceKey) {
			loadPrice(nKind);
		} else {
			loadClass(nKind);
		}
		
		// Example with the won pattern: 1234567 formats as "￦1,234,567". With the count pattern it
		// becomes "1,234" and gets the " 건" suffix added below.
		String strPattern = "";
		if(nSum_Or_cnt == 1) {
			strPattern = "%,d";
		} else {
			strPattern = "￦%,d";
		}

		ArrayList<ListDataCallStats> list = new ArrayList<ListDataCallStats>();
		
		int nTot = 0;
		for(int i=0;i<s_datas.length;i++) {
			
			String strItem = "";
			
			strItem = s_datas[i].toString();
			
			String strItem2 = String.format(strPattern, i_datas[i]); 
			
			// The suffix is added only when no currency sign is present, which is the count
			// pattern case.
			if(strItem2.indexOf("￦") == -1) {
				strItem2 = strItem2 + " 건";
			}
			
			nTot = nTot + i_datas[i]; 
			
			// Records the first nonzero row. For monthly values 0, 0, 5000, … select_id becomes 2
			// and the list scrolls to March.
			if( select_id < 0 && i_datas[i]!=0) {
				select_id = i;
			}
			
			ListDataCallStats mData = new ListDataCallStats(strItem, strItem2, 0, kindColor);   
			list.add(mData);
		}	
	
		ListAdapterCallStats adapt;
		adapt = new ListAdapterCallStats(this, R.layout.listitem_call_stats, list, linLayout, density);  
		adapt.notifyDataSetChanged(); 
		listMain.setAdapter(adapt);  
		
		listMain.setCacheColorHint(Color.parseColor("#00000000"));
		listMain.setDivider(new ColorDrawable(Color.parseColor("#61656C")));
		listMain.setDividerHeight((int)(1.2 * density)); 
		
		
		// The total is the plain sum of i_datas and uses the same pattern as the rows. In the
		// difference mode it can be negative.
		setListTot("[ 합계 ]", nTot, strPattern);
		
		
		// select_id is consumed and reset. It stays -1 here only when every value is zero.
		listMain.setSelection(select_id);
		select_id = -1;
		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {		             
			}
		});	
		
		AddGraphView();
		
	}
   
	
	
	private void AddGraphView() {
		
		// Graph View//////////////////////////////////////////////////////////////////
		 
		int len =  i_datas.length;
		// GraphView takes floats, so the int values are copied over one by one.
		float[] data = new float[len];
		
		for(int i=0;i< i_datas.length;i++) {
			data[i] = i_datas[i];
		}
		
		float dataMin = Integer.MAX_VALUE;
		for(int i=0; i<len; i++) {
			if(data[i] < dataMin) 
				dataMin = data[i];
		}
		// The vertical scale always starts at zero, and its top is the largest value.
		int nMin = 0;		
		
		float dataMax = Integer.MIN_VALUE;
		for(int i=0; i<len; i++) {
			if(data[i] > dataMax) 
				dataMax = data[i];
		}	
		int nMax = (int) dataMax;
		
		// Integer midpoint. For a maximum of 12345 the labels are "12345", "6172" and "0".
		int nMid = (nMin+nMax) / 2;

		float density = getResources().getDisplayMetrics().density;
		
		String[] verlabels = new String[] { nMax+"", nMid+"", nMin+"" };
		
		GraphView graphView = new GraphView(
		        this,
		        data, 
		        "< " + statsLists[(Integer)titleText.getTag()] + " 그래프" + " :: " + "수입지출일자 기준" + " >",
		        s_datas,
		        verlabels,		        
		        graphType,
		        kindColor
		        );

		// Old graph views are removed first so only one graph is ever shown.
		graphLayout.removeAllViews();		
		graphLayout.setPadding((int)(5 * density), (int)(5 * density), (int)(5 * density), (int)(5 * density)); 
		graphLayout.addView(graphView);
	}	
  
	
	

	/**
	 * Writes the title and formatted total into the fixed total row. It uses the same suffix rule
	 * as the list rows and the color of the current kind.
	 */
	public void setListTot(String strTitle, int intTot, String strPattern) {
		
		TextView txtItem1Tot;  
		TextView txtItem2Tot; 
  	   
		txtItem1Tot  = (TextView) findViewById(R.id.txtItem1Tot);
		txtItem2Tot  = (TextView) findViewById(R.id.txtItem2Tot);
  	   
		String strTot = String.format(strPattern, intTot);
  	   
		if(strTot.indexOf("￦") == -1) {
			strTot = strTot + " 건";
		}
  	   
		txtItem1Tot.setText(strTitle);
		txtItem2Tot.setText(strTot);
		txtItem2Tot.setTextColor(kindColor);
	}      	

	
  	private void loadMonth(int nKind) {
  		
      	// Monthly modes show the year selector and hide the date-range selector; loadClass and
      	// loadPrice do the reverse.
      	LinearLayout yearLayout = (LinearLayout)findViewById(R.id.yearLayout); 
      	LinearLayout beginToLayout = (LinearLayout)findViewById(R.id.beginToLayout);
      	yearLayout.setVisibility(View.VISIBLE);
      	beginToLayout.setVisibility(View.GONE);
  		
		Date onstart;
		onstart = new Date();
		try {
			// Builds January 1 of the chosen year. If parsing fails, onstart stays today, so the
			// current year is used.
			onstart = SingleTon.mDateFormat2.parse(yyText.getText().toString() + " 01월 01일");
		} catch (ParseException e) { 
		}
		 
		Calendar calStart = Calendar.getInstance();     	
		calStart.setTime(onstart);
		
		// This text is used as a prefix in the LIKE clause below, matching every cash row dated
		// within that year.
		String strYear = SingleTon.mYYFormat2.format(calStart.getTime());
		
		// Always twelve rows, one per month, labelled 01 to 12. Months with no cash rows keep the
		// value 0.
		s_datas = new String[12];
		i_datas = new int[12];
		for(int i=0;i<s_datas.length;i++){
			// 날짜에서 월을 1개월 더한다. 
			if(i > 0) calStart.add(Calendar.MONTH, 1);      				
			s_datas[i] = String.format("%02d",i+1) + "월";
			i_datas[i] = 0;
		}		
  		
  		String strItemCashKind = "";
		// Picks the SQL filter and color for income (1), expense (-1) or difference (0). Any other
		// kind returns before querying and leaves the twelve zeros in place.
		switch(nKind) {
  		case 1:
  			if(statsRunKind == 0) {
  				strItemCashKind = "and i.ITEM_CASHKIND = 1 ";
  			} else {
  				strItemCashKind = "and i.ITEM_KIND = 0 and i.ITEM_CASHKIND = 1 ";  				
  			}
  			kindColor = Color.parseColor("#81CDE9");
  			break;
  		case 2:
  			if(statsRunKind == 0) {
  				strItemCashKind = "and i.ITEM_CASHKIND = -1 ";
  			} else {
  				strItemCashKind = "and i.ITEM_KIND = 0 and i.ITEM_CASHKIND = -1 ";  				
  			}
  			kindColor = Color.parseColor("#DD605F");
  			break; 
  		case 0:
  			if(statsRunKind == 0) {
  				strItemCashKind = "";
  			} else {
  				strItemCashKind = "and i.ITEM_KIND = 0 ";  				
  			}
  			kindColor = Color.parseColor("#94DD5F");
  			break;  			
  		default:
  			return;
  		}
		
		String strQuery = "";
		// The sum multiplies each amount by the item's cash kind. For example, income 50000 and
		// expense 20000 in one month give 30000.
		if(nKind == 0) {
			// difference: income minus expense via the item's cash-kind sign
			strQuery = ""+
					"select SUBSTR(c.CASH_DATETIME,6,2) as cash_month, " +
					"sum(c.CASH_MONEY * i.ITEM_CASHKIND) as money_sum " +					

					"from " + SingleTon.database.TABLE_CASH + " as c " +
					      "inner join " + SingleTon.database.TABLE_ITEMMST + " as i " +
					      "on c.ITEM_ID = i._id " +
					"where " +
					    "c.CASH_DATETIME like '" + strYear + "%' " +  
					        strItemCashKind +
					"group by SUBSTR(c.CASH_DATETIME,6,2) " +
					"order by SUBSTR(c.CASH_DATETIME,6,2) asc";
		} else {
			// Income or expense mode: the cash-kind filter already limits rows to one side, so
			// amounts are summed as they are.
			strQuery = ""+
					"select SUBSTR(c.CASH_DATETIME,6,2) as cash_month, " +
					"sum(c.CASH_MONEY) as money_sum " +					

					"from " + SingleTon.database.TABLE_CASH + " as c " +
					      "inner join " + SingleTon.database.TABLE_ITEMMST + " as i " +
					      "on c.ITEM_ID = i._id " +
					"where " +
					    "c.CASH_DATETIME like '" + strYear + "%' " +  
					        strItemCashKind +
					"group by SUBSTR(c.CASH_DATETIME,6,2) " +
					"order by SUBSTR(c.CASH_DATETIME,6,2) asc";			
		}
        // The year text is inlined into the query string; the kind filters are fixed strings
        // chosen above.
        Cursor cursor = SingleTon.database.db.rawQuery(strQuery, null);
        
        if(cursor.getCount() > 0) {
        	for(int i=1;i<cursor.getCount()+1;i++){
        		cursor.moveToNext();
        		
        		int    cash_month_index = cursor.getColumnIndex("cash_month");
           		int    money_sum_index  = cursor.getColumnIndex("money_sum");
           		
           		String cash_month = cursor.getString( cash_month_index );
           		int    money_sum      = cursor.getInt( money_sum_index );
           		
           		int nIdx = 0;
           		// The two characters taken by SUBSTR(…,6,2) are parsed as the month number. For
           		// example, "03" is stored at index 2.
           		nIdx = Integer.parseInt(cash_month.toString());
           			
           		i_datas[nIdx-1] = money_sum;
           		          		
        	}
        	
        }
        cursor.close();   
	}   	
	
  	
  	/**
  	 * Per-item totals over the date range, one row per item name. The row count follows the query
  	 * result rather than being fixed.
  	 */
  	private void loadClass(int nKind) {
  		
      	LinearLayout yearLayout = (LinearLayout)findViewById(R.id.yearLayout); 
      	LinearLayout beginToLayout = (LinearLayout)findViewById(R.id.beginToLayout);
      	beginToLayout.setVisibility(View.VISIBLE);
      	yearLayout.setVisibility(View.GONE);
  		
		String strItemCashKind = "";
		switch(nKind) {
  		case 3:
  			if(statsRunKind == 0) {
  				strItemCashKind = "and i.ITEM_CASHKIND = 1 ";
  			} else {
  				strItemCashKind = "and i.ITEM_KIND = 0 and i.ITEM_CASHKIND = 1 ";  				
  			}

  			kindColor = Color.parseColor("#81CDE9");
  			break;
  		case 4:
  			if(statsRunKind == 0) {
  				strItemCashKind = "and i.ITEM_CASHKIND = -1 ";
  			} else {
  				strItemCashKind = "and i.ITEM_KIND = 0 and i.ITEM_CASHKIND = -1 ";  				
  			}
  			kindColor = Color.parseColor("#DD605F");
  			break; 
  		default:
  			return;
  		}

		// The first ten characters of CASH_DATETIME are compared as text, with both range ends
		// included. Only positive amounts count. Items are sorted by total, largest first, then by
		// name.
		String strQuery = ""+
					"select i.ITEM_NAME as str_part, " +
						    "sum(c.CASH_MONEY) as int_part " +					

					"from " + SingleTon.database.TABLE_CASH + " as c " +
					      "inner join " + SingleTon.database.TABLE_ITEMMST + " as i " +
					      "on c.ITEM_ID = i._id " +
					"where " +
					    "(SUBSTR(c.CASH_DATETIME,1,10) between ? and ?) " + 
					        strItemCashKind +
			         "and c.CASH_MONEY > 0 " +  
				"group by i.ITEM_NAME " +
				"order by " + 
					    "sum(c.CASH_MONEY) desc, " +
					    "i.ITEM_NAME asc";
		
		// The field texts are passed as bound arguments, in begin-then-end order matching the two
		// placeholders.
		String[] whereArgs = { beginDateText.getText().toString(), endDateText.getText().toString() };
        Cursor cursor = SingleTon.database.db.rawQuery(strQuery, whereArgs);
        
        if(cursor.getCount() > 0) {
        	s_datas = new String[cursor.getCount()];
        	i_datas = new int[cursor.getCount()];
        	
        	for(int i=0;i<s_datas.length;i++) {
        		s_datas[i] = "";
        		i_datas[i] = 0;
        	}
        	
        	for(int i=1;i<cursor.getCount()+1;i++){
        		cursor.moveToNext();
        		
           		int    str_part_index = cursor.getColumnIndex("str_part");
           		int    int_part_index = cursor.getColumnIndex("int_part");
           	
           		String str_part = cursor.getString( str_part_index );
           		int    int_part = cursor.getInt( int_part_index );
           		
           		if(nKind == 16 || nKind == 17 ||  nKind == 18)
           			str_part = SingleTon.mWeeks[Integer.parseInt(str_part)] + "요일";
           		
           		s_datas[i-1] = str_part;
           		i_datas[i-1] = int_part;
           		
        	}
        	
        } else {	
  
        	// With no rows, a single zero placeholder is used, so the list, total and graph always
        	// have at least one entry.
        	s_datas = new String[1];
        	i_datas = new int[1];
        	
        	s_datas[0] = "데이터 없음";
    		i_datas[0] = 0;		
        }
        cursor.close();   
	}   	
  	
 	
  	/**
  	 * Counts cash rows by price band for one item over the range of call work dates. The item name
  	 * comes from a string resource chosen by kind, and rows are joined through the call table.
  	 */
  	private void loadPrice(int nKind) {
  		
      	LinearLayout yearLayout = (LinearLayout)findViewById(R.id.yearLayout); 
      	LinearLayout beginToLayout = (LinearLayout)findViewById(R.id.beginToLayout);
      	beginToLayout.setVisibility(View.VISIBLE);
      	yearLayout.setVisibility(View.GONE);
  		
		String where_query = ""; 
		String[] whereArgs = null;
		// Each case sets the query, the item-name argument, the color and six band labels. Any
		// other kind returns before touching the arrays, so the previous data stays.
		switch(nKind) {
  		case 7:

			where_query ="" +
					"select c.CASH_MONEY as money_part, count(c.CASH_MONEY) as cnt_part " +

					"from ((" + SingleTon.database.TABLE_CALL + " as a " +
					         "inner join " + SingleTon.database.TABLE_CASH + " as c on a._id = c.CALL_ID) " +
		                     "inner join " + SingleTon.database.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id ) " +
		             "where " +
		                 "(a.CALL_WORK_DATE between ? and ?) and " +
		             "i.ITEM_NAME = ? and " + 
		                 "c.CASH_MONEY > 0 " + 
		     	     "group by c.CASH_MONEY " + 
		     	     "order by c.CASH_MONEY asc" ;  
			whereArgs = new String[] { beginDateText.getText().toString(), endDateText.getText().toString(), this.getString(R.string.money_title) };
			
			kindColor = Color.parseColor("#D67B00");
			
			s_datas = new String[6];
			s_datas[0] = "~ ￦10,000";
			s_datas[1] = "~ ￦15,000";
			s_datas[2] = "~ ￦20,000";
			s_datas[3] = "~ ￦25,000";
			s_datas[4] = "~ ￦30,000";
			s_datas[5] = "￦30,000 ~";
			
			break;
  		case 8:
  			where_query ="" +
  				"select c.CASH_MONEY as money_part, count(c.CASH_MONEY) as cnt_part " +

  				"from ((" + SingleTon.database.TABLE_CALL + " as a " +
  				         "inner join " + SingleTon.database.TABLE_CASH + " as c on a._id = c.CALL_ID) " +
   		                 "inner join " + SingleTon.database.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id ) " +
   		             "where " +
   		                 "(a.CALL_WORK_DATE between ? and ?) and " +
   		             "i.ITEM_NAME = ? and " + 
   		                 "c.CASH_MONEY > 0 " + 
   		     	     "group by c.CASH_MONEY " + 
   		     	     "order by c.CASH_MONEY asc" ;  
  			whereArgs = new String[] { beginDateText.getText().toString(), endDateText.getText().toString(), this.getString(R.string.visitmoney_title) };
  			
  			kindColor = Color.parseColor("#D67B00");
  			
        	s_datas = new String[6];
        	s_datas[0] = "~ ￦3,000";
        	s_datas[1] = "~ ￦5,000";
        	s_datas[2] = "~ ￦10,000";
        	s_datas[3] = "~ ￦15,000";
        	s_datas[4] = "~ ￦20,000";
        	s_datas[5] = "￦20,000 ~";
  			
  			break;
  		case 14:
  			where_query ="" +
  				"select c.CASH_MONEY as money_part, count(c.CASH_MONEY) as cnt_part " +

  				"from ((" + SingleTon.database.TABLE_CALL + " as a " +
  				         "inner join " + SingleTon.database.TABLE_CASH + " as c on a._id = c.CALL_ID) " +
   		                 "inner join " + SingleTon.database.TABLE_ITEMMST + " as i on c.ITEM_ID = i._id ) " +
   		             "where " +
   		                 "(a.CALL_WORK_DATE between ? and ?) and " +
   		             "i.ITEM_NAME = ? and " + 
   		                 "c.CASH_MONEY > 0 " + 
   		     	     "group by c.CASH_MONEY " + 
   		     	     "order by c.CASH_MONEY asc" ;  
  			whereArgs = new String[] { beginDateText.getText().toString(), endDateText.getText().toString(), this.getString(R.string.tipmoney_title) };
  			
  			kindColor = Color.parseColor("#D67B00");
  			
        	s_datas = new String[6];
        	s_datas[0] = "~ ￦3,000";
        	s_datas[1] = "~ ￦5,000";
        	s_datas[2] = "~ ￦10,000";
        	s_datas[3] = "~ ￦15,000";
        	s_datas[4] = "~ ￦20,000";
        	s_datas[5] = "￦20,000 ~";

  			
  			break;			
  		default:
  			return;
		}
		
    	
		
		
		// Sized from the six labels just set, and all counts start at zero.
		i_datas = new int[s_datas.length];
		for(int i=0;i<s_datas.length;i++) {
			i_datas[i] = 0;
		}
		
		
		// upper bounds of the price ranges
		int nMoney1 = 0; int nMoney2 = 0; int nMoney3= 0; int nMoney4= 0; int nMoney5= 0;
		// Kinds 8 and 14 share the same bounds; kind 7 uses higher ones.
		if(nKind == 7) {
			nMoney1 = 10000; nMoney2 = 15000; nMoney3= 20000; nMoney4= 25000; nMoney5= 30000;
		} else if(nKind == 8){
			nMoney1 = 3000; 
			nMoney2 = 5000;
			nMoney3= 10000;
			nMoney4= 15000;
			nMoney5= 20000;
		} else if(nKind == 14){
			nMoney1 = 3000; 
			nMoney2 = 5000;
			nMoney3= 10000;
			nMoney4= 15000;
			nMoney5= 20000;
		}
		
        // The query returns one row per distinct amount with its count, and the loop below folds
        // those into the six bands.
        Cursor cursor = SingleTon.database.db.rawQuery(where_query, whereArgs);
        if(cursor.getCount() > 0) {
        	for(int i=1;i<cursor.getCount()+1;i++){
        		cursor.moveToNext();
        		
           		int money_part_index = cursor.getColumnIndex("money_part");
           		int cnt_part_index  = cursor.getColumnIndex("cnt_part");
           		int nMoney = cursor.getInt(money_part_index);
           		int nCnt   = cursor.getInt(cnt_part_index);
           		
           		// Upper bounds are inclusive. With kind 7, an amount of 12000 is above 10000 and
           		// at most 15000, so its count goes to band 1. Anything above nMoney5 lands in the
           		// last band.
           		if     (nMoney <= nMoney1) 
           		              i_datas[0] =  i_datas[0] + nCnt;
           		else if(nMoney > nMoney1 && nMoney <= nMoney2) 
           		              i_datas[1] =  i_datas[1] + nCnt;
           		else if(nMoney > nMoney2 && nMoney <= nMoney3) 
        		              i_datas[2] =  i_datas[2] + nCnt;           			        		
           		else if(nMoney > nMoney3 && nMoney <= nMoney4) 
        		              i_datas[3] =  i_datas[3] + nCnt;  
           		else if(nMoney > nMoney4 && nMoney <= nMoney5) 
        		              i_datas[4] =  i_datas[4] + nCnt;  
           		else i_datas[5] =  i_datas[5] + nCnt;
           		
        	}
        }
        // Closed after every row is read, in every path that reaches the query.
        cursor.close();   
	} 
  	
}
