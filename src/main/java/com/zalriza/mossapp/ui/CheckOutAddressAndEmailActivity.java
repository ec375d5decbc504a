/*
 * Runs the first checkout step, where the buyer gives a name, an email, an invoice address and a
 * shipping address for the order identified by the "PLACE_ID" intent extra. onCreate asks
 * GetDataForOrderAPI for saved data, and onResponce fills the fields and the total, delivery and
 * VAT lines from it. A toggle copies the invoice fields into the shipping fields and locks them,
 * keeping the typed shipping values so they can be put back. checkForData enables Next only when
 * all nine fields hold text. Next sends the form with SetDataForOrderAPI, and its response opens
 * CheckOutCardInfoActivity with the order bean.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.zalriza.mossapp.backend.CancelOrderAPI;
import com.zalriza.mossapp.backend.GetDataForOrderAPI;
import com.zalriza.mossapp.backend.GetProfileAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetDataForOrderAPI;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspEditText.EspEditTextListner;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.io.File;

/**
 * Handles view clicks, API responses, dialog buttons and keyboard-back events itself, so many
 * views and calls pass this as their listener.
 */
public class CheckOutAddressAndEmailActivity extends CustAnimatedActivity
		implements OnClickListener, ResponseListener, OnCustPopUpDialogButoonClickListener, EspEditTextListner {

	private EspTextView txtShippingAddress, txtBillingAddress, txtOrderTotalValue, txtDeliveryValue, txtVat;
	private EspEditText edtName, edtEmailAddress, edtAddress, edtCity, edtZip, edtShippingAddress, edtShippingCity,
			edtShippingZip, edtShippingName;
	private ToggleButton shippingAddOnOff;
	private EspButton btnNext;
	private CustHeader header;
	/**
	 * Shipping values typed before the toggle was switched on; they stay null until the first
	 * switch-on and are written back when it is switched off.
	 */
	private String tempShippingAddress, tempShippingCity, tempShippingZip, tempShippingName;
	private ImageView imgProfilePic;
	/**
	 * Order key from the intent, passed unchanged to every API call made here.
	 */
	private String placeId;
	private InputMethodManager imm = null;
	private String cancelNumber;
	/**
	 * Bean from the last successful GetDataForOrder response; it stays null if that call never
	 * succeeded.
	 */
	private UserBean objUserBean;

	@Override
	protected void onStart() {
		// Flurry sessions are opened here and closed in onStop, so each visible period of the
		// screen is one session.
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
		setContentView(R.layout.activity_checkout_address_and_email);
		Utils.flurryInit(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		// The right header image is set but kept invisible, so only the back button on the left is
		// active.
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtRight.setVisibility(View.GONE);
		header.txtTitle.setText(getString(R.string.CheckoutTitel1));
		header.imgLeft.setOnClickListener(this);
		imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
		placeId = getIntent().getStringExtra("PLACE_ID");
		edtName = (EspEditText) findViewById(R.id.edtName);
		edtShippingName = (EspEditText) findViewById(R.id.edtShippingName);
		edtEmailAddress = (EspEditText) findViewById(R.id.edtEmailAddress);
		edtAddress = (EspEditText) findViewById(R.id.edtAddress);
		edtZip = (EspEditText) findViewById(R.id.edtZip);
		edtCity = (EspEditText) findViewById(R.id.edtCity);
		shippingAddOnOff = (ToggleButton) findViewById(R.id.shippingAddOnOff);
		edtShippingAddress = (EspEditText) findViewById(R.id.edtShippingAddress);
		edtShippingZip = (EspEditText) findViewById(R.id.edtShippingZip);
		edtShippingCity = (EspEditText) findViewById(R.id.edtShippingCity);
		txtOrderTotalValue = (EspTextView) findViewById(R.id.txtOrderTotalValue);
		txtDeliveryValue = (EspTextView) findViewById(R.id.txtDeliveryValue);
		txtVat = (EspTextView) findViewById(R.id.txtVat);
		btnNext = (EspButton) findViewById(R.id.btnNext);
		txtBillingAddress = (EspTextView) findViewById(R.id.txtBillingAddress);
		txtShippingAddress = (EspTextView) findViewById(R.id.txtShippingAddress);
		txtBillingAddress.setOnClickListener(this);
		txtShippingAddress.setOnClickListener(this);
		shippingAddOnOff.setOnClickListener(this);
		imgProfilePic.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		// Four of these fields are given another listener further down that calls autofill; either
		// way the keyboard-back event ends in checkForData.
		edtName.setOnEditTextImeBackListener(this);
		edtEmailAddress.setOnEditTextImeBackListener(this);
		edtAddress.setOnEditTextImeBackListener(this);
		edtZip.setOnEditTextImeBackListener(this);
		edtCity.setOnEditTextImeBackListener(this);
		edtShippingName.setOnEditTextImeBackListener(this);
		edtShippingAddress.setOnEditTextImeBackListener(this);
		edtShippingZip.setOnEditTextImeBackListener(this);
		edtShippingCity.setOnEditTextImeBackListener(this);

		// A stored user id of 0 means nobody is logged in, and then no profile picture is loaded
		// at all.
		if (Pref.getValue(this, "PREF_USER_ID", 0) != 0) {
			File file = new File(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME);
			if (file.exists()) {
				// The saved picture file is decoded and drawn as a circle; without the file a
				// placeholder drawable is shown instead.
				imgProfilePic.setImageBitmap((new GraphicsUtil()).getCircleBitmap(
						BitmapFactory.decodeFile(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME), 16));
			} else {
				imgProfilePic.setBackgroundResource(R.drawable.dummyprofilepicture);
			}
		}

		if (Utils.isOnline(this)) {
			// The result comes back through onResponce; when offline only the alert is shown and
			// the fields start empty.
			new GetDataForOrderAPI(this, this, placeId).callApi();
		} else {
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}
		// Set after the API call, so it also fires when onResponce calls setChecked and the state
		// actually changes.
		shippingAddOnOff.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Remember the typed shipping data so it can be restored when the toggle is switched off
				if (isChecked) {
					disableShippingAdd();
					tempShippingName = edtShippingName.getText().toString();
					tempShippingAddress = edtShippingAddress.getText().toString();
					tempShippingZip = edtShippingZip.getText().toString();
					tempShippingCity = edtShippingCity.getText().toString();
					// The shipping name is copied from the invoice name as well, not only the
					// address lines.
					edtShippingName.setText(edtName.getText().toString());
					edtShippingAddress.setText(edtAddress.getText().toString());
					edtShippingCity.setText(edtCity.getText().toString());
					edtShippingZip.setText(edtZip.getText().toString());

				} else {
					// Re-enabling comes before restoring so the restored values are editable
					// straight away.
					enableShippigngAdd();
					edtShippingName.setText(tempShippingName);
					edtShippingAddress.setText(tempShippingAddress);
					edtShippingCity.setText(tempShippingCity);
					edtShippingZip.setText(tempShippingZip);
				}
				// Copied or restored values may fill or empty fields, so the Next state is checked
				// again.
				checkForData();
			}
		});

		// Leaving an invoice field by the keyboard back key copies it to shipping while the toggle
		// is on.
		edtName.setOnEditTextImeBackListener(new EspEditTextListner() {

			@Override
			public void onImeBack(EspEditText ctrl, String text) {
				autofill();
			}
		});

		edtAddress.setOnEditTextImeBackListener(new EspEditTextListner() {

			@Override
			public void onImeBack(EspEditText ctrl, String text) {
				autofill();
			}
		});

		edtZip.setOnEditTextImeBackListener(new EspEditTextListner() {

			@Override
			public void onImeBack(EspEditText ctrl, String text) {
				autofill();
			}
		});

		edtCity.setOnEditTextImeBackListener(new EspEditTextListner() {

			@Override
			public void onImeBack(EspEditText ctrl, String text) {
				autofill();
			}
		});
	}

	public void autofill() {
		// While the toggle is off the shipping fields are independent, so nothing is copied.
		if (shippingAddOnOff.isChecked()) {
			edtShippingName.setText(edtName.getText().toString());
			edtShippingAddress.setText(edtAddress.getText().toString());
			edtShippingZip.setText(edtZip.getText().toString());
			edtShippingCity.setText(edtCity.getText().toString());
		}
		// Runs even when the toggle is off, so the Next button always reflects the fields.
		checkForData();
	}

	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first; clicks on the address labels, the toggle and
		// the picture fall to default and do nothing else.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.btnNext:
			// Without a login, dialog 3 offers sign-in, and its Yes button is handled in
			// OnButtonClick.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(CheckOutAddressAndEmailActivity.this, getString(R.string.youNeedToLogin),
						getString(R.string.youNeedLoginMessage), getString(R.string.Yes),
						true, getString(R.string.No), CheckOutAddressAndEmailActivity.this,
						3).show();
			} else {
				if (Utils.isOnline(this)) {
					// All texts are sent trimmed, and the toggle state goes as the string "true"
					// or "false".
					new SetDataForOrderAPI(this, this, edtName.getText().toString().trim(),
							edtEmailAddress.getText().toString().trim(), edtAddress.getText().toString().trim(),
							edtZip.getText().toString().trim(), edtCity.getText().toString().trim(),
							String.valueOf(shippingAddOnOff.isChecked()),
							edtShippingAddress.getText().toString().trim(), edtShippingZip.getText().toString().trim(),
							edtShippingCity.getText().toString().trim(), placeId,
							edtShippingName.getText().toString().trim()).callApi();
				} else {
					AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.imgLeft:
			// Same exit and slide-out animation as onBackPressed.
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponce(String API_TYPE, API_RESULT RESULTCODE, Object obj) {
		// Any other API type or a failed result is ignored here.
		if (API_TYPE == Const.GetDataForOrder && RESULTCODE == API_RESULT.SUCCESS) {
			objUserBean = new UserBean();
			objUserBean = ((GetDataForOrderAPI) obj).objBean;
			edtName.setText(objUserBean.name);
			edtEmailAddress.setText(objUserBean.email);
			edtAddress.setText(objUserBean.invoiceAddress);
			edtZip.setText(objUserBean.invoiceZip);
			edtCity.setText(objUserBean.invoiceCity);
			edtShippingName.setText(objUserBean.shippingName);
			// The toggle is switched on only when the server says shipping equals invoice and all
			// four invoice values are non-blank; if even one is blank, the stored shipping address
			// is shown instead.
			if (objUserBean.shippingAddressSameAsInvoice && !objUserBean.name.toString().trim().equals("")
					&& !objUserBean.invoiceAddress.toString().trim().equals("")
					&& !objUserBean.invoiceZip.toString().trim().equals("")
					&& !objUserBean.invoiceCity.toString().trim().equals("")) {
				disableShippingAdd();
				// When this changes the state, the toggle listener also runs: it saves the current
				// shipping fields as restore values and overwrites the shipping name from loading
				// with the invoice name.
				shippingAddOnOff.setChecked(true);
				edtShippingAddress.setText(edtAddress.getText().toString());
				edtShippingCity.setText(edtCity.getText().toString());
				edtShippingZip.setText(edtZip.getText().toString());
			} else {
				enableShippigngAdd();
				shippingAddOnOff.setChecked(false);
				// Only here does the shipping address come from the server's own shipping fields.
				edtShippingAddress.setText(objUserBean.shippingAddress);
				edtShippingZip.setText(objUserBean.shippingZip);
				edtShippingCity.setText(objUserBean.shippingCity);
			}
			// With the English locale the grouped two-decimal format turns orderTotal "1250" into
			// "1,250.00 kr"; a value that isn't a number makes parseDouble throw.
			txtOrderTotalValue.setText(
					String.format("%1$,.2f", Double.parseDouble(objUserBean.orderTotal)) + " kr");
			txtDeliveryValue.setText(
					String.format("%1$,.2f", Double.parseDouble(objUserBean.shippingFee)) + " kr");
			// VAT is shown as 20% of orderTotal, e.g. 1250 gives "250.00 kr"; shippingFee is not
			// part of it.
			txtVat.setText(String.format("%1$,.2f", Double.parseDouble(objUserBean.orderTotal) * 0.2) + " kr");
			checkForData();
		} else if (API_TYPE == Const.SetDataForOrder && RESULTCODE == API_RESULT.SUCCESS) {
			UserBean objUserBean1 = new UserBean();
			objUserBean1 = ((SetDataForOrderAPI) obj).objBean;
			// After an earlier successful GetDataForOrder response only the new order id is taken
			// from this response, and the rest of the bean goes to the card screen unchanged.
			// Without one (offline at start) this response's own bean goes on.
			if (objUserBean == null)
				objUserBean = objUserBean1;
			objUserBean.orderId = objUserBean1.orderId;
			Intent objIntent = new Intent(this, CheckOutCardInfoActivity.class);
			// The card screen gets the bean loaded earlier, now carrying the order id returned by
			// this save call.
			objIntent.putExtra("USERBEAN", objUserBean);
			startAnimatedActivity(objIntent, R.anim.animated_activity_slide_bottom_in);
		} else if (API_TYPE == Const.CancelOrder && RESULTCODE == API_RESULT.SUCCESS) {
			objUserBean = new UserBean();
			objUserBean = ((GetProfileAPI) obj).objBean;
		}
	}

	/**
	 * Locks all four shipping fields and greys their text, so while the toggle is on only the
	 * copied invoice data can be sent.
	 */
	private void disableShippingAdd() {
		edtShippingAddress.setEnabled(false);
		edtShippingAddress.setTextColor(getResources().getColor(R.color.disableBlue));
		edtShippingZip.setEnabled(false);
		edtShippingZip.setTextColor(getResources().getColor(R.color.disableBlue));
		edtShippingCity.setEnabled(false);
		edtShippingCity.setTextColor(getResources().getColor(R.color.disableBlue));
		edtShippingName.setEnabled(false);
		edtShippingName.setTextColor(getResources().getColor(R.color.disableBlue));
	}

	/**
	 * Reverses disableShippingAdd, making the four shipping fields editable with normal blue text.
	 */
	private void enableShippigngAdd() {
		edtShippingAddress.setEnabled(true);
		edtShippingAddress.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingZip.setEnabled(true);
		edtShippingZip.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingCity.setEnabled(true);
		edtShippingCity.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingName.setEnabled(true);
		edtShippingName.setTextColor(getResources().getColor(R.color.Blue));
	}

	@Override
	public void OnButtonClick(int dialogNo, int buttonNo) {
		// Button 1 of dialog 1 sends a cancel request for this order, with the same online check
		// as the other calls.
		if (dialogNo == 1 && buttonNo == 1) {
			if (Utils.isOnline(this)) {
				new CancelOrderAPI(this, this, cancelNumber, placeId).callApi();
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message), 0).show();
			}
		}
		// Button 1 of the login dialog opens sign-in and closes this screen, so returning does not
		// come back to this step.
		if (dialogNo == 3 && buttonNo == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}

	}

	@Override
	public void onImeBack(EspEditText mCtrl, String text) {
		// Used by the shipping fields and the email field, which have no autofill listener.
		checkForData();
	}

	/**
	 * Next counts as ready only when each of the nine fields has text left after trimming; e.g. a
	 * city of "  " trims to "" and keeps Next off.
	 */
	public void checkForData() {
		if (!edtName.getText().toString().trim().equals("") && edtName.getText().toString().trim() != null
				&& !edtEmailAddress.getText().toString().trim().equals("")
				&& edtEmailAddress.getText().toString().trim() != null
				&& !edtAddress.getText().toString().trim().equals("")
				&& edtAddress.getText().toString().trim() != null && !edtZip.getText().toString().trim().equals("")
				&& edtZip.getText().toString().trim() != null && !edtCity.getText().toString().trim().equals("")
				&& edtCity.getText().toString().trim() != null
				&& !edtShippingName.getText().toString().trim().equals("")
				&& edtShippingName.getText().toString().trim() != null
				&& !edtShippingAddress.getText().toString().trim().equals("")
				&& edtShippingAddress.getText().toString().trim() != null
				&& !edtShippingZip.getText().toString().trim().equals("")
				&& edtShippingZip.getText().toString().trim() != null
				&& !edtShippingCity.getText().toString().trim().equals("")
				&& edtShippingCity.getText().toString().trim() != null) {
			// Full opacity with enabled, half opacity with disabled, so how the button looks
			// always matches whether it works.
			btnNext.setAlpha(1);
			btnNext.setEnabled(true);
		} else {
			btnNext.setAlpha((float) 0.5);
			btnNext.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen with the same slide-out as the header back button, not the
		// default transition.
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}
}
