/*
 * Builds a new retail item from a form and uploads it: title, description, up to three pictures, a
 * regular and a new price with a computed rebate, a category, sizes and quantities, visibility,
 * shipping settings and sale dates. onCreate wires the views, fills them from an ItemBean when the
 * intent asks for editing, and requests default shipping settings, whose reply arrives in
 * onResponce. A picture goes from navigateToCamera or navigateToImageAlbum through performCrop to
 * the crop branch of onActivityResult, which stores it in the slot held by temImage. Save runs
 * validation, then SaveData copies the form into objBean and CreateItemAPI sends it. The
 * sell-through toggle gates the shipping toggle, which gates the shipping price and time fields.
 */
package com.zalriza.mossapp.ui;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.backend.CreateItemAPI;
import com.zalriza.mossapp.backend.DeleteItemAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.StartNewItemAPI;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ItemBean;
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
import com.flurry.android.FlurryAgent;
import com.soundcloud.android.crop.Crop;
import com.timbago.timbago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is its own click handler, API callback, alert button callback and wheel scroll
 * callback, so every handler below shares the fields of one instance.
 */
public class CreateItemActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener, scrollingDone
{

	private CustHeader header;
	private ScrollView mainScrollView;

	private EspEditText edtTitle, edtDescription;

	/**
	 * The three picture slots get the tags "10", "20" and "30" in onCreate. The tag is how
	 * removal, crop results, saved state and generated file names tell the slots apart.
	 */
	private ImageView imgPlacePic1, imgPlacePic2, imgPlacePic3;

	private EspEditText edtRegularPrice, edtNewPrice;
	/**
	 * Shows the rebate as " -   N%", written both by SetData and by the price watcher; SaveData
	 * cuts the number back out of this text.
	 */
	private EspTextView txtRebeat;

	private EspTextView cellCategoryName;
	private EspTextView txtCategoryName;

	private EspTextView cellSizesandquantities;

	private LinearLayout llSizeAndQtyList;

	private LinearLayout cellPublicorforfollowersonly;
	private EspTextView txtPublicProOnly;
	private ToggleButton sellThroughOnOff;

	private EspEditText edtShippingTime, edtReturnPolicy;

	private ToggleButton availableForShippingOnOff;

	private EspEditText edtShippingPrice;

	private ToggleButton placeaTopOnOff;

	private RelativeLayout cellStartDate, cellEndDate;
	private EspTextView txtStartDate, txtEndDate;

	private EspButton btnSave, btnPickerCancel, btnPickerSave;

	private LinearLayout llPickerView;

	/**
	 * The wheel lists followerArray; OnScrollingDone records the settled index in selectedIndex,
	 * and btnPickerSave copies that entry into txtPublicProOnly. Until the wheel is scrolled the
	 * index is 0, the Public entry.
	 */
	private WheelView placePicker;
	private ArrayWheelAdapter<String> followersAdapter;
	private String[] followerArray;
	private int selectedIndex;

	private LinearLayout imagePickerFram;

	private RelativeLayout imagePickerMenu;
	private EspButton btnRemoveProPic;
	private EspButton btnTakePicture;
	private EspButton btnChooseFromLib;
	private EspButton btnCancel;

	/**
	 * Holds the item being built. It starts as a fresh bean with all slots marked empty, or is
	 * replaced by the bean from the intent in edit mode.
	 */
	private ItemBean objBean;

	/**
	 * Read from the intent's "OBJ" extra. Besides loading the bean, it changes the lower bound
	 * that setDateDialogMinMaxDate gives the start date picker.
	 */
	Boolean editItem;

	/**
	 * Sent to ItemInventoryActivity and replaced by the list it returns; GenerateGI draws it.
	 */
	private ArrayList<CategoryBean> objSizeQtyList;

	private EspTextView txtSizeName;
	private EspTextView txtSizeQty;

	/**
	 * Outputs of validation. The checks set both together, so null in both means the form passed.
	 */
	private String result = null;
	private String title = null;

	/**
	 * Tracks whether the picture menu is showing, so a second tap on a slot closes it and the date
	 * cells can close it first.
	 */
	private boolean isMenuOpen = false;

	/**
	 * Request codes for the photo library and the camera; 100, 200 and 800 are used inline for the
	 * category, sizes and guide screens.
	 */
	private int GET_FROM_LIBRARY = 2000;
	private int CAPTURE_IMAGE = 1000;

	/**
	 * mImageCaptureUri is the image handed to the cropper and mOutputImageCaptureUri is where the
	 * crop is written. fileName is static and set before each camera or library launch; a finished
	 * crop stores it as the slot's picture name.
	 */
	private Uri mImageCaptureUri;
	private Uri mOutputImageCaptureUri;
	private static String fileName;

	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Date parts for the date dialog; cmonth is zero-based as in Calendar, so 0 is January.
	 */
	private int cyear = 0;
	private int cmonth = 0, cday = 0;

	/**
	 * temDate is the text field the date dialog writes into, and temImage is the picture slot the
	 * menu acts on.
	 */
	private EspTextView temDate;
	private ImageView temImage;

	private InputMethodManager imm = null;
	/**
	 * Records whether the image came from the camera, so a cancelled crop reopens the same source.
	 */
	boolean isCaptureImage = false;

	@Override
	protected void onStart()
	{
		// Starts the Flurry session paired with the end in onStop.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// Ends the session opened in onStart.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Keeps the capture state across recreation while the camera or cropper is in front. The
		// slot view cannot be stored, so its tag is saved and onCreate maps it back to a view.
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
		outState.putParcelable("mOutputImageCaptureUri", mOutputImageCaptureUri);
		outState.putBoolean("isCaptureImage", isCaptureImage);
		outState.putString("fileName", fileName);
		// temImage stays null until a picture slot has been tapped, so the tag is saved only after
		// that.
		if (temImage != null)
			outState.putString("temImageTag", temImage.getTag().toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_item);

		// Flurry setup from the shared helper, then the header: the left button opens the guide
		// and the right one asks before closing.
		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.question_mark_header_btn);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.NewItem));
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Index 0 is Public and index 1 Followers only. SaveData derives followersOnly by
		// comparing the shown text with the Followers only string, so these labels and that check
		// must match.
		followerArray = new String[] { getString(R.string.Public),
				getString(R.string.Followersonly) };

		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		edtTitle = (EspEditText) findViewById(R.id.edtTitle);
		edtDescription = (EspEditText) findViewById(R.id.edtDescription);

		imgPlacePic1 = (ImageView) findViewById(R.id.imgPlacePic1);
		imgPlacePic2 = (ImageView) findViewById(R.id.imgPlacePic2);
		imgPlacePic3 = (ImageView) findViewById(R.id.imgPlacePic3);

		edtRegularPrice = (EspEditText) findViewById(R.id.edtRegularPrice);
		edtNewPrice = (EspEditText) findViewById(R.id.edtNewPrice);
		txtRebeat = (EspTextView) findViewById(R.id.txtRebeat);

		cellCategoryName = (EspTextView) findViewById(R.id.cellCategoryName);
		txtCategoryName = (EspTextView) findViewById(R.id.txtCategoryName);

		cellSizesandquantities = (EspTextView) findViewById(R.id.cellSizesandquantities);
		llSizeAndQtyList = (LinearLayout) findViewById(R.id.llSizeAndQtyList);

		cellPublicorforfollowersonly = (LinearLayout) findViewById(R.id.cellPublicorforfollowersonly);
		txtPublicProOnly = (EspTextView) findViewById(R.id.txtPublicProOnly);
		sellThroughOnOff = (ToggleButton) findViewById(R.id.sellThroughOnOff);

		edtShippingTime = (EspEditText) findViewById(R.id.edtShippingTime);
		edtReturnPolicy = (EspEditText) findViewById(R.id.edtReturnPolicy);

		availableForShippingOnOff = (ToggleButton) findViewById(R.id.availableForShippingOnOff);

		edtShippingPrice = (EspEditText) findViewById(R.id.edtShippingPrice);

		placeaTopOnOff = (ToggleButton) findViewById(R.id.placeaTopOnOff);

		cellStartDate = (RelativeLayout) findViewById(R.id.cellStartDate);
		txtStartDate = (EspTextView) findViewById(R.id.txtStartDate);
		cellEndDate = (RelativeLayout) findViewById(R.id.cellEndDate);
		txtEndDate = (EspTextView) findViewById(R.id.txtEndDate);

		btnSave = (EspButton) findViewById(R.id.btnSave);

		llPickerView = (LinearLayout) findViewById(R.id.llPickerView);
		btnPickerSave = (EspButton) findViewById(R.id.btnPickerSave);
		btnPickerCancel = (EspButton) findViewById(R.id.btnPickerCancel);
		placePicker = (WheelView) findViewById(R.id.placePicker);

		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);

		txtDKKLabel = (EspTextView) findViewById(R.id.lbShippingPrice);

		// These two animations are shared by the picture menu and the visibility wheel.
		animOpen = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_out);

		((EspButton) findViewById(R.id.btnDelete)).setVisibility(View.GONE);
		((EspButton) findViewById(R.id.btnCreateNewItemBasedOnThis))
				.setVisibility(View.GONE);

		// Slot tags used by removal, crop results, saved state and file names; they must stay
		// "10", "20" and "30".
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");

		// Placeholder backgrounds; a finished crop clears a slot's background with
		// setBackgroundResource(0) and removal restores it.
		imgPlacePic1.setBackgroundResource(R.drawable.dummey_item_pic_1);
		imgPlacePic2.setBackgroundResource(R.drawable.dummey_item_pic_2);
		imgPlacePic3.setBackgroundResource(R.drawable.dummey_item_pic_3);

		cellSizesandquantities.setEnabled(true);
		cellSizesandquantities.setOnClickListener(this);

		cellCategoryName.setOnClickListener(this);
		cellPublicorforfollowersonly.setOnClickListener(this);

		cellStartDate.setOnClickListener(this);
		cellEndDate.setOnClickListener(this);

		btnSave.setOnClickListener(this);

		btnPickerCancel.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);

		// Only the first slot is clickable at start. A later slot gets a listener once the slot
		// before it holds a cropped picture, and removing a picture detaches the slots after it.
		imgPlacePic1.setOnClickListener(this);

		txtPublicProOnly.setOnClickListener(this);

		btnRemoveProPic.setOnClickListener(this);

		btnTakePicture.setOnClickListener(this);

		btnChooseFromLib.setOnClickListener(this);

		btnCancel.setOnClickListener(this);

		// Tag 1 is the value OnScrollingDone checks before storing the wheel position.
		placePicker.setListner(1, this);

		followersAdapter = new ArrayWheelAdapter<String>(this, followerArray);
		followersAdapter.setItemResource(R.layout.wheel_text_item);
		followersAdapter.setItemTextResource(R.id.text);
		placePicker.setViewAdapter(followersAdapter);
		placePicker.setCyclic(false);

		editItem = getIntent().getBooleanExtra("OBJ", false);

		// The Removed flags set to true mean a slot is empty, which hides the remove button when
		// that slot is tapped.
		objBean = new ItemBean();
		objBean.bitmapImage1 = null;
		objBean.bitmapImage2 = null;
		objBean.bitmapImage3 = null;

		objBean.picture1Removed = true;
		objBean.picture2Removed = true;
		objBean.picture3Removed = true;

		// An empty category id means no category yet; the sizes cell refuses to open until
		// onActivityResult fills it.
		objBean.categoryIdgroup = "";

		if (editItem)
		{
			// In edit mode the whole bean is replaced by the one passed in. sizeAndQuantityId is
			// cleared, so validation requires sizes to be picked again before saving.
			objBean = (ItemBean) getIntent().getSerializableExtra("OBJECTBEAN");
			objBean.sizeAndQuantityId = "";
			SetData();
		}

		// Applies the toggle gating once before the listeners are attached, so the fields start in
		// the right enabled state.
		if (sellThroughOnOff.isChecked())
			availableForShippingOnOff.setEnabled(true);
		else
		{
			availableForShippingOnOff.setEnabled(false);
			availableForShippingOnOff.setChecked(false);
		}

		if (availableForShippingOnOff.isChecked())
		{
			setShippingPriceLabelEnable(true);
			edtShippingTime.setEnabled(true);
		}
		else
		{
			setShippingPriceLabelEnable(false);
			edtShippingTime.setEnabled(false);
		}

		// Requests defaults for the shipping settings; on success onResponce overwrites the
		// toggles and shipping fields, in edit mode too.
		if (Utils.isOnline(this))
			new StartNewItemAPI(this, this).callApi();
		else
		{
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

		availableForShippingOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Shipping on enables the shipping price field, its label and the shipping
						// time field; off disables all three.
						if (isChecked)
						{
							setShippingPriceLabelEnable(true);
							edtShippingTime.setEnabled(true);
						}
						else
						{
							setShippingPriceLabelEnable(false);
							edtShippingTime.setEnabled(false);
						}

					}
				});

		sellThroughOnOff
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Turning sell-through off forces shipping off. setChecked(false) also
						// fires the shipping listener above, which disables the time field as
						// well.
						if (sellThroughOnOff.isChecked())
						{
							availableForShippingOnOff.setEnabled(true);
						}
						else
						{
							availableForShippingOnOff.setEnabled(false);
							availableForShippingOnOff.setChecked(false);
							setShippingPriceLabelEnable(false);
						}
					}
				});

		// Both price fields share one watcher, so editing either one recalculates the rebate.
		edtRegularPrice.addTextChangedListener(txtPriceChange);
		edtNewPrice.addTextChangedListener(txtPriceChange);

		// Get Width and set margin.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();

		// Three square slots share the screen width minus 30 dp. If the display is 1080 px wide
		// and 30 dp comes to 90 px, each slot is (1080 - 90) / 3 = 330 px wide and tall.
		int imageViewWidth = (display.getWidth() - dpToPx(30)) / 3;

		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) imgPlacePic1
				.getLayoutParams();
		// The first slot gets a 10 dp left margin and the other two 5 dp, so the row keeps even
		// spacing.
		lp.setMargins(dpToPx(10), 0, 0, 0);
		lp.width = imageViewWidth;
		lp.height = imageViewWidth;

		imgPlacePic1.setLayoutParams(lp);

		android.widget.LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) imgPlacePic2
				.getLayoutParams();
		lp1.setMargins(dpToPx(5), 0, 0, 0);
		lp1.width = imageViewWidth;
		lp1.height = imageViewWidth;

		imgPlacePic2.setLayoutParams(lp1);

		android.widget.LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) imgPlacePic3
				.getLayoutParams();
		lp2.setMargins(dpToPx(5), 0, 0, 0);
		lp2.width = imageViewWidth;
		lp2.height = imageViewWidth;

		imgPlacePic3.setLayoutParams(lp2);

		objSizeQtyList = new ArrayList<CategoryBean>();

		// Restores what onSaveInstanceState stored. The static fileName is replaced only when a
		// value was saved, so a surviving value is kept otherwise.
		if (savedInstanceState != null)
		{
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
			mOutputImageCaptureUri = savedInstanceState
					.getParcelable("mOutputImageCaptureUri");
			isCaptureImage = savedInstanceState.getBoolean("isCaptureImage");
			if (savedInstanceState.getString("fileName") != null)
				fileName = savedInstanceState.getString("fileName");
			String tag = savedInstanceState.getString("temImageTag");
			// Maps the saved tag back to the matching slot view; an unknown or missing tag leaves
			// temImage null.
			if ("10".equals(tag))
				temImage = imgPlacePic1;
			else if ("20".equals(tag))
				temImage = imgPlacePic2;
			else if ("30".equals(tag))
				temImage = imgPlacePic3;
		}
	}

	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by xdpi, the physical horizontal density, over DENSITY_DEFAULT (160). With xdpi
		// 320, 10 dp gives round(10 * 2.0) = 20 px.
		int px = Math
				.round(dp
						* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Copies an existing bean into the form for edit mode, then reapplies the same toggle gating
	 * that onCreate uses.
	 */
	private void SetData()
	{

		edtTitle.setText(objBean.itemTitle);
		edtDescription.setText(objBean.itemDescription);
		cellSizesandquantities.setEnabled(true);
		cellSizesandquantities.setOnClickListener(this);

		txtCategoryName.setText(objBean.categoryText);
		edtShippingTime.setText(objBean.shippingTime);
		edtReturnPolicy.setText(objBean.shippingPolicy);

		edtRegularPrice.setText(objBean.regularPrice);
		edtNewPrice.setText(objBean.specialPrice);
		// Uses the same " -   N%" layout as the price watcher, so SaveData can cut the number back
		// out.
		txtRebeat.setText(" -   " + objBean.rebate + "%");

		String startDate = "", endDate = "";
		// A null, blank or all-zero timestamp counts as no date and leaves the field empty;
		// otherwise Utils.getDateInFormat converts it for display.
		if (objBean.saleStart != null && !objBean.saleStart.trim().equals("")
				&& !objBean.saleStart.equals("0000-00-00 00:00:00"))
		{
			startDate = Utils.getDateInFormat(objBean.saleStart, "yyyy-MM-dd",
					this);
		}
		if (objBean.saleExpiration != null
				&& !objBean.saleExpiration.trim().equals("")
				&& !objBean.saleExpiration.equals("0000-00-00 00:00:00"))
		{
			endDate = Utils.getDateInFormat(objBean.saleExpiration,
					"yyyy-MM-dd", this);
		}

		txtStartDate.setText(startDate);
		txtEndDate.setText(endDate);

		// Availability and place-at-top are stored as the strings "true" and "false", while
		// shipping is a boolean.
		sellThroughOnOff.setChecked(objBean.availableForPurchase
				.equals("true"));

		availableForShippingOnOff.setChecked(objBean.availableForShipping);

		if (sellThroughOnOff.isChecked())
			availableForShippingOnOff.setEnabled(true);
		else
		{
			availableForShippingOnOff.setEnabled(false);
			availableForShippingOnOff.setChecked(false);
		}

		if (availableForShippingOnOff.isChecked())
		{
			setShippingPriceLabelEnable(true);
			edtShippingTime.setEnabled(true);
		}
		else
		{
			setShippingPriceLabelEnable(false);
			edtShippingTime.setEnabled(false);
		}

		// followersOnly 1 shows Followers only; any other value shows Public.
		if (objBean.followersOnly == 1)
			txtPublicProOnly.setText(getString(R.string.Followersonly));
		else
			txtPublicProOnly.setText(getString(R.string.Public));
		placeaTopOnOff.setChecked(objBean.placeAtTop.equals("true"));
	}

	/**
	 * Seeds cyear, cmonth and cday from temDate, builds a date dialog whose buttons write the
	 * picked date back into temDate, sets its title and bounds and shows it. Text without a dash,
	 * or empty text, seeds today.
	 */
	public void showDatePicker()
	{
		DatePickerDialog dpdialog = null;
		try
		{
			if (temDate.getText().toString().trim() != null
					&& !temDate.getText().toString().trim().equals(""))
			{
				if (temDate.getText().toString().trim().contains("-"))
				{
					// Danish text is day-month-year and other locales month-day-year, so the split
					// parts are read in a different order; the month part loses 1 to become
					// zero-based.
					if (getResources().getString(R.string.language).equals(
							"da_DK"))
					{
						cyear = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[1]) - 1;
						cday = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[0]);
					}
					else
					{
						cyear = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[0]) - 1;
						cday = Integer.parseInt(temDate.getText().toString()
								.trim().split("-")[1]);
					}
				}
				else
				{
					Calendar c = Calendar.getInstance();
					cyear = c.get(Calendar.YEAR);
					cmonth = c.get(Calendar.MONTH);
					cday = c.get(Calendar.DAY_OF_MONTH);
				}
			}
			else
			{
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			}
			try
			{
				dpdialog = new DatePickerDialog(this, mDateSetListener, cyear,
						cmonth, cday);
				dpdialog.setCancelable(false);
				// The positive slot is labelled Cancel and the negative slot Save, and
				// Const.isPositiveButton records which one was pressed. Both handlers reattach the
				// date cell listeners that onClick detached, so the cells can be tapped again.
				dpdialog.setButton(DialogInterface.BUTTON_POSITIVE,
						getString(R.string.Cancel),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								Const.isPositiveButton = false;
								cellStartDate
										.setOnClickListener(CreateItemActivity.this);
								cellEndDate
										.setOnClickListener(CreateItemActivity.this);
								dialog.cancel();
							}
						});
				dpdialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.Save),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								Const.isPositiveButton = true;
								// "#00" pads to two digits, so month index 2 prints as "03".
								// Danish order writes the day unpadded, the other branch pads the
								// day and leaves the year plain.
								NumberFormat nf = new DecimalFormat("#00");
								if (getResources().getString(R.string.language)
										.equals("da_DK"))
								{
									temDate.setText(""
											+ String.valueOf(cday)
											+ "-"
											+ String.valueOf(nf
													.format(cmonth + 1))
											+ "-" + String.valueOf(nf
											.format(cyear)));
								}
								else
								{
									temDate.setText(""
											+ String.valueOf(nf
													.format(cmonth + 1))
											+ "-"
											+ nf.format(cday)
											+ "-"
											+ String.valueOf(cyear));
								}
								cellStartDate
										.setOnClickListener(CreateItemActivity.this);
								cellEndDate
										.setOnClickListener(CreateItemActivity.this);
								dialog.cancel();
							}
						});
				DatePicker dp = dpdialog.getDatePicker();
				Utils.setDisabledDatepicker(dp, this);
				// Keeps cyear, cmonth and cday in step with the picker while it turns, so the Save
				// button writes the date currently shown.
				dp.init(cyear, cmonth, cday, new DatePicker.OnDateChangedListener()
				{

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth)
					{
						cday = dayOfMonth;
						cmonth = monthOfYear;
						cyear = year;
					}
				});

				if (Build.VERSION.SDK_INT <= 16)
				{
					dp.updateDate(cyear, cmonth, cday);
				}
				else
				{
					dp.updateDate(cyear, 2, cday);
					dp.updateDate(cyear, cmonth, cday);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		// Parses temDate again with the same part order and pushes the result into the dialog with
		// updateDate before the title and bounds are set.
		if (temDate.getText().toString().trim() != null
				&& !temDate.getText().toString().trim().equals(""))
		{
			if (temDate.getText().toString().trim().contains("-"))
			{
				if (getResources().getString(R.string.language).equals("da_DK"))
				{
					cyear = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[1]) - 1;
					cday = Integer.parseInt(temDate.getText().toString().trim()
							.split("-")[0]);
				}
				else
				{
					cyear = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[0]) - 1;
					cday = Integer.parseInt(temDate.getText().toString().trim()
							.split("-")[1]);
				}
			}
			else
			{
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			}
		}
		else
		{
			Calendar c = Calendar.getInstance();
			cyear = c.get(Calendar.YEAR);
			cmonth = c.get(Calendar.MONTH);
			cday = c.get(Calendar.DAY_OF_MONTH);
		}
		dpdialog.updateDate(cyear, cmonth, cday);
		// The title follows which field temDate points at, the end date or otherwise the start
		// date.
		if (temDate == txtEndDate)
			dpdialog.setTitle(getResources().getString(R.string.Enddate));
		else
			dpdialog.setTitle(getResources().getString(R.string.Startdate));

		setDateDialogMinMaxDate(dpdialog);

		dpdialog.show();
	}

	/**
	 * Bounds the picker so the end is never before the start. For the end date, the minimum is the
	 * chosen start date or, without one, now minus one hour. For the start date, the maximum is
	 * the chosen end date, and the minimum is the stored start date in edit mode or now minus one
	 * hour otherwise.
	 */
	public void setDateDialogMinMaxDate(DatePickerDialog dateDialog)
	{
		if (temDate == txtEndDate)
		{
			Date date = new Date();
			if (!txtStartDate.getText().toString().equals(""))
			{
				Date startDate = Utils.getDateFromString(txtStartDate.getText()
						.toString(), this);
				dateDialog.getDatePicker().setMinDate(startDate.getTime());
			}
			else
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				cal.add(Calendar.HOUR, -1);
				dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
			}
		}
		else if (temDate == txtStartDate)
		{
			Date date = new Date();

			if (!txtEndDate.getText().toString().equals(""))
			{
				Date endDate = Utils.getDateFromString(txtEndDate.getText()
						.toString(), this);
				dateDialog.getDatePicker().setMaxDate(endDate.getTime());
			}
			if (editItem)
			{
				Date endDate = new Date();
				if (!txtStartDate.getText().toString().equals(""))
				{
					endDate = Utils.getDateFromString(txtStartDate.getText()
							.toString(), this);
					dateDialog.getDatePicker().setMinDate(endDate.getTime());
				}
				else
				{
					Calendar cal = Calendar.getInstance();
					cal.setTime(endDate);
					cal.add(Calendar.HOUR, -1);
					dateDialog.getDatePicker()
							.setMinDate(cal.getTime().getTime());
				}
			}
			else
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				cal.add(Calendar.HOUR, -1);
				dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Any tap first hides the soft keyboard so it does not cover the menus and pickers.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId())
		{
			case R.id.imgPlacePic1:
			case R.id.imgPlacePic2:
			case R.id.imgPlacePic3:
				// The remove button shows only when the tapped slot holds a picture, judged by its
				// Removed flag. The same tap then opens or closes the picture menu.
				temImage = (ImageView) v;
				if (v.getId() == R.id.imgPlacePic1 && objBean.picture1Removed)
					btnRemoveProPic.setVisibility(View.GONE);
				else
					if (v.getId() == R.id.imgPlacePic2
							&& objBean.picture2Removed)
						btnRemoveProPic.setVisibility(View.GONE);
					else
						if (v.getId() == R.id.imgPlacePic3
								&& objBean.picture3Removed)
							btnRemoveProPic.setVisibility(View.GONE);
						else
							btnRemoveProPic.setVisibility(View.VISIBLE);

				if (!isMenuOpen)
				{
					imagePickerFram.setVisibility(View.VISIBLE);
					imagePickerMenu.startAnimation(animOpen);
					isMenuOpen = true;
				}
				else
				{
					imagePickerMenu.startAnimation(animClose);
					imagePickerFram.setVisibility(View.GONE);
					isMenuOpen = false;
				}
				break;
			case R.id.cellCategoryName:
			{
				// A user id of 0 means nobody is signed in. Alert tag 2 makes its Yes button open
				// SignInActivity through OnButtonClick.
				if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				{
					AlertDailogView.showAlert(CreateItemActivity.this,
							getString(R.string.youNeedToLogin),
							getString(R.string.youNeedLoginMessage),
							getString(R.string.Yes), true,
							getString(R.string.No), CreateItemActivity.this,
							2).show();
				}
				else
				{
					// Request code 100; onActivityResult reads CatId and CatName from the reply.
					startAnimatedActivityForResult(
							new Intent(this, ItemCategoryLevel1Activity.class)
									.putExtra("MODE", "1"), 100,
							R.anim.animated_activity_slide_bottom_in);
				}
			}
			break;

			case R.id.cellSizesandquantities:
			{
				// Sizes depend on the category, so an empty category id only shows an alert.
				if (objBean.categoryIdgroup.equals(""))
				{
					AlertDailogView.showAlert(
							this,
							getString(R.string.TitleChooseCategoryFirst),
							getString(R.string.DiscriptionChooseCategoryFirst),
							0).show();
				}
				else
				{
					if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
					{
						AlertDailogView.showAlert(CreateItemActivity.this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), CreateItemActivity.this,
								2).show();
					}
					else
					{
						// Request code 200 sends the category id and the current list, so previous
						// choices can be shown; the reply replaces the list and sets
						// sizeAndQuantityId.
						startAnimatedActivityForResult(new Intent(this,
								ItemInventoryActivity.class).putExtra("MODE",
								"1").putExtra("CAT_ID", objBean.categoryIdgroup)
								.putExtra("OBJ", objSizeQtyList), 200,
								R.anim.animated_activity_slide_bottom_in);
					}
				}

			}
			break;
			case R.id.cellPublicorforfollowersonly:
			case R.id.txtPublicProOnly:
			{
				llPickerView.setVisibility(View.VISIBLE);
				llPickerView.startAnimation(animOpen);
				// After one second, scrolls the form to the visibility row so it sits above the
				// wheel that just slid in.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						RelativeLayout v = (RelativeLayout) findViewById(R.id.upperCellPublicorforfollowersonly);
						int y = (int) v.getY();
						mainScrollView.scrollTo(0, y);
					}
				}, 1000);
			}
			break;

			case R.id.cellStartDate:
			{
				// Detaches this cell's listener so quick repeated taps cannot stack dialogs; the
				// dialog buttons reattach it.
				cellStartDate.setOnClickListener(null);
				if (isMenuOpen)
				{
					imagePickerMenu.startAnimation(animClose);
					imagePickerFram.setVisibility(View.GONE);
					isMenuOpen = false;
				}
				temDate = txtStartDate;
				getResources().getString(R.string.Startdate);
				try
				{
					// Below API 11 a helper alert is used instead of the date dialog.
					if (Build.VERSION.SDK_INT < 11)
					{
						Utils.showDateAlertDailog(this, txtStartDate,
								getString(R.string.Startdate)).show();
					}
					else
					{
						showDatePicker();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.cellEndDate:
			{
				// Same detaching as for the start date; temDate is set before showDatePicker
				// because both the parse and the bounds depend on it.
				cellEndDate.setOnClickListener(null);
				if (isMenuOpen)
				{
					imagePickerMenu.startAnimation(animClose);
					imagePickerFram.setVisibility(View.GONE);
					isMenuOpen = false;
				}
				getResources().getString(R.string.Enddate);
				try
				{
					temDate = txtEndDate;

					if (Build.VERSION.SDK_INT < 11)
					{
						Utils.showDateAlertDailog(this, txtEndDate,
								getString(R.string.Enddate)).show();
					}
					else
					{
						showDatePicker();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
			case R.id.btnSave:
			{
				result = null;
				title = null;
				// validation may rewrite the new price field to "0" before the result is checked.
				validation();
				if (title == null || result == null)
				{
					SaveData();
					if (Utils.isOnline(CreateItemActivity.this))
					{
						// Deletes any local files named by the three picture names before the
						// upload; the bean handed to CreateItemAPI still holds the decoded
						// bitmaps.
						if (new File(Const.DIR_USERDATA + "/"
								+ objBean.itemPicture1).exists())
							new File(Const.DIR_USERDATA + "/"
									+ objBean.itemPicture1).delete();
						if (new File(Const.DIR_USERDATA + "/"
								+ objBean.itemPicture2).exists())
							new File(Const.DIR_USERDATA + "/"
									+ objBean.itemPicture2).delete();
						if (new File(Const.DIR_USERDATA + "/"
								+ objBean.itemPicture3).exists())
							new File(Const.DIR_USERDATA + "/"
									+ objBean.itemPicture3).delete();
						new CreateItemAPI(this, objBean, this).execute();
					}
					else
					{
						AlertDailogView.showAlert(
								this,
								getString(R.string.No_internet_connection),
								getString(R.string.No_internet_message),
								0).show();
					}
				}
				else
				{
					AlertDailogView.showAlert(this, title, result,
							0).show();
				}
			}
			break;
			case R.id.btnPickerCancel:
				llPickerView.startAnimation(animClose);
				llPickerView.setVisibility(View.GONE);
				break;
			case R.id.btnPickerSave:
				// Uses the index from the last settled wheel scroll, 0 when the wheel was never
				// moved.
				txtPublicProOnly.setText(followerArray[selectedIndex]);
				llPickerView.startAnimation(animClose);
				llPickerView.setVisibility(View.GONE);
				break;
			case R.id.btnRemoveProPic:
				// Clearing slot 1 detaches slots 2 and 3, and clearing slot 2 detaches slot 3, so
				// pictures are added in order. The other slots keep their bitmaps in the bean. The
				// final else handles tag "30".
				if (temImage.getTag().toString().equals("10"))
				{
					objBean.bitmapImage1 = null;
					imgPlacePic1.setImageBitmap(null);
					imgPlacePic1
							.setBackgroundResource(R.drawable.dummey_item_pic_1);
					imgPlacePic2.setOnClickListener(null);
					imgPlacePic3.setOnClickListener(null);
					objBean.picture1Removed = true;
				}
				else
					if (temImage.getTag().toString().equals("20"))
					{
						objBean.bitmapImage2 = null;
						imgPlacePic2.setImageBitmap(null);
						imgPlacePic2
								.setBackgroundResource(R.drawable.dummey_item_pic_2);
						objBean.picture2Removed = true;
						imgPlacePic3.setOnClickListener(null);
					}
					else
					{
						objBean.bitmapImage3 = null;
						imgPlacePic3.setImageBitmap(null);
						imgPlacePic3
								.setBackgroundResource(R.drawable.dummey_item_pic_3);
						objBean.picture3Removed = true;
					}
				imagePickerMenu.startAnimation(animClose);
				imagePickerFram.setVisibility(View.GONE);
				isMenuOpen = false;
				break;
			case R.id.btnTakePicture:
				// The menu closes before the camera or library is launched; both read temImage to
				// build the file name.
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

				if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				{
					AlertDailogView.showAlert(CreateItemActivity.this,
							getString(R.string.youNeedToLogin),
							getString(R.string.youNeedLoginMessage),
							getString(R.string.Yes), true,
							getString(R.string.No), CreateItemActivity.this,
							2).show();
				}
				else
				{
					// Sets the shared guide flag before opening the guide with request code 800.
					Const.finishGuide = true;
					startAnimatedActivityForResult(new Intent(this,
							GuideCreateItemActivity.class), 800,
							R.anim.animated_activity_slide_bottom_in);
				}
				break;

			case R.id.imgRight:
				// Alert tag 1 makes its Yes button close this screen through OnButtonClick.
				AlertDailogView.showAlert(CreateItemActivity.this, getString(R.string.Cancel)+"?",
						getString(R.string.CancelChangesMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						CreateItemActivity.this,
						1).show();

				break;

			default:
				break;
		}
	}

	/**
	 * Rebuilds the read-only size and quantity rows from objSizeQtyList, first removing old rows
	 * so repeated calls never duplicate them. Each row hides its plus-minus button; the
	 * txtSizeName and txtSizeQty fields end up pointing at the last row.
	 */
	private void GenerateGI()
	{
		llSizeAndQtyList.removeAllViews();
		if (objSizeQtyList != null && objSizeQtyList.size() > 0)
		{
			for (int i = 0; i < objSizeQtyList.size(); i++)
			{
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_item_inventory_raw, null, false);
				txtSizeName = (EspTextView) res.findViewById(R.id.txtSizeName);
				txtSizeQty = (EspTextView) res.findViewById(R.id.txtSizeQty);
				txtSizeName.setText(objSizeQtyList.get(i).categoryName);
				txtSizeQty.setText(String
						.valueOf(objSizeQtyList.get(i).selectedSizeCount));
				((EspButton) res.findViewById(R.id.btnPlusMinus))
						.setVisibility(View.GONE);
				llSizeAndQtyList.addView(res);
			}
		}
	}

	/**
	 * Copies the form into objBean just before upload. Only the title is trimmed. An empty start
	 * date becomes today in dd-MM-yyyy and an empty end date becomes "00-00-0000"; filled dates go
	 * through Utils.getDateForUpload.
	 */
	private void SaveData()
	{
		objBean.itemTitle = edtTitle.getText().toString().trim();
		objBean.itemDescription = edtDescription.getText().toString();
		objBean.regularPrice = edtRegularPrice.getText().toString();
		objBean.specialPrice = edtNewPrice.getText().toString();
		if (txtStartDate.getText().toString().equals(""))
		{
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(c.getTime());
			objBean.saleStart = formattedDate;
		}
		else
			objBean.saleStart = Utils.getDateForUpload(txtStartDate.getText()
					.toString(), this);

		if (txtEndDate.getText().toString().equals(""))
			objBean.saleExpiration = "00-00-0000";
		else
			objBean.saleExpiration = Utils.getDateForUpload(txtEndDate
					.getText().toString(), this);
		objBean.availableForPurchase = (sellThroughOnOff.isChecked() ? "true"
				: "false");
		objBean.availableForShipping = availableForShippingOnOff.isChecked();
		// Drops the first and last characters of the trimmed rebate text: " -   25%" trims to "-
		// 25%" and becomes "   25", with the spaces kept. Text of two characters or fewer gives an
		// empty rebate.
		objBean.rebate = txtRebeat.getText().toString().trim().length() > 2 ? txtRebeat
				.getText().toString().trim()
				.substring(1, txtRebeat.getText().toString().trim().length() - 1)
				: "";
		// followersOnly is 1 only when the shown label equals the Followers only string; any other
		// text counts as Public.
		objBean.followersOnly = (txtPublicProOnly.getText().toString()
				.equals(getString(R.string.Followersonly)) ? 1 : 0);
		objBean.shippingPrice = edtShippingPrice.getText().toString();
		objBean.placeAtTop = String.valueOf(placeaTopOnOff.isChecked());
		objBean.shippingTime = edtShippingTime.getText().toString();
		objBean.returnPolicy = edtReturnPolicy.getText().toString();
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex)
	{
		// Button index 1 is the affirmative choice. Tag 1 closes with a fade and slide, tag 2
		// opens sign-in and closes this screen, and tag 20 just closes it.
		if (tag == 1 && buttonIndex == 1)
		{
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		}
		else
			if (tag == 2 && buttonIndex == 1)
			{
				startAnimatedActivity(new Intent(this, SignInActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
			else
				if (tag == 20
						&& buttonIndex == 1)
				{
					finish();
				}
	}

	/**
	 * Enables or disables the shipping price field and colours both it and its label blue when
	 * enabled, gray when disabled.
	 */
	private void setShippingPriceLabelEnable(boolean enable)
	{
		edtShippingPrice.setEnabled(enable);
		if (enable)
		{
			edtShippingPrice.setTextColor(getResources().getColor(R.color.Blue));
			txtDKKLabel.setTextColor(getResources().getColor(R.color.Blue));
		}
		else
		{
			edtShippingPrice.setTextColor(getResources().getColor(
					R.color.GrayColor));
			txtDKKLabel.setTextColor(getResources().getColor(R.color.GrayColor));
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj)
	{
		// api is compared by identity with the Const names, so the API classes must pass those
		// same constant objects. Defaults come as a list: index 0 sell-through ("1" means on), 1
		// shipping ("1" means on), 2 shipping price, 3 shipping time, 4 return policy.
		if (api == Const.StartNewItem && result == Const.API_RESULT.SUCCESS)
		{
			ArrayList<String> objArray = new ArrayList<String>();
			objArray = ((StartNewItemAPI) obj).objArray;
			sellThroughOnOff
					.setChecked(objArray.get(0).equalsIgnoreCase("1") ? true
							: false);
			availableForShippingOnOff
					.setChecked(objArray.get(1).equalsIgnoreCase("1") ? true
							: false);
			edtShippingPrice.setText(objArray.get(2));
			edtShippingTime.setText(objArray.get(3));
			edtReturnPolicy.setText(objArray.get(4));

			// Reapplies the gating after the defaults change the toggles.
			if (sellThroughOnOff.isChecked())
				availableForShippingOnOff.setEnabled(true);
			else
			{
				availableForShippingOnOff.setEnabled(false);
				availableForShippingOnOff.setChecked(false);
			}

			if (availableForShippingOnOff.isChecked())
			{
				setShippingPriceLabelEnable(true);
				edtShippingTime.setEnabled(true);
			}
			else
			{
				setShippingPriceLabelEnable(false);
				edtShippingTime.setEnabled(false);
			}

		}
		else
			if (api == Const.DeleteItem && result == Const.API_RESULT.SUCCESS)
			{
				// Closes the screen only when the delete call reports that the item was deleted.
				if (((DeleteItemAPI) obj).itemDeleted)
					finish();
			}
			else
				if (api == Const.CreateItem && result == Const.API_RESULT.SUCCESS)
				{
					if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
					{
						AlertDailogView.showAlert(CreateItemActivity.this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), CreateItemActivity.this,
								2).show();
					}
					else
					{
						// After a successful create, opens the retail item list with CLEAR_TOP and
						// NO_HISTORY and closes this form.
						startAnimatedActivity(
								new Intent(this, RetailItemActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
										.addFlags(
												Intent.FLAG_ACTIVITY_CLEAR_TOP),
								R.anim.animated_activity_slide_bottom_in);
						finish();
					}
				}

	}

	/**
	 * Only the first failing check sets title and result, so the order of checks decides which
	 * message appears. An empty new price is first replaced with "0", even when a check fails.
	 * That reruns the price watcher, so the rebate becomes 100%.
	 */
	private void validation()
	{
		if (edtNewPrice.getText().toString() == null
				|| edtNewPrice.getText().toString().trim().equals(""))
			edtNewPrice.setText("0");
		// Checks run in this order: title, regular price, category, shipping price and time only
		// while shipping is on, sizes, equal prices, and finally a new price above the regular
		// one.
		if (edtTitle.getText().toString().trim() == null
				|| edtTitle.getText().toString().trim().equals(""))
		{
			title = getString(R.string.Titlemissing);
			result = getString(R.string.ItemTitlemissing);
		}
		else
			if (edtRegularPrice.getText().toString() == null
					|| edtRegularPrice.getText().toString().trim().equals(""))
			{
				title = getString(R.string.Pricemissing);
				result = getString(R.string.ItemPricemissing);
			}
			else
				if (txtCategoryName.getText().toString() == null
						|| txtCategoryName.getText().toString().trim()
								.equals(""))
				{
					title = getString(R.string.Categorymissing);
					result = getString(R.string.ItemCategorymissing);
				}
				else
					if (availableForShippingOnOff.isChecked()
							&& (edtShippingPrice.getText().toString() == null || edtShippingPrice
									.getText().toString().trim().equals("")))
					{
						title = getString(R.string.Shippingpricemissing);
						result = getString(R.string.ItemShippingpricemissing);
					}
					else
						if (availableForShippingOnOff.isChecked()
								&& (edtShippingTime.getText().toString() == null || edtShippingTime
										.getText().toString().trim().equals("")))
						{
							title = getString(R.string.ShippingTimeMissing);
							result = getString(R.string.ItemShippingTimeMissing);
						}
						else
							if (objBean.sizeAndQuantityId == null
									|| objBean.sizeAndQuantityId.trim().equals(
											""))
							{
								title = getString(R.string.SizeAndQtyMissing);
								result = getString(R.string.SizeAndQtyMsg);
							}
							else
								if ((edtRegularPrice.getText().toString()
										.trim()).equals((edtNewPrice.getText()
										.toString().trim())))
								{
									title = getString(R.string.RegularPriceSame);
									result = getString(R.string.RegularPriceSameMsg);
								}
								else
									if (Integer.valueOf(edtRegularPrice
											.getText().toString().trim()) < Integer
											.valueOf(edtNewPrice.getText()
													.toString().trim()))
									{
										title = getString(R.string.Error);
										result = getString(R.string.RegularGreaterThanSpecialAlert);
									}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK replies are processed, apart from a cancelled crop, which reopens the
		// source that fed it.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 100 && data != null)
			{
				objBean.categoryIdgroup = data.getStringExtra("CatId");
				txtCategoryName.setText(data.getStringExtra("CatName"));
			}

			// The else below belongs to this 200 check, so a request 100 reply also enters that
			// chain, where no branch matches it.
			if (requestCode == 200 && data != null)
			{
				objSizeQtyList = new ArrayList<CategoryBean>();
				objSizeQtyList = (ArrayList<CategoryBean>) data
						.getSerializableExtra("SIZE_LIST");
				// A non-empty size id is what the sizes check in validation needs.
				objBean.sizeAndQuantityId = data
						.getStringExtra("SELECTED_SIZEID");
				System.out.println(" size id and qty is ::: " + objBean.sizeAndQuantityId);
				GenerateGI();
			}
			else
			{

				// The camera wrote to the CAPTURED_IMAGE path set in navigateToCamera, and
				// mImageCaptureUri already points at that file, so the crop reads the captured
				// photo.
				if (requestCode == CAPTURE_IMAGE)
				{
					if (Const.CAPTURED_IMAGE != null)
					{
						Utils.createVGAImage(Const.CAPTURED_IMAGE, this);
					}
					isCaptureImage = true;
					performCrop();
				}
				else
				{
					if (requestCode == GET_FROM_LIBRARY)
					{
						// A picked image with either side over 2000 px is scaled so its longer
						// side becomes 2000. A 4000 x 3000 picture gets factor 0.5 and becomes
						// 2000 x 1500, and the URI from Utils.getImageUri then replaces the picked
						// one for cropping. If reading fails, the picked URI is cropped as it is.
						mImageCaptureUri = data.getData();
						try
						{
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), mImageCaptureUri);

							int nh = bitmap.getHeight();
							int nw = bitmap.getWidth();
							Log.d("image dimention", nw + " X " + nh);
							// scale down so the longer side is at most 2000 px
							if (nh > 2000 || nw > 2000)
							{
								float factor;
								if (nh > nw)
									factor = 2000f / (float) nh;
								else
									factor = 2000f / (float) nw;

								nh = (int) ((float) nh * factor);
								nw = (int) ((float) nw * factor);

								Bitmap scaled = Bitmap.createScaledBitmap(
										bitmap, nw, nh, true);

								mImageCaptureUri = Utils.getImageUri(this,
										scaled);
							}

						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						isCaptureImage = false;
						performCrop();

					}
					else
						if (requestCode == Crop.REQUEST_CROP
								&& resultCode == RESULT_OK)
						{
							// Decodes the cropped file and deletes it; performCrop recreates the
							// same path for the next crop.
							String filePath = mOutputImageCaptureUri
									.getPath();
							Bitmap thePic = null;
							if (new File(filePath).exists())
							{
								thePic = BitmapFactory.decodeFile(filePath);

								 new File(filePath).delete();
							}

							// Fills the slot named by temImage. A filled slot 1 makes slot 2
							// clickable, and slot 3 too if slot 2 already holds a picture; a
							// filled slot 2 makes slot 3 clickable. fileName is stored as that
							// slot's picture name.
							if (temImage.getTag().toString().equals("10"))
							{
								imgPlacePic1
										.setBackgroundResource(0);
								objBean.itemPicture1 = fileName;
								objBean.picture1Removed = false;
								objBean.bitmapImage1 = thePic;
								imgPlacePic1
										.setImageBitmap(thePic);
								imgPlacePic2.setOnClickListener(this);
								if (!objBean.picture2Removed)
									imgPlacePic3.setOnClickListener(this);
							}
							else
							{
								if (temImage.getTag().toString().equals("20"))
								{
									imgPlacePic2
											.setBackgroundResource(0);
									objBean.itemPicture2 = fileName;
									objBean.bitmapImage2 = thePic;
									objBean.picture2Removed = false;
									imgPlacePic2
											.setImageBitmap(thePic);
									imgPlacePic3.setOnClickListener(this);
								}
								else
								{
									imgPlacePic3
											.setBackgroundResource(0);
									objBean.itemPicture3 = fileName;
									objBean.bitmapImage3 = thePic;
									objBean.picture3Removed = false;
									imgPlacePic3
											.setImageBitmap(thePic);
								}
							}
						}
				}
			}
		}
		else if (requestCode == Crop.REQUEST_CROP && resultCode == 0)
		{
			// resultCode 0 is a cancelled crop; the camera or library is opened again according to
			// isCaptureImage.
			if (isCaptureImage)
				navigateToCamera();
			else
				navigateToImageAlbum();
		}
	}

	private void performCrop()
	{
		// Every crop writes to the same crop_image.jpg, emptied by deleting and recreating it
		// first. If the file cannot be created, no crop starts and no picture is set.
		File f = new File(Const.DIR_USERDATA + "/" + "crop_image.jpg");

		try
		{
			if (f != null && f.exists())
			{
				f.delete();
			}
			f.createNewFile();
		}
		catch (IOException e)
		{

		}

		if (f.exists())
		{
			mOutputImageCaptureUri = Uri.fromFile(f);
			// Crops to a square and returns through onActivityResult with Crop.REQUEST_CROP.
			new Crop(mImageCaptureUri).output(mOutputImageCaptureUri).asSquare()
					.start(this);
		}
	}

	@Override
	public void OnScrollingDone(int tag, int position)
	{
		// Tag 1 is the visibility wheel registered in onCreate; other tags are ignored.
		if (tag == 1)
			selectedIndex = position;
	}

	/**
	 * The back key does nothing here; leaving goes through the header close button and its
	 * confirmation.
	 */
	@Override
	public void onBackPressed()
	{
	}

	TextWatcher txtPriceChange = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Runs only when both prices are present and the regular price is not 0; otherwise the
			// rebate keeps its last text. Integer division truncates: regular 150 and new 100 give
			// (150 - 100) * 100 / 150 = 33, shown as " -   33%". Text that is not a whole number
			// makes parseInt throw.
			if (edtRegularPrice.getText().toString().trim() != null
					&& !edtRegularPrice.getText().toString().trim().equals("")
					&& edtNewPrice.getText().toString().trim() != null
					&& !edtNewPrice.getText().toString().trim().equals("")
					&& Integer.parseInt(edtRegularPrice.getText().toString()
							.trim()) != 0)
			{
				txtRebeat.setText(" -   "
						+ String
								.valueOf((Integer.parseInt(edtRegularPrice
										.getText().toString().trim()) - Integer
										.parseInt(edtNewPrice.getText()
												.toString().trim()))
										* 100
										/ Integer.parseInt(edtRegularPrice
												.getText().toString().trim()))
						+ "%");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{

		@SuppressWarnings("deprecation")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			try
			{
				// Writes only when the Save button set Const.isPositiveButton. In both branches
				// here the day is unpadded and the month padded to two digits.
				if (Const.isPositiveButton)
				{
					NumberFormat nf = new DecimalFormat("#00");
					if (getResources().getString(R.string.language).equals(
							"da_DK"))
					{
						temDate.setText(""
								+ String.valueOf(dayOfMonth)
								+ "-"
								+ String.valueOf(nf.format(monthOfYear + 1))
								+ "-" + String.valueOf(nf.format(year)));
					}
					else
					{
						temDate.setText(""
								+ String.valueOf(nf.format(monthOfYear + 1))
								+ "-" + String.valueOf(dayOfMonth) + "-"
								+ String.valueOf(nf.format(year)));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Loaded in onCreate from the slide-in and slide-out resources.
	 */
	private Animation animOpen;
	private Animation animClose;

	/**
	 * The shipping price label (lbShippingPrice), coloured together with its field by
	 * setShippingPriceLabelEnable.
	 */
	private EspTextView txtDKKLabel;

	@SuppressWarnings("unused")
	private void navigateToCamera()
	{
		try
		{
			// Names the file "User_<slot tag>_<user id>_<millis>.jpg"; slot "20" with no signed-in
			// user gives "User_20_0_" followed by the time. The name is kept in the static
			// fileName and becomes the slot's picture name after cropping.
			fileName = "User_" + temImage.getTag().toString()
					+ "_"
					+ String.valueOf(Pref.getValue(CreateItemActivity.this,
							"PREF_USER_ID", 0)) + "_"
					+ System.currentTimeMillis() + ".jpg";
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA
					+ "/"
					+ fileName;

			// The camera writes the full image to this path through EXTRA_OUTPUT; mImageCaptureUri
			// is kept and saved in onSaveInstanceState so the crop step can find it.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			try
			{
				intent.putExtra("return-data", true);

				startActivityForResult(intent, CAPTURE_IMAGE);

			}

			catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		catch (ActivityNotFoundException e)
		{
		}
	}

	/**
	 * Builds the same kind of file name as the camera path, since a finished crop stores fileName
	 * as the slot's picture name, then opens a chooser for any app that picks an image. The result
	 * arrives with GET_FROM_LIBRARY.
	 */
	private void navigateToImageAlbum()
	{
		try
		{
			fileName = "User_" + temImage.getTag().toString()
					+ "_"
					+ String.valueOf(Pref.getValue(CreateItemActivity.this,
							"PREF_USER_ID", 0)) + "_"
					+ System.currentTimeMillis() + ".jpg";
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA
					+ "/"
					+ fileName;

			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "Complete action using"), GET_FROM_LIBRARY);
		}
		catch (ActivityNotFoundException e)
		{
		}
	}
}
