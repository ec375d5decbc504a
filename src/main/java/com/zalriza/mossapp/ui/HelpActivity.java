/*
 * Shows a help page in a WebView, loading Const.HELP_URL with the language string resource
 * appended. A progress overlay is made visible before the load starts, and the WebViewClient field
 * hides it when a page finishes or an error is reported. The client also keeps every followed link
 * inside the same web view. The header back image and the back key both close the screen with the
 * same transition.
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

public class HelpActivity extends CustAnimatedActivity implements
		View.OnClickListener {

	private CustHeader header;
	private WebView webHelp;
	private RelativeLayout mProgressDialog;
	
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);		
		header.txtTitle.setText(getString(R.string.moshHelp));

		header.imgLeft.setOnClickListener(this);  
		
		webHelp = (WebView) findViewById(R.id.webHelp);
		// JavaScript is turned on for the loaded help page and for every link it follows within
		// this view.
		webHelp.getSettings().setJavaScriptEnabled(true);
		// The client is a field initialiser, so it already exists when onCreate runs.
		webHelp.setWebViewClient(webViewListner);
		webHelp.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType is only available from API level 11, hence the version check before the
		// call.
		if(Build.VERSION.SDK_INT >= 11) {
			webHelp.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null); //this line added to disable hardware acceleration
		}
		// Font size 2 here is in the WebView's font-size units.
		webHelp.getSettings().setDefaultFontSize(2);
		webHelp.getSettings().setLoadWithOverviewMode(true);

		mProgressDialog = (RelativeLayout)findViewById(R.id.custProgressBar);		
		// Shown once before loading, and hidden only by the client's finish or error callbacks.
		mProgressDialog.setVisibility(View.VISIBLE);
		
		// load the URL in to web-view.
		webHelp.loadUrl(Const.HELP_URL + getString(R.string.language));
	}
	  
	//keeps link navigation inside the web view and hides the progress bar when loading ends
	WebViewClient webViewListner = new WebViewClient() {		
		// Left empty: the overlay is not shown again when a link starts loading, so later
		// navigations display no progress.
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//open every link inside this web view
			view.loadUrl(url);
			// Returning true after loading the url itself tells the WebView the navigation is
			// handled, so it is not passed to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// isShown also requires visible ancestors; once the overlay is GONE, a repeat call,
			// for example onPageFinished after onReceivedError, does nothing.
			if(mProgressDialog != null && mProgressDialog.isShown())
				mProgressDialog.setVisibility(View.GONE);				   
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(mProgressDialog != null && mProgressDialog.isShown())
				mProgressDialog.setVisibility(View.GONE);
			// The overlay is hidden before delegating to the default error handling.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same exit as the header back image: finish, then fade-in with slide-right-out.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}


}
