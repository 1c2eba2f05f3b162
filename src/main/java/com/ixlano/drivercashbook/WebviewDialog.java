/*
 * Shows web_url in a WebView inside a dialog that has a title and navigation buttons. The caller
 * sets title, web_url and bFullScreen before the dialog is created, since onCreate reads them
 * once. bFullScreen picks the layout: when true, the bottom bar (back, forward, refresh, stop) and
 * btnLeft are shown; when false, the bottom bar is hidden, btnLeft2 is shown and the WebView is
 * made as tall as the screen is wide. The WebViewClient shows a progress dialog from page start to
 * page finish and decides which links stay inside the view. Back steps through page history before
 * it closes the dialog.
 */
package com.ixlano.drivercashbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebviewDialog extends Dialog implements View.OnClickListener {
	
	Context mContext;
	/**
	 * The constructors cast the context to Activity, so the dialog must be built with an Activity;
	 * it is used later to read the display size.
	 */
	Activity mActivity;
	
	TextView titleText;
	Button btnLeft, btnLeft2, btnBack, btnPrev, btnRefresh, btnStop;
	LinearLayout linWebViewDiag;

	/**
	 * Read only in onCreate, so a change after the dialog is created does not reach the title
	 * view.
	 */
	public String title = "";
    public String web_url = "";

    /**
     * Chooses between the toolbar layouts described above and whether FLAG_FULLSCREEN is cleared.
     */
    public boolean bFullScreen = false;

    private WebView mWebView;
    
	public WebviewDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mActivity = (Activity) context;
	}
	
	public WebviewDialog(Context context) {
		super(context);
		mContext = context;
		mActivity = (Activity) context;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Dialog requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_webview);

		if(bFullScreen) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// Clearing the bit with &= ~ removes FLAG_FULLSCREEN and leaves every other window
			// flag unchanged.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
		}
		
		Resources res = mContext.getResources();
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(title);
		
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable btnLeftDrawable = SingleTon.setImgChange(res.getDrawable(R.drawable.iconback_nor), res.getDrawable(R.drawable.iconback_sel));
		// setCompoundDrawables draws only within the drawable's bounds, so each icon in this block
		// gets its intrinsic size first, or it would not appear.
		btnLeftDrawable.setBounds(0, 0, btnLeftDrawable.getIntrinsicWidth(), btnLeftDrawable.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(btnLeftDrawable, null, null, null);
		
		btnLeft2 = (Button) findViewById(R.id.btnLeft2);
		btnLeft2.setOnClickListener(this);
		btnLeft2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable btnLeft2Drawable = SingleTon.setImgChange(res.getDrawable(R.drawable.ic_close_22dp), res.getDrawable(R.drawable.ic_close_sel_22dp));
		btnLeft2Drawable.setBounds(0, 0, btnLeft2Drawable.getIntrinsicWidth(), btnLeft2Drawable.getIntrinsicHeight());
		btnLeft2.setCompoundDrawables(btnLeft2Drawable, null, null, null);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnBack.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable btnBackDrawable = SingleTon.setImgChange(res.getDrawable(R.drawable.ic_arrow_back_22dp), res.getDrawable(R.drawable.ic_arrow_back_sel_22dp));
		btnBackDrawable.setBounds(0, 0, btnBackDrawable.getIntrinsicWidth(), btnBackDrawable.getIntrinsicHeight());
		btnBack.setCompoundDrawables(btnBackDrawable, null, null, null);

		btnPrev = (Button) findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(this);
		btnPrev.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable btnPrevDrawable = SingleTon.setImgChange(res.getDrawable(R.drawable.ic_arrow_forward_22dp), res.getDrawable(R.drawable.ic_arrow_forward_sel_22dp));
		btnPrevDrawable.setBounds(0, 0, btnPrevDrawable.getIntrinsicWidth(), btnPrevDrawable.getIntrinsicHeight());
		btnPrev.setCompoundDrawables(btnPrevDrawable, null, null, null);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(this);
		btnRefresh.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		Drawable btnRefreshDrawable = SingleTon.setImgChange(res.getDrawable(R.drawable.ic_refresh_22dp), res.getDrawable(R.drawable.ic_refresh_sel_22dp));
		btnRefreshDrawable.setBounds(0, 0, btnRefreshDrawable.getIntrinsicWidth(), btnRefreshDrawable.getIntrinsicHeight());
		btnRefresh.setCompoundDrawables(btnRefreshDrawable, null, null, null);

		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnStop.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
		// The stop button reuses the same close icons as btnLeft2.
		Drawable btnStopDrawable = SingleTon.setImgChange(res.getDrawable(R.drawable.ic_close_22dp), res.getDrawable(R.drawable.ic_close_sel_22dp));
		btnStopDrawable.setBounds(0, 0, btnStopDrawable.getIntrinsicWidth(), btnStopDrawable.getIntrinsicHeight());
		btnStop.setCompoundDrawables(btnStopDrawable, null, null, null);

		// Exactly one close button becomes visible: btnLeft2 with the bottom bar hidden, or
		// btnLeft with the bottom bar kept.
		if(!bFullScreen) {
			LinearLayout grayLineLayoutBottom = (LinearLayout) findViewById(R.id.grayLineLayoutBottom);
			LinearLayout linLayBottom = (LinearLayout) findViewById(R.id.linLayBottom);
			grayLineLayoutBottom.setVisibility(View.GONE);
			linLayBottom.setVisibility(View.GONE);
			btnLeft2.setVisibility(View.VISIBLE);
		} else {
			btnLeft.setVisibility(View.VISIBLE);
		}

        // One progress dialog is created here and shared by onPageStarted and onPageFinished,
        // which reach it through this final local.
        final Dialog mProgDiag = SingleTon.CustomProgress(mContext);

        mWebView = (WebView) findViewById(R.id.webView);
		linWebViewDiag = (LinearLayout) findViewById(R.id.linWebViewDiag);

		if(!bFullScreen) {
			Point size = new Point();
			mActivity.getWindowManager().getDefaultDisplay().getSize(size);
			// The height is set to the screen width in pixels. For example, a display 1080 px wide
			// gives a WebView 1080 px tall.
			mWebView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.x));
		}

        mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
        
                // Shown on every page start, including redirects and links followed inside the
                // view, and dismissed in onPageFinished.
                mProgDiag.show();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                mProgDiag.dismiss();            
            }

			/**
			 * web_url에 포함되지않으면 다른 웹페이지로 연결 시 새창을 띄우도록 분기처리함
			 * @param view
			 * @param url
			 * @return
			 */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // This is a substring match. A URL containing web_url or mCoupangUrl4 stays in
                // this WebView, and any other URL goes to an outside app. A URL that no installed
                // app handles is dropped.
                if(url.contains(web_url) || url.contains(SingleTon.mCoupangUrl4)){
                    // The view loads the URL itself, and returning true below tells WebView not to
                    // load it a second time.
                    view.loadUrl(url);
                } else{
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from the dialog's
                        // context; another installed app opens the link.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) { }
                }
                return true;
            }

			/**
			 * Notify the host application of a resource request and allow the application to return the data.
			 * @param view
			 * @param request
			 * @return
			 */
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

			// This override and the error callbacks below only call super, so resource loads and
			// network, SSL and HTTP errors keep WebView's default handling.
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});

		// A WebChromeClient must be set for WebView to show JavaScript alert dialogs; both
		// overrides here keep the default behavior.
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		WebSettings webSettings = mWebView.getSettings();

		// JavaScript is enabled for the loaded pages. Overview mode zooms out so the page width
		// fits the view, and LOAD_NO_CACHE fetches every resource from the network.
		webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Loading starts only after the clients and settings are in place, so the first page
        // already gets the progress dialog and the link rules.
        mWebView.loadUrl(web_url);
	}

	/** 뒤로가기
	 *
	 */
	@Override
	public void onBackPressed() {
		// Hardware back goes to the previous page while history exists, and closes the dialog only
		// at the first page.
		if(mWebView.canGoBack()) mWebView.goBack();
		else super.onBackPressed();

	}

	public void onClick(View v) {

		// Both close buttons cancel the dialog; only one of them is visible in each mode. The
		// bottom-bar buttons act directly on the WebView's history and loading.
		if(v==btnLeft) {
			cancel();
		} else if(v==btnLeft2) {
			cancel();
		} else if(v==btnBack) {
			mWebView.goBack();
		} else if(v==btnPrev) {
			mWebView.goForward();
		} else if(v==btnRefresh) {
			mWebView.reload();
		} else if(v==btnStop) {
			mWebView.stopLoading();
		}
	}
}
