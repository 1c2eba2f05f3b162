/*
 * Runs the launch sequence: it animates the logo, makes sure the needed permissions are granted,
 * and then initializes the app on a background thread before finishing with a result code.
 * onCreate calls checkPermission. That either calls runInitThread at once or requests the missing
 * permissions; in the second case onRequestPermissionsResult starts runInitThread only if nothing
 * was denied, and otherwise sends the user to the app settings page and finishes with
 * RESULT_CANCELED. runInitThread calls SingleTon.AppInit, sets up billing and waits for it, and
 * loads ads on the UI thread. It then sets RESULT_OK, or shows the error and sets RESULT_CANCELED,
 * and finishes. onDestroy releases the billing object if it was created.
 */
package com.ixlano.drivercashbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
	/**
	 * Request code shared by checkPermission's request and the case in onRequestPermissionsResult;
	 * the two must match, or the result is ignored.
	 */
	final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

	/**
	 * Assigned on the init thread from the InAppBilling object created there.
	 */
	private BillingProcessor mBillingProcessor;

	/**
	 * Created only on the init thread after AppInit succeeds, so it stays null when permissions
	 * were denied or AppInit failed; onDestroy checks for null before releasing it.
	 */
	private InAppBilling mInAppBilling;

	protected void onCreate(Bundle savedInstanceState) {
		
		// On this activity the window feature is requested before super.onCreate, well ahead of
		// setContentView, which is the latest point Android accepts it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);

		SingleTon.mActivityStorage.addActivity(SplashActivity.this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		Animation anim_splash = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.ani_splash);
		ImageView logo = (ImageView) findViewById(R.id.logo_splash);
		logo.startAnimation(anim_splash);
		
		// The permission check comes last, so the layout, animation and registration are in place
		// before init can start.
		checkPermission();
	}

	protected void onDestroy() {

		super.onDestroy();

		if(mInAppBilling != null) {
			mInAppBilling.releaseBillingProcessor();

		}

		SingleTon.mActivityStorage.removeActivity(SplashActivity.this);
	}
	
	/**
	 * Back is ignored, so the user cannot leave the splash while permissions or init are still
	 * pending.
	 */
	public void onBackPressed() {
		
	}
	
	private void runInitThread() {
		
		// Work runs on a separate thread because the billing wait below can sleep for about a
		// minute, which must not block the UI thread.
		Thread th = new Thread() {

			public void run() {
				boolean bOS;
				// retMsg is a one-element array so that AppInit can write a message into it and
				// the later UI-thread Runnable, which needs a final variable, can read it.
				final String[] retMsg = {""};

				try {
					
					// bOS is true on failure. AppInit returning true gives bOS false, and the
					// billing and ad setup runs.
					bOS = !SingleTon.AppInit(retMsg);

					if (!bOS) {

						mInAppBilling = new InAppBilling(getApplicationContext(), null, null, null);
						mBillingProcessor = mInAppBilling.initBillingProcessor();

						// wait for the billing setup to finish, giving up after about 60 seconds
						int inc_in_app_init = 0;
						// The loop polls bInitialEnd every 10 ms. Because the counter is compared
						// before it is incremented, the break happens on the 6002nd pass, after
						// about 60.02 s of sleeping. Reaching the limit is not treated as an
						// error, and the success path continues.
						while(!mInAppBilling.bInitialEnd) {
							Thread.sleep(10);
							if(inc_in_app_init++>6000) {
								break;
							}
						}

						// Ad loading is posted to the UI thread.
						SplashActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								SingleTon.setLoadAdsInter();
								SingleTon.setLoadAdsReward(SingleTon.mContext);
							}
						});
					}
					// The one-second pause also runs when AppInit fails, as long as no exception
					// occurred, so the splash stays visible at least that long before finishing.
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					// An interrupt or any other exception is reported the same way as a failed
					// AppInit, with retMsg carrying the exception text.
					retMsg[0] = "runInitThread InterruptedException :: err = " + e.toString();
					bOS = true;
				} catch (Exception e) {
					retMsg[0] = "runInitThread Exception :: err = " + e.toString();
					bOS = true;
				}

				if(!bOS) {
					// A caller that started this activity for a result receives RESULT_OK here, or
					// RESULT_CANCELED on the failure path below.
					SplashActivity.this.setResult(Activity.RESULT_OK);
				}
				else {
					// The toast is posted to the UI thread because this code runs on the init
					// thread.
					SplashActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							SingleTon.ShowToast(getApplicationContext(), retMsg[0], Toast.LENGTH_LONG, SingleTon.mColorSnackError);
						}
					});
					SplashActivity.this.setResult(Activity.RESULT_CANCELED);
				}

				SplashActivity.this.finish();				
			}
		};
		th.start();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    
	    switch (requestCode) {
	        case REQUEST_ID_MULTIPLE_PERMISSIONS: {
	        	// An empty grantResults array means the request was interrupted; then neither the
	        	// dialog nor init runs, and the splash stays open.
	        	if (grantResults.length > 0) {
	        		boolean bAllow = false, bForbidden = false;
	        		for (int i = 0; i < permissions.length; i++) {
	        			if(permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.ACCESS_WIFI_STATE))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.ACCESS_NETWORK_STATE))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.INTERNET))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.RECEIVE_BOOT_COMPLETED))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.VIBRATE))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.WAKE_LOCK))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				else if(permissions[i].equals(Manifest.permission.GET_TASKS))
	        				bAllow = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
	    				
	    				// Any single denial among the requested permissions sets bForbidden, which
	    				// blocks init.
	    				bForbidden |= (grantResults[i] == PackageManager.PERMISSION_DENIED);
					}
	        		if(bForbidden) {
	        	    	AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.AppThemeHolo));
	            	    alertDlg.setTitle("권한 오류");
	            	    alertDlg.setMessage("앱 이용에 필요한 권한을 허용해주셔야 앱을 실행할 수 있습니다.")
	            	    	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		            	    	    @Override
		            	    	    public void onClick(DialogInterface dialog, int which) {
		            	    	    	dialog.dismiss();

										// The settings page is opened first, and then the splash
										// finishes with RESULT_CANCELED, so the app does not
										// continue until it is launched again.
										Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				            	    	intent.setData(Uri.parse("package:" + getPackageName()));
				            	    	startActivity(intent);
				            	    	SplashActivity.this.setResult(Activity.RESULT_CANCELED);
				            	    	SplashActivity.this.finish();				
		            	    	    }
	            	    	    }).setCancelable(false);
	            	    SingleTon.showHoloAlertDialog(alertDlg.create());
	        		} else {
						// Init starts here only when every requested permission was granted.
						runInitThread();
					}
	        	}
	            return;
	        }
	    }
	}
	
	/**
	 * Checks nine permissions; the two storage permissions count only when
	 * SingleTon.mExternalStorageLegacy is true. The list keeps the order in which permissions are
	 * added, and the callback's permissions and grantResults arrays line up index by index.
	 */
	private void checkPermission() {

		int readExternalResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeExternalResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int accessWifiResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_WIFI_STATE);
		int accessNetworkResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_NETWORK_STATE);
		int networkResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.INTERNET);
		int bootCompletedResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
		int vibrateResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.VIBRATE);
		int wakeLockResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WAKE_LOCK);
		int getTasksResult = ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.GET_TASKS);
	    List<String> listPermissionsNeeded = new ArrayList<>();
	    
	    if(SingleTon.mExternalStorageLegacy) {
			if (readExternalResult != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (writeExternalResult != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}

		if (accessWifiResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
		}
		if (accessNetworkResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
		}
		if (networkResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.INTERNET);
		}
		if (bootCompletedResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
		}
		if (vibrateResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.VIBRATE);
		}
		if (wakeLockResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
		}
		if (getTasksResult != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.GET_TASKS);
		}

	    // If nothing is missing, no request is made and no callback arrives, so init must be
	    // started directly here.
	    if (!listPermissionsNeeded.isEmpty()) {
	        ActivityCompat.requestPermissions(SplashActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
	    } else {
			runInitThread();
		}
	}
	
}
