/*
 * Application subclass that starts the app and also holds static helpers used across screens.
 * onCreate stores the application context in mContext and picks a storage root. AppInit then reads
 * a remote settings line into the public static fields, starts the Mobile Ads SDK, writes missing
 * permissions and map apps into default SharedPreferences, schedules the hourly broadcast alarm
 * and opens the local database, which also fills the autocomplete arrays. The other helpers build
 * themed dialogs, map marker bitmaps, map-app intents and ad views, and do date, file and unit
 * conversions. Most helpers read mContext, so they need onCreate to have run first.
 */
package com.ixlano.drivercashbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***********************************************************************************************************************
 * 싱글톤 클래스
 * 화면사이즈 처리
 * 데이터 처리
 * 마커 아이콘 변경
 * 위치권한 체크
 * 다이얼로그 사용
 * 인터넷 접속체크
 * 로컬DB 처리
 * 버전체크 처리
 **********************************************************************************************************************/
public class SingleTon extends Application {

    public static final String ADMIN_EMAIL = "admin@mail.example";
    public static final String NO_REPLY_EMAIL = "no.reply@mail.example";
    public static final String mPackageURL = "https://play.google.com/store/apps/details?id=com.ixlano.drivercashbook";
    /**
     * Package names passed to isInstallApp. GOOGLE_MAP_APP also limits callStreetView's intent to
     * that one package.
     */
    public static final String NAVER_MAP_APP = "com.nhn.android.nmap";
    public static final String KAKAO_MAP_APP = "net.daum.android.map";
    public static final String GOOGLE_MAP_APP = "com.google.android.apps.maps";
    /**
     * Request code shared by both PendingIntent.getBroadcast calls in setScheduleAlarm. The
     * FLAG_NO_CREATE lookup finds an existing alarm only when code and intent match, so changing
     * this value makes the lookup miss any alarm set under the old code.
     */
    public static final int SCHEDULE_REQUEST_CODE = 19710613;
    /**
     * OpenLocalDB uses this sequence with ITEM_KIND 1 to find the row whose name is copied into
     * the order_expense_other_ttl preference.
     */
    public static final int EXP_OTHER_ITEM_SEQ = 7;   // 기타지출 1차로 꼭 ITEM_SEQ = 7 로
    public static final int LOCATION_MAX_MARKER_CONTAIN = 99;

    public static final String BACKUP_FILE = "dcb_ixlano_backup.zip";
    public static final String DOWNLOAD_FILE = "dcb_ixlano_download.zip";
    public static final String GOOGLE_DRIVE_FILE = "dcb_ixlano.zip";
    public static final String MIME_TYPE = "application/zip";

    public static final boolean DEBUG_LOG = false;
    
    /**
     * Hex colour strings in pairs of normal and selected shades. They can be passed to
     * getMarkerIcon(String), which keeps only the hue.
     */
    public static final String mColorStartNor = "#90CAF9";
    public static final String mColorEndNor = "#F48FB1";
    public static final String mColorStartSel = "#2196F3";
    public static final String mColorEndSel = "#E91E63";
    public static final String mColorPoliNor = "#F48FB1";
    public static final String mColorPoliSel = "#E91E63";
    public static final String mColorVisitNor = "#FFD54F";
    public static final String mColorVisitSel = "#FFA000";

    /**
     * Shared formatters created once at class load with the default locale. Hangul characters are
     * not pattern letters, so they are copied through as literal text; for example, mDayFormat
     * writes the 5th as 05 followed by its suffix. The formats with hh and aa use a 12-hour clock
     * with a marker, while HH is 24-hour.
     */
    public static final SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat mDateTimeFormat2 = new SimpleDateFormat("yyyy년 MM월 dd일  aa hh시 mm분");
    public static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy년 MM월 dd일");
    public static final SimpleDateFormat mDateFormat3 = new SimpleDateFormat("yy년M월d일");
    public static final SimpleDateFormat mYYMMFormat = new SimpleDateFormat("yyyy년 MM월");
    public static final SimpleDateFormat mYYMMFormat2 = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat mYYFormat = new SimpleDateFormat("yyyy년");
    public static final SimpleDateFormat mYYFormat2 = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat mDayFormat = new SimpleDateFormat("dd일");
    public static final SimpleDateFormat mDayFormat2 = new SimpleDateFormat("dd");
    public static final SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat mTimeFormat2 = new SimpleDateFormat("HH시 mm분");
    public static final SimpleDateFormat mTimeHourAfter = new SimpleDateFormat("HH시");

    /**
     * This is a skeleton, not a ready pattern: getConvertDateTimeString hands such strings to
     * DateFormat.getBestDateTimePattern, which orders the fields and adds separators for the
     * locale.
     */
    public static final String DATETIME_FORMAT = "MMMddyyyy (E) hh:mm:ss aa";  // DateFormat 에서 각 OS 에 맞게 변환
    /**
     * Weekday labels begin at Sunday, so index Calendar.DAY_OF_WEEK minus 1 picks the label;
     * SUNDAY is 1, which gives index 0.
     */
    public static final String[] mWeeks = { "일", "월", "화", "수", "목", "금", "토" };

    /**
     * These keep their defaults until AppInit parses the remote line. showNoticeDialog treats an
     * empty mNoticeTitle as having no notice.
     */
    public static String mUpdateNotice = "";
    public static String mUpdateTitle = "";
    public static int mNoticeNo = 0;
    public static String mNoticeTitle = "";
    public static String mNoticeSummary = "";
    public static int mNoticePriority = 0;

    /**
     * mRewardOption and mInterOption are overwritten from tokens 9 and 10. mVerUpdate stays -1
     * unless AppInit finds a newer remote version code; it then takes the remote notice level.
     */
    public static int mRewardOption = 0;
    public static int mInterOption = 1;
    public static int mVerUpdate = -1;

    public static String mDataGoKrStoreApiKEY;

    /**
     * Four link slots are filled from tokens 11 to 30, five tokens per slot in the order url,
     * caption, icon, on/off, type. These defaults stay when the remote line is missing or parsing
     * stops early.
     */
    public static String mCoupangUrl1 = "";
    public static String mCoupangCaption1 = "";
    public static int mCoupangIcon1 = 0;
    public static int mCoupangOnOff1 = 2;
    public static int mCoupangType1 = 0;
    public static String mCoupangUrl2 = "";
    public static String mCoupangCaption2 = "";
    public static int mCoupangIcon2 = 0;
    public static int mCoupangOnOff2 = 2;
    public static int mCoupangType2 = 0;
    public static String mCoupangUrl3 = "";
    public static String mCoupangCaption3 = "";
    public static int mCoupangIcon3 = 0;
    public static int mCoupangOnOff3 = 2;
    public static int mCoupangType3 = 0;
    public static String mCoupangUrl4 = "";
    public static String mCoupangCaption4 = "";
    public static int mCoupangIcon4 = 0;
    public static int mCoupangOnOff4 = 2;
    public static int mCoupangType4 = 0;

    // 쿠팡파트너스 팝업 주소
    public static String mCoupangPopupUrl1 = "";
    /**
     * Popup settings come from tokens 31 to 34: a url and then an on/off value for each of the
     * two.
     */
    public static int mCoupangPopupOnOff1 = 0;
    public static String mCoupangPopupUrl2 = "";
    public static int mCoupangPopupOnOff2 = 0;

    // 백업제한
    public static int FREE_BACKUP_DAYS = 30;

    // 동시알림 제한
    public static int FREE_SCHEDULE_LIMIT = 1;

    // 위치제목 제한
    public static int FREE_POSITION_DAY_LIMIT = 2;

    /**
     * Colour ints that the map-intent helpers below pass as the color argument of ShowToast.
     */
    public static final int mColorSnackError = Color.parseColor("#D32F2F");
    public static final int mColorSnackWarning = Color.parseColor("#F57F17");

    /**
     * Both are set once in onCreate. Legacy storage is true below API 30, and on API 30 and up
     * only when the platform reports it. mSDPath is then the external storage root, the literal
     * unmounted when media is absent, or the internal files directory under scoped storage.
     */
    public static boolean mExternalStorageLegacy;
    public static String mSDPath;

    // AdMob
    public static String mGoogleAdsAppID;
    /**
     * Unit ids are read from string resources in AppInit and stay null before it runs.
     */
    public static String mGoogleAdsBannerID;
    public static String mGoogleAdsInterID;
    public static String mGoogleAdsRewardID;
    /**
     * AppInit derives mFreeLimit from mFreeLimitDate and today and copies it into the freelimit
     * preference. The premium and reward flags make the ad helpers skip or hide ads.
     */
    public static boolean mFreeLimit = false;
    public static Date mFreeLimitDate;
    public static boolean mGoogleReward_1 = false;      // 보상형광고 시청여부
    public static boolean mGoogleInApp_Premium_1m = false;
    public static boolean mGoogleInApp_Premium_1y = false;
    public static boolean mGoogleInApp_purchasedSuccessfully = false;
    public static String mGoogleInApp_orderId = "";
    public static Date mGoogleInApp_purchaseTime = null;
    // 구글 애드몹 광고
    public static InterstitialAd mInterstitialAd = null;
    public static RewardedAd mRewardedAd = null;

    public static ActivityStorage mActivityStorage = ActivityStorage.getInstance();

    /**
     * Application context stored in onCreate. Static helpers that take no Context use this one, so
     * they must not run before onCreate.
     */
    public static Context mContext;

    // 자동완성 목록
    public static String[] AutoCompleteTextItems_Start = null;
    /**
     * loadAutoCompleteTextItems fills these suggestion arrays. Each is ordered most frequent
     * first, except the two item-name arrays, which are alphabetical. An array stays null until
     * its query first returns rows.
     */
    public static String[] AutoCompleteTextItems_End = null;
    public static String[] AutoCompleteTextItems_Visit = null;
    public static String[] AutoCompleteTextItems_Money = null;
    public static String[] AutoCompleteTextItems_Remark = null;
    public static String[] AutoCompleteTextItems_Item_In = null;
    public static String[] AutoCompleteTextItems_Item_Out = null;
    public static String[] AutoCompleteTextItems_CashMoney = null;

    /**
     * Runs the startup steps in order and returns true only when the local database opened. On
     * false the message goes into strError[0], so callers must pass an array with at least one
     * slot. getHttpVersion does network I/O on the calling thread, so this must run off the main
     * thread; otherwise the version check yields nothing. An exception after the version parsing
     * stops the remaining steps and becomes the error text.
     */
    public static boolean AppInit(String[] strError)
    {
        boolean bResult = false;
        String strErrorMsg = "";

        try {

            Date date = new Date();
            // If the literal fails to parse, today becomes the limit date. That gives diff 0 and
            // turns the limit on.
            try {
                mFreeLimitDate = mDateFormat.parse("2020-01-01");
            } catch (Exception e) {
                mFreeLimitDate = date;
            }
            // getDiffDays counts both end days, so subtracting one makes diff 0 on the limit date
            // and negative before it. For example, the day before gives getDiffDays 0 and diff -1,
            // so mFreeLimit is false; any day from the limit date onward gives true.
            long diff = getDiffDays(mFreeLimitDate, date) - 1;  // 설정일부터 무료제한
            mFreeLimit = (diff >= 0) ? true : false;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("freelimit", mFreeLimit);
            editor.apply();

            // The settings URL can be overridden through the version_url preference.
            // getHttpVersion returns only the page's first line, or an empty string on failure.
            String strUrl = settings.getString("version_url", "https://version.example/skin/images/ver.html");
            String strValue = getHttpVersion(strUrl);
            int versionCode = 0;
            int versionNotice = -1;  // 기능상 0보다 작은 값이면 업데이트 안됨
            if (strValue != null && !strValue.equals("")) {
                // The line is split at colons into a fixed layout. Token 0 must be the marker
                // word. Tokens 1 to 8 are version code, notice level, update title and text,
                // notice number, priority, notice title and summary. After them come the ad
                // options, link slots, popup slots and the three free limits, up to index 37. A
                // short line or a non-number throws inside the try: fields before the failing
                // token are set, and the rest keep their earlier values.
                String[] tokens = strValue.split(":");
                try {
                    if (tokens[0].toString().equals("drivercashbookversion")) {
                        versionCode = Integer.parseInt(tokens[1]);
                        versionNotice = Integer.parseInt(tokens[2]);
                        mUpdateTitle = tokens[3].trim();
                        mUpdateNotice = tokens[4].trim();
                        mNoticeNo = Integer.parseInt(tokens[5]);
                        mNoticePriority = Integer.parseInt(tokens[6]);
                        mNoticeTitle = tokens[7].trim();
                        mNoticeSummary = tokens[8].trim();

                        // With no separate notice title, the update title and text serve as the
                        // notice, so showNoticeDialog still has content.
                        if (mNoticeTitle.equals("")) {
                            mNoticeTitle = mUpdateTitle;
                            mNoticeSummary = mUpdateNotice;
                        }

                        mRewardOption = Integer.parseInt(tokens[9]);
                        mInterOption = Integer.parseInt(tokens[10]);

                        mCoupangUrl1 = tokens[11].trim();
                        mCoupangCaption1 = tokens[12].trim();
                        mCoupangIcon1 = Integer.parseInt(tokens[13]);
                        mCoupangOnOff1 = Integer.parseInt(tokens[14]);
                        mCoupangType1 = Integer.parseInt(tokens[15]);
                        mCoupangUrl2 = tokens[16].trim();
                        mCoupangCaption2 = tokens[17].trim();
                        mCoupangIcon2 = Integer.parseInt(tokens[18]);
                        mCoupangOnOff2 = Integer.parseInt(tokens[19]);
                        mCoupangType2 = Integer.parseInt(tokens[20]);
                        mCoupangUrl3 = tokens[21].trim();
                        mCoupangCaption3 = tokens[22].trim();
                        mCoupangIcon3 = Integer.parseInt(tokens[23]);
                        mCoupangOnOff3 = Integer.parseInt(tokens[24]);
                        mCoupangType3 = Integer.parseInt(tokens[25]);
                        mCoupangUrl4 = tokens[26].trim();
                        mCoupangCaption4 = tokens[27].trim();
                        mCoupangIcon4 = Integer.parseInt(tokens[28]);
                        mCoupangOnOff4 = Integer.parseInt(tokens[29]);
                        mCoupangType4 = Integer.parseInt(tokens[30]);

                        mCoupangPopupUrl1 = tokens[31].trim();
                        mCoupangPopupOnOff1 = Integer.parseInt(tokens[32]);
                        mCoupangPopupUrl2 = tokens[33].trim();
                        mCoupangPopupOnOff2 = Integer.parseInt(tokens[34]);

                        // 백업제한
                        FREE_BACKUP_DAYS = Integer.parseInt(tokens[35]);

                        // 동시알림 제한
                        FREE_SCHEDULE_LIMIT = Integer.parseInt(tokens[36]);

                        // 위치제목 제한
                        FREE_POSITION_DAY_LIMIT = Integer.parseInt(tokens[37]);
                    }
                }
                catch (Exception ex) { }
            }
            // Only a newer remote code publishes the notice level. With no usable line,
            // versionCode stays 0, so a positive installed code leaves mVerUpdate at -1.
            if (getVersionCode(mContext) < versionCode)
            {
                mVerUpdate = versionNotice;
            }


            // AdMob
            mGoogleAdsAppID = mContext.getString(R.string.google_ads_appid);
            mGoogleAdsBannerID = mContext.getString(R.string.google_ads_bannerid);
            mGoogleAdsInterID = mContext.getString(R.string.google_ads_interid);
            mGoogleAdsRewardID = mContext.getString(R.string.google_ads_rewardid);
            MobileAds.initialize(mContext);

            mDataGoKrStoreApiKEY = mContext.getString(R.string.data_go_kr_storeapikey);
            mAniBlink = AnimationUtils.loadAnimation(mContext, R.anim.ani_blink);

            // Only a missing permission or missing app is written, which turns the matching
            // preference off. A granted permission or installed app leaves the stored choice as it
            // was.
            boolean bPermission = isPermissionLocation(mContext);
            boolean bNaverMapInstall = isInstallApp(NAVER_MAP_APP);
            boolean bKakaoMapInstall = isInstallApp(KAKAO_MAP_APP);
            // 위치권한, 지도어플 설치여부 확인
            if (!bPermission || !bNaverMapInstall || !bKakaoMapInstall)
            {
                SharedPreferences settings_pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                SharedPreferences.Editor editor_pref = settings_pref.edit();
                if (!bPermission) editor_pref.putBoolean("order_position", bPermission);
                if (!bNaverMapInstall) editor_pref.putBoolean("navermap_findaway", bNaverMapInstall);
                if (!bKakaoMapInstall) editor_pref.putBoolean("kakaomap_findaway", bKakaoMapInstall);
                editor_pref.apply();
            }

            // setScheduleAlarm adds the alarm only when none exists yet, so calling AppInit again
            // does not stack alarms.
            setScheduleAlarm();

            // Opening the database decides the return value. Earlier steps fail AppInit only by
            // throwing.
            bResult = OpenLocalDB();
            if (!bResult) strErrorMsg = "로컬 데이터베이스 열기를 실패하였습니다.";
        }
        catch (Exception ex) {
            strErrorMsg = "AppInit :: " + ex.toString();
            bResult = false;
        }
        finally {
            // strError is written only on failure, so on success its contents stay as the caller
            // set them.
            if (!bResult)
                strError[0] = strErrorMsg;
        }

        return bResult;
    }
    /**
     * Closes the database. Then, under legacy storage, it copies the external database file over
     * the internal copy when that file exists. Errors are ignored, so this method never throws.
     */
    public static void AppClose()
    {
        try {

            CloseLocalDB();

            if ((mExternalStorageLegacy) && (new File(mSDPath + "/dcb_ixlano/dcb_ixlano.db").exists()))
                CopyLocalDB();
        }
        catch (Exception ex) { }
    }

    /**
     * Reopens the database from scratch. Returns true only when open succeeds and every query
     * after it runs without an exception; any exception gives false.
     */
    public static boolean OpenLocalDB()
    {
        boolean bResult = false;
        try {
            // Closing first means a second call does not leave an earlier handle open.
            CloseLocalDB();

            database = LocalDb.getInstance(mContext);
            if (database.open()) {
                String strCmd = "select * from " + LocalDb.TABLE_ITEMMST;
                Cursor cursor = database.db.rawQuery(strCmd, null);
                if (cursor.getCount() > 0) {
                    for (int i = 1; i < cursor.getCount() + 1; i++) {
                        cursor.moveToNext();
                        cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor.getString(cursor.getColumnIndex("ITEM_NAME"));
                        cursor.getInt(cursor.getColumnIndex("ITEM_KIND"));
                        cursor.getInt(cursor.getColumnIndex("ITEM_CASHKIND"));
                        cursor.getInt(cursor.getColumnIndex("ITEM_SEQ"));
                    }
                }
                cursor.close();

                // 기타지출 항목명 저장
                strCmd = "select * from " + LocalDb.TABLE_ITEMMST + " where ITEM_KIND = 1 and ITEM_SEQ = " + EXP_OTHER_ITEM_SEQ;
                cursor = database.db.rawQuery(strCmd, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String strTitle = getExpenseOtherTitleReverse(cursor.getString(cursor.getColumnIndex("ITEM_NAME")));
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                    editor.putString("order_expense_other_ttl", strTitle);
                    editor.apply();
                }
                cursor.close();

                // This needs database to be set, so it runs only after open succeeds.
                loadAutoCompleteTextItems();
                bResult = true;
            }
        }
        catch (Exception ex) { }
        return bResult;
    }

    /**
     * Does nothing when no database is open; otherwise it closes the database and clears the
     * field. This lets OpenLocalDB and AppClose call it unconditionally.
     */
    public static void CloseLocalDB() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
    /**
     * Copies the database file from the external dcb_ixlano folder to a folder of the same name
     * under the internal files directory, creating that folder first. FileCopy swallows errors, so
     * a failed copy is silent.
     */
    private static void CopyLocalDB() {
        // copy to internal dir
        String strTargetDir = mContext.getFilesDir().getAbsolutePath() + "/dcb_ixlano";
        File dir = new File(strTargetDir);
        if(!dir.exists()) dir.mkdir();

        String strSrcFile = mSDPath + "/dcb_ixlano/dcb_ixlano.db";
        String strTargetFile = strTargetDir + "/dcb_ixlano.db";
        FileCopy(strSrcFile, strTargetFile);
    }

    /**
     * Shared database handle. OpenLocalDB sets it, CloseLocalDB clears it, and
     * loadAutoCompleteTextItems reads it directly.
     */
    public static LocalDb database = null;


    /**
     * Registers one inexact hourly RTC_WAKEUP alarm that broadcasts to BroadcastSchedule, first
     * firing about now.
     */
    public static void setScheduleAlarm()
    {
        boolean bFlag = false;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, BroadcastSchedule.class);
        // FLAG_NO_CREATE returns null instead of creating, so a non-null result means the
        // PendingIntent already exists and nothing is rescheduled. FLAG_IMMUTABLE is required for
        // PendingIntents from API 31.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, SCHEDULE_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) bFlag = true;
        if (!bFlag)
        {
            intent = new Intent(mContext, BroadcastSchedule.class);
            // FLAG_CANCEL_CURRENT replaces any stale PendingIntent with the same request code
            // before the alarm is set.
            pendingIntent = PendingIntent.getBroadcast(mContext, SCHEDULE_REQUEST_CODE,  intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            long triggerTime = System.currentTimeMillis();
            // One hour in milliseconds is 60 * 60 * 1000 = 3,600,000. An inexact repeating alarm
            // lets the system shift deliveries around this interval.
            long intervalTime = 60 * 60 * 1000;    // 1시간

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,  triggerTime, intervalTime, pendingIntent);
        }
    }

    // 자동완성 목록 조회
    private static void loadAutoCompleteTextItems()
    {
        // Each query groups one column and orders by its count, highest first, so the most used
        // value leads. For example, start values A three times and B once give the array A, B.
        // Each array is sized to its row count; when a query has no rows, the array keeps what it
        // held before.
        String strCmd = "select CALL_START, count(CALL_START) as cnt from " + LocalDb.TABLE_CALL + " group by CALL_START order by count(CALL_START) desc";
        Cursor cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Start = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String strItem = cursor.getString(cursor.getColumnIndex("CALL_START"));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_Start[i] = strItem;
            }
        }
        cursor.close();

        strCmd = "select CALL_END, count(CALL_END) as cnt from " + LocalDb.TABLE_CALL + " group by CALL_END order by count(CALL_END) desc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_End = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String strItem = cursor.getString(cursor.getColumnIndex("CALL_END"));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_End[i] = strItem;
            }
        }
        cursor.close();

        strCmd = "select CALL_VISIT, count(CALL_VISIT) as cnt from " + LocalDb.TABLE_CALL + " group by CALL_VISIT order by count(CALL_VISIT) desc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Visit = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String strItem = cursor.getString(cursor.getColumnIndex("CALL_VISIT"));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_Visit[i] = strItem;
            }
        }
        cursor.close();

        // CALL_ID > 0 limits this list to cash rows tied to a call. The CashMoney list below uses
        // CALL_ID = 0 for rows with no call.
        strCmd = "select CASH_MONEY, count(CASH_MONEY) as cnt from " + LocalDb.TABLE_CASH + " where CALL_ID > 0 group by CASH_MONEY order by count(CASH_MONEY) desc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Money = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                // Amounts become strings with the prefix character from the format and locale
                // grouping from %,d; for example, 15000 is written as the prefix followed by
                // 15,000.
                String strItem = String.format("\uffe6%,d", cursor.getInt(cursor.getColumnIndex("CASH_MONEY")));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_Money[i] = strItem;
            }
        }
        cursor.close();

        strCmd = "select CALL_REMARK, count(CALL_REMARK) as cnt from " + LocalDb.TABLE_CALL + " group by CALL_REMARK order by count(CALL_REMARK) desc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Remark = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String strItem = cursor.getString(cursor.getColumnIndex("CALL_REMARK"));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_Remark[i] = strItem;
            }
        }
        cursor.close();

        // ITEM_KIND 0 items are split by ITEM_CASHKIND: 1 fills the incoming list here, and -1
        // fills the outgoing list next. Both lists are sorted by name, not by frequency.
        strCmd = "select ITEM_NAME from " + LocalDb.TABLE_ITEMMST + " where ITEM_KIND = 0 and ITEM_CASHKIND = 1 order by ITEM_NAME asc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Item_In = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                AutoCompleteTextItems_Item_In[i] = cursor.getString(cursor.getColumnIndex("ITEM_NAME"));
            }
        }
        cursor.close();

        strCmd = "select ITEM_NAME from " + LocalDb.TABLE_ITEMMST + " where ITEM_KIND = 0 and ITEM_CASHKIND = -1 order by ITEM_NAME asc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_Item_Out = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                AutoCompleteTextItems_Item_Out[i] = cursor.getString(cursor.getColumnIndex("ITEM_NAME"));
            }
        }
        cursor.close();

        strCmd = "select CASH_MONEY, count(CASH_MONEY) as cnt from " + LocalDb.TABLE_CASH + " where CALL_ID = 0  group by CASH_MONEY order by count(CASH_MONEY) desc";
        cursor = database.db.rawQuery(strCmd, null);
        if (cursor.getCount() > 0) {
            AutoCompleteTextItems_CashMoney = new String[cursor.getCount()];
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String strItem = String.format("\uffe6%,d", cursor.getInt(cursor.getColumnIndex("CASH_MONEY")));
                cursor.getInt(cursor.getColumnIndex("cnt"));
                AutoCompleteTextItems_CashMoney[i] = strItem;
            }
        }
        cursor.close();
    }

    /**
     * Below API 21 the runtime has no built-in multidex support, so extra dex files are installed
     * before anything else runs. Failures are ignored.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                MultiDex.install(this);
            } catch (Exception ex) { }
        }
    }

    /**
     * Stores the application context, decides the storage mode and path, and under legacy storage
     * refreshes the internal database copy from an existing external file.
     */
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();

        // Environment.isExternalStorageLegacy is only asked from API 30; every older device counts
        // as legacy.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageLegacy())
            {
                mExternalStorageLegacy = true;
            }
            else
                mExternalStorageLegacy = false;//scoped storage
        } else {
            mExternalStorageLegacy = true;//SDK version is less than 30
        }

        if (mExternalStorageLegacy) {
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                mSDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                mSDPath = "unmounted";
            }

            if (new File(mSDPath + "/dcb_ixlano/dcb_ixlano.db").exists()) CopyLocalDB();
        }
        else
            mSDPath = mContext.getFilesDir().getAbsolutePath();
    }

    @Override public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Starts the launcher activity as a fresh task, then ends the process with System.exit(0), so
     * every static field here is rebuilt on the next start.
     */
    public static void AppRestart()
    {
        Intent mStartActivity = Intent.makeRestartActivityTask(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent());
        mContext.startActivity(mStartActivity);
        System.exit(0);
    }

    // 이미지 on/off 처리
    public static StateListDrawable setImgChange(Drawable nor, Drawable over){
        // Shows over while pressed and nor otherwise; the minus sign on the state id means that
        // state must be false. For example, a tap switches to over and release returns to nor.
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{-android.R.attr.state_pressed},nor);
        drawable.addState(new int[]{android.R.attr.state_pressed},over);

        return  drawable;
    }
    /**
     * Same as setImgChange, but keyed on focus instead of press.
     */
    public static StateListDrawable setImgChangeFocus(Drawable nor, Drawable over){
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[]{-android.R.attr.state_focused},nor);
        drawable.addState(new int[]{android.R.attr.state_focused},over);

        return  drawable;
    }

    // 공통 테마 다이얼로그
    public static void showCommonDialog(final AlertDialog dialog)
    {
        // AlertDialog buttons exist only once the dialog is shown, so the layout changes happen in
        // the show listener. One LayoutParams object with weight 1 and full width is shared by all
        // three buttons, so they split the row equally.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button mButton1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button mButton2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button mButton3 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mButton1.getLayoutParams();
                params.weight = 1.0f;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;

                mButton1.setLayoutParams(params);
                mButton2.setLayoutParams(params);
                mButton3.setLayoutParams(params);
            }
        });
        dialog.show();
    }
    /**
     * Styles the title divider, the title text and the negative button after show. The framework
     * view ids are looked up by name because they are not public constants; getIdentifier returns
     * 0 when a name is absent.
     */
    public static void showHoloAlertDialog(final AlertDialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Context context = dialog.getContext();
                int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                divider.setBackgroundColor(context.getResources().getColor(R.color.colorLineGray));

                int textViewId = context.getResources().getIdentifier("alertTitle", "id", "android");
                TextView tv = (TextView) dialog.findViewById(textViewId);
                tv.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));

                Button button1 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);    // 취소버튼
                button1.setTextColor(context.getResources().getColor(R.color.colorLineGray));
            }
        });
        dialog.show();
    }
    /**
     * Shows a date picker in which the three flags tint or hide the day, month and year columns.
     * For example, bday false with bmonth and byear true leaves a month-and-year picker.
     */
    public static void showHoloDateDialog(DatePickerDialog dpicker, boolean bday, boolean bmonth, boolean byear)
    {
        final DatePickerDialog dpicker_back = dpicker;
        final boolean bday_back = bday;
        final boolean bmonth_back = bmonth;
        final boolean byear_back = byear;
        // Final copies let the anonymous listener read the arguments after this method has
        // returned.
        final Context context = dpicker.getContext();

        dpicker.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dpicker_back.findViewById(dividerId);
                divider.setBackgroundColor(context.getResources().getColor(R.color.colorLineGray));

                int textViewId = context.getResources().getIdentifier("alertTitle", "id", "android");
                TextView tv = (TextView) dpicker_back.findViewById(textViewId);
                tv.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));

                Button button1 = dpicker_back.getButton(AlertDialog.BUTTON_NEGATIVE);    // 취소버튼
                button1.setTextColor(context.getResources().getColor(R.color.colorLineGray));

                DatePicker dp = dpicker_back.getDatePicker();

                // Column ids come from the system resources. A 0 id or a missing view skips that
                // column, so picker layouts without these spinner columns are left as they are.
                int dayDividerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if(0 != dayDividerId) {
                    NumberPicker dayPicker = (NumberPicker) dp.findViewById(dayDividerId);
                    if (dayPicker != null) {
                        if (bday_back) {
                            setDividerColor(dayPicker);
                        } else {
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                }

                int monthDividerId = Resources.getSystem().getIdentifier("month", "id", "android");
                if(0 != monthDividerId) {
                    NumberPicker monthPicker = (NumberPicker) dp.findViewById(monthDividerId);
                    if (monthPicker != null) {
                        if (bmonth_back) {
                            setDividerColor(monthPicker);
                        } else {
                            monthPicker.setVisibility(View.GONE);
                        }
                    }
                }

                int yearDividerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if(0 != yearDividerId) {
                    NumberPicker yearPicker = (NumberPicker) dp.findViewById(yearDividerId);
                    if (yearPicker != null) {
                        if (byear_back) {
                            setDividerColor(yearPicker);
                        } else {
                            yearPicker.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Replaces NumberPicker's private mSelectionDivider by reflection with a drawable in
            // colorLine. On any failure the picker keeps its default divider.
            private void setDividerColor(NumberPicker picker) {
                if(picker == null) return;

                final int count = picker.getChildCount();
                for(int i = 0; i < count; i++) {
                    try {
                        Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                        dividerField.setAccessible(true);
                        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.colorLine));
                        dividerField.set(picker, colorDrawable);

                        picker.invalidate();
                    }
                    catch(Exception ex){}
                }
            }
        });

        dpicker.show();
    }
    /**
     * Time version of showHoloDateDialog: the flags tint or hide the hour, minute and AM/PM
     * columns.
     */
    public static void showHoloTimeDialog(TimePickerDialog tpicker, boolean bhour, boolean bminute, boolean bampm)
    {
        final TimePickerDialog tpicker_back = tpicker;
        final boolean bhour_back = bhour;
        final boolean bminute_back = bminute;
        final boolean bampm_back = bampm;
        final Context context = tpicker.getContext();

        tpicker.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
                View divider = tpicker_back.findViewById(dividerId);
                divider.setBackgroundColor(context.getResources().getColor(R.color.colorLineGray));

                int textViewId = context.getResources().getIdentifier("alertTitle", "id", "android");
                TextView tv = (TextView) tpicker_back.findViewById(textViewId);
                tv.setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));

                Button button1 = tpicker_back.getButton(AlertDialog.BUTTON_NEGATIVE);    // 취소버튼
                button1.setTextColor(context.getResources().getColor(R.color.colorLineGray));

                try {
                    // TimePickerDialog keeps its TimePicker in a private field, read here by
                    // reflection. If that lookup fails, the catch below skips all column styling.
                    Field FTimePicker = tpicker_back.getClass().getDeclaredField("mTimePicker");
                    FTimePicker.setAccessible(true);
                    TimePicker tp = (TimePicker)FTimePicker.get(tpicker_back);

                    int hourDividerId = Resources.getSystem().getIdentifier("hour", "id", "android");
                    if(0 != hourDividerId) {
                        NumberPicker hourPicker = (NumberPicker) tp.findViewById(hourDividerId);
                        if (hourPicker != null) {
                            if (bhour_back) {
                                setDividerColor(hourPicker);
                            } else {
                                hourPicker.setVisibility(View.GONE);
                            }
                        }
                    }

                    int minuteDividerId = Resources.getSystem().getIdentifier("minute", "id", "android");
                    if(0 != minuteDividerId) {
                        NumberPicker minutePicker = (NumberPicker) tp.findViewById(minuteDividerId);
                        if (minutePicker != null) {
                            if (bminute_back) {
                                setDividerColor(minutePicker);
                            } else {
                                minutePicker.setVisibility(View.GONE);
                            }
                        }
                    }

                    int amPmDividerId = Resources.getSystem().getIdentifier("amPm", "id", "android");
                    if(0 != amPmDividerId) {
                        NumberPicker ampmPicker = (NumberPicker) tp.findViewById(amPmDividerId);
                        if (ampmPicker != null) {
                            if (bampm_back) {
                                setDividerColor(ampmPicker);
                            } else {
                                ampmPicker.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) { }
            }

            private void setDividerColor(NumberPicker picker) {
                if(picker == null) return;

                final int count = picker.getChildCount();
                for(int i = 0; i < count; i++) {
                    try {
                        Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                        dividerField.setAccessible(true);
                        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.colorLine));
                        dividerField.set(picker, colorDrawable);

                        picker.invalidate();
                    }
                    catch(Exception ex){}
                }
            }
        });

        tpicker.show();
    }

    // 네트워크 연결 상태
    public static boolean isNetworkConnected() {
        // Returns true only when an active network exists and is Wi-Fi or mobile. Any other type,
        // or no network, gives false.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean bConnected = false;
        bConnected = networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);

        return bConnected;
    }

    /**
     * These read the installed versionName and versionCode of this package; each returns null when
     * the package info cannot be read.
     */
    public static String getVersionName(Context context){
        String version = null;
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            version = i.versionName;
        }catch (Exception e){}
        return version;
    }
    public static Integer getVersionCode(Context context){
        Integer code = null;
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            code = i.versionCode;
        }catch (Exception e){}
        return code;
    }

    // 버전 조회(http)
    public static String getHttpVersion(String url) {
        // Fetches the first line of the page at url. Returns an empty string when the URL is bad,
        // the status is not 200 or any exception occurs, and null when a 200 body is empty. The
        // connect timeout is 10 seconds, and caching is off. Network I/O on the main thread throws
        // on Android, which here also ends as an empty string.
        URL myFileUrl = null;
        String strVersion = "";
        try {
            myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();

            if (conn != null) {

                conn.setConnectTimeout(10000);
                conn.setUseCaches(false);

                // Get the response
                if (conn.getResponseCode() == 200) {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    strVersion = rd.readLine();
                    rd.close();
                }
                conn.disconnect();
            }
        } catch (Exception e) { }
        return strVersion;
    }

    // 마커 이미지 변경
    public static BitmapDescriptor getMarkerIcon(String color) {
        // Parses a colour string and passes it to the int overload.
        return getMarkerIcon(Color.parseColor(color));
    }
    /**
     * Only the hue is kept, because default markers are tinted by hue alone. For example, #E91E63
     * (233, 30, 99) gives a hue of about 339.6, and its saturation and brightness are dropped.
     */
    public static BitmapDescriptor getMarkerIcon(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }
    /**
     * Numbers are shown one-based in white text, so index 0 is drawn as 1.
     */
    public static Bitmap getPlaceBitmap(Context context, int no, int resId, boolean isTopMargin) {
        return getPlaceBitmap(context, String.valueOf(no+1), resId, Color.WHITE, isTopMargin);
    }
    /**
     * Same as the overload above, with the top margin on.
     */
    public static Bitmap getPlaceBitmap(Context context, int no, int resId) {
        return getPlaceBitmap(context, no, resId, true);
    }
    public static Bitmap getPlaceBitmap(Context context, String text, int resId, int textResId) {
        return getPlaceBitmap(context, text, resId, textResId, true);
    }
    /**
     * Draws a white pin outline, then a smaller pin tinted by resId inset inside it, then a filled
     * circle in resId, then the text in textResId centred on the circle. Both resId and textResId
     * are used as colour values. The bitmap takes the outer drawable's intrinsic size.
     */
    public static Bitmap getPlaceBitmap(Context context, String text, int resId, int textResId, boolean isTopMargin){
        Drawable imgPl = null;
        Drawable imgSelection = null;
        // Before Lollipop the drawables are wrapped and mutated, so the colour filter does not
        // change the shared state seen by other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imgPl = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_place_44dp));
            imgSelection = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_place_42dp));
            imgPl.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            imgSelection.mutate().setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
        } else {
            imgPl = ContextCompat.getDrawable(context, R.drawable.ic_place_44dp);
            imgSelection = ContextCompat.getDrawable(context, R.drawable.ic_place_42dp);
            imgPl.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            imgSelection.setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
        }
        Bitmap bitmap = Bitmap.createBitmap(imgPl.getIntrinsicWidth(), imgPl.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // With isTopMargin the drawing moves down by a twelfth of the height inside a bitmap of
        // the same size. For example, height 132 gives an offset of 11 pixels, and the bottom 11
        // rows of the pin fall outside.
        int topMarginBlock = 0;
        if (isTopMargin) {
            topMarginBlock = canvas.getHeight() / 12;
        }
        // Half the size difference centres the inner pin; for example, outer 132 and inner 126
        // give an inset of 3 on each side. The height difference is also used as the horizontal
        // inset.
        int startMarginX = (imgPl.getIntrinsicHeight() - imgSelection.getIntrinsicHeight()) / 2;
        imgPl.setBounds(0, topMarginBlock, canvas.getWidth(), canvas.getHeight() + topMarginBlock);
        imgPl.draw(canvas);
        imgSelection.setBounds(startMarginX, topMarginBlock + startMarginX, canvas.getWidth()-startMarginX, canvas.getHeight() + topMarginBlock - startMarginX);
        imgSelection.draw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resId);
        // The circle's radius is a fifth of the width, centred at a third of the height plus both
        // offsets. The text below sits at half the height with the same offsets.
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/3 + topMarginBlock + startMarginX, canvas.getWidth()/5, paint);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(12);
        textView.setTypeface(null, Typeface.BOLD);
        Rect textBounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.setAntiAlias(true);
        textPaint.getTextBounds(text, 0, textView.length(), textBounds);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textResId);
        canvas.drawText(text, canvas.getWidth()/2, canvas.getHeight()/2 + topMarginBlock + startMarginX, textPaint);

        return bitmap;
    }
    /**
     * Like getPlaceBitmap, but with a caller-chosen background bgId and icon imgId and no text.
     * The white circle is drawn before the icon, so the icon appears on top of it.
     */
    public static Bitmap getPublicPlaceBitmap(Context context, int resId, int imgId, int bgId, boolean isTopMargin) {
        Drawable imgPl = null;
        Drawable imgSelection = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            imgPl = DrawableCompat.wrap(ContextCompat.getDrawable(context, bgId));
            imgSelection = DrawableCompat.wrap(ContextCompat.getDrawable(context, imgId));
            imgPl.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            imgSelection.mutate().setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
        } else {
            imgPl = ContextCompat.getDrawable(context, bgId);
            imgSelection = ContextCompat.getDrawable(context, imgId);
            imgPl.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            imgSelection.setColorFilter(resId, PorterDuff.Mode.SRC_ATOP);
        }
        Bitmap bitmap = Bitmap.createBitmap(imgPl.getIntrinsicWidth(), imgPl.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int topMarginBlock = 0;
        if (isTopMargin) {
            topMarginBlock = canvas.getHeight() / 12;
        }
        int startMarginX = (imgPl.getIntrinsicHeight() - imgSelection.getIntrinsicHeight()) / 2;
        imgPl.setBounds(0, topMarginBlock, canvas.getWidth(), canvas.getHeight() + topMarginBlock);
        imgPl.draw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/3 + topMarginBlock + startMarginX, canvas.getWidth()/5, paint);

        imgSelection.setBounds(startMarginX, topMarginBlock + startMarginX, canvas.getWidth()-startMarginX, canvas.getHeight() + topMarginBlock - startMarginX);
        imgSelection.draw(canvas);

        return bitmap;
    }

    /**
     * Returns true only when both fine and coarse location are granted. The list gathers the
     * missing ones, and the result is whether it is empty.
     */
    public static boolean isPermissionLocation(Context context) {
        int fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        // 허용여부를 한번에 체크
        List<String> permissionList = new ArrayList<>();
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        return permissionList.isEmpty();
    }

    /**
     * Treats a package as installed when it has a launch intent, so an installed package without a
     * launcher activity reads as absent.
     */
    public static boolean isInstallApp(String appName) {
        boolean bInstalled = false;
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(appName);
        if (null != launchIntent) bInstalled = true;
        return bInstalled;
    }
    /**
     * Destination-only form: an empty start name and start coordinates of 0 select the URL without
     * a start point.
     */
    public static void callNaverMapApp(Context context, int nTransMode, String strDestName, double dDestX, double dDestY) {
        callNaverMapApp(context, nTransMode, "", strDestName, 0, 0, dDestX, dDestY);
    }
    /**
     * nTransMode 1 selects the walking route; any other value selects the car route. Names are
     * URL-encoded as UTF-8 and stay empty if encoding fails. The start point is included only when
     * both start values are nonzero. X values go into the lat parameters and Y values into lng.
     */
    public static void callNaverMapApp(Context context, int nTransMode, String strStartName, String strDestName, double dStartX, double dStartY, double dDestX, double dDestY) {
        String strTransMode = (nTransMode == 1) ? "route/walk" : "route/car";
        String strUrl = "";
        String strStartHanName = "";
        String strDestHanName = "";
        try {
            strStartHanName = URLEncoder.encode(strStartName, "UTF-8");
            strDestHanName = URLEncoder.encode(strDestName, "UTF-8");
        }
        catch (UnsupportedEncodingException e) { }
        if ((dStartX != 0) && (dStartY != 0))
        {
            strUrl = "nmap://" + strTransMode+ "?slat=" + dStartX + "&slng=" + dStartY + "&sname=" + strStartHanName + "&dlat=" + dDestX + "&dlng=" + dDestY + "&dname=" + strDestHanName + "&appname=" + context.getPackageName();
        }
        else
        {
            strUrl = "nmap://" + strTransMode+ "?dlat=" + dDestX + "&dlng=" + dDestY + "&dname=" + strDestHanName + "&appname=" + context.getPackageName();
        }
        // When no app handles the URL, the exception message is shown as a long toast instead of
        // crashing.
        Uri uri = Uri.parse(strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException ex) {
            SingleTon.ShowToast(context, ex.getMessage(), Toast.LENGTH_LONG, mColorSnackError, Gravity.CENTER);
        }
    }
    public static void callKakaoMapApp(Context context, int nTransMode, String strDestName, double dDestX, double dDestY) {
        callKakaoMapApp(context, nTransMode, "", strDestName, 0, 0, dDestX, dDestY);
    }
    /**
     * Same start rule as callNaverMapApp. The travel mode (1 on foot, else car) is added only when
     * a start point is given, and each point is written as X,Y.
     */
    public static void callKakaoMapApp(Context context, int nTransMode, String strStartName, String strDestName, double dStartX, double dStartY, double dDestX, double dDestY) {
        String strTransMode = (nTransMode == 1) ? "&by=FOOT" : "&by=CAR";
        String strUrl = "";
        if ((dStartX != 0) && (dStartY != 0))
        {
            strUrl = "daummaps://route?sp=" + dStartX + "," + dStartY + "&ep=" + dDestX + "," + dDestY + strTransMode;
        }
        else
        {
            strUrl = "daummaps://route?sp=&ep=" + dDestX + "," + dDestY;
        }
        Uri uri = Uri.parse(strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException ex) {
            SingleTon.ShowToast(context, ex.getMessage(), Toast.LENGTH_LONG, mColorSnackError, Gravity.CENTER);
        }
    }
    /**
     * Opens street view at X,Y only in the Google Maps app, because the intent is limited to
     * GOOGLE_MAP_APP. Without that app, the toast shows the error.
     */
    public static void callStreetView(Context context, double dDestX, double dDestY) {
        String strUrl = "google.streetview:cbll=" + dDestX + "," + dDestY;
        Uri uri = Uri.parse(strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(GOOGLE_MAP_APP);

        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException ex) {
            SingleTon.ShowToast(context, ex.getMessage(), Toast.LENGTH_LONG, mColorSnackError, Gravity.CENTER);
        }
    }

    /**
     * Blink animation loaded once in AppInit; it is null before then.
     */
    public static Animation mAniBlink;

    /**
     * Computes the screen width in dp for an adaptive anchored banner; for example, 1080 px at
     * density 2.75 gives 392 dp.
     */
    private static AdSize getFullWidthAdaptiveSize()
    {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidth = (int) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                mContext, adWidth);
    }
    /**
     * Counts calendar days from startDate to endDate, both ends included. Both times move to
     * 00:00:01 of their day, the difference is divided by one day in milliseconds, and one is
     * added. For example, the same day gives 1, the next day gives 2, and an endDate one day
     * before startDate gives 0.
     */
    public static long getDiffDays(Date startDate, Date endDate) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 1);
        startCal.set(Calendar.MILLISECOND, 0);

        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 1);
        endCal.set(Calendar.MILLISECOND, 0);

        long diffDay = (endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (24 * 60 * 60 * 1000);

        diffDay++;  // 당일 포함 + 1

        return diffDay;
    }
    public static String getConvertDateTimeString(Date date, String format)
    {
        return getConvertDateTimeString(date, format, 0, 0);
    }
    public static String getConvertDateTimeString(Date date, String format, int plusDay)
    {
        return getConvertDateTimeString(date, format, plusDay, 0);
    }
    /**
     * Formats date after adding plusDay days and plusMin minutes. From JELLY_BEAN_MR2, format is a
     * skeleton localised by getBestDateTimePattern; below that, a fixed pattern is used instead.
     */
    public static String getConvertDateTimeString(Date date, String format, int plusDay, int plusMin)
    {
        SimpleDateFormat formatter = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) formatter = new SimpleDateFormat("yyyyMMMdd (E) HH:mm:ss aa", Locale.getDefault());
        else formatter = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(),format));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if (plusDay != 0)
            cal.add(Calendar.DAY_OF_YEAR, plusDay);
        if (plusMin != 0)
            cal.add(Calendar.MINUTE, plusMin);
        Date newDate = cal.getTime();
        return formatter.format(newDate);
    }


    /**
     * Defaults to the confirm label with no callback, so the button only dismisses.
     */
    public static void showAdsOkDialog(Context mContext, String strTitle, String strMessage)
    {
        showAdsOkDialog(mContext, strTitle, strMessage, "확 인", null);
    }
    /**
     * Builds an OK dialog and adds a cancel button when onDlgOk is given. mContext must be an
     * Activity, because its layout inflater is taken by a cast.
     */
    public static void showAdsOkDialog(Context mContext, String strTitle, String strMessage, String strYes, DialogInterface.OnClickListener onDlgOk)
    {
        final Dialog mProgDiag;
        DialogInterface.OnClickListener onDlgOk_loc;
        onDlgOk_loc = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
        builder.setTitle(strTitle);
        // An empty message leaves the dialog with only its title.
        if (!strMessage.equals("")) builder.setMessage(strMessage);
        builder.setPositiveButton(strYes, onDlgOk != null ? onDlgOk : onDlgOk_loc);
        if (onDlgOk != null) builder.setNegativeButton("취 소", null);
        // Premium purchases skip the ad and show the dialog at once. Everyone else first sees a
        // progress dialog while a medium rectangle banner loads.
        if ((mGoogleInApp_Premium_1m) || (mGoogleInApp_Premium_1y))
        {
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(true);
            showHoloAlertDialog(dialog);
        }
        else {
            // 광고 준비시간 다이얼로그 처리
            mProgDiag = CustomProgress(mContext);
            mProgDiag.show();
            final LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.ad_banner_big, null);
            final LinearLayout linAds = dialogView.findViewById(R.id.linAds);
            AdView mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(mGoogleAdsBannerID);
            mAdView.setBackgroundColor(Color.TRANSPARENT);
            mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mAdView.loadAd(new AdRequest.Builder().build());
            linAds.addView(mAdView);

            // Both outcomes show the dialog: with the banner view on success, without it on
            // failure. The progress dialog is dismissed first in each case.
            mAdView.setAdListener(new AdListener() {                 // 광고 수신 성공/실패 시 다이얼로그 표시
                @Override
                public void onAdLoaded() {
                    mProgDiag.dismiss();
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    showHoloAlertDialog(dialog);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    mProgDiag.dismiss();
                    final AlertDialog dialog = builder.create();
                    dialog.setCancelable(true);
                    showHoloAlertDialog(dialog);
                }
            });
        }
    }
    public static boolean showWebviewOkDialog(Context mContext, String strDomain, int intOption, String strTitle, String strMessage)
    {
        return showWebviewOkDialog(mContext, strDomain, intOption, strTitle, strMessage, "확 인", null);
    }
    /**
     * With intOption n above 0, nLoc is uniform over 1 to n, so the dialog is shown and true is
     * returned with a chance of 1 in n, for example 1 in 3 for n = 3; n = 0 never shows it.
     * Premium users get the plain dialog. Others get it once the https page at strDomain loads
     * into a WebView inside the banner layout, or without the page on error or timeout.
     */
    public static boolean showWebviewOkDialog(Context mContext, String strDomain, int intOption, String strTitle, String strMessage, String strYes, DialogInterface.OnClickListener onDlgOk)
    {
        boolean bResult = false;
        final Dialog mProgDiag;
        DialogInterface.OnClickListener onDlgOk_loc;

        int nLoc = 0;
        if (intOption != 0) nLoc = (int) (Math.random() * intOption) + 1;
        if (nLoc == 1) {
            bResult = true;

            onDlgOk_loc = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AppThemeHolo));
            builder.setTitle(strTitle);
            if (!strMessage.equals("")) builder.setMessage(strMessage);
            builder.setPositiveButton(strYes, onDlgOk != null ? onDlgOk : onDlgOk_loc);
            if (onDlgOk != null) builder.setNegativeButton("취 소", null);
            if ((mGoogleInApp_Premium_1m) || (mGoogleInApp_Premium_1y)) {
                final AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                showHoloAlertDialog(dialog);
            } else {
                // 로딩시간 다이얼로그 처리
                mProgDiag = CustomProgress(mContext);
                final LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.ad_banner_big, null);
                final LinearLayout linAds = dialogView.findViewById(R.id.linAds);

                WebView wb = new WebView(mContext);
                wb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                wb.setVerticalScrollBarEnabled(false);
                wb.setHorizontalScrollBarEnabled(false);
                wb.setBackgroundColor(Color.TRANSPARENT);
                wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                wb.setWebViewClient(new WebViewClient() {
                    // timeout stays true until the first of the callbacks below, or the delayed
                    // check, shows the dialog; each shows it only while timeout is still true, so
                    // the dialog opens once. The delayed check falls back to the plain dialog when
                    // the page has not finished within 3 seconds.
                    boolean timeout = true;
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Each page start posts a new 3-second check on this thread's Looper.
                        // Redirects can post several checks, but the timeout flag lets only the
                        // first one to fire open the dialog.
                        super.onPageStarted(view, url, favicon);
                        mProgDiag.show();
                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (timeout) {
                                    timeout = false;
                                    mProgDiag.dismiss();
                                    final AlertDialog dialog = builder.create();
                                    dialog.setCancelable(true);
                                    showHoloAlertDialog(dialog);
                                }
                            }
                        };
                        Handler mHandler = new Handler(Looper.myLooper());
                        mHandler.postDelayed(mRunnable, 3000);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (!timeout) return;
                        timeout = false;
                        mProgDiag.dismiss();
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        showHoloAlertDialog(dialog);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!timeout) return;
                        timeout = false;
                        mProgDiag.dismiss();
                        // Only this path adds the WebView and sets the custom view; error and
                        // timeout dialogs show just the title, message and buttons.
                        linAds.addView(wb);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        showHoloAlertDialog(dialog);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        if (!timeout) return;
                        timeout = false;
                        mProgDiag.dismiss();
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        showHoloAlertDialog(dialog);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (!timeout) return;
                        timeout = false;
                        mProgDiag.dismiss();
                        final AlertDialog dialog = builder.create();
                        dialog.setCancelable(true);
                        showHoloAlertDialog(dialog);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Returning true keeps link taps out of the WebView and opens them in an
                        // external app; NEW_TASK lets this start from a non-Activity context.
                        // A link that no installed app opens is dropped.
                        Uri uri = Uri.parse(url);
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) { }
                        return true;
                    }
                });
                // JavaScript is on, the cache is off so each dialog loads the current page, and
                // overview mode fits the page to the view width.
                WebSettings webSettings = wb.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                wb.loadUrl("https://" + strDomain);
            }
        }
        return bResult;
    }
    /**
     * bTouchOutSide controls both cancel by the back button and cancel by an outside touch.
     */
    public static void showOkDialog(Context mContext, String strTitle, String strMessage, boolean bTouchOutSide)
    {
        DialogInterface.OnClickListener onDlgOk = null;
        onDlgOk = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,R.style.AppThemeHolo));
        builder.setTitle(strTitle).setMessage(strMessage);
        builder.setPositiveButton("확 인", onDlgOk);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(bTouchOutSide);
        dialog.setCanceledOnTouchOutside(bTouchOutSide);
        showHoloAlertDialog(dialog);
    }

    /**
     * Shows the in-app dialog titled from inapp_title. Outside touches do not dismiss it, and the
     * listener runs on dismiss. The shown dialog is returned.
     */
    public static InAppDialog showInAppDialog(Context parent, DialogInterface.OnDismissListener dismissListener)
    {
        InAppDialog inAppDialog = new InAppDialog(parent);
        inAppDialog.setTitle(parent.getString(R.string.inapp_title));
        inAppDialog.setCanceledOnTouchOutside(false);

        inAppDialog.setOnDismissListener(dismissListener);

        inAppDialog.show();

        return inAppDialog;
    }
    /**
     * Returns null without showing anything when there is no notice title, or when kind is 1 and
     * the notice_ok preference is set. Kind 0 always opens full screen, and other kinds except 1
     * do once notice_ok is set. For example, kind 2 opens windowed before confirmation and full
     * screen after; kind 1 always opens windowed.
     */
    public static NoticeDialog showNoticeDialog(Context parent, int kind, Integer iNoticeColor, DialogInterface.OnDismissListener dismissListener)
    {
        NoticeDialog noticeDialog = null;
        boolean bNoticeOk = false;

        if (mNoticeTitle.equals("")) return noticeDialog;  // 공지사항이 없으면 실행하지 않음
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(parent);
        bNoticeOk = settings.getBoolean("notice_ok", false);
        if ((kind == 1) && (bNoticeOk)) return noticeDialog;  // 공지 확인 시 종료

        boolean bFullScreen = false;
        if (kind == 0) bFullScreen = true;
        else if ((kind != 1) && bNoticeOk) bFullScreen = true;
        if (bFullScreen) noticeDialog = new NoticeDialog(parent, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        else noticeDialog = new NoticeDialog(parent);

        noticeDialog.kind = kind;
        noticeDialog.bFullScreen = bFullScreen;
        noticeDialog.iNoticeColor = iNoticeColor;
        noticeDialog.setTitle("공지사항");
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setOnDismissListener(dismissListener);
        noticeDialog.show();

        return noticeDialog;
    }
    /**
     * The overloads fill gravity with null and the offsets with 0 and end in the seven-argument
     * form, which shows a standard toast of the text for the given duration.
     */
    public static void ShowToast(Context mContext, CharSequence text, int duration, int color) {
        ShowToast(mContext, text, duration, color, null);
    }
    public static void ShowToast(Context mContext, CharSequence text, int duration, int color, Integer gravity) {
        ShowToast(mContext, text, duration, color, gravity, 0, 0);
    }
    public static void ShowToast(Context mContext, CharSequence text, int duration, int color, Integer gravity, int xOffset, int yOffset) {
        Toast.makeText(mContext, text, duration).show();
    }
    /**
     * Prepends the app version, device model, manufacturer and OS release. When an order id is
     * known it also adds the order id, purchase time and subscription state. The caller's strMsg
     * comes last, and a chooser limited to mail apps by the message/rfc822 type opens.
     */
    public static void sendEmailIntent(Context mContext, String[] strAddresses, String strHeader, String strMsg)
    {
        String strGoogleMsg = "";
        if (!mGoogleInApp_orderId.equals("")) {
            String strOrderInfo = "";
            // The state shows the failure label unless mGoogleInApp_purchasedSuccessfully is true.
            String strPurchased = "만료/취소/환불";
            if (mGoogleInApp_purchasedSuccessfully) strPurchased = "purchasedSuccessfully";
            if (mGoogleInApp_purchaseTime != null) strOrderInfo = SingleTon.mDateTimeFormat2.format(mGoogleInApp_purchaseTime);
            strOrderInfo = "구매ID : " + mGoogleInApp_orderId
                    + "\n구매일시 : " + strOrderInfo
                    + "\n구독상태 : " + strPurchased
                    + "\n";
            strGoogleMsg = strOrderInfo;
        }
        strMsg = "AppVersion : " + SingleTon.getVersionName(mContext)
                + "\nDevice : " + android.os.Build.MODEL
                + "\nManufacturer : " + android.os.Build.MANUFACTURER
                + "\nAndroid OS : " + Build.VERSION.RELEASE
                + "\n" + strGoogleMsg
                + "\n" + strMsg + "\n";

        Intent mSendIntent = new Intent(Intent.ACTION_SEND);
        mSendIntent.setType("message/rfc822");
        mSendIntent.putExtra(Intent.EXTRA_EMAIL, strAddresses);
        mSendIntent.putExtra(Intent.EXTRA_SUBJECT, strHeader);
        mSendIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
        mContext.startActivity(Intent.createChooser(mSendIntent, "메일 보내기"));
    }
    /**
     * Returns an unshown progress dialog with a transparent window and a spinner tinted colorLine.
     * It cannot be cancelled, so back does not close it and the caller must show and dismiss it.
     */
    public static Dialog CustomProgress(Context context) {
        Dialog progDiag = new Dialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.progress, null);
        // requestWindowFeature must be called before setContentView, which is why the content is
        // set last.
        progDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDiag.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progDiag.setCancelable(false);
        ProgressBar progBar = dialogView.findViewById(R.id.progressBar1);
        Drawable drawable = progBar.getIndeterminateDrawable();
        drawable.setColorFilter(context.getResources().getColor(R.color.colorLine), android.graphics.PorterDuff.Mode.SRC_IN);
        progDiag.setContentView(dialogView);
        return progDiag;
    }
    public static void showYesNoDialog(Context mContext, String strMessage, DialogInterface.OnClickListener onDlgOk)
    {
        showYesNoDialog(mContext, "", strMessage, onDlgOk);
    }
    public static void showYesNoDialog(Context mContext, String strTitle, String strMessage, DialogInterface.OnClickListener onDlgOk)
    {
        showYesNoDialog(mContext, strTitle, strMessage, onDlgOk, null);
    }
    public static void showYesNoDialog(Context mContext, String strTitle, String strMessage, DialogInterface.OnClickListener onDlgOk, DialogInterface.OnClickListener onDlgOk2)
    {
        showYesNoDialog(mContext, strTitle, strMessage, onDlgOk, onDlgOk2, null);
    }
    public static void showYesNoDialog(Context mContext, String strTitle, String strMessage, DialogInterface.OnClickListener onDlgOk, DialogInterface.OnClickListener onDlgOk2, DialogInterface.OnClickListener onDlgCancel)
    {
        showYesNoDialog(mContext, strTitle, strMessage, onDlgOk, onDlgOk2, onDlgCancel, true);
    }
    public static void showYesNoDialog(Context mContext, String strTitle, String strMessage, DialogInterface.OnClickListener onDlgOk, DialogInterface.OnClickListener onDlgOk2, DialogInterface.OnClickListener onDlgCancel, boolean bCancelable)
    {
        showYesNoDialog(mContext, strTitle, strMessage, onDlgOk, onDlgOk2, onDlgCancel, bCancelable, mContext.getString(android.R.string.yes), mContext.getString(android.R.string.no));
    }

    /**
     * All shorter overloads end here; their defaults are an empty title, null callbacks,
     * cancelable true and the platform yes and no labels. When onDlgOk2 is given, the title text
     * moves onto a neutral button and the title is cleared. For example, title Save with onDlgOk2
     * set gives the buttons yes, no and Save with no title.
     */
    public static void showYesNoDialog(Context mContext, String strTitle, String strMessage, DialogInterface.OnClickListener onDlgOk, DialogInterface.OnClickListener onDlgOk2, DialogInterface.OnClickListener onDlgCancel, boolean bCancelable, String strYes, String strNo)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,R.style.AppThemeHolo));
        builder.setTitle(strTitle).setMessage(strMessage);
        if (onDlgOk2 != null)
        {
            builder.setTitle("").setNeutralButton(strTitle, onDlgOk2);
        }
        builder.setPositiveButton(strYes, onDlgOk);
        builder.setNegativeButton(strNo, onDlgCancel);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(bCancelable);
        showHoloAlertDialog(dialog);
    }

    // file 처리
    public static void FileCopy(String fr, String to){
        // Copies the whole file fr to to through FileChannel.transferTo, overwriting an existing
        // target. Errors are swallowed, and the four handles are closed in the finally block
        // whether or not the copy worked.
        FileInputStream inFis = null;
        FileOutputStream outFos = null;

        FileChannel inFc = null;
        FileChannel outFc = null;

        try{
            inFis = new FileInputStream(fr);
            outFos = new FileOutputStream(to);

            inFc = inFis.getChannel();
            outFc = outFos.getChannel();

            long size = inFc.size();
            inFc.transferTo(0, size, outFc);
        }catch(Exception e){
        }finally{
            try {
                if(outFc != null)        outFc.close();
                if(inFc != null)        inFc.close();
                if(inFis != null)        inFis.close();
                if(outFos != null)    outFos.close();
            } catch(Exception e1) {}
        }
    }
    // 하위 디렉토리 및 파일 모두 삭제
    public static void deleteAllDirectoryFile(String strPath) {
        // Deletes strPath depth first: files and recursively emptied subfolders go before the
        // folder itself, because File.delete refuses non-empty folders.
        File delDir = new File(strPath);
        File[] childFileList = delDir.listFiles();
        if(delDir.exists()){
            for(File childFile : childFileList) {
                if(childFile.isDirectory()) {
                    deleteAllDirectoryFile(childFile.getAbsolutePath());     //하위 디렉토리 재귀호출
                } else {
                    childFile.delete();    //하위 파일
                }
            }
            delDir.delete();    //root
        }
    }
    // 파일 생성일 조회
    public static long getCreateDate(File file) {
        // Starts from the last-modified time and, from API 26, replaces it with the creation time
        // read through java.nio. If reading fails, the last-modified value is returned.
        long createTime = file.lastModified();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Path p = file.toPath();
                BasicFileAttributes attr = Files.readAttributes(p, BasicFileAttributes.class);
                FileTime time = attr.creationTime();
                createTime = time.toMillis();
            }
        } catch (Exception e) {
        }
        return createTime;
    }

    /**
     * Adds the dash prefix that getExpenseOtherTitleReverse removes; for example, Fuel becomes -
     * Fuel and back again.
     */
    public static String getExpenseOtherTitle(String strTitle)
    {
        return "- " + strTitle;
    }
    /**
     * Removes every hyphen, not just the prefix, then trims; for example, - A-B becomes AB.
     */
    public static String getExpenseOtherTitleReverse(String strTitle)
    {
        strTitle = strTitle.replace( "-", "");
        strTitle = strTitle.trim();
        return strTitle;
    }

    /**
     * Hides the keyboard 100 ms later. new Handler() binds to the calling thread's Looper, so this
     * must be called on a Looper thread such as the main thread.
     */
    public static void setKeyboardHide(Context context, EditText editText){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 100);
    }

    /**
     * Converts dp to pixels with the app's display density and truncates; for example, 5 dp at
     * density 3 gives 15 px.
     */
    public static int getPxFromDp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * @param context
     * @return Phone, Tablet
     */
    public static boolean IsPhone(Context context) {
        // Phone means the SMALL or NORMAL size class, and IsTablet covers LARGE and XLARGE. A
        // device matches exactly one of the two unless its size is undefined.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }
    public static boolean IsTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    /**
     * Tests the XLARGE bit inside the size field. Among the size values only XLARGE has that bit,
     * so unlike IsTablet a LARGE screen returns false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * setCompoundDrawables draws nothing visible with empty bounds, so the intrinsic bounds are
     * set first. The padding becomes 5 dp on the left and bottom and 0 on the other sides.
     */
    public static void setEditTextLeftImage(Context context, EditText et, int resId, int resTint) {
        Drawable img = context.getResources().getDrawable(resId);
        img.setColorFilter(resTint, PorterDuff.Mode.SRC_ATOP);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        et.setCompoundDrawables(img, null, null, null);
        et.setPadding(getPxFromDp(5), 0,0,getPxFromDp(5));
    }

    // 구글애드몹 추가
    public static void setLoadAdsBanner(Context context, LinearLayout linAds)
    {
        // Uses colorBack2 as the banner background.
        setLoadAdsBanner(context, linAds, context.getResources().getColor(R.color.colorBack2));
    }

    /**
     * Hides linAds for premium or rewarded users. Otherwise it sets the area's height to 90 dp on
     * tablets and 50 dp elsewhere, adds a full-width adaptive banner, and hides the area again if
     * the ad fails to load.
     */
    public static void setLoadAdsBanner(Context context, LinearLayout linAds, int intColor)
    {
        if ((mGoogleInApp_Premium_1m) || (mGoogleInApp_Premium_1y) || (mGoogleReward_1)) {
            linAds.setVisibility(View.GONE);
            return;
        }

        int height;
        if (IsTablet(context)) height = 90;
        else height = 50;
        height = getPxFromDp(height);
        linAds.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        linAds.setBackgroundColor(intColor);
        linAds.setGravity(Gravity.TOP);
        linAds.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(getFullWidthAdaptiveSize());
        mAdView.setAdUnitId(mGoogleAdsBannerID);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAdView.loadAd(new AdRequest.Builder().build());
        linAds.addView(mAdView);
        mAdView.setAdListener(new AdListener() {                 // 광고 수신 실패 시 배너 영역 숨김
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                linAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }
        });
    }
    /**
     * Starts an interstitial load. The result lands in mInterstitialAd only when the callback
     * runs, so an immediate showAdsInter still sees the old value.
     */
    public static void setLoadAdsInter() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mGoogleAdsInterID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Never shows for premium users. Otherwise a random draw picks 1 call in nLoc; for example,
     * nLoc 4 gives about 25 percent. A picked call shows the loaded ad and returns true, or starts
     * a load and returns false when none is ready.
     */
    public static boolean showAdsInter(Activity activity, int nLoc) {
        boolean bResult = false;
        boolean bInter = false;
        if ((mGoogleInApp_Premium_1m) || (mGoogleInApp_Premium_1y)) return bResult;

        bInter = ((int) (Math.random() * nLoc) + 1 == 1) ? true: false;
        if (bInter) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
                bResult = true;
            } else {
                setLoadAdsInter();
            }
        }
        return bResult;
    }
    /**
     * Loads a rewarded ad into mRewardedAd, or clears the field on failure.
     */
    public static void setLoadAdsReward(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, mGoogleAdsRewardID, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }
                });
    }
    /**
     * context must be an Activity, since it is cast and passed to show and its linAds view is
     * looked up after the reward.
     */
    public static void showAdsReward(Context context) {
        final Activity activity = (Activity) context;
        if (mRewardedAd != null) {
            // A watched ad hides the banner of this screen, and mGoogleReward_1 keeps every later
            // setLoadAdsBanner from showing one until the app closes.
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    mGoogleReward_1 = true;
                    activity.findViewById(R.id.linAds).setVisibility(View.GONE);
                }
            });
        } else {
            // With no loaded ad nothing is shown; only a load for a later call is started.
            setLoadAdsReward(context);
        }
    }
    /**
     * Rounds up to the next power of ten strictly above the value: 7 gives 10, 250 gives 1000, and
     * exactly 100 gives 1000. Values of 1000000000 and up come back unchanged.
     */
    public static float getMax(float fMax){
        if(fMax < 10) fMax = 10;
        else if (fMax < 100) fMax = 100;
        else if (fMax < 1000) fMax = 1000;
        else if (fMax < 10000) fMax = 10000;
        else if (fMax < 100000) fMax = 100000;
        else if (fMax < 1000000) fMax = 1000000;
        else if (fMax < 10000000) fMax = 10000000;
        else if (fMax < 100000000) fMax = 100000000;
        else if (fMax < 1000000000) fMax = 1000000000;
        return fMax;
    }

    /**
     * Defaults to kilometres.
     */
    public static Double getDistance(LatLng LatLng1, LatLng LatLng2)
    {
        return getDistance(LatLng1, LatLng2, true);
    }
    /**
     * Uses Location.distanceTo for the distance in metres. With isKilo false the metres are
     * returned; otherwise metres are divided by 1000. A failure such as a null point gives 0.
     */
    public static Double getDistance(LatLng LatLng1, LatLng LatLng2, boolean isKilo)
    {
        double distance = 0;
        try {
            Location locationA = new Location("A");
            locationA.setLatitude(LatLng1.latitude);
            locationA.setLongitude(LatLng1.longitude);
            Location locationB = new Location("B");
            locationB.setLatitude(LatLng2.latitude);
            locationB.setLongitude(LatLng2.longitude);
            if(!isKilo) return Double.valueOf(locationA.distanceTo(locationB));
            distance = locationA.distanceTo(locationB) / 1000.0;
        }catch (Exception e){}
        return distance;
	}


}
