/*
 * Handles the back key for an activity in one of two ways. Paid or unrestricted users must press
 * back twice within two seconds, with a toast shown in between. Free-limited users instead get a
 * confirmation dialog from SingleTon.showAdsOkDialog, and its OK button finishes the activity.
 * backKeyPressedTime holds the last accepted press and is shared by both paths.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

public class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        //프리미엄이거나 무료 제한 등급이 아니면 광고 없이 처리
        if(SingleTon.mGoogleInApp_Premium_1m ||
           SingleTon.mGoogleInApp_Premium_1y ||
           !SingleTon.mFreeLimit) {
            //2초 안에 뒤로가기를 한번 더 누르면 종료
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();
                showGuide();
                return;
            }

            // Reached only for a press within 2000 ms of the previous accepted one, for example
            // presses at 10,000 ms and 11,500 ms.
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                activity.finish();
                toast.cancel();
            }
          }
        else {
            //무료 제한 등급이면 광고와 함께 종료 확인 대화상자 표시
            if(System.currentTimeMillis() > backKeyPressedTime + 2000){
                backKeyPressedTime = System.currentTimeMillis();
                SingleTon.showAdsOkDialog(activity,
                        "앱을 종료하시겠습니까?", "", "앱 종료", okClickListener);
                return;
            }
        }
    }

    private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            activity.finish();
        }
    };

    private void showGuide() {
        toast = Toast.makeText(activity, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }
}
