/*
 * Dialog that adds one code entry or renames an existing one. The caller sets kind and edit_id
 * before show(), and onCreate reads them to set the title, the button label and the preloaded
 * name. A touch-up on btn1 or the keyboard's done action runs data_save. On success it sets
 * bupdate and dismisses, and the caller reads bupdate in its dismiss listener; btn2 cancels. Item
 * kinds (1 and -1) check for a duplicate name before saving, and classification kinds do not.
 */
package com.ixlano.drivercashbook;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CodeInputDialog extends Dialog implements View.OnTouchListener {
	
	/**
	 * kind and edit_id must be set before the first show(), since onCreate reads them once.
	 */
	public int kind = -1;
	/**
	 * Result read by the caller's dismiss listener: true only after a successful save.
	 */
	public boolean bupdate = false;
	public int edit_id = 0;
	EditText item;
	
	Button btn1, btn2;
	Context mContext;
	
	TextView titleText;
	TextView itemtitle;

	/**
	 * The context is kept for resources and toasts.
	 */
	public CodeInputDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.code_input);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Resources res = mContext.getResources();

		titleText = (TextView) findViewById(R.id.titleText);
		itemtitle = (TextView) findViewById(R.id.txtItemTitle);

		item = (EditText) findViewById(R.id.edtItem);

		String txtTitle = null;
		if (kind == 1) {
			txtTitle = "수입항목";
		} else if (kind == -1) {
			txtTitle = "지출항목";
		} else if (kind == 2) {
			txtTitle = "교통수단 분류";
		} else {
			txtTitle = "프로그램 분류";
		}
		if (edit_id == 0) {
			titleText.setText(txtTitle + " 추가");
		} else {
			titleText.setText(txtTitle + " 수정");
		}

		itemtitle.setText("항목명칭 : ");

		item.setBackgroundDrawable(SingleTon.setImgChangeFocus(res.getDrawable(R.drawable.edt_nor),res.getDrawable(R.drawable.edt_sel2)));

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);

		if (edit_id == 0) {
			btn1.setText("추  가");
		} else {
			btn1.setText("수  정");
		}
		btn2.setText("취  소");

		btn1.setOnTouchListener(this);
		btn2.setOnTouchListener(this);

		btn1.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		btn2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

		// Done saves and closes only on success. Returning false leaves the editor's default
		// handling in place.
		item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					bupdate = data_save();
					if (bupdate) {
						CodeInputDialog.this.dismiss();
					}
				}
				return false;
			}
		});


		// In edit mode the current name is filled in. If no row has that id, the field stays
		// empty.
		if (edit_id != 0) {
			data_load(edit_id);
		}
		item.requestFocus();
	}

	/** 터치 이벤트를 핸들링할 메소드 */
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts, so one tap saves once. Returning false lets the button keep its
		// normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == btn1) {
				bupdate = data_save();
				if (bupdate) {
					this.dismiss();
				}
			} else if (v == btn2) {
				this.cancel();
			}
		}
		return false;
	}
	
	private void data_load(int _id) {
		
		String query = "";
		if (this.kind==1||this.kind==-1) {
			query = "select _id as ss_id, ITEM_NAME as ss_name from "+ SingleTon.database.TABLE_ITEMMST +" where _id = "+ _id;
		}else{
			query = "select _id as ss_id, CLS_NAME as ss_name from "+ SingleTon.database.TABLE_CLSMST +" where _id = "+ _id;
		}
		Cursor c = SingleTon.database.db.rawQuery(query, null);
		int selitem = c.getCount();
		if (selitem>0) {
			c.moveToNext();
			int ss_idCol = c.getColumnIndex("ss_id");
			int ss_nameCol = c.getColumnIndex("ss_name");
			int ss_id = c.getInt(ss_idCol);
			String ss_name = c.getString(ss_nameCol);
			item.setText(ss_name);
		}
		c.close();
	}

	/**
	 * Requires at least two characters. For items it rejects a name already used by any
	 * TABLE_ITEMMST row, whatever its ITEM_CASHKIND; when editing it leaves out the row being
	 * edited. For example, saving row 5 under its current name finds no other row, so the update
	 * runs.
	 */
	private boolean data_save() {
		boolean isUpdate = false;
		if (item.getText().length() < 2) {
			item.requestFocus();
			Toast.makeText(mContext, itemtitle.getText() + " 은(는) 두 글자 이상 필수 입력항목 입니다.", Toast.LENGTH_LONG).show();
			return false;
		}

		String name = item.getText().toString();
		String query = "";
		if(edit_id == 0){
			if (this.kind==1||this.kind==-1) {
				query = "select * from "+ SingleTon.database.TABLE_ITEMMST +" where ITEM_NAME = ?";
				Cursor c = SingleTon.database.db.rawQuery(query, new String[] { name });
				int selitem = c.getCount();
				c.close();
				if(selitem >0) {
					Toast.makeText(mContext, "이미 중복된 항목명칭이 있으므로 저장이 불가능합니다.", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					query = "insert into "+ SingleTon.database.TABLE_ITEMMST +"(ITEM_NAME, ITEM_KIND, ITEM_CASHKIND, ITEM_SEQ) " + "values(?, 0, "+ this.kind +", 0);";
				}
			}else{
				query = "insert into "+ SingleTon.database.TABLE_CLSMST +"(CLS_NAME, CLS_KIND) " + "values(?, "+ (this.kind - 1) +");";
			}
		}else{
			if (this.kind==1||this.kind==-1) {
				query = "select * from "+ SingleTon.database.TABLE_ITEMMST +" where _id <> "+ edit_id +" and ITEM_NAME = ?";
				Cursor c = SingleTon.database.db.rawQuery(query, new String[] { name });
				int selitem = c.getCount();
				c.close();
				if(selitem >0) {
					Toast.makeText(mContext, "이미 중복된 항목명칭이 있으므로 저장이 불가능합니다.", Toast.LENGTH_SHORT).show();
					return false;
				}else{
					query = " update "+ SingleTon.database.TABLE_ITEMMST +" set ";
					query += " ITEM_NAME = ? " ;
					query += " where _id = "+ edit_id +" ; " ;
				}
			}else{
				query = " update "+ SingleTon.database.TABLE_CLSMST +" set ";
				query += " CLS_NAME = ? " ;
				query += " where _id = "+ edit_id +" ; " ;
			}
		}
		// Every branch's statement has exactly one ? placeholder, filled by name. If execSQL
		// throws, this returns false and the dialog stays open.
		try {
			SingleTon.database.db.execSQL(query, new Object[] { name });
			isUpdate = true;
		} catch (Exception e) {
			
		}
		return isUpdate;
	}
}
