/*
 * Collects the details of a new retail place, up to three cropped pictures and its opening hours,
 * then submits them through CreatePlaceAPI. onCreate binds the views, seeds objBean with default
 * hours and ties the shipping controls to the sell-through toggle. Tapping a picture slot records
 * it in temImage and opens a slide-up menu. Camera or library images pass through performCrop, and
 * onActivityResult stores the cropped bitmap in that slot. Save runs validation and then a
 * confirmation dialog; its Yes handler in OnButtonClick fills objBean and starts the API call, and
 * onResponce opens RetailPlaceActivity on success.
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalriza.mossapp.backend.CreatePlaceAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.OpeningHoursBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.soundcloud.android.crop.Crop;
import com.timbago.timbago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Screen for creating a new retail place.
 */
public class RetailPlaceNewPlaceActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener,
			AlertDailogView.OnCustPopUpDialogButoonClickListener {
	/* Header */
	private CustHeader header;
	/**
	 * The edit fields are read only at save time, by validation for the required checks and by
	 * SaveInBean, which copies their trimmed text into objBean.
	 */
	private EspEditText edtPlaceName, edtVatNumber, edtContactPerson, edtPhoneNumber, edtWebsite, edtEmailAddress, edtDescription,
				edtAddress, edtCity, edtZipCode, edtShippingPrice, edtCountryCode, edtDefaultReturnPolicy, edtDefaultShippingTime;
	/**
	 * The three place picture slots carry the tags "10", "20" and "30", which identify the slot
	 * when state is saved, when image file names are built and when a crop result is stored.
	 */
	private ImageView imgPlacePic1, imgPlacePic2, imgPlacePic3,imgProfilePic;
	private EspButton btnSave, btnRemoveProPic, btnTakePicture, btnChooseFromLib, btnCancel;
	private ToggleButton sellThroughOnOff, doYouShippingOnOff;
	private RelativeLayout cellPrimaryCatName, cellSecondaryCatName,imagePickerMenu;
	private LinearLayout imagePickerFram;
	private EspTextView txtPrimaryCatName, txtSecondryCatName, cellSelectOpenHours, txtMonTime, txtTueTime, txtWedTime, txtThurTime,
			txtFriTime, txtSatTime, txtSunTime, txtDKKLabel;
	/**
	 * Accumulates everything that is submitted: bitmaps and file names as images are cropped,
	 * category ids as they are chosen, opening hours, and the text fields once the save is
	 * confirmed.
	 */
	private PlaceBean objBean;
	/**
	 * Refers to the same object as objBean.objOpenHourBean; both are reassigned to the bean
	 * returned by the hours editor, and this reference is what is passed back to that editor.
	 */
	private OpeningHoursBean objOpeningHour;
	private InputMethodManager imm;
	private TextView txtTermsAndPrivecy;
	/**
	 * Set by validation to the error title and message of the first failed check; the save click
	 * treats both being non-null as a failure.
	 */
	private String result = null, title = null;
	/**
	 * Slot whose picker menu was opened last; remove, camera, album and crop handling all read its
	 * tag, so it must be set before any of those run.
	 */
	private ImageView temImage;
	/**
	 * Lets a second tap on a slot close the menu instead of replaying the open animation.
	 */
	private boolean isMenuOpen = false;
	private Animation animOpen, animClose;
	/**
	 * mImageCaptureUri is the crop source (the camera file, the picked image or its scaled copy);
	 * mOutputImageCaptureUri is the file the crop writes to.
	 */
	private Uri mImageCaptureUri, mOutputImageCaptureUri;
	/**
	 * Request codes for the camera and the library; the category (100, 200) and hours (300)
	 * requests use literal codes in onClick and onActivityResult.
	 */
	private int GET_FROM_LIBRARY = 2000, CAPTURE_IMAGE = 1000;
	/**
	 * Generated fresh for each camera or library pick and stored as placePictureN of the slot once
	 * the crop finishes.
	 */
	private String fileName;
	
	/* Flurry session handling */
	@Override
	protected void onStart() {
		// Flurry sessions are opened here and closed in onStop, so each visible period of the
		// screen forms one session.
		FlurryAgent.onStartSession(this);
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Camera, library and crop run in other activities, so this one may be recreated first; saving
	 * the URIs, the capture flag, the file name and the slot tag lets onActivityResult finish the
	 * flow afterwards.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
		outState.putParcelable("mOutputImageCaptureUri", mOutputImageCaptureUri);
		outState.putBoolean("isCaptureImage", isCaptureImage);
		outState.putString("fileName", fileName);
		// The slot tag is saved only when a slot has been tapped; onCreate maps it back to the
		// matching ImageView.
		if (temImage != null)
			outState.putString("temImageTag", temImage.getTag().toString());
	}

	/* called when screen first initialized */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retail_place_new_place);
		
		/* Flurry init */
		Utils.flurryInit(this);
		
		/* define header and set properties */
		header = (CustHeader) findViewById(R.id.header);
		// The left header button opens the creation guide (after a login check); the right one
		// asks before discarding the screen.
		header.imgLeft.setImageResource(R.drawable.question_mark_header_btn);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.Newplace));
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		
		imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
		edtPlaceName = (EspEditText) findViewById(R.id.edtPlaceName);
		edtVatNumber = (EspEditText) findViewById(R.id.edtVatNumber);
		cellPrimaryCatName = (RelativeLayout) findViewById(R.id.cellPrimaryCatName);
		txtPrimaryCatName = (EspTextView) findViewById(R.id.txtPrimaryCatName);
		cellSecondaryCatName = (RelativeLayout) findViewById(R.id.cellSecondaryCatName);
		txtSecondryCatName = (EspTextView) findViewById(R.id.txtSecondryCatName);
		imgPlacePic1 = (ImageView) findViewById(R.id.imgPlacePic1);
		imgPlacePic2 = (ImageView) findViewById(R.id.imgPlacePic2);
		imgPlacePic3 = (ImageView) findViewById(R.id.imgPlacePic3);
		edtContactPerson = (EspEditText) findViewById(R.id.edtContactPerson);
		edtPhoneNumber = (EspEditText) findViewById(R.id.edtPhoneNumber);
		edtEmailAddress = (EspEditText) findViewById(R.id.edtEmailAddress);
		edtCountryCode = (EspEditText) findViewById(R.id.edtCountryCode);
		cellSelectOpenHours = (EspTextView) findViewById(R.id.cellSelectOpenHours);
		txtMonTime = (EspTextView) findViewById(R.id.txtMonTime);
		txtTueTime = (EspTextView) findViewById(R.id.txtTueTime);
		txtWedTime = (EspTextView) findViewById(R.id.txtWedTime);
		txtThurTime = (EspTextView) findViewById(R.id.txtThurTime);
		txtFriTime = (EspTextView) findViewById(R.id.txtFriTime);
		txtSatTime = (EspTextView) findViewById(R.id.txtSatTime);
		txtSunTime = (EspTextView) findViewById(R.id.txtSunTime);
		edtWebsite = (EspEditText) findViewById(R.id.edtWebsite);
		edtAddress = (EspEditText) findViewById(R.id.edtAddress);
		edtZipCode = (EspEditText) findViewById(R.id.edtZipCode);
		edtCity = (EspEditText) findViewById(R.id.edtCity);
		edtDescription = (EspEditText) findViewById(R.id.edtDescription);
		sellThroughOnOff = (ToggleButton) findViewById(R.id.sellThroughOnOff);
		doYouShippingOnOff = (ToggleButton) findViewById(R.id.doYouShippingOnOff);
		edtShippingPrice = (EspEditText) findViewById(R.id.edtShippingPrice);
		btnSave = (EspButton) findViewById(R.id.btnSave);
		txtTermsAndPrivecy = (TextView) findViewById(R.id.txtTermsAndPrivecy);
		edtDefaultShippingTime = (EspEditText) findViewById(R.id.edtdefaultShippingTime);
		edtDefaultReturnPolicy = (EspEditText) findViewById(R.id.edtDefaultReturnPolicy);
		txtDKKLabel = (EspTextView) findViewById(R.id.lbShippingPrice);

		// Used by onClick to hide the soft keyboard before any click is handled.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The language resource string selects the English or Danish intro image shown in the
		// profile picture area.
		if (getString(R.string.language).equalsIgnoreCase("en_US")) {
			imgProfilePic.setBackgroundResource(R.drawable.intro_text_us);
		} else {
			imgProfilePic.setBackgroundResource(R.drawable.intro_text_da);
		}
		imgProfilePic.setOnClickListener(this);
		
		// These tags must be set before the saved state is restored below, since the restore
		// compares against the same values.
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");

		// Restores the pick-and-crop state saved in onSaveInstanceState so a pending camera,
		// library or crop result still reaches the right slot.
		if (savedInstanceState != null) {
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
			mOutputImageCaptureUri = savedInstanceState
					.getParcelable("mOutputImageCaptureUri");
			isCaptureImage = savedInstanceState.getBoolean("isCaptureImage");
			if (savedInstanceState.getString("fileName") != null)
				fileName = savedInstanceState.getString("fileName");
			String tag = savedInstanceState.getString("temImageTag");
			if ("10".equals(tag))
				temImage = imgPlacePic1;
			else if ("20".equals(tag))
				temImage = imgPlacePic2;
			else if ("30".equals(tag))
				temImage = imgPlacePic3;
		}
		
		// Null bitmaps mark empty slots; a slot's bitmap is set only when its crop succeeds.
		objBean = new PlaceBean();
		objBean.bitmapImage1 = null;
		objBean.bitmapImage2 = null;
		objBean.bitmapImage3 = null;
		
		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		
		animOpen = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);
		// Defaults are Monday to Saturday 10:00:00 - 17:30:00 with Sunday closed; the hours editor
		// starts from whatever this bean holds.
		objOpeningHour = new OpeningHoursBean();
		objOpeningHour.mondayOpen = "10:00:00";
		objOpeningHour.mondayClose = "17:30:00";
		objOpeningHour.tuesdayOpen = "10:00:00";
		objOpeningHour.tuesdayClose = "17:30:00";
		objOpeningHour.wednesdayOpen = "10:00:00";
		objOpeningHour.wednesdayClose = "17:30:00";
		objOpeningHour.thursdayOpen = "10:00:00";
		objOpeningHour.thursdayClose = "17:30:00";
		objOpeningHour.fridayOpen = "10:00:00";
		objOpeningHour.fridayClose = "17:30:00";
		objOpeningHour.saturdayOpen = "10:00:00";
		objOpeningHour.saturdayClose = "17:30:00";
		objOpeningHour.sundayOpen = "00:00:00";
		objOpeningHour.sundayClose = "00:00:00";

		objOpeningHour.monOff = false;
		objOpeningHour.tueOff = false;
		objOpeningHour.wedOff = false;
		objOpeningHour.thurOff = false;
		objOpeningHour.friOff = false;
		objOpeningHour.satOff = false;
		// Because sunOff is true, updateOpeningHoursView shows the closed text for Sunday instead
		// of its 00:00:00 times.
		objOpeningHour.sunOff = true;
		objBean.objOpenHourBean = objOpeningHour;
		updateOpeningHoursView();
		Pattern pattern = Pattern.compile(getString(R.string.Terms));
		Linkify.addLinks(txtTermsAndPrivecy, pattern, "terms-activity://");
		/* set click listener to components */
		cellPrimaryCatName.setOnClickListener(this);
		cellSecondaryCatName.setOnClickListener(this);
		cellSelectOpenHours.setOnClickListener(this);
		imgPlacePic1.setOnClickListener(this);
		imgPlacePic2.setOnClickListener(this);
		imgPlacePic3.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnRemoveProPic.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		/*IF SellThrough is Off then Shiping button should be OFF*/
		if(sellThroughOnOff.isChecked()){
			doYouShippingOnOff.setEnabled(true);
		}else{
			doYouShippingOnOff.setEnabled(false);
			doYouShippingOnOff.setChecked(false);
		}
		if(doYouShippingOnOff.isChecked()){
			setShippingPriceLabelEnable(true);
			edtDefaultShippingTime.setEnabled(true);
		}else{
			setShippingPriceLabelEnable(false);
			edtDefaultShippingTime.setEnabled(false);
		}
		/*If Do you Enable Shiping Button then Shipiing Price Field should be enable otherwise not*/
		doYouShippingOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setShippingPriceLabelEnable(true);
					edtDefaultShippingTime.setEnabled(true);
				} else {
					setShippingPriceLabelEnable(false);
					edtDefaultShippingTime.setEnabled(false);
				}
			}
		});
		/*IF SellThrough is Off then Shiping button should be OFF*/
		sellThroughOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (sellThroughOnOff.isChecked()) {
					doYouShippingOnOff.setEnabled(true);
				} else {
					doYouShippingOnOff.setEnabled(false);
					doYouShippingOnOff.setChecked(false);
					setShippingPriceLabelEnable(false);
					edtDefaultShippingTime.setEnabled(false);
				}
			}
		});	
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Three equal slots share the screen width minus 15dp; for example 1080px wide with 30px
		// for 15dp gives (1080 - 30) / 3 = 350px wide and 175px high, matching the 2:1 crop.
		int imageViewWidth = (display.getWidth() - dpToPx(15))/3;
		imgPlacePic1.getLayoutParams().width = imageViewWidth;
		imgPlacePic1.getLayoutParams().height = imageViewWidth/2;
		imgPlacePic2.getLayoutParams().width = imageViewWidth;
		imgPlacePic2.getLayoutParams().height = imageViewWidth/2;
		imgPlacePic3.getLayoutParams().width = imageViewWidth;
		imgPlacePic3.getLayoutParams().height = imageViewWidth/2;
	}

	/**
	 * This Method update the opening hour time text
	 */
	public void updateOpeningHoursView() {
		// Reads only objBean.objOpenHourBean, so it is called after the defaults are set and again
		// after the hours editor returns.
		if (objBean.objOpenHourBean.monOff) {
			txtMonTime.setText(getString(R.string.closed));
		} else {
			txtMonTime.setText(objBean.objOpenHourBean.mondayOpen + " - " + objBean.objOpenHourBean.mondayClose);
		}

		if (objBean.objOpenHourBean.tueOff) {
			txtTueTime.setText(getString(R.string.closed));
		} else {
			txtTueTime.setText(objBean.objOpenHourBean.tuesdayOpen + " - " + objBean.objOpenHourBean.tuesdayClose);
		}

		if (objBean.objOpenHourBean.wedOff) {
			txtWedTime.setText(getString(R.string.closed));
		} else {
			txtWedTime.setText(objBean.objOpenHourBean.wednesdayOpen + " - " + objBean.objOpenHourBean.wednesdayClose);
		}
		if (objBean.objOpenHourBean.thurOff) {
			txtThurTime.setText(getString(R.string.closed));
		} else {
			txtThurTime.setText(objBean.objOpenHourBean.thursdayOpen + " - " + objBean.objOpenHourBean.thursdayClose);
		}
		if (objBean.objOpenHourBean.friOff) {
			txtFriTime.setText(getString(R.string.closed));
		} else {
			txtFriTime.setText(objBean.objOpenHourBean.fridayOpen + " - " + objBean.objOpenHourBean.fridayClose);
		}
		if (objBean.objOpenHourBean.satOff) {
			txtSatTime.setText(getString(R.string.closed));
		} else {
			txtSatTime.setText(objBean.objOpenHourBean.saturdayOpen + " - " + objBean.objOpenHourBean.saturdayClose);
		}
		if (objBean.objOpenHourBean.sunOff) {
			txtSunTime.setText(getString(R.string.closed));
		} else {
			txtSunTime.setText(objBean.objOpenHourBean.sundayOpen + " - " + objBean.objOpenHourBean.sundayClose);
		}
	}
	/* Convert DP to pixels */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // Scales by horizontal dpi over the 160 baseline; at xdpi 320, 15dp becomes round(15 *
	    // 2.0) = 30px.
	    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	} 
		
	/**
	 * Called when click fired on button
	 * 
	 * @param v
	 */
	public void onClick(View v) {

		// Hides the keyboard for every handled click, so a menu or dialog never opens behind it.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		switch (v.getId()) {
		case R.id.imgPlacePic1:
		case R.id.imgPlacePic2:
		case R.id.imgPlacePic3:
			// With no stored user id (0), a sign-in prompt (tag 3) is shown instead of the picker
			// menu.
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){	
				AlertDailogView.showAlert(this,getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes),true,getString(R.string.No),this,3).show();
			}else{
				// Remembers the slot so that remove, camera, album and crop results act on it.
				temImage = (ImageView)v;
				// The remove button is hidden for a slot that was already cleared through
				// btnRemoveProPic.
				if((v.getId() == R.id.imgPlacePic1) && objBean.picture1Removed){
					btnRemoveProPic.setVisibility(View.GONE);
				}else if((v.getId() == R.id.imgPlacePic2) && objBean.picture2Removed){
					btnRemoveProPic.setVisibility(View.GONE);
				}else if((v.getId() == R.id.imgPlacePic3) && objBean.picture3Removed){
					btnRemoveProPic.setVisibility(View.GONE);
				}else{
					btnRemoveProPic.setVisibility(View.VISIBLE);
				}
				// Opening shows the frame before animating the menu in; closing plays the
				// slide-out and hides the frame.
				if (!isMenuOpen) {
					imagePickerFram.setVisibility(View.VISIBLE);
					imagePickerMenu.startAnimation(animOpen);
					isMenuOpen = true;
				} else {
					imagePickerMenu.startAnimation(animClose);
					imagePickerFram.setVisibility(View.GONE);
					isMenuOpen = false;
				}
			}
			break;

		// Both fields are cleared first, so leftovers from an earlier failed attempt don't block a
		// now-valid form.
		case R.id.btnSave:
			result = null;
			title = null;
			validation();
			if (title != null && result != null) {
				AlertDailogView.showAlert(this, title, result, 0).show();
			} else {
				// The confirmation echoes VAT number, email and phone into the ConfirmMessage
				// format; its tag 2 makes OnButtonClick submit the place.
				AlertDailogView.showAlert(this, getString(R.string.Confirm),String.format(getString(R.string.ConfirmMessage),edtVatNumber.getText().toString(),edtEmailAddress.getText().toString(),edtPhoneNumber.getText().toString()), getString(R.string.Yes), true,getString(R.string.No), this, 2).show();
			}

			break;

		case R.id.btnRemoveProPic:
			// Any tag other than "10" or "20" falls to the third slot; clearing restores the
			// slot's placeholder drawable and marks it removed.
			if (temImage.getTag().toString().equals("10")) {
				objBean.bitmapImage1 = null;
				imgPlacePic1.setImageBitmap(null);
				imgPlacePic1.setBackgroundResource(R.drawable.place_dummy_picture_1);
				objBean.picture1Removed = true;
			} else if (temImage.getTag().toString().equals("20")) {
				objBean.bitmapImage2 = null;
				imgPlacePic2.setImageBitmap(null);
				imgPlacePic2.setBackgroundResource(R.drawable.place_dummy_picture_2);
				objBean.picture2Removed = true;
			} else {
				objBean.bitmapImage3 = null;
				imgPlacePic3.setImageBitmap(null);
				imgPlacePic3.setBackgroundResource(R.drawable.place_dummy_picture_3);
				objBean.picture3Removed = true;
			}
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			break;

		// The menu is closed before launching the camera so that it is hidden when the screen
		// returns.
		case R.id.btnTakePicture:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			navigateToCamera();
			break;

		case R.id.btnChooseFromLib:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			navigateToImageAlbum();
			break;

		case R.id.btnCancel:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			break;
		case R.id.imgLeft:
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){	
				AlertDailogView.showAlert(this,getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes),true,getString(R.string.No),this,3).show();
			}else{
				Const.finishGuide=true;
				startAnimatedActivity(new Intent(this, GuideCreateRetailPlaceActivity.class),R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.imgRight:
			// Tag 1 makes OnButtonClick finish the screen when button index 1 is pressed.
			AlertDailogView.showAlert(this, getString(R.string.Cancel),getString(R.string.retailnewplacecancelMessage),getString(R.string.Yes), true,getString(R.string.No), this, 1).show();
			break;
			
		case R.id.cellPrimaryCatName:
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){	
				AlertDailogView.showAlert(this,getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes),true,getString(R.string.No),this,3).show();
			}else{
				// Request 100 returns the primary category; onActivityResult reads CAT_ID and
				// CATEGORY from the result.
				startAnimatedActivityForResult(new Intent(this, RetailPlaceCategorySelectionActivity.class).putExtra("MODE", "1").putExtra("CATEGORY", "primary"), 100,R.anim.animated_activity_slide_bottom_in);
			}
			break;
			
		case R.id.cellSecondaryCatName:
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){	
				AlertDailogView.showAlert(this,getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes),true,getString(R.string.No),this,3).show();
			}else{
				startAnimatedActivityForResult(new Intent(this, RetailPlaceCategorySelectionActivity.class).putExtra("MODE", "1").putExtra("CATEGORY", "secondary"), 200,R.anim.animated_activity_slide_bottom_in);
			}
			break;
			
		case R.id.cellSelectOpenHours:
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){	
				AlertDailogView.showAlert(this,getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage),getString(R.string.Yes),true,getString(R.string.No),this,3).show();
			}else{
				// Sends PLACE_ID "0" and the current hours bean; request 300 returns the edited
				// bean under the BEAN extra.
				startAnimatedActivityForResult(new Intent(this, RetailPlaceOpeningHoursActivity.class).putExtra("PLACE_ID", "0").putExtra("Opening_Hour", objOpeningHour), 300,R.anim.animated_activity_slide_bottom_in);
			}
			break;
		}

	}

	/** Save text into PlaceBean */
	private void SaveInBean() {
		// Called only from OnButtonClick after the save is confirmed, so objBean holds no text
		// fields until then.
		objBean.name = edtPlaceName.getText().toString().trim();
		objBean.vatNumber = edtVatNumber.getText().toString().trim();
		objBean.website = edtWebsite.getText().toString().trim();
		objBean.contactPerson = edtContactPerson.getText().toString().trim();
		objBean.countryCode = edtCountryCode.getText().toString().trim();
		objBean.phoneNumber = edtPhoneNumber.getText().toString().trim();
		objBean.email = edtEmailAddress.getText().toString().trim();
		objBean.description = edtDescription.getText().toString().trim();
		objBean.sellThroughMosh= sellThroughOnOff.isChecked();
		objBean.enableShipping= doYouShippingOnOff.isChecked();
		// Removes the currency suffix, so "50DKK" is stored as "50".
		objBean.defaultShippingPrice= edtShippingPrice.getText().toString().trim().replaceAll("DKK", "");
		objBean.address = edtAddress.getText().toString().trim();
		objBean.zip = edtZipCode.getText().toString().trim();
		objBean.city = edtCity.getText().toString().trim();
		objBean.defaultShippingTime = edtDefaultShippingTime.getText().toString().trim();
		objBean.defaultReturnPolicy = edtDefaultReturnPolicy.getText().toString().trim();

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only a successful create-place result is acted on; any other api or result is ignored
		// here.
		if (api == Const.CreatePlace && result == Const.API_RESULT.SUCCESS) {
			// Login is checked again before leaving; without a user id the sign-in prompt is shown
			// and the screen stays.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No), this, 3).show();
			} else {
				startAnimatedActivity(new Intent(this, RetailPlaceActivity.class),R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}

	/**
	 * Handles results of the started activities
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results change the screen; apart from a cancelled crop, other results are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
				// Primary Category Selected
				objBean.primaryCategoryId = Integer.parseInt(data.getStringExtra("CAT_ID"));
				txtPrimaryCatName.setText(data.getStringExtra("CATEGORY"));
			} else if (requestCode == 200) {
				// Secondary Category Selected
				if (data.getStringExtra("CATEGORY").equals("NONE")) {
					objBean.secondaryCategoryId = 0;
					txtSecondryCatName.setText(getResources().getString(R.string.Noneselected));
					txtSecondryCatName.setTextColor(getResources().getColor(R.color.disableBlue));
				} else {
					objBean.secondaryCategoryId = Integer.parseInt(data.getStringExtra("CAT_ID"));
					txtSecondryCatName.setText(data.getStringExtra("CATEGORY"));
				}

			}
			// The returned bean replaces both references, then the weekday labels are redrawn from
			// it.
			if (requestCode == 300 && data != null) {
				// Save Opening Hours
				objBean.objOpenHourBean = new OpeningHoursBean();
				objBean.objOpenHourBean = (OpeningHoursBean) data.getSerializableExtra("BEAN");
				objOpeningHour = objBean.objOpenHourBean;
				updateOpeningHoursView();
			} else if (requestCode == CAPTURE_IMAGE) {
				// The camera wrote into the file named by Const.CAPTURED_IMAGE, which
				// mImageCaptureUri also points to, so the crop starts from that file;
				// isCaptureImage makes a cancelled crop reopen the camera.
				if(Const.CAPTURED_IMAGE != null)
					Utils.createVGAImage(Const.CAPTURED_IMAGE,this);
				isCaptureImage = true;
				performCrop();
			} else if (requestCode == GET_FROM_LIBRARY) {
				// Get Detail of Selected Image from Library
				mImageCaptureUri = data.getData();
				
				Bitmap bitmap = null;
				try {
					// The picked image is loaded whole to check its size; if it exceeds 2000px on
					// either side it is scaled down and the crop uses the scaled copy.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
					
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					int scale = 2000;
					Log.d("image dimention", width+" X "+height);
					// The longer side is scaled to 2000; for example 4000 x 3000 gives a ratio of
					// 2000 / 4000 = 0.5 and a 2000 x 1500 copy.
					if (height > scale || width > scale) {
						float scaled_ratio = 0;
						
						if (height > width)
							scaled_ratio = ((float) scale / height);
						else
							scaled_ratio = ((float) scale / width);
						height = (int) (height * scaled_ratio);
						width = (int) (width * scaled_ratio);
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
						mImageCaptureUri = Utils.getImageUri(this, scaledBitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// isCaptureImage is cleared so that a cancelled crop reopens the library instead
				// of the camera.
				isCaptureImage = false;
				performCrop();
			} else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
				// The crop output is decoded and its file then deleted; if the file is missing the
				// slot receives a null bitmap.
				String path_crop = mOutputImageCaptureUri.getPath();
				Bitmap imgBitmap = null;
				File f = new File(path_crop);
				if (f.exists()) {
					imgBitmap = BitmapFactory.decodeFile(path_crop);
					new File(path_crop).delete();
				}
				// Stores the bitmap and the file name in the slot recorded in temImage; clearing
				// the background removes the placeholder drawable behind the picture.
				if (temImage.getTag().toString().equals("10")) {
					objBean.bitmapImage1 = imgBitmap;
					objBean.placePicture1 = fileName;
					imgPlacePic1.setBackgroundResource(0);
					imgPlacePic1.setImageBitmap(imgBitmap);
				} else if (temImage.getTag().toString().equals("20")) {
					objBean.bitmapImage2 = imgBitmap;
					objBean.placePicture2 = fileName;
					imgPlacePic2.setBackgroundResource(0);
					imgPlacePic2.setImageBitmap(imgBitmap);
				} else {
					objBean.bitmapImage3 = imgBitmap;
					objBean.placePicture3 = fileName;
					imgPlacePic3.setBackgroundResource(0);
					imgPlacePic3.setImageBitmap(imgBitmap);
				}
			}
			
		} else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_CANCELED) {
			// Cancelling the crop sends the user back to the same source, chosen by
			// isCaptureImage.
			if(isCaptureImage){
				navigateToCamera();	
			}else{
				navigateToImageAlbum();
			}
		}
	}

	/**
	 * Open image file for cropping the image
	 */
	private void performCrop() {
		// crop_image.jpg is deleted and recreated empty before each crop; an IOException is
		// swallowed, and the crop starts only if the file then exists.
		File f = new File(Const.DIR_USERDATA + "/" + "crop_image.jpg");
		try {
			if (f != null && f.exists()) {
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {

		}
		if (f.exists()) {
			mOutputImageCaptureUri = Uri.fromFile(f);
			// The 2:1 aspect matches the slots, whose height is half their width.
			new Crop(mImageCaptureUri).output(mOutputImageCaptureUri).withAspect(2, 1).start(this);
		}
	}
	
	/**
	 * Called when Alert view button click
	 * 
	 * @param tag
	 * @param buttonIndex
	 */
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 1 is the discard dialog from the close button and back press; index 1 finishes with
		// a fade-in and slide-right exit.
		if (tag == 1 && buttonIndex == 1) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,R.anim.animated_activity_slide_right_out);
		} else if (tag == 2 && buttonIndex == 1) {
			// Tag 2 is the save confirmation: fields are copied into objBean, and the call
			// proceeds only when Utils.isOnline reports a connection.
			SaveInBean();
			if (Utils.isOnline(this)) {
			// Before the upload, any file in the user data directory named by placePicture1 to 3
			// is deleted; the cropped bitmaps in objBean are kept.
			if(new File(Const.DIR_USERDATA + "/"+objBean.placePicture1).exists())
			{
				new File(Const.DIR_USERDATA + "/"+objBean.placePicture1).delete();
			}
			if(new File(Const.DIR_USERDATA + "/"+objBean.placePicture2).exists())
			{
				new File(Const.DIR_USERDATA + "/"+objBean.placePicture2).delete();
			}
			if(new File(Const.DIR_USERDATA + "/"+objBean.placePicture3).exists())
			{
				new File(Const.DIR_USERDATA + "/"+objBean.placePicture3).delete();
			}
			// This activity is the listener, so the outcome arrives in onResponce.
			new CreatePlaceAPI(this, objBean, this).execute();
			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message), 0).show();
			}
		} 
		// Tag 3 is the login prompt; index 1 opens SignInActivity and closes this screen.
		if (tag == 3 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
		}

	}
/**
 * This method enable or disable shipping price edit text and label
 * @param enable
 */
	private void setShippingPriceLabelEnable(boolean enable) {
		// The shipping field and its DKK label share the blue or grey colour, so both look enabled
		// or disabled together.
		edtShippingPrice.setEnabled(enable);
		if (enable) {
			edtShippingPrice.setTextColor(getResources().getColor(
					R.color.Blue));
			txtDKKLabel.setTextColor(getResources().getColor(
					R.color.Blue));
		} else {
			edtShippingPrice.setTextColor(getResources().getColor(
					R.color.GrayColor));
			txtDKKLabel.setTextColor(getResources().getColor(
					R.color.GrayColor));
		}
	}
	/**
	 * This Method use for validation
	 */
	private void validation() {
		// Checks run in order and only the first failure sets title and result; with an empty
		// name, only the name-missing message is reported.
		if (edtPlaceName.getText().toString().trim() == null
				|| edtPlaceName.getText().toString().trim().equals("")) {
			title = getString(R.string.Namemissing);
			result = getString(R.string.NamemissingMessage);
		} else if (edtVatNumber.getText().toString() == null
				|| edtVatNumber.getText().toString().trim().equals("")) {
			title = getString(R.string.VATnumbermissing);
			result = getString(R.string.VATnumbermissingMessage);
		} else if (txtPrimaryCatName.getText().toString() == null
				|| txtPrimaryCatName.getText().toString().trim().equals("")) {
			title = getString(R.string.Categorymissing);
			result = getString(R.string.CategorymissingMessage);
		} else if (edtContactPerson.getText().toString() == null
				|| edtContactPerson.getText().toString().trim().equals("")) {
			title = getString(R.string.Contactpersonmissing);
			result = getString(R.string.ContactpersonmissingMessage);
		} else if (edtPhoneNumber.getText().toString() == null
				|| edtPhoneNumber.getText().toString().trim().equals("")) {
			title = getString(R.string.PhoneNumbermissing);
			result = getString(R.string.PhoneNumbermissingMessage);
		} else if (edtEmailAddress.getText().toString() == null
				|| edtEmailAddress.getText().toString().trim().equals("")) {
			title = getString(R.string.Emailaddressmissing);
			result = getString(R.string.EmailaddressmissingMessage);
		} else if (doYouShippingOnOff.isChecked() && (edtShippingPrice.getText().toString().trim() == null
				|| edtShippingPrice.getText().toString().trim().equals("") || edtShippingPrice.getText().toString().trim().equals("DKK"))) {
			title = getString(R.string.ShippingPriceMissingTitle);
			result = getString(R.string.ShippingPriceMissingText);
		}
	}

	/**
	 * Called when back button clicked
	 */
	@Override
	public void onBackPressed() {
		// Back does not leave directly; it shows the same tag 1 discard dialog as the close
		// button.
		AlertDailogView.showAlert(RetailPlaceNewPlaceActivity.this,
				getString(R.string.Cancel), getString(R.string.retailnewplacecancelMessage),
				getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
	}
	/**
	 * Records whether the current image came from the camera; it is saved across recreation and
	 * picks where a cancelled crop goes back to.
	 */
	boolean isCaptureImage=false;
	/**
	 * Open Camera
	 */
	private void navigateToCamera() {
		try{
		// The name combines slot tag, user id and current millis, for example
		// "User_20_42_<millis>.jpg" for slot two and user 42; Const.CAPTURED_IMAGE gets the full
		// path for the camera result.
		fileName = "User_"+temImage.getTag().toString()+"_"+String.valueOf(Pref.getValue(this, "PREF_USER_ID", 0))+"_"+System.currentTimeMillis()+".jpg"; 
		Const.CAPTURED_IMAGE = Const.DIR_USERDATA+"/"+fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
		intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
		try {
			// EXTRA_OUTPUT above tells the camera to write its image into that file, which
			// onActivityResult then crops.
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CAPTURE_IMAGE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		}catch(ActivityNotFoundException anfe){
			
		}
	}
	
	/**
	 * Open Image Album
	 */
	private void navigateToImageAlbum() {
		try{
		// A file name is generated here too, so the slot gets a placePicture name even though the
		// image comes from the library.
		fileName = "User_"+temImage.getTag().toString()+"_"+String.valueOf(Pref.getValue(this, "PREF_USER_ID", 0))+"_"+System.currentTimeMillis()+".jpg"; 
		Const.CAPTURED_IMAGE = Const.DIR_USERDATA+"/"+fileName;
		
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		// A chooser lets the user pick which gallery app handles the request; its result returns
		// with code GET_FROM_LIBRARY.
		startActivityForResult(Intent.createChooser(i, "Complete action using"), GET_FROM_LIBRARY);
		}catch(ActivityNotFoundException anfe){
			
		}
	}

}
