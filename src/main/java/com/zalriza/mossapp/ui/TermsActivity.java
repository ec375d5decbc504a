/*
 * Shows a terms page in a WebView under a header whose only active control is a back button.
 * onCreate sets up the header and WebView, shows a progress overlay, then loads the terms address
 * built from Const.TERMS_URL and a language string resource. The WebViewClient keeps link
 * navigation inside the same view and hides the overlay once a page finishes or fails to load. The
 * back key and the header back image both finish with the same slide-out transition. A Flurry
 * session is opened in onStart and closed in onStop.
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

public class TermsActivity extends CustAnimatedActivity implements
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
		setContentView(R.layout.activity_termsprivecy);
		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		// The right image gets a drawable but is hidden, and only the left image gets a click
		// listener.
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.TermsTitle));

		header.imgLeft.setOnClickListener(this);

		webHelp = (WebView) findViewById(R.id.webHelp);
		webHelp.getSettings().setJavaScriptEnabled(true);
		webHelp.setWebViewClient(webViewListner);
		webHelp.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from API 11, so older devices skip this call.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			webHelp.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		webHelp.getSettings().setDefaultFontSize(2);
		webHelp.getSettings().setLoadWithOverviewMode(true);

		mProgressDialog = (RelativeLayout) findViewById(R.id.custProgressBar);
		// Shown before loadUrl so it stays up until onPageFinished or onReceivedError hides it;
		// onPageStarted is empty, so later link loads do not bring it back.
		mProgressDialog.setVisibility(View.VISIBLE);

		// The language string is appended with no separator, so TERMS_URL must end exactly where
		// the language suffix belongs.
		webHelp.loadUrl(Const.TERMS_URL + getString(R.string.language));
	}

	/** Get Event **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgLeft: {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		}
			break;

		default:
			break;
		}
	}

	WebViewClient webViewListner = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@SuppressLint("DefaultLocale")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every link is loaded into this same WebView, and returning true stops the system
			// from handling the URL itself.
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The null and isShown checks make repeated callbacks harmless once the overlay is
			// already gone.
			if (mProgressDialog != null && mProgressDialog.isShown())
				mProgressDialog.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (mProgressDialog != null && mProgressDialog.isShown())
				mProgressDialog.setVisibility(View.GONE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@Override
	public void onBackPressed() {
		// Mirrors the header back button so both exits use the same animation.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}
}
