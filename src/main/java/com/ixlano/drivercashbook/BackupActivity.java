/*
 * Backs up the data folder dcb_ixlano under SingleTon.mSDPath to Google Drive as a single zip, and
 * restores it from Drive or from a local zip. onCreate immediately starts Google sign-in with the
 * Drive file scope. handleSignInResult then builds the Drive client, and setGoogleDateValue looks
 * up the remote file's modified time before setActiveStatus enables buttons from the account, the
 * Drive date and the local zip date. A backup zips on a worker thread, then driveUpload either
 * updates the existing Drive file named FILENAME or creates one and uploads into it. A Drive
 * restore downloads to dcb_ixlano_download.zip, then runUnZip closes the local database and
 * extracts over the data folder; every Drive request runs on one single-thread executor, and each
 * operation disables the buttons until setActiveStatus runs again.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// ===================================== Backup & Restore =====================================
// FileName = dcb_ixlano.zip (Google Drive), dcb_ixlano_backup.zip (Local)
// FileType = application/zip
// FolderName = root

public class BackupActivity extends Activity
    implements View.OnClickListener {
    /**
     * Back button in the title bar; it is the only view registered with this activity's own
     * onClick, which sends it to onBackPressed.
     */
    Button  btnLeft;
    TextView titleText;
    /**
     * Message rows paired with the backup, Drive-restore and device-restore buttons;
     * setActiveStatus shows or hides each one together with its button's enabled state.
     */
    LinearLayout mLinContents,mLinMsg1,mLinMsg2,mLinMsg3;
    TextView mTxtAccount;
    Button mBtnAccount;
    Button mBtnBackup;
    Button mBtnRestore1, mBtnRestore2;
    /**
     * mTxtDatetime1 shows the Drive backup time from mGoogleDate, and mTxtDatetime2 shows the
     * local zip time from mLocalDate.
     */
    TextView mTxtDatetime1,mTxtDatetime2;

    /**
     * Null means signed out, which sets the account button's label and action and whether backup
     * is enabled; it is set only by handleSignInResult and cleared by signOut or a failed sign-in.
     */
    GoogleSignInAccount mGoogleSignInAccount;
    /**
     * Created in signIn and reused by signOut, so signIn must have run first; onCreate always
     * calls it.
     */
    GoogleSignInClient mGoogleSignInClient;

    //google
    Date mGoogleDate;
    //local
    Date mLocalDate;
    /**
     * The Drive file name. The local zip created before upload is named dcb_ixlano_backup.zip
     * instead.
     */
    final static String FILENAME = "dcb_ixlano.zip";

    /**
     * Built only after a successful sign-in; queryFiles, createFile, saveFile, delFile and
     * downFile all dereference it on the executor thread.
     */
    Drive mDriveService;
    private boolean mTaskBoolean;
    /**
     * Holds the last error text built for a toast, and is reset to empty at the start of each
     * upload and download.
     */
    private String mTaskErrMsg;

    /**
     * A single thread means the list, create, update and download requests run one after another
     * and never in parallel, and it keeps network calls off the main thread.
     */
    final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set as soon as runUnZip starts, and read by onBackPressed to return RESULT_OK to the caller
     * instead of RESULT_CANCELED.
     */
    private boolean bCompleteRestore = false; // 백업 복원 후 데이터 변경되었는지 여부

    // ========================================== In-App 관련 시작 ==========================================
    private DialogInterface.OnDismissListener inAppDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // After the in-app purchase dialog closes, hides the ad banner only if either premium
            // flag is now set; otherwise the banner stays.
            if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
                LinearLayout linAds = (LinearLayout) findViewById(R.id.linAds);
                linAds.setVisibility(View.GONE);
            }
        }
    };
    // ========================================== In-App 관련 끝 ==========================================

    public enum RestoreType{
        /**
         * Selects which zip runUnZip extracts and which restore button's text is shown in the
         * success dialog.
         */
        LOCAL_DEVICE,
        GOOGLE_DRIVE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Checked before anything else in onCreate, so the screen never builds its views while
        // SingleTon.database is null.
        if (SingleTon.database == null) SingleTon.AppRestart();

        // The theme has to be applied before super.onCreate and setContentView inflate the views,
        // or the layout would use the default theme.
        setTheme(R.style.AppThemeHolo);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if a window feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_backup);

        // 부모 아답터 등록
        SingleTon.mActivityStorage.addActivity(this);

        // The soft keyboard overlays the layout instead of resizing or panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // 상단 Title바 설정
        titleText = (TextView) findViewById(R.id.titleText);
        // The title reads "Data backup/restore".
        titleText.setText("데이터 백업/복원");

        // Left Button 설정
        btnLeft = (Button) findViewById(R.id.btnLeft);
        // The tag is the view id, which the generic branch of onClick prints in its toast.
        btnLeft.setTag(R.id.btnLeft);       // Tag 설정
        btnLeft.setOnClickListener(this);   // Listener 등록
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor),
                getResources().getDrawable(R.drawable.btn_sel)));

        // Left Image 설정
        Drawable d = SingleTon.setImgChange(getResources().getDrawable(R.drawable.iconback_nor),
                getResources().getDrawable(R.drawable.iconback_sel));
        // setCompoundDrawables draws using the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so without this line the icon would have zero size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        btnLeft.setCompoundDrawables(d, null, null, null);

        // 컨텐츠 설정
        mTxtAccount = (TextView) findViewById(R.id.txt_account);

        mBtnAccount = (Button) findViewById(R.id.btn_account);
        mBtnAccount.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        mBtnBackup = (Button) findViewById(R.id.btn_backup);
        mBtnBackup.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        // Label: backup from the phone to Google Drive. The restore labels below reverse the
        // arrows, and the device-restore label reads phone from phone.
        mBtnBackup.setText("백업 :  휴대폰   ▷▷▷   구글 드라이브");
        mBtnRestore1 = (Button) findViewById(R.id.btn_restore1);
        mBtnRestore1.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        mBtnRestore1.setText("복원 :  휴대폰   ◁◁◁   구글 드라이브");
        mBtnRestore2 = (Button) findViewById(R.id.btn_restore2);
        mBtnRestore2.setBackgroundDrawable(SingleTon.setImgChange(getResources().getDrawable(R.drawable.btn_nor), getResources().getDrawable(R.drawable.btn_sel)));
        mBtnRestore2.setText("  복원 :  이 휴대폰   ◁   이 휴대폰");

        mTxtDatetime1 = (TextView) findViewById(R.id.txt_datetime1);
        mTxtDatetime2 = (TextView) findViewById(R.id.txt_datetime2);

        mLinContents = (LinearLayout) findViewById(R.id.linContents);
        mLinMsg1 = (LinearLayout) findViewById(R.id.linMsg1);
        mLinMsg2 = (LinearLayout) findViewById(R.id.linMsg2);
        mLinMsg3 = (LinearLayout) findViewById(R.id.linMsg3);

        // Listener 등록
        mBtnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGoogleSignInAccount == null) signIn();
                else signOut();
            } });
        mBtnBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows an interstitial through SingleTon with level 1; when it returns true, the
                // confirmation dialog waits until the ad is dismissed, after the next ad is
                // requested, and otherwise it opens at once.
                boolean bRet = SingleTon.showAdsInter(BackupActivity.this, 1);
                if(bRet){
                    SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SingleTon.setLoadAdsInter();
                            showBackupDialog();
                            super.onAdDismissedFullScreenContent();
                        }
                    });
                }
                else showBackupDialog();
            }
        });
        mBtnRestore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-then-dialog pattern as backup, leading to the two-step Drive restore
                // confirmation.
                boolean bRet = SingleTon.showAdsInter(BackupActivity.this, 1);
                if(bRet){
                    SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SingleTon.setLoadAdsInter();
                            showRestoreGoogleDialog();
                            super.onAdDismissedFullScreenContent();
                        }
                    });
                }
                else showRestoreGoogleDialog();
            }
        });
        mBtnRestore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-then-dialog pattern, leading to the device restore confirmation.
                boolean bRet = SingleTon.showAdsInter(BackupActivity.this, 1);
                if(bRet){
                    SingleTon.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            SingleTon.setLoadAdsInter();
                            showRestoreDeviceDialog();
                            super.onAdDismissedFullScreenContent();
                        }
                    });
                }
                else showRestoreDeviceDialog();
            } });

        // setActiveStatus fills the labels and dates, then the next lines disable every button so
        // nothing can be pressed while the sign-in screen is open; onActivityResult re-enables
        // them through setActiveStatus or the sign-in listeners.
        setActiveStatus();
        // Account 시작은 signOut 한 상태
        mBtnAccount.setEnabled(false);
        mBtnBackup.setEnabled(false);
        mBtnRestore1.setEnabled(false);
        mBtnRestore2.setEnabled(false);
        // Forces the signed-out state before the sign-in result arrives, so a stale account is
        // never used for Drive calls.
        mGoogleSignInAccount = null;

        // Opens the Google sign-in screen with request code 1; the result comes back through
        // onActivityResult.
        signIn();   // 시작시 로그인 요청
        // The banner goes into linAds, the same layout that inAppDialogDismissListener hides once
        // premium is bought.
        SingleTon.setLoadAdsBanner(this,(LinearLayout) findViewById(R.id.linAds));
    } // onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 부모 아답터 삭제
        SingleTon.mActivityStorage.removeActivity(this);
    } // onDestroy

    @Override
    public void onBackPressed() {
        // Back is ignored while the account button is disabled, which covers sign-in and every
        // backup, upload, download and extraction, so the screen cannot be left mid-operation; the
        // title-bar back button passes through the same check.
        if (mBtnAccount.isEnabled()) {
            // RESULT_OK tells the caller that data may have been replaced by a restore;
            // RESULT_CANCELED means no restore was started here.
            if(bCompleteRestore) setResult(Activity.RESULT_OK);
            else setResult(Activity.RESULT_CANCELED);
            finish();
        }
    } // onBackPressed

    // onClick Event Listener 설정
    @Override
    public void onClick(View v) {
        int nID = v.getId();
        if(nID == R.id.btnLeft) {
            onBackPressed();
        }
        else {
            // Any other view wired to this listener gets a toast of its text and tag; the cast
            // assumes the view with that id is a Button.
            Button btnTmp = (Button) findViewById(nID);
            Object objTag = v.getTag();
            Toast.makeText(getApplicationContext(), btnTmp.getText().toString() +
                    " , TAG = " + objTag, Toast.LENGTH_SHORT).show();
        }
    } // onClick

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches signIn. A cancel or missing data leaves the account null, and
        // setActiveStatus re-enables the screen as signed out.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK && data != null) {
                handleSignInResult(data);
            }
            else {
                setActiveStatus();
            }
        }
        // The superclass is called after the result has been handled, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    } // onActivityResult

    /**
     * Rebuilds every label, enabled state and visibility from mGoogleSignInAccount, mGoogleDate
     * and the local zip on disk; each operation's success and failure paths end here, which
     * re-enables the buttons.
     */
    private void setActiveStatus() {
        // 계정
        mBtnAccount.setEnabled(true);
        if (mGoogleSignInAccount != null) {
            // The email is wrapped in u tags and parsed with Html.fromHtml, so it shows
            // underlined.
            mTxtAccount.setText(Html.fromHtml("<u>" + mGoogleSignInAccount.getEmail() + "</u>"));
            mBtnAccount.setText("로그아웃");
            // 백업
            mBtnBackup.setEnabled(true); mLinMsg1.setVisibility(View.VISIBLE);
        }
        else {
            // Signed out: generic "Google account" text, a "Login" label, and backup disabled
            // because no Drive client exists.
            mTxtAccount.setText("Google 계정");
            mBtnAccount.setText("로그인");
            // 백업
            mBtnBackup.setEnabled(false); mLinMsg1.setVisibility(View.GONE);
        }
        // 구글 백업일자 설정
        if (mGoogleDate != null) {
            String strUpdate = SingleTon.getConvertDateTimeString(mGoogleDate, SingleTon.DATETIME_FORMAT);
            mTxtDatetime1.setText(strUpdate + " 에 백업 하셨습니다.");
            // Drive restore is enabled only while mGoogleDate is set; signOut clears it, so
            // restore turns off after sign-out even if a Drive file exists.
            mBtnRestore1.setEnabled(true); mLinMsg2.setVisibility(View.VISIBLE); mTxtDatetime1.setVisibility(View.VISIBLE);
        }
        else {
            mBtnRestore1.setEnabled(false); mLinMsg2.setVisibility(View.GONE); mTxtDatetime1.setVisibility(View.GONE);
        }
        // 로컬 백업일자 설정
        setLocalDateValue();
        // 복원 버튼
        if (mLocalDate != null) {
            String strUpdate2 = SingleTon.getConvertDateTimeString(mLocalDate, SingleTon.DATETIME_FORMAT);
            mTxtDatetime2.setText(strUpdate2 + " 에 백업 하셨습니다.");
            mBtnRestore2.setEnabled(true); mLinMsg3.setVisibility(View.VISIBLE); mTxtDatetime2.setVisibility(View.VISIBLE);
        }
        else {
            mBtnRestore2.setEnabled(false); mLinMsg3.setVisibility(View.GONE); mTxtDatetime2.setVisibility(View.GONE);
        }

        // After the branch above, the device restore button, its message and its date are hidden
        // in every case; only the enabled state set above survives.
        mBtnRestore2.setVisibility(View.GONE);
        mLinMsg3.setVisibility(View.GONE);
        mTxtDatetime2.setVisibility(View.GONE);
    }

    /**
     * Requests the email and the DRIVE_FILE scope, which limits Drive access to files this app
     * created or opened.
     */
    private void signIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build();

        // Stored so signOut can call signOut on the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    } // signIn

    private void signOut() {
        // onComplete fires whether sign-out succeeded or failed, and in both cases the account and
        // the Drive date are cleared locally before the screen refreshes.
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        mGoogleSignInAccount = null;    // 로그아웃!!
                        mGoogleDate = null; // 구글 백업 정보도 - 없음으로 설정
                        setActiveStatus();
                    }
                });
    } // signOut

    /**
     * The success listener fills mGoogleSignInAccount and builds mDriveService, then defers the
     * screen refresh to setGoogleDateValue; failure clears the account and refreshes at once.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    mGoogleSignInAccount = googleAccount; // 로그인 완료!
                    // 구글 드라이브 연동
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    this, Collections.singleton(DriveScopes.DRIVE_FILE));
                    // The credential is bound to the signed-in account, so each Drive request is
                    // authorized with that account's DRIVE_FILE token.
                    credential.setSelectedAccount(googleAccount.getAccount());
                    // The root URL comes from the default SharedPreferences key drive_root_url and
                    // falls back to Drive.DEFAULT_ROOT_URL when the key is absent.
                    mDriveService = new com.google.api.services.drive.Drive.Builder(
                            AndroidHttp.newCompatibleTransport(),
                            new GsonFactory(),
                            credential)
                            .setApplicationName("DriverCashBook")
                            .setRootUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("drive_root_url", Drive.DEFAULT_ROOT_URL))
                            .build();

                    // The buttons stay disabled until this Drive query returns and calls
                    // setActiveStatus.
                    setGoogleDateValue();
                })
                .addOnFailureListener(exception -> {
                    // A failed sign-in leaves mDriveService as it was, but backup stays disabled
                    // because the account is null.
                    mGoogleSignInAccount = null; // 로그인 실패!
                    setActiveStatus();
                });
    } // handleSignInResult

    /*********************
     * GoogleDrive
     * @ setGoogleDateValue()
     * @ queryFiles() --- 파일 Retrieve(검색)
     * @ createFile()
     * @ saveFile(String fileID)
     * @ delFile(String fileID)
     * @ downFile(String fileID)
     *
     *********************/
    private void setGoogleDateValue() {
        // Takes the modified time of the first listed file named FILENAME; if there is no match or
        // the query fails, mGoogleDate becomes null and Drive restore is disabled.
        queryFiles().addOnSuccessListener(fileList -> {
            mGoogleDate = null;
            for (File file : fileList.getFiles()) {
                // The date is built for each file before the name check, but it is kept only for
                // the match.
                Date dt = new Date(file.getModifiedTime().getValue());
                String fileName = file.getName();
                if (fileName.equals(FILENAME)) {
                    mGoogleDate = dt;
                    break;
                }
            }
            // Runs on the main thread because Task listeners without an executor are delivered
            // there, so the views can be updated directly.
            setActiveStatus();
                })
                .addOnFailureListener(exception -> {
                    mGoogleDate = null;
                    setActiveStatus();
                });
    } // setGoogleDateValue

    // 파일 Retrieve(검색)
    private Task<FileList> queryFiles() {
        // A single list request on the executor; only the listed fields come back, and callers
        // read name, id and modifiedTime from them.
        return Tasks.call(mExecutor, () ->
                mDriveService.files().list()
                        .setFields("nextPageToken, files(createdTime,id,name,modifiedTime,modifiedByMeTime)")
                        .execute());
    } // queryFiles

    // 새로운 파일 생성
    private Task<String> createFile() {
        // Creates an empty file in the root folder with the zip MIME type and FILENAME and returns
        // its new id. A null response throws IOException so the task fails and the caller's
        // failure listener runs.
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType(SingleTon.MIME_TYPE)
                    .setName(FILENAME);
            File googleFile = mDriveService.files().create(metadata).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            return googleFile.getId();
        });
    } // createFile

    // 파일 Upload - 저장(새파일 생성이든, 기존파일을 새로 수정하는 것이든)
    private Task<String> saveFile(String fileID) {
        // Overwrites the content of file fileID with the local backup zip and returns the same id,
        // so it serves both a newly created file and an existing one.
        return Tasks.call(mExecutor, () -> {
            // Retrieve the metadata as a File object.(Create a File instance with metadata in the file.)
            File googleFile = new File();
            googleFile.setName(FILENAME);
            // The modified time is set from the device clock; setGoogleDateValue later reads this
            // value back as the backup time shown to the user.
            googleFile.setModifiedTime(new DateTime(Calendar.getInstance().getTimeInMillis()));

            // Read FileContent from file system.
            java.io.File zipFile = new java.io.File(SingleTon.mSDPath + "/dcb_ixlano_backup.zip");
            FileContent zipContent = new FileContent(SingleTon.MIME_TYPE, zipFile);
            mDriveService.files().update(fileID, googleFile, zipContent).execute();
            return fileID;
        });
    } // saveFile

    // 파일 삭제
    private Task<Void> delFile(String fileID) {
        // Deletes the Drive file by id; null is the result that Task<Void> requires.
        return Tasks.call(mExecutor, () -> {
            mDriveService.files().delete(fileID).execute();
            return null;
        });
    }

    // 파일 Download - 받기(Get 받은 내용을 Target File에 기록)
    private Task<Void> downFile(String fileID) {
        return Tasks.call(mExecutor, () -> {
            // The download target is dcb_ixlano_download.zip. runUnZip reads this file for
            // GOOGLE_DRIVE, and driveDownload uses its modified time for the free limit. The
            // stream is closed by try-with-resources even when the download throws.
            try (FileOutputStream outputStream = new FileOutputStream(SingleTon.mSDPath + "/dcb_ixlano_download.zip")) {
                // Streams the file's media bytes, not its metadata, into the output stream.
                mDriveService.files().get(fileID).executeMediaAndDownloadTo(outputStream);
            }
            return null;
        });
    } // downFile

    // mSDPath/dcb_ixlano 를 압축하여 dcb_ixlano_backup.zip 을 만들고 Google Drive 에 Upload
    private void runZipUpload() {
        // ========================================== In-App 관련 시작 ==========================================
        if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y && mGoogleDate != null) {
            // Free-tier limit applies only without either premium flag and with an existing Drive
            // backup. For example, if FREE_BACKUP_DAYS is 7 and getDiffDays returns 3, diffDays is
            // 2 and nLimit is 5.
            Date dtNow = new Date();
            long diffDays = SingleTon.getDiffDays(mGoogleDate, dtNow) - 1;
            int nLimit = SingleTon.FREE_BACKUP_DAYS - (int) diffDays; // 남은일수 계산
            // Inside the window and with mFreeLimit set, the user is told how many days remain,
            // the purchase dialog opens and the backup stops; with mFreeLimit unset, only a notice
            // is shown and the backup continues.
            if (nLimit > 0) {
                if (SingleTon.mFreeLimit) {
                    // A diffDays of 0 prints "today", otherwise it prints the count followed by
                    // "days ago".
                    String dtFreeLimit = (diffDays == 0) ? "금일" : diffDays + "일 전";
                    String sMsg = dtFreeLimit + " 백업이 완료되었습니다. " + nLimit + "일 경과후 백업이 가능합니다.";
                    SingleTon.ShowToast(this, sMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100.0f));
                    // Kept in mInAppDialog; its dismiss listener hides the banner if a purchase
                    // completed.
                    mInAppDialog = SingleTon.showInAppDialog(this, inAppDialogDismissListener);
                    return;
                }
                String sFreeLimit = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate);
                String sMsg = sFreeLimit + " 부터 백업 기능이 다음과 같이 적용됩니다.\n\n" +
                        "{ 백업 횟수 }\n프리미엄 : 무제한\n무료버전 : 1회 / " + SingleTon.FREE_BACKUP_DAYS + "일";
                // An informational dialog only; execution falls through to the backup below.
                SingleTon.showOkDialog(this, "프리미엄 기능 안내", sMsg, false);
            }
        }
        // ========================================== In-App 관련 끝 ==========================================

        mBtnAccount.setEnabled(false);
        mBtnBackup.setEnabled(false);
        mBtnRestore1.setEnabled(false);
        mBtnRestore2.setEnabled(false);

        SingleTon.ShowToast(getApplicationContext(), "압축 진행 중..", Toast.LENGTH_SHORT, -1);
        // Each step creates its own progress dialog and dismisses it before handing over to the
        // next step.
        final Dialog mProgDiag = SingleTon.CustomProgress(this);
        mProgDiag.show();

        // Zipping runs on a plain thread to keep file I/O off the main thread, and the result is
        // posted back with runOnUiThread.
        Thread t = new Thread() {
            public void run() {
                // 압축
                final String[] retMsg = {""};
                // Zips the dcb_ixlano folder into mSDPath/dcb_ixlano_backup.zip and returns
                // whether it succeeded.
                final boolean bRet = Zip.createZipFile(SingleTon.mSDPath + "/dcb_ixlano", SingleTon.mSDPath, "dcb_ixlano_backup.zip", retMsg);
                // 압축실패 or 성공후 처리
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before driveUpload shows its own progress dialog.
                        mProgDiag.dismiss();
                        // On success the buttons stay disabled and the upload continues; on
                        // failure the message is shown and the screen is restored.
                        if (bRet) driveUpload();
                        else {
                            SingleTon.ShowToast(SingleTon.mContext, retMsg[0], Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                            setActiveStatus();
                        }
                    }
                });
            }
        };
        t.start();
    } // runZipUpload

    // 다운로드 받은 zip 또는 로컬 백업 zip 을 mSDPath/dcb_ixlano 로 압축풀기
    private void runUnZip(RestoreType tp) {
        // Shows a toast, disables the buttons for a local restore, closes the database, then
        // extracts on a worker thread.
        SingleTon.ShowToast(getApplicationContext(), "압축해제 진행 중..", Toast.LENGTH_SHORT, -1);
        // Only LOCAL_DEVICE disables the buttons here, because driveDownload already disabled them
        // before it reached this point.
        if (tp == RestoreType.LOCAL_DEVICE) {
            mBtnAccount.setEnabled(false);
            mBtnBackup.setEnabled(false);
            mBtnRestore1.setEnabled(false);
            mBtnRestore2.setEnabled(false);
        }

        final Dialog mProgDiag = SingleTon.CustomProgress(this);
        mProgDiag.show();

        // Set before extraction, so a failed extraction still returns RESULT_OK on back, since the
        // database has already been closed.
        bCompleteRestore = true; // 백업 복원 후 데이터 변경된 상태

        // Closes the open local DB before the worker thread extracts into mSDPath/dcb_ixlano, so
        // nothing holds the database while files there are replaced.
        SingleTon.CloseLocalDB(); // 현재 로컬 DB open 된 DB를 close

        Thread t = new Thread() {
            public void run() {
                // 압축해제
                String zFileName = (tp == RestoreType.GOOGLE_DRIVE) ? "dcb_ixlano_download.zip" : "dcb_ixlano_backup.zip";
                final String[] retMsg = {""};
                // Extracts into mSDPath/dcb_ixlano, the same folder that runZipUpload compresses.
                final boolean bRet = Zip.extractZipFiles(SingleTon.mSDPath + "/" + zFileName, SingleTon.mSDPath + "/dcb_ixlano", retMsg);
                // 압축해제 성공후 처리
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen is refreshed before the result is shown, which re-enables the
                        // buttons on both success and failure.
                        setActiveStatus();
                        mProgDiag.dismiss();
                        if (bRet) {
                            SingleTon.ShowToast(getApplicationContext(), "복원 완료!", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
                            // The restore button matching the source supplies the success dialog's
                            // message text.
                            Button btnRestore = (tp == RestoreType.GOOGLE_DRIVE) ? mBtnRestore1 : mBtnRestore2;
                            SingleTon.showAdsOkDialog(BackupActivity.this, "복원 성공!", btnRestore.getText().toString());
                        } else SingleTon.ShowToast(SingleTon.mContext, retMsg[0], Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                    }
                });
            }
        };
        t.start();
    } // runUnZip

    /**
     * mLocalDate is the local backup zip's last-modified time, or null when the zip does not
     * exist.
     */
    private void setLocalDateValue() {
        java.io.File zipFile = new java.io.File(SingleTon.mSDPath + "/dcb_ixlano_backup.zip");
        if (zipFile.exists()) {
            mLocalDate = new Date(zipFile.lastModified());
        } else mLocalDate = null;
    } // setLocalDateValue

    // Access a Drive resource, making REST requests
    private void driveUpload() {
        // Runs after a successful zip. It lists Drive files, then either updates the file named
        // FILENAME or creates it and uploads into it.
        mTaskBoolean = false;
        mTaskErrMsg = "";

        java.io.File zipFile = new java.io.File(SingleTon.mSDPath + "/dcb_ixlano_backup.zip");
        // Stops before any network call if the zip is missing, and shows its absolute path.
        if(!zipFile.exists()) {
            mTaskErrMsg = zipFile.getAbsolutePath() + " : Local File not found!";
            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
            setActiveStatus();
            return;
        }

        SingleTon.ShowToast(getApplicationContext(), "업로드 진행 중..", Toast.LENGTH_LONG, -1);
        final Dialog mProgDiag = SingleTon.CustomProgress(this);
        mProgDiag.show();

        // The catch covers only exceptions thrown while the task is being started; errors inside
        // the Drive requests arrive through the failure listeners.
        try {
            // 기존 파일 있는지 Retrieve(검색)
            queryFiles().addOnSuccessListener(fileList -> {
                // An empty string means no match. The first file in list order whose name equals
                // FILENAME wins, so only one of any duplicates is updated.
                String googleFileID = "";
                for (File file : fileList.getFiles()) {
                    Date dt = new Date(file.getModifiedTime().getValue());

                    String fileName = file.getName();
                    if (fileName.equals(FILENAME)) {
                        googleFileID = file.getId(); // 기존 파일 있음
                        break;
                    }
                } // for

                // With no existing file, two requests are chained: createFile returns the new id,
                // and saveFile uploads the content into it.
                if (googleFileID.equals("")) {
                    // 기존 파일 없음
                    createFile()
                    .addOnSuccessListener(googleFileID1 -> {
                        saveFile(googleFileID1)
                            .addOnSuccessListener(googleFileID2 -> {
                                // Re-reads the Drive date. Its listener calls setActiveStatus, so
                                // the buttons come back only after that query returns.
                                setGoogleDateValue();
                                SingleTon.ShowToast(getApplicationContext(), "백업 완료!", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
                                mProgDiag.dismiss();
                                SingleTon.showAdsOkDialog(BackupActivity.this, "백업 성공!", mBtnBackup.getText().toString());
                            })
                            .addOnFailureListener(exception -> {
                                // A failed upload after a successful create leaves an empty Drive
                                // file named FILENAME, which the next backup finds and updates.
                                mTaskErrMsg = "BackupActivity driveUpload :: error = " + exception.getMessage();
                                SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                                setActiveStatus(); mProgDiag.dismiss();
                            });
                        })
                    .addOnFailureListener(exception -> {
                        mTaskErrMsg = "BackupActivity driveUpload :: error = " + exception.getMessage();
                        SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                        setActiveStatus(); mProgDiag.dismiss();
                    });
                } else {
                    // 기존 파일 있음
                    saveFile(googleFileID)
                        .addOnSuccessListener(googleFileID2 -> {
                            // The same success path as for a new file: refresh the date, show a
                            // toast, then the success dialog.
                            setGoogleDateValue();
                            SingleTon.ShowToast(getApplicationContext(), "백업 완료!", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
                            mProgDiag.dismiss();
                            SingleTon.showAdsOkDialog(BackupActivity.this, "백업 성공!", mBtnBackup.getText().toString());
                        })
                        .addOnFailureListener(exception -> {
                            mTaskErrMsg = "BackupActivity driveUpload :: error = " + exception.getMessage();
                            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                            setActiveStatus(); mProgDiag.dismiss();
                        });
                }
            })
            .addOnFailureListener(exception -> {
                // A failed file listing ends the upload before anything is created or changed on
                // Drive.
                mTaskErrMsg = "BackupActivity driveUpload :: error = " + exception.getMessage();
                SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                setActiveStatus(); mProgDiag.dismiss();
            });
        } catch (Exception e) {
            mTaskErrMsg = "BackupActivity driveUpload :: error = " + e.getMessage();
            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
            setActiveStatus(); mProgDiag.dismiss();
        }
    } // driveUpload

    // Access a Drive resource, making REST requests
    private void driveDownload() {
        // ========================================== In-App 관련 시작 ==========================================
        if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
            // The free-tier check for restore uses the download file's modified time, the time of
            // the last Drive restore, and follows the same day arithmetic and mFreeLimit branches
            // as runZipUpload.
            Date dtTmp = null;
            // 로컬에 다운로드 파일 있는지 체크!!
            java.io.File downFile = new java.io.File(SingleTon.mSDPath + "/dcb_ixlano_download.zip");
            // With no earlier download, dtTmp stays null and the restore is never limited.
            if (downFile.exists()) dtTmp = new Date(downFile.lastModified());
            if (dtTmp != null) {
                long diffDays = SingleTon.getDiffDays(dtTmp, new Date()) - 1;
                int nLimit = SingleTon.FREE_BACKUP_DAYS - (int) diffDays; // 남은일수 계산
                if (nLimit > 0) {
                    if (SingleTon.mFreeLimit) {
                        String dtFreeLimit = (diffDays == 0) ? "금일" : diffDays + "일 전";
                        String sMsg = dtFreeLimit + " 복원이 완료되었습니다. " + nLimit + "일 경과후 복원이 가능합니다.";
                        SingleTon.ShowToast(this, sMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100.0f));
                        // Blocks the restore and opens the purchase dialog; the buttons were not
                        // disabled yet, so none need restoring.
                        mInAppDialog = SingleTon.showInAppDialog(this, inAppDialogDismissListener);
                        return;
                    }
                    String sFreeLimit = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate);
                    String sMsg = sFreeLimit + " 부터 복원 기능이 다음과 같이 적용됩니다.\n\n" +
                            "{ 복원 횟수 }\n프리미엄 : 무제한\n무료버전 : 1회 / " + SingleTon.FREE_BACKUP_DAYS + "일";
                    // Notice only; the download continues below.
                    SingleTon.showOkDialog(this, "프리미엄 기능 안내", sMsg, false);
                }
            }
        }
        // ========================================== In-App 관련 끝 ==========================================

        mBtnAccount.setEnabled(false);
        mBtnBackup.setEnabled(false);
        mBtnRestore1.setEnabled(false);
        mBtnRestore2.setEnabled(false);

        mTaskBoolean = false;
        mTaskErrMsg = "";

        SingleTon.ShowToast(getApplicationContext(), "다운로드 진행 중..", Toast.LENGTH_LONG, -1);
        final Dialog mProgDiag = SingleTon.CustomProgress(this);
        mProgDiag.show();

        // Mirrors driveUpload: list, match FILENAME, then act on the first match.
        try {
            // 기존 파일 있는지 Retrieve(검색)
            queryFiles().addOnSuccessListener(fileList -> {
                        String googleFileID = "";
                        for (File file : fileList.getFiles()) {
                            Date dt = new Date(file.getModifiedTime().getValue());

                            String fileName = file.getName();
                            if (fileName.equals(FILENAME)) {
                                googleFileID = file.getId(); // 기존 파일 있음
                                break;
                            }
                        } // for

                        // A download is attempted only when a matching Drive file was found;
                        // otherwise an error names FILENAME.
                        if (!googleFileID.equals("")) {
                            // 기존 파일 있음
                            downFile(googleFileID)
                                    .addOnSuccessListener(result -> {
                                        // 다운로드된 기존 파일 있는지 체크!!
                                        java.io.File downFile = new java.io.File(SingleTon.mSDPath + "/dcb_ixlano_download.zip");
                                        // The target file is checked after the download, so a
                                        // restore never extracts a zip that was not written.
                                        if (downFile.exists()) {
                                            mProgDiag.dismiss();
                                            // This dialog is dismissed because runUnZip opens its
                                            // own progress dialog.
                                            runUnZip(RestoreType.GOOGLE_DRIVE);
                                        } else {
                                            mTaskErrMsg = "BackupActivity driveDownload :: error = " + downFile.getAbsolutePath() + " Download File not found!";
                                            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                                            setActiveStatus();
                                            mProgDiag.dismiss();
                                        }
                                    })
                                    .addOnFailureListener(exception -> {
                                        mTaskErrMsg = "BackupActivity driveDownload :: error = " + exception.getMessage();
                                        SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                                        setActiveStatus();
                                        mProgDiag.dismiss();
                                    });
                        } else {
                            // Not finding the Drive file is reported as an error and the screen is
                            // restored.
                            mTaskErrMsg = "BackupActivity driveDownload :: error = " + FILENAME + " Google Drive File not found!";
                            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                            setActiveStatus();
                            mProgDiag.dismiss();
                        }
                    })
                    .addOnFailureListener(exception -> {
                        mTaskErrMsg = "BackupActivity driveDownload :: error = " + exception.getMessage();
                        SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                        setActiveStatus();
                        mProgDiag.dismiss();
                    });
        } catch (Exception e) {
            mTaskErrMsg = "BackupActivity driveDownload :: error = " + e.getMessage();
            SingleTon.ShowToast(getApplicationContext(), mTaskErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackError);
            setActiveStatus();
            mProgDiag.dismiss();
        }
    } // driveDownload

    // 백업 버튼 클릭시 확인 Dialog 생성
    private void showBackupDialog() {
        // Confirmation before a backup; only the positive button starts runZipUpload, and the
        // other buttons do nothing extra.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // 백업
                runZipUpload();
            }
        };
        // backup_msg1 plus a warning that the previous backup is replaced;
        // Html.fromHtml(...).toString() turns the br tags into line breaks and drops other markup.
        String strMsg = getString(R.string.backup_msg1) + "<br><br>※ 주의 : 이전의 백업 데이터는 현재의 백업 데이터로 대체됩니다.";
        SingleTon.showYesNoDialog(this, mBtnBackup.getText().toString(), Html.fromHtml(strMsg + "<br><br>진행 하시겠습니까?").toString(),
                positiveListener, null, null, false);
    } // showBackupDialog

    // 구글 백업 복원 버튼 클릭시 확인 Dialog 생성
    private void showRestoreGoogleDialog() {
        // Two confirmations: the first explains the restore, and the second shows the Drive backup
        // time before driveDownload starts.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // 구글에서 다운로드 받아서 복원
                DialogInterface.OnClickListener positiveListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 구글에서 다운로드 받아서 복원
                        driveDownload();
                    }
                };
                // mGoogleDate is non-null here because this button is enabled only when
                // setActiveStatus found a Drive backup.
                String strUpdate = "복원시점 :<br>" + SingleTon.getConvertDateTimeString(mGoogleDate, SingleTon.DATETIME_FORMAT);
                String strMsg = "현재 데이터는 모두 삭제되며 아래 복원시점의 데이터로 변경됩니다.<br><br>" + strUpdate;
                SingleTon.showYesNoDialog(BackupActivity.this, mBtnRestore1.getText().toString(),
                        Html.fromHtml(strMsg).toString(), positiveListener2, null, null, false);
            }
        };
        // backup_msg2 plus a warning that all current data is replaced by the restore point.
        String strMsg = getString(R.string.backup_msg2) + "<br><br>※ 주의 : 현재 데이터는 모두 삭제되며 복원시점의 데이터로 돌아갑니다.";
        SingleTon.showYesNoDialog(this, mBtnRestore1.getText().toString(), Html.fromHtml(strMsg + "<br><br>진행 하시겠습니까?").toString(),
                positiveListener, null, null, false);
    } // showRestoreGoogleDialog

    // 복원 버튼(휴대폰에 백업) 클릭시 확인 Dialog 생성
    private void showRestoreDeviceDialog() {
        // Two confirmations for a device restore; the second shows the local zip time before
        // runUnZip(LOCAL_DEVICE) starts.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // 압축해제
                DialogInterface.OnClickListener positiveListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 압축해제
                        runUnZip(RestoreType.LOCAL_DEVICE);
                    }
                };
                // mLocalDate comes from setActiveStatus's last refresh of the local zip's file
                // time.
                String strUpdate = "백업 :<br>" + SingleTon.getConvertDateTimeString(mLocalDate, SingleTon.DATETIME_FORMAT);
                String strMsg = "현재 데이터는 삭제되며 아래 표시된 날짜에 백업한 데이터로 복원됩니다.<br><br>" + strUpdate;
                SingleTon.showYesNoDialog(BackupActivity.this, mBtnRestore2.getText().toString(),
                        Html.fromHtml(strMsg).toString(), positiveListener2, null, null, false);
            }
        };
        // The first prompt says it will restore data backed up on the local device (phone).
        String strMsg = "로컬 장치(휴대폰)로부터 백업 된 데이터를 복원합니다.";
        SingleTon.showYesNoDialog(this, mBtnRestore2.getText().toString(),
                Html.fromHtml(strMsg + "<br><br>" + "진행 하시겠습니까?").toString(), positiveListener, null, null, false);
    } // showRestoreDeviceDialog

    // ========================================== In-App 관련 시작 ==========================================
    public InAppDialog mInAppDialog = null;
    // ========================================== In-App 관련 끝 ==========================================

}
