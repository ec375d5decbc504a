/*
 * Lets a signed-in user load an existing sale item, edit its text, prices, sale dates, category,
 * sizes, visibility, shipping options and up to three pictures, and then save or delete it.
 * onCreate wires the views and requests the item using the ITEM_ID extra. onResponce fills the
 * form through SetData and keeps a snapshot that the close button compares against before leaving.
 * Each picture slot goes through the camera or the gallery and then a square crop, and
 * onActivityResult stores the cropped bitmap and file name on the item bean for the slot held in
 * temImage. Save runs validation, copies the form into the bean with SaveData and starts the
 * update request; a successful update or delete ends the activity.
 */
package com.zalriza.mossapp.ui;

import android.app.Activity;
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
import com.zalriza.mossapp.backend.DeleteItemAPI;
import com.zalriza.mossapp.backend.EditItemAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UpdateItemAPI;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
 * Implements the click, API response, alert button and wheel scroll callbacks itself. Views and
 * dialogs pass this object in, and each handler tells its sources apart by view id, API name or
 * integer tag.
 */
public class EditItemActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener,AlertDailogView.OnCustPopUpDialogButoonClickListener,scrollingDone {

	private CustHeader header;
	private EspEditText edtTitle;
	private EspEditText edtDescription;
	private EspEditText edtRegularPrice;
	private EspEditText edtNewPrice;
	private EspEditText edtShippingTime;
	private EspEditText edtReturnPolicy;
	private EspTextView txtCategoryName;
	private EspTextView txtStartDate;
	private EspTextView txtEndDate;
	private EspTextView txtSizeName;
	private EspTextView cellCategoryName;
	private EspTextView cellSizesandquantities;
	/**
	 * Sizes with their chosen counts, shown in llSizeAndQtyList. SetData fills it from the bean's
	 * sizeAndQuantityId, or the inventory screen's result replaces it, and the list is passed back
	 * to that screen when it opens again.
	 */
	private ArrayList<CategoryBean> objSizeQtyList;
	private LinearLayout llSizeAndQtyList;
	private LinearLayout cellPublicorforfollowersonly;
	private RelativeLayout cellStartDate;
	private RelativeLayout cellEndDate;
	private LinearLayout llPickerView;
	private EspButton btnPickerSave;
	private EspButton btnPickerCancel;
	private EspButton btnSave;
	private EspButton btnDelete;
	private WheelView placePicker;
	private EspButton btnTakePicture;
	private EspButton btnChooseFromLib;
	/**
	 * Tracks whether the picture menu is showing, so a second tap on a slot closes the menu
	 * instead of replaying the open animation.
	 */
	private boolean isMenuOpen = false;
	private EspButton btnCreateNewItemBasedOnThis;
	/**
	 * The date text view the open date dialog edits. The date cell clicks set it before
	 * showDatePicker runs, and the dialog reads and writes the date only through it.
	 */
	private EspTextView temDate;
	private EspTextView txtSizeQty;
	private EspTextView txtPublicProOnly;
	private RelativeLayout imagePickerMenu;
	private LinearLayout imagePickerFram;
	/**
	 * Request codes for the gallery pick and the camera capture. onActivityResult also uses 100
	 * for the category, 200 for sizes and the crop library's own code, so these values must stay
	 * distinct from those.
	 */
	private int GET_FROM_LIBRARY=2000;
	private int CAPTURE_IMAGE = 1000;
	private EspButton btnCancel;
	String [] sizeandQty;
	/**
	 * Name given to the next picture. It is built when the camera or gallery opens, stored on the
	 * bean once the crop returns, and saved across activity recreation.
	 */
	private String fileName;
	private EspButton btnRemoveProPic;
	private Animation animOpen;
	private Animation animClose;
	/**
	 * Date shown in the dialog. The month is zero-based as in Calendar, so the text form adds one
	 * and parsing subtracts one.
	 */
	private int cyear =0;
	private int cmonth = 0;
	private int cday = 0;
	private InputMethodManager imm;
	/**
	 * Set only when the inventory screen returns. While it is false, saving sends an empty
	 * sizeAndQuantityId.
	 */
	private boolean sizeQtyDidChange = false;
	private static final int DATE_DIALOG_ID = 0;
	private ToggleButton sellThroughOnOff;
	private ToggleButton availableForShippingOnOff;
	private EspEditText edtShippingPrice;
	private EspTextView txtDKKLabel;
	private CategoryBean objCatBean;
	private ItemBean objBean;
	private ToggleButton placeaTopOnOff;
	private String[] followerArray;
	private ArrayWheelAdapter<String> followersAdapter;
	/**
	 * Last wheel position reported by OnScrollingDone, used as an index into followerArray. It
	 * stays 0 (Public) until the wheel moves.
	 */
	private int selectedIndex;
	private EspTextView txtRebeat;
	/**
	 * Remembers the picture source so that a cancelled crop reopens the camera or the gallery,
	 * whichever started it.
	 */
	boolean isCaptureImage = false;
	/**
	 * Copy of the loaded values, taken in onResponce. It stays null until the item arrives, and
	 * while it is null the close button skips the unsaved-changes check.
	 */
	private ItemBean tempobjBean;
	/**
	 * Input to the crop: the camera's output file, the picked gallery image, or the downscaled
	 * copy of that image.
	 */
	private Uri mImageCaptureUri;
    private ImageView imgPlacePic1;
	private ImageView imgPlacePic2;
	private ImageView imgPlacePic3;
	private ScrollView mainScrollView ;
	/**
	 * Destination file of the crop. When the crop returns, its content is decoded and the file is
	 * removed.
	 */
	private Uri mOutputImageCaptureUri;
	/**
	 * Picture slot that the menu, the remove button and the crop result act on. It is recognised
	 * by its plain tag "10", "20" or "30".
	 */
	private ImageView temImage;


	/**
	 * Starts the analytics session while the screen is visible.
	 */
	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();

	}
	@Override
	protected void onStop() {
		FlurryAgent.onStartSession(this);
		super.onStop();

	}
	/**
	 * Builds the form, restores the picture round-trip state and starts loading the item. The
	 * fields get real values only later, when onResponce runs SetData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_item);

		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.search_btn);
		header.imgLeft.setVisibility(View.INVISIBLE);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.EditItem));
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
        // The shared image loader is set up with the default configuration, and remote pictures
        // are cached in memory and on disk.
        imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).showImageOnFail(null).build();
		// Wheel choices: index 0 is Public and index 1 is Followers only. SaveData later compares
		// the label text against the second entry to set followersOnly to 1 or 0.
		followerArray =new String[] {getString(R.string.Public),getString(R.string.Followersonly)};
		edtTitle = (EspEditText) findViewById(R.id.edtTitle);
		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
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
		txtPublicProOnly =(EspTextView) findViewById(R.id.txtPublicProOnly);
		sellThroughOnOff=  (ToggleButton) findViewById(R.id.sellThroughOnOff);
		sellThroughOnOff = (ToggleButton) findViewById(R.id.sellThroughOnOff);
		availableForShippingOnOff =  (ToggleButton) findViewById(R.id.availableForShippingOnOff);
		edtShippingPrice = (EspEditText) findViewById(R.id.edtShippingPrice);
		placeaTopOnOff =  (ToggleButton) findViewById(R.id.placeaTopOnOff);
		edtShippingTime = (EspEditText) findViewById(R.id.edtShippingTime);
		edtReturnPolicy = (EspEditText) findViewById(R.id.edtReturnPolicy);
		cellStartDate = (RelativeLayout) findViewById(R.id.cellStartDate);
		txtStartDate = (EspTextView) findViewById(R.id.txtStartDate);
		cellEndDate = (RelativeLayout) findViewById(R.id.cellEndDate);
		txtEndDate = (EspTextView) findViewById(R.id.txtEndDate);
		btnSave = (EspButton) findViewById(R.id.btnSave);
		btnDelete = (EspButton) findViewById(R.id.btnDelete);
		llPickerView = (LinearLayout) findViewById(R.id.llPickerView);
		btnPickerSave = (EspButton) findViewById(R.id.btnPickerSave);
		btnPickerCancel = (EspButton )findViewById(R.id.btnPickerCancel);
		placePicker = (WheelView) findViewById(R.id.placePicker);
		txtDKKLabel=(EspTextView)findViewById(R.id.lbShippingPrice);
		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		btnCreateNewItemBasedOnThis = (EspButton) findViewById(R.id.btnCreateNewItemBasedOnThis);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		animOpen = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);



		// The plain tag names the slot. navigateToCamera puts it into the file name, and the
		// remove, crop and restore steps branch on it.
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");


		// The tag stored under R.string.Index is "1" when the slot shows a picture and "0" when it
		// is empty. Every slot starts empty, and SetData and the crop result update the tags.
		imgPlacePic1.setTag(R.string.Index,"0");
		imgPlacePic2.setTag(R.string.Index,"0");
		imgPlacePic3.setTag(R.string.Index,"0");

		// If the process is recreated during a camera, gallery or crop trip, these values let
		// onActivityResult find the files and the slot that started the trip.
		if(savedInstanceState != null){
			fileName = savedInstanceState.getString("FILE_NAME");
			mOutputImageCaptureUri = savedInstanceState.getParcelable("OUTPUT_URI");
			mImageCaptureUri = savedInstanceState.getParcelable("CAPTURE_URI");
			String slotTag = savedInstanceState.getString("IMAGE_TAG");
			if("10".equals(slotTag)){
				temImage = imgPlacePic1;
			}else if("20".equals(slotTag)){
				temImage = imgPlacePic2;
			}else if("30".equals(slotTag)){
				temImage = imgPlacePic3;
			}
		}

		cellCategoryName.setOnClickListener(this);
		// Sizes cannot be picked until a category exists. SetData and the category result enable
		// this cell.
		cellSizesandquantities.setEnabled(false);
		cellSizesandquantities.setOnClickListener(null);
		cellPublicorforfollowersonly.setOnClickListener(this);
		cellStartDate.setOnClickListener(this);
		cellEndDate.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnPickerCancel.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);
		// Only the first slot can be tapped at start. Slots two and three get a listener once the
		// slot before them holds a picture.
		imgPlacePic1.setOnClickListener(this);
	    btnCreateNewItemBasedOnThis.setOnClickListener(this);
		txtPublicProOnly.setOnClickListener(this);
		btnRemoveProPic.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Wheel scroll events arrive in OnScrollingDone with tag 1.
		placePicker.setListner(1,this);
		followersAdapter = new ArrayWheelAdapter<String>(this,followerArray);
		followersAdapter.setItemResource(R.layout.wheel_text_item);
		followersAdapter.setItemTextResource(R.id.text);
		placePicker.setViewAdapter(followersAdapter);
		placePicker.setCyclic(false);
		// A placeholder bean, so fields read before the load are set. onResponce replaces it with
		// the loaded bean.
		objBean = new ItemBean();
		objBean.bitmapImage1 = null;
		objBean.bitmapImage2 = null;
		objBean.bitmapImage3 = null;
		objBean.picture1Removed = false;
		objBean.picture2Removed = false;
		objBean.picture3Removed = false;

		// The same toggle dependency rules as SetData are applied here to the layout's default
		// toggle states.
		btnDelete.setVisibility(View.VISIBLE);
		if(sellThroughOnOff.isChecked()){
			availableForShippingOnOff.setEnabled(true);
		}else{
			availableForShippingOnOff.setChecked(false);
			setShippingPriceLabelEnable(false);
		}
		if(availableForShippingOnOff.isChecked()){
			setShippingPriceLabelEnable(true);
			edtShippingTime.setEnabled(true);
		}else{
			setShippingPriceLabelEnable(false);
			edtShippingTime.setEnabled(false);
		}

		// The item comes back asynchronously through onResponce under Const.EditItem. When
		// offline, the form stays empty and only an alert is shown.
		if(Utils.isOnline(EditItemActivity.this)){
			new EditItemAPI(EditItemActivity.this,EditItemActivity.this,getIntent().getStringExtra("ITEM_ID")).callApi();
		}else{
			AlertDailogView.showAlert(EditItemActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();

		}
		// These listeners are attached after the initial setup, so the setChecked calls made later
		// in SetData run them too.
		availableForShippingOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					setShippingPriceLabelEnable(true);
					edtShippingTime.setEnabled(true);
				}else{
					setShippingPriceLabelEnable(false);
					edtShippingTime.setEnabled(false);
				}

			}
		});
		// Shipping depends on sell-through. Turning sell-through off disables and unchecks
		// shipping and greys the shipping price; turning it back on only re-enables the shipping
		// toggle.
		sellThroughOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(sellThroughOnOff.isChecked()){
					availableForShippingOnOff.setEnabled(true);
				}else{
					availableForShippingOnOff.setEnabled(false);
					availableForShippingOnOff.setChecked(false);
					setShippingPriceLabelEnable(false);
				}
			}
		});

		// Both price fields share one watcher, so the rebate label updates whichever price is
		// edited.
		edtRegularPrice.addTextChangedListener(txtPriceChange);
		edtNewPrice.addTextChangedListener(txtPriceChange);


		// The three square slots share the screen width less 30 dp; their left margins of 10, 5
		// and 5 dp use 20 dp of that. Example: a 1080 px screen at 480 xdpi gives 30 dp = 90 px,
		// so each slot is (1080 - 90) / 3 = 330 px square.
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		int imageViewWidth =  display.getWidth() - dpToPx(30);
		 imageViewWidth = imageViewWidth/3;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgPlacePic1.getLayoutParams();
		lp.setMargins(dpToPx(10), 0, 0, 0);
		lp.width =  imageViewWidth;
		lp.height =  imageViewWidth;
		imgPlacePic1.setLayoutParams(lp);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imgPlacePic2.getLayoutParams();
		lp1.setMargins(dpToPx(5), 0, 0, 0);
		lp1.width =  imageViewWidth;
		lp1.height =  imageViewWidth;
		imgPlacePic2.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) imgPlacePic3.getLayoutParams();
		lp2.setMargins(dpToPx(5), 0, 0, 0);
		lp2.width =  imageViewWidth;
		lp2.height =  imageViewWidth;
		imgPlacePic3.setLayoutParams(lp2);
		// Starts with an empty list so GenerateUI and the inventory screen have a list before any
		// sizes are loaded.
		objSizeQtyList = new ArrayList<CategoryBean>();
	}
	/**
	 * Converts using the horizontal physical dpi rather than the density bucket: px = round(dp *
	 * xdpi / 160). Example: 10 dp at xdpi 320 gives 20 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
	TextWatcher txtPriceChange = new  TextWatcher() {

		// Recomputes the discount label with integer math: (regular - new) * 100 / regular.
		// Example: prices 200 and 150 give 5000 / 200 = 25, shown as " -   25%". If either price
		// is not a whole number, or the regular price is 0, the caught exception leaves the
		// previous label unchanged.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs only when both fields hold text; if either one is empty, the label keeps its
			// old value.
			if(edtRegularPrice.getText().toString().trim() != null && !edtRegularPrice.getText().toString().trim().equals("")){
				if(edtNewPrice.getText().toString().trim() != null && !edtNewPrice.getText().toString().trim().equals("")){
					try {
						txtRebeat.setText( " "+ "-" + "   " + String.valueOf(((Integer.parseInt(edtRegularPrice.getText().toString().trim()) - Integer.parseInt(edtNewPrice.getText().toString().trim())) * 100) / Integer.parseInt(edtRegularPrice.getText().toString().trim())) + "%");
					} catch (NumberFormatException e) {
					} catch (ArithmeticException e) {
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Rebuilds the read-only size list from objSizeQtyList, one inflated row per entry with its
	 * name and count. The plus/minus button is hidden because counts change only through the
	 * inventory screen. An empty or null list leaves the container empty.
	 */
	private void GenerateUI(){
		llSizeAndQtyList.removeAllViews();

		if(objSizeQtyList != null && objSizeQtyList.size() > 0){
			for (int i = 0; i < objSizeQtyList.size(); i++) {
				View res = LayoutInflater.from(EditItemActivity.this).inflate(R.layout.activity_item_inventory_raw, null,false);
				// These fields are reassigned for every row, so after the loop they point at the
				// last row only.
				txtSizeName = (EspTextView)res.findViewById(R.id.txtSizeName);
				txtSizeQty = (EspTextView)res.findViewById(R.id.txtSizeQty);
				txtSizeName.setText(objSizeQtyList.get(i).categoryName);
				txtSizeQty.setText(String.valueOf(objSizeQtyList.get(i).selectedSizeCount));
				EspButton btnPlusMinus = (EspButton) res.findViewById(R.id.btnPlusMinus);
				btnPlusMinus.setVisibility(View.GONE);
				llSizeAndQtyList.addView(res);
			}
		}
	}
	/**
	 * Opens a date dialog for temDate, starting from the date already in that text or from today.
	 * The text is read as day-month-year when the language resource is da_DK and as month-day-year
	 * otherwise, matching how the Save button writes it. setDateDialogMinMaxDate applies the range
	 * limits just before the dialog is shown.
	 */
	public void showDatePicker(){
		DatePickerDialog dpdialog = null;
		try{
			// Text that is empty or has no dash falls back to the current date.
			if(temDate.getText().toString().trim() != null && !temDate.getText().toString().trim().equals("")){
				if(temDate.getText().toString().trim().contains("-")){
					if(getResources().getString(R.string.language).equals("da_DK")){
						cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]) - 1;
						cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]);		
					}else{
						cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]) -1;
						cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]);
					}
				}else{
					Calendar c = Calendar.getInstance();
					cyear = c.get(Calendar.YEAR);
					cmonth = c.get(Calendar.MONTH);
					cday = c.get(Calendar.DAY_OF_MONTH);	
				}
			}else{
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			}
			// mDateSetListener writes text only when Const.isPositiveButton is true, which is why
			// both buttons set that flag first.
			dpdialog =	new DatePickerDialog(this,mDateSetListener,cyear,cmonth,cday);
			dpdialog.setCancelable(false);
			// Both buttons put the click listeners back on the date cells. onClick removed them so
			// that a second dialog cannot open while this one is up.
			dpdialog.setButton(DialogInterface.BUTTON1,getString(R.string.Cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Const.isPositiveButton = false;
					cellStartDate.setOnClickListener(EditItemActivity.this);
					cellEndDate.setOnClickListener(EditItemActivity.this);
					dialog.cancel();
				}
			});
			// Writes the date held in cyear, cmonth and cday, which the OnDateChangedListener
			// below keeps in step with the wheels. The day is unpadded in the da_DK form and
			// padded in the other form, and the month always has two digits through the #00
			// format.
			dpdialog.setButton(DialogInterface.BUTTON2, getString(R.string.Save),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Const.isPositiveButton = true;
					NumberFormat nf = new DecimalFormat("#00");
					if(getResources().getString(R.string.language).equals("da_DK")){
						temDate.setText(String.valueOf(cday) + "-" + String.valueOf(nf.format(cmonth + 1)) + "-" + String.valueOf(nf.format(cyear)));
					}else{
						temDate.setText(String.valueOf(nf.format(cmonth +1)) + "-"+ nf.format(cday) + "-"  + String.valueOf(cyear));
					}
					cellStartDate.setOnClickListener(EditItemActivity.this);
					cellEndDate.setOnClickListener(EditItemActivity.this);
					dialog.cancel();
				}
			});
			DatePicker dp = dpdialog.getDatePicker();
			Utils.setDisabledDatepicker(dp,this);
			// Copies every wheel change into the fields, because the Save handler reads the fields
			// rather than the picker.
			dp.init(cyear,cmonth,cday, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					cday = dayOfMonth;
					cmonth = monthOfYear;
					cyear = year;
				}
			});
			// Above API 16 the picker is first moved to month index 2 and then to the stored
			// month, so the last call changes the month unless the stored month is also 2.
			if (Build.VERSION.SDK_INT <= 16) {
				dp.updateDate(cyear, cmonth, cday);
			}
			else {
				dp.updateDate(cyear, 2, cday);
				dp.updateDate(cyear, cmonth, cday);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(temDate.getText().toString().trim() != null && !temDate.getText().toString().trim().equals("")){
			if(temDate.getText().toString().trim().contains("-")){
				if(getResources().getString(R.string.language).equals("da_DK")){
					cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]) - 1;
					cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]);		
				}else{
					cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]) -1;
					cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]);
				}
			}else{
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);	
			}
		}else{
			Calendar c = Calendar.getInstance();
			cyear = c.get(Calendar.YEAR);
			cmonth = c.get(Calendar.MONTH);
			cday = c.get(Calendar.DAY_OF_MONTH);
		}

		// The dialog title names the field being edited.
		if(temDate == txtEndDate){
			dpdialog.setTitle(getResources().getString(R.string.Enddate));
		}else{
			dpdialog.setTitle(getResources().getString(R.string.Startdate));
		}	
		setDateDialogMinMaxDate(dpdialog);
		dpdialog.show();
	}
	/**
	 * Limits the picker so that the end date cannot fall before the start date and the start date
	 * cannot pass the end date. Minimums use 23:50 and the start picker's maximum uses 23:59:59 of
	 * the boundary day, so that day itself stays inside the range.
	 */
	public void setDateDialogMinMaxDate(DatePickerDialog dateDialog){

		if(temDate == txtEndDate){

			Date restDate = new Date();
			Calendar cal = Calendar.getInstance();
			Date startDate;
			// With no start date, the end date can be no earlier than today.
			if(!txtStartDate.getText().toString().equals("")){
				startDate = Utils.getDateFromString(txtStartDate.getText().toString(),this);
				cal.setTime(startDate);
			} else {
				cal.setTime(new Date());
			}

			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 50);
			cal.set(Calendar.SECOND, 0);

			restDate = cal.getTime();
			dateDialog.getDatePicker().setMinDate(restDate.getTime() );	


			// An end date already later than the minimum becomes the date the dialog shows.
			if(!txtEndDate.getText().toString().equals("")){
				Date endDate = Utils.getDateFromString(txtEndDate.getText().toString(),this);
				if(endDate.after(restDate)){
					cal.setTime(endDate);
					cal.set(Calendar.HOUR_OF_DAY,23);
					cal.set(Calendar.MINUTE, 55);
					cal.set(Calendar.SECOND, 0);
					dateDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				}
			}
		} else if(temDate == txtStartDate){
			Date restDate = new Date();

			Calendar cal = Calendar.getInstance();
			// The start picker cannot go past an existing end date.
			if(!txtEndDate.getText().toString().equals("")){
				Date endDate = Utils.getDateFromString(txtEndDate.getText().toString(),this);
				cal.setTime(endDate);
				cal.set(Calendar.HOUR_OF_DAY,23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				restDate =cal.getTime();
				dateDialog.getDatePicker().setMaxDate(restDate.getTime());
			}
			// The minimum is the saved start date, but never later than today, so a future start
			// date can still be moved back to today. A start date ahead of today therefore yields
			// today at 23:50 as the minimum.
			restDate =new Date();
			if(!txtStartDate.getText().toString().equals("")){
				restDate = Utils.getDateFromString(txtStartDate.getText().toString(),this);
				if(restDate.after(new Date())){
					restDate = new Date();
				}
				cal = Calendar.getInstance();
				cal.setTime(restDate);
				cal.set(Calendar.HOUR_OF_DAY,23);
				cal.set(Calendar.MINUTE, 50);
				cal.set(Calendar.SECOND, 0);
				restDate = cal.getTime();
				dateDialog.getDatePicker().setMinDate(restDate.getTime() );
			} else {
				cal = Calendar.getInstance();
				cal.setTime(restDate);
				cal.set(Calendar.HOUR_OF_DAY,23);
				cal.set(Calendar.MINUTE, 50);
				cal.set(Calendar.SECOND, 0);
				dateDialog.getDatePicker().setMinDate(cal.getTime().getTime() );
			}

			// A saved start date later than that minimum becomes the date the dialog shows.
			if(!txtStartDate.getText().toString().equals("")){
				Date startDate = Utils.getDateFromString(txtStartDate.getText().toString(),this);
				if(startDate.after(restDate)){
					cal.setTime(startDate);
					cal.set(Calendar.HOUR_OF_DAY,23);
					cal.set(Calendar.MINUTE, 55);
					cal.set(Calendar.SECOND, 0);
					dateDialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				}
			}
		}
	}
	/**
	 * Framework date-set callback. It writes only when Const.isPositiveButton is true, and in the
	 * non-da_DK form it leaves the day unpadded, unlike the Save button handler.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
			try {
				if(Const.isPositiveButton){
					NumberFormat nf = new DecimalFormat("#00");
					if(getResources().getString(R.string.language).equals("da_DK")){
						temDate.setText(String.valueOf(dayOfMonth) + "-" + String.valueOf(nf.format(monthOfYear+1)) + "-" + String.valueOf(nf.format(year))); 
					}else {
						temDate.setText(String.valueOf(nf.format(monthOfYear+1)) + "-" + String.valueOf(dayOfMonth) + "-" + String.valueOf(nf.format(year)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Hides the keyboard on any tap, then dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		switch (v.getId()) {
		// A slot tap remembers the slot and toggles the picture menu. The remove option appears
		// only when the slot's index tag is not "0".
		case R.id.imgPlacePic1:
		case R.id.imgPlacePic2:
		case R.id.imgPlacePic3:
			temImage = (ImageView) v;
			if(v.getId() == R.id.imgPlacePic1 && imgPlacePic1.getTag(R.string.Index).equals("0")){
				btnRemoveProPic.setVisibility(View.GONE);
			}else if(v.getId() == R.id.imgPlacePic2 && imgPlacePic2.getTag(R.string.Index).equals("0")){
				btnRemoveProPic.setVisibility(View.GONE);
			}else if(v.getId() == R.id.imgPlacePic3 && imgPlacePic3.getTag(R.string.Index).equals("0")){
				btnRemoveProPic.setVisibility(View.GONE);
			}else{
				btnRemoveProPic.setVisibility(View.VISIBLE);
			}			
			if(!isMenuOpen){
				imagePickerFram.setVisibility(View.VISIBLE);
				imagePickerMenu.startAnimation(animOpen);
				isMenuOpen =true;
			}else{
				imagePickerMenu.startAnimation(animClose);	
				imagePickerFram.setVisibility(View.GONE);
				isMenuOpen = false;
			}
			break;
		case R.id.cellCategoryName:
			// A user id of 0 in preferences means the user is not signed in. The prompt uses tag
			// 2, which OnButtonClick turns into opening SignInActivity.
			if(Pref.getValue(EditItemActivity.this,"PREF_USER_ID", 0) == 0){
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
			}else{
				// The result arrives under request code 100, carrying CatId and CatName.
				startAnimatedActivityForResult(new Intent(EditItemActivity.this,ItemCategoryLevel1Activity.class).putExtra("MODE", "1"), 100, R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.cellSizesandquantities:
			if(Pref.getValue(EditItemActivity.this,"PREF_USER_ID", 0) == 0){
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
			}else{
				// Sends the category group and the current size list. The answer comes back under
				// code 200 as SIZE_LIST and SELECTED_SIZEID.
				startAnimatedActivityForResult(new Intent(EditItemActivity.this,ItemInventoryActivity.class).putExtra("MODE", "1").putExtra("CAT_ID", objBean.categoryIdgroup).putExtra("OBJ", objSizeQtyList), 200, R.anim.animated_activity_slide_bottom_in);
			}
			break;
		case R.id.txtPublicProOnly:
		case R.id.cellPublicorforfollowersonly:
			llPickerView.setVisibility(View.VISIBLE);
			llPickerView.startAnimation(animOpen);
			// After one second, the scroll view moves so that the visibility cell's container is
			// at the top.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					RelativeLayout view = (RelativeLayout) findViewById(R.id.upperCellPublicorforfollowersonly);
					int scrollY = (int)view.getY(); 
					mainScrollView.scrollTo(0,scrollY);
				}
			}, 1000);
			break;
		case R.id.cellStartDate:
			// The listener is removed until a dialog button restores it, so repeated taps cannot
			// stack dialogs.
			cellStartDate.setOnClickListener(null);
			temDate = txtStartDate;
			getResources().getString(R.string.Startdate);
			try {
				// Below API 11, a Utils dialog is used instead; it is given txtStartDate directly.
				if(Build.VERSION.SDK_INT < 11){
					Utils.showDateAlertDailog(this, txtStartDate,getString(R.string.Startdate)).show();
				}else{
					showDatePicker();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cellEndDate:
			cellEndDate.setOnClickListener(null);
			getResources().getString(R.string.Enddate);
			try {
				temDate = txtEndDate;
				if(Build.VERSION.SDK_INT < 11){
					Utils.showDateAlertDailog(this, txtEndDate,getString(R.string.Enddate)).show();
				}else{
					showDatePicker();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnSave:
			// validation sets title and result together at the first failed check, so if both stay
			// null, every check passed.
			result = null;
			title = null;
			validation();
			if(title == null || result == null){
				SaveData();
				if(Utils.isOnline(this)){
					// Local picture files named in the bean are removed before the update request
					// starts.
					if(new File(Const.DIR_USERDATA + "/" + objBean.itemPicture1).exists()){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture1).delete();
					}
					if(new File(Const.DIR_USERDATA + "/" + objBean.itemPicture2).exists()){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture2).delete();
					}
					if(new File(Const.DIR_USERDATA + "/" + objBean.itemPicture3).exists()){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture3).delete();
					}
					// Unless the inventory screen returned new sizes, an empty sizeAndQuantityId
					// is sent.
					if(!sizeQtyDidChange){
						objBean.sizeAndQuantityId = "";
					}
					// Success comes back through onResponce under Const.UpdateItem and closes the
					// screen.
					new UpdateItemAPI(EditItemActivity.this, objBean, EditItemActivity.this).execute();
				}else{
					AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
			}else{
				AlertDailogView.showAlert(this, title, result, 0).show(); 
			}
			break;
		case R.id.btnDelete:
			// Tag 20 sends the answer to the delete branch of OnButtonClick.
			AlertDailogView.showAlert(EditItemActivity.this, getString(R.string.Deleteitem), getString(R.string.DeleteitemMessage), getString(R.string.Yes), true, getString(R.string.No), EditItemActivity.this, 20).show();
			break;
		case R.id.btnCreateNewItemBasedOnThis:
			// Hands the current bean to the create screen as a template and closes this screen.
			startAnimatedActivityForResult(new Intent(this,CreateItemActivity.class).putExtra("OBJECTBEAN",objBean).putExtra("OBJ", true), 200, R.anim.animated_activity_slide_bottom_in);
			finish();
			break;
		case R.id.btnPickerCancel:
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;
		case R.id.btnPickerSave:
			// Copies the wheel choice into the label; SaveData turns that label text back into
			// followersOnly.
			txtPublicProOnly.setText(followerArray[selectedIndex]);
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;
		case R.id.btnRemoveProPic:
			// Emptying a slot also stops later slots from being tapped. The matching
			// picture*Removed flag records the removal on the bean.
			if(temImage.getTag().toString().equals("10")){
				objBean.bitmapImage1 = null;
				imgPlacePic1.setImageBitmap(null);
				imgPlacePic1.setBackgroundResource(R.drawable.dummey_item_pic_1);
				imgPlacePic2.setOnClickListener(null);
				imgPlacePic3.setOnClickListener(null);
				objBean.picture1Removed = true;
			}else if(temImage.getTag().toString().equals("20")){
				objBean.bitmapImage2 = null;
				imgPlacePic2.setImageBitmap(null);
				imgPlacePic2.setBackgroundResource(R.drawable.dummey_item_pic_2);
				objBean.picture2Removed = true;
				imgPlacePic3.setOnClickListener(null);
			}else{
				objBean.bitmapImage3 = null;
				imgPlacePic3.setImageBitmap(null);
				imgPlacePic3.setBackgroundResource(R.drawable.dummey_item_pic_3);
				objBean.picture3Removed = true;
			}
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen =  false;
			break;
		case R.id.btnTakePicture:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen =  false;
			// The menu is closed before the camera opens, so it is not showing when the result
			// returns.
			navigateToCamera();
			break;
		case R.id.btnChooseFromLib:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen =  false;	
			navigateToImageAlbum();
			break;
		case R.id.btnCancel:
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen =  false;
			break;
		case R.id.imgLeft:
			if(Pref.getValue(EditItemActivity.this,"PREF_USER_ID", 0) == 0){
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 2).show();
			}else{		
				startAnimatedActivity(new Intent(EditItemActivity.this,GuideCreateItemActivity.class), R.anim.animated_activity_slide_bottom_in);
				finish();
			}
			break;
		case R.id.imgRight:
			// Close: reads the form into the bean, then leaves directly if nothing differs from
			// the snapshot, and otherwise asks for confirmation under tag 1.
			SaveData();
			if(tempobjBean == null){
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
				break;
			}
			// The snapshot's dates are in display form because SetData converted them, while
			// SaveData put the bean's dates in upload form, so the snapshot's dates are converted
			// here before comparing. An empty end date matches the placeholder 00-00-0000 that
			// SaveData writes.
			String tempSaleStart = Utils.getDateForUpload(tempobjBean.saleStart, EditItemActivity.this);
			String tempSaleEnd;
			if(tempobjBean.saleExpiration.equals("")){
				tempSaleEnd = "00-00-0000";
			} else {
				tempSaleEnd = Utils.getDateForUpload(tempobjBean.saleExpiration, EditItemActivity.this);
			}

			// The sell-through and place-at-top toggles and the sizes are not part of this
			// comparison, so changing only those closes the screen without asking.
			if(tempobjBean.itemTitle.equals(objBean.itemTitle)&&
					tempobjBean.itemDescription.equals(objBean.itemDescription)&&
					tempobjBean.itemPicture1.equals(objBean.itemPicture1)&&
					tempobjBean.itemPicture2.equals(objBean.itemPicture2)&&
					tempobjBean.itemPicture3.equals(objBean.itemPicture3)&&
					tempobjBean.regularPrice.equals(objBean.regularPrice)&&
					tempobjBean.specialPrice.equals(objBean.specialPrice)&&
					tempSaleStart.equals(objBean.saleStart)&&
					tempSaleEnd.equals(objBean.saleExpiration)&&
					tempobjBean.categoryText.equals(objBean.categoryText)&&
					(tempobjBean.followersOnly == objBean.followersOnly)&&
					tempobjBean.availableForShipping == objBean.availableForShipping&&
					tempobjBean.shippingPrice.equals(objBean.shippingPrice)&&
					tempobjBean.shippingTime.equals(objBean.shippingTime)&&
					tempobjBean.shippingPolicy.equals(objBean.shippingPolicy)){
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			}else{
				AlertDailogView.showAlert(EditItemActivity.this, getString(R.string.Cancel)+"?", getString(R.string.CancelChangesMessage), getString(R.string.Yes), true, getString(R.string.No), EditItemActivity.this, 1).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Keeps the picture round-trip state (file name, both URIs and the slot tag), so onCreate can
	 * rebuild it if the activity is recreated while the camera, gallery or crop screen is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("FILE_NAME", fileName);
		outState.putParcelable("OUTPUT_URI", mOutputImageCaptureUri);
		outState.putParcelable("CAPTURE_URI", mImageCaptureUri);
		if(temImage != null){
			outState.putString("IMAGE_TAG", temImage.getTag().toString());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fills every form field from objBean once the item is loaded. Remote pictures load through
	 * the image loader from itemPicturePath plus the file name, and each filled slot enables the
	 * next slot and marks its own index tag "1". Sale dates are converted to display form and
	 * written back to the bean, so later code finds display dates there.
	 */
	private void SetData(){

		edtTitle.setText(objBean.itemTitle);
		edtDescription.setText(objBean.itemDescription);

		if(objBean.itemPicture1 != null&& !objBean.itemPicture1.equals("")){
			imageLoader.displayImage(objBean.itemPicturePath + objBean.itemPicture1, imgPlacePic1, dImgOptions);
			imgPlacePic2.setOnClickListener(this);
			imgPlacePic1.setTag(R.string.Index, "1");
		}else{
			imgPlacePic1.setImageResource(R.drawable.dummey_item_pic_1);
			imgPlacePic2.setOnClickListener(null);
			imgPlacePic3.setOnClickListener(null);
			imgPlacePic1.setTag(R.string.Index, "0");
		}
		if(objBean.itemPicture2 != null&& !objBean.itemPicture2.equals("")){
			imageLoader.displayImage(objBean.itemPicturePath + objBean.itemPicture2, imgPlacePic2, dImgOptions);
			imgPlacePic3.setOnClickListener(this);
			imgPlacePic2.setTag(R.string.Index, "1");
		}else{
			imgPlacePic2.setImageResource(R.drawable.dummey_item_pic_2);
			imgPlacePic3.setOnClickListener(null);
			imgPlacePic2.setTag(R.string.Index, "0");
		}
		if(objBean.itemPicture3 != null&& !objBean.itemPicture3.trim().equals("")){
			imageLoader.displayImage(objBean.itemPicturePath + objBean.itemPicture3, imgPlacePic3, dImgOptions);
			imgPlacePic3.setTag(R.string.Index, "1");
		}else{
			imgPlacePic3.setImageResource(R.drawable.dummey_item_pic_3);
			imgPlacePic3.setTag(R.string.Index, "0");
		}
		if(objBean.categoryText!= null&& !objBean.categoryText.equals("")){
			cellSizesandquantities.setEnabled(true);
			cellSizesandquantities.setOnClickListener(this);
		}
		txtCategoryName.setText(objBean.categoryText);
		edtShippingPrice.setText(objBean.shippingPrice);
		edtShippingTime.setText(objBean.shippingTime);
		edtReturnPolicy.setText(objBean.shippingPolicy);
		edtRegularPrice.setText(objBean.regularPrice);
		edtNewPrice.setText(objBean.specialPrice);
		txtRebeat.setText( " "+ "-" + "   " + objBean.rebate + "%");
		String startDate = "";
		String endDate = "";
		// A blank start or the placeholder 0000-00-00 00:00:00 counts as no start date. For the
		// end date only the first ten characters are compared, so a non-blank value must have at
		// least ten characters.
		if(objBean.saleStart != null && !objBean.saleStart.trim().equals("") && !objBean.saleStart.equals("0000-00-00 00:00:00")){
			startDate = Utils.getDateInFormat(objBean.saleStart, "yyyy-MM-dd", this);
		} 
		if(objBean.saleExpiration != null && !objBean.saleExpiration.trim().equals("") && !objBean.saleExpiration.substring(0, 10).equals("0000-00-00")){
			endDate = Utils.getDateInFormat(objBean.saleExpiration, "yyyy-MM-dd", this);
		}
		objBean.saleExpiration = endDate;
		objBean.saleStart = startDate;       
		txtStartDate.setText(startDate);
		txtEndDate.setText(endDate);
		// Both flags arrive as the strings "true" or "false"; any other value leaves the toggle
		// off.
		sellThroughOnOff.setChecked(objBean.availableForPurchase.equals("true"));
		availableForShippingOnOff.setChecked(objBean.availableForShipping);
		if(objBean.followersOnly == 1){
			txtPublicProOnly.setText(getString(R.string.Followersonly));
		}else{
			txtPublicProOnly.setText(getString(R.string.Public));
		}
		// Applies the same sell-through and shipping dependency as the toggle listeners.
		if(sellThroughOnOff.isChecked()){
			availableForShippingOnOff.setEnabled(true);
		}else{
			availableForShippingOnOff.setChecked(false);
			setShippingPriceLabelEnable(false);
		}
		if(availableForShippingOnOff.isChecked()){
			setShippingPriceLabelEnable(true);
			edtShippingTime.setEnabled(true);
		}else{
			setShippingPriceLabelEnable(false);
			edtShippingTime.setEnabled(false);
		}
		placeaTopOnOff.setChecked(objBean.placeAtTop.equals("true"));

		if(objBean.sizeAndQuantityId != null && objBean.sizeAndQuantityId.length() > 0 && objBean.sizeAndQuantityId.contains(";")){
			// Entries alternate between a size name and its quantity
			sizeandQty = objBean.sizeAndQuantityId.split(";");
			objSizeQtyList = new ArrayList<CategoryBean>();
			// Odd positions start a new bean holding the name, and even positions set its count
			// and add it to the list. Example: "S;4;M;1" gives S with 4 and M with 1. With an odd
			// number of entries, the last name is left out of the list.
			for (int i = 1; i <= sizeandQty.length; i++) {
				if(i % 2 == 0){
					objCatBean.selectedSizeCount = Integer.parseInt(sizeandQty[i-1]);
					objSizeQtyList.add(objCatBean);
				}else{
					objCatBean = new CategoryBean();
					objCatBean.categoryName = sizeandQty[i-1];
				}

			}
			GenerateUI();
		}
	}
	/**
	 * Copies the form into objBean in the forms the update request and the close check expect.
	 * Dates go through Utils.getDateForUpload, an empty start date becomes today in dd-MM-yyyy, an
	 * empty end date becomes 00-00-0000, and toggles become "true"/"false" strings or booleans.
	 */
	private void SaveData() {
		objBean.itemTitle = edtTitle.getText().toString().trim();
		objBean.itemDescription = edtDescription.getText().toString();
		objBean.regularPrice = edtRegularPrice.getText().toString();
		objBean.specialPrice = edtNewPrice.getText().toString();
		if(txtStartDate.getText().toString().equals("")) {
			Calendar c = Calendar.getInstance(); 
			System.out.println("Current time => "+c.getTime());

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(c.getTime());
			objBean.saleStart = formattedDate;
		} else {
			objBean.saleStart = Utils.getDateForUpload(txtStartDate.getText().toString(),this);
		}
		if(txtEndDate.getText().toString().equals("")){
			objBean.saleExpiration = "00-00-0000";
		} else {
			objBean.saleExpiration = Utils.getDateForUpload(txtEndDate.getText().toString(),EditItemActivity.this);
		}
		objBean.availableForPurchase = sellThroughOnOff.isChecked() ? "true" : "false";
		objBean.availableForShipping = availableForShippingOnOff.isChecked();
		// Strips the first and last characters of the trimmed label. Example: " -   25%" trims to
		// "-   25%" and becomes "   25", keeping the spaces. A label of two characters or fewer
		// gives an empty rebate.
		objBean.rebate =txtRebeat.getText().toString().trim().length() > 2 ? txtRebeat.getText().toString().trim().substring(1, txtRebeat.getText().toString().trim().length() -1) : "" ;
		objBean.followersOnly = txtPublicProOnly.getText().toString().equals(getString(R.string.Followersonly)) ? 1 : 0;
		objBean.shippingPrice = edtShippingPrice.getText().toString();
		objBean.placeAtTop = String.valueOf(placeaTopOnOff.isChecked());
		objBean.shippingTime = edtShippingTime.getText().toString();
		objBean.shippingPolicy = edtReturnPolicy.getText().toString();
	}
	/**
	 * Handles the confirm dialogs by tag: 1 discards changes and closes, 2 opens sign-in, and 20
	 * deletes the item. Only button index 1 triggers any of these.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		System.out.println(" tag :: " +tag);
		System.out.println(" buttonIndex :: " +buttonIndex);
		if(tag == 1 && buttonIndex == 1){
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
		}else if(tag == 2 && buttonIndex == 1){
			startAnimatedActivity(new Intent(this,SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}else if(tag == 20 && buttonIndex == 1){
			if(Utils.isOnline(this)){
				// Before the delete request, local picture files whose slot shows as empty are
				// removed and their names cleared.
				if(objBean.itemPicture1 != null && new File(Const.DIR_USERDATA + "/" + objBean.itemPicture1).exists()){
					if(imgPlacePic1.getTag(R.string.Index).equals("0")){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture1).delete();
						objBean.itemPicture1 = "";
					}    			
				}
				if(objBean.itemPicture2 != null && new File(Const.DIR_USERDATA + "/" + objBean.itemPicture2).exists()){
					if(imgPlacePic2.getTag(R.string.Index).equals("0")){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture2).delete();
						objBean.itemPicture2 = "";
					}
				}
				if(objBean.itemPicture3 != null && new File(Const.DIR_USERDATA + "/" + objBean.itemPicture3).exists()){
					if(imgPlacePic3.getTag(R.string.Index).equals("0")){
						new File(Const.DIR_USERDATA + "/" + objBean.itemPicture3).delete();
						objBean.itemPicture3 = "";
					}
				}
				// The result arrives in onResponce under Const.DeleteItem.
				new DeleteItemAPI(EditItemActivity.this,EditItemActivity.this,getIntent().getStringExtra("ITEM_ID")).callApi();
			}else{
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
		}
	}
	/**
	 * Enables or greys the shipping price field and its currency label together.
	 */
	private void setShippingPriceLabelEnable(boolean enable) {
		edtShippingPrice.setEnabled(enable);
		if(enable){
			edtShippingPrice.setTextColor(getResources().getColor(R.color.Blue));
			txtDKKLabel.setTextColor(getResources().getColor(R.color.Blue));
		}else{
			edtShippingPrice.setTextColor(getResources().getColor(R.color.GrayColor));
			txtDKKLabel.setTextColor(getResources().getColor(R.color.GrayColor));
		}
	}

	/**
	 * Acts only on successful results for loading, deleting and updating the item; any other
	 * result does nothing here.
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {

		if(api == Const.EditItem && result == Const.API_RESULT.SUCCESS){
			EditItemAPI editItemResponse = (EditItemAPI) obj;
			// The loaded bean replaces the placeholder made in onCreate, dropping anything set on
			// the placeholder before the load.
			objBean = editItemResponse.objBean;
			if(objBean != null){
				SetData();
				// The snapshot is taken after SetData, so its dates are already in display form;
				// the close button compares against it.
				tempobjBean = new ItemBean();
				tempobjBean.itemTitle = objBean.itemTitle;
				tempobjBean.itemDescription = objBean.itemDescription;
				tempobjBean.itemPicture1 = objBean.itemPicture1;
				tempobjBean.itemPicture2 = objBean.itemPicture2;
				tempobjBean.itemPicture3 = objBean.itemPicture3;
				tempobjBean.regularPrice = objBean.regularPrice;
				tempobjBean.specialPrice = objBean.specialPrice;
				tempobjBean.categoryText = objBean.categoryText;
				tempobjBean.sizeAndQuantityId = objBean.sizeAndQuantityId;
				tempobjBean.followersOnly = objBean.followersOnly;
				tempobjBean.availableForShipping = objBean.availableForShipping;
				tempobjBean.shippingPrice = objBean.shippingPrice;
				tempobjBean.saleStart = objBean.saleStart;
				tempobjBean.saleExpiration = objBean.saleExpiration;
				tempobjBean.shippingTime = objBean.shippingTime;
				tempobjBean.shippingPolicy = objBean.shippingPolicy;
			}
		}else if(api == Const.DeleteItem && result == Const.API_RESULT.SUCCESS){
			DeleteItemAPI deleteItemAPI = (DeleteItemAPI) obj;
			if(deleteItemAPI.itemDeleted){
				// Only when the response reports the item as deleted does this return to the item
				// list, clearing the activities above it.
				startAnimatedActivity(new Intent(this,RetailItemActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}else if(api == Const.UpdateItem && result == Const.API_RESULT.SUCCESS){
			finish();
		}
	}

	/**
	 * Alert title and message from validation; both are reset to null before each save.
	 */
	private String result = null;
	private String title = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	/**
	 * Checks the form in order and stops at the first failure, leaving that failure's alert title
	 * and message in title and result. The order is: title, both prices, category, shipping price
	 * and shipping time when shipping is on, sizes, then the two prices must differ and the
	 * regular price must not be below the new price. Example: regular 100 with new 120 passes the
	 * earlier checks and fails the last one.
	 */
	private void validation(){
		if(edtTitle.getText().toString().trim() == null || edtTitle.getText().toString().trim().equals("")){
			title = getString(R.string.Titlemissing);
			result = getString(R.string.ItemTitlemissing);
		}else if(edtRegularPrice.getText().toString() == null || edtRegularPrice.getText().toString().trim().equals("")){
			title = getString(R.string.Pricemissing);
			result = getString(R.string.ItemPricemissing);
		}else if(edtNewPrice.getText().toString() == null || edtNewPrice.getText().toString().trim().equals("")){
			title = getString(R.string.Pricemissing);
			result = getString(R.string.ItemPricemissing);
		}else if(txtCategoryName.getText().toString() == null || txtCategoryName.getText().toString().trim().equals("")){
			title = getString(R.string.Categorymissing);
			result = getString(R.string.ItemCategorymissing);
		}else if(availableForShippingOnOff.isChecked() && (edtShippingPrice.getText().toString() == null || edtShippingPrice.getText().toString().trim().equals(""))){
			title = getString(R.string.Shippingpricemissing);
			result = getString(R.string.ItemShippingpricemissing);
		}else if (availableForShippingOnOff.isChecked() && (edtShippingTime.getText().toString() == null || edtShippingTime.getText().toString().trim().equals(""))) {
			title = getString(R.string.ShippingTimeMissing);
			result = getString(R.string.ItemShippingTimeMissing);
		}else if(objBean.sizeAndQuantityId == null || objBean.sizeAndQuantityId.trim().equals("")){
			title = getString(R.string.SizeAndQtyMissing);
			result = getString(R.string.SizeAndQtyMsg);
		} else if (edtRegularPrice.getText().toString().trim().equals(edtNewPrice.getText().toString().trim())) {
			title = getString(R.string.RegularPriceSame);
			result = getString(R.string.RegularPriceSameMsg);
		} else if(Integer.valueOf(edtRegularPrice.getText().toString().trim()) < Integer.valueOf(edtNewPrice.getText().toString().trim())) {
			title = getString(R.string.Error);
			result = getString(R.string.RegularGreaterThanSpecialAlert);
		}
	}

	/**
	 * Routes results by request code: 100 for the category, 200 for sizes, camera and gallery
	 * images that then go to the crop, and the crop result that fills the slot. A cancelled crop
	 * reopens whichever source started it.
	 */
	@Override
	protected void	onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" On Activity Result :::::::::::::::::::::::::");
		if(resultCode == Activity.RESULT_OK){
			// A new category clears the chosen sizes, both on screen and on the bean.
			if(requestCode == 100 && data != null){
				objBean.categoryIdgroup = data.getStringExtra("CatId");
				txtCategoryName.setText(data.getStringExtra("CatName"));
				cellSizesandquantities.setEnabled(true);
				cellSizesandquantities.setOnClickListener(this);
				objSizeQtyList = new ArrayList<CategoryBean>();
				objBean.sizeAndQuantityId = "";
				GenerateUI();
			} 
			if(requestCode == 200 && data != null){
				objSizeQtyList = new ArrayList<CategoryBean>();
				objSizeQtyList = (ArrayList<CategoryBean>) data.getSerializableExtra("SIZE_LIST");
				objBean.sizeAndQuantityId= data.getStringExtra("SELECTED_SIZEID");
				System.out.println(" size id and qty is ::: " + objBean.sizeAndQuantityId);
				sizeQtyDidChange = true;
				GenerateUI();
			} else if(requestCode == CAPTURE_IMAGE){
				// Utils.createVGAImage is applied to the captured file path before the crop
				// starts.
				if(Const.CAPTURED_IMAGE !=null){
					Utils.createVGAImage(Const.CAPTURED_IMAGE,EditItemActivity.this);
				}
				isCaptureImage =true;
				performCrop();
			}else if(requestCode == GET_FROM_LIBRARY){
				mImageCaptureUri = data.getData();
				try {
					
					Bitmap bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
					 int height = bitmap.getHeight();
					 int width = bitmap.getWidth();
					 Log.d("image dimention", width + " X "+ height);
					// An image over 2000 px on its longer side is scaled so that side becomes
					// 2000, and the crop uses a new Uri for the scaled copy. Example: 4000 x 3000
					// gives a ratio of 0.5 and 2000 x 1500.
					if(height > 2000 || width > 2000){
						float ratio = 0.0f;
					   if(height > width){
						   ratio = 2000.0f / height; 
					   }else{
						   ratio = 2000.0f / width;
					   }
					   height = (int) (height * ratio);
					   width  = (int) (width * ratio);
					   Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height,true);
						mImageCaptureUri = Utils.getImageUri(EditItemActivity.this, scaled);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				isCaptureImage =false;
				performCrop();
			}else if(requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK ){
				// The crop output is decoded into memory and its file deleted. If the file is
				// missing, the slot gets a null bitmap.
				String filePath = mOutputImageCaptureUri.getPath();
				Bitmap thePic = null;

				if(new File(filePath).exists()){
					thePic = BitmapFactory.decodeFile(filePath);
					new File(filePath).delete();
				}

				// The slot comes from temImage's tag. Filling slot 1 opens slot 2, and also slot 3
				// if slot 2 already has a picture.
				if(temImage.getTag().toString().equals("10")){
					objBean.itemPicture1 = fileName;
					objBean.bitmapImage1 = thePic;
					objBean.picture1Removed = false;
					imgPlacePic1.setBackgroundResource(0);
					imgPlacePic1.setImageBitmap(thePic);
					imgPlacePic1.setTag(R.string.Index, "1");
					imgPlacePic2.setOnClickListener(EditItemActivity.this);
					if(imgPlacePic2.getTag(R.string.Index).equals("1")){
						imgPlacePic3.setOnClickListener(EditItemActivity.this);
					}
				}else if(temImage.getTag().toString().equals("20")){
					objBean.bitmapImage2 = thePic;
					objBean.itemPicture2 = fileName;
					objBean.picture2Removed = false;
					imgPlacePic2.setBackgroundResource(0);
					imgPlacePic2.setImageBitmap(thePic);
					imgPlacePic2.setTag(R.string.Index, "1");
					imgPlacePic3.setOnClickListener(this);

				}else{
					objBean.bitmapImage3 = thePic;
					objBean.itemPicture3 = fileName;
					objBean.picture3Removed = false;
					imgPlacePic3.setBackgroundResource(0);
					imgPlacePic3.setImageBitmap(thePic);
					imgPlacePic3.setTag(R.string.Index, "1");
				}
			}
		}else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_CANCELED){
			 // A cancelled crop sends the user back to the same source to choose again.
			 if(isCaptureImage){
				 navigateToCamera();
			 }else{
				navigateToImageAlbum();
			}
		}
	}  
	/**
	 * Recreates crop_image.jpg as an empty file and starts a square crop from mImageCaptureUri
	 * into it. If the file cannot be created, the IOException is ignored and no crop starts.
	 */
	private void performCrop(){

		File f = new File(Const.DIR_USERDATA + "/" + "crop_image.jpg");
		try {
			if(f != null && f.exists()){
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
		} 
		if(f.exists()){
			mOutputImageCaptureUri = Uri.fromFile(f);
			new Crop(mImageCaptureUri).output(mOutputImageCaptureUri).asSquare().start(EditItemActivity.this);
		}
	}
	@Override
	public void OnScrollingDone(int tag, int position) {
		// Tag 1 is the visibility wheel set up in onCreate.
		if(tag == 1){
			selectedIndex =  position;
		}
	}
	
			
	
	/**
	 * Builds a picture name from the slot tag, the user id and the current time, such as
	 * User_20_<id>_<millis>.jpg. It stores the full path in Const.CAPTURED_IMAGE and asks the
	 * camera to write there; onActivityResult reads that path back.
	 */
	private void navigateToCamera() {
		try {
			fileName ="User_"+temImage.getTag().toString()+"_"+ String.valueOf(Pref.getValue(EditItemActivity.this, "PREF_USER_ID",0))+"_"+System.currentTimeMillis()+".jpg";
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent,CAPTURE_IMAGE);				
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * Prepares the same kind of name as the camera path, but the picked image comes back as a Uri
	 * in the result data. The chooser lists apps that can pick from external images.
	 */
	private void navigateToImageAlbum() {
		try {
			 fileName ="User_"+temImage.getTag().toString()+"_"+ String.valueOf(Pref.getValue(EditItemActivity.this, "PREF_USER_ID",0))+"_"+System.currentTimeMillis()+".jpg";
			 Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		    i.setType("image/*");
		    startActivityForResult(Intent.createChooser(i, "Complete action using"), GET_FROM_LIBRARY);
		} catch (ActivityNotFoundException e) {
		}
	}
}
