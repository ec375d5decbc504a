/*
 * Edits an existing news item: onCreate builds the form and requests the item through EditNewsAPI
 * using the NEWS_ID extra, and onResponce fills the form from the returned bean and keeps a
 * field-by-field snapshot in tempObjBean so closing can detect changes. The user edits the
 * headline, the description, start and end dates through a date dialog, the audience through a
 * wheel picker, and up to three pictures. Each picture goes from camera or gallery through a
 * square crop before landing in objBean. Save validates, copies the form into objBean through
 * SaveData and sends UpdateNewsAPI, while delete confirms through an alert and sends
 * DeleteNewsAPI. The picture flow spans other activities, so fileName, both URIs and the chosen
 * slot are carried through onSaveInstanceState.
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
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.zalriza.mossapp.Wheeladapter.ArrayWheelAdapter;
import com.zalriza.mossapp.backend.DeleteNewsAPI;
import com.zalriza.mossapp.backend.EditNewsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UpdateNewsAPI;
import com.zalriza.mossapp.bean.NewsBean;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditNewsActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener, scrollingDone {
	private CustHeader header;
	private ScrollView mainScrollView;
	private EspEditText edtHeadline, edtDescription;
	/**
	 * temImage is the picture slot the picker menu, camera, gallery and crop result act on; its
	 * plain tag ("10", "20" or "30") identifies which slot it is.
	 */
	private ImageView imgPlacePic1, imgPlacePic2, imgPlacePic3,temImage;
	/**
	 * temDate is the date field (start or end) that the open date dialog reads from and writes
	 * back to.
	 */
	private EspTextView txtpublicFolowerOnly, txtStartDate, txtEndDate,temDate;
	private ToggleButton placeaTopOnOff;
	private RelativeLayout cellfollowersOnly,imagePickerMenu;
	private EspButton btnSave, btndelete, btnPickerCancel, btnPickerSave,btnRemoveProPic,btnTakePicture,btnChooseFromLib,btnCancel;
	private LinearLayout llPickerView,imagePickerFram;
	/**
	 * objBean holds the working copy that SaveData fills and the APIs send; tempObjBean is the
	 * snapshot taken when the item loads and stays null until EditNewsAPI succeeds.
	 */
	private NewsBean objBean,tempObjBean;
	private String[] followerArray;
	private ArrayWheelAdapter<String> followersAdapter;
	private WheelView placePicker;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	/**
	 * result and title are filled by validation with the first missing-field message; fileName is
	 * the name given to the next picture and stored in the bean once the crop succeeds.
	 */
	private String result = null, title = null,fileName;
	private boolean isMenuOpen = false;
	private Animation animOpen, animClose;
	/**
	 * The three request codes let onActivityResult tell camera, gallery and crop results apart;
	 * selectedIndex is the wheel position reported through OnScrollingDone.
	 */
	private int selectedIndex,CROP = 3000,GET_FROM_LIBRARY = 2000,CAPTURE_IMAGE=1000;
	private Uri mImageCaptureUri,mOutputImageCaptureUri;
	/**
	 * Date parts used by the dialog; cmonth is zero-based like Calendar.MONTH, so March is 2.
	 */
	private int cyear=0,cmonth=0,cday=0;
	private InputMethodManager imm = null;
	/**
	 * Records whether the current crop started from the camera, so a cancelled crop reopens the
	 * same source.
	 */
	boolean isCaptureImage=false;
	static final private int DATE_DIALOG_ID = 0;
	protected void onStart() {
		
		// Starts the Flurry analytics session before the normal start sequence.
		FlurryAgent.onStartSession(this);
		super.onStart();

	};

	@Override
	protected void onStop() {
		FlurryAgent.onStartSession(this);
		super.onStop();

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera or crop screen can cause this activity to be recreated, so the pending file
		// name and URIs are saved and restored in onCreate.
		outState.putString("FILE_NAME", fileName);
		outState.putParcelable("OUTPUT_URI", mOutputImageCaptureUri);
		outState.putParcelable("CAPTURE_URI", mImageCaptureUri);
		if(temImage != null){
			// Only the slot tag can be saved, not the view itself; onCreate maps it back to one of
			// the three ImageViews.
			outState.putString("IMAGE_TAG", temImage.getTag().toString());
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_news);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.question_mark_header_btn);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.Editnews));
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		
		// Both caches are cleared and disabled in dImgOptions, so each time the form loads, the
		// pictures come from the server rather than a stale copy.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.clearMemoryCache();
		imageLoader.clearDiscCache();
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).showImageOnFail(null).build();

		/*BEAN INTIALIZATION*/
		followerArray = new String[] { getString(R.string.Public), getString(R.string.Followersonly) };

		/*VIEW INITIALIZATION*/
		edtHeadline = (EspEditText) findViewById(R.id.edtHeadline);
		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		edtDescription = (EspEditText) findViewById(R.id.edtDescription);
		imgPlacePic1 = (ImageView) findViewById(R.id.imgPlacePic1);
		imgPlacePic2 = (ImageView) findViewById(R.id.imgPlacePic2);
		imgPlacePic3 = (ImageView) findViewById(R.id.imgPlacePic3);
		txtpublicFolowerOnly = (EspTextView) findViewById(R.id.txtpublicFolowerOnly);
		placeaTopOnOff = (ToggleButton) findViewById(R.id.placeaTopOnOff);
		txtStartDate = (EspTextView) findViewById(R.id.txtStartDate);
		txtEndDate = (EspTextView) findViewById(R.id.txtEndDate);
		btnSave = (EspButton) findViewById(R.id.btnSave);
		btndelete = (EspButton) findViewById(R.id.btndelete);
		llPickerView = (LinearLayout) findViewById(R.id.llPickerView);
		btnPickerSave = (EspButton) findViewById(R.id.btnPickerSave);
		btnPickerCancel = (EspButton) findViewById(R.id.btnPickerCancel);
		placePicker = (WheelView) findViewById(R.id.placePicker);
		imagePickerFram=(LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu=(RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic=(EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		cellfollowersOnly = (RelativeLayout) findViewById(R.id.cellfollowersOnly);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		edtHeadline.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		animOpen = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_bottom_out);

		// Plain tags name the slots; the separate R.string.Index tag set below records whether a
		// slot holds an image.
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");
		// Restores the picture-flow state saved in onSaveInstanceState so a result arriving after
		// recreation still finds its slot and crop output.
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
		// Every slot starts as empty; setData and the crop result switch a slot to "1" once it
		// holds a picture.
		imgPlacePic1.setTag(R.string.Index, "0");  // 0-> Image not Exits 1--> Image Exits 
		imgPlacePic2.setTag(R.string.Index, "0");  // 0-> Image not Exits 1--> Image Exits 
		imgPlacePic3.setTag(R.string.Index, "0");  // 0-> Image not Exits 1--> Image Exits 
		/*VIEW LISTENER*/
		btnSave.setOnClickListener(this);
		btndelete.setOnClickListener(this);
		txtStartDate.setOnClickListener(this);
		txtEndDate.setOnClickListener(this);
		imgPlacePic1.setOnClickListener(this);
		txtpublicFolowerOnly.setOnClickListener(this);
		cellfollowersOnly.setOnClickListener(this);
		btnPickerCancel.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);
		btnRemoveProPic.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Listener tag 1 matches the check in OnScrollingDone, so wheel positions from this picker
		// update selectedIndex.
		placePicker.setListner(1, this);
		followersAdapter = new ArrayWheelAdapter<String>(this, followerArray);
		followersAdapter.setItemResource(R.layout.wheel_text_item);
		followersAdapter.setItemTextResource(R.id.text);
		placePicker.setViewAdapter(followersAdapter);
		placePicker.setCyclic(false);
		
		// initiate image
		objBean = new NewsBean();
		objBean.bitmapImage1 = null;
		objBean.bitmapImage2 = null;
		objBean.bitmapImage3 = null;
		objBean.picture1Removed=false;
		objBean.picture2Removed=false;
		objBean.picture3Removed=false;
		btndelete.setEnabled(true);
		
		//LAYOUT SETTING
		callApi();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Three square slots share the screen width minus 30dp of margins, for example (1080 - 60)
		// / 3 = 340 px each when 30dp is 60 px.
		int imageViewWidth = (display.getWidth()- dpToPx(30))/3 ; 
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imgPlacePic1.getLayoutParams();
		layoutParams.setMargins(dpToPx(10), 0, 0, 0);
		layoutParams.width =imageViewWidth;
		layoutParams.height =imageViewWidth;
		imgPlacePic1.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams)imgPlacePic2.getLayoutParams();
		layoutParams.setMargins(dpToPx(5), 0, 0, 0);
		layoutParams.width =imageViewWidth;
		layoutParams.height =imageViewWidth;
		imgPlacePic2.setLayoutParams(layoutParams);
		
		layoutParams = (LinearLayout.LayoutParams)imgPlacePic3.getLayoutParams();
		layoutParams.setMargins(dpToPx(5), 0, 0, 0);
		layoutParams.width =imageViewWidth;
		layoutParams.height =imageViewWidth;
		imgPlacePic3.setLayoutParams(layoutParams);
		
	}
	/**
	 * Converts dp to pixels using the horizontal dpi against the 160 dpi baseline, for example
	 * 30dp at xdpi 320 gives round(30 * 2.0) = 60 px.
	 */
	public int dpToPx(int dp){
		DisplayMetrics  displayMetrics = getResources().getDisplayMetrics();
		int  px = Math.round(dp * (displayMetrics.xdpi/160.0F));
		return px;
	}
	/**
	 * Offline, only an alert is shown and tempObjBean stays null, so the close button later
	 * finishes without asking about unsaved changes.
	 */
	private void callApi() {
		if (Utils.isOnline(EditNewsActivity.this)) {
			new EditNewsAPI(EditNewsActivity.this, this, getIntent().getStringExtra("NEWS_ID")).callApi();
		} else
			AlertDailogView.showAlert(EditNewsActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
	}    
	/**
	 * Builds and shows a date dialog seeded from temDate's text, or from today when the text is
	 * empty or has no dash, then applies the min/max limits for the field being edited.
	 */
	public void showDatePicker()
	{
		DatePickerDialog dpdialog=null;
		try {
			// Text is split on "-"; with language da_DK the parts are day-month-year, otherwise
			// month-day-year, and the month is reduced by one to match Calendar's zero-based
			// months.
			if(temDate.getText().toString().trim() != null && !temDate.getText().toString().trim().equals(""))
			{
				if(temDate.getText().toString().trim().contains("-"))
				{
					if(this.getResources().getString(R.string.language).equals("da_DK"))
					{
						cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[1])-1;
						cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]);
					} else
					{
						cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[0])-1;
						cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]);
					}
				} else
				{
					 Calendar c = Calendar.getInstance();
					 cyear = c.get(Calendar.YEAR);
			         cmonth = c.get(Calendar.MONTH);
			         cday = c.get(Calendar.DAY_OF_MONTH);
				}
			} else
			{
				 Calendar c = Calendar.getInstance();
				
				 cyear = c.get(Calendar.YEAR);
		         cmonth = c.get(Calendar.MONTH);
		         cday = c.get(Calendar.DAY_OF_MONTH);
			}
			try
			{
				dpdialog = new DatePickerDialog(this, mDateSetListener, cyear, cmonth, cday);
				
				dpdialog.setCancelable(false);
				// The positive slot carries the Cancel label: it clears Const.isPositiveButton so
				// mDateSetListener writes nothing, and it restores the click listeners that
				// onClick removed when the dialog opened.
				dpdialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.Cancel),new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			            Const.isPositiveButton = false;
			            txtStartDate.setOnClickListener(EditNewsActivity.this);
						txtEndDate.setOnClickListener(EditNewsActivity.this);
			            dialog.cancel();
			    }
				});
				// The negative slot carries the Save label: it sets the flag and writes
				// cday/cmonth/cyear, which onDateChanged keeps in step with the wheel, into
				// temDate.
				dpdialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Save),new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                    Const.isPositiveButton = true;
			                    final NumberFormat nf = new DecimalFormat("#00");
			                    if(EditNewsActivity.this.getResources().getString(R.string.language).equals("da_DK"))
			    				{
			                    	// DecimalFormat "#00" pads to two digits, so month index 2 is
			                    	// written as "03"; the da_DK layout is day-month-year and the
			                    	// other is month-day-year.
			                    	temDate.setText(cday+"-"+nf.format((cmonth+1))+"-"+nf.format(cyear));
			    				}else
			    				{
			    					temDate.setText(nf.format((cmonth+1))+"-"+nf.format(cday)+"-"+cyear);
			    				}
			                    txtStartDate.setOnClickListener(EditNewsActivity.this);
								txtEndDate.setOnClickListener(EditNewsActivity.this);
			                    dialog.cancel();
			            }
			    }); 
				// The picker is passed to Utils.setDisabledDatepicker before its initial date and
				// change listener are set.
				DatePicker dp = dpdialog.getDatePicker();
				Utils.setDisabledDatepicker(dp,this);
				
				// The change listener mirrors every scroll into the fields, so the Save button can
				// read the chosen date without querying the picker.
				dp.init(cyear,cmonth, cday, new DatePicker.OnDateChangedListener() {
					
					public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						cday=dayOfMonth;
						cmonth=monthOfYear;
						cyear=year;
					}
				});
				// Above API 16, the date is first set with month index 2 and then with the real
				// month, so the picker receives two date updates instead of one.
				if (android.os.Build.VERSION.SDK_INT <= 16)
				{
					dp.updateDate(cyear, cmonth, cday);
				}else
				{
					dp.updateDate(cyear, 2, cday);
					dp.updateDate(cyear, cmonth, cday);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fields are parsed from temDate again after the dialog is built, so updateDate below
		// uses the text's date or today's date, not values left over from setup.
		if(temDate.getText().toString().trim() != null && !temDate.getText().toString().trim().equals(""))
		{
			if(temDate.getText().toString().trim().contains("-"))
			{
				if(this.getResources().getString(R.string.language).equals("da_DK"))
				{
					cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[1])-1;
					cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[0]);
				} else
				{
					cyear = Integer.parseInt(temDate.getText().toString().trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString().trim().split("-")[0])-1;
					cday = Integer.parseInt(temDate.getText().toString().trim().split("-")[1]);
				}
			} else
			{
				 java.util.Calendar c = java.util.Calendar.getInstance();
				 
				 cyear = c.get(java.util.Calendar.YEAR);
		         cmonth = c.get(java.util.Calendar.MONTH);
		         cday = c.get(java.util.Calendar.DAY_OF_MONTH);
			}
		} else
		{
			 Calendar c = Calendar.getInstance();
			 
			 cyear = c.get(Calendar.YEAR);
	         cmonth = c.get(Calendar.MONTH);
	         cday = c.get(Calendar.DAY_OF_MONTH);
		}
		dpdialog.updateDate(cyear, cmonth, cday);
		// The title follows which field is being edited, compared by reference against the two
		// text views.
		if(temDate==txtEndDate)
		{
			dpdialog.setTitle(getResources().getString(R.string.Enddate));
		}else
		{
			dpdialog.setTitle(getResources().getString(R.string.Startdate));
		}
		
		setDateDialogMinMaxDate(dpdialog);
		dpdialog.show() ;
		
		
		
	}
	/**
	 * Limits the dialog's selectable range: an end date can't precede the start date, and a start
	 * date can't pass the end date.
	 */
	public void setDateDialogMinMaxDate(DatePickerDialog dateDialog)
	{
		if(temDate==txtEndDate)
		{
			// For the end field, the minimum is the entered start date, or one hour before now
			// when no start date is set.
			Date endDate = new Date();
			if(!txtStartDate.getText().toString().equals(""))
			{
				Date startDate = Utils.getDateFromString(txtStartDate.getText().toString(), EditNewsActivity.this);
				dateDialog.getDatePicker().setMinDate(startDate.getTime());   
			} else
			{
				Date d =endDate;
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				cal.add(Calendar.HOUR, -1);
				dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
			}
		}
		else if(temDate==txtStartDate)
		{
			// For the start field, a set end date becomes the maximum; the minimum is the stored
			// start date if it is not in the future, otherwise one hour before now. An
			// already-past start date therefore stays selectable.
			Date endDate = new Date();
			if(!txtEndDate.getText().toString().equals(""))
			{
				endDate = Utils.getDateFromString(txtEndDate.getText().toString(),EditNewsActivity.this);
				dateDialog.getDatePicker().setMaxDate(endDate.getTime());
			} 
			endDate = new Date();
			if(!txtStartDate.getText().toString().equals(""))
			{
				endDate = Utils.getDateFromString(txtStartDate.getText().toString(), EditNewsActivity.this);
				
				if(endDate.after(new Date()))
				{
					endDate = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(endDate);
					cal.add(Calendar.HOUR, -1);
					dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
				}else
				{
					dateDialog.getDatePicker().setMinDate(endDate.getTime()); 
				}
			} else
			{
				Date d =endDate;
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				cal.add(Calendar.HOUR, -1);
				dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
				
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden on every tap so the picker menus and dialogs are not covered.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId())
		{
			case R.id.imgPlacePic1:
			case R.id.imgPlacePic2:	
			case R.id.imgPlacePic3:	
				temImage=(ImageView)v;
				// The remove button is shown only when the tapped slot's Index tag says it already
				// holds an image.
				if ((v.getId() == R.id.imgPlacePic1) && (imgPlacePic1.getTag(R.string.Index).equals("0"))) 
					btnRemoveProPic.setVisibility(View.GONE);
				else if ((v.getId() == R.id.imgPlacePic2) && (imgPlacePic2.getTag(R.string.Index).equals("0"))) 
					btnRemoveProPic.setVisibility(View.GONE);
				else if ((v.getId() == R.id.imgPlacePic3) && (imgPlacePic3.getTag(R.string.Index).equals("0")))
					btnRemoveProPic.setVisibility(View.GONE);
				else
					btnRemoveProPic.setVisibility(View.VISIBLE);
				
				// The same tap toggles the slide-up picker menu, and isMenuOpen tracks its state.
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
			case R.id.txtStartDate:
				{
					// The field's listener is removed while the dialog is open, which stops
					// repeated taps from stacking dialogs; the dialog buttons put it back.
					txtStartDate.setOnClickListener(null);
					String dialogTitle=this.getResources().getString(R.string.Startdate);
					temDate=txtStartDate;
					try {
						// Below API 11, a Utils alert dialog handles the date instead of
						// DatePickerDialog.
						if(Build.VERSION.SDK_INT < 11)
						{
							Utils.showDateAlertDailog(this, txtStartDate, dialogTitle).show();
						}else
						{
							showDatePicker();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				break;
				
			case R.id.txtEndDate:
				{
					txtEndDate.setOnClickListener(null);
					String dialogTitle=this.getResources().getString(R.string.Enddate);
					try {
						temDate = txtEndDate;
						if(Build.VERSION.SDK_INT < 11)
						{
							Utils.showDateAlertDailog(this, txtEndDate, dialogTitle).show();
						}else
						{
							showDatePicker();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				break;

			// title and result are reset first because validation only sets them when a field is
			// missing; both non-null means the form has a problem.
			case R.id.btnSave:
					result = null;
					title = null;
					validation();
					if (title != null && result != null) {
						AlertDailogView.showAlert(EditNewsActivity.this, title, result, 0).show();
					} else {
						// SaveData must run before the file checks, because the picture names it
						// checks come from objBean.
						SaveData();
						if (Utils.isOnline(EditNewsActivity.this)) {
							// Local files in DIR_USERDATA named after the bean's pictures are
							// deleted before the update is sent; no-longer-existing names are
							// skipped.
							if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1).exists())
							{
								File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1);
					  			dir.delete();
							}
							if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2).exists())
							{
								File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2);
								dir.delete();
							}
							if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3).exists())
							{
								File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3);
								dir.delete();
							}
							new UpdateNewsAPI(this, objBean, EditNewsActivity.this).execute();
						} else
							AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
					}
					break;
			case R.id.btnPickerCancel:
					llPickerView.startAnimation(animClose);
					llPickerView.setVisibility(View.GONE);
					break;

			// selectedIndex comes from OnScrollingDone and starts at 0, so saving without
			// scrolling picks the first entry, Public.
			case R.id.btnPickerSave:
					txtpublicFolowerOnly.setText(followerArray[selectedIndex]);
					llPickerView.startAnimation(animClose);
					llPickerView.setVisibility(View.GONE);
					break;
					
			// A slot whose tag is neither "10" nor "20" is treated as slot 3; the pictureNRemoved
			// flag is set true on the bean for that slot.
			case R.id.btnRemoveProPic:
					if (temImage.getTag().toString().equals("10")) 
					{
						imgPlacePic1.setImageBitmap(null);
						objBean.bitmapImage1=null;
						imgPlacePic1.setTag(R.string.Index, "0"); 
						imgPlacePic1.setBackgroundResource(R.drawable.dummey_item_pic_1);
						objBean.picture1Removed=true;
					}else if (temImage.getTag().toString().equals("20")) {
						objBean.bitmapImage2=null;
						imgPlacePic2.setImageBitmap(null);
						imgPlacePic2.setTag(R.string.Index, "0"); 
						imgPlacePic2.setBackgroundResource(R.drawable.dummey_item_pic_2);
						objBean.picture2Removed=true;
					}else {
						objBean.bitmapImage3=null;
						imgPlacePic3.setImageBitmap(null);
						imgPlacePic3.setTag(R.string.Index, "0"); 
						imgPlacePic3.setBackgroundResource(R.drawable.dummey_item_pic_3);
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
	
			// The audience picker slides in, and one second later the form scrolls so the audience
			// row sits at the top, using the row's Y position.
			case R.id.cellfollowersOnly:
			case R.id.txtpublicFolowerOnly:
							llPickerView.setVisibility(View.VISIBLE);
							llPickerView.startAnimation(animOpen);
							Handler h = new Handler();
							h.postDelayed(new Runnable() {

								@Override
								public void run() {
									RelativeLayout view = (RelativeLayout) findViewById(R.id.cellfollowersOnly);
									int scrollY = (int) view.getY();
									mainScrollView.scrollTo(0, scrollY);
								}
							}, 1000);
							break;
	
			case R.id.btndelete:
							// Tag 20 routes the Yes/No answer to the delete branch of
							// OnButtonClick.
							AlertDailogView.showAlert(this, getString(R.string.Deleteitem), getString(R.string.DeleteitemMessage), getString(R.string.Yes), true, getString(R.string.No), this, 20).show();
							break;
	
			case R.id.imgLeft:
							startAnimatedActivity(new Intent(this, GuideCreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
							finish();
							break;
	
			// With no snapshot the item never loaded, so the screen closes at once; otherwise the
			// form is compared with the snapshot.
			case R.id.imgRight:
								if(tempObjBean==null)
								{
									finish();
									overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
								}else
								{
									SaveData();
									// Both snapshot dates are parsed and reformatted as yyyy-MM-dd
									// so they can be compared as strings with objBean's dates; a
									// ParseException leaves them as they were.
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
									try {
										tempObjBean.startDate = formatter.format(formatter.parse(tempObjBean.startDate));
										tempObjBean.endDate=formatter.format(formatter.parse(tempObjBean.endDate));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// When no compared field changed the screen just closes;
									// otherwise a confirm dialog with tag 1 asks whether to
									// discard the edits.
									if (tempObjBean.newsHeadline.equals(objBean.newsHeadline) && tempObjBean.newsPicture1.equals(objBean.newsPicture1)
													&& tempObjBean.startDate.equals(objBean.startDate) && tempObjBean.newsDescription.equals(objBean.newsDescription)
													&& tempObjBean.newsPicture_2.equals(objBean.newsPicture_2) && tempObjBean.newsPicture_3.equals(objBean.newsPicture_3)
													&& tempObjBean.endDate.equals(objBean.endDate) && tempObjBean.placeAtTop == objBean.placeAtTop
													&& tempObjBean.followersOnly == objBean.followersOnly) {
														finish();
														overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
									} else
											AlertDailogView.showAlert(this,getString(R.string.Cancel) + "?",getString(R.string.DeletenewsMessage), getString(R.string.Yes), true,getString(R.string.No), this, 1).show();
										}
									break;	
		}
	}
	
	/**
	 * Checks the headline first, then the description, so only the first missing field is
	 * reported; whitespace-only text counts as missing.
	 */
	private void validation() {
		if (edtHeadline.getText().toString().trim() == null || edtHeadline.getText().toString().trim().equals("")) {
			title = getString(R.string.Headlinemissing);
			result = getString(R.string.HeadlinemissingMessage);
		} else if (edtDescription.getText().toString() == null || edtDescription.getText().toString().trim().equals("")) {
			title = getString(R.string.Descriptionmissing);
			result = getString(R.string.DescriptionmissingMessage);
		}
	}

	/**
	 * Copies the loaded bean into the form; an empty picture name shows the placeholder and marks
	 * the slot empty, otherwise the image loads from picturePath plus the name.
	 */
	private void setData() {
		edtHeadline.setText(objBean.newsHeadline);
		edtDescription.setText(objBean.newsDescription);
		imgPlacePic1.setImageResource(0);
		// An empty first picture removes the listeners from slots 2 and 3, so pictures are added
		// from the left.
		if (objBean.newsPicture1 == null || objBean.newsPicture1.equals("")) {
			imgPlacePic1.setImageResource(R.drawable.dummey_item_pic_1);
			imgPlacePic2.setOnClickListener(null);
			imgPlacePic3.setOnClickListener(null);
			imgPlacePic1.setTag(R.string.Index, "0"); 
		} else {
			imageLoader.displayImage(objBean.picturePath + objBean.newsPicture1, imgPlacePic1, dImgOptions);
			// A present picture enables the next slot's click listener, which is how slots open
			// one after another.
			imgPlacePic2.setOnClickListener(this);
			imgPlacePic1.setTag(R.string.Index, "1"); 
		}

		if (objBean.newsPicture_2 == null || objBean.newsPicture_2.equals("")) {
			imgPlacePic2.setImageResource(R.drawable.dummey_item_pic_2);
			imgPlacePic3.setOnClickListener(null);
			imgPlacePic2.setTag(R.string.Index, "0"); 
		} else {
			imageLoader.displayImage(objBean.picturePath + objBean.newsPicture_2, imgPlacePic2, dImgOptions);
			imgPlacePic3.setOnClickListener(this);
			imgPlacePic2.setTag(R.string.Index, "1"); 
		}

		if (objBean.newsPicture_3 == null || objBean.newsPicture_3.trim().equals("")) {
			imgPlacePic3.setImageResource(R.drawable.dummey_item_pic_3);
			imgPlacePic3.setTag(R.string.Index, "0"); 
		} else {
			imageLoader.displayImage(objBean.picturePath + objBean.newsPicture_3, imgPlacePic3, dImgOptions);
			imgPlacePic3.setTag(R.string.Index, "1"); 
		}
		String startDate = "";
		// A null, blank or "0000-00-00 00:00:00" date is treated as unset and leaves the field
		// empty.
		if (objBean.startDate != null && !objBean.startDate.trim().equals("") && !objBean.startDate.equals("0000-00-00 00:00:00")) {
			startDate = Utils.getDateInFormat(objBean.startDate, "yyyy-MM-dd", EditNewsActivity.this);
		}
		String endDate = "";
		if (objBean.newsEndDate != null && !objBean.newsEndDate.trim().equals("") && !objBean.newsEndDate.equals("0000-00-00 00:00:00")) {
			endDate = Utils.getDateInFormat(objBean.newsEndDate, "yyyy-MM-dd", EditNewsActivity.this);
		}
		txtStartDate.setText(startDate);
		txtEndDate.setText(endDate);
		// The audience label is chosen from the boolean, and SaveData reverses this by comparing
		// the label text.
		if (objBean.followersOnly)
			txtpublicFolowerOnly.setText(getString(R.string.Followersonly));
		else
			txtpublicFolowerOnly.setText(getString(R.string.Public));
		placeaTopOnOff.setChecked(objBean.placeAtTop);
	}

	/**
	 * Copies the form into objBean: the headline is trimmed but the description is kept as typed.
	 */
	private void SaveData() {
		objBean.newsHeadline = edtHeadline.getText().toString().trim();
		objBean.newsDescription = edtDescription.getText().toString();
		// An empty start field becomes today in dd-MM-yyyy form, so the update always carries a
		// start date.
		if (txtStartDate.getText().toString().equals("")) {
			Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());
            
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());
            
			objBean.startDate = formattedDate;
		} else 
		{
				objBean.startDate = Utils.getDateForUpload(txtStartDate.getText().toString(),EditNewsActivity.this);	
		}
		// An empty end field becomes "00-00-0000" instead of being left blank.
		if (txtEndDate.getText().toString().equals("")) {
			objBean.endDate = "00-00-0000";
		} else {
			objBean.endDate = Utils.getDateForUpload(txtEndDate.getText().toString(), EditNewsActivity.this);	
		}
		// followersOnly is true only when the label equals the localized Followers only text; any
		// other text counts as public.
		objBean.followersOnly = txtpublicFolowerOnly.getText().toString().equals(getString(R.string.Followersonly));
		objBean.placeAtTop = placeaTopOnOff.isChecked();
	}

	/**
	 * Handles the confirm dialogs: tag 1 is the discard prompt from close, tag 20 the delete
	 * prompt, and both act only on buttonIndex 1.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1 && buttonIndex == 1) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
		}else if (tag == 20 && buttonIndex == 1) {
			if (Utils.isOnline(EditNewsActivity.this)) {
				// Before deleting, local picture files are removed only for slots now marked
				// empty; slots 1 and 2 are linked by else-if, so at most one of them is cleared,
				// and slot 3 is checked on its own.
				if(objBean.newsPicture1!=null && new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1).exists() && imgPlacePic1.getTag(R.string.Index).equals("0"))
				{
					File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1);
					dir.delete();
					objBean.newsPicture1="";
				}else if(objBean.newsPicture_2!=null && new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2).exists() && imgPlacePic2.getTag(R.string.Index).equals("0"))
				{
					File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2);
					dir.delete();
					objBean.newsPicture_2="";
				}
				if(objBean.newsPicture_3!=null)
				{
					if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3).exists() && imgPlacePic3.getTag(R.string.Index).equals("0"))
					{
						File dir = new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3);
						dir.delete();
						objBean.newsPicture_3="";
					}
				}
				new DeleteNewsAPI(this, EditNewsActivity.this, getIntent().getStringExtra("NEWS_ID")).callApi();
			} else
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}

	/**
	 * Routes API results by name; failures fall through every branch and change nothing here.
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if (api == Const.EditNews && result == Const.API_RESULT.SUCCESS) {
			// Every snapshot field is copied one by one from the loaded bean; endDate takes
			// newsEndDate, which is the field setData shows.
			objBean = ((EditNewsAPI) obj).objBean;
			tempObjBean = new NewsBean();
			tempObjBean.newsHeadline = objBean.newsHeadline;
			tempObjBean.newsPicture1 = objBean.newsPicture1;
			tempObjBean.startDate = objBean.startDate;
			tempObjBean.endDate=objBean.newsEndDate;
			tempObjBean.newsDescription = objBean.newsDescription;
			tempObjBean.newsPicture_2 = objBean.newsPicture_2;
			tempObjBean.newsPicture_3 = objBean.newsPicture_3;
			tempObjBean.newsEndDate = objBean.newsEndDate;
			tempObjBean.placeAtTop = objBean.placeAtTop;
			tempObjBean.followersOnly = objBean.followersOnly;
			setData();
		} else if ((api == Const.DeleteNews) && (result == Const.API_RESULT.SUCCESS)) {
			// Only a confirmed deletion leaves: NewsItemActivity opens with CLEAR_TOP, which
			// removes the screens above it, and this screen finishes.
			if ((((DeleteNewsAPI) obj).newsDeleted)) {
				startAnimatedActivity(new Intent(EditNewsActivity.this, NewsItemActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}else if ((api == Const.UpdateNews) && (result == Const.API_RESULT.SUCCESS)) {
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored except a cancelled crop, handled at the end.
		if (resultCode == RESULT_OK) {
			// The camera wrote to Const.CAPTURED_IMAGE through EXTRA_OUTPUT, so the crop reads
			// mImageCaptureUri set in navigateToCamera after Utils.createVGAImage runs.
			if(requestCode == CAPTURE_IMAGE) {
				if (Const.CAPTURED_IMAGE != null) 
				{
					Utils.createVGAImage(Const.CAPTURED_IMAGE, EditNewsActivity.this);
				}
				isCaptureImage=true;
				performCrop();
			}else if (requestCode == GET_FROM_LIBRARY) {
				
				// The picked image is loaded to check its size; images over 2000 px on either side
				// are scaled so the longer side is 2000.
				mImageCaptureUri = data.getData();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
					int current_height = bitmap.getHeight();
					int current_width = bitmap.getWidth();
					Log.d("image dimention",""+(current_width)+" X "+(current_height));
					int MAX_HEIGHT = 2000; 
					int MAX_WIDTH = 2000;   
					if(current_height >MAX_HEIGHT || current_width > MAX_WIDTH)
					{
						// scale the longer side down to the limit, keeping the aspect ratio
						float scaleValue;
						// For example, 4000x3000 is wider than tall, so scale = 2000/4000 = 0.5
						// and the result is 2000x1500; mImageCaptureUri then points at the scaled
						// copy from Utils.getImageUri.
						if(current_height > current_width)
							scaleValue = (float) MAX_HEIGHT / current_height;
						else
							scaleValue = (float) MAX_WIDTH / current_width;
							
						current_height = (int) (current_height * scaleValue);
						current_width = (int) (current_width * scaleValue);
							
						Bitmap image =  Bitmap.createScaledBitmap(bitmap, current_width, current_height, true); 
						mImageCaptureUri  =Utils.getImageUri(this, image);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// isCaptureImage=false makes a cancelled crop reopen the gallery instead of the
				// camera.
				isCaptureImage=false;
				performCrop();
			}else if (requestCode == 6709 && resultCode == RESULT_OK) {
				// The crop output file is decoded and then deleted, so the bitmap lives only in
				// objBean and the ImageView.
				String filePath = mOutputImageCaptureUri.getPath();
				Bitmap thePic=null;
				if(new File(filePath).exists())
				{
					thePic = BitmapFactory.decodeFile(filePath);
					new File(filePath).delete();
				}
				// The cropped picture goes to the slot in temImage; fileName from navigateToCamera
				// or navigateToImageAlbum becomes the bean's picture name and clears the removed
				// flag.
				if(temImage.getTag().toString().equals("10"))
				{
					objBean.newsPicture1= fileName;
					objBean.bitmapImage1= thePic;
					objBean.picture1Removed=false;
					imgPlacePic1.setBackgroundResource(0);
					imgPlacePic1.setImageBitmap(thePic); 
					imgPlacePic1.setTag(R.string.Index, "1"); 
					imgPlacePic2.setOnClickListener(this);
					// Filling slot 1 enables slot 2, and also slot 3 when slot 2 already holds a
					// picture.
					if (imgPlacePic2.getTag(R.string.Index).equals("1")) 
					{
						imgPlacePic3.setOnClickListener(this);
					}
				}else if(temImage.getTag().toString().equals("20"))
				{
					objBean.newsPicture_2= fileName;
					objBean.bitmapImage2= thePic;
					objBean.picture2Removed=false;
					imgPlacePic2.setBackgroundResource(0);
					imgPlacePic2.setImageBitmap(thePic); 
					imgPlacePic2.setTag(R.string.Index, "1"); 
					imgPlacePic3.setOnClickListener(this);
				} else
				{
					objBean.bitmapImage3= thePic;
					objBean.newsPicture_3= fileName;
					objBean.picture3Removed=false;
					imgPlacePic3.setBackgroundResource(0);
					imgPlacePic3.setImageBitmap(thePic); 
					imgPlacePic3.setTag(R.string.Index, "1"); 
				}
			}	
		}else if (requestCode == 6709 && resultCode == RESULT_CANCELED) 
		{
			// A cancelled crop sends the user back to the same source instead of dropping the
			// picture flow.
			if(isCaptureImage)
				navigateToCamera();
			else
				navigateToImageAlbum();
		}
	}

	/**
	 * Recreates one fixed crop_image.jpg in DIR_USERDATA as the crop output; if the file can't be
	 * created, no crop starts.
	 */
	private void performCrop() {
		
		File f=new File(Const.DIR_USERDATA+"/"+"crop_image"+".jpg");
		try
		{
			if(f!=null)
			{
				if(f.exists())
					f.delete();
			}
			f.createNewFile();
		}catch (IOException e) 
		{
			
		}
		if(f.exists())
		{
			mOutputImageCaptureUri = Uri.fromFile(f);
			
			// The crop is forced to a square, matching the square picture slots sized in onCreate.
			new Crop(mImageCaptureUri).output(mOutputImageCaptureUri).asSquare().start(EditNewsActivity.this);
		}
	}
	/**
	 * Writes the date only when the Save-labelled button set Const.isPositiveButton; in the
	 * non-da_DK layout the day is not zero-padded here.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
			        public void onDateSet(DatePicker view, int year, 
			                              int monthOfYear, int dayOfMonth) {
			        	try {
							if(Const.isPositiveButton)
							{
								final NumberFormat nf = new DecimalFormat("#00");
			                    if(EditNewsActivity.this.getResources().getString(R.string.language).equals("da_DK"))
			    				{
			                    	temDate.setText(dayOfMonth+"-"+nf.format((monthOfYear+1))+"-"+nf.format(year));
			    				}else
			    				{
			    					temDate.setText(nf.format((monthOfYear+1))+"-"+dayOfMonth+"-"+nf.format(year));
			    				}
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
			        }
			    };
			 @Override
			public void OnScrollingDone(int tag, int position) {
				if (tag == 1) {
					selectedIndex = position;
				}
			}
	/**
	 * Builds a file name from the slot tag, the stored user id (0 when unset) and the current
	 * millis, for example slot "20" with no stored id gives "User_20_0_" plus the millis plus
	 * ".jpg".
	 */
	private void navigateToCamera() {
		try {
			
			fileName="User_"+temImage.getTag().toString()+"_"+Pref.getValue(EditNewsActivity.this, "PREF_USER_ID", 0)+"_"+System.currentTimeMillis()+".jpg";
			Const.CAPTURED_IMAGE=Const.DIR_USERDATA+"/"+fileName;
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is told to write straight to that file, and onActivityResult later reads
			// it from mImageCaptureUri and Const.CAPTURED_IMAGE.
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
	 * Assigns fileName the same way as the camera path, so the cropped gallery picture gets a
	 * fresh name; without a gallery app the ActivityNotFoundException is swallowed and nothing
	 * opens.
	 */
	private void navigateToImageAlbum() {
		try {
			fileName="User_"+temImage.getTag().toString()+"_"+Pref.getValue(EditNewsActivity.this, "PREF_USER_ID", 0)+"_"+System.currentTimeMillis()+".jpg";
			Const.CAPTURED_IMAGE=Const.DIR_USERDATA+"/"+fileName;
			Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "Complete action using"), GET_FROM_LIBRARY);
		} catch (ActivityNotFoundException e) {
			
		}
	}
}
