/*
 * Drives the home screen. It first launches a splash screen for result, and only when that returns
 * OK does it fill in the screen from static SingleTon state: update level, notice text and
 * priority, shortcut link settings, reward option and subscription flags. Every button tap and the
 * notice row go through onClick, which routes each tap to sub-screens, dialogs, ads, the location
 * permission check or external links. A required update blocks all of that behind the update
 * dialog instead. Sub-screen results return through onActivityResult, mostly to refresh the
 * premium look with setPremium. Whether the user has read the current notice is kept in default
 * SharedPreferences under notice_no and notice_ok.
 */
package com.ixlano.drivercashbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Home activity; it is its own click listener for every main button, so onClick tells them apart
 * by comparing view references.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Receives back-key presses so that leaving the app is handled in one place.
	 */
	private BackPressCloseHandler backPressCloseHandler;

	/**
	 * The view references are assigned once in onCreate and compared by identity in
	 * startActivityCall, so a button missing here cannot be dispatched.
	 */
	Button btnLeft, btnRight, btnCall, btnCash, btnTot, btnBack, btnSchedule, btnNotice, btnPremium, btnSet, btnReward, btnLocation, btnMail, btnReview;
	TextView txt3, txtPremium, txtNotice;
	ImageView icPremium;
	LinearLayout linPremium, linNotice, linCoupang;
	Button btnCoupang1, btnCoupang2, btnCoupang3, btnCoupang4;
	/**
	 * Text color chosen by the last setNotice call; it is passed to every showNoticeDialog call
	 * and is null when no notice title exists.
	 */
	Integer iNoticeColor;

	/**
	 * Request code for the location permission request; onRequestPermissionsResult ignores results
	 * that carry any other code.
	 */
	final int REQUEST_ID_MULTIPLE_PERMISSIONS = 99;
	/**
	 * Kept so the dismiss listeners can read state from the dialog that was last shown.
	 */
	public InAppDialog mInAppDialog = null;
	public NoticeDialog mNoticeDialog = null;

	/**
	 * Builds the static part of the screen; the splash result, not this method, decides notices,
	 * shortcut links, ads and premium state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Request code 1 ties the splash result to the first branch of onActivityResult;
		// RESULT_CANCELED there closes this activity after a short delay.
		Intent i = new Intent(this, SplashActivity.class);
		startActivityForResult(i, 1);

		// A window feature must be requested before content is added, so this has to stay ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		backPressCloseHandler = new BackPressCloseHandler(this);

		// Stops the soft keyboard from resizing or panning the home layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		// setImgChange combines a normal and a selected drawable into one background; the same
		// pair is reused for every main button through setMainButton.
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor)
		                                    , getResources().getDrawable(R.drawable.btn_sel)));
		Drawable myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_stop_screen_share_22dp)
		                                         , getResources().getDrawable(R.drawable.ic_stop_screen_share_sel_22dp));
		// setCompoundDrawables draws a drawable within its own bounds, so without setBounds the
		// icon would have zero size and not appear; the same step is repeated for each icon below.
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(myIcon, null, null, null);

		btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor)
		                                     , getResources().getDrawable(R.drawable.btn_sel)));

		btnCall = (Button)findViewById(R.id.btn_call);
		btnCash = (Button)findViewById(R.id.btn_cash);
		btnTot = (Button)findViewById(R.id.btn_tot);
		btnBack = (Button)findViewById(R.id.btn_back);
		btnSchedule = (Button)findViewById(R.id.btn_schedule);
		btnNotice = (Button)findViewById(R.id.btn_notice);
		btnPremium = (Button)findViewById(R.id.btn_premium);
		btnSet = (Button)findViewById(R.id.btn_set);
		btnReward = (Button)findViewById(R.id.btn_reward);
		btnLocation = (Button)findViewById(R.id.btn_location);
		btnMail = (Button)findViewById(R.id.btn_mail);
		btnReview = (Button)findViewById(R.id.btn_review);
		// The row that holds the first three shortcut link buttons; the fourth sits outside it and
		// shares a slot with the review button.
		linCoupang = (LinearLayout)findViewById(R.id.linCoupang);
		btnCoupang1 = (Button)findViewById(R.id.btn_coupang1);
		btnCoupang2 = (Button)findViewById(R.id.btn_coupang2);
		btnCoupang3 = (Button)findViewById(R.id.btn_coupang3);
		btnCoupang4 = (Button)findViewById(R.id.btn_coupang4);
		// Sets caption, text color, click listener and background in one call; the shortcut link
		// buttons get the same treatment later, from captions set by the splash screen.
		setMainButton(btnCall, getString(R.string.call_title));
		setMainButton(btnCash, getString(R.string.cash_title));
		setMainButton(btnTot, getString(R.string.stats_title));
		setMainButton(btnBack, getString(R.string.back_title));
		setMainButton(btnSchedule, getString(R.string.schedule_title));
		setMainButton(btnNotice, getString(R.string.notice_title));
		setMainButton(btnPremium, getString(R.string.premium_title));
		setMainButton(btnSet, getString(R.string.set_title));
		setMainButton(btnReward, getString(R.string.reward_title));
		setMainButton(btnLocation, getString(R.string.location_title));
		setMainButton(btnMail, getString(R.string.mail_title));
		setMainButton(btnReview, getString(R.string.review_title));

		// Shows the app version name from SingleTon.getVersionName.
		txt3 = (TextView)findViewById(R.id.txt3);
		txt3.setText(SingleTon.getVersionName(this));

		txtPremium = (TextView)findViewById(R.id.txtPremium);
		icPremium = (ImageView)findViewById(R.id.icPremium);
		linPremium = (LinearLayout)findViewById(R.id.linPremium);
		// The premium badge starts hidden, and setPremium reveals it only for subscribers.
		txtPremium.setVisibility(View.INVISIBLE);
		icPremium.setVisibility(View.INVISIBLE);
		linPremium.setVisibility(View.INVISIBLE);

		linNotice = (LinearLayout)findViewById(R.id.linNotice);
		txtNotice = (TextView)findViewById(R.id.txtNotice);
		linNotice.setBackgroundResource(R.drawable.totlayer_selector);
		linNotice.setOnClickListener(this);

		// Case 0 shows the empty-bell icon and hides the notice row until the splash result
		// supplies notice data.
		setNotice(0);

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_recent_actors_36dp)
		                              , getResources().getDrawable(R.drawable.ic_recent_actors_sel_36dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnCall.setCompoundDrawables(null, myIcon, null, null);
		// The first two buttons get 30/25 dp vertical padding, while the smaller ones below get
		// 20/15 dp.
		btnCall.setPadding(0, SingleTon.getPxFromDp(30), 0, SingleTon.getPxFromDp(25));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_account_balance_wallet_36dp)
		                              , getResources().getDrawable(R.drawable.ic_account_balance_wallet_sel_36dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnCash.setCompoundDrawables(null, myIcon, null, null);
		btnCash.setPadding(0, SingleTon.getPxFromDp(30), 0, SingleTon.getPxFromDp(25));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_pie_chart_24dp)
		                              , getResources().getDrawable(R.drawable.ic_pie_chart_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnTot.setCompoundDrawables(null, myIcon, null, null);
		btnTot.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_cloud_upload_24dp)
		                              , getResources().getDrawable(R.drawable.ic_cloud_upload_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnBack.setCompoundDrawables(null, myIcon, null, null);
		btnBack.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_schedule_24dp)
		                              , getResources().getDrawable(R.drawable.ic_schedule_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnSchedule.setCompoundDrawables(null, myIcon, null, null);
		btnSchedule.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_notifications_24dp)
		                              , getResources().getDrawable(R.drawable.ic_notifications_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnNotice.setCompoundDrawables(null, myIcon, null, null);
		btnNotice.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_stars_24dp)
		                              , getResources().getDrawable(R.drawable.ic_stars_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnPremium.setCompoundDrawables(null, myIcon, null, null);
		btnPremium.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_settings_24dp)
		                              , getResources().getDrawable(R.drawable.ic_settings_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnSet.setCompoundDrawables(null, myIcon, null, null);
		btnSet.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_stop_screen_share_24dp)
		                              , getResources().getDrawable(R.drawable.ic_stop_screen_share_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnReward.setCompoundDrawables(null, myIcon, null, null);
		btnReward.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));
		// The reward button stays hidden; btnLeft, which shares the same click path, is the
		// visible entry to the reward dialog.
		btnReward.setVisibility(View.GONE);

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_transfer_within_a_station_24dp)
		                              , getResources().getDrawable(R.drawable.ic_transfer_within_a_station_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnLocation.setCompoundDrawables(null, myIcon, null, null);
		btnLocation.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_mail_24dp)
		                              , getResources().getDrawable(R.drawable.ic_mail_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnMail.setCompoundDrawables(null, myIcon, null, null);
		btnMail.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_thumb_up_24dp)
		                              , getResources().getDrawable(R.drawable.ic_thumb_up_sel_24dp));
		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnReview.setCompoundDrawables(null, myIcon, null, null);
		btnReview.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));

		// Hidden until the splash result decides whether the fourth link replaces the review
		// button.
		btnCoupang4.setVisibility(View.GONE);
	}

	/**
	 * Destroying the home screen tears down the whole app: SingleTon cleanup, every activity
	 * tracked in mActivityStorage, the task affinity, and finally the process itself.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		SingleTon.AppClose();

		SingleTon.mActivityStorage.finishAllActivity();
		ActivityCompat.finishAffinity(this);

		System.runFinalization();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Back presses go to BackPressCloseHandler instead of closing the activity directly.
	 */
	@Override
	public void onBackPressed() {
		backPressCloseHandler.onBackPressed();
	}

	/**
	 * Request codes: 1 is the splash screen, 2 is backup, 3 is settings, 4 is schedule and 7 is
	 * the call screen; besides 1, each of them refreshes the premium state, since any sub-screen
	 * may change the subscription.
	 */
	@Override

	protected void onActivityResult( int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			// Everything below depends on SingleTon fields that the splash screen filled in, which
			// is why it runs here and not in onCreate.
			if (resultCode == RESULT_OK) {
				Drawable myIcon1, myIcon1_sel, myIcon2, myIcon2_sel, myIcon3, myIcon3_sel, myIcon4, myIcon4_sel;

				// Icon codes: 0, 1 and 2 pick the plain, red and blue release icon, and 10 and 11
				// pick the plain and red cart icon; any other value, for example 12 or -1, falls
				// to the blue cart icon. The selected icon depends only on the family.
				if (SingleTon.mCoupangIcon1 == 0) {
					myIcon1 = getResources().getDrawable(R.drawable.ic_new_releases_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon1 == 1) {
					myIcon1 = getResources().getDrawable(R.drawable.ic_new_releases_red_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon1 == 2) {
					myIcon1 = getResources().getDrawable(R.drawable.ic_new_releases_blue_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon1 == 10) {
					myIcon1 = getResources().getDrawable(R.drawable.ic_shopping_cart_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else if (SingleTon.mCoupangIcon1 == 11) {
					myIcon1 = getResources().getDrawable(R.drawable.ic_shopping_cart_red_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else {
					myIcon1 = getResources().getDrawable(R.drawable.ic_shopping_cart_blue_24dp);
					myIcon1_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				}

				// Same code-to-icon mapping as the first link, applied to the second.
				if (SingleTon.mCoupangIcon2 == 0) {
					myIcon2 = getResources().getDrawable(R.drawable.ic_new_releases_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon2 == 1) {
					myIcon2 = getResources().getDrawable(R.drawable.ic_new_releases_red_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon2 == 2) {
					myIcon2 = getResources().getDrawable(R.drawable.ic_new_releases_blue_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon2 == 10) {
					myIcon2 = getResources().getDrawable(R.drawable.ic_shopping_cart_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else if (SingleTon.mCoupangIcon2 == 11) {
					myIcon2 = getResources().getDrawable(R.drawable.ic_shopping_cart_red_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else {
					myIcon2 = getResources().getDrawable(R.drawable.ic_shopping_cart_blue_24dp);
					myIcon2_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				}

				// Same code-to-icon mapping, applied to the third link.
				if (SingleTon.mCoupangIcon3 == 0) {
					myIcon3 = getResources().getDrawable(R.drawable.ic_new_releases_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon3 == 1) {
					myIcon3 = getResources().getDrawable(R.drawable.ic_new_releases_red_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon3 == 2) {
					myIcon3 = getResources().getDrawable(R.drawable.ic_new_releases_blue_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon3 == 10) {
					myIcon3 = getResources().getDrawable(R.drawable.ic_shopping_cart_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else if (SingleTon.mCoupangIcon3 == 11) {
					myIcon3 = getResources().getDrawable(R.drawable.ic_shopping_cart_red_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else {
					myIcon3 = getResources().getDrawable(R.drawable.ic_shopping_cart_blue_24dp);
					myIcon3_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				}

				// Same code-to-icon mapping, applied to the fourth link.
				if (SingleTon.mCoupangIcon4 == 0) {
					myIcon4 = getResources().getDrawable(R.drawable.ic_new_releases_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon4 == 1) {
					myIcon4 = getResources().getDrawable(R.drawable.ic_new_releases_red_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon4 == 2) {
					myIcon4 = getResources().getDrawable(R.drawable.ic_new_releases_blue_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_new_releases_sel_24dp);
				} else if (SingleTon.mCoupangIcon4 == 10) {
					myIcon4 = getResources().getDrawable(R.drawable.ic_shopping_cart_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else if (SingleTon.mCoupangIcon4 == 11) {
					myIcon4 = getResources().getDrawable(R.drawable.ic_shopping_cart_red_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				} else {
					myIcon4 = getResources().getDrawable(R.drawable.ic_shopping_cart_blue_24dp);
					myIcon4_sel = getResources().getDrawable(R.drawable.ic_shopping_cart_sel_24dp);
				}

				// On/off codes for the first three links: 0 gives INVISIBLE, which keeps the
				// button's space; 1 gives VISIBLE; any other value, such as 2, gives GONE.
				int iVis1 = SingleTon.mCoupangOnOff1 == 0 ? View.INVISIBLE : SingleTon.mCoupangOnOff1 == 1 ? View.VISIBLE : View.GONE;
				int iVis2 = SingleTon.mCoupangOnOff2 == 0 ? View.INVISIBLE : SingleTon.mCoupangOnOff2 == 1 ? View.VISIBLE : View.GONE;
				int iVis3 = SingleTon.mCoupangOnOff3 == 0 ? View.INVISIBLE : SingleTon.mCoupangOnOff3 == 1 ? View.VISIBLE : View.GONE;
				// The fourth link has no invisible state: 1 shows it, and anything else removes
				// it.
				int iVis4 = SingleTon.mCoupangOnOff4 == 1 ? View.VISIBLE : View.GONE;

				Drawable myIcon;

				setMainButton(btnCoupang1, SingleTon.mCoupangCaption1);
				myIcon = SingleTon.setImgChange(myIcon1, myIcon1_sel);
				myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
				btnCoupang1.setCompoundDrawables(null, myIcon, null, null);
				btnCoupang1.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));
				btnCoupang1.setVisibility(iVis1);

				setMainButton(btnCoupang2, SingleTon.mCoupangCaption2);
				myIcon = SingleTon.setImgChange(myIcon2, myIcon2_sel);
				myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
				btnCoupang2.setCompoundDrawables(null, myIcon, null, null);
				btnCoupang2.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));
				btnCoupang2.setVisibility(iVis2);

				setMainButton(btnCoupang3, SingleTon.mCoupangCaption3);
				myIcon = SingleTon.setImgChange(myIcon3, myIcon3_sel);
				myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
				btnCoupang3.setCompoundDrawables(null, myIcon, null, null);
				btnCoupang3.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));
				btnCoupang3.setVisibility(iVis3);

				setMainButton(btnCoupang4, SingleTon.mCoupangCaption4);
				myIcon = SingleTon.setImgChange(myIcon4, myIcon4_sel);
				myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
				btnCoupang4.setCompoundDrawables(null, myIcon, null, null);
				btnCoupang4.setPadding(0, SingleTon.getPxFromDp(20), 0, SingleTon.getPxFromDp(15));
				btnCoupang4.setVisibility(iVis4);

				// The row collapses only when all three are GONE; an INVISIBLE button still holds
				// the row open.
				if (iVis1 == View.GONE && iVis2 == View.GONE && iVis3 == View.GONE)
					linCoupang.setVisibility(View.GONE);

				// The fourth link takes the review button's place, so both are never shown at once
				// from this step.
				if (iVis4 != View.GONE)
					btnReview.setVisibility(View.GONE);

				// An update level above -1 means an update exists. Its text is merged into the
				// notice, the update dialog is shown, and the acknowledgement flag is cleared so
				// the notice row shows again.
				if (SingleTon.mVerUpdate > -1) {
					setUpdateNoticeJoin();
					showUpdateDialog();

					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor.putBoolean("notice_ok", false);
					editor.apply();

					setNotice(1);
				} else {
					// The stored notice_no is the number of the last notice the user acknowledged;
					// it defaults to 0 on a fresh install.
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					int noticeNo = sp.getInt("notice_no", 0);
					boolean noticeOk = sp.getBoolean("notice_ok", false);

					// A higher server number means a new notice, for example stored 3 and current
					// 4. The old acknowledgement is cleared and the row is shown through case 2.
					if ( noticeNo < SingleTon.mNoticeNo ) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("notice_ok", false);
						editor.apply();

						setNotice(2);
					} else {
						// Same notice as before: case 9 hides the row once it is acknowledged, and
						// case 1 keeps showing it otherwise.
						setUpdateNoticeJoin();
						setNotice(noticeOk ? 9 : 1);
					}

					// Mode 1 with noticeDismissListener lets the dialog record an acknowledgement
					// through its bReCheck flag.
					mNoticeDialog = SingleTon.showNoticeDialog(this, 1, iNoticeColor, noticeDismissListener);
				}

				// A reward option of 0 removes the entry to the reward dialog.
				if (SingleTon.mRewardOption == 0) {
					btnLeft.setVisibility(View.GONE);
				}

				setPremium();

				// The banner is loaded into the ad row; setPremium, called just above, hides that
				// row for subscribers.
				LinearLayout linAds = (LinearLayout)findViewById(R.id.linAds);
				SingleTon.setLoadAdsBanner(this, linAds);
			} else if (resultCode == RESULT_CANCELED) {
				// Splash cancelled: show a progress dialog for three seconds, then close.
				runSleepFinish(3000L);
			}
		} else if (requestCode == 2) {
			// After a backup screen returns OK, the local database is reopened. If that fails, a
			// toast is shown and the activity closes after three seconds.
			if (resultCode == RESULT_OK) {
				if (!SingleTon.OpenLocalDB()) {
					SingleTon.ShowToast(getApplicationContext(), "복원 데이터베이스 열기를 실패하였습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackError);
					runSleepFinish(3000L);
				}
			}
			setPremium();
		} else if (requestCode == 3) {
			setPremium();
		} else if (requestCode == 4) {
			setPremium();
		} else if (requestCode == 7) {
			setPremium();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// An update level of 1 blocks every button behind the update dialog; -1 and 0 let clicks
		// through.
		if ( SingleTon.mVerUpdate < 1 )
			startActivityCall(v);
		else
			showUpdateDialog();
	}

	/**
	 * Shared setup for main and shortcut link buttons; the caption can come from a resource or
	 * from a SingleTon field.
	 */
	private void setMainButton(Button btnMain, String strText) {
		btnMain.setText(strText);
		btnMain.setTextColor(Color.parseColor("#F7F1EE"));
		btnMain.setOnClickListener(this);
		btnMain.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor)
		                                    , getResources().getDrawable(R.drawable.btn_sel)));
	}

	/**
	 * Maps the clicked view to its action by reference comparison; a view that matches no branch
	 * does nothing.
	 */
	private void startActivityCall(View v) {
		// Started for result (code 7) so the premium state is refreshed on return; the cash screen
		// below is started without a result and gets no refresh.
		if (v == btnCall)
			startActivityForResult(new Intent(this, CallActivity.class), 7);
		else if (v == btnCash) {
			startActivity(new Intent(this, CashActivity.class));
		} else if (v == btnTot) {
			// showAdsInter returns true when an interstitial is shown. Its dismiss callback
			// reloads the next ad and then opens the statistics choice; otherwise the choice opens
			// at once.
			if (SingleTon.showAdsInter(this, 1)) {
				SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

					@Override
					public void onAdDismissedFullScreenContent() {
						SingleTon.setLoadAdsInter();
						showStatsDialog();
						super.onAdDismissedFullScreenContent();
					}
				});
			} else
				showStatsDialog();
		} else if (v == btnSet)
			startActivityForResult(new Intent(this, SettingActivity.class), 3);
		else if (v == btnBack)
			startActivityForResult(new Intent(this, BackupActivity.class), 2);
		else if (v == btnSchedule)
			startActivityForResult(new Intent(this, ScheduleActivity.class), 4);
		else if (v == btnNotice)
			mNoticeDialog = SingleTon.showNoticeDialog(this, 0, iNoticeColor, null);
		else if (v == btnRight || v == linNotice) {
			// The header bell and notice row record acknowledgement through mode 2 only when no
			// update exists; when an update exists they use the plain mode 0.
			if ( SingleTon.mVerUpdate > -1 )
				mNoticeDialog = SingleTon.showNoticeDialog(this, 0, iNoticeColor, null);
			else
				mNoticeDialog = SingleTon.showNoticeDialog(this, 2, iNoticeColor, noticeDismissListener);
		} else if (v == btnPremium) {
			// The monthly flag is checked before the yearly one, so a user holding both is sent to
			// the monthly subscription page.
			boolean bInApp = true;
			String strProKey = "";
			if (SingleTon.mGoogleInApp_Premium_1m)
				strProKey = "premium_1m";
			else if (SingleTon.mGoogleInApp_Premium_1y)
				strProKey = "premium_1y";
			else
				bInApp = false;

			if (bInApp) {
				// Subscribers are taken to the Google Play subscription management page for their
				// product and this package; non-subscribers get the purchase dialog.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + strProKey + "&package=" + getPackageName())));
			} else
				mInAppDialog = SingleTon.showInAppDialog(this, inAppDialogDismissListener);
		} else if (v == btnLeft || v == btnReward) {
			showRewardDialog();
		} else if (v == btnLocation) {
			// Asks for location permissions first; the map dialog opens from the permission result
			// or directly if both are already granted.
			checkPermission();
		} else if (v == btnMail) {
			// Email support is for subscribers; others see a warning toast near the top and are
			// offered the purchase dialog.
			if ( SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y ) {
				SingleTon.sendEmailIntent(this
				                          , new String[] { "support@mail.example" }
				                          ,"[ " + getString(R.string.inapp_title) + " ]"
				                          , "Questions :");
			} else {
				SingleTon.ShowToast(this
				                    , "프리미엄 지원입니다.  설정 ▷ 앱 정보 ▷ 의견 보내기를 이용하시기 바랍니다."
				                    , Toast.LENGTH_LONG
				                    , SingleTon.mColorSnackWarning
				                    , Gravity.TOP
				                    , 0
				                    , SingleTon.getPxFromDp(100));
				mInAppDialog = SingleTon.showInAppDialog(this, inAppDialogDismissListener);
			}
		} else if (v == btnReview) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SingleTon.mPackageURL)));
		} else if (v == btnCoupang1 || v == btnCoupang2 || v == btnCoupang3 || v == btnCoupang4) {
			String strCoupang = "", strCoupangUrl = "";
			int iCoupangType = 0;

			if (v == btnCoupang1) {
				strCoupang = SingleTon.mCoupangCaption1;
				strCoupangUrl= "https://" + SingleTon.mCoupangUrl1;
				iCoupangType = SingleTon.mCoupangType1;
			} else if (v == btnCoupang2) {
				strCoupang = SingleTon.mCoupangCaption2;
				strCoupangUrl= "https://" + SingleTon.mCoupangUrl2;
				iCoupangType = SingleTon.mCoupangType2;
			} else if (v == btnCoupang3) {
				strCoupang = SingleTon.mCoupangCaption3;
				strCoupangUrl= "https://" + SingleTon.mCoupangUrl3;
				iCoupangType = SingleTon.mCoupangType3;
			} else {
				strCoupang = SingleTon.mCoupangCaption4;
				strCoupangUrl= "https://" + SingleTon.mCoupangUrl4;
				iCoupangType = SingleTon.mCoupangType4;
			}

			Intent intent;
			// Type 0 opens the link in an external app. Because it starts from the application
			// context and not from this activity, FLAG_ACTIVITY_NEW_TASK is required.
			if (iCoupangType == 0) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strCoupangUrl));
				getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				WebviewDialog webviewDiag = null;

				// Type 1 uses a full-screen dialog theme. Any other non-zero type uses the default
				// WebviewDialog style.
				if (iCoupangType == 1)
					webviewDiag = new WebviewDialog(this, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
				else
					webviewDiag = new WebviewDialog(this);
				webviewDiag.title = strCoupang;
				webviewDiag.web_url = strCoupangUrl;
				webviewDiag.bFullScreen = iCoupangType == 1;
				webviewDiag.setTitle(strCoupang);
				// Only the full-screen variant closes on an outside touch.
				webviewDiag.setCanceledOnTouchOutside(iCoupangType == 1);
				webviewDiag.show();
			}
		}
	}

	/**
	 * Offers three statistics views; mSelect carries the chosen row from the single-choice
	 * listener to the positive button.
	 */
	private void showStatsDialog() {
		final String[] items = { "운행 일지", "가계부", "운행 일지 + 가계부" };
		// Reset so each opening starts on the first item, whatever was picked last time.
		mSelect = 0;

		AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
		ab.setTitle("통계").setSingleChoiceItems(items, mSelect, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mSelect = whichButton;
			}
		});

		ab.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					Intent intent;
					int iCase = 0;

					// Choice 0 opens call statistics. Choice 1 opens cash statistics with
					// statsrunkind 1, and choice 2 opens it with statsrunkind 0.
					if (mSelect == 0)
						intent = new Intent(MainActivity.this, CallStatsActivity.class);
					else {
						if (mSelect == 1)
							iCase = 1;
						intent = new Intent(MainActivity.this, CashStatsActivity.class);
						intent.putExtra("statsrunkind", iCase);
					}
					startActivity(intent);
				} catch (Exception e) {}
			}
		}).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// The dialog is shown through SingleTon.showHoloAlertDialog, as every alert in this
		// activity is.
		SingleTon.showHoloAlertDialog(ab.create());
	}

	/**
	 * Confirms before showing a rewarded ad; accepting calls SingleTon.showAdsReward, and
	 * declining does nothing.
	 */
	private void showRewardDialog() {
		DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SingleTon.showAdsReward(MainActivity.this);
			}
		};
		SingleTon.showYesNoDialog(this, "배너광고 숨김"
		                          , Html.fromHtml("광고를 1회 시청하고 배너광고를 일시 제거 하시겠습니까?"
		                                  + "<br><br>" + "※ 유지시간 : 앱 종료시까지").toString()
		                          , onYesClick, null, null, false, "예", "아니오");
	}

	/**
	 * Index selected in the statistics dialog; it is shared by that dialog's two listeners.
	 */
	int mSelect = 0;

	/**
	 * Texts depend on the update level: 1 is the required variant, whose decline button closes the
	 * app, and any other level is the optional variant.
	 */
	private void showUpdateDialog() {
		String strTitle = SingleTon.mVerUpdate == 1 ? "필수 업데이트" : "기능 업데이트";
		String strInfo = SingleTon.mVerUpdate == 1 ? "업데이트 후 사용이 가능합니다." : "업데이트 후 사용을 권장합니다.";
		String strNo = SingleTon.mVerUpdate == 1 ? "앱 종료" : "다음에 하기";
		// Html.fromHtml(...).toString() turns the <br> markup into line breaks and drops other
		// tags. An empty update title gives the short message without the title and notice block.
		String strMsg = SingleTon.mUpdateTitle.equals("") ? Html.fromHtml("새로운 버전이 있습니다." + "<br>" +
		                                strInfo).toString() :
		                Html.fromHtml("새로운 버전이 있습니다." + "<br><br>" + "{ " + SingleTon.mUpdateTitle + " }" + "<br>" + SingleTon.mUpdateNotice +
		                              "<br><br>" + strInfo).toString();

		// Not cancelable, even by an outside touch, so the user has to pick one of the two
		// buttons.
		AlertDialog updateDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo))
		.setTitle(strTitle)
		.setMessage(strMsg).setCancelable(false)
		.setPositiveButton("업데이트 하기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(SingleTon.mPackageURL));
				startActivity(market);
				// Going to the store also finishes this activity, whichever update level is set.
				finish();
			}
		})
		.setNegativeButton(strNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if ( SingleTon.mVerUpdate == 1 )
					finish();
			}
		}).create();

		updateDialog.setCanceledOnTouchOutside(false);
		SingleTon.showHoloAlertDialog(updateDialog);
	}

	/**
	 * Shows a progress dialog, waits on a background thread, then dismisses the dialog on the UI
	 * thread and finishes the activity.
	 */
	private void runSleepFinish(final long sleep) {
		final Dialog mProgDiag = SingleTon.CustomProgress(this);
		mProgDiag.show();

		new Thread() {
			public void run() {
				try {	Thread.sleep(sleep);	} catch (InterruptedException e) {}

				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgDiag.dismiss();
					}
				});

				MainActivity.this.finish();
			}
		}.start();
	}

	/**
	 * Records acknowledgement only when the dialog reports bReCheck. Storing the current notice
	 * number makes the next launch take the acknowledged path, with setNotice(9).
	 */
	private DialogInterface.OnDismissListener noticeDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mNoticeDialog.bReCheck) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
				editor.putBoolean("notice_ok", true);
				editor.putInt("notice_no", SingleTon.mNoticeNo);
				editor.apply();

				setNotice(9);
			}
		}
	};

	/**
	 * Cases: 0, or an empty notice title, shows the empty bell and hides the row with a null
	 * color. Cases 1 and 2 show the row and color it by priority. Any other positive case, such as
	 * 9, hides the row and uses white with the plain bell.
	 */
	private void setNotice(int iCase) {
		Drawable myIcon;
		Integer iColor;

		if (iCase > 0 && !SingleTon.mNoticeTitle.equals("")) {
			if ( iCase == 1 || iCase == 2 ) {
				// Priority above 19, for example 20, gets the red icon and color; 19 or below gets
				// the blue variant.
				if (SingleTon.mNoticePriority > 19) {
					myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_notifications_color_22dp)
					                                , getResources().getDrawable(R.drawable.ic_notifications_sel_22dp));
					linNotice.setVisibility(View.VISIBLE);
					iColor = Color.parseColor("#DD605F");
				} else {
					myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_notifications_color2_22dp)
					                                , getResources().getDrawable(R.drawable.ic_notifications_sel_22dp));
					linNotice.setVisibility(View.VISIBLE);
					iColor = Color.parseColor("#81CDE9");
				}
			} else {
				myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_notifications_22dp)
				                                , getResources().getDrawable(R.drawable.ic_notifications_sel_22dp));
				linNotice.setVisibility(View.GONE);
				iColor = Color.parseColor("#FFFFFF");
			}

			// The title is set even when the row is hidden, so the marquee is ready if a later
			// call shows the row.
			txtNotice.setTextColor(iColor);
			txtNotice.setText(" " + "공지 { "+ SingleTon.mNoticeTitle + " }");
			txtNotice.setSingleLine();
			txtNotice.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 scrolls without end, and the marquee starts only while the
			// TextView is selected.
			txtNotice.setMarqueeRepeatLimit(-1);
			txtNotice.setSelected(true);
		} else {
			myIcon = SingleTon.setImgChange(getResources().getDrawable(R.drawable.ic_notifications_none_22dp)
			                                , getResources().getDrawable(R.drawable.ic_notifications_none_sel_22dp));
			linNotice.setVisibility(View.GONE);
			iColor = null;
		}

		myIcon.setBounds(0, 0, myIcon.getIntrinsicWidth(), myIcon.getIntrinsicHeight());
		btnRight.setCompoundDrawables(myIcon, null, null, null);

		// Stored for later showNoticeDialog calls, which take the same color as the header text.
		iNoticeColor = iColor;
	}

	/**
	 * Folds the update title and notes into the shared notice title and summary in place, so later
	 * notice dialogs show both.
	 */
	private void setUpdateNoticeJoin() {
		// Nothing is merged when the notice already carries the update's title.
		if (!SingleTon.mNoticeTitle.equals(SingleTon.mUpdateTitle)) {
			// Priority below 9 puts the update first. For example, notice "A" and update "B" at
			// priority 5 give the title "B  ,  A"; at priority 9 or above the title is "A  ,  B".
			if (SingleTon.mNoticePriority < 9) {
				SingleTon.mNoticeSummary = "{ " + SingleTon.mUpdateTitle + " }" + "<br><br>" + SingleTon.mUpdateNotice +
				                           "<br><br><br>" + "{ " + SingleTon.mNoticeTitle + " }" + "<br><br>" + SingleTon.mNoticeSummary;
				SingleTon.mNoticeTitle = SingleTon.mUpdateTitle + "  ,  " + SingleTon.mNoticeTitle;
			} else {
				SingleTon.mNoticeSummary = "{ " + SingleTon.mNoticeTitle + " }" + "<br><br>" + SingleTon.mNoticeSummary +
				                           "<br><br><br>" + "{ " + SingleTon.mUpdateTitle + " }" + "<br><br>" + SingleTon.mUpdateNotice;
				SingleTon.mNoticeTitle = SingleTon.mNoticeTitle + "  ,  " + SingleTon.mUpdateTitle;
			}
		}
	}

	/**
	 * Runs only for subscribers. It shows the badge, removes the reward entry and the banner row,
	 * and then places the shortcut links by the shop_button preference. For non-subscribers
	 * nothing is changed.
	 */
	private void setPremium() {
		if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
			txtPremium.setText("PREMIUM");
			txtPremium.setVisibility(View.VISIBLE);
			icPremium.setVisibility(View.VISIBLE);
			linPremium.setVisibility(View.VISIBLE);

			btnLeft.setVisibility(View.GONE);

			LinearLayout linAds = (LinearLayout)findViewById(R.id.linAds);
			if (linAds.getVisibility() == View.VISIBLE)
				linAds.setVisibility(View.GONE);

			// With shop_button off, subscribers lose the link row whenever one of the first three
			// links is on, and the review button comes back in the fourth link's place.
			if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shop_button", false)) {
				if (SingleTon.mCoupangOnOff1 == 1 || SingleTon.mCoupangOnOff2 == 1 || SingleTon.mCoupangOnOff3 == 1)
					linCoupang.setVisibility(View.GONE);

				if (SingleTon.mCoupangOnOff4 == 1) {
					btnCoupang4.setVisibility(View.GONE);
					btnReview.setVisibility(View.VISIBLE);
				}
			} else {
				// With shop_button on, the links stay, and the fourth again replaces the review
				// button.
				if (SingleTon.mCoupangOnOff1 == 1 || SingleTon.mCoupangOnOff2 == 1 || SingleTon.mCoupangOnOff3 == 1)
					linCoupang.setVisibility(View.VISIBLE);

				if (SingleTon.mCoupangOnOff4 == 1) {
					btnReview.setVisibility(View.GONE);
					btnCoupang4.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * After the purchase dialog closes, the premium look is applied if a subscription flag is now
	 * set.
	 */
	private DialogInterface.OnDismissListener inAppDialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
				setPremium();
			}
		}
	};

	/**
	 * Opens the map dialog with the location button's caption as its title.
	 */
	private void createMapLocationDialog() {
		String strTitle = btnLocation.getText().toString();
		// Disabled while the dialog is open so repeated taps cannot stack dialogs; both the
		// dismiss and the cancel listener enable it again.
		btnLocation.setEnabled(false);

		MapLocationDialog mapLocationDiag = new MapLocationDialog(this);
		mapLocationDiag.setTitle(strTitle);
		mapLocationDiag.setCanceledOnTouchOutside(false);
		mapLocationDiag.title = strTitle;
		mapLocationDiag.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				btnLocation.setEnabled(true);
			}
		});
		mapLocationDiag.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				btnLocation.setEnabled(true);
			}
		});
		mapLocationDiag.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty grantResults array leaves the screen unchanged, so the map dialog does not
		// open.
		if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
			if (grantResults.length > 0) {
				boolean bRet = false;

				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						int fineLocationPermission = grantResults[i];
					} else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						int coarseLocationPermission = grantResults[i];
					}

					// A single denied permission is enough to show the error dialog in place of
					// the map.
					if (grantResults[i] == PackageManager.PERMISSION_DENIED)
						bRet = true;
				}

				if ( !bRet )
					createMapLocationDialog();
				else {
					AlertDialog.Builder permission = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppThemeHolo));
					permission.setTitle("권한 오류")
					.setMessage("해당 기능을 사용하기 위해 필요한 권한을 허용해주셔야 합니다.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// Sends the user to this app's system settings page to grant the
							// permission by hand.
							Intent appSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							                                Uri.parse("package:" + getPackageName()));
							startActivity(appSettings);
						}
					})
					.setCancelable(false);
					SingleTon.showHoloAlertDialog(permission.create());
				}
			}
		}
	}

	/**
	 * Collects only the location permissions that are not yet granted. The request goes out with
	 * code 99 when the list is non-empty, and otherwise the map dialog opens right away.
	 */
	private void checkPermission() {
		int locationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		int coarseLocationPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		List<String> listPermissionsNeeded = new ArrayList<>();

		if (locationPermission != PackageManager.PERMISSION_GRANTED)
			listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

		if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED)
			listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
		} else {
			createMapLocationDialog();
		}
	}
}
