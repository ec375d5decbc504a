/*
 * Collects card details, tokenizes them on the device with the Braintree SDK, and sends the
 * resulting nonce with the card number and holder name to AddCreditCardAPI. Save stays disabled
 * and dimmed until all five fields hold non-blank text, which one shared TextWatcher tracks. When
 * Save is tapped and the device is online, a Braintree instance is obtained with publicKey, a
 * nonce listener is registered and tokenize starts; the listener's callback then makes the server
 * call. The response either returns RESULT_OK and finishes or shows an error alert. The listener
 * is detached before each new save and in onDestroy.
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.AddCreditCardAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.braintreepayments.api.Braintree;
import com.braintreepayments.api.models.CardBuilder;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class CheckOutAddCardActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener {

	/**
	 * Authorization string handed to Braintree.getInstance. Because it is static, the assignment
	 * in onCreate also changes it for every later use in the same process.
	 */
	public static String publicKey = "eyJ2ZXJzaW9uIjoyLCJhdXRob3JpemF0aW9uRmluZ2VycHJpbnQiOiIwZGQ2MzE5ZmMyYjQ4ZDhhYmQ1YzQ0Y2RkZDdiNThhYjFkYTdiOWRjOTQ1NjBhYTY3MjY0OTYyYTk0MjAwYmM4fGNyZWF0ZWRfYXQ9MjAxNS0wMS0yNVQxOToxNzoxOS42MDU4ODc1OTgrMDAwMFx1MDAyNmN1c3RvbWVyX2lkPTE3Mlx1MDAyNm1lcmNoYW50X2lkPThzeXN4Z3FxNXJ3Mm5keGNcdTAwMjZwdWJsaWNfa2V5PXB3Mnl5d2gybWR3ZmdidzciLCJjb25maWdVcmwiOiJodHRwczovL2FwaS5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tOjQ0My9tZXJjaGFudHMvOHN5c3hncXE1cncybmR4Yy9jbGllbnRfYXBpL3YxL2NvbmZpZ3VyYXRpb24iLCJjaGFsbGVuZ2VzIjpbXSwicGF5bWVudEFwcHMiOltdLCJjbGllbnRBcGlVcmwiOiJodHRwczovL2FwaS5zYW5kYm94LmJyYWludHJlZWdhdGV3YXkuY29tOjQ0My9tZXJjaGFudHMvOHN5c3hncXE1cncybmR4Yy9jbGllbnRfYXBpIiwiYXNzZXRzVXJsIjoiaHR0cHM6Ly9hc3NldHMuYnJhaW50cmVlZ2F0ZXdheS5jb20iLCJhdXRoVXJsIjoiaHR0cHM6Ly9hdXRoLnZlbm1vLnNhbmRib3guYnJhaW50cmVlZ2F0ZXdheS5jb20iLCJhbmFseXRpY3MiOnsidXJsIjoiaHR0cHM6Ly9jbGllbnQtYW5hbHl0aWNzLnNhbmRib3guYnJhaW50cmVlZ2F0ZXdheS5jb20ifSwidGhyZWVEU2VjdXJlRW5hYmxlZCI6dHJ1ZSwidGhyZWVEU2VjdXJlIjp7Imxvb2t1cFVybCI6Imh0dHBzOi8vYXBpLnNhbmRib3guYnJhaW50cmVlZ2F0ZXdheS5jb206NDQzL21lcmNoYW50cy84c3lzeGdxcTVydzJuZHhjL3RocmVlX2Rfc2VjdXJlL2xvb2t1cCJ9LCJwYXlwYWxFbmFibGVkIjp0cnVlLCJwYXlwYWwiOnsiZGlzcGxheU5hbWUiOiJSRVRST1BFQUsiLCJjbGllbnRJZCI6bnVsbCwicHJpdmFjeVVybCI6Imh0dHA6Ly9leGFtcGxlLmNvbS9wcCIsInVzZXJBZ3JlZW1lbnRVcmwiOiJodHRwOi8vZXhhbXBsZS5jb20vdG9zIiwiYmFzZVVybCI6Imh0dHBzOi8vYXNzZXRzLmJyYWludHJlZWdhdGV3YXkuY29tIiwiYXNzZXRzVXJsIjoiaHR0cHM6Ly9jaGVja291dC5wYXlwYWwuY29tIiwiZGlyZWN0QmFzZVVybCI6bnVsbCwiYWxsb3dIdHRwIjp0cnVlLCJlbnZpcm9ubWVudE5vTmV0d29yayI6dHJ1ZSwiZW52aXJvbm1lbnQiOiJvZmZsaW5lIiwidW52ZXR0ZWRNZXJjaGFudCI6ZmFsc2UsIm1lcmNoYW50QWNjb3VudElkIjoiNzVxNjh4MmR2YjRxeTJxeCIsImN1cnJlbmN5SXNvQ29kZSI6IlVTRCJ9LCJjb2luYmFzZUVuYWJsZWQiOmZhbHNlLCJtZXJjaGFudElkIjoiOHN5c3hncXE1cncybmR4YyIsInZlbm1vIjoib2ZmIn0=";

	private CustHeader header;
	private EspEditText edtCardNumber, edtCardHolderName, edtMM, edtYYYY, edtCVV;
	private LinearLayout tabPersonal;
	private EspButton btnSaveCard;
	/**
	 * Used in onClick to hide the soft keyboard.
	 */
	private InputMethodManager imm;
	/**
	 * braintree and nonceListener are kept as fields so the registered listener can be removed
	 * later, both on the next save and in onDestroy.
	 */
	private Braintree braintree;
	private Braintree.PaymentMethodNonceListener nonceListener;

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
	protected void onDestroy() {
		// The null checks cover a screen closed before Save was ever tapped.
		if (braintree != null && nonceListener != null) {
			braintree.removeListener(nonceListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_add_card);
		Utils.flurryInit(this);
		header = (CustHeader) this.findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.txtTitle.setText(getString(R.string.Addcreditcard));
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setVisibility(View.INVISIBLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		edtCardNumber = (EspEditText) findViewById(R.id.edtCardNumber);
		edtCardHolderName = (EspEditText) findViewById(R.id.edtCardHolderName);
		edtMM = (EspEditText) findViewById(R.id.edtMM);
		edtYYYY = (EspEditText) findViewById(R.id.edtYYYY);
		edtCVV = (EspEditText) findViewById(R.id.edtCVV);
		tabPersonal = (LinearLayout) findViewById(R.id.tabPersonal);
		btnSaveCard = (EspButton) findViewById(R.id.btnSaveCard);
		btnSaveCard.setOnClickListener(this);
		// Disabled here and again by disableSaveButton below, which also sets alpha to 0.2, so the
		// screen opens with a greyed, inactive button before any typing.
		btnSaveCard.setEnabled(false);
		
		edtCardNumber.addTextChangedListener(textChange);
		edtCardHolderName.addTextChangedListener(textChange);
		edtMM.addTextChangedListener(textChange);
		edtYYYY.addTextChangedListener(textChange);
		edtCVV.addTextChangedListener(textChange);
		
		
		String key=getIntent().getStringExtra("token");
		
		// Only a non-null extra replaces the key. With no extra, publicKey keeps whatever value it
		// last held, which may come from an earlier instance rather than the literal.
		if (key!=null) {
			publicKey=key;
		}
		
		disableSaveButton();
		
	}

	// Save is only enabled once every card field has content
	TextWatcher textChange=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// trim() means a field holding only spaces counts as empty. The holder name is
			// required here even though it is not part of the card sent to Braintree.
			if (edtCardNumber.getText().toString().trim().length() > 0 && edtCardHolderName.getText().toString().trim().length() > 0 && edtMM.getText().toString().trim().length() > 0 && edtYYYY.getText().toString().trim().length() > 0 && edtCVV.getText().toString().trim().length() > 0) {
				enableSaveButton();
			}
			else{
				disableSaveButton();
			}
		}
		
		// beforeTextChanged and afterTextChanged have empty bodies; all checking happens in
		// onTextChanged.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
	
	
	private void saveCreditCardMethod() {

		// Values are passed untrimmed, unlike the enable check, so surrounding spaces reach
		// Braintree as typed. The holder name goes only to AddCreditCardAPI.
		CardBuilder cardBuilder = new CardBuilder().cardNumber(edtCardNumber.getText().toString()).cvv(edtCVV.getText().toString()).expirationMonth(edtMM.getText().toString()).expirationYear(edtYYYY.getText().toString());

		if (braintree != null && nonceListener != null) {
			braintree.removeListener(nonceListener);
		}
		// getInstance is called on every save with the current publicKey.
		braintree = Braintree.getInstance(this, publicKey);
		// The previous listener is replaced on every save tap.
		nonceListener = new Braintree.PaymentMethodNonceListener() {

			@Override
			public void onPaymentMethodNonce(String nonce) {
				// Fields are read again when the nonce arrives, so edits made between the tap and
				// the callback are what the server receives.
				new AddCreditCardAPI(CheckOutAddCardActivity.this, CheckOutAddCardActivity.this, edtCardNumber.getText().toString(), edtCardHolderName.getText().toString(), nonce).callApi();
			}
		};
		braintree.addListener(nonceListener);
		// The listener is added before tokenize so the callback is in place before any nonce can
		// be delivered.
		braintree.tokenize(cardBuilder);
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including the back image.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnSaveCard:
			
			if (Utils.isOnline(this)) {
				saveCreditCardMethod();
			}
			else{
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;

		case R.id.imgLeft:
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		}

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// api is compared by reference with ==. RESULT_OK lets the caller tell that a card was
		// added.
		if (api == Const.AddCreditCard && result == Const.API_RESULT.SUCCESS) {
			setResult(Activity.RESULT_OK);
			finish();

		}
		else{
			// On FAIL the alert shows and the screen stays open for another attempt. Other result
			// values for this api are ignored.
			if (api==Const.AddCreditCard && result== Const.API_RESULT.FAIL) {
				
				AlertDailogView.showAlert(this, getString(R.string.Error), getString(R.string.CardErrorMessageText), 0).show();
				
			}			
		}

	}

	public void disableSaveButton() {
		btnSaveCard.setEnabled(false);
		// Alpha 0.2 greys the button out to show it cannot be used.
		btnSaveCard.setAlpha(0.2f);
	}

	public void enableSaveButton() {
		btnSaveCard.setEnabled(true);
		btnSaveCard.setAlpha(1f);
	}
	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}
}
