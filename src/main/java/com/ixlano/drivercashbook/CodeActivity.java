/*
 * Shows and edits one list of code entries from the shared database, picked by the "kind" intent
 * extra. Kinds 1 and -1 read TABLE_ITEMMST rows whose ITEM_CASHKIND equals kind; any other kind
 * reads TABLE_CLSMST rows whose CLS_KIND equals kind - 1. AddListData rebuilds the whole list and
 * adapter on every call: once at startup, after a search, after CodeInputDialog saves, and after a
 * delete. A tap on a real row opens an edit/delete choice. A tap on the trailing "<추가>" row opens
 * CodeInputDialog in add mode. findCode swaps the title bar for a search field and back again.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CodeActivity extends Activity implements View.OnClickListener {

	/**
	 * Selects the table and filter: 1 and -1 mean item rows, and any other value means
	 * classification rows with CLS_KIND = kind - 1 (kind 2 gives 1). The default -1 applies when
	 * the intent carries no extra.
	 */
	public int kind = -1;
	int mSelect = 0;
	AutoCompleteTextView edtFind;
	LinearLayout edtFindLayout;

	Button btnLeft, btnRight;
	Button btn1, btn2, btn3, btn4;
	LinearLayout linLayout;
	ListView listMain;
	TextView titleText;
	/**
	 * Screen density, used only to scale the divider. At density 2.0 the height is (int)(1.2 *
	 * 2.0) = 2 px.
	 */
	float dx;

	public void onCreate(Bundle savedInstanceState) {
		// The shared database is null when the process was recreated, so the app restarts before
		// any query below can use it.
		if(SingleTon.database == null) SingleTon.AppRestart();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.code);

		// Registration here is paired with removeActivity in onDestroy.
		SingleTon.mActivityStorage.addActivity(CodeActivity.this);
		
		// 소프트 키보드가 올라와도 화면 Layout resize 방지 //
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		kind = getIntent().getIntExtra("kind", -1);

		dx = getResources().getDisplayMetrics().density;

		linLayout = (LinearLayout) findViewById(R.id.ListItemCode);
		listMain = (ListView) findViewById(R.id.ListCode);
		titleText = (TextView) findViewById(R.id.titleText);

		// Any kind other than 1, -1 or 2 falls to the last title, matching the classification
		// branch used by the queries.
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
		titleText.setText(txtTitle);

		edtFind = (AutoCompleteTextView) findViewById(R.id.edtFind);
		edtFind.setBackgroundDrawable(SingleTon.setImgChangeFocus(getResources().getDrawable(R.drawable.edt_nor), getResources().getDrawable(R.drawable.edt_sel2)));
		edtFindLayout = (LinearLayout) findViewById(R.id.edtFindLayout);
		// The search field starts hidden; findCode shows it and hides it again.
		edtFindLayout.setVisibility(View.GONE);
		edtFind.setVisibility(View.GONE);

		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);

		// onClick dispatches on the view id, so these tags matter only in the fallback toast.
		btnLeft.setTag(R.id.btnLeft);
		btnRight.setTag(R.id.btnRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
		
		Drawable img1 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor), getResources().getDrawable(R.drawable.iconback_sel));
		img1.setBounds(0, 0, img1.getIntrinsicWidth(), img1.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(img1, null, null, null);
		Drawable img2 = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconfind_nor), getResources().getDrawable(R.drawable.iconfind_sel));
		img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());
		btnRight.setCompoundDrawables(img2, null, null, null);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);

		btn1.setText("추  가");
		btn2.setText("검  색");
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

		// These two buttons are hidden, and their click branches do nothing.
		btn3.setVisibility(View.GONE);
		btn4.setVisibility(View.GONE);
		
		// With empty search text nothing is flagged, and id 0 matches no row unless a row has _id
		// 0. The selection therefore falls to the trailing add row.
		AddListData("", 0);
		SingleTon.setLoadAdsBanner(this, (LinearLayout) findViewById(R.id.linAds));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SingleTon.mActivityStorage.removeActivity(CodeActivity.this);
	}

	/**
	 * While searching, back closes the search instead of the screen. With the text cleared,
	 * findCode sees length 0, hides the field and skips the reload.
	 */
	public void onBackPressed() {
		if( edtFind.getVisibility() == View.VISIBLE){
			edtFind.setText("");
			findCode();
		}else{
			finish();
		}
	}
	
	/**
	 * btnRight and btn2 both toggle search through findCode.
	 */
	public void onClick(View v) {

		int btn_id = v.getId();

		if (btn_id == R.id.btnLeft) {
			onBackPressed();
		} else if (btn_id == R.id.btnRight) {
			findCode();
		} else if (btn_id == R.id.btn1) {
			createInputDialog(0, kind);
		} else if (btn_id == R.id.btn2) {
			findCode();
		} else if (btn_id == R.id.btn3) {
		} else if (btn_id == R.id.btn4) {
		} else {
			Button b = (Button) findViewById(btn_id);
			Object tagObj = v.getTag();
			Toast.makeText(getApplicationContext(), b.getText().toString() + " , TAG = " + tagObj, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * edit_id 0 opens the dialog in add mode, and a nonzero id loads that row for renaming. kind
	 * and edit_id are set before show() because the dialog's onCreate reads them on first show.
	 */
	private void createInputDialog(final int edit_id, final int kind) {
		final CodeInputDialog codeinputDialog = new CodeInputDialog(this);
		codeinputDialog.setTitle("항목 추가");
		codeinputDialog.setCanceledOnTouchOutside(false);
		
		codeinputDialog.kind = kind;
		codeinputDialog.edit_id = edit_id;
		codeinputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// bupdate is true only after data_save succeeded. The reload selects the row with
				// edit_id; a new entry has edit_id 0, so the list goes to the add row.
				if (codeinputDialog.bupdate) {
					Toast.makeText(CodeActivity.this, "저장 되었습니다.", Toast.LENGTH_SHORT).show();
					AddListData("", codeinputDialog.edit_id);
				}
			}
		});
		// After onCancel Android also calls onDismiss, but bupdate is false then, so no reload
		// runs.
		codeinputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(CodeActivity.this, "취소 되었습니다.", Toast.LENGTH_SHORT).show();
			}
		});
		codeinputDialog.show();

	}
	
	

	/**
	 * Builds the three-button choice shown for a tapped real row; the message is the row's name.
	 */
	private void showEditDelDialog(final int edit_id, final int kind, final String title) {
 		AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		alertDlg.setMessage(title);
		alertDlg.setPositiveButton("항목 수정", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				createInputDialog(edit_id, kind);
			}
		});
		alertDlg.setNeutralButton("항목 삭제", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				showDeleteOkDialog(edit_id, kind, title);
			}
		});
		alertDlg.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		SingleTon.showHoloAlertDialog(alertDlg.create());
	}

	
	/**
	 * For item kinds the delete is refused when any TABLE_CASH row has ITEM_ID equal to the id.
	 * Classification rows are deleted without that check.
	 */
	private void showDeleteOkDialog(final int delete_id, final int kind, final String title) {
 		AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		alertDlg.setTitle("항목을 삭제 하시겠습니까?");
		alertDlg.setMessage(title);
		alertDlg.setPositiveButton("삭 제", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String query = "";
				if (kind==1||kind==-1) {
					query = "select * from "+ SingleTon.database.TABLE_CASH +" where ITEM_ID = "+ delete_id;
					Cursor c = SingleTon.database.db.rawQuery(query, null);
					int selitem = c.getCount();
					c.close();
					if(selitem >0) {
						Toast.makeText(CodeActivity.this, "선택한 항목으로 저장된 출납기록이 있으므로 삭제가 불가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}else{	
						query = "delete from "+ SingleTon.database.TABLE_ITEMMST +" where _id = "+ delete_id +";";
					}
				}else{
					query = "delete from "+ SingleTon.database.TABLE_CLSMST +" where _id = "+ delete_id +";";
				}
				try {
					SingleTon.database.db.execSQL(query);
				} catch (Exception e) {

				}
				Toast.makeText(CodeActivity.this, "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
				// The deleted id no longer matches a row, so the reload selects the trailing add
				// row.
				AddListData("", delete_id);
			}
		});
		alertDlg.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		SingleTon.showHoloAlertDialog(alertDlg.create());
	}
	
	
	/**
	 * Three cases. If the field is hidden, it is shown with the keyboard and nothing reloads. If
	 * it holds one character, a toast is shown and the field stays open. Otherwise it closes, and
	 * the list reloads filtered only when the text is non-empty.
	 */
	private void findCode() {
		boolean bUpdate = false;

		if (edtFind.getVisibility() == View.VISIBLE) {
			int length = edtFind.getText().length();
			// One character is rejected because AddListData flags matches only when findTitle is
			// longer than one character.
			if (length == 1) {
				bUpdate = false;
				Toast.makeText(getApplicationContext(), "두 글자 이상 입력하세요.", Toast.LENGTH_SHORT).show();
			} else {
				edtFind.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtFind.getWindowToken(), 0);
				// 검색어가 비어 있으면 검색창만 닫고 목록은 다시 읽지 않음
				bUpdate = length != 0;
				edtFind.setVisibility(View.GONE);
				edtFindLayout.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
			}
		} else {
			titleText.setVisibility(View.GONE);
			edtFind.setVisibility(View.VISIBLE);
			edtFindLayout.setVisibility(View.VISIBLE);
			edtFind.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtFind, 0);
			bUpdate = false;
		}

		if (bUpdate) {
			// The field is already hidden here, but its text is still set, so the typed term is
			// used.
			AddListData(edtFind.getText().toString(), 0);
		}

	}

	
	/**
	 * Each call builds a fresh list and a new adapter, flags rows whose name contains findTitle,
	 * appends an add row with id 0, and scrolls to the chosen row.
	 */
	public void AddListData(String findTitle, int _edtid) {
		String query;
		final ArrayList<ListDataCode> arrayData = new ArrayList<ListDataCode>();
		
		if (this.kind==1||this.kind==-1) {
			query = "select _id as ss_id, ITEM_NAME as ss_name from "+ SingleTon.database.TABLE_ITEMMST +" where ITEM_KIND = 0 and ITEM_CASHKIND = "+ this.kind +" order by ITEM_NAME";
		}else{
			// Excludes the classification whose name equals the cls_dialog_not_select string, so
			// it can be neither edited nor deleted here.
			query = "select _id as ss_id, CLS_NAME as ss_name from "+ SingleTon.database.TABLE_CLSMST +" where CLS_KIND = "+ (this.kind - 1) +" and CLS_NAME <> '"+ getString(R.string.cls_dialog_not_select) +"' order by CLS_NAME";
		}
		Cursor c = SingleTon.database.db.rawQuery(query, null);
		int cls_sum = c.getCount();
		int ss_id, selitem = -1, findCount = 0;
		String ss_name;
		// i runs from 1 to the row count, so the list position of the current row is i - 1.
		for (int i = 1; i < cls_sum + 1; i++) {
			c.moveToNext();
			int ss_idCol = c.getColumnIndex("ss_id");
			int ss_nameCol = c.getColumnIndex("ss_name");

			ss_id = c.getInt(ss_idCol);
			ss_name = c.getString(ss_nameCol);

			int isFind = 0;
			// Example: findTitle "주유" with names "세차", "주유비", "주유소" flags the last two. findCount
			// becomes 2 and selitem becomes 1.
			if (findTitle.length() > 1) {
				if (ss_name.indexOf(findTitle.toString()) > -1) {
					isFind++;
					findCount++;
				}
			}
			arrayData.add(new ListDataCode(ss_name, isFind, ss_id));

			// 수정한 항목 또는 첫 번째 검색 결과로 이동
			if (_edtid == ss_id) {
				// Because this branch assigns whatever selitem holds, a match on _edtid overrides
				// an earlier search hit.
				selitem = i - 1;
			} else {
				if (isFind == 1 && selitem < 0) {
					selitem = i - 1;
				}
			}

		}
		c.close();

		if (findCount > 0) {
			Toast.makeText(getApplicationContext(), findCount + " 건의 자료가 검색되었습니다.", Toast.LENGTH_SHORT).show();
		}

		// The item click handler treats id 0 as the add row. A real row with _id 0 would also open
		// the add dialog.
		arrayData.add(new ListDataCode("<추가>", 0, 0));

		ListAdapterCode listAdapter = new ListAdapterCode(CodeActivity.this, R.layout.listitem_code, arrayData,  linLayout);
		listAdapter.notifyDataSetChanged();

		listMain.setAdapter(listAdapter);
		listMain.setCacheColorHint(Color.parseColor("#00000000"));
		int brColor = Color.parseColor("#61656C");
		listMain.setDivider(new ColorDrawable(brColor));
		listMain.setDividerHeight((int) (1.2 * dx));
		// If no row was chosen, the last position is selected, which is the add row.
		if( selitem == -1) selitem = listMain.getCount()-1; 
		listMain.setSelection(selitem);

		listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// The adapter was built from this same arrayData, so position indexes it directly.
				if(arrayData.get(position).get_intid() == 0){
					createInputDialog(0, kind);
				}else{
					showEditDelDialog(arrayData.get(position).get_intid(), kind, arrayData.get(position).get_txt1());
				}
			}
		});
	}
}
