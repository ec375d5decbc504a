/*
 * Shows the privacy page in a WebView, loaded from Const.PRIVECY_URL with the app's language
 * string appended, under a header whose only active control is the back arrow. A progress overlay
 * is shown before loading and hidden by the WebViewClient when a page finishes or fails. The
 * header arrow and the back key both close the screen with the same fade and slide-out transition.
 */
package com.zalriza.mossapp.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class PrivecyActivity extends CustAnimatedActivity implements
		View.OnClickListener {

	private WebView webHelp;
	private CustHeader header;
	private RelativeLayout mProgressDialog;
	
	@Override
	protected void onStart()
	{
		// Session is start
		FlurryAgent.onStartSession(this);
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Session is started
		FlurryAgent.onStartSession(this);
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsprivecy);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.PrivecyTitle));
		header.imgLeft.setOnClickListener(this);

		webHelp = (WebView) findViewById(R.id.webHelp);
		webHelp.getSettings().setJavaScriptEnabled(true);
		webHelp.setWebViewClient(webViewListner);
		webHelp.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists from API level 11, so older versions skip this call.
		if (Build.VERSION.SDK_INT >= 11)
			webHelp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webHelp.getSettings().setDefaultFontSize(2);
		webHelp.getSettings().setLoadWithOverviewMode(true);

		mProgressDialog = (RelativeLayout) findViewById(R.id.custProgressBar);
		mProgressDialog.setVisibility(View.VISIBLE);
		// R.string.language is a resource string appended directly to the URL, so the page
		// requested follows the device's resource locale.
		webHelp.loadUrl(Const.PRIVECY_URL + getString(R.string.language));

	}

	WebViewClient webViewListner = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		@SuppressLint("DefaultLocale")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this same WebView and true is returned, so navigation is
			// never handed to another app.
			view.loadUrl(url);
			return true;
		}

		// The isShown check means the overlay is hidden only once, on the first page that finishes
		// or fails. Later pages opened through links show no overlay.
		public void onPageFinished(WebView view, String url) {
			if (mProgressDialog != null && mProgressDialog.isShown()) {
				mProgressDialog.setVisibility(View.GONE);
			}
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (mProgressDialog != null && mProgressDialog.isShown()) {
				mProgressDialog.setVisibility(View.GONE);
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			// fade_in animates the screen underneath while this one slides out to the right.
			// onBackPressed uses the same pair, so both exits look alike.
			overridePendingTransition(android.R.anim.fade_in,	R.anim.animated_activity_slide_right_out);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

}
