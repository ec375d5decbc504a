/*
 * Screen for requesting a password reset by email address. onCreate binds the header and form
 * views and sends clicks from the header back image, the send button and the login link to one
 * onClick, which first hides the soft keyboard and then dispatches by view id. Send starts
 * ForgottenPasswordAPI with the trimmed address, passing this activity, which implements
 * ResponseListener. A successful ForgottenPassword result in onResponce swaps the form for a
 * confirmation message and the login link. Flurry sessions open in onStart and close in onStop.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalriza.mossapp.backend.ForgottenPasswordAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class ForgottonPasswordActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener {

	private CustHeader header;
	private EspTextView lblForgottonPasswordMessage;
	private EspEditText txtEmailAddress;
	private EspButton btnSend;
	private EspTextView txtGoToLogin;
	
	/**
	 * Fetched once in onCreate; onClick uses it on every click, so clicks must not arrive before
	 * onCreate has run.
	 */
	private InputMethodManager imm;
	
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
		Utils.flurryInit(this);
		setContentView(R.layout.activity_forgotton_password);		  
		
		//initialized Input Method Manager
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		// INVISIBLE rather than GONE keeps the right image's space, so the title's position in the
		// header does not shift.
		header.imgRight.setVisibility(View.INVISIBLE);		
		header.txtTitle.setText(getString(R.string.ForgottonPassword));
		
		
		//display forgotten password Message
		lblForgottonPasswordMessage = (EspTextView)findViewById(R.id.lblForgottonPasswordMessage);
		//email address input
		txtEmailAddress	= (EspEditText)findViewById(R.id.txtEmailAddress);
		//display send button
		btnSend = (EspButton)findViewById(R.id.btnSend);
		//display signin button
		txtGoToLogin = (EspTextView)findViewById(R.id.txtGoToLogin);
		
		// All three views share this activity as listener, and onClick tells them apart by view
		// id.
		header.imgLeft.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		txtGoToLogin.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		
		//hide keyboard
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		switch (v.getId()) {
		
		case R.id.btnSend:
			
			//check an email is entered and internet connection is enabled
			if (txtEmailAddress.getText().toString().trim() != null && !txtEmailAddress.getText().toString().trim().equals("")) {
				// Reached only when the trimmed text is non-empty; an entry such as "   " trims to
				// "" and the click does nothing, with no request and no message.
				if(Utils.isOnline(ForgottonPasswordActivity.this)){
					// The trimmed address is sent, and the outcome comes back later through
					// onResponce rather than from this call.
					new ForgottenPasswordAPI(ForgottonPasswordActivity.this, this, txtEmailAddress.getText().toString().trim()).callApi();
				} else {
					//create alert dialog
					AlertDailogView.showAlert(ForgottonPasswordActivity.this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),0).show();
				}
			}
			
			break;
			
		case R.id.txtGoToLogin:
			
			// Plain finish with the default transition, unlike the header back image and the back
			// key, which both use fade-in and slide-right-out.
			finish();
			
			break;
			
		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		}
	}

	@Override
	public void onResponce(String API_CODE, Const.API_RESULT result, Object response) {
		// Any other API code or a non-success result leaves the form as it is, so the user can
		// edit the address and send again.
		if(API_CODE == Const.ForgottenPassword && result == Const.API_RESULT.SUCCESS)
		{
			//after the request succeeded set visibility of some components
			lblForgottonPasswordMessage.setText(getString(R.string.ForgottonPasswordMessage1));
			// Hiding the input and send button after success means a second request cannot be made
			// from this screen.
			txtEmailAddress.setVisibility(View.GONE);
			btnSend.setVisibility(View.GONE);
			txtGoToLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the header back image: finish, then the same exit animation pair.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}


}
