/*
 * Shows a dialog where the user picks which order locations are marked on the map, seeded from and
 * saved to the default shared preferences. onCreate reads three boolean keys, fills the labels and
 * checkboxes, and hides the store-zone row. OK writes the checkbox states back and sets bok before
 * dismissing, while Cancel and Back close without saving. Callers set title before the dialog is
 * first shown and can read bok afterwards to tell a confirmed close from a cancelled one.
 */
package com.ixlano.drivercashbook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class MapLocationOptionDialog extends Dialog implements
        View.OnClickListener{

	/**
	 * Copied into the header only in onCreate, so changes made after the dialog is first shown do
	 * not reach the screen.
	 */
	public String title;
	/**
	 * Starts false and turns true only in runDismiss, after saving; both cancel paths leave it
	 * false.
	 */
	public boolean bok;
	
	TextView titleText;

    TextView orderText, orderdataText, orderdataText2;
    TextView storeText, apiText, apiText2;
    CheckBox chkStart, chkEnd, chkStoreZone;
	
	Button btn_ok, btn_can;
	
	Context mContext;
	
	public MapLocationOptionDialog(Context context){
		super(context);
        title = "";
        bok = false;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_maplocation_option);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// These defaults apply when a key was never saved: start checked, end unchecked, store
		// zone on.
		final boolean bStart = pref.getBoolean("mylocation_chk_start", true);
		final boolean bEnd = pref.getBoolean("mylocation_chk_end", false);
		final boolean bStoreZone = pref.getBoolean("mylocation_chk_storezone", true);
		
		Resources res = mContext.getResources();
		
		titleText = (TextView) findViewById(R.id.titleText);	
		titleText.setText(title);

        orderText = (TextView) findViewById(R.id.orderText);
        orderText.setText("오더 표시");
        orderdataText = (TextView) findViewById(R.id.orderdataText);
        orderdataText.setText("출발,도착,경유 위치정보 사용");
        orderdataText2 = (TextView) findViewById(R.id.orderdataText2);
        orderdataText2.setText("( 설정 ▷ 운행일지 - 위치정보 )");

        storeText = (TextView) findViewById(R.id.storeText);
        storeText.setText("상권 표시");
        apiText = (TextView) findViewById(R.id.apiText);
        apiText.setText(mContext.getResources().getString(R.string.storezone_provider));
        apiText2 = (TextView) findViewById(R.id.apiText2);
        apiText2.setText("( 전국 1,200개 "+mContext.getResources().getString(R.string.storezone_title)+" )");

        chkStart = (CheckBox) findViewById(R.id.chkStart);
        chkEnd = (CheckBox) findViewById(R.id.chkEnd);
        chkStoreZone = (CheckBox) findViewById(R.id.chkStoreZone);

        chkStart.setText(mContext.getString(R.string.start_title));
        chkStart.setTextColor(Color.parseColor(SingleTon.mColorStartNor));
        chkStart.setChecked(bStart);

        chkEnd.setText(mContext.getString(R.string.end_title));
        chkEnd.setTextColor(Color.parseColor(SingleTon.mColorEndNor));
        chkEnd.setChecked(bEnd);

        chkStoreZone.setText(mContext.getResources().getString(R.string.storezone_title));
        chkStoreZone.setTextColor(Color.parseColor("#FF5722"));
        // Whatever the saved value, the store-zone box is forced unchecked and disabled here, and
        // the lines below hide the whole store-zone row.
        chkStoreZone.setChecked(false);
        chkStoreZone.setEnabled(false);

        storeText.setVisibility(View.GONE);
        apiText.setVisibility(View.GONE);
        apiText2.setVisibility(View.GONE);
        chkStoreZone.setVisibility(View.GONE);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_can = (Button) findViewById(R.id.btn_can);
		btn_ok.setOnClickListener(this);
		btn_can.setOnClickListener(this);
		
		btn_ok.setText("확  인");
		btn_can.setText("취  소");

		// Each button gets its own drawable built by SingleTon.setImgChange from the normal and
		// selected button images.
		btn_ok.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor),res.getDrawable(R.drawable.btn_sel)));
		btn_can.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor),res.getDrawable(R.drawable.btn_sel)));
	}
	
	@Override
	public void onBackPressed() {

        // cancel() closes without calling saveOptionPref, so bok stays false and the stored
        // options are unchanged.
        cancel();		
	}
	
    /**
     * Saving comes before bok and dismiss, so anything that reacts to the dismiss already sees the
     * new preferences.
     */
    private void runDismiss(){

        saveOptionPref();

    	bok = true;

		dismiss();
    }
	
	@Override
    public void onClick(View v) { 
		
		if (v == btn_can) {				
			onBackPressed();
		}else if (v == btn_ok) {
			runDismiss();
		}
	}

    /**
     * Writes the three checkbox states under the same keys that onCreate reads; apply() updates
     * memory at once and writes to disk in the background. Because onCreate leaves the store-zone
     * box unchecked and disabled, its key is stored as false unless other code checks it.
     */
    private void saveOptionPref(){

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("mylocation_chk_start", chkStart.isChecked());
        editor.putBoolean("mylocation_chk_end", chkEnd.isChecked());
        editor.putBoolean("mylocation_chk_storezone", chkStoreZone.isChecked() );

        editor.apply();
    }
}
