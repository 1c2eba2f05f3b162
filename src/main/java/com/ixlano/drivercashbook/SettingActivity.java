/*
 * Shows the settings screen, which has a title, a back button and an ad banner, and keeps itself
 * registered in SingleTon.mActivityStorage from onCreate until onDestroy. It also handles location
 * permission requests. checkPermission asks only for the location permissions not yet granted,
 * using REQUEST_ID_MULTIPLE_PERMISSIONS. The answer arrives in onRequestPermissionsResult. If any
 * permission was denied, it shows a dialog that cannot be cancelled; its OK button turns off
 * mSwitchPosition and opens the system details page for this app. checkPermission is public and is
 * not called from this activity's own lifecycle methods.
 */
package com.ixlano.drivercashbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that ties checkPermission's request to the case in onRequestPermissionsResult.
	 * If the two values differ, the result falls through the switch and is ignored.
	 */
	final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

	TextView titleText;
	Button btnLeft;
	
	/**
	 * Switch that the denial dialog turns off. While it is null, the dialog skips that step and
	 * only opens the settings page.
	 */
	public SwitchPreference mSwitchPosition = null;

    public InAppDialog mInAppDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		
		// A null SingleTon.database means the shared app state is not set up, so AppRestart runs
		// before anything else here touches SingleTon.
		if(SingleTon.database==null) {
			SingleTon.AppRestart();
		}
		
		// The theme must be set before super.onCreate and setContentView, so that the layout
		// inflates with the Holo style.
		setTheme(R.style.AppThemeHolo);
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		
		// Registration here is paired with removeActivity in onDestroy, so the storage holds this
		// activity only while it exists.
		SingleTon.mActivityStorage.addActivity(SettingActivity.this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("설정");

		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setTag(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        Drawable btnLeftDrawable = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor), getResources().getDrawable(R.drawable.iconback_sel));
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the intrinsic size first; without this the icon would not appear.
        btnLeftDrawable.setBounds(0, 0, btnLeftDrawable.getIntrinsicWidth(), btnLeftDrawable.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(btnLeftDrawable, null, null, null);

		SingleTon.setLoadAdsBanner(SettingActivity.this, (LinearLayout) findViewById(R.id.linAds));
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		SingleTon.mActivityStorage.removeActivity(SettingActivity.this);
	}
	
	/**
	 * Back simply finishes this screen, with no result set.
	 */
	public void onBackPressed() {
		finish();
	}
	
	public void onClick(View v) {
		int idView = v.getId();

		// The back button is routed through onBackPressed so both paths close the screen the same
		// way. Any other view with this listener gets a toast showing its text and tag, and the
		// cast below requires that view to be a Button in this layout.
		if(idView == R.id.btnLeft) {
			onBackPressed();
		} else {
			Button button = (Button) findViewById(idView);
			Object tagView = v.getTag();
			Toast.makeText(getApplicationContext(), button.getText().toString() + " , TAG = " + tagView, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    
	    switch (requestCode) {
	        case REQUEST_ID_MULTIPLE_PERMISSIONS: {
	        	// An empty grantResults array means the request was interrupted, and then nothing
	        	// is shown.
	        	if (grantResults.length > 0) {
	        		boolean bAllow = false, bForbidden = false;
	        		for (int i = 0; i < permissions.length; i++) {
	        			if(permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
						else if(permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				
	    				// Each result is ORed in, so one denial is enough. For example, fine
	    				// denied and coarse granted still sets bForbidden and shows the dialog.
	    				bForbidden |= (grantResults[i] == PackageManager.PERMISSION_DENIED);
					}
	        		if(bForbidden) {
	        	    	// The ContextThemeWrapper gives the dialog the Holo theme even though the
	        	    	// builder is made from the activity.
	        	    	AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(SettingActivity.this, R.style.AppThemeHolo));
	            	    alertDlg.setTitle("권한 오류");
	            	    alertDlg.setMessage("해당 기능을 사용하기 위해 필요한 권한을 허용해주셔야 활성화 할 수 있습니다.")
	            	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            	    	    @Override
		            	    	    public void onClick(DialogInterface dialog, int which) {
		            	    	    	dialog.dismiss();
		            	    	    	
		            	    	    	if(mSwitchPosition!=null) {
		            	    	    		mSwitchPosition.setChecked(false);
		            	    	    	}
										// After the switch is cleared, the app details settings
										// page for this package opens, where the user can grant
										// the permission by hand.
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				            	    	intent.setData(Uri.parse("package:" + getPackageName()));
				            	    	startActivity(intent);
		            	    	    }
	            	    	    }).setCancelable(false);
	            	    SingleTon.showHoloAlertDialog(alertDlg.create());
	        		}
	        	}
	            return;
	        }
	    }
	}
	
	public void checkPermission() {
		int fineLocationResult = ContextCompat.checkSelfPermission(SettingActivity.this,Manifest.permission.ACCESS_FINE_LOCATION);
		int coarseLocationResult = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
		
	    // Only missing permissions go into the list. When both are already granted, no request is
	    // made and onRequestPermissionsResult is not called.
	    List<String> listPermissionsNeeded = new ArrayList<>();
	    
	    if (fineLocationResult != PackageManager.PERMISSION_GRANTED) {
	        listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
	    }
	    if (coarseLocationResult != PackageManager.PERMISSION_GRANTED) {
	    	listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
	    }
	    if (!listPermissionsNeeded.isEmpty()) {
	        ActivityCompat.requestPermissions(SettingActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
	    }
	}
}
