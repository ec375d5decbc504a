/*
 * Shows the signed-in user's profile in an editable form, lets the user change the profile
 * picture, and saves or signs out through the backend API classes. onCreate wires the views and
 * starts a profile download, and onResponce fills the form and keeps a snapshot of the loaded
 * values. Leaving the screen copies the form into objUserBean and compares it with that snapshot,
 * asking before unsaved changes are dropped. A new picture comes from the camera, the gallery or
 * the Facebook profile picture; the first two go through a square crop before the bitmap is stored
 * in objUserBean and shown. The update call sends the form values with the removePicture and
 * facebookPictureUpdated flags and the bean.
 */
package com.zalriza.mossapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.backend.GetProfileAPI;
import com.zalriza.mossapp.backend.LogoutAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UpdateProfileAPI;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.zalriza.mossapp.widget.WheelView;
import com.zalriza.mossapp.widget.scrollingDone;
import com.facebook.FacebookException;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.internal.Logger;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.soundcloud.android.crop.Crop;
import com.timbago.timbago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, API-response, wheel-scroll, popup-button and image-loading
 * listener, so every callback from the views, backend calls, dialogs and image loader lands in a
 * method of this class.
 */
public class ViewEditProfileActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener, scrollingDone,
		AlertDailogView.OnCustPopUpDialogButoonClickListener, ImageLoadingListener {

	private CustHeader header;

	private ToggleButton shippingAddToggle;
	private EspEditText edtName, edtEmailAddress, edtPhoneNumber,
			edtAddress, edtZip, edtCity, edtShippingName, edtShippingAddress,
			edtShippingZip, edtShippingCity;

	// picker layout
	private LinearLayout llPickerView;
	private EspButton btnPickerCancel, btnPickerSave;

	private LinearLayout profileTab;

	private RelativeLayout imagePickerMenu, cellChangePassword;
	private View view1;
	/**
	 * Set to true by the remove button and back to false when a cropped or Facebook picture
	 * arrives. The save call sends it as the string "true" or "false".
	 */
	private boolean removePicture = false;
	private EspButton btnRemoveProPic, btnGetFromFaceBook,btnTakePicture, btnChooseFromLib, btnCancel, btnSave;
	
	private ImageView imgProfilePic;
	private Animation animOpen;
	private Animation animClose;
	private LinearLayout imagePickerFram; 
	/**
	 * Tracks whether the picture menu frame is showing. The profile tab toggles on it, and every
	 * menu button sets it back to false when it closes the menu.
	 */
	private boolean isMenuOpen = false; 

	/**
	 * Stays null until the profile download succeeds. Several handlers test it to tell whether the
	 * form was ever filled from the server before they read or change it.
	 */
	private UserBean objUserBean = null;
	/**
	 * Holds the values as first loaded. The exit paths compare it field by field with objUserBean
	 * to decide whether to ask about discarding changes.
	 */
	private UserBean tempObjUserBean;
	private EspTextView txtBirthDay;
	private EspTextView txtChangePassword;

	private WheelView PickerView;
	private int selectedIndex;
	private String[] rebetArray;
	private ArrayWheelAdapter<String> rebetAdapter;
	private int selectedSizes;

	/**
	 * Request codes for startActivityForResult. onActivityResult checks CAPTURE_IMAGE and
	 * GET_FROM_LIBRARY, while the crop result is matched by Crop.REQUEST_CROP.
	 */
	private int CROP = 3000;
	private int GET_FROM_LIBRARY = 2000;
	private int CAPTURE_IMAGE = 1000;

	private InputMethodManager imm = null;

	/**
	 * Filled from string resources in onCreate: index 0 is man, 1 is woman, 2 is not specified.
	 */
	private String _gender_ar[] = new String[3];
	/**
	 * validateData sets Title and Message together. When both are non-null, the save is stopped
	 * and they are shown as an alert.
	 */
	private String Title = null;

	private String Message = null;
	/**
	 * Permissions asked for when faceBookLogin opens the session. The anonymous subclass's
	 * initializer block adds the two entries.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("email");
			add("public_profile");
		}
	};
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private GraphicsUtil graphicUtil;

	/**
	 * Starts the analytics session each time the screen becomes visible; onStop ends it, so each
	 * visible period is one session.
	 */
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
		setContentView(R.layout.activity_view_edit_profile);
		Utils.flurryInit(this);

		// Kept so that onClick can hide the soft keyboard before it handles any click.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		_gender_ar[0] = getString(R.string.Man);
		_gender_ar[1] = getString(R.string.Woman);
		_gender_ar[2] = getString(R.string.Notspecified);

		header = (CustHeader) findViewById(R.id.header);
		// The left header image closes the screen and the right header text becomes Sign out. Both
		// go to onClick as R.id.imgLeft and R.id.txtRight.
		header.imgLeft.setImageResource(R.drawable.close_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtRight.setVisibility(View.VISIBLE);
		header.txtTitle.setText(getString(R.string.Profile));
		header.txtRight.setText(getString(R.string.Signout));
		header.imgLeft.setOnClickListener(this);
		header.txtTitle.setOnClickListener(this);
		header.txtRight.setOnClickListener(this);

		


		profileTab = (LinearLayout) findViewById(R.id.profileTab);
		imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
		edtName = (EspEditText) findViewById(R.id.edtName);
		txtBirthDay = (EspTextView) findViewById(R.id.txtBirthDay);
		edtEmailAddress = (EspEditText) findViewById(R.id.edtEmailAddress);
		cellChangePassword = (RelativeLayout) findViewById(R.id.cellChangePassword);
		edtAddress = (EspEditText) findViewById(R.id.edtAddress);
		edtPhoneNumber = (EspEditText) findViewById(R.id.edtPhoneNumber);
		edtZip = (EspEditText) findViewById(R.id.edtZip);
		edtCity = (EspEditText) findViewById(R.id.edtCity);
		shippingAddToggle = (ToggleButton) findViewById(R.id.shippingAddOnOff);
		edtShippingName = (EspEditText) findViewById(R.id.edtShippingName);
		edtShippingAddress = (EspEditText) findViewById(R.id.edtShippingAddress);
		edtShippingZip = (EspEditText) findViewById(R.id.edtShippingZip);
		edtShippingCity = (EspEditText) findViewById(R.id.edtShippingCity);
		txtChangePassword = (EspTextView) findViewById(R.id.txtChangePassword);
		btnSave = (EspButton) findViewById(R.id.btnSave);
		
		// picker(Layout)
		llPickerView = (LinearLayout) findViewById(R.id.llPickerView);
		btnPickerSave = (EspButton) findViewById(R.id.btnPickerSave);
		btnPickerCancel = (EspButton) findViewById(R.id.btnPickerCancel);
		PickerView = (WheelView) findViewById(R.id.PickerView);
		
		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		view1=findViewById(R.id.view1);
	
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnGetFromFaceBook = (EspButton) findViewById(R.id.btnGetFromFaceBook);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);

		// Filled below with 100 labels: i = 1 writes "1%" at index 0 and i = 100 writes "100%" at
		// index 99.
		rebetArray = new String[100];

		imageLoader = ImageLoader.getInstance();
		// The default configuration is set up from this context. Images are cached in memory and
		// on disc, and a failed load supplies no fallback image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		// The stored picture is shown only when a user id other than 0 is saved. A stored URL of
		// "0" means no picture, so the placeholder is shown without the border. Loaded images are
		// finished in onLoadingComplete.
		if(Pref.getValue(this, "PREF_USER_ID", 0)!=0){
			
		String User_Pic_URL = Pref.getValue(this,
				"PREF_USER_PIC_URL", "0");
		if (User_Pic_URL.equals("0")) {
			imgProfilePic.setImageResource(R.drawable.dummyprofilepicture);
			imgProfilePic.setBackgroundResource(0);
		} else {
			imageLoader.displayImage(User_Pic_URL, imgProfilePic, dImgOptions,
					this);
			imgProfilePic
					.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
		}
		}
		for (int i = 1; i <= 100; i++) {
			rebetArray[i - 1] = i + "%";
		}

		animOpen = AnimationUtils.loadAnimation(
                ViewEditProfileActivity.this, R.anim.animated_activity_slide_bottom_in);
        animClose = AnimationUtils.loadAnimation(
                ViewEditProfileActivity.this, R.anim.animated_activity_slide_bottom_out);
		// region IMAGE PICKERS CLICK ACTIONs
		btnRemoveProPic.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);
		profileTab.setOnClickListener(this);
		cellChangePassword.setOnClickListener(this);
		btnRemoveProPic.setOnClickListener(this);
		btnGetFromFaceBook.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		txtChangePassword.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);
		btnPickerCancel.setOnClickListener(this);
		txtBirthDay.setOnClickListener(this);
		//endregion
		
		
		
		graphicUtil = new GraphicsUtil();

		// --------------- get profile api call
		if (Utils.isOnline(this)) {
			new GetProfileAPI(this, this).callApi();
		} else {
			AlertDailogView
					.showAlert(this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0)
					.show();
		}

		
		shippingAddToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When checked, the shipping fields are locked and the invoice address,
						// city and zip are copied into them. The shipping name is not copied.
						// Unchecking only unlocks the fields and leaves the copied text in place.
						if (isChecked) {
							disableShippingAdd();
							edtShippingAddress.setText(edtAddress.getText()
									.toString());
							edtShippingCity.setText(edtCity.getText()
									.toString());
							edtShippingZip
									.setText(edtZip.getText().toString());
						} else {
							enableShippigngAdd();
						}
					}
				});

	}

	private boolean facebookPictureUpdated = false;

	/**
	 * Copies the form into objUserBean so the exit paths can compare it with the snapshot. The
	 * birthday placeholder text becomes "00-00-0000", the same value onResponce stores in the
	 * snapshot, so an unset birthday does not count as a change. The phone number is not copied.
	 * objUserBean must be non-null.
	 */
	private void saveDataInBean() {

		objUserBean.name = edtName.getText().toString();
		objUserBean.dateOfBirth = txtBirthDay.getText().toString();
		if (objUserBean.dateOfBirth.equals(getResources().getString(
				R.string.Birthday))) {
			objUserBean.dateOfBirth = "00-00-0000";
		}
		objUserBean.email = edtEmailAddress.getText().toString();
		objUserBean.invoiceAddress = edtAddress.getText().toString();
		objUserBean.invoiceZip = edtZip.getText().toString();
		objUserBean.invoiceCity = edtCity.getText().toString();
		objUserBean.shippingName = edtShippingName.getText().toString();
		objUserBean.shippingAddress = edtShippingAddress.getText().toString();
		objUserBean.shippingZip = edtShippingZip.getText().toString();
		objUserBean.shippingCity = edtShippingCity.getText().toString();
		objUserBean.shippingAddressSameAsInvoice = shippingAddToggle
				.isChecked();

	}

	/**
	 * The only check is on the phone number, and it runs only when the email field is not blank. A
	 * trimmed length from 2 to 7 fails: "1234567" is rejected, while "", "1" and "12345678" pass.
	 */
	private void validateData() {
		Title = null;
		Message = null;
		if (edtEmailAddress.getText().toString().trim().length() != 0
				&& edtPhoneNumber.getText().toString().trim().length() < 8
				&& edtPhoneNumber.getText().toString().trim().length() > 1) 
		{
			Title = getResources().getString(R.string.InvalidPhoneTitle);
			Message = getResources().getString(R.string.InvalidPhoneMsg);
		} 

	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the keyboard closes on every handled click, including ids
		// that reach default.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {

		// A saved user id of 0 means no one is signed in, so the picture menu is refused. The
		// popup uses tag 1, which OnButtonClick turns into a move to sign-in.
		case R.id.profileTab:
			if(Pref.getValue(this, "PREF_USER_ID", 0)==0)
			{
				AlertDailogView
				.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage),getString(R.string.Yes),
						true, getString(R.string.No), ViewEditProfileActivity.this, 1).show();
			}
			else{
			// Opening makes the frame visible before animating the menu in. Closing starts the
			// slide-out and hides the frame at once, and each menu button repeats these three
			// close steps.
			if (!isMenuOpen) {
				
				imagePickerFram.setVisibility(View.VISIBLE);
				imagePickerMenu.startAnimation(animOpen); 
				
				isMenuOpen  = true;
				
			} else { 
				imagePickerMenu.startAnimation(animClose);
				imagePickerFram.setVisibility(View.GONE);
				isMenuOpen = false;
			}
			}
			break;

		case R.id.btnSave:
			if (Utils.isOnline(this)) {

				// Title and Message are reset inside validateData, so a failure from an earlier
				// tap does not block this one.
				validateData();

				if (Title != null && Message != null) {

					AlertDailogView.showAlert(ViewEditProfileActivity.this,
							Title, Message, 0).show();

				} else {
					// Only the name is trimmed. The birthday is sent as the text shown, which can
					// be the placeholder. removePicture travels as a string,
					// facebookPictureUpdated as a boolean, and objUserBean carries any new bitmap.
					// Success and failure return to onResponce with Const.UpdateProfile.
					new UpdateProfileAPI(this, Const.PROFILEPIC_NAME, edtEmailAddress
							.getText().toString(), edtPhoneNumber.getText()
							.toString(), edtName.getText().toString().trim(),
							txtBirthDay.getText().toString(), edtAddress.getText()
									.toString(), edtZip.getText().toString(),
							edtCity.getText().toString(), String
									.valueOf(shippingAddToggle.isChecked()),
							edtShippingAddress.getText().toString(), edtShippingZip
									.getText().toString(), edtShippingCity
									.getText().toString(),
							String.valueOf(removePicture), this, edtShippingName
									.getText().toString(), facebookPictureUpdated,
							objUserBean).execute();
				}

			} else {
				// -------make dialog which display again Internet connection not
				// enable
				AlertDailogView
						.showAlert(this, getString(R.string.No_internet_connection),
								getString(R.string.No_internet_message), 0)
						.show();
			}

			break;

		case R.id.btnRemoveProPic:
			// Marks the picture for removal on the next save, puts back the placeholder and hides
			// the remove controls. It also drops any bitmap picked on this screen so that it is
			// not sent.
			removePicture = true;
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			
			imgProfilePic.setImageDrawable(getResources().getDrawable(R.drawable.dummyprofilepicture));
			imgProfilePic.setBackgroundResource(0);
			btnRemoveProPic.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			if (objUserBean != null)
				objUserBean.bitmapUserImage = null;

			break;

		case R.id.btnTakePicture:
			facebookPictureUpdated = false;
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			
			navigateToCamera();
			break;

		case R.id.btnChooseFromLib:
			facebookPictureUpdated = false;
			// The shared capture path is set to the same temp file the camera path uses, although
			// the gallery result is read from the returned URI.
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + "temp.png";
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

		case R.id.imgLeft: {

			// Only when a profile was loaded can the form be compared. Unlike onBackPressed, this
			// comparison leaves out dateOfBirth, and neither compares the phone number, so
			// changing only those fields closes with no prompt.
			if (objUserBean != null) {
				saveDataInBean();
				if (tempObjUserBean.name.equals(objUserBean.name)
						&& tempObjUserBean.email.equals(objUserBean.email)
						&& tempObjUserBean.invoiceAddress
								.equals(objUserBean.invoiceAddress)
						&& tempObjUserBean.invoiceZip
								.equals(objUserBean.invoiceZip)
						&& tempObjUserBean.invoiceCity
								.equals(objUserBean.invoiceCity)
						&& tempObjUserBean.shippingAddress
								.equals(objUserBean.shippingAddress)
						&& tempObjUserBean.shippingName
								.equals(objUserBean.shippingName)
						&& tempObjUserBean.shippingZip
								.equals(objUserBean.shippingZip)
						&& tempObjUserBean.shippingCity
								.equals(objUserBean.shippingCity)
						&& tempObjUserBean.shippingAddressSameAsInvoice == objUserBean.shippingAddressSameAsInvoice) {
					boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
							"FROM_SELECTACIVITY", false);
					// When the caller set FROM_SELECTACIVITY, DiscoverItemActivity is opened
					// before this screen finishes; otherwise the screen just finishes back to the
					// caller.
					if (FROM_SELECTACIVITY) {
						startAnimatedActivity(new Intent(this,
								DiscoverItemActivity.class),
								R.anim.animated_activity_slide_bottom_in);
						finish();
						overridePendingTransition(
								android.R.anim.fade_in,
								R.anim.animated_activity_slide_right_out);
					} else {
						finish();
						overridePendingTransition(android.R.anim.fade_in,
								R.anim.animated_activity_slide_right_out);
					}
				} else {
					// Tag 10 marks the discard-changes popup. OnButtonClick closes the screen only
					// when the first button is pressed.
					AlertDailogView
							.showAlert(this, getString(R.string.Cancel),
									getString(R.string.cancelChangesEditProfile),
									getString(R.string.Yes), true,
									getString(R.string.No), this,
									10).show();
				}

			} else {
				boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
						"FROM_SELECTACIVITY", false);
				if (FROM_SELECTACIVITY) {
					// In this branch, where no profile was loaded, DiscoverItemActivity is started
					// with FLAG_ACTIVITY_CLEAR_TOP, unlike the other exit paths.
					startAnimatedActivity(
							new Intent(this, DiscoverItemActivity.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
							R.anim.animated_activity_slide_bottom_in);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							R.anim.animated_activity_slide_right_out);
				} else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							R.anim.animated_activity_slide_right_out);
				}
			}
		}
			break;

		case R.id.txtRight: {
			if (Utils.isOnline(this)) {
				// Local sign-out steps run before the server call: the Facebook token is cleared,
				// the user data directory is emptied, the session is dropped and the stored
				// Facebook id is reset to "0". Navigation waits for the Const.logout response.
				if (Session.getActiveSession() != null) {
					Session.getActiveSession().closeAndClearTokenInformation();
				}
				Utils.deleteAllDataFromUserDir();
				Session.setActiveSession(null);
				Pref.setValue(this, "PREF_FB_USER_ID", "0");

				new LogoutAPI(this, this).callApi();
			} else {

				AlertDailogView
						.showAlert(this, getString(R.string.No_internet_connection),
								getString(R.string.No_internet_message), 0)
						.show();
			}
		}
			break;

		case R.id.txtBirthDay:
			try {
				// Below API 11 a helper dialog writes straight into txtBirthDay. Otherwise managed
				// dialog 0 (DATE_DIALOG_ID) is built once by onCreateDialog and refreshed by
				// onPrepareDialog on each show.
				if (Build.VERSION.SDK_INT < 11) {
					Utils.showDateAlertDailog(this, txtBirthDay,
							getString(R.string.Birthday)).show();
				} else {
					showDialog(0);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		case R.id.cellChangePassword:
		case R.id.txtChangePassword:
			// Both the password row and its label lead here. A signed-out user gets the tag 1
			// login prompt, and a signed-in user gets the password screen only after the profile
			// has loaded, since hasPassword comes from objUserBean.
			if(Pref.getValue(this, "PREF_USER_ID", 0)==0)
			{
				AlertDailogView
				.showAlert(this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage),getString(R.string.Yes),
						true, getString(R.string.No), ViewEditProfileActivity.this, 1).show();
			}else if (objUserBean != null)
			startAnimatedActivity(
					new Intent(this, ChangePasswordActivity.class).putExtra(
							"hasPassword", objUserBean.hasPassword),
					R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.btnGetFromFaceBook:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;

			// A stored Facebook id of "0" means the Facebook user is not yet known, so login runs
			// first and then fetches the picture. Otherwise the picture is requested at once.
			if (Pref.getValue(this, "PREF_FB_USER_ID",
					"0").equalsIgnoreCase("0")) {
				faceBookLogin();
			} else {
				sendImageRequest(true);
			}

			break;
		default:

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only with RESULT_OK, except a cancelled crop. The camera and gallery
		// results both lead to performCrop, and the crop result installs the picture.
		if (resultCode == RESULT_OK) {

			if (requestCode == CAPTURE_IMAGE) {

				// The camera wrote its photo to CAPTURED_IMAGE through EXTRA_OUTPUT.
				// createVGAImage processes that file before it is cropped.
				if (Const.CAPTURED_IMAGE != null)
					Utils.createVGAImage(Const.CAPTURED_IMAGE, this);

				isCaptureImage = true;
				performCrop();
			} else if (requestCode == GET_FROM_LIBRARY) {
				// The picked image's content URI becomes the crop source, and it is replaced below
				// when the image is too large.
				mImageCaptureUri = data.getData();

				// region @code For reduce image size for upload
				try {
					Bitmap myBitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), mImageCaptureUri);
					int h, w;

					h = myBitmap.getHeight();
					w = myBitmap.getWidth();
					Log.d("image dimention", w + " X " + h);
					// The longer side is scaled to 2000 pixels and the aspect is kept. For
					// 4000x3000 the scale is 2000/4000 = 0.5, giving 2000x1500. For 1000 wide by
					// 3000 tall it is 2000/3000, giving 2000 tall and 666 wide after int
					// truncation.
					if (h > 2000 || w > 2000) {
						float scaleImage;
						if (h > w)
							scaleImage = (float) 2000 / (float) h;
						else
							scaleImage = (float) 2000 / (float) w;

						h = (int) ((float) h * scaleImage);
						w = (int) ((float) w * scaleImage);
						Bitmap scaled = Bitmap.createScaledBitmap(myBitmap, w,
								h, true);
						mImageCaptureUri = Utils.getImageUri(this, scaled);
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// endregion

				isCaptureImage = false;
				performCrop();
			} else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {

				btnRemoveProPic.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
				Bitmap bitmap = null;
				removePicture = false;
				// The camera's crop input file is deleted once the crop succeeds. Only the cropped
				// output is read after this.
				File delFile = new File(mImageCaptureUri.getPath());
				if (isCaptureImage && delFile.exists())
					delFile.delete();

				// The crop output is decoded, and the file is then deleted, so crop_image.jpg does
				// not outlive one crop. If nothing was decoded, the bitmap falls back to the
				// "data" extra of the result.
				String filePath = mOutputImageCaptureUri.getPath();
				File ff = new File(filePath);
				if (ff.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
					new File(filePath).delete();
				}

				if (bitmap == null) {
					Bundle extras = data.getExtras();
					bitmap = extras.getParcelable("data");
				}

				// The bean keeps the full cropped bitmap for the upload, while the view gets a
				// copy from getCircleBitmap with 16 as its second argument.
				if (objUserBean != null)
					objUserBean.bitmapUserImage = bitmap;

				imgProfilePic.setImageBitmap(graphicUtil.getCircleBitmap(
						bitmap, 16));
				imgProfilePic
						.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
			}

			else {
				// Any other request code, such as the result of the Facebook login screen, is
				// passed to the active Facebook session so that it can finish opening.
				super.onActivityResult(requestCode, resultCode, data);
				Session.getActiveSession().onActivityResult(this, requestCode,
						resultCode, data);
			}
		} else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_CANCELED) {

			// A cancelled crop reopens the same source, camera or gallery, chosen by
			// isCaptureImage, so the user goes back to taking or picking a picture.
			if (isCaptureImage) {
				navigateToCamera();
			} else
				navigateToImageAlbum();

		}
	}

	private Uri mImageCaptureUri, mOutputImageCaptureUri;

	// region
	private void performCrop() {

		// Recreates an empty crop_image.jpg in the user data directory as the crop output. An
		// IOException is ignored, and if the file still does not exist, no crop starts and nothing
		// changes.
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

			// The source is mImageCaptureUri, set by navigateToCamera or the gallery branch. The
			// output URI is kept in a field because onActivityResult reads it back.
			new Crop(mImageCaptureUri).output(mOutputImageCaptureUri).asSquare().start(this);
		}
	}

	// endregion

	// region --------------- face book image in ----------------

	private void sendImageRequest(boolean allowCachedRedirects) {

		// Requests a 200 by 200 profile picture for the stored Facebook id and delivers it to
		// processResponse. The flag is set first, so the next save reports a Facebook picture even
		// if the download then fails.
		String HelloFacebookSampleTag = "MAINACTIVITY";
		try {

			ImageRequest.Builder requestBuilder;
			ImageRequest request;

			facebookPictureUpdated = true;
			requestBuilder = new ImageRequest.Builder(this,
					ImageRequest.getProfilePictureUrl(
							Pref.getValue(this, "PREF_FB_USER_ID", "0"), 200, 200));

			request = requestBuilder
					.setAllowCachedRedirects(allowCachedRedirects)
					.setCallerTag(this)
					.setCallback(new ImageRequest.Callback() {

						@Override
						public void onCompleted(ImageResponse response) {

							processResponse(response);
						}

					}).build();

			// Only one download is active at a time: any earlier request is cancelled, and
			// lastRequest records the new one so that processResponse can tell which response is
			// current.
			if (lastRequest != null) {
				ImageDownloader.cancelRequest(lastRequest);
			}
			lastRequest = request;

			ImageDownloader.downloadAsync(request);

		} catch (URISyntaxException exception) {
			Logger.log(LoggingBehavior.REQUESTS, "", HelloFacebookSampleTag,
					exception.toString());
		}

	}

	public interface OnErrorListener {
		void onError(FacebookException error);

	}

	private OnErrorListener onErrorListener;

	private ImageRequest lastRequest;

	private void processResponse(ImageResponse response) {
		// A response for any request other than the latest is ignored. Clearing lastRequest here
		// means a cancel is not attempted later on a request that has already finished.
		if (response.getRequest() == lastRequest) {
			lastRequest = null;
			Bitmap bmp = response.getBitmap();
			Exception error = response.getError();
			OnErrorListener onErrorListener;
			String HelloFacebookSampleTag = "MAINACTIVITY";
			// Errors go to onErrorListener when one is set and are only logged otherwise; the
			// picture and flags stay as they were.
			if (error != null) {
				onErrorListener = this.onErrorListener;
				if (onErrorListener != null) {
					onErrorListener
							.onError(new FacebookException(
									"Error in downloading profile picture for profileId: 123456789012345",
									error));
				} else {
					Logger.log(LoggingBehavior.REQUESTS, "",
							HelloFacebookSampleTag, error.toString());
				}
			} else if (bmp != null) {

				// facebook image
				if (bmp != null) {
					// The Facebook picture replaces any earlier choice: removal is cancelled, the
					// bitmap is stored in the bean for upload, and a copy is shown in the view.
					removePicture = false;
					if (objUserBean != null)
						objUserBean.bitmapUserImage = bmp;
					imgProfilePic.setImageResource(0);
					imgProfilePic.setImageBitmap(graphicUtil.getCircleBitmap(
							bmp, 16));
					imgProfilePic
							.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
				}

				// A response served through a cached redirect is followed by one more request that
				// does not allow cached redirects.
				if (response.isCachedRedirect()) {
					sendImageRequest(false);
				}
			}
		}
	}

	// endregion

	// region --------------- FACE BOOK Login - --------------

	private void faceBookLogin() {
		// Nothing happens when offline. Otherwise the session is opened with login UI allowed and
		// PERMISSIONS, and once it reports opened, the user's own Graph record is fetched.
		if (Utils.isOnline(this)) {
			Session.openActiveSession(
					this,
					true,
					PERMISSIONS,
					new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if (session.isOpened()) {
								Request.newMeRequest(session,
										new Request.GraphUserCallback() {

											@Override
											public void onCompleted(
													GraphUser user,
													Response response) {
												if (Utils
														.isOnline(ViewEditProfileActivity.this)) {

													System.out.println(" response:: "
															+ response);

													// save FB user data in
													// preference.
													if (response != null && response.getGraphObject() != null) {
														JSONObject json = response
																.getGraphObject()
																.getInnerJSONObject();
														if (json != null) {
															try {
																Pref.setValue(
																		ViewEditProfileActivity.this,
																		"PREF_FB_USER_ID",
																		json.isNull("id") ? "0"
																				: json.getString("id"));

																sendImageRequest(true);

															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													}
												} else {
													// -------make dialog which
													// display again Internet
													// connection not use
													AlertDailogView
															.showAlert(
																	ViewEditProfileActivity.this,
																	getString(R.string.No_internet_connection),
																	getString(R.string.No_internet_message),
																	0)
															.show();
												}
											}
										}).executeAsync();
							}
						}
					});

		}
	}

	// endregion

	@Override
	public void onResponce(String url, Const.API_RESULT api_result, Object obj) {
		// ------------- GetProfileAPI api call responce handled
		if (url == Const.GetProfile && api_result == Const.API_RESULT.SUCCESS) {
			// A successful profile download replaces objUserBean with the API's bean. Its bitmap
			// is cleared, so only a picture chosen on this screen is carried in the bean.
			objUserBean = new UserBean();
			objUserBean = ((GetProfileAPI) obj).objBean;
			objUserBean.bitmapUserImage=null;
			// Fills the snapshot field by field from the loaded values before any view is set, so
			// it reflects the server data and not what the toggle listener writes later.
			tempObjUserBean = new UserBean();
			tempObjUserBean.name = objUserBean.name;
			tempObjUserBean.phoneNumber = objUserBean.phoneNumber;
			tempObjUserBean.dateOfBirth = objUserBean.dateOfBirth;
			tempObjUserBean.email = objUserBean.email;
			tempObjUserBean.invoiceAddress = objUserBean.invoiceAddress;
			tempObjUserBean.invoiceZip = objUserBean.invoiceZip;
			tempObjUserBean.invoiceCity = objUserBean.invoiceCity;
			tempObjUserBean.shippingAddress = objUserBean.shippingAddress;
			tempObjUserBean.shippingName = objUserBean.shippingName;
			tempObjUserBean.shippingZip = objUserBean.shippingZip;
			tempObjUserBean.shippingCity = objUserBean.shippingCity;
			tempObjUserBean.shippingAddressSameAsInvoice = objUserBean.shippingAddressSameAsInvoice;

			edtName.setText(objUserBean.name);
			String birthdayDate ;
			// The server value "0000-00-00 00:00:00" means no birthday, and the placeholder text
			// is shown. Otherwise the first ten characters are kept, so "1990-05-17 00:00:00"
			// becomes "1990-05-17", then goes through getDateInFormat with the pattern
			// "yyyy-MM-dd". A value shorter than ten characters shows as empty.
			if(objUserBean.dateOfBirth.equalsIgnoreCase("0000-00-00 00:00:00"))
			{
				birthdayDate = getResources().getString(R.string.Birthday);
			}
			else{
				
			
			if (objUserBean.dateOfBirth.length() >= 10) {
				birthdayDate = objUserBean.dateOfBirth.substring(
						0, 10);
			} else {
				birthdayDate = "";
			}
			}

			if (!birthdayDate.equals("")
					&& !birthdayDate.equals(getResources().getString(
							R.string.Birthday))) {
				birthdayDate = Utils.getDateInFormat(birthdayDate,
						"yyyy-MM-dd", ViewEditProfileActivity.this);
			}

			txtBirthDay.setText(birthdayDate);
			// The snapshot's birthday is stored in the same form saveDataInBean produces, either
			// the display text or "00-00-0000" for the placeholder, so an untouched birthday
			// compares equal.
			tempObjUserBean.dateOfBirth = birthdayDate.equals(getResources()
					.getString(R.string.Birthday)) ? "00-00-0000" : birthdayDate;

			edtEmailAddress.setText(objUserBean.email);
			edtPhoneNumber.setText(objUserBean.phoneNumber);
			edtAddress.setText(objUserBean.invoiceAddress);
			edtZip.setText(objUserBean.invoiceZip);
			edtCity.setText(objUserBean.invoiceCity);
			edtShippingAddress.setText(objUserBean.shippingAddress);
			edtShippingZip.setText(objUserBean.shippingZip);
			edtShippingCity.setText(objUserBean.shippingCity);
			edtShippingName.setText(objUserBean.shippingName);

			// For a shared address the shipping fields are locked and refilled from the invoice
			// fields just set, so they show the invoice values rather than the stored shipping
			// ones. setChecked can also fire the toggle listener, which does the same copy.
			if (objUserBean.shippingAddressSameAsInvoice) {
				disableShippingAdd();
				shippingAddToggle.setChecked(true);

				edtShippingAddress.setText(edtAddress.getText().toString());
				edtShippingCity.setText(edtCity.getText().toString());
				edtShippingZip.setText(edtZip.getText().toString());

			} else {

				enableShippigngAdd();
				shippingAddToggle.setChecked(false);
				edtShippingAddress.setText(objUserBean.shippingAddress);
				edtShippingZip.setText(objUserBean.shippingZip);
				edtShippingCity.setText(objUserBean.shippingCity);

			}

			// The same "0" rule as in onCreate applies. With a real URL, the remove button and
			// separator are shown as well, so an existing server picture can be removed.
			String User_Pic_URL = Pref.getValue(this,
					"PREF_USER_PIC_URL", "0");
			if (User_Pic_URL.equals("0")) {
				imgProfilePic.setImageResource(R.drawable.dummyprofilepicture);
				imgProfilePic.setBackgroundResource(0);
				btnRemoveProPic.setVisibility(View.GONE);
				view1.setVisibility(View.GONE);
			} else {
				imageLoader.displayImage(User_Pic_URL, imgProfilePic,
						dImgOptions, this);
				imgProfilePic
						.setBackgroundResource(R.drawable.editprofile_profile_pic_border);
				btnRemoveProPic.setVisibility(View.VISIBLE);
				view1.setVisibility(View.VISIBLE);
			}

		} else if (url == Const.logout && api_result == Const.API_RESULT.SUCCESS) {

			// The screen moves on only when PREF_LOGOUT is true. It deletes the cached profile
			// picture file from the user data directory and opens DiscoverItemActivity.
			if (Pref.getValue(this, "PREF_LOGOUT",
					false)) {
				File fileProfilePic = new File(Const.DIR_USERDATA
						+ File.separator + Const.PROFILEPIC_NAME);
				if (fileProfilePic.exists()) {
					fileProfilePic.delete();
				}

				// -------- redirect to moss app page
				startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		} else if (url == Const.UpdateProfile
				&& api_result == Const.API_RESULT.SUCCESS) {
			// The saved name is stored from the API's bean in PREF_USER_NAME before the screen
			// closes by the same FROM_SELECTACIVITY rule as the other exits.
			Pref.setValue(this, "PREF_USER_NAME",
					((UpdateProfileAPI) obj).objBean.name);
			boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
					"FROM_SELECTACIVITY", false);
			if (FROM_SELECTACIVITY) {
				startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			} else {
				finish();
			}

		} else if (url == Const.UpdateProfile
				&& api_result == Const.API_RESULT.FAIL) {

			// On failure obj is the raw response body. Only two exact JSON bodies, email in use
			// and phone number in use, map to alerts, and any other body leaves the screen with no
			// message.
			String responseString = (String) obj;
			String title = null;
			String message = null;
			if (responseString
					.equals("{\"error\":\"Email is already in use\"}")) {
				title = getResources().getString(R.string.AlreadyUseEmailTitle);
				message = getResources().getString(R.string.AlreadyUseEmailMsg);
			} else if (responseString
					.equals("{\"error\":\"Phone number is already in use\"}")) {
				title = getResources().getString(
						R.string.AlreadyUsePhoneTitle);
				message = getResources().getString(R.string.AlreadyUsePhoneMsg);
			}
			if (title != null && message != null) {

				AlertDailogView.showAlert(ViewEditProfileActivity.this, title,
						message, 0).show();
			}
		}

	}

	/**
	 * Locks all four shipping fields, name included, and greys their text; enableShippigngAdd
	 * reverses both steps with the normal colour.
	 */
	private void disableShippingAdd() {
		edtShippingName.setEnabled(false);
		edtShippingAddress.setEnabled(false);
		edtShippingZip.setEnabled(false);
		edtShippingCity.setEnabled(false);
		edtShippingName.setTextColor(getResources()
				.getColor(R.color.disableBlue));
		edtShippingAddress.setTextColor(getResources().getColor(R.color.disableBlue));
		edtShippingCity.setTextColor(getResources().getColor(R.color.disableBlue));
		edtShippingZip.setTextColor(getResources().getColor(R.color.disableBlue));
	}

	private void enableShippigngAdd() {
		edtShippingName.setEnabled(true);
		edtShippingAddress.setEnabled(true);
		edtShippingZip.setEnabled(true);
		edtShippingCity.setEnabled(true);
		edtShippingName.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingAddress.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingCity.setTextColor(getResources().getColor(R.color.Blue));
		edtShippingZip.setTextColor(getResources().getColor(R.color.Blue));
	}

	// region ------- birth date code
	
	private int cyear = 0, cmonth = 0, cday = 0;
	/**
	 * Built once by onCreateDialog and reused while the activity keeps the managed dialog;
	 * updateTitle and the date listeners write to this field.
	 */
	private DatePickerDialog dpdialog;

	/**
	 * Seeds cyear, cmonth and cday from the birthday text, split on "-" as year, month, day, with
	 * the month made zero-based: "1990-05-17" gives 1990, 4, 17. Text without "-", such as the
	 * placeholder, or empty text uses today. Any exception is printed, and the current dpdialog,
	 * possibly null, is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		try {
			if (txtBirthDay.getText().toString().trim() != null
					&& !txtBirthDay.getText().toString().trim().equals("")) {
				if (txtBirthDay.getText().toString().trim().contains("-")) {
					cyear = Integer.parseInt(txtBirthDay.getText().toString()
							.trim().split("-")[0]);
					cmonth = Integer.parseInt(txtBirthDay.getText().toString()
							.trim().split("-")[1]) - 1;
					cday = Integer.parseInt(txtBirthDay.getText().toString()
							.trim().split("-")[2]);
				} else {
					Calendar c = Calendar.getInstance();
					cyear = c.get(Calendar.YEAR);
					cmonth = c.get(Calendar.MONTH);
					cday = c.get(Calendar.DAY_OF_MONTH);
				}
			} else {
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			}

			switch (id) {
			case DATE_DIALOG_ID:
				try {
					dpdialog = new DatePickerDialog(this, mDateSetListener,
							cyear, cmonth, cday);
					updateTitle();
					dpdialog.setCancelable(false);
					// The buttons set Const.isPositiveButton, which mDateSetListener checks.
					// Cancel clears it and closes; Save sets it, writes the date and closes.
					dpdialog.setButton(DialogInterface.BUTTON1,
							getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Const.isPositiveButton = false;
									dialog.dismiss();
								}
							});
					dpdialog.setButton(DialogInterface.BUTTON2,
							getString(R.string.Save),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Const.isPositiveButton = true;
									// The zero-based month gets 1 added, and "#00" pads to two
									// digits: 1990, 4, 7 becomes "1990-05-07" before reformatting
									// with getDateInFormat.
									NumberFormat nf = new DecimalFormat("#00");
									String date = String.valueOf(cyear)
											+ "-"
											+ String.valueOf(nf
													.format(cmonth + 1)) + "-"
											+ String.valueOf(nf.format(cday));
									date = Utils
											.getDateInFormat(
													date,
													"yyyy-MM-dd",
													ViewEditProfileActivity.this);
									txtBirthDay.setText(date);
									dialog.dismiss();
								}

							});

					// The listener keeps cyear, cmonth and cday in step with the wheel, so the
					// Save button writes the date the user is looking at.
					DatePicker dp = dpdialog.getDatePicker();
					Utils.setDisabledDatepicker(dp, this);
					dp.init(cyear, cmonth, cday,
							new DatePicker.OnDateChangedListener() {
								@Override
								public void onDateChanged(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {
									cday = dayOfMonth;
									cmonth = monthOfYear;
									cyear = year;
									updateTitle();
								}
							});

					// On API 17 and up the picker is first moved to March of the same year and
					// then to the stored month and day; below that it is moved once.
					if (Build.VERSION.SDK_INT > 16) {
						dp.updateDate(cyear, 2, cday);
						dp.updateDate(cyear, cmonth, cday);
					} else {
						dp.updateDate(cyear, cmonth, cday);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpdialog;
	}

	/**
	 * The only dialog id handled by onCreateDialog and onPrepareDialog, and the id that onClick
	 * passes to showDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;

	/**
	 * Runs before every show and re-reads the birthday from the displayed text, which is in the
	 * localized format. With the language resource "da_DK", "17-05-1990" is read as day 17, month
	 * index 4, year 1990. In any other language, "05-17-1990" is read as month then day. The year
	 * always comes from the third part.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			try {
				if (txtBirthDay.getText().toString().trim() != null
						&& !txtBirthDay.getText().toString().trim().equals("")) {
					if (txtBirthDay.getText().toString().trim()
							.contains("-")) {
						if (getResources().getString(R.string.language)
								.equals("da_DK")) {
							cyear = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[2]);
							cmonth = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[1]) - 1;
							cday = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[0]);
						} else {
							cyear = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[2]);
							cmonth = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[0]) - 1;
							cday = Integer.parseInt(txtBirthDay.getText()
									.toString().trim().split("-")[1]);
						}
					} else {
						Calendar c = Calendar.getInstance();
						cyear = c.get(Calendar.YEAR);
						cmonth = c.get(Calendar.MONTH);
						cday = c.get(Calendar.DAY_OF_MONTH);
					}
				} else {
					Calendar c = Calendar.getInstance();
					cyear = c.get(Calendar.YEAR);
					cmonth = c.get(Calendar.MONTH);
					cday = c.get(Calendar.DAY_OF_MONTH);
				}

				((DatePickerDialog) dialog).updateDate(cyear, cmonth, cday);
				((DatePickerDialog) dialog).setTitle(getString(R.string.Birthday));

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Sets the fixed Birthday title. It is called at creation and on every wheel change, so the
	 * dialog keeps this title and not the date.
	 */
	private void updateTitle() {
		dpdialog.setTitle(getString(R.string.Birthday));
	}

	/**
	 * Writes the date only when the Save button has set Const.isPositiveButton, using the same
	 * padding and getDateInFormat steps as that button.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			try {
				if (Const.isPositiveButton) {
					NumberFormat nf = new DecimalFormat("#00");
					String date = String.valueOf(year)
							+ "-"
							+ String.valueOf(nf.format(monthOfYear + 1)) + "-"
							+ String.valueOf(nf.format(dayOfMonth));
					date = Utils.getDateInFormat(date, "yyyy-MM-dd",
							ViewEditProfileActivity.this);
					txtBirthDay.setText(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// endregion

	@Override
	public void OnScrollingDone(int tag, int index) {

		// Both wheel tags log the chosen adapter text and record the same selectedIndex; other
		// tags are ignored.
		if (tag == 1) {
			System.out.println("Name :: "
					+ (String) rebetAdapter.getItemText(index));
			selectedIndex = index;
		} else if (tag == 2) {
			System.out.println("Name :: "
					+ (String) rebetAdapter.getItemText(index));
			selectedIndex = index;
		}
	}

	/**
	 * Tag 1 is the login prompt: the first button opens SignInActivity and closes this screen. Tag
	 * 10 is the discard-changes prompt: the first button leaves by the FROM_SELECTACIVITY rule.
	 * Any other combination does nothing here.
	 */
	@Override
	public void OnButtonClick(final int tag, final int clickButton) {

		if (tag == 1 && clickButton == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();

		} else if (tag == 10
				&& clickButton == 1) {
			boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
					"FROM_SELECTACIVITY", false);
			if (FROM_SELECTACIVITY) {
				startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			} else {
				finish();
			}
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		}
	}

	/**
	 * Same exit logic as the close button, but this comparison includes dateOfBirth. Any
	 * difference raises the tag 10 prompt instead of closing.
	 */
	@Override
	public void onBackPressed() {
		if (objUserBean != null) {
			saveDataInBean();
			if (tempObjUserBean.name.equals(objUserBean.name)
					&& tempObjUserBean.dateOfBirth
							.equals(objUserBean.dateOfBirth)
					&& tempObjUserBean.email.equals(objUserBean.email)
					&& tempObjUserBean.invoiceAddress
							.equals(objUserBean.invoiceAddress)
					&& tempObjUserBean.invoiceZip
							.equals(objUserBean.invoiceZip)
					&& tempObjUserBean.invoiceCity
							.equals(objUserBean.invoiceCity)
					&& tempObjUserBean.shippingAddress
							.equals(objUserBean.shippingAddress)
					&& tempObjUserBean.shippingName
							.equals(objUserBean.shippingName)
					&& tempObjUserBean.shippingZip
							.equals(objUserBean.shippingZip)
					&& tempObjUserBean.shippingCity
							.equals(objUserBean.shippingCity)
					&& tempObjUserBean.shippingAddressSameAsInvoice == objUserBean.shippingAddressSameAsInvoice) {
				boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
						"FROM_SELECTACIVITY", false);
				if (FROM_SELECTACIVITY) {
					startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),
							R.anim.animated_activity_slide_bottom_in);
					finish();
					overridePendingTransition(
							android.R.anim.fade_in,
							R.anim.animated_activity_slide_right_out);
				} else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							R.anim.animated_activity_slide_right_out);
				}
			} else {
				AlertDailogView
						.showAlert(this, getString(R.string.Cancel),
								getString(R.string.cancelChangesEditProfile),
								getString(R.string.Yes), true,
								getString(R.string.No), this,
								10).show();
			}

		} else {
			boolean FROM_SELECTACIVITY = getIntent().getBooleanExtra(
					"FROM_SELECTACIVITY", false);
			if (FROM_SELECTACIVITY) {
				
				startAnimatedActivity(new Intent(this, DiscoverItemActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						R.anim.animated_activity_slide_right_out);
			} else {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						R.anim.animated_activity_slide_right_out);
			}
		}
	}

	/**
	 * Tells onActivityResult whether the crop source came from the camera, which decides whether
	 * that source file is deleted and where a cancelled crop returns.
	 */
	boolean isCaptureImage = false;

	// region camera image
	private void navigateToCamera() {
		try {
			// The camera writes the full-size photo to this fixed temp file through EXTRA_OUTPUT,
			// and the same URI becomes the crop source.
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + "temp.png";
			// create a Intent with a action MediaStore.ACTION_IMAGE_CAPTURE
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// mImageCaptureUri points to the temporary storage area
			mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
			// Image will save at given path and return uri in onActivityResult
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			// When no camera app can take the intent, ActivityNotFoundException is caught and
			// printed, and the menu has already closed with nothing opened.
			try {
				// to check Camera avaibility
				cameraIntent.putExtra("return-data", true);
				startActivityForResult(cameraIntent, CAPTURE_IMAGE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} catch (ActivityNotFoundException e) {
		}

	}

	// endregion

	// region ----------Image From Library -------
	private void navigateToImageAlbum() {
		// Opens a chooser for picking from the external image store. The chosen URI comes back in
		// onActivityResult under GET_FROM_LIBRARY.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Complete action using"),GET_FROM_LIBRARY);

	}

	// endregion

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
		
	}

	/**
	 * A failed or cancelled load takes no action here, so whatever image the view already held
	 * stays.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
		
	}


	/**
	 * Clears the view before setting the loaded image through a new GraphicsUtil, with the same 16
	 * argument used for cropped and Facebook pictures.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
		imgProfilePic.setImageResource(0);
		imgProfilePic.setImageBitmap(new GraphicsUtil().getCircleBitmap(loadedImage, 16));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
		
	}
}
