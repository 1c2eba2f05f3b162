/*
 * Shows a notice whose title and HTML summary are read from SingleTon.mNoticeTitle and
 * SingleTon.mNoticeSummary, in one of two layouts chosen by bFullScreen. Callers set the public
 * fields before show(), because onCreate reads them once while it builds the views. When the
 * dialog closes, bReCheck tells the caller whether the read button was used. The back key and the
 * left button cancel the dialog, while the read and close buttons only dismiss it.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoticeDialog extends Dialog implements android.view.View.OnClickListener{
	LinearLayout btnLayout;
	Button btnOk;
	Button btnCancel;
	Button btnLeft;
	TextView titleText;
	TextView txtNoticeTitle;
	TextView txtNotice;
	Context mContext;
	Activity mActivity;
	public  int kind = 0;
	/**
	 * Chooses the layout: true hides the bottom button row and shows the back button and ad
	 * banner, and false does the reverse.
	 */
	public boolean bFullScreen = false;
	/**
	 * Set to true only by the read button, just before the dialog dismisses; callers check it
	 * after the dialog has closed.
	 */
	public boolean bReCheck = false;
	/**
	 * Text color for the notice texts and the read button; if it is left null, onCreate fills in a
	 * default.
	 */
	public  Integer iNoticeColor;

	public NoticeDialog(Context context) {
		super(context);
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
	}
	public NoticeDialog(Context context, int theme){
		super(context,theme);
		mContext = context;
		mActivity = (Activity)context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notice);
		if(bFullScreen){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Resources res = mContext.getResources();

		if(iNoticeColor == null){ iNoticeColor = Color.parseColor("#F7F1EE"); }

		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("공지사항");

		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable drawable = SingleTon.setImgChange(res.getDrawable(R.drawable.iconback_nor), res.getDrawable(R.drawable.iconback_sel));
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(drawable, null, null, null);

		btnLayout = (LinearLayout)findViewById(R.id.btnLayout);

		btnOk = (Button)findViewById(R.id.btn_sel);
		btnOk.setOnClickListener(this);
		btnOk.setText("읽  음");
		btnOk.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		if(iNoticeColor != null) btnOk.setTextColor(iNoticeColor);

		btnCancel = (Button)findViewById(R.id.btn_can);
		btnCancel.setOnClickListener(this);
		btnCancel.setText("닫  기");
		btnCancel.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

		if(bFullScreen) {
			btnLayout.setVisibility(View.GONE);
		}else{
			btnLeft.setVisibility(View.GONE);
		}

		txtNoticeTitle = (TextView)findViewById(R.id.txtNoticeTitle);
		txtNoticeTitle.setSingleLine();
		txtNoticeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtNoticeTitle.setMarqueeRepeatLimit(-1);
		// A marquee only scrolls while its view is selected, and the repeat limit of -1 keeps it
		// scrolling without end.
		txtNoticeTitle.setSelected(true);
		txtNotice = (TextView)findViewById(R.id.txtNotice);

		if(iNoticeColor != null) txtNoticeTitle.setTextColor(iNoticeColor);
		if(iNoticeColor != null) txtNotice.setTextColor(iNoticeColor);

		txtNoticeTitle.setText(SingleTon.mNoticeTitle);
		// The summary is parsed as HTML and then turned into a plain string, so tags are dropped
		// and no styling is kept.
		txtNotice.setText(Html.fromHtml(SingleTon.mNoticeSummary).toString());

		LinearLayout linAds = (LinearLayout)findViewById(R.id.linAds);
		if(bFullScreen){
			SingleTon.setLoadAdsBanner(mContext, linAds);
		}else{
			linAds.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// cancel() fires any cancel listener and then dismisses, unlike the read and close
		// buttons, which only dismiss.
		cancel();
	}

	private void runDismiss(){
		dismiss();
	}

	@Override
	public void onClick(View v) {
	    if(v == btnOk){
			bReCheck = true;
	    	runDismiss();
	    }
	    if(v == btnLeft){
	    	onBackPressed();
	    }
	    if(v == btnCancel){
	    	runDismiss();
	    }
	}
}
