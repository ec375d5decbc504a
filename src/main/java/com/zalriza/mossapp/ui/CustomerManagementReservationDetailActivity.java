/*
 * Shows one reservation to the retailer and lets them confirm it, mark it picked up, or cancel it.
 * onCreate reads the reservation id from the launching intent and, when online, requests the
 * details. onResponce receives every API result, stores the returned bean and passes it to
 * setData, which fills the customer, time, item and button views. Some taps open a Yes/No dialog
 * whose tag OnButtonClick uses to send the confirm or delete request; the picked-up tap sends the
 * archive request directly. When the server reports a confirm, archive or delete as done, the
 * screen sets RESULT_OK and closes.
 */
package com.zalriza.mossapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.ArchiveReservationAPI;
import com.zalriza.mossapp.backend.ConfirmReservationAPI;
import com.zalriza.mossapp.backend.DeleteReservationAPI;
import com.zalriza.mossapp.backend.ImageDownloadAsync;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailReservationDetailsAPI;
import com.zalriza.mossapp.bean.RetailReservationsBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

public class CustomerManagementReservationDetailActivity extends CustAnimatedActivity implements View.OnClickListener,
		ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private CustHeader header;
	
	private String reservationId;
	/**
	 * Stays null until the details request succeeds, so the confirm handler can ignore early taps;
	 * setData reads its reservationStatus to choose the button state.
	 */
	private RetailReservationsBean retailReservation;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	
	private EspTextView txtCustomerName;
	private EspTextView txtAddress;
	private EspTextView txtEmailAddress;
	private EspTextView txtTelNo;
	private EspTextView txtReservationTime;
	
	private ImageView imgCustomerPic;
	private ImageView imgItemPic;
	
	private EspTextView txtItemName;
	private EspTextView txtPrice;
	private EspTextView txtResQty;
	private EspTextView txtSize;
	
	private EspButton btnConfirm;
	private EspButton btnCancel;
	
	private LinearLayout llItemPic;
	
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
		setContentView(R.layout.activity_customer_management_reservations_detail);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Reservation));
		header.imgLeft.setOnClickListener(this);

		// Initialises the shared ImageLoader singleton with a default configuration; the pictures
		// on this screen are loaded through ImageDownloadAsync in setData instead.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnFail(null)
		.build();
		
		imgCustomerPic = (ImageView) findViewById(R.id.imgCustomerPic);
		txtCustomerName = (EspTextView) findViewById(R.id.txtCustomerName);
		txtAddress = (EspTextView) findViewById(R.id.txtAddress);
		txtEmailAddress = (EspTextView) findViewById(R.id.txtEmailAddress);
		txtTelNo = (EspTextView) findViewById(R.id.txtTelNo);
		txtReservationTime = (EspTextView) findViewById(R.id.txtReservationTime);
		
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnConfirm = (EspButton) findViewById(R.id.btnConfirm);
		
		llItemPic = (LinearLayout) findViewById(R.id.llItemPic); 
		imgItemPic = (ImageView) findViewById(R.id.imgItemPic);
		txtItemName = (EspTextView) findViewById(R.id.txtItemName);
		txtPrice = (EspTextView) findViewById(R.id.txtPrice);
		txtResQty = (EspTextView) findViewById(R.id.txtResQty);
		txtSize = (EspTextView) findViewById(R.id.txtSize);
		
		// Every request made from this screen (details, confirm, archive, delete) is keyed by this
		// id from the launching intent.
		reservationId = getIntent().getStringExtra("RESERVATION_ID");
					
		// When offline only an informational alert is shown, retailReservation stays null and the
		// views keep their layout defaults.
		CallApi();
		
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel: // Delete Button Click
			// Cancelling needs only reservationId, so unlike confirm it works before the details
			// arrive; dialog tag 2 makes OnButtonClick send the delete request.
			if(Utils.isOnline(CustomerManagementReservationDetailActivity.this))
			{
				AlertDailogView.showAlert(CustomerManagementReservationDetailActivity.this,
						getString(R.string.Cancelreservation), 
						getString(R.string.CancelreservationMessage), 
						getString(R.string.Yes), true,
						getString(R.string.No), 
						this,
						2).show();
			}
			else
			{
				AlertDailogView.showAlert(CustomerManagementReservationDetailActivity.this,
						getString(R.string.No_internet_connection), 
						getString(R.string.No_internet_message), 
						0).show();
			}
			break;

		case R.id.btnConfirm://Confirm button Click
			
			// Details not loaded yet
			if(retailReservation == null){
				break;
			}
			System.out.println("---------- Button Clickk " + retailReservation.reservationStatus);
			if(Utils.isOnline(CustomerManagementReservationDetailActivity.this))
			{
				// Status 0 asks for confirmation through dialog tag 1, and status 1 (labelled
				// picked up by setData) archives at once with no dialog. Any other status does
				// nothing here, and setData hides the buttons for 2, -1, -2 and -3.
				if(retailReservation.reservationStatus == 0){ //For Confirm Button
					System.out.println("---------- Confirm Clickk " );
					AlertDailogView.showAlert(CustomerManagementReservationDetailActivity.this,
							getString(R.string.Confirmreservation), 
							getString(R.string.ConfirmreservationMessage), 
							getString(R.string.Yes), true,
							getString(R.string.No), 
							this,
							1).show();
				}
				else if(retailReservation.reservationStatus == 1){ //for Archieve Button
					new ArchiveReservationAPI(CustomerManagementReservationDetailActivity.this, 
							CustomerManagementReservationDetailActivity.this, 
							reservationId).callApi();
				}
			}
			else
			{
				AlertDailogView.showAlert(CustomerManagementReservationDetailActivity.this,
						getString(R.string.No_internet_connection), 
						getString(R.string.No_internet_message), 
						0).show();
			}
			break;
		case R.id.imgLeft: // Back button Click
		{
			// Uses the same exit animation as onBackPressed.
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		}
		
		default:
			break;
		}
	}
	
	/**
	 * Requests the reservation details when online; the result comes back through onResponce,
	 * which stores it and calls setData.
	 */
	private void CallApi()
	{
		if(Utils.isOnline(this))
		{
			new RetailReservationDetailsAPI(this, this, reservationId).callApi();
		}
		else
		{
			AlertDailogView.showAlert(CustomerManagementReservationDetailActivity.this,
					getString(R.string.No_internet_connection), 
					getString(R.string.No_internet_message), 
					0).show();			
		}
	}

	/**
	 * Dispatches on which request answered. A result other than SUCCESS matches no branch and
	 * changes nothing on screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("DefaultLocale")
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		
		//--- RetailReservationDetails
		if(api == Const.RetailReservationDetails && result == Const.API_RESULT.SUCCESS){
			
			retailReservation = new RetailReservationsBean();
			// The freshly created bean is replaced at once by the one the details request parsed.
			retailReservation = ((RetailReservationDetailsAPI)obj).objBean;
			
			setData();
		}//--- ConfirmReservation
		else if(api == Const.ConfirmReservation && result == Const.API_RESULT.SUCCESS){
			boolean reservationConfirmed = ((ConfirmReservationAPI)obj).reservationConfirmed;
			
			if(reservationConfirmed){
				// The screen closes only when the server flag is true, and RESULT_OK tells the
				// launching activity that something changed; a false flag leaves the screen open.
				setResult(RESULT_OK);
				finish();
			}
		}
		//--- ArchiveReservation
		else if(api == Const.ArchiveReservation && result == Const.API_RESULT.SUCCESS){
			boolean reservationArchived = ((ArchiveReservationAPI)obj).reservationArchived;
			
			if(reservationArchived){
				setResult(RESULT_OK);
				finish();
			}
		}
		//--- DeleteReservation
		else if(api == Const.DeleteReservation && result == Const.API_RESULT.SUCCESS){
			boolean reservationDeleted = ((DeleteReservationAPI)obj).reservationDeleted;
			
			if(reservationDeleted){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	/**
	 * Fills every view from retailReservation and does nothing when it is null.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	private void setData(){
		if(retailReservation != null){
			//-- Set User Detail
			
			//-- Set User Picture
			if (retailReservation.userPicture != null && !retailReservation.userPicture.equals("")) {
				// The download URL is the picture path joined with the file name; the last
				// argument is true here and false for the item picture.
				new ImageDownloadAsync(
						imgCustomerPic, retailReservation.userPicture, retailReservation.userPicturePath + retailReservation.userPicture, true).execute();
			} else {
				imgCustomerPic.setImageResource(R.drawable.dummyprofilepicture);
			}
			
			txtCustomerName.setText(retailReservation.userName);
			
			//-- Set User Address
			String userAddress = "";
			
			// Address and zip are joined with a comma, and the city is appended with no separator,
			// so "Main 1", "123", "Town" gives "Main 1,123Town". Empty parts are skipped.
			if (!retailReservation.userAddress.isEmpty()) {
				userAddress = userAddress + retailReservation.userAddress;
			}
			if (!retailReservation.userZip.isEmpty()) {
				userAddress = userAddress + (retailReservation.userAddress.isEmpty() ? retailReservation.userZip : "," + retailReservation.userZip);
			}
			if (!retailReservation.userCity.isEmpty()) {
				userAddress = userAddress + (retailReservation.userZip.isEmpty() ? retailReservation.userCity : retailReservation.userCity);
			}
			
			txtAddress.setText(userAddress);
			
			//-- Set email,phone 
			txtEmailAddress.setText(retailReservation.userEmail);
			txtTelNo.setText(retailReservation.userPhone);
			
			//-- Set Reservation Date
			if(retailReservation.minutesLeft != null && !retailReservation.minutesLeft.equalsIgnoreCase("") 
					&& Integer.parseInt(retailReservation.minutesLeft) > 0){
				// minutesLeft is a numeric string split into hours (value / 60) and minutes (value
				// % 60). For "135" the hour template gets 2 and 15; for "45" the hour part is 0,
				// so the minute-only template gets 45.
				if(Integer.parseInt(retailReservation.minutesLeft) / 60 != 0){
					// An empty reservationTime is shown unchanged; otherwise it is converted from
					// yyyy-MM-dd HH:mm:ss to MM-dd-yyyy HH:mm before the remaining-time suffix is
					// added.
					txtReservationTime.setText(retailReservation.reservationTime.isEmpty() ? retailReservation.reservationTime : 
						Utils.convertDateStringToString(retailReservation.reservationTime,
								"yyyy-MM-dd HH:mm:ss", "MM-dd-yyyy HH:mm") + 
								"(" + String.format(getResources().getString(R.string.timeLeft), 
								Integer.parseInt(retailReservation.minutesLeft) / 60,
								Integer.parseInt(retailReservation.minutesLeft) % 60) + ")");
				}
				else{
					txtReservationTime.setText(retailReservation.reservationTime.isEmpty() ? retailReservation.reservationTime : 
						Utils.convertDateStringToString(retailReservation.reservationTime,
								"yyyy-MM-dd HH:mm:ss", "MM-dd-yyyy HH:mm") +
								" (" + String.format(getResources().getString(R.string.timeminuteLeft), Integer.parseInt(retailReservation
										.minutesLeft) % 60) + ")");
				}
			}
			else{
				// A null, empty, zero or negative minutesLeft shows only the converted reservation
				// time.
				txtReservationTime.setText(retailReservation.reservationTime.isEmpty() ? retailReservation.reservationTime : 
					Utils.convertDateStringToString(retailReservation.reservationTime,
							"yyyy-MM-dd HH:mm:ss",  "MM-dd-yyyy HH:mm"));
			}
			
			//-- Set Button
			if(retailReservation.reservationStatus == 0){
				// For a status not listed in these branches, the button keeps the text set in the
				// layout.
				btnConfirm.setText(getString(R.string.ConfirmReservationButton));
			}
			else if(retailReservation.reservationStatus == 1){
				btnConfirm.setText(getString(R.string.Pickedup));
			}
			else if(retailReservation.reservationStatus == 2 ||
					retailReservation.reservationStatus == -1 ||
						retailReservation.reservationStatus == -2 ||
					retailReservation.reservationStatus == -3) 
			{
				// For these statuses no action is offered, so both buttons are removed from the
				// layout.
				btnConfirm.setVisibility(View.GONE);
				btnCancel.setVisibility(View.GONE);
			}
			
			//-- Set Item detail
			txtItemName.setText(retailReservation.itemTitle);
			// itemPrice is parsed as a double and printed with grouping separators and two
			// decimals in the default locale, e.g. "1234.5" becomes "1,234.50 kr" under an English
			// locale.
			txtPrice.setText(String.format("%1$,.2f", Double.parseDouble(retailReservation.itemPrice)) + " kr");
			txtResQty.setText(String.format(getString(R.string.Quantity), retailReservation.quantity));
			txtSize.setText(String.format(getString(R.string.Size), retailReservation.size));
			
			
			//-- Item Picture
			if (retailReservation.itemPicture != null && !retailReservation.itemPicture.equals("")) {
				new ImageDownloadAsync(
						imgItemPic, retailReservation.itemPicture, retailReservation.itemPicturePath + retailReservation.itemPicture, false).execute();
			} else {
				// Without an item picture file name, the app icon is shown in its place.
				imgItemPic.setImageResource(R.drawable.timbago_icon);
			}
		}
	}

	@Override
	public void OnButtonClick(int tag,int which) {
		// tag says which dialog answered (1 confirm, 2 cancel), and only which equal to 1 sends a
		// request; every other combination does nothing.
		if(tag == 1 && which == 1){
			new ConfirmReservationAPI(CustomerManagementReservationDetailActivity.this, 
					CustomerManagementReservationDetailActivity.this, 
					reservationId).callApi();
		}
		else if(tag == 2 && which == 1){
			new DeleteReservationAPI(CustomerManagementReservationDetailActivity.this, 
					CustomerManagementReservationDetailActivity.this, 
					reservationId).callApi();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closes with the same fade-in and slide-right-out animation as the header back button.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}
}
