/*
 * Runs the screen where a user writes a news item: a headline, a description, up to three
 * pictures, a public or followers-only audience, a place-at-top switch and optional start and end
 * dates. Pictures come from the camera or the gallery and go through a square crop screen before
 * landing in the tapped slot; temImage holds that slot across these round trips and across
 * activity recreation. Dates are chosen in a dialog that writes into whichever field temDate
 * points at, laid out day-first or month-first depending on the language string. Save validates
 * the text, copies every field into a NewsBean and passes it to CreateNewsAPI, whose callback in
 * onResponce decides which screen comes next.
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
import com.zalriza.mossapp.backend.CreateNewsAPI;
import com.zalriza.mossapp.backend.DeleteItemAPI;
import com.zalriza.mossapp.backend.ResponseListener;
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
import com.soundcloud.android.crop.Crop;
import com.timbago.timbago.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * It is use to render the create news screen for Mossapp.
 */
public class CreateNewsActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener,scrollingDone {
	private CustHeader header;
	private ScrollView mainScrollView;
	private RelativeLayout cellfollowersOnly;
	private EspEditText edtHeadline, edtDescription;
	/**
	 * temImage is the picture slot tapped last; the remove button, the file name and the crop
	 * result all act on the slot it points at.
	 */
	private ImageView imgPlacePic1, imgPlacePic2, imgPlacePic3, temImage;
	/**
	 * temDate is the date field the open date dialog writes into, either txtStartDate or
	 * txtEndDate.
	 */
	private EspTextView txtpublicFolowerOnly, txtStartDate, txtEndDate,
			temDate;
	/**
	 * result and title hold the validation message; both stay null when the form is complete.
	 */
	private String result = null;
	private String title = null;
	private ToggleButton placeaTopOnOff;
	private EspButton btnSave, btnCancel, btnChooseFromLib, btnTakePicture,
			btnRemoveProPic, btnPickerSave, btnPickerCancel,btndelete;
	private Animation animOpen, animClose;
	private LinearLayout llPickerView, imagePickerFram;
	private WheelView placePicker;
	private RelativeLayout imagePickerMenu;
	/**
	 * mImageCaptureUri is the picture fed into the crop screen, and mOutputImageCaptureUri is the
	 * file the crop screen writes to.
	 */
	private Uri mImageCaptureUri, mOutputImageCaptureUri;
	/**
	 * File name built for the picture being added; it is stored in the bean as that slot's picture
	 * name once the crop returns.
	 */
	private String fileName;
	private int CROP = 3000;

	private int GET_FROM_LIBRARY = 2000;
	private int CAPTURE_IMAGE = 1000;

	private String[] followerArray;
	private ArrayWheelAdapter<String> followersAdapter;
	/**
	 * Wheel position reported by OnScrollingDone; it starts at 0, so the picker's save button
	 * picks the first entry unless the wheel has moved.
	 */
	private int selectedIndex;
	private static final int DATE_DIALOG_ID = 0;
	/**
	 * Year, zero-based month and day shown by the date dialog; the dialog's change listener keeps
	 * them current while the user scrolls.
	 */
	private int cyear = 0, cmonth = 0, cday = 0;
	private InputMethodManager imm = null;
	/**
	 * Bean that collects the form and the chosen bitmaps and is handed to CreateNewsAPI on save.
	 */
	private NewsBean objBean;

	private int imageViewWidth;
	/**
	 * Records whether the picture being cropped came from the camera, so a cancelled crop reopens
	 * the same source.
	 */
	boolean isCaptureImage = false;
	/**
	 * Tracks whether the image menu is showing, so a second tap on a slot closes it instead of
	 * opening it again.
	 */
	private boolean isMenuOpen = false;

	@Override
	protected void onStart() {
		// Analytics session runs from onStart to onStop.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * The camera and gallery apps come to the front while a picture is being taken or picked, and
	 * this activity can be recreated in the meantime; these values are needed again in
	 * onActivityResult, so they are saved here and read back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
		outState.putParcelable("mOutputImageCaptureUri", mOutputImageCaptureUri);
		outState.putBoolean("isCaptureImage", isCaptureImage);
		outState.putString("fileName", fileName);
		// The tag ("10", "20" or "30") is saved instead of the view itself, because views cannot
		// go in a Bundle; onCreate maps it back to the matching slot.
		if (temImage != null)
			outState.putString("temImageTag", temImage.getTag().toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_news);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		
		// The left header button opens the guide, and the right one asks whether to leave the
		// screen; both are handled in onClick.
		header.imgLeft.setImageResource(R.drawable.question_mark_header_btn);
		header.imgRight.setImageResource(R.drawable.close_btn);
		header.txtTitle.setText(getString(R.string.Createnews));

		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);

		// The order here matters: the wheel shows these entries, and btnPickerSave looks up the
		// chosen text by index, so 0 is Public and 1 is Followers only.
		followerArray = new String[] { getString(R.string.Public),
				getString(R.string.Followersonly) };

		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);

		edtHeadline = (EspEditText) findViewById(R.id.edtHeadline);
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

		imagePickerFram = (LinearLayout) findViewById(R.id.imagePickerFram);
		imagePickerMenu = (RelativeLayout) findViewById(R.id.imagePickerMenu);
		btnRemoveProPic = (EspButton) findViewById(R.id.btnRemoveProPic);
		btnTakePicture = (EspButton) findViewById(R.id.btnTakePicture);
		btnChooseFromLib = (EspButton) findViewById(R.id.btnChooseFromLib);
		btnCancel = (EspButton) findViewById(R.id.btnCancel);
		cellfollowersOnly = (RelativeLayout) findViewById(R.id.cellfollowersOnly);

		animOpen = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_in);
		animClose = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_bottom_out);

		// Temp background color for place holder...
		imgPlacePic1.setBackgroundResource(R.drawable.dummey_item_pic_1);
		imgPlacePic2.setBackgroundResource(R.drawable.dummey_item_pic_2);
		imgPlacePic3.setBackgroundResource(R.drawable.dummey_item_pic_3);

		// Set Tag....
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The tags name the three slots; every later branch on temImage compares against these
		// strings.
		imgPlacePic1.setTag("10");
		imgPlacePic2.setTag("20");
		imgPlacePic3.setTag("30");

		// The tags have to be set before this block, because the saved temImage tag is matched
		// against the same values.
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

		// Click listeners...
		cellfollowersOnly.setOnClickListener(this);
		txtpublicFolowerOnly.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btndelete.setOnClickListener(this);
		txtStartDate.setOnClickListener(this);
		txtEndDate.setOnClickListener(this);

		// Only the first slot is clickable at first; slots 2 and 3 get listeners in
		// onActivityResult as the earlier slots are filled, so pictures are added in order.
		imgPlacePic1.setOnClickListener(this);
		txtpublicFolowerOnly.setOnClickListener(this);
		btnPickerCancel.setOnClickListener(this);
		btnPickerSave.setOnClickListener(this);

		RelativeLayout cellStartDate = (RelativeLayout) findViewById(R.id.cellStartDate);
		cellStartDate.setOnClickListener(this);
		RelativeLayout cellEndDate = (RelativeLayout) findViewById(R.id.cellEndDate);
		cellEndDate.setOnClickListener(this);

		btnRemoveProPic.setOnClickListener(this);
		btnTakePicture.setOnClickListener(this);
		btnChooseFromLib.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Tag 1 identifies this wheel in OnScrollingDone.
		placePicker.setListner(1, this);

		// Adapter set for WheelView...
		followersAdapter = new ArrayWheelAdapter<String>(this, followerArray);
		followersAdapter.setItemResource(R.layout.wheel_text_item);
		followersAdapter.setItemTextResource(R.id.text);
		placePicker.setViewAdapter(followersAdapter);

		placePicker.setCyclic(false);

		objBean = new NewsBean();

		objBean.bitmapImage1 = null;
		objBean.bitmapImage2 = null;
		objBean.bitmapImage3 = null;

		// Every slot starts marked removed, which hides the remove button in the image menu until
		// a picture has been placed in that slot.
		objBean.picture1Removed = true;
		objBean.picture2Removed = true;
		objBean.picture3Removed = true;

		btndelete.setVisibility(View.INVISIBLE);
		
		// calculate image width so that we can set same height for square.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Three square slots share the screen width minus 30dp, which is the 10dp + 5dp + 5dp left
		// margins set below plus some spare room. Example: a width of 1080px with dpToPx(30) = 90
		// gives (1080 - 90) / 3 = 330px for each side.
		int imageViewWidth = (int)(display.getWidth() - dpToPx(30))/3;
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) imgPlacePic1
				.getLayoutParams();
		lp.setMargins(dpToPx(10), 0, 0, 0);
		lp.width=imageViewWidth;
		lp.height = imageViewWidth;
		imgPlacePic1.setLayoutParams(lp);

		
		LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) imgPlacePic2
				.getLayoutParams();
		lp2.setMargins(dpToPx(5), 0, 0, 0);
		lp2.width=imageViewWidth;
		lp2.height = imageViewWidth;
		imgPlacePic2.setLayoutParams(lp2);

		LinearLayout.LayoutParams lp3 = (android.widget.LinearLayout.LayoutParams) imgPlacePic3
				.getLayoutParams();
		lp3.setMargins(dpToPx(5), 0, 0, 0);
		lp3.width=imageViewWidth;
		lp3.height = imageViewWidth;
		imgPlacePic3.setLayoutParams(lp3);
		
	}
	
	
	/**
	 * Scales by the horizontal dpi against the 160 dpi baseline and rounds the result. Example:
	 * xdpi 480 turns 10dp into round(10 * 3.0) = 30px.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	    return px;
	}

	/**
	 * show DatePicker Dailog
	 */
	public void showDatePicker() {
		// DatePickerer Dailog
		DatePickerDialog dpdialog = null;
		try {
			// Seeds the dialog from the field's text when it holds a dashed date; otherwise it
			// uses today. For da_DK the parts are day-month-year, and for other languages
			// month-day-year, so month-first text "03-14-..." gives cmonth 2 (Calendar months
			// count from 0) and cday 14.
			if (temDate.getText().toString().trim() == null
					|| temDate.getText().toString().trim().equals("")) {
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			} else {
				if (temDate.getText().toString().trim().contains("-")) {
					if (getResources().getString(R.string.language)
							.equals("da_DK")) {
						cyear = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[1]) - 1;
						cday = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[0]);
					} else {
						cyear = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[2]);
						cmonth = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[0]) - 1;
						cday = Integer.parseInt(temDate.getText()
								.toString().trim().split("-")[1]);
					}
				} else {
					Calendar c = Calendar.getInstance();
					cyear = c.get(Calendar.YEAR);
					cmonth = c.get(Calendar.MONTH);
					cday = c.get(Calendar.DAY_OF_MONTH);
				}
			}
			dpdialog = new DatePickerDialog(this, mDateSetListener, cyear,
					cmonth, cday);
			dpdialog.setCancelable(false);
			// The BUTTON_POSITIVE slot carries the Cancel label and clears Const.isPositiveButton,
			// so mDateSetListener writes nothing. Both buttons put back the field listeners that
			// onClick removed before opening the dialog.
			dpdialog.setButton(DialogInterface.BUTTON_POSITIVE,
					getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Const.isPositiveButton = false;
							txtStartDate
									.setOnClickListener(CreateNewsActivity.this);
							txtEndDate
									.setOnClickListener(CreateNewsActivity.this);
							dialog.cancel();
						}
					});

			// The BUTTON_NEGATIVE slot carries the Save label. It writes cday, cmonth and cyear as
			// kept by the picker's change listener, with "#00" padding the month to two digits,
			// for example month index 2 becomes "03".
			dpdialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.Save),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							Const.isPositiveButton = true;
							NumberFormat nf = new DecimalFormat("#00");

							if (getResources().getString(R.string.language)
									.equals("da_DK"))
								temDate.setText(String.valueOf(cday) + "-"
										+ String.valueOf(nf.format(cmonth + 1)) + "-" + String.valueOf(nf.format(cyear)));
							else
								temDate.setText(String
										.valueOf(String.valueOf(nf
												.format(cmonth + 1))
												+ "-"
												+ nf.format(cday)
												+ "-" + String.valueOf(cyear)));

							txtStartDate
									.setOnClickListener(CreateNewsActivity.this);
							txtEndDate
									.setOnClickListener(CreateNewsActivity.this);

							dialog.cancel();
						}
					});
			// Utils.setDisabledDatepicker adjusts the picker before it is initialised with the
			// seeded date.
			DatePicker dp = dpdialog.getDatePicker();
			Utils.setDisabledDatepicker(dp, this);

			// This listener copies each change into the fields, which is how the Save button sees
			// the date the user scrolled to.
			dp.init(cyear, cmonth, cday,
					new DatePicker.OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
							cday = dayOfMonth;
							cmonth = monthOfYear;
							cyear = year;
						}
					});

			// Above SDK 16 the picker is first moved to month index 2 and then to the stored date,
			// so it passes through another month before settling; at SDK 16 and below a single
			// update is made.
			if (Build.VERSION.SDK_INT <= 16) {
				dp.updateDate(cyear, cmonth, cday);
			} else {
				dp.updateDate(cyear, 2, cday);
				dp.updateDate(cyear, cmonth, cday);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The same parsing runs again outside the try block, so the dialog itself is updated to
		// the field's date before its title and date limits are set.
		if (temDate.getText().toString().trim() == null
				|| temDate.getText().toString().trim().equals("")) {
			Calendar c = Calendar.getInstance();
			cyear = c.get(Calendar.YEAR);
			cmonth = c.get(Calendar.MONTH);
			cday = c.get(Calendar.DAY_OF_MONTH);
		} else {
			if (temDate.getText().toString().trim().contains("-")) {
				if (getResources().getString(R.string.language).equals(
						"da_DK")) {
					cyear = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[1]) - 1;
					cday = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[0]);
				} else {
					cyear = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[2]);
					cmonth = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[0]) - 1;
					cday = Integer.parseInt(temDate.getText().toString()
							.trim().split("-")[1]);
				}
			} else {
				Calendar c = Calendar.getInstance();
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
			}
		}
		// The dialog title follows the field being edited, and the min/max limits are applied just
		// before the dialog is shown.
		dpdialog.updateDate(cyear, cmonth, cday);
		if (temDate == txtEndDate) {
			dpdialog.setTitle(getResources().getString(R.string.Enddate));
		} else {
			dpdialog.setTitle(getResources().getString(R.string.Startdate));
		}
		setDateDialogMinMaxDate(dpdialog);
		dpdialog.show();
	}

	/**
	 * When editing the end date, the earliest choice is the start date if one is set, otherwise an
	 * hour before now. When editing the start date, the latest choice is the end date if set, and
	 * the earliest is always an hour before now. Going back one hour keeps today's date inside the
	 * allowed range.
	 */
	public void setDateDialogMinMaxDate(DatePickerDialog dateDialog) {
		Date date = null;

		if (temDate == txtEndDate) {

			date = new Date();
			if (!txtStartDate.getText().toString().equals("")) {
				Date startDate = Utils.getDateFromString(txtStartDate
						.getText().toString(), this);
				dateDialog.getDatePicker().setMinDate(startDate.getTime()); // set
																			// the
																			// min
																			// date
																			// selection

			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new java.util.Date());
				cal.add(Calendar.HOUR, -1);
				dateDialog.getDatePicker()
						.setMinDate(cal.getTime().getTime());
			}
		} else if (temDate == txtStartDate) {
			date = new Date();
			if (!txtEndDate.getText().toString().equals("")) {
				Date endDate = Utils.getDateFromString(txtEndDate
						.getText().toString(), this);

				dateDialog.getDatePicker().setMaxDate(endDate.getTime()); // set
																			// the
																			// max
																			// date
																			// selection

			}

			Calendar cal = Calendar.getInstance();
			cal.setTime(new java.util.Date());
			cal.add(Calendar.HOUR, -1);
			dateDialog.getDatePicker().setMinDate(cal.getTime().getTime());
		}

	}

	// the callback received when the user "sets" the Date in the DatePicker
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			try {
				if (Const.isPositiveButton == true) {
					NumberFormat nf = new DecimalFormat("#00");
					if (getResources().getString(R.string.language).equals(
							"da_DK")) {
						temDate.setText(String.valueOf(dayOfMonth) + "-"
								+ String.valueOf(nf.format(monthOfYear + 1))
								+ "-" + String.valueOf(nf.format(year)));
					} else {
						temDate.setText(String.valueOf(String.valueOf(nf
								.format(monthOfYear + 1))
								+ "-"
								+ String.valueOf(dayOfMonth)
								+ "-" + String.valueOf(nf.format(year))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// hide softkeeyboard
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.imgPlacePic1:
		case R.id.imgPlacePic2:
		case R.id.imgPlacePic3:
			temImage = (ImageView) v;
			// The remove option shows only for a slot that currently holds a picture, based on
			// that slot's removed flag in the bean.
			if (v.getId() == R.id.imgPlacePic1 && objBean.picture1Removed) {
				btnRemoveProPic.setVisibility(View.GONE);
			} else if (v.getId() == R.id.imgPlacePic2
					&& objBean.picture2Removed) {
				btnRemoveProPic.setVisibility(View.GONE);
			} else if (v.getId() == R.id.imgPlacePic3
					&& objBean.picture3Removed) {
				btnRemoveProPic.setVisibility(View.GONE);
			} else {
				btnRemoveProPic.setVisibility(View.VISIBLE);
			}
			// The same tap opens the slide-up image menu, or closes it if it is already open.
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
			// The field's listener is cleared while its dialog is up, so a second tap cannot stack
			// another dialog; the dialog buttons set it again. Below SDK 11 a utility dialog is
			// used instead of showDatePicker.
			txtStartDate.setOnClickListener(null);
			temDate = txtStartDate;
			String dialogBoxTitle = getResources().getString(
					R.string.Startdate);
			try {
				if (Build.VERSION.SDK_INT < 11) {
					Utils.showDateAlertDailog(this,
							txtStartDate, dialogBoxTitle).show();
				} else {
					showDatePicker();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.txtEndDate:
			txtEndDate.setOnClickListener(null);
			temDate = txtEndDate;

			String dialogBoxTitle1 = getResources().getString(
					R.string.Enddate);
			try {
				if (Build.VERSION.SDK_INT < 11) {
					Utils.showDateAlertDailog(this,
							txtEndDate, dialogBoxTitle1).show();
				} else {
					showDatePicker();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// save data
		case R.id.btnSave:

			// The message is reset before validation, so a complete form leaves both fields null
			// and passes the check below.
			result = null;
			title = null;
			// check Validation..
			validation();

			if (title == null || result == null) {
				SaveData();

				// Before uploading, any local files in DIR_USERDATA named after the bean's three
				// picture names are deleted; the pictures themselves are carried in the bean as
				// bitmaps.
				if (Utils.isOnline(this)) {
					//Check if image is exist then delete first.
					if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1).exists()){
						new File(Const.DIR_USERDATA+"/"+objBean.newsPicture1).delete();
					}
					if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2).exists()){
						new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_2).delete();
					}
					if(new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3).exists()){
						new File(Const.DIR_USERDATA+"/"+objBean.newsPicture_3).delete();
					}
					// CreateNewsAPI reports back through onResponce, with this activity as the
					// listener.
					new CreateNewsAPI(this, objBean, this).execute();
				} else {
					AlertDailogView
							.showAlert(
									this,
									getString(R.string.No_internet_connection),
									getString(R.string.No_internet_message), 0)
							.show();
				}
			} else {
				AlertDailogView.showAlert(this, title, result, 0).show();
			}

			break;

		case R.id.btnPickerCancel:
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;

		case R.id.btnPickerSave:
			// Shows the wheel entry last reported by OnScrollingDone; SaveData later compares this
			// text to decide the followersOnly flag.
			txtpublicFolowerOnly.setText(followerArray[selectedIndex]);
			llPickerView.startAnimation(animClose);
			llPickerView.setVisibility(View.GONE);
			break;

		// Clearing a slot also turns off the clicks on the slots after it: clearing slot 1 locks
		// slots 2 and 3, and clearing slot 2 locks slot 3, so no picture can sit after an empty
		// slot.
		case R.id.btnRemoveProPic:
			// set Default image as a background or opacity..
			if (temImage.getTag().toString().equals("10")) {
				objBean.bitmapImage1 = null;
				imgPlacePic1.setBackgroundResource(R.drawable.dummey_item_pic_1);
				imgPlacePic1.setImageBitmap(null);
				objBean.picture1Removed = true;
				imgPlacePic2.setOnClickListener(null);
				imgPlacePic3.setOnClickListener(null);

			} else if (temImage.getTag().toString().equals("20")) {
				objBean.bitmapImage2 = null;
				imgPlacePic2.setImageBitmap(null);
				imgPlacePic2.setBackgroundResource(R.drawable.dummey_item_pic_2);
				imgPlacePic3.setOnClickListener(null);
				objBean.picture2Removed = true;
			} else {
				objBean.bitmapImage3 = null;
				imgPlacePic3.setImageBitmap(null);
				imgPlacePic3.setBackgroundResource(R.drawable.dummey_item_pic_3);
				objBean.picture3Removed = true;
			}
			imagePickerMenu.startAnimation(animClose);
			imagePickerFram.setVisibility(View.GONE);
			isMenuOpen = false;
			break;

		// The menu is closed before the camera or gallery is launched, so it is not left open when
		// the picture comes back.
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

		case R.id.cellfollowersOnly:
		case R.id.txtpublicFolowerOnly:
			// After a one-second delay the scroll view moves to the audience row's Y position,
			// once the picker has slid in and the layout has settled.
			llPickerView.setVisibility(View.VISIBLE);
			llPickerView.startAnimation(animOpen);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					RelativeLayout view = (RelativeLayout) findViewById(R.id.cellfollowersOnly);
					int scrollY = (int) view.getY();
					mainScrollView.scrollTo(0, scrollY);
				}
			}, 1000);
			break;

		// open guide.
		case R.id.imgLeft:
			Const.finishGuide = true;
			startAnimatedActivity(new Intent(this, GuideCreateNewsActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			break;
			
		// Confirmation dialog with tag 1; OnButtonClick finishes the screen when its first button
		// is pressed.
		case R.id.imgRight:
			AlertDailogView.showAlert(this, getString(R.string.Cancel) + "?", getString(R.string.DeletenewsMessage),
					getString(R.string.Yes), true,
					getString(R.string.No),
					CreateNewsActivity.this, 1).show();
			break;
		default:
			break;
		}
	}

	private void navigateToCamera() {
		try {
			// The name joins the slot tag, the stored user id (0 when none is stored) and the
			// current milliseconds, for example "User_10_0_<millis>.jpg" for slot 1 with no user.
			fileName = "User_" + temImage.getTag().toString() + "_"
					+ Pref.getValue(this, "PREF_USER_ID", 0)
					+ "_" + System.currentTimeMillis() + ".jpg";
			// The camera writes to this path through EXTRA_OUTPUT, and onActivityResult reads the
			// same path from Const.CAPTURED_IMAGE, so the two must match.
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mImageCaptureUri = Uri.fromFile(new File(Const.CAPTURED_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CAPTURE_IMAGE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		} catch (ActivityNotFoundException anfe) {
		}
	}

	private void navigateToImageAlbum() {
		try {
			// The file name is built here too, because it becomes the slot's picture name in the
			// bean once the crop screen returns.
			fileName = "User_" + temImage.getTag().toString() + "_"
					+ Pref.getValue(this, "PREF_USER_ID", 0)
					+ "_" + System.currentTimeMillis() + ".jpg";
			Const.CAPTURED_IMAGE = Const.DIR_USERDATA + "/" + fileName;
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setType("image/*");

			startActivityForResult(
					Intent.createChooser(i, "Complete action using"),
					GET_FROM_LIBRARY);

		} catch (ActivityNotFoundException anfe) {
		}
	}

	/**
	 * Checks the headline first and then the description, so only the first missing field is
	 * reported; title and result are set together.
	 */
	private void validation() {
		if (edtHeadline.getText().toString().trim() == null
				|| edtHeadline.getText().toString().trim().equals("")) {
			title = getString(R.string.Headlinemissing);
			result = getString(R.string.HeadlinemissingMessage);
		} else if (edtDescription.getText().toString() == null
				|| edtDescription.getText().toString().trim().equals("")) {
			title = getString(R.string.Descriptionmissing);
			result = getString(R.string.DescriptionmissingMessage);
		}
	}

	// save bean value
	private void SaveData() {

		// The headline is trimmed and the description is stored as typed.
		objBean.newsHeadline = edtHeadline.getText().toString().trim();
		objBean.newsDescription = edtDescription.getText().toString();
		objBean.followersOnly = (txtpublicFolowerOnly.getText().toString()
				.equals(getString(R.string.Followersonly))) ? true : false;
		objBean.placeAtTop = placeaTopOnOff.isChecked();


		// An empty start date is sent as today in day-month-year form; a chosen one is converted
		// by Utils.getDateForUpload from the layout shown on screen.
		if (txtStartDate.getText().toString().equals("")) {
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String formattedDate = df.format(c.getTime());
			objBean.startDate = formattedDate;

		} else {
			objBean.startDate = Utils.getDateForUpload(txtStartDate.getText()
					.toString(), this);
		}

		// An empty end date is sent as the all-zero string "00-00-0000".
		if (txtEndDate.getText().toString().equals("")) {
			objBean.endDate = "00-00-0000";
		} else {
			objBean.endDate = Utils.getDateForUpload(txtEndDate.getText()
					.toString(), this);
		}

	}

	/**
	 * Tag 1 is the leave-screen confirmation from the close button, and tag 2 is the sign-in
	 * prompt from onResponce; in both cases index 1 is treated as the yes answer.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1 && buttonIndex == 1) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);

		} else if (tag == 2 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();
		}

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// api is compared by reference with the Const names, so the backend classes must pass
		// those same constants for either branch to match. A failed result matches neither branch
		// and leaves the screen open.
		if (api == Const.DeleteItem
				&& result == Const.API_RESULT.SUCCESS) {
			if (((DeleteItemAPI) obj).itemDeleted) {
				finish();
			}
		} else if (api == Const.CreateNews
				&& result == Const.API_RESULT.SUCCESS) {
			// A stored user id of 0 means nobody is signed in, so the user is asked to sign in
			// instead of being sent to the news list.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),
						getString(R.string.youNeedLoginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No),CreateNewsActivity.this, 2).show();
			} else {
				// CLEAR_TOP brings back an existing NewsItemActivity, and NO_HISTORY keeps it out
				// of the back stack once the user leaves it.
				startAnimatedActivity(new Intent(this,
						NewsItemActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == CAPTURE_IMAGE) {
				// The captured file is run through Utils.createVGAImage before cropping;
				// mImageCaptureUri still points at that file from navigateToCamera.
				if(Const.CAPTURED_IMAGE!=null)
					Utils.createVGAImage(Const.CAPTURED_IMAGE, this);
				isCaptureImage = true;
				performCrop();
			}

			else if (requestCode == GET_FROM_LIBRARY) {
				// The gallery result replaces the crop input with the picked picture's URI.
				mImageCaptureUri = data.getData();
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), mImageCaptureUri);
					int height = bitmap.getHeight(), width = bitmap.getWidth();
					Log.d("image dimention", width + " X " + height);
					// scale large images down so the longer side is 2000px
					if (height > 2000
							|| width > 2000) {
						float ratio = 1;
						if (height > width) {
							ratio = 2000.0F / height;
						} else {
							ratio = 2000.0F / width;
						}
						height *= ratio;
						width *= ratio;

						Bitmap mutableBitmap = Bitmap.createScaledBitmap(
								bitmap, width, height, true);
						// The scaled bitmap is handed over as a new URI, so the crop screen
						// receives the reduced picture.
						mImageCaptureUri = Utils.getImageUri(this,
								mutableBitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				isCaptureImage = false;
				performCrop();

			} else if (requestCode == 6709) {

				String filePath = mOutputImageCaptureUri.getPath();
				Bitmap thePic = null;
				if (new File(filePath).exists()) {
					thePic = BitmapFactory.decodeFile(filePath);
					new File(filePath).delete();

				}

				// The picture goes into the slot named by temImage's tag, the placeholder
				// background is cleared, and the slot is marked filled. Filling slot 1 unlocks
				// slot 2, and also slot 3 when slot 2 already holds a picture; filling slot 2
				// unlocks slot 3.
				if (temImage.getTag().toString().equals("10")) {
					imgPlacePic1.setBackgroundResource(0);
					objBean.bitmapImage1 = thePic;
					objBean.newsPicture1 = fileName;
					objBean.picture1Removed = false;
					imgPlacePic1.setImageBitmap(thePic);
					imgPlacePic2.setOnClickListener(CreateNewsActivity.this);
					if (!objBean.picture2Removed) {
						imgPlacePic3.setOnClickListener(CreateNewsActivity.this);
					}

				} else if (temImage.getTag().toString()
						.equals("20")) {
					imgPlacePic2.setBackgroundResource(0);
					objBean.bitmapImage2 = thePic;
					objBean.newsPicture_2 = fileName;
					objBean.picture2Removed = false;
					imgPlacePic2.setImageBitmap(thePic);
					imgPlacePic3.setOnClickListener(CreateNewsActivity.this);
				} else {
					objBean.bitmapImage3 = thePic;
					imgPlacePic3.setBackgroundResource(0);
					objBean.newsPicture_3 = fileName;
					objBean.picture3Removed = false;
					imgPlacePic3.setImageBitmap(thePic);
				}

			}

		} else {
			// crop cancelled: reopen the source the image came from
			if (requestCode == 6709 && resultCode == RESULT_CANCELED) {
				// A cancelled crop sends the user back to the camera or gallery that the picture
				// came from.
				if (isCaptureImage)
					navigateToCamera();
				else
					navigateToImageAlbum();
			}
		}

	}

	/**
	 * The crop always writes to the same crop_image.jpg, which is deleted and recreated empty
	 * first; if the file does not exist afterwards, no crop is started. asSquare locks the crop to
	 * a 1:1 frame, matching the square slots.
	 */
	private void performCrop() {

		File f = new File(Const.DIR_USERDATA + "/" + "crop_image.jpg");
		try {
			if (f != null && f.exists())
				f.delete();
			f.createNewFile();

		} catch (IOException ex) {
		}
		if (f.exists()) {
			mOutputImageCaptureUri = Uri.fromFile(f);
			Crop crop = new Crop(mImageCaptureUri).output(
					mOutputImageCaptureUri).asSquare();

			crop.start(this);
		}
	}

	/**
	 * Only tag 1, the audience wheel, updates selectedIndex; the choice takes effect when
	 * btnPickerSave is pressed.
	 */
	@Override
	public void OnScrollingDone(int tag, int position) {

		if (tag == 1) {
			System.out.println("Name :: "
					+ followersAdapter.getItemText(position));
			selectedIndex = position;
		}

	}

	/**
	 * The back key does nothing here, so the screen is left only through the close confirmation or
	 * after a successful save.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
