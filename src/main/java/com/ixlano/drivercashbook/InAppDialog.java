/*
 * Full-screen subscription dialog that lists the premium and free limits, shows monthly and yearly
 * prices and starts a subscription purchase. onCreate builds the views and first draws prices with
 * setScreen(2900, 29000). It then creates an InAppBilling with three callbacks and starts its
 * billing processor, while a background thread keeps a progress dialog up until bInitialEnd turns
 * true or about a minute passes. The initialization callback either closes the dialog when product
 * details are missing, or redraws the prices from the store and enables the buy button. The back
 * button, the left button, a failed initialization and a completed purchase all close through
 * onBackPressed, which releases the billing processor before cancelling.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;

public class InAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Created in onCreate and null until then, which is why onBackPressed checks it before
     * releasing.
     */
    InAppBilling mInAppBilling;

    TextView titleText, subtitleText;
    TextView txtMonth, txtYearMonth, txtSale, txtYearOri, txtYear;
    TextView txtPositionCnt, txtScheduleCnt, txtBackupDays, txtRestoreDays, txtOptions;
    RadioButton rdoMonth, rdoYear;

    Button btnLeft, btnBuy, btnGoogle;

    Context mContext;
    Activity mActivity;
    /**
     * Handle returned by initBillingProcessor; within this class it is only assigned, never read.
     */
    public BillingProcessor mBillingProcessor;

    /**
     * Billing initialization result
     */
    private InAppBilling.Initialized onInitialized = new InAppBilling.Initialized() {
        @Override
        public void onInitialized(BillingProcessor bp, final SkuDetails product_1m, final SkuDetails product_1y) {
            // Product details missing: initialization failed
            if (product_1m == null || product_1y == null) {
                // Posting to the main looper with zero delay runs the toast and the close on the
                // UI thread, whatever thread delivered this callback.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SingleTon.ShowToast(mContext, "인앱 초기화 실패!", Toast.LENGTH_LONG,
                                        SingleTon.mColorSnackError);
                                // Closing here also releases the billing processor, through
                                // onBackPressed.
                                onBackPressed();
                            }
                        }, 0);
                return;
            }

            // Show the store prices
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the prices drawn in onCreate with the store's priceValue
                            // figures. The buy button stays disabled until this point, so a
                            // purchase cannot start before both products are known.
                            setScreen(product_1m.priceValue, product_1y.priceValue);
                            btnBuy.setEnabled(true);
                        }
                    }, 0);
        }
    };

    /**
     * Purchase completed
     */
    private InAppBilling.AddPurchased onAddPurchased = new InAppBilling.AddPurchased() {
        @Override
        public void onAddPurchased(String productId, PurchaseInfo details) {

            // Uses the same main-thread posting as the initialization callback. productId and
            // details are not read, so every reported purchase shows the same thanks and closes
            // the dialog.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SingleTon.ShowToast(mContext, mContext.getString(R.string.inapp_title) + " 구독을 감사드립니다.",
                            Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);

                        onBackPressed();
                    }
                }, 0);
        }
    };

    /**
     * Purchase failed
     */
    private InAppBilling.BillingError onBillingError = new InAppBilling.BillingError() {
        @Override
                public void onBillingError(final String errMsg) {
            // Only reports errMsg in a toast; the dialog stays open and the buy button keeps its
            // state.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SingleTon.ShowToast(mContext, "구매실패 : " + errMsg,
                                    Toast.LENGTH_LONG, SingleTon.mColorSnackError);
                        }
                    }, 0);
        }
    };


    /**
     * Defaults to a full-screen Holo theme without an action bar; onCreate later clears the
     * fullscreen window flag.
     */
    public InAppDialog(Context context) {
        this(context, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
    }

    /**
     * The context must be an Activity, or the cast throws. mActivity is needed for the progress
     * dialog and for runOnUiThread.
     */
    public InAppDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    protected InAppDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_inapp);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Clears only the fullscreen flag and leaves the other window flags as they were, so the
        // status bar shows. ADJUST_NOTHING keeps the layout from resizing when a keyboard appears.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(layoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Resources res = mContext.getResources();

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(res.getString(R.string.inapp_title));

        subtitleText = (TextView) findViewById(R.id.subtitleText);
        subtitleText.setText(res.getString(R.string.inapp_subtitle));

        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        Drawable iconleft = SingleTon.setImgChange(res.getDrawable(R.drawable.iconback_nor), res.getDrawable(R.drawable.iconback_sel));
        // setCompoundDrawables uses the drawable's bounds as given, so the icon needs explicit
        // bounds from its intrinsic size to be drawn.
        iconleft.setBounds(0, 0, iconleft.getIntrinsicWidth(), iconleft.getIntrinsicHeight());
        btnLeft.setCompoundDrawables(iconleft, null, null, null);

        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);
        btnBuy.setText("프리미엄 구독하기");
        btnBuy.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        // Disabled until the initialization callback receives both products.
        btnBuy.setEnabled(false);

        btnGoogle = (Button) findViewById(R.id.btnGoogle);
        btnGoogle.setOnClickListener(this);
        btnGoogle.setText("Google Play 프리미엄 구독 이용 안내");
        btnGoogle.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

        txtMonth = (TextView) findViewById(R.id.txtMonth);
        txtYearMonth = (TextView) findViewById(R.id.txtYearMonth);
        txtSale = (TextView) findViewById(R.id.txtSale);
        txtYearOri = (TextView) findViewById(R.id.txtYearOri);
        // Strikes through the undiscounted yearly total that setScreen writes into this view.
        txtYearOri.setPaintFlags(txtYearOri.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        txtYear = (TextView) findViewById(R.id.txtYear);

        rdoMonth = (RadioButton) findViewById(R.id.rdoMonth);
        rdoYear = (RadioButton) findViewById(R.id.rdoYear);



        String limit_date = "";
        // The date suffix is added only when SingleTon.mFreeLimit is false. Otherwise limit_date
        // stays empty and each free-limit line ends at its count.
        if (!SingleTon.mFreeLimit) {
            limit_date = " ( " + "'" + SingleTon.mDateFormat3.format(SingleTon.mFreeLimitDate) + " ~ )";
        }

        txtPositionCnt = (TextView) findViewById(R.id.txtPositionCnt);
        txtScheduleCnt= (TextView) findViewById(R.id.txtScheduleCnt);
        txtBackupDays = (TextView) findViewById(R.id.txtBackupDays);
        txtRestoreDays = (TextView) findViewById(R.id.txtRestoreDays);
        txtOptions = (TextView) findViewById(R.id.txtOptions);

        txtPositionCnt.setText("프리미엄: 무제한  |  무료: " + SingleTon.FREE_POSITION_DAY_LIMIT + "건 / 일" + limit_date);
        txtScheduleCnt.setText("프리미엄: 무제한  |  무료: " + SingleTon.FREE_SCHEDULE_LIMIT + "개" + limit_date);
        txtBackupDays.setText("프리미엄: 무제한  |  무료: 1회 / " + SingleTon.FREE_BACKUP_DAYS + "일" + limit_date);
        // Restore reuses FREE_BACKUP_DAYS, so the backup and restore lines show the same interval.
        txtRestoreDays.setText("프리미엄: 무제한  |  무료: 1회 / " + SingleTon.FREE_BACKUP_DAYS + "일" + limit_date);
        txtOptions.setText("프리미엄: 무제한  |  무료: 제한 " + limit_date);

        // Fills the price fields at once, before billing starts. With these figures the per-month
        // yearly price reads ￦2,416 (29000 / 12, truncated), the struck total reads ￦34,800 and
        // the saving reads ￦5,800.
        setScreen(2900, 29000);

        // The callbacks are registered at construction. initBillingProcessor then starts the
        // setup, and this dialog watches its progress through bInitialEnd.
        mInAppBilling = new InAppBilling(mContext, onInitialized, onAddPurchased, onBillingError);
        mBillingProcessor = mInAppBilling.initBillingProcessor();


        // Dismissed only by the thread below, never by the billing callbacks.
        final Dialog mProgDiag = SingleTon.CustomProgress(mActivity);
        mProgDiag.show();
        Thread thdInAppReady = new Thread() {
            @Override
            public void run() {
                // wait for billing initialization, about 60 seconds at most
                int limit = 0;
                // Polls every 10 ms. limit is tested before it is incremented, so the loop stops
                // after 6002 sleeps if bInitialEnd never turns true. Exceptions from sleep are
                // ignored.
                while (!mInAppBilling.bInitialEnd) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (Exception e) {

                    }
                    if (limit++ > 6000) break;
                }

                // The dismiss has to run on the UI thread, so it is handed back through
                // runOnUiThread. It runs whether or not initialization finished.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgDiag.dismiss();
                    }
                });
            }
        };
        thdInAppReady.start();
    }

    @Override
    public void onBackPressed() {
        // Releasing before cancel ends the billing connection this dialog opened. The null check
        // covers a call made before onCreate created it.
        if (mInAppBilling != null) mInAppBilling.releaseBillingProcessor();

        cancel();
    }

    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            onBackPressed();
        }
        else if (v == btnBuy) {
            // Only rdoMonth is tested, so the yearly product is bought whenever the monthly button
            // is not checked, including when neither is checked.
            String subscriber = rdoMonth.isChecked() ? "premium_1m" : "premium_1y";

            mInAppBilling.purchaseProduct(subscriber, InAppBilling.ItemType.Subscription);
        }
        else if (v == btnGoogle) {
            // Opens Google Play's subscription help page in whatever app handles the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/2476088?hl=ko"));
            mContext.startActivity(intent) ;
        }
    }

    /**
     * Computes the yearly-plan figures from the two prices, truncating each to whole won. oriYear
     * is twelve monthly payments, the per-month figure is the yearly price divided by twelve, and
     * the saving is their difference, which turns negative when the yearly price exceeds twelve
     * months.
     */
    private void setScreen(double month, double year) {
        int oriYear = month > 0 ? (int) (month * 12) : 0;
        String strMonth = String.format("￦%,d", (int) month);
        String strOneYear = String.format("￦%,d", (int) year);
        String strYearMonth = String.format("￦%,d", year > 0? (int) (year / 12) :0);
        String strOriYear = String.format("￦%,d", oriYear);
        String strSale = String.format("￦%,d", oriYear - (int) year);


        txtMonth.setText(strMonth + " / 월");
        txtYearMonth.setText(strYearMonth + " / 월");
        txtSale.setText(strSale + " 할인");
        txtYearOri.setText(strOriYear);
        txtYear.setText(strOneYear + " / 년");

        // Hides the buy button unless both prices are positive; the guards above print ￦0 for
        // non-positive prices.
        if (month > 0 && year > 0)
            btnBuy.setVisibility(View.VISIBLE);
        else
            btnBuy.setVisibility(View.GONE);
    }
}
