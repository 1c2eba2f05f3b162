/*
 * Shows a title-less summary dialog of call income, deductions and off days. The caller sets the
 * public underscore int fields after construction and before the dialog is first shown, because
 * onCreate reads them once to fill the text views. Each amount row is hidden when its value is
 * zero, the work-day row is always hidden, and the other-expense label comes from default shared
 * preferences. Touching down on the root layout cancels the dialog.
 */
package com.ixlano.drivercashbook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallTotDialog extends Dialog implements View.OnTouchListener {
	Context mContext;

	// 콜관련

	TextView moneytitle;
	TextView visitmoneytitle;
	TextView tipmoneytitle;
	TextView chargemoneytitle;
	TextView transcostmoneytitle;
	TextView money;
	TextView visitmoney;
	TextView tipmoney;
	TextView chargemoney;
	TextView transcostmoney;

	LinearLayout linLayout;

	/**
	 * Raw amounts supplied by the caller; values assigned after onCreate has run are not
	 * reflected, since the views are only filled there.
	 */
	public int _money;
	public int _visitmoney;
	public int _tipmoney;
	public int _chargemoney;
	public int _transcostmoney;

	// 지출관련
	TextView insurtitle;
	TextView expothertitle;
	TextView insurmoney;
	TextView expothermoney;

	public int _insurmoney = 0;
	public int _expothermoney = 0;

	// 근무관련
	TextView worktitle;
	TextView offtitle;
	TextView workcnt;
	TextView offcnt;

	public int _workcnt = 0;
	public int _offcnt = 0;

	public CallTotDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_tot);

		linLayout = (LinearLayout) findViewById(R.id.CallTotLayout);

		// 콜 레이블
		moneytitle = (TextView) findViewById(R.id.txtMoneyTitle);
		visitmoneytitle = (TextView) findViewById(R.id.txtVisitMoneyTitle);
		tipmoneytitle = (TextView) findViewById(R.id.txtTipMoneyTitle);
		chargemoneytitle = (TextView) findViewById(R.id.txtChargeMoneyTitle);
		transcostmoneytitle = (TextView) findViewById(R.id.txtTranscostMoneyTitle);
		// 콜값
		money = (TextView) findViewById(R.id.txtMoney);
		visitmoney = (TextView) findViewById(R.id.txtVisitMoney);
		tipmoney = (TextView) findViewById(R.id.txtTipMoney);
		chargemoney = (TextView) findViewById(R.id.txtChargeMoney);
		transcostmoney = (TextView) findViewById(R.id.txtTranscostMoney);

		moneytitle.setText(mContext.getString(R.string.money_title) + " :");
		visitmoneytitle.setText(mContext.getString(R.string.visitmoney_title) + " :");
		tipmoneytitle.setText(mContext.getString(R.string.tipmoney_title) + " :");
		chargemoneytitle.setText(mContext.getString(R.string.chargemoney_title) + " :");
		transcostmoneytitle.setText(mContext.getString(R.string.transcostmoney_title) + " :");
		// %,d groups digits by the default locale, so 1234567 becomes ￦1,234,567 where the
		// separator is a comma.
		money.setText(String.format("￦%,d", _money));
		visitmoney.setText(String.format("￦%,d", _visitmoney));
		tipmoney.setText(String.format("￦%,d", _tipmoney));
		// Charges and transport costs are deductions, so a literal minus is prefixed; a stored
		// 3000 shows as -￦3,000.
		chargemoney.setText("-" + String.format("￦%,d", _chargemoney));
		transcostmoney.setText("-" + String.format("￦%,d", _transcostmoney));

		// 0일겨우는 안뜨게 처리
		if (_money == 0) {
			moneytitle.setVisibility(View.GONE);
			money.setVisibility(View.GONE);
		}
		if (_visitmoney == 0) {
			visitmoneytitle.setVisibility(View.GONE);
			visitmoney.setVisibility(View.GONE);
		}
		if (_tipmoney == 0) {
			tipmoneytitle.setVisibility(View.GONE);
			tipmoney.setVisibility(View.GONE);
		}
		if (_chargemoney == 0) {
			chargemoneytitle.setVisibility(View.GONE);
			chargemoney.setVisibility(View.GONE);
		}
		if (_transcostmoney == 0) {
			transcostmoneytitle.setVisibility(View.GONE);
			transcostmoney.setVisibility(View.GONE);
		}

		// 설정에서 기타지출에 대한 항목을 가져온다
		SharedPreferences op = PreferenceManager.getDefaultSharedPreferences(mContext);

		// 기본값을 설정
		String str_expenseother_ttl = SingleTon.getExpenseOtherTitle(mContext.getString(R.string.othermoney_title));
		try {
			// 문자열이 등록되었다면 시도해본다
			str_expenseother_ttl = SingleTon.getExpenseOtherTitle(op.getString("order_expense_other_ttl", str_expenseother_ttl));
		} catch (Exception e) {
			// 실패하면 기본값을 그대로 쓴다
		}

		// 지출 레이블
		insurtitle = (TextView) findViewById(R.id.txtInsurMoneyTitle);
		expothertitle = (TextView) findViewById(R.id.txtExpotherMoneyTitle);
		// 지출값
		insurmoney = (TextView) findViewById(R.id.txtInsurMoney);
		expothermoney = (TextView) findViewById(R.id.txtExpotherMoney);

		insurtitle.setText(mContext.getString(R.string.insurmoney_title) + " :");
		expothertitle.setText(str_expenseother_ttl + " :");
		insurmoney.setText("-" + String.format("￦%,d", _insurmoney));
		expothermoney.setText("-" + String.format("￦%,d", _expothermoney));

		// 0일겨우는 안뜨게 처리
		if (_insurmoney == 0) {
			insurtitle.setVisibility(View.GONE);
			insurmoney.setVisibility(View.GONE);
		}
		if (_expothermoney == 0) {
			expothertitle.setVisibility(View.GONE);
			expothermoney.setVisibility(View.GONE);
		}

		// 근무 레이블
		worktitle = (TextView) findViewById(R.id.txtWorkCntTitle);
		offtitle = (TextView) findViewById(R.id.txtOffCntTitle);
		// 근무값
		workcnt = (TextView) findViewById(R.id.txtWorkCnt);
		offcnt = (TextView) findViewById(R.id.txtOffCnt);

		worktitle.setText(mContext.getString(R.string.workcnt_title) + " :");
		offtitle.setText(mContext.getString(R.string.offcnt_title) + " :");
		// Counts are shown with the Korean day unit appended, so 4 becomes "4 일".
		workcnt.setText(_workcnt + " 일");
		offcnt.setText(_offcnt + " 일");

		// 근무일수는 항상 숨긴다
		worktitle.setVisibility(View.GONE);
		workcnt.setVisibility(View.GONE);

		// 휴무일이 없으면 보이지 않게 한다
		if (_offcnt == 0) {
			offtitle.setVisibility(View.GONE);
			offcnt.setVisibility(View.GONE);
		}

		// Attaches the dismissal behavior in onTouch to the root layout of call_tot.
		linLayout.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Cancels on the first press rather than on release; returning false leaves the event
		// unconsumed so other handling still proceeds.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			cancel();
		}
		return false;
	}
}
