/*
 * Edits an existing retail place: onCreate wires the form and asks EditPlaceAPI for the place
 * named by the PLACE_ID extra, and onResponce stores the loaded PlaceBean in objBean, snapshots
 * its editable fields into tempObjBean, and fills the form through setData. Picture slots go
 * camera or gallery, then the Crop library, then onActivityResult, which puts the cropped bitmap
 * and the generated fileName into the slot held in temImage. Categories and opening hours come
 * back from child screens under request codes 100, 200 and 300. Saving runs validation, copies the
 * form into objBean with SaveInBean, and sends it with UpdatePlaceAPI; the activity finishes when
 * that call reports success.
 */
package com.zalriza.mossapp.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.zalriza.mossapp.backend.EditPlaceAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UpdatePlaceAPI;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soundcloud.android.crop.Crop;
import com.timbago.timbago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RetailPlaceEditPlaceActivity extends CustAnimatedActivity implements View.OnClickListener,
		ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private CustHeader header;
	/**
	 * temImage is the picture slot the user last tapped; the remove button, the camera, the
	 * gallery and the crop result all act on whichever slot it points to.
	 */
	private ImageView imgProfilePic, imgPlacePic1, imgPlacePic2, imgPlacePic3,
			temImage;

	private ToggleButton sellThroughOnOff, doYouShippingOnOff;
	/**
	 * objBean is the place being edited and is null until EditPlaceAPI answers; tempObjBean is the
	 * copy of its fields taken at load time, which back and close compare against to detect
	 * unsaved edits.
	 */
	private PlaceBean objBean, tempObjBean;
	/**
	 * Set only from the opening-hours screen's result and passed back to that screen the next time
	 * it is opened.
	 */
	private OpeningHoursBean objOpeningHour;
	private InputMethodManager imm;

	private EspButton btnSave, btnRemoveProPic, btnTakePicture,
			btnChooseFromLib, btnCancel;
	private RelativeLayout cellPrimaryCatName, cellSecondaryCatName,
			imagePickerMenu;

	private LinearLayout imagePickerFram;
	private EspTextView txtPrimaryCatName, txtSecondryCatName,
			cellSelectOpenHours, txtMonTime, txtTueTime, txtWedTime,
			txtThurTime, txtFriTime, txtSatTime, txtSunTime, txtDKKLabel;

	private EspEditText edtPlaceName, edtVatNumber, edtContactPerson,
			edtPhoneNumber, edtEmailAddress, edtCountryCode, edtWebsite,
			edtAddress, edtZipCode, edtCity, edtDescription, edtShippingPrice,
			edtDefaultShippingTime, edtDefaultReturnPolicy;

	private DisplayImageOptions dImgOptions;
	private ImageLoader imageLoader;
	/**
	 * Read from the PLACE_ID intent extra and used only for the initial load request.
	 */
	private String placeId;
	private TextView txtTermsAndPrivecy;
	private Animation animOpen, animClose;

	/**
	 * Passed to UpdatePlaceAPI; reset to false before the load and set to true once the
	 * opening-hours screen returns a result.
	 */
	private boolean isOpeninghourChange;
	/**
	 * result and title hold the validation message; save proceeds only while both stay null.
	 */
	private String result = null;
	private String title = null;

	/**
	 * True if menu is open
	 */
	private boolean isMenuOpen = false;

	/**
	 * Source image uri and crop output uri
	 */
	private Uri mImageCaptureUri, mOutputImageCaptureUri;

	/**
	 * Request Code
	 */
	private int GET_FROM_LIBRARY = 2000, CAPTURE_IMAGE = 1000;

	/**
	 * True if image taken from camera
	 */
	boolean isCaptureImage = false;

	/**
	 * store image name to set into the selected place picture
	 */
	private String fileName;

	@Override
	protected void onStart() {
		// Starts the Flurry analytics session for this activity; onStop ends it, so the two calls
		// bracket the visible lifetime.
		FlurryAgent.onStartSession(this);
		super.onStart();

	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// fileName, the capture URI and the selected slot's tag are saved because the camera or
		// gallery may run while this activity is destroyed, and onActivityResult needs all three
		// to place the cropped image into the right slot.
		outState.putString("FILE_NAME", fileName);
		outState.putParcelable("CAPTURE_URI", mImageCaptureUri);
		if (temImage != null) {
			// The saved tag is "10", "20" or "30", the slot identifiers assigned in onCreate.
			outState.putString("IMAGE_TAG", temImage.getTag().toString());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retail_place_new_place);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.whitespace_button);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.Editplace));

		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader is initialised with the default configuration before setData uses
		// it to show server pictures.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Loaded pictures are cached in memory and on disk; a failed load shows no image.
		dImgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnFail(null).build();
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
		// The VAT number is shown greyed out and cannot be edited here, though validation still
		// requires it to be non-empty.
		edtVatNumber.setEnabled(false);
		edtVatNumber.setTextColor(getResources().getColor(R.color.GrayColor));
		txtTermsAndPrivecy.setVisibility(View.INVISIBLE);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// These plain tags identify each slot ("10", "20", "30") and are used both to rebuild
		// temImage after recreation and to build picture file names; they must be set before the
		// restore below compares against them.
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("FILE_NAME");
			mImageCaptureUri = savedInstanceState.getParcelable("CAPTURE_URI");
			String slotTag = savedInstanceState.getString("IMAGE_TAG");
			// Matches the saved tag back to its view; an unknown or missing tag leaves temImage
			// unchanged.
			if ("10".equals(slotTag)) {
				temImage = imgPlacePic1;
			} else if ("20".equals(slotTag)) {
				temImage = imgPlacePic2;
			} else if ("30".equals(slotTag)) {
				temImage = imgPlacePic3;
			}
		}
		// The keyed Index tag is a separate flag per slot: "0" means the slot shows only a
		// placeholder, "1" means it holds a picture; setData and the crop result update it.
		imgPlacePic1.setTag(R.string.Index, "0");
		imgPlacePic2.setTag(R.string.Index, "0");
		imgPlacePic3.setTag(R.string.Index, "0");
		// The profile picture is not used on this screen, so it is hidden.
		imgProfilePic.setVisibility(View.GONE);

		placeId = getIntent().getStringExtra("PLACE_ID");

		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);

		animOpen = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_out);

		cellPrimaryCatName.setOnClickListener(this);
		cellSecondaryCatName.setOnClickListener(this);
		cellSelectOpenHours.setOnClickListener(this);
		imgPlacePic1.setOnClickListener(this);
		imgPlacePic2.setOnClickListener(this);
		imgPlacePic3.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		((EspTextView) findViewById(R.id.txtContactInfo))
				.setOnClickListener(this);
		imgProfilePic.setOnClickListener(this);
		btnRemoveProPic.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		// Applies the toggle dependencies to the layout's default state: shipping is only possible
		// while sell-through is on, and the shipping price and shipping time are editable only
		// while shipping is on.
		if (sellThroughOnOff.isChecked()) {
			doYouShippingOnOff.setEnabled(true);
		} else {
			doYouShippingOnOff.setEnabled(false);
			doYouShippingOnOff.setChecked(false);
		}
		if (doYouShippingOnOff.isChecked()) {
			setShippingPriceLabelEnable(true);
			edtDefaultShippingTime.setEnabled(true);
		} else {
			setShippingPriceLabelEnable(false);
			edtDefaultShippingTime.setEnabled(false);
		}
		// The place is loaded only when online; otherwise an alert is shown and objBean stays
		// null, which the click handlers and back handling check for.
		if (Utils.isOnline(RetailPlaceEditPlaceActivity.this)) {
			isOpeninghourChange=false;
			new EditPlaceAPI(this, RetailPlaceEditPlaceActivity.this, placeId)
			.callApi();
		} else {
			AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

		// Keeps the shipping price and shipping time fields enabled exactly while shipping is
		// switched on.
		doYouShippingOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setShippingPriceLabelEnable(true);
							edtDefaultShippingTime.setEnabled(true);
						} else {
							setShippingPriceLabelEnable(false);
							edtDefaultShippingTime.setEnabled(false);

						}
					}
				});
		// Turning sell-through off also forces shipping off and disables its dependent fields;
		// turning it on only re-enables the shipping toggle.
		sellThroughOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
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

		// Sizes the three picture slots to fit side by side, each half as tall as it is wide,
		// matching the 2:1 crop aspect. Example: a 1080 px wide display with dpToPx(20) = 60 gives
		// (1080 - 60) / 3 = 340 px wide and 170 px tall.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int imageViewWidth = (display.getWidth() - dpToPx(20)) / 3;
		imgPlacePic1.getLayoutParams().width = imageViewWidth;
		imgPlacePic1.getLayoutParams().height = imageViewWidth / 2;

		imgPlacePic2.getLayoutParams().width = imageViewWidth;
		imgPlacePic2.getLayoutParams().height = imageViewWidth / 2;

		imgPlacePic3.getLayoutParams().width = imageViewWidth;
		imgPlacePic3.getLayoutParams().height = imageViewWidth / 2;
	}

	/**
	 * This method convert dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on
	 *         device density
	 */
	public int dpToPx(int dp) {
		// Scales by horizontal physical dpi divided by the 160 dpi baseline. Example: xdpi 320
		// gives 2.0, so dpToPx(20) returns Math.round(20 * 2.0) = 40.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float screenDPI = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;

		int px = Math.round((float) dp * screenDPI);
		return px;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before any action runs.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {

		case R.id.imgPlacePic1:
		case R.id.imgPlacePic2:
		case R.id.imgPlacePic3:
			// Remembers the tapped slot so the menu buttons and the later crop result act on it.
			temImage = (ImageView) v;
			if (v.getId() == R.id.imgPlacePic1) {
				// Remove is offered only when the slot's Index tag is not "0", that is, when it
				// holds a picture.
				if (imgPlacePic1.getTag(R.string.Index).equals("0")) {
					btnRemoveProPic.setVisibility(View.GONE);
				} else {
					btnRemoveProPic.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.imgPlacePic2) {
				if (imgPlacePic2.getTag(R.string.Index).equals("0")) {
					btnRemoveProPic.setVisibility(View.GONE);
				} else {
					btnRemoveProPic.setVisibility(View.VISIBLE);
				}
			} else {
				if (imgPlacePic3.getTag(R.string.Index).equals("0")) {
					btnRemoveProPic.setVisibility(View.GONE);
				} else {
					btnRemoveProPic.setVisibility(View.VISIBLE);
				}
			}
			// Tapping a slot toggles the picker menu, so tapping one slot while the menu is open
			// closes it.
			if (!isMenuOpen) {
				imagePickerFram.setVisibility(View.VISIBLE);
				imagePickerMenu.startAnimation(animOpen);
				isMenuOpen = true;
			} else {
				imagePickerMenu.startAnimation(animClose);
				imagePickerFram.setVisibility(View.GONE);
				isMenuOpen = false;
			}
			break;

		case R.id.btnSave:
			// Clearing both fields first means a message left from an earlier failed save cannot
			// block this one.
			result = null;
			title = null;
			validation();
			if (title != null && result != null) {
				AlertDailogView.showAlert(this, title, result,
						0).show();
			} else {
				saveBtnMethod();
			}

			break;
		case R.id.btnRemoveProPic:

			// The slot's bitmap is dropped, its placeholder restored, its Index tag reset to "0",
			// and the matching pictureNRemoved flag set; any tag other than "10" or "20" falls to
			// slot 3.
			if (temImage.getTag().toString().equals("10")) {
				objBean.bitmapImage1 = null;
				imgPlacePic1.setImageBitmap(null);
				imgPlacePic1.setTag(R.string.Index, "0");
				imgPlacePic1.setBackgroundResource(R.drawable.place_dummy_picture_1);
				objBean.picture1Removed=true;
			} else if (temImage.getTag().toString().equals("20")) {
				objBean.bitmapImage2 = null;
				imgPlacePic2.setImageBitmap(null);
				imgPlacePic2.setTag(R.string.Index, "0");
				imgPlacePic2.setBackgroundResource(R.drawable.place_dummy_picture_2);
				objBean.picture2Removed=true;
			} else {
				objBean.bitmapImage3 = null;
				imgPlacePic3.setImageBitmap(null);
				imgPlacePic3.setTag(R.string.Index, "0");
				imgPlacePic3.setBackgroundResource(R.drawable.place_dummy_picture_3);
				objBean.picture3Removed=true;
			}
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;

			break;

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

		// The close button follows the same unsaved-changes check as onBackPressed, additionally
		// with a slide-out transition.
		case R.id.imgRight:
			// Form values are copied into objBean first so the comparison below sees the current
			// edits.
			SaveInBean();
			// With nothing loaded there is nothing to lose, so the screen closes. Otherwise every
			// text field must equal its loaded value; each flag term !(a ? true : false) != b is
			// true exactly when a equals b, e.g. a = true, b = true gives false != true, which is
			// true.
			if(objBean==null){
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			}else if (objBean.name.equals(tempObjBean.name)
					&& objBean.vatNumber.equals(tempObjBean.vatNumber)
					&& objBean.website.equals(tempObjBean.website)
					&& objBean.contactPerson
							.equals(tempObjBean.contactPerson)
					&& objBean.countryCode
							.equals(tempObjBean.countryCode)
					&& objBean.phoneNumber
							.equals(tempObjBean.phoneNumber)
					&& objBean.email.equals(tempObjBean.email)
					&& objBean.description
							.equals(tempObjBean.description)
					&& !(objBean.sellThroughMosh ? true : false) != tempObjBean.sellThroughMosh
					&& !(objBean.enableShipping ? true : false) != tempObjBean.enableShipping
					&& objBean.defaultShippingPrice
							.equals(tempObjBean.defaultShippingPrice)
					&& objBean.address.equals(tempObjBean.address)
					&& objBean.zip.equals(tempObjBean.zip)
					&& objBean.city.equals(tempObjBean.city)
					&& objBean.defaultShippingTime
							.equals(tempObjBean.defaultShippingTime)
					&& objBean.defaultReturnPolicy
							.equals(tempObjBean.defaultReturnPolicy)) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			} else {
				// Unsaved edits raise a yes/no dialog with tag 1, which OnButtonClick handles.
				AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
						getString(R.string.Cancel),
						getString(R.string.retailnewplacecancelMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						RetailPlaceEditPlaceActivity.this, 1).show();
			}
			break;

		case R.id.cellPrimaryCatName:

			// A stored user id of 0 means not logged in; the login prompt uses dialog tag 3.
			if (Pref.getValue(RetailPlaceEditPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
						getString(R.string.youNeedToLogin),
						getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						RetailPlaceEditPlaceActivity.this, 3).show();
			} else if (objBean != null) {
				// Request code 100 marks a primary-category result in onActivityResult; the picker
				// is opened only after the place has loaded.
				startAnimatedActivityForResult(
						new Intent(RetailPlaceEditPlaceActivity.this,
								RetailPlaceCategorySelectionActivity.class)
								.putExtra("MODE", "2")
								.putExtra("PLACE_ID",
										String.valueOf(objBean.place_id))
								.putExtra("CATEGORY", "primary"),
						100, R.anim.animated_activity_slide_bottom_in);
			}

			break;
		case R.id.cellSecondaryCatName:
			if (Pref.getValue(RetailPlaceEditPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
						getString(R.string.youNeedToLogin),
						getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						RetailPlaceEditPlaceActivity.this, 3).show();
			} else if (objBean != null) {
				// Same as the primary category but with request code 200, whose result may also be
				// "NONE".
				startAnimatedActivityForResult(
						new Intent(RetailPlaceEditPlaceActivity.this,
								RetailPlaceCategorySelectionActivity.class)
								.putExtra("MODE", "2")
								.putExtra("PLACE_ID",
										String.valueOf(objBean.place_id))
								.putExtra("CATEGORY", "secondary"),
						200, R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.cellSelectOpenHours:

			if (Pref.getValue(RetailPlaceEditPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
						getString(R.string.youNeedToLogin),
						getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						RetailPlaceEditPlaceActivity.this, 3).show();
			} else if (objBean != null) {
				// Request code 300 returns the edited opening hours; objOpeningHour stays null
				// until that screen has returned a result once.
				startAnimatedActivityForResult(
						new Intent(RetailPlaceEditPlaceActivity.this,
								RetailPlaceOpeningHoursActivity.class)
								.putExtra("PLACE_ID",
										String.valueOf(objBean.place_id))
								.putExtra("Opening_Hour", objOpeningHour),
						300,
						R.anim.animated_activity_slide_bottom_in);
			}

			break;

		default:
			break;
		}
	}


	/**
	 * Copies the trimmed form values into objBean; it does nothing before the place has loaded.
	 * Categories, opening hours and pictures are not read from the form here, since they are
	 * written into objBean as their results arrive.
	 */
	private void SaveInBean() {
		if (objBean != null) {
			objBean.name = edtPlaceName.getText().toString().trim();
			objBean.vatNumber = edtVatNumber.getText().toString().trim();
			objBean.website = edtWebsite.getText().toString().trim();
			objBean.contactPerson = edtContactPerson.getText()
					.toString().trim();
			objBean.countryCode = edtCountryCode.getText().toString().trim();
			objBean.phoneNumber = edtPhoneNumber.getText().toString().trim();

			objBean.email = edtEmailAddress.getText().toString()
					.trim();
			objBean.description = edtDescription.getText().toString().trim();
			objBean.sellThroughMosh = sellThroughOnOff.isChecked();
			objBean.enableShipping = doYouShippingOnOff.isChecked();
			// Only the text "DKK" is removed, after trimming, so "49 DKK" becomes "49 " with its
			// trailing space kept.
			objBean.defaultShippingPrice = edtShippingPrice.getText()
					.toString().trim().replaceAll("DKK", "");
			objBean.address = edtAddress.getText().toString()
					.trim();
			objBean.zip = edtZipCode.getText().toString().trim();
			objBean.city = edtCity.getText().toString().trim();

			objBean.defaultShippingTime = edtDefaultShippingTime.getText()
					.toString().trim();
			objBean.defaultReturnPolicy = edtDefaultReturnPolicy.getText()
					.toString().trim();
		}
	}

	/**
	 * Fills the form from objBean; it needs objBean to be set and defaultShippingPrice and the
	 * three picture names to be non-null.
	 */
	private void setData() {
		edtPlaceName.setText(objBean.name);
		edtVatNumber.setText(objBean.vatNumber);
		txtPrimaryCatName.setText(objBean.primaryCategoryName);
		txtSecondryCatName.setText(objBean.secondaryCategoryName);
		edtWebsite.setText(objBean.website);
		edtContactPerson.setText(objBean.contactPerson);
		edtCountryCode.setText(objBean.countryCode);
		edtPhoneNumber.setText(objBean.phoneNumber);
		edtEmailAddress.setText(objBean.email);
		edtDescription.setText(objBean.description);
		sellThroughOnOff.setChecked(objBean.sellThroughMosh);
		doYouShippingOnOff.setChecked(objBean.enableShipping);
		// Here spaces are removed as well, so "49 DKK" is shown as "49".
		edtShippingPrice.setText(objBean.defaultShippingPrice.trim()
				.replaceAll("DKK", "").replaceAll(" ", ""));
		edtAddress.setText(objBean.address);
		edtZipCode.setText(objBean.zip);
		edtCity.setText(objBean.city);
		edtDefaultShippingTime.setText(objBean.defaultShippingTime);
		edtDefaultReturnPolicy.setText(objBean.defaultReturnPolicy);

		// A slot shows its server picture, loaded from picturePath followed by the picture name,
		// only when a base path exists and the name is non-empty; otherwise it gets its numbered
		// placeholder and Index "0".
		if (objBean.picturePath != null
				&& !objBean.placePicture1.equals(null)
				&& !objBean.placePicture1.equals("")) {
			imageLoader.displayImage(objBean.picturePath
					+ objBean.placePicture1, imgPlacePic1, dImgOptions);
			imgPlacePic1.setTag(R.string.Index, "1");
		} else {
			imgPlacePic1.setImageResource(R.drawable.place_dummy_picture_1);
			imgPlacePic1.setTag(R.string.Index, "0");
		}
		if (objBean.picturePath != null
				&& !objBean.placePicture2.equals(null)
				&& !objBean.placePicture2.equals("")) {
			imageLoader.displayImage(objBean.picturePath
					+ objBean.placePicture2, imgPlacePic2, dImgOptions);
			imgPlacePic2.setTag(R.string.Index, "1");
		} else {
			imgPlacePic2.setImageResource(R.drawable.place_dummy_picture_2);
			imgPlacePic2.setTag(R.string.Index, "0");
		}
		if (objBean.picturePath != null
				&& !objBean.placePicture3.equals(null)
				&& !objBean.placePicture3.equals("")) {
			imageLoader.displayImage(objBean.picturePath
					+ objBean.placePicture3, imgPlacePic3, dImgOptions);
			imgPlacePic3.setTag(R.string.Index, "1");
		} else {
			imgPlacePic3.setImageResource(R.drawable.place_dummy_picture_3);
			imgPlacePic3.setTag(R.string.Index, "0");
		}

		txtMonTime.setText(objBean.openingHoursMonday);
		txtTueTime.setText(objBean.openingHoursTuesday);
		txtWedTime.setText(objBean.openingHoursWednesday);
		txtThurTime.setText(objBean.openingHoursThurs);
		txtFriTime.setText(objBean.openingHoursFriday);
		txtSatTime.setText(objBean.openingHoursSaturday);
		txtSunTime.setText(objBean.openingHoursSunday);
		// Rebuilds the structured hours from each day's display text by splitting on "-":
		// "09:00-17:00" gives open "09:00" and close "17:00". Days without a "-" leave their
		// fields unset, and text with extra dashes keeps only the first two pieces.
		objBean.objOpenHourBean = new OpeningHoursBean();
		if (objBean.openingHoursMonday != null) {
			if(objBean.openingHoursMonday.contains("-")){
				objBean.objOpenHourBean.mondayOpen = objBean.openingHoursMonday
						.split("-")[0];
				objBean.objOpenHourBean.mondayClose = objBean.openingHoursMonday
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursTuesday != null) {
			if(objBean.openingHoursTuesday.contains("-")){
				objBean.objOpenHourBean.tuesdayOpen = objBean.openingHoursTuesday
						.split("-")[0];
				objBean.objOpenHourBean.tuesdayClose = objBean.openingHoursTuesday
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursWednesday != null) {
			if(objBean.openingHoursWednesday.contains("-")){
				objBean.objOpenHourBean.wednesdayOpen = objBean.openingHoursWednesday
						.split("-")[0];
				objBean.objOpenHourBean.wednesdayClose = objBean.openingHoursWednesday
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursThurs != null) {
			if(objBean.openingHoursThurs.contains("-")){
				objBean.objOpenHourBean.thursdayOpen = objBean.openingHoursThurs
						.split("-")[0];
				objBean.objOpenHourBean.thursdayClose = objBean.openingHoursThurs
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursFriday != null) {
			if(objBean.openingHoursFriday.contains("-")){
				objBean.objOpenHourBean.fridayOpen = objBean.openingHoursFriday
						.split("-")[0];
				objBean.objOpenHourBean.fridayClose = objBean.openingHoursFriday
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursSaturday != null) {
			if(objBean.openingHoursSaturday.contains("-")){
				objBean.objOpenHourBean.saturdayOpen = objBean.openingHoursSaturday
						.split("-")[0];
				objBean.objOpenHourBean.saturdayClose = objBean.openingHoursSaturday
						.split("-")[1];	
			}
		}
		if (objBean.openingHoursSunday != null) {
			if(objBean.openingHoursSunday.contains("-")){
				objBean.objOpenHourBean.sundayOpen = objBean.openingHoursSunday
						.split("-")[0];
				objBean.objOpenHourBean.sundayClose = objBean.openingHoursSunday
						.split("-")[1];	
			}
		}
		
		
		// Reapplies the toggle dependencies after the loaded flags were set, so a place without
		// sell-through always ends up with shipping off.
		if (sellThroughOnOff.isChecked()) {
			doYouShippingOnOff.setEnabled(true);
		} else {
			doYouShippingOnOff.setEnabled(false);
			doYouShippingOnOff.setChecked(false);
		}
		if (doYouShippingOnOff.isChecked()) {
			setShippingPriceLabelEnable(true);
			edtDefaultShippingTime.setEnabled(true);
		} else {
			setShippingPriceLabelEnable(false);
			edtDefaultShippingTime.setEnabled(false);
		}

	}

	/**
	 * Called back by both APIs. EditPlace success loads the place, UpdatePlace success closes the
	 * screen, and failures change nothing here.
	 */
	@Override
	public void onResponce(String apiname, Const.API_RESULT result, Object extra) {
		if (apiname == Const.EditPlace && result == Const.API_RESULT.SUCCESS) {
			// Local bitmaps start null because pictures from the server are shown by URL; a
			// non-null bitmap later means the user picked a new picture.
			objBean = ((EditPlaceAPI) extra).objBean;
			objBean.bitmapImage1 = null;
			objBean.bitmapImage2 = null;
			objBean.bitmapImage3 = null;
			// tempObjBean receives only the fields the back and close checks compare.
			tempObjBean = new PlaceBean();
			tempObjBean.name = objBean.name;
			tempObjBean.vatNumber = objBean.vatNumber;
			tempObjBean.website = objBean.website;
			tempObjBean.contactPerson = objBean.contactPerson;
			tempObjBean.countryCode = objBean.countryCode;
			tempObjBean.phoneNumber = objBean.phoneNumber;

			tempObjBean.email = objBean.email;
			tempObjBean.description = objBean.description;
			tempObjBean.sellThroughMosh = objBean.sellThroughMosh;
			tempObjBean.enableShipping = objBean.enableShipping;
			tempObjBean.defaultShippingPrice = objBean.defaultShippingPrice;
			tempObjBean.address = objBean.address;
			tempObjBean.zip = objBean.zip;
			tempObjBean.city = objBean.city;
			tempObjBean.defaultShippingPrice = objBean.defaultShippingPrice;
			tempObjBean.defaultShippingTime = objBean.defaultShippingTime;
			tempObjBean.defaultReturnPolicy = objBean.defaultReturnPolicy;
			// Must come after the snapshot, because filling the form is what fires the toggle
			// listeners and sets the view state.
			setData();
		} else if (apiname == Const.UpdatePlace
				&& result == Const.API_RESULT.SUCCESS) {
			finish();
		}
	}

	/**
	 * Only results with RESULT_OK are processed, except a cancelled crop, which reopens the same
	 * picker. Categories (100, 200) and hours (300) update objBean and the labels; camera, gallery
	 * and crop results feed the picture slots.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				// The category screen is expected to return a numeric CAT_ID string together with
				// the display name under CATEGORY.
				objBean.primaryCategoryId = Integer.parseInt(data
						.getStringExtra("CAT_ID"));
				txtPrimaryCatName.setText(data
						.getStringExtra("CATEGORY"));
			} else if (requestCode == 200) {
				// "NONE" clears the secondary category: its id becomes 0 and the label shows the
				// none-selected text in the disabled colour.
				if (data.getStringExtra("CATEGORY").equals("NONE")) {
					objBean.secondaryCategoryId = 0;
					txtSecondryCatName.setText(getResources().getString(
							R.string.Noneselected));
					txtSecondryCatName.setTextColor(getResources().getColor(
							R.color.disableBlue));
				} else {
					objBean.secondaryCategoryId = Integer.parseInt(data
							.getStringExtra("CAT_ID"));
					txtSecondryCatName.setText(data
							.getStringExtra("CATEGORY"));
				}
			}

			// This check starts a new chain separate from the 100/200 one; the camera, gallery and
			// crop branches hang off it.
			if (requestCode == 300) {
				isOpeninghourChange=true;
				objBean.objOpenHourBean=new OpeningHoursBean();
				// The returned bean replaces the one built from the display text and is kept in
				// objOpeningHour for the next visit to the hours screen.
				objBean.objOpenHourBean = (OpeningHoursBean) data
						.getSerializableExtra("BEAN");
				objOpeningHour = objBean.objOpenHourBean;
				// Each closed day shows the closed label; open days show "open - close".
				if (objBean.objOpenHourBean.monOff) {
					txtMonTime.setText(getString(R.string.closed));
				} else {
					txtMonTime
							.setText(objBean.objOpenHourBean.mondayOpen + " - "
									+ objBean.objOpenHourBean.mondayClose);
				}
				if (objBean.objOpenHourBean.tueOff) {
					txtTueTime.setText(getString(R.string.closed));
				} else {
					txtTueTime
							.setText(objBean.objOpenHourBean.tuesdayOpen
									+ " - "
									+ objBean.objOpenHourBean.tuesdayClose);
				}
				if (objBean.objOpenHourBean.wedOff) {
					txtWedTime.setText(getString(R.string.closed));
				} else {
					txtWedTime
							.setText(objBean.objOpenHourBean.wednesdayOpen
									+ " - "
									+ objBean.objOpenHourBean.wednesdayClose);
				}
				if (objBean.objOpenHourBean.thurOff) {
					txtThurTime.setText(getString(R.string.closed));
				} else {
					txtThurTime
							.setText(objBean.objOpenHourBean.thursdayOpen
									+ " - "
									+ objBean.objOpenHourBean.thursdayClose);
				}
				if (objBean.objOpenHourBean.friOff) {
					txtFriTime.setText(getString(R.string.closed));
				} else {
					txtFriTime
							.setText(objBean.objOpenHourBean.fridayOpen + " - "
									+ objBean.objOpenHourBean.fridayClose);
				}
				if (objBean.objOpenHourBean.satOff) {
					txtSatTime.setText(getString(R.string.closed));
				} else {
					txtSatTime
							.setText(objBean.objOpenHourBean.saturdayOpen
									+ " - "
									+ objBean.objOpenHourBean.saturdayClose);
				}
				if (objBean.objOpenHourBean.sunOff) {
					txtSunTime.setText(getString(R.string.closed));
				} else {
					txtSunTime
							.setText(objBean.objOpenHourBean.sundayOpen + " - "
									+ objBean.objOpenHourBean.sundayClose);
				}
			}else if (requestCode == CAPTURE_IMAGE) {
				// Const.CAPTURED_IMAGE is the file path navigateToCamera gave the camera, and
				// mImageCaptureUri points at that same file, so the crop reads the file after
				// Utils.createVGAImage has handled it.
				if (Const.CAPTURED_IMAGE != null) {

					Utils.createVGAImage(Const.CAPTURED_IMAGE,
							RetailPlaceEditPlaceActivity.this);
				}
				// Recorded so a cancelled crop can reopen the camera rather than the gallery.
				isCaptureImage = true;
				performCrop();
			} else if (requestCode == GET_FROM_LIBRARY) {
				// The gallery returns a content URI, which becomes the crop source.
				mImageCaptureUri = data.getData();

				try {

					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), mImageCaptureUri);
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					Log.d("image dimention", width + " X " + height);
					// scale down so the longer side is at most 2000 px
					if (height > 2000 || width > 2000) {
						// Example: 4000 x 3000 gives ratio 2000 / 4000 = 0.5 and a 2000 x 1500
						// copy.
						float ratio = 0;
						if (height > width) {
							ratio = (float) 2000 / (float) height;
						} else {
							ratio = (float) 2000 / (float) width;
						}

						height = (int) (height * ratio);
						width = (int) (width * ratio);
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
								width, height, true);
						// The crop then reads the scaled copy; if loading throws, the original URI
						// is kept and the crop still starts.
						mImageCaptureUri = Utils.getImageUri(
								RetailPlaceEditPlaceActivity.this, scaledBitmap);

					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				isCaptureImage = false;
				performCrop();
			}else if ( requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK && objBean != null) {

				// Same path performCrop passes to the Crop library as its output.
				String imagePath = Const.DIR_USERDATA + "/"
						+ "crop_image" + ".jpg";
				Bitmap photo=null;
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					photo = BitmapFactory
							.decodeFile(imagePath);
					// The cropped file is read into memory and removed; if it was missing, photo
					// stays null and the slot is cleared.
					new File(imagePath).delete();
				}

				// The slot is chosen by temImage's tag, with anything other than "10" or "20"
				// going to slot 3. The slot gets the bitmap, the generated fileName as its picture
				// name, its removed flag cleared and its Index tag set to "1".
				if (temImage.getTag().toString().equals("10")) {
					objBean.bitmapImage1 = photo;
					objBean.placePicture1 = fileName;
					objBean.picture1Removed=false;
					imgPlacePic1.setBackgroundResource(0);
					imgPlacePic1.setImageBitmap(photo);
					imgPlacePic1.setTag(R.string.Index, "1");
				} else if (temImage.getTag().toString().equals("20")) {
					
					objBean.bitmapImage2 = photo;
					objBean.placePicture2 = fileName;
					objBean.picture2Removed=false;
					imgPlacePic2.setBackgroundResource(0);
					imgPlacePic2.setImageBitmap(photo);
					imgPlacePic2.setTag(R.string.Index, "1");
				} else {
					objBean.bitmapImage3 = photo;
					objBean.placePicture3 = fileName;
					objBean.picture3Removed=false;
					imgPlacePic3.setBackgroundResource(0);
					imgPlacePic3.setImageBitmap(photo);
					imgPlacePic3.setTag(R.string.Index, "1");
				}
			} 
		}else if ( requestCode == Crop.REQUEST_CROP && resultCode ==0) {
			// crop cancelled: pick the image again from the same source
			if (isCaptureImage) {
				// isCaptureImage was set just before performCrop, so it tells which picker
				// produced the image whose crop was cancelled.
				navigateToCamera();
			} else {
				navigateToImageAlbum();
			}
			
			
		}

	}

	/**
	 * Any earlier crop output is deleted and an empty file created so the Crop library writes into
	 * a fresh file; the crop starts only if that file now exists.
	 */
	private void performCrop() {

		File f = new File(Const.DIR_USERDATA + "/"
				+ "crop_image" + ".jpg");
		try {
			if (f != null) {
				if (f.exists()) {
					f.delete();
				}
			}
			f.createNewFile();
		} catch (IOException e) {

		}
		if (f.exists()) {
			mOutputImageCaptureUri = Uri.fromFile(f);
			// The 2:1 aspect matches the picture slots, which are half as tall as they are wide.
			new Crop(mImageCaptureUri).output(
					mOutputImageCaptureUri).withAspect(2, 1).start(this);
		}
	}

	/**
	 * Only the discard-changes dialog (tag 1) has an action here: its first button closes the
	 * screen without saving.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1) {
			if (buttonIndex == 1) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			}
		}
	}

	/**
	 * Enables or disables the shipping price input and shows it and its currency label in blue
	 * when enabled, grey when disabled.
	 */
	private void setShippingPriceLabelEnable(boolean enable) {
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

	private void saveBtnMethod() {
		// Form values must be copied into objBean before upload, since UpdatePlaceAPI receives the
		// bean rather than reading the views.
		SaveInBean();
		if (Utils.isOnline(RetailPlaceEditPlaceActivity.this)) {
			// Before upload, any file in the user data folder named like one of the three picture
			// names is deleted.
			if (new File(Const.DIR_USERDATA + "/" + objBean.placePicture1).exists()) {
				new File(Const.DIR_USERDATA + "/" + objBean.placePicture1)
						.delete();
			}
			if (new File(Const.DIR_USERDATA + "/" + objBean.placePicture2).exists()) {
				new File(Const.DIR_USERDATA + "/" + objBean.placePicture2)
						.delete();
			}
			if (new File(Const.DIR_USERDATA + "/" + objBean.placePicture3).exists()) {
				new File(Const.DIR_USERDATA + "/" + objBean.placePicture3)
						.delete();
			}
			// Sends the whole bean plus whether hours changed; the answer arrives in onResponce,
			// which finishes the screen on success.
			new UpdatePlaceAPI(RetailPlaceEditPlaceActivity.this, objBean,
					isOpeninghourChange, this).execute();
		} else {
			AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

	}

	/**
	 * Checks required fields in order (name, VAT number, primary category, contact person, phone,
	 * email, then shipping price when shipping is on) and records only the first missing one in
	 * title and result. Example: a filled name but an empty VAT number sets the VAT message and
	 * checks nothing further. A shipping price that is empty or just "DKK" counts as missing.
	 */
	private void validation() {
		if (edtPlaceName.getText().toString().trim() != null
				&& !edtPlaceName.getText().toString().trim().equals("")) {
			if (edtVatNumber.getText().toString() != null
					&& !edtVatNumber.getText().toString().trim().equals("")) {
				if (txtPrimaryCatName.getText().toString() != null
						&& !txtPrimaryCatName.getText().toString().trim().equals("")) {
					if (edtContactPerson.getText().toString() != null
							&& !edtContactPerson.getText().toString().trim()
									.equals("")) {
						if (edtPhoneNumber.getText().toString() != null
								&& !edtPhoneNumber.getText().toString().trim()
										.equals("")) {
							if (edtEmailAddress.getText().toString() != null
									&& !edtEmailAddress.getText().toString()
											.trim().equals("")) {
								if (doYouShippingOnOff.isChecked()) {
									if (edtShippingPrice.getText().toString()
											.trim() != null
											&& !edtShippingPrice.getText()
													.toString().trim()
													.equals("")
											&& !edtShippingPrice.getText()
													.toString().trim()
													.equals("DKK")) {
									} else {
										title = getString(R.string.ShippingPriceMissingTitle);
										result = getString(R.string.ShippingPriceMissingText);
									}
								}
							} else {
								title = getString(R.string.Emailaddressmissing);
								result = getString(R.string.EmailaddressmissingMessage);
							}
						} else {
							title = getString(R.string.PhoneNumbermissing);
							result = getString(R.string.PhoneNumbermissingMessage);
						}
					} else {
						title = getString(R.string.Contactpersonmissing);
						result = getString(R.string.ContactpersonmissingMessage);
					}
				} else {
					title = getString(R.string.Categorymissing);
					result = getString(R.string.CategorymissingMessage);
				}

			} else {
				title = getString(R.string.VATnumbermissing);
				result = getString(R.string.VATnumbermissingMessage);
			}
		} else {
			title = getString(R.string.Namemissing);
			result = getString(R.string.NamemissingMessage);
		}
	}

	@Override
	public void onBackPressed() {
		// Same unsaved-changes check as the close button: nothing loaded or no edits closes at
		// once, otherwise the discard dialog with tag 1 is shown.
		SaveInBean();
		if(objBean==null){
			finish();
		}else if (objBean.name.equals(tempObjBean.name)
				&& objBean.vatNumber.equals(tempObjBean.vatNumber)
				&& objBean.website.equals(tempObjBean.website)
				&& objBean.contactPerson.equals(tempObjBean.contactPerson)
				&& objBean.countryCode.equals(tempObjBean.countryCode)
				&& objBean.phoneNumber.equals(tempObjBean.phoneNumber)
				&& objBean.email.equals(tempObjBean.email)
				&& objBean.description.equals(tempObjBean.description)
				&& !(objBean.sellThroughMosh ? true : false) != tempObjBean.sellThroughMosh
				&& !(objBean.enableShipping ? true : false) != tempObjBean.enableShipping
				&& objBean.defaultShippingPrice.equals(tempObjBean.defaultShippingPrice)
				&& objBean.address.equals(tempObjBean.address)
				&& objBean.zip.equals(tempObjBean.zip)
				&& objBean.city.equals(tempObjBean.city)
				&& objBean.defaultShippingTime.equals(tempObjBean.defaultShippingTime)
				&& objBean.defaultReturnPolicy.equals(tempObjBean.defaultReturnPolicy)) {
			finish();
		} else {
			AlertDailogView.showAlert(RetailPlaceEditPlaceActivity.this,
					getString(R.string.Cancel),
					getString(R.string.retailnewplacecancelMessage),
					getString(R.string.Yes), true, getString(R.string.No),
					RetailPlaceEditPlaceActivity.this, 1).show();
		}
	}

	private void navigateToCamera() {

		try {

			/*
			 * Image name format is
			 * User_PictureTag_UserId_CurrentTimeStamp.jpg
			 */
			
			fileName = "User_" + temImage.getTag().toString() + "_" + Pref.getValue(this, "PREF_USER_ID", 0) + "_"
					+ System.currentTimeMillis() + ".jpg";
			// The full path is stored in the shared Const.CAPTURED_IMAGE, which the camera branch
			// of onActivityResult reads back.
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This URI is both where the camera writes the photo and the source the crop later
			// reads.
			mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CAPTURE_IMAGE);

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} catch (ActivityNotFoundException e) {

		}

	}

	/**
	 * This method are used to navigate user to image gallery for image
	 * selection.
	 */
	private void navigateToImageAlbum() {

		try {

			/*
			 * Image name format is
			 * User_PictureTag_UserId_CurrentTimeStamp.jpg
			 */
			fileName = "User_" + temImage.getTag().toString() + "_" + Pref.getValue(this, "PREF_USER_ID", 0) + "_"
					+ System.currentTimeMillis() + ".jpg";
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;

			// The pick is restricted to images and shown through a chooser; its result arrives
			// under GET_FROM_LIBRARY.
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "Complete action using"), GET_FROM_LIBRARY);

		} catch (ActivityNotFoundException e) {

		}

	}
}
