/*
 * Builds the settings screen from R.xml.setting_preference and keeps titles and summaries in step
 * with stored values: commission mode and amounts, per-order insurance, the other-expense label,
 * location use, the chosen map app, plus read-only notice, version, Android and database info. One
 * shared change listener serves the edit and switch keys. setOnPreferenceChange attaches it and
 * runs it once with the stored value while mEditMode is false, so at startup it only refreshes the
 * display. Side effects (flipping a paired switch, opening the store, renaming the expense item in
 * the local database, asking for location permission) happen only after onCreate sets mEditMode to
 * true. Premium state comes from SingleTon's two subscription flags, and for non-subscribers four
 * edit preferences are gated behind the purchase dialog once SingleTon.mFreeLimit is set.
 */
package com.ixlano.drivercashbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.Html;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

public class SettingFragment extends PreferenceFragment {

    /**
     * False while onCreate wires up the listeners and replays stored values, true afterwards; the
     * change listener checks it so the startup replay never toggles switches, launches the store
     * or writes to the database.
     */
    boolean mEditMode;

    /**
     * Runs when the purchase dialog closes. If either subscription flag is now set, it relabels
     * the "inapp" entry and hides the activity's linAds bar; if neither is set, nothing changes.
     */
    private DialogInterface.OnDismissListener inAppDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // InApp 에서 구독 완료
            if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
                Preference pref_inapp = (Preference) findPreference("inapp");
                pref_inapp.setTitle(getString(R.string.inapp_title));
                pref_inapp.setSummary(getInAppSummary());
                LinearLayout linAds = (LinearLayout) getActivity().findViewById(R.id.linAds);
                linAds.setVisibility(View.GONE);
            }
        }
    };

    // 설정 변경 시 넘어오는 이벤트 처리
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        // Handles both real user edits (mEditMode true) and the startup replay from
        // setOnPreferenceChange (mEditMode false). Returning false rejects the new value so it is
        // not saved; every other path returns true.
        @Override
        public boolean onPreferenceChange(Preference pref, Object value) {
            if (pref instanceof SwitchPreference) {
                // For a switch the value is the new checked state, not the old one.
                boolean bvalue = (boolean) value;

                // 수수료와 고정수수료는 서로 상호배타적 설정
                if (mEditMode) {
                    // Ratio and fixed commission exclude each other: turning one on turns the
                    // other off and vice versa. setChecked does not call change listeners, so this
                    // cannot bounce back into this method.
                    if (pref.getKey().equals("order_commission_ratio_swt")) {
                        SwitchPreference pres_order_commission_fixed_swt = (SwitchPreference) findPreference("order_commission_fixed_swt");
                        pres_order_commission_fixed_swt.setChecked(!bvalue);
                    } else if (pref.getKey().equals("order_commission_fixed_swt")) {
                        SwitchPreference pres_order_commission_ratio_swt = (SwitchPreference) findPreference("order_commission_ratio_swt");
                        pres_order_commission_ratio_swt.setChecked(!bvalue);
                    } else if (pref.getKey().equals("order_position")) {
                        // Only switching location on asks the activity to check permission;
                        // switching it off needs nothing here.
                        if (bvalue) {
                            SettingActivity settingActivity = (SettingActivity) getActivity();
                            settingActivity.checkPermission();
                        }
                    }
                }

                // 길찾기 소프트웨어
                String result = "";
                boolean valid = true;
                // Both map-app branches build a two-part summary: whether the app is installed,
                // then a blank line, then the use state. For example, installed and switched on
                // gives "...설치되었습니다." then "사용 중".
                if (pref.getKey().equals("navermap_findaway")) {
                    String use = "미사용";
                    if (bvalue) use = "사용 중";
                    if (SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP)) {
                        result = "네이버 지도 앱이 설치되었습니다.<br><br>" + use;
                    } else {
                        result = "네이버 지도 앱이 설치되지 않았습니다.<br><br>" + use;
                    }
                    // Html.fromHtml turns each <br> into a newline, and toString drops the markup
                    // so the summary is plain text.
                    result = Html.fromHtml(result).toString();
                    if (mEditMode) {
                        // 건별 상세 길찾기가 설정 되있으면 설치 여부 체크
                        if (bvalue) {
                            // Turning the option on without the app installed opens the store
                            // listing and leaves the summary as it was. The switch change is still
                            // accepted, because the method returns true.
                            if (!SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap"));
                                startActivity(intent);
                                valid = false;
                            } else {
                                // 다른 지도 앱은 사용 해제
                                SwitchPreference pres_other_findaway = (SwitchPreference) findPreference("kakaomap_findaway");
                                // Only one map app can be active, so the other switch is turned
                                // off. setChecked does not fire the listener, so that switch's
                                // summary is patched by hand on the next lines.
                                pres_other_findaway.setChecked(false);
                                // Swaps the trailing use state inside the existing summary text
                                // rather than rebuilding it, so the installed/not-installed part
                                // stays unchanged.
                                String summary = pres_other_findaway.getSummary().toString().replace("사용 중", "미사용");

                                pres_other_findaway.setSummary(summary);
                            }
                        }
                    }
                    if (valid) pref.setSummary(result);
                } else if (pref.getKey().equals("kakaomap_findaway")) {
                    String use = "미사용";
                    if (bvalue) use = "사용 중";
                    if (SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP)) {
                        result = "카카오 지도 앱이 설치되었습니다.<br><br>" + use;
                    } else {
                        result = "카카오 지도 앱이 설치되지 않았습니다.<br><br>" + use;
                    }
                    result = Html.fromHtml(result).toString();
                    if (mEditMode) {
                        // 건별 상세 길찾기가 설정 되있으면 설치 여부 체크
                        if (bvalue) {
                            // Mirror of the navermap_findaway branch with the two keys swapped;
                            // keep both branches in step when changing either.
                            if (!SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.map"));
                                startActivity(intent);
                                valid = false;
                            } else {
                                // 다른 지도 앱은 사용 해제
                                SwitchPreference pres_other_findaway = (SwitchPreference) findPreference("navermap_findaway");
                                pres_other_findaway.setChecked(false);
                                String summary = pres_other_findaway.getSummary().toString().replace("사용 중", "미사용");

                                pres_other_findaway.setSummary(summary);
                            }
                        }
                    }
                    if (valid) pref.setSummary(result);
                }
            } else if (pref instanceof CustomEditTextPreference) {
                String str_value = (String) value;
                // An empty entry is rejected for every text key. During the startup replay an
                // unset key is read as "", so this toast can show then too, and the return value
                // is ignored.
                if (str_value.equals("")) {
                    SingleTon.ShowToast(getActivity(), "공백은 허용되지 않습니다.", Toast.LENGTH_SHORT, Color.YELLOW);
                    return false;
                }

                if (pref.getKey().equals("order_commission_ratio")) {
                    // Example: "3.3" becomes the title "  3.3 ％"; the leading spaces indent the
                    // value under the row.
                    pref.setTitle("  " + str_value + " ％");
                } else if (pref.getKey().equals("order_commission_fixed")) {
                    // Integer.valueOf parses the entry and %,d adds grouping separators, so
                    // "25000" shows as "  ￦ 25,000".
                    pref.setTitle("  " + String.format("￦ %,d", Integer.valueOf(str_value)));
                } else if (pref.getKey().equals("order_insurance")) {
                    pref.setTitle("  " + String.format("￦ %,d", Integer.valueOf(str_value)));
                } else if (pref.getKey().equals("order_expense_other_ttl")) {
                    // The name returned by SingleTon.getExpenseOtherTitle for the trimmed input is
                    // what gets checked, stored and shown, not the raw text.
                    String other_ttl = SingleTon.getExpenseOtherTitle(str_value.trim());

                    if (mEditMode) {
                        boolean saved = true;
                        // Looks for any other expense item (ITEM_KIND = 1, excluding the one at
                        // EXP_OTHER_ITEM_SEQ) that already uses the new name. The name is bound as
                        // a parameter.
                        String sql = "select * from " + LocalDb.TABLE_ITEMMST + " where ITEM_KIND = 1 and ITEM_SEQ <> " + SingleTon.EXP_OTHER_ITEM_SEQ + " and ITEM_NAME = ?";
                        Cursor cur_item = SingleTon.database.db.rawQuery(sql, new String[]{other_ttl.trim()});
                        // Renames the item row only when no clash is found, so the preference and
                        // the item table stay in agreement.
                        if (cur_item.getCount() == 0) {
                            sql = "update " + LocalDb.TABLE_ITEMMST + " set ITEM_NAME = ?" + " where ITEM_KIND = 1 and ITEM_SEQ = " + SingleTon.EXP_OTHER_ITEM_SEQ;
                            try {
                                SingleTon.database.db.execSQL(sql, new Object[]{other_ttl});
                                pref.setTitle(other_ttl);
                            } catch (Exception ex) {
                                SingleTon.ShowToast(getActivity(), "설정값 저장을 실패하였습니다.", Toast.LENGTH_SHORT, Color.RED);
                                saved = false;
                            }
                        } else {
                            SingleTon.ShowToast(getActivity(), str_value + " 항목이 이미 존재합니다.", Toast.LENGTH_SHORT, Color.YELLOW);
                            saved = false;
                        }
                        // The cursor is closed on both the rename and the duplicate path before
                        // any early return.
                        cur_item.close();
                        // Returning false keeps the previous stored title when the rename failed
                        // or the name is taken.
                        if (!saved) return false;
                    } else {
                        // The startup replay only shows the stored name; it does not touch the
                        // database.
                        pref.setTitle(other_ttl);
                    }
                }
            }

            return true;
        }
    };

    // 설정 변경
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // addPreferencesFromResource must run before any findPreference call below, or those
        // lookups find nothing.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_preference);

        // Suppresses side effects in the listener while each setOnPreferenceChange call below
        // replays its stored value.
        mEditMode = false;

        // 수수료 설정
        Preference pref;
        pref = (Preference) findPreference("order_commission_ratio_swt");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("order_commission_fixed_swt");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("order_commission_ratio");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("order_commission_fixed");
        setOnPreferenceChange(pref);

        pref = (Preference) findPreference("order_insurance");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("order_expense_other_ttl");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("order_position");
        setOnPreferenceChange(pref);

        // 길찾기 앱
        pref = (Preference) findPreference("navermap_findaway");
        setOnPreferenceChange(pref);
        pref = (Preference) findPreference("kakaomap_findaway");
        setOnPreferenceChange(pref);

        // 스위치 위치 정보 권한 체크 시 복사
        SettingActivity settingActivity = (SettingActivity) getActivity();
        // Keeps a reference to the location switch in the activity's mSwitchPosition field so the
        // activity can reach it outside this fragment.
        settingActivity.mSwitchPosition = (SwitchPreference) findPreference("order_position");

        // 위치 권한이 없으면 Off로 설정
        SwitchPreference pres_automatic = (SwitchPreference) findPreference("order_position");
        // Runs after the replay above, so a stored true is forced off when location permission is
        // missing. setChecked does not call the listener, so no permission check starts here.
        if (!SingleTon.isPermissionLocation(getActivity())) pres_automatic.setChecked(false);

        // 공지사항
        String noticeTitle = SingleTon.mNoticeTitle;
        // An empty notice title is shown as "없음" (none) instead of a blank row.
        if (noticeTitle.equals("")) noticeTitle = "없음";

        pref = (Preference) findPreference("notice_ok");
        pref.setTitle(noticeTitle);
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SingleTon.showNoticeDialog(getActivity(), 0, null, null);
                return false;
            }
        });
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Rejects every value change, so this row acts only as a button that opens the
                // notice dialog.
                return false;
            }
        });

        // 버전 정보
        String versionName = SingleTon.getVersionName(getActivity());

        pref = (Preference) findPreference("version_info");
        pref.setTitle(getActivity().getString(R.string.app_name) + " " + "버전");
        pref.setSummary(versionName);

        // 안드로이드 버전
        pref = (Preference) findPreference("android_version_info");
        pref.setTitle("안드로이드 버전");
        pref.setSummary(Build.VERSION.RELEASE);

        // DATABASE 정보
        long dbLength = 0;
        // When the file is absent, the size stays 0 and File.lastModified returns 0, so the date
        // line shows the epoch formatted with DATETIME_FORMAT.
        File fileDb = new File(SingleTon.mSDPath + "/dcb_ixlano/dcb_ixlano.db");
        if (fileDb.exists()) {
            dbLength = fileDb.length();
        }
        String fileSize = Formatter.formatFileSize(getActivity(), dbLength);
        String fileModifyDate = SingleTon.getConvertDateTimeString(new Date(fileDb.lastModified()), SingleTon.DATETIME_FORMAT);
        String dbInfo = "";
        // The summary is the storage mode, then " : " and the formatted size, then a <br> and the
        // modification time; fromHtml below turns that into two plain-text lines.
        dbInfo += SingleTon.mExternalStorageLegacy ? "레거시저장소(Legacy Storage)" : "범위지정저장소(Scoped Storage)";
        dbInfo += " : " + fileSize;
        dbInfo += "<br>" + fileModifyDate;

        boolean legacyStorage = SingleTon.mExternalStorageLegacy;

        pref = (Preference) findPreference("storage_option");
        pref.setTitle("데이터베이스 저장소");
        pref.setSummary(Html.fromHtml(dbInfo).toString());

        // 문의사항
        pref = (Preference) findPreference("mailto");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens an email intent addressed to this list, with the subject "[ app name ]"
                // and a body that starts with "Questions :".
                String[] strMailAddress = {"noreply@mail.example"};
                String title = "[ " + getString(R.string.app_name) + " ]";
                SingleTon.sendEmailIntent(getActivity(), strMailAddress, title, "Questions :");
                return true;
            }
        });

        // 예약 관리
        pref = (Preference) findPreference("auto_schedule");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Request code 1 is what onActivityResult checks to re-test the subscription flags
                // and hide ads.
                startActivityForResult(new Intent(getActivity(), ScheduleActivity.class), 1);
                return true;
            }
        });

        // 구매
        pref = (Preference) findPreference("inapp");
        // Subscribers see the subscription title and summary. For everyone else the shop_button
        // switch is removed from cate_inapp, so it exists only for subscribers.
        if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
            pref.setTitle(getString(R.string.inapp_title));
            String summary = getInAppSummary();
            pref.setSummary(summary);
        } else {
            PreferenceCategory cate_inapp = (PreferenceCategory) findPreference("cate_inapp");
            SwitchPreference pres_shop = (SwitchPreference) findPreference("shop_button");
            cate_inapp.removePreference(pres_shop);
        }
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String sku = "";
                boolean inapp = false;
                // The monthly flag is checked first, so it wins if both flags are set.
                if (SingleTon.mGoogleInApp_Premium_1m) {
                    sku = "premium_1m";
                    inapp = true;
                } else if (SingleTon.mGoogleInApp_Premium_1y) {
                    sku = "premium_1y";
                    inapp = true;
                }

                if (inapp) {
                    // A subscriber is sent to the Play subscription management page for that sku
                    // and this app's package. Otherwise the purchase dialog opens and is stored in
                    // the activity's mInAppDialog.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + getActivity().getPackageName())));
                } else {
                    SettingActivity settingActivity = (SettingActivity) getActivity();
                    settingActivity.mInAppDialog = SingleTon.showInAppDialog(getActivity(), inAppDismissListener);
                }
                return true;
            }
        });

        // 프리미엄 기능 제한 : 수수료율
        final CustomEditTextPreference pref_commission_ratio = (CustomEditTextPreference) findPreference("order_commission_ratio");
        // The edit dialog is already open when this runs, because performClick calls onClick
        // before the click listener; that is why it can be dismissed here. Subscribers pass
        // straight through.
        pref_commission_ratio.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
                    // Once the free limit is in force, the edit is blocked and the purchase dialog
                    // is offered. Before that, the edit is allowed but a notice names the date
                    // from which the limit applies.
                    if (SingleTon.mFreeLimit) {
                        pref_commission_ratio.getDialog().dismiss();
                        SingleTon.ShowToast(getActivity(), "{ 수수료율 설정 값 변경 } 은 프리미엄 기능입니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100f));
                        SettingActivity settingActivity = (SettingActivity) getActivity();
                        settingActivity.mInAppDialog = SingleTon.showInAppDialog(getActivity(), inAppDismissListener);
                        return false;
                    } else {
                        String msg = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate) + " 부터 수수료율 설정 변경 기능이 다음과 같이 적용됩니다.\n\n";
                        msg += "{ 수수료율 설정 값 변경 }\n";
                        msg += "프리미엄 : 무제한\n";
                        msg += "무료버전 : 제한";
                        SingleTon.showOkDialog(getActivity(), "프리미엄 기능 안내", msg, false);
                    }
                }
                return true;
            }
        });

        // 프리미엄 기능 제한 : 고정수수료
        final CustomEditTextPreference pref_commission_fixed = (CustomEditTextPreference) findPreference("order_commission_fixed");
        // Same gate as the commission ratio; only the feature name in the messages differs.
        pref_commission_fixed.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
                    if (SingleTon.mFreeLimit) {
                        pref_commission_fixed.getDialog().dismiss();
                        SingleTon.ShowToast(getActivity(), "{ 고정수수료 설정 값 변경 } 은 프리미엄 기능입니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100f));
                        SettingActivity settingActivity = (SettingActivity) getActivity();
                        settingActivity.mInAppDialog = SingleTon.showInAppDialog(getActivity(), inAppDismissListener);
                        return false;
                    } else {
                        String msg = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate) + " 부터 고정수수료 설정 변경 기능이 다음과 같이 적용됩니다.\n\n";
                        msg += "{ 고정수수료 설정 값 변경 }\n";
                        msg += "프리미엄 : 무제한\n";
                        msg += "무료버전 : 제한";
                        SingleTon.showOkDialog(getActivity(), "프리미엄 기능 안내", msg, false);
                    }
                }
                return true;
            }
        });

        // 프리미엄 기능 제한 : 건당 보험료
        final CustomEditTextPreference pref_order_insurance = (CustomEditTextPreference) findPreference("order_insurance");
        // Same gate again, for the per-order insurance amount.
        pref_order_insurance.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
                    if (SingleTon.mFreeLimit) {
                        pref_order_insurance.getDialog().dismiss();
                        SingleTon.ShowToast(getActivity(), "{ 건당 보험료 설정 값 변경 } 은 프리미엄 기능입니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100f));
                        SettingActivity settingActivity = (SettingActivity) getActivity();
                        settingActivity.mInAppDialog = SingleTon.showInAppDialog(getActivity(), inAppDismissListener);
                        return false;
                    } else {
                        String msg = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate) + " 부터 건당 보험료 설정 변경 기능이 다음과 같이 적용됩니다.\n\n";
                        msg += "{ 건당 보험료 설정 값 변경 }\n";
                        msg += "프리미엄 : 무제한\n";
                        msg += "무료버전 : 제한";
                        SingleTon.showOkDialog(getActivity(), "프리미엄 기능 안내", msg, false);
                    }
                }
                return true;
            }
        });

        // 프리미엄 기능 제한 : 기타비 타이틀
        final CustomEditTextPreference pref_order_expense_other_ttl = (CustomEditTextPreference) findPreference("order_expense_other_ttl");
        // Same gate again, for the other-expense label. Passing it still leads to the
        // duplicate-name check in the change listener.
        pref_order_expense_other_ttl.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!SingleTon.mGoogleInApp_Premium_1m && !SingleTon.mGoogleInApp_Premium_1y) {
                    if (SingleTon.mFreeLimit) {
                        pref_order_expense_other_ttl.getDialog().dismiss();
                        SingleTon.ShowToast(getActivity(), "{ 기타비 타이틀 설정 변경 } 은 프리미엄 기능입니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.TOP, 0, SingleTon.getPxFromDp(100f));
                        SettingActivity settingActivity = (SettingActivity) getActivity();
                        settingActivity.mInAppDialog = SingleTon.showInAppDialog(getActivity(), inAppDismissListener);
                        return false;
                    } else {
                        String msg = SingleTon.mDateFormat2.format(SingleTon.mFreeLimitDate) + " 부터 기타비 설정 변경 기능이 다음과 같이 적용됩니다.\n\n";
                        msg += "{ 기타비 타이틀 설정 변경 }\n";
                        msg += "프리미엄 : 무제한\n";
                        msg += "무료버전 : 제한";
                        SingleTon.showOkDialog(getActivity(), "프리미엄 기능 안내", msg, false);
                    }
                }
                return true;
            }
        });

        // From here on, changes come from the user, so the listener may perform its side effects.
        mEditMode = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lv = (ListView) getView().findViewById(android.R.id.list);
        // Removes the default padding around the list so rows reach the edges of the screen.
        lv.setPadding(0, 0, 0, 0); // left, top, right, bottom
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Adds no behaviour of its own; tree clicks go to the base class unchanged.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the schedule screen (request code 1) is handled here; other codes go
        // straight to the base class.
        if (requestCode == 1) {
            if (SingleTon.mGoogleInApp_Premium_1m || SingleTon.mGoogleInApp_Premium_1y) {
                // 광고 숨김
                LinearLayout linAds = (LinearLayout) getActivity().findViewById(R.id.linAds);
                // Hides the ad bar only if it is still visible, so repeated results do nothing
                // extra.
                if (linAds.getVisibility() == View.VISIBLE) linAds.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attaches the shared listener, then calls it once with the stored value so titles and
     * summaries match saved settings when the screen opens. Because this runs inside onCreate
     * while mEditMode is false, only display updates happen, and the returned boolean is ignored.
     */
    private void setOnPreferenceChange(Preference pref) {
        pref.setOnPreferenceChangeListener(onPreferenceChangeListener);

        // 저장된 값으로 초기 표시 갱신
        Object o;
        if (pref instanceof SwitchPreference) {
            SwitchPreference switchPreference = (SwitchPreference) pref;
            // Switches read a boolean that defaults to false and every other type reads a string
            // that defaults to "", matching the value types the listener casts to.
            o = PreferenceManager.getDefaultSharedPreferences(switchPreference.getContext()).getBoolean(pref.getKey(), false);
        } else {
            o = PreferenceManager.getDefaultSharedPreferences(pref.getContext()).getString(pref.getKey(), "");
        }
        onPreferenceChangeListener.onPreferenceChange(pref, o);
    }

    /**
     * Returns the monthly text if that flag is set, otherwise the yearly text, or "" when there is
     * no subscription. Callers use it only after checking that a flag is set.
     */
    private String getInAppSummary() {
        String summary = "";
        if (SingleTon.mGoogleInApp_Premium_1m) {
            summary = "월간 구독 중입니다.";
        } else if (SingleTon.mGoogleInApp_Premium_1y) {
            summary = "연간 구독 중입니다.";
        }
        return summary;
    }
}
