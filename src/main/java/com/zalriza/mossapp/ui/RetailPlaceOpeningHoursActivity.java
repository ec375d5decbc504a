/*
 * Lets the user edit a place's weekly opening hours, with an open time, a close time and a closed
 * toggle for each day, and hands the result back to the calling activity instead of saving it.
 * Starting values come from an OpeningHoursBean passed in the intent. When no bean is passed and
 * the place id is non-empty and not "0", they come from EditOpeningHoursAPI instead, whose reply
 * arrives in onResponce. Each load also fills the original* arrays, and validateForAlert compares
 * them with the screen to decide whether leaving needs a discard prompt. Tapping a time view opens
 * one shared TimePickerDialog, which writes into whichever view was tapped last.
 */
package com.zalriza.mossapp.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.zalriza.mossapp.backend.EditOpeningHoursAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.OpeningHoursBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, toggle changes, API replies and the discard dialog's
 * buttons, so each callback branches on view id, API name or dialog tag.
 */
public class RetailPlaceOpeningHoursActivity extends CustAnimatedActivity
		implements View.OnClickListener, ResponseListener,
		CompoundButton.OnCheckedChangeListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private CustHeader header;
	private EspButton btnSave;
	/**
	 * Two time views per day; their text, in the HH:mm:ss form written by the picker or loaded
	 * from a bean, is what save and the change check read.
	 */
	private EspTextView monOpenTime, monClosesTime, tueOpenTime, tueClosesTime,
			wedOpenTime, wedClosesTime, thurOpenTime, thurClosesTime,
			friOpenTime, friClosesTime, satOpenTime, satClosesTime,
			sunOpenTime, sunClosesTime;
	
	/**
	 * Checked means the day is closed: its two time views are disabled and save sends 00:00:00 for
	 * both.
	 */
	private ToggleButton monCloseOnOff, tueCloseOnOff, wedCloseOnOff,
			thurCloseOnOff, friCloseOnOff, satCloseOnOff,
			sunCloseOnOff;
	
	
	
	

	/**
	 * Id passed to showDialog; onCreateDialog builds the time picker for it.
	 */
	static final int TIME_DIALOG_ID = 0;
	/**
	 * The time view tapped last; the picker's listener writes the chosen time into it, so it is
	 * set before showDialog is called.
	 */
	private EspTextView currentTimeView;
	private Calendar cal;
	/**
	 * Hour (0 to 23) and minute the picker opens at, set in onCreateDialog.
	 */
	private int hour;
	private int min;
	
	/**
	 * Read from the PLACE_ID extra; an empty value or "0" means there is no place to fetch hours
	 * for.
	 */
	private String placeID = "";
	/**
	 * Bean received from the API, later replaced by the one built on save; both uses share this
	 * field.
	 */
	private OpeningHoursBean objBean;
	/**
	 * Hours handed in through the Opening_Hour extra; when present, the API is not called.
	 */
	private OpeningHoursBean objOpeningHour;
	/**
	 * Snapshots of the screen taken by validateForAlert, indexed 0 for Monday through 6 for
	 * Sunday.
	 */
	private String[] currentDayCloseTime;
	private String[] currentDayOpenTime;
	private Boolean[] currentSwitchClose;
	
	
	/**
	 * Values as loaded, in the same Monday-first order, used as the baseline for the
	 * unsaved-change check.
	 */
	private String[] originalDayCloseTime;
	private String[] originalDayOpenTime;
	private Boolean[] originalSwitchClose;

	@Override
	protected void onStart() {
		// The analytics session opens here and closes in onStop, so each visible period of the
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

		setContentView(R.layout.activity_retail_place_opening_hours);

		Utils.flurryInit(this);

		// Seven slots each, Monday at index 0 through Sunday at 6; every day loop and comparison
		// relies on this order.
		currentSwitchClose=new Boolean[7];
		currentDayCloseTime=new String[7];
		currentDayOpenTime=new String[7];
		
		originalSwitchClose=new Boolean[7];
		originalDayCloseTime=new String[7];
		originalDayOpenTime=new String[7];

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		// The right header image is set but hidden; only the left image gets a click listener.
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Openinghours));

		header.imgLeft.setOnClickListener(this);

		monCloseOnOff = (ToggleButton) findViewById(R.id.monCloseOnOff);
		monOpenTime = (EspTextView) findViewById(R.id.monOpenTime);
		monClosesTime = (EspTextView) findViewById(R.id.monClosesTime);

		tueCloseOnOff = (ToggleButton) findViewById(R.id.tueCloseOnOff);
		tueOpenTime = (EspTextView) findViewById(R.id.tueOpenTime);
		tueClosesTime = (EspTextView) findViewById(R.id.tueClosesTime);

		wedCloseOnOff = (ToggleButton) findViewById(R.id.wedCloseOnOff);
		wedOpenTime = (EspTextView) findViewById(R.id.wedOpenTime);
		wedClosesTime = (EspTextView) findViewById(R.id.wedClosesTime);

		thurCloseOnOff = (ToggleButton) findViewById(R.id.thurCloseOnOff);
		thurOpenTime = (EspTextView) findViewById(R.id.thurOpenTime);
		thurClosesTime = (EspTextView) findViewById(R.id.thurClosesTime);

		friCloseOnOff = (ToggleButton) findViewById(R.id.friCloseOnOff);
		friOpenTime = (EspTextView) findViewById(R.id.friOpenTime);
		friClosesTime = (EspTextView) findViewById(R.id.friClosesTime);

		satCloseOnOff = (ToggleButton) findViewById(R.id.satCloseOnOff);
		satOpenTime = (EspTextView) findViewById(R.id.satOpenTime);
		satClosesTime = (EspTextView) findViewById(R.id.satClosesTime);

		sunCloseOnOff = (ToggleButton) findViewById(R.id.sunCloseOnOff);
		sunOpenTime = (EspTextView) findViewById(R.id.sunOpenTime);
		sunClosesTime = (EspTextView) findViewById(R.id.sunClosesTime);

		btnSave = (EspButton) findViewById(R.id.btnSave);
		
		// All time views start enabled; a toggle checked later during loading disables its pair
		// through onCheckedChanged.
		setEnableView(monOpenTime, monClosesTime);
		setEnableView(tueOpenTime, tueClosesTime);
		setEnableView(wedOpenTime, wedClosesTime);
		setEnableView(thurOpenTime, thurClosesTime);
		setEnableView(friOpenTime, friClosesTime);
		setEnableView(satOpenTime, satClosesTime);
		setEnableView(sunOpenTime, sunClosesTime);

		monOpenTime.setOnClickListener(this);
		monClosesTime.setOnClickListener(this);
		tueOpenTime.setOnClickListener(this);
		tueClosesTime.setOnClickListener(this);
		wedOpenTime.setOnClickListener(this);
		wedClosesTime.setOnClickListener(this);
		thurOpenTime.setOnClickListener(this);
		thurClosesTime.setOnClickListener(this);
		friOpenTime.setOnClickListener(this);
		friClosesTime.setOnClickListener(this);
		satOpenTime.setOnClickListener(this);
		satClosesTime.setOnClickListener(this);
		sunOpenTime.setOnClickListener(this);
		sunClosesTime.setOnClickListener(this) ;

		btnSave.setOnClickListener(this);
		// Toggle listeners are attached before any values load, so the setChecked(true) calls
		// below also grey out that day's time views.
		sunCloseOnOff.setOnCheckedChangeListener(this);
		monCloseOnOff.setOnCheckedChangeListener(this);
		tueCloseOnOff.setOnCheckedChangeListener(this);
		wedCloseOnOff.setOnCheckedChangeListener(this);
		thurCloseOnOff.setOnCheckedChangeListener(this);
		friCloseOnOff.setOnCheckedChangeListener(this);
		satCloseOnOff.setOnCheckedChangeListener(this);

		placeID = getIntent().getStringExtra("PLACE_ID");
		objOpeningHour = (OpeningHoursBean) getIntent().getSerializableExtra(
				"Opening_Hour");
		
		// The API is called only when a usable place id exists and no hours were passed in;
		// passed-in hours win when both are present.
		if (!placeID.equals("") && !placeID.equals("0")  && objOpeningHour == null) {
			if (Utils.isOnline(this)) {
				EditOpeningHoursAPI objAPI = new EditOpeningHoursAPI(
						RetailPlaceOpeningHoursActivity.this,
						RetailPlaceOpeningHoursActivity.this, placeID);
				// The reply arrives later in onResponce, which fills the views and the baseline
				// arrays.
				objAPI.callApi();
			} else {
				// Without a connection only an alert is shown and no hours are loaded.
				AlertDailogView.showAlert(
						RetailPlaceOpeningHoursActivity.this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0).show();
			}
		} else if (objOpeningHour != null) {
			// Views show the passed-in strings unchanged, for example 09:00:00.
			monOpenTime.setText(objOpeningHour.mondayOpen);
			monClosesTime.setText(objOpeningHour.mondayClose);
			tueOpenTime.setText(objOpeningHour.tuesdayOpen);
			tueClosesTime.setText(objOpeningHour.tuesdayClose);
			wedOpenTime.setText(objOpeningHour.wednesdayOpen);
			wedClosesTime.setText(objOpeningHour.wednesdayClose);
			thurOpenTime.setText(objOpeningHour.thursdayOpen);
			thurClosesTime.setText(objOpeningHour.thursdayClose);
			friOpenTime.setText(objOpeningHour.fridayOpen);
			friClosesTime.setText(objOpeningHour.fridayClose);
			satOpenTime.setText(objOpeningHour.saturdayOpen);
			satClosesTime.setText(objOpeningHour.saturdayClose);
			sunOpenTime.setText(objOpeningHour.sundayOpen);
			sunClosesTime.setText(objOpeningHour.sundayClose);
			// A day is marked closed only when both times are exactly 00:00:00; nothing here
			// unchecks a toggle.
			if(objOpeningHour.mondayOpen.equals("00:00:00") && objOpeningHour.mondayClose.equals("00:00:00")){
				monCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.tuesdayOpen.equals("00:00:00") && objOpeningHour.tuesdayClose.equals("00:00:00")){
				tueCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.wednesdayOpen.equals("00:00:00") && objOpeningHour.wednesdayClose.equals("00:00:00")){
				wedCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.thursdayOpen.equals("00:00:00") && objOpeningHour.thursdayClose.equals("00:00:00")){
				thurCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.fridayOpen.equals("00:00:00") && objOpeningHour.fridayClose.equals("00:00:00")){
				friCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.saturdayOpen.equals("00:00:00") && objOpeningHour.saturdayClose.equals("00:00:00")){
				satCloseOnOff.setChecked(true);
			}
			if(objOpeningHour.sundayOpen.equals("00:00:00") && objOpeningHour.sundayClose.equals("00:00:00")){
				sunCloseOnOff.setChecked(true);
			}
			// Keep the handed-in values to detect unsaved changes
			originalDayOpenTime = new String[] { objOpeningHour.mondayOpen, objOpeningHour.tuesdayOpen, objOpeningHour.wednesdayOpen,
					objOpeningHour.thursdayOpen, objOpeningHour.fridayOpen, objOpeningHour.saturdayOpen, objOpeningHour.sundayOpen };
			originalDayCloseTime = new String[] { objOpeningHour.mondayClose, objOpeningHour.tuesdayClose, objOpeningHour.wednesdayClose,
					objOpeningHour.thursdayClose, objOpeningHour.fridayClose, objOpeningHour.saturdayClose, objOpeningHour.sundayClose };
			// Baseline closed flags use the same both-zero rule as the toggle checks above.
			for (int i = 0; i < 7; i++)
				originalSwitchClose[i] = originalDayOpenTime[i].equals("00:00:00") && originalDayCloseTime[i].equals("00:00:00");
			
		}

	}

	@Override
	public void onClick(View v) {
		// Branches on view id: the back image, the save button, or any of the fourteen time views.
		switch (v.getId()) {
		case R.id.imgLeft:
			// Back goes through the same unsaved-change check as the device back key.
			validateForAlert();
			break;
		case R.id.btnSave:
			// Save builds a new bean from the screen and returns it to the caller; nothing is sent
			// to the server here.
			objBean = new OpeningHoursBean();
			objBean.monOff = monCloseOnOff.isChecked();
			objBean.tueOff = tueCloseOnOff.isChecked();
			objBean.wedOff = wedCloseOnOff.isChecked();
			objBean.thurOff = thurCloseOnOff.isChecked();
			objBean.friOff = friCloseOnOff.isChecked();
			objBean.satOff = satCloseOnOff.isChecked();
			objBean.sunOff = sunCloseOnOff.isChecked();

			// Times are read from the views only for open days; a closed day gets 00:00:00 for
			// both, whatever its views still show.
			if (!objBean.monOff) {
				objBean.mondayOpen = monOpenTime.getText().toString();
				objBean.mondayClose = monClosesTime.getText().toString();
				
			}else{
				objBean.mondayOpen = "00:00:00";
				objBean.mondayClose ="00:00:00";
			}
			if (!objBean.tueOff) {
				objBean.tuesdayOpen = tueOpenTime.getText().toString();
				objBean.tuesdayClose = tueClosesTime.getText().toString();
				
			}else
			{
				objBean.tuesdayOpen = "00:00:00";
				objBean.tuesdayClose = "00:00:00";
			}
			if (!objBean.wedOff) {
				objBean.wednesdayOpen = wedOpenTime.getText().toString();
				objBean.wednesdayClose = wedClosesTime.getText().toString();
				
			}
			else{
				objBean.wednesdayOpen = "00:00:00";
				objBean.wednesdayClose ="00:00:00";
			}
			if (!objBean.thurOff) {
				objBean.thursdayOpen = thurOpenTime.getText().toString();
				objBean.thursdayClose = thurClosesTime.getText().toString();
				
			}
			else
			{
				objBean.thursdayOpen = "00:00:00";
				objBean.thursdayClose ="00:00:00";
			}
			if (!objBean.friOff) {
				objBean.fridayOpen = friOpenTime.getText().toString();
				objBean.fridayClose = friClosesTime.getText().toString();
				
			}
			else
			{
				objBean.fridayOpen = "00:00:00";
				objBean.fridayClose = "00:00:00";
			}
			if (!objBean.satOff) {
				objBean.saturdayOpen = satOpenTime.getText().toString();
				objBean.saturdayClose = satClosesTime.getText().toString();
				
			}
			else{
				objBean.saturdayOpen = "00:00:00";
				objBean.saturdayClose = "00:00:00";
			}
			if (!objBean.sunOff) {
				objBean.sundayOpen = sunOpenTime.getText().toString();
				objBean.sundayClose = sunClosesTime.getText().toString();
				
			}
			else
			{
				objBean.sundayOpen = "00:00:00";
				objBean.sundayClose = "00:00:00";
			}
			
			// A day whose open and close times are both 00:00:00 counts as closed
			if(objBean.mondayOpen.equals("00:00:00") && objBean.mondayClose.equals("00:00:00") ){
				objBean.monOff = true;
			}
			if(objBean.tuesdayOpen.equals("00:00:00") && objBean.tuesdayClose.equals("00:00:00") ){
				objBean.tueOff =true;
			}
			if(objBean.wednesdayOpen.equals("00:00:00") && objBean.wednesdayClose.equals("00:00:00") ){
				objBean.wedOff =true;
			}
			if(objBean.thursdayOpen.equals("00:00:00") && objBean.thursdayClose.equals("00:00:00") ){
				objBean.thurOff = true;
			}
			if(objBean.fridayOpen.equals("00:00:00") && objBean.fridayClose.equals("00:00:00") ){
				objBean.friOff =true;
			}
			if(objBean.saturdayOpen.equals("00:00:00") && objBean.saturdayClose.equals("00:00:00") ){
				objBean.satOff = true;
			}
			if(objBean.sundayOpen.equals("00:00:00") && objBean.sundayClose.equals("00:00:00") ){
				objBean.sunOff =true;
			}

			// The bean goes back under the key BEAN with RESULT_OK; finish here skips the discard
			// check.
			Intent i = new Intent();
			i.putExtra("BEAN", objBean);
			setResult(RESULT_OK, i);
			finish();

			break;
		case R.id.monOpenTime:
		case R.id.monClosesTime:
		case R.id.tueOpenTime:
		case R.id.tueClosesTime:
		case R.id.wedOpenTime:
		case R.id.wedClosesTime:
		case R.id.thurOpenTime:
		case R.id.thurClosesTime:
		case R.id.friOpenTime:
		case R.id.friClosesTime:
		case R.id.satOpenTime:
		case R.id.satClosesTime:
		case R.id.sunOpenTime:
		case R.id.sunClosesTime:
			// Remember which view was tapped so onTimeSet knows where to write.
			currentTimeView=(EspTextView)v;
			// With a managed id, showDialog creates the dialog through onCreateDialog on the first
			// call and reuses that dialog afterwards.
			showDialog(TIME_DIALOG_ID);
			break;
		

		default:

			break;
		}

	}

	/**
	 * Builds the time picker from the tapped view's text when it splits on a dot into hour and
	 * minute; for example, 9.30 gives hour 9, minute 30. Text without a dot, such as 09:30:00, and
	 * an empty or unset view start from the current time. The final false sets a 12-hour display,
	 * while the listener still receives hours 0 to 23.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		if (currentTimeView != null
				&& currentTimeView.getText().toString().trim().length() > 0) {
			System.out
					.println(currentTimeView.getText().toString().trim()
							.split("\\.").length);
			if (currentTimeView.getText().toString().trim().split("\\.").length > 1) {

				System.out.println(currentTimeView.getText().toString().trim());
				System.out.println(currentTimeView.getText().toString().trim()
						.split("\\.")[0]);
				System.out.println(currentTimeView.getText().toString().trim()
						.split("\\.")[1]);

				// Integer.parseInt throws NumberFormatException if either part is not a whole
				// number, for example 9.3a.
				hour = Integer.parseInt(currentTimeView.getText().toString()
						.trim().split("\\.")[0]);
				min = Integer.parseInt(currentTimeView.getText().toString()
						.trim().split("\\.")[1]);
			} else {
				// HOUR_OF_DAY gives 0 to 23, the range the picker constructor expects.
				cal = Calendar.getInstance(new Locale("en_US"));
				hour = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
			}
		} else {
			cal = Calendar.getInstance(new Locale("en_US"));
			hour = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
		}
		return new TimePickerDialog(this, timePickerListener, hour, min, false);
	}

	/**
	 * Writes the chosen time as a two-digit hour, a two-digit minute and fixed seconds 00; hour 9,
	 * minute 5 gives 09:05:00, the same form as the 00:00:00 used for closed days.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			// The #00 pattern pads each number to at least two digits.
			NumberFormat f = new DecimalFormat("#00");
			currentTimeView.setText(String.valueOf(new StringBuilder()
					.append(f.format(selectedHour)).toString())
					+ ":"
					+ String.valueOf(new StringBuilder()
							.append(f.format(selectedMinute)).append(":")
							.append("00").toString()));

		}
	};

	@Override
	public void onResponce(String API, Const.API_RESULT flag, Object obj) {
		// Only a successful EditOpeningHours reply is handled; any other API name or result is
		// ignored and the views keep their current text.
		if (API == Const.EditOpeningHours && flag == Const.API_RESULT.SUCCESS) {
			// The reply's bean is read from the API object and kept in objBean until a save
			// replaces it.
			objBean = ((EditOpeningHoursAPI) obj).objBean;
			monOpenTime.setText(objBean.mondayOpen);
			monClosesTime.setText(objBean.mondayClose);
			tueOpenTime.setText(objBean.tuesdayOpen);
			tueClosesTime.setText(objBean.tuesdayClose);
			wedOpenTime.setText(objBean.wednesdayOpen);
			wedClosesTime.setText(objBean.wednesdayClose);
			thurOpenTime.setText(objBean.thursdayOpen);
			thurClosesTime.setText(objBean.thursdayClose);
			friOpenTime.setText(objBean.fridayOpen);
			friClosesTime.setText(objBean.fridayClose);
			satOpenTime.setText(objBean.saturdayOpen);
			satClosesTime.setText(objBean.saturdayClose);
			sunOpenTime.setText(objBean.sundayOpen);
			sunClosesTime.setText(objBean.sundayClose);
			
			// Keep the loaded values to detect unsaved changes
			originalDayOpenTime[0]=objBean.mondayOpen;
			originalDayOpenTime[1]=objBean.tuesdayOpen;
			originalDayOpenTime[2]=objBean.wednesdayOpen;
			originalDayOpenTime[3]=objBean.thursdayOpen;
			originalDayOpenTime[4]=objBean.fridayOpen;
			originalDayOpenTime[5]=objBean.saturdayOpen;
			originalDayOpenTime[6]=objBean.sundayOpen;
			
			originalDayCloseTime[0]=objBean.mondayClose;
			originalDayCloseTime[1]=objBean.tuesdayClose;
			originalDayCloseTime[2]=objBean.wednesdayClose;
			originalDayCloseTime[3]=objBean.thursdayClose;
			originalDayCloseTime[4]=objBean.fridayClose;
			originalDayCloseTime[5]=objBean.saturdayClose;
			originalDayCloseTime[6]=objBean.sundayClose;
			
			

			// Besides checking the toggle, each branch records the baseline closed flag using the
			// same both-zero rule.
			if(objBean.mondayOpen.equals("00:00:00") && objBean.mondayClose.equals("00:00:00")){
				monCloseOnOff.setChecked(true);
				originalSwitchClose[0]=true;
			}else
			{
				originalSwitchClose[0]=false;
			}
			if(objBean.tuesdayOpen.equals("00:00:00") && objBean.tuesdayClose.equals("00:00:00")){
				tueCloseOnOff.setChecked(true);
				originalSwitchClose[1]=true;
			}
			else
			{
				originalSwitchClose[1]=false;
			}
			if(objBean.wednesdayOpen.equals("00:00:00") && objBean.wednesdayClose.equals("00:00:00")){
				wedCloseOnOff.setChecked(true);
				originalSwitchClose[2]=true;
			}
			else
			{
				originalSwitchClose[2]=false;
			}
			if(objBean.thursdayOpen.equals("00:00:00") && objBean.thursdayClose.equals("00:00:00")){
				thurCloseOnOff.setChecked(true);
				originalSwitchClose[3]=true;
			}
			else
			{
				originalSwitchClose[3]=false;
			}
			if(objBean.fridayOpen.equals("00:00:00") && objBean.fridayClose.equals("00:00:00")){
				friCloseOnOff.setChecked(true);
				originalSwitchClose[4]=true;
			}
			else
			{
				originalSwitchClose[4]=false;
			}
			if(objBean.saturdayOpen.equals("00:00:00") && objBean.saturdayClose.equals("00:00:00")){
				satCloseOnOff.setChecked(true);
				originalSwitchClose[5]=true;
			}
			else
			{
				originalSwitchClose[5]=false;
			}
			if(objBean.sundayOpen.equals("00:00:00") && objBean.sundayClose.equals("00:00:00")){
				sunCloseOnOff.setChecked(true);
				originalSwitchClose[6]=true;
			}
			else
			{
				originalSwitchClose[6]=false;
			}
			
			System.out.print(objBean);
		}
	}

	/**
	 * Keeps each day's time views in step with its toggle: checked disables and greys them,
	 * unchecked enables them again; it runs for user taps and for setChecked calls during loading.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.monCloseOnOff:

			if (!isChecked) {
				setEnableView(monOpenTime, monClosesTime);
			} else {
				setDisableView(monOpenTime, monClosesTime);
			}
			break;

		case R.id.tueCloseOnOff:

			if (!isChecked) {
				setEnableView(tueOpenTime, tueClosesTime);
			} else {
				setDisableView(tueOpenTime, tueClosesTime);
			}
			break;
		case R.id.wedCloseOnOff:
			if (!isChecked) {
				setEnableView(wedOpenTime, wedClosesTime);
			} else {
				setDisableView(wedOpenTime, wedClosesTime);
			}
			break;
		case R.id.thurCloseOnOff:
			if (!isChecked) {
				setEnableView(thurOpenTime, thurClosesTime);
			} else {
				setDisableView(thurOpenTime, thurClosesTime);

			}
			break;
		case R.id.friCloseOnOff:
			if (!isChecked) {
				setEnableView(friOpenTime, friClosesTime);
			} else {
				setDisableView(friOpenTime, friClosesTime);
			}
			break;
		case R.id.satCloseOnOff:
			if (!isChecked) {
				setEnableView(satOpenTime, satClosesTime);
			} else {
				setDisableView(satOpenTime, satClosesTime);
			}
			break;
		case R.id.sunCloseOnOff:
			if (!isChecked) {
				setEnableView(sunOpenTime, sunClosesTime);
			} else {
				setDisableView(sunOpenTime, sunClosesTime);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Decides how leaving goes: it snapshots toggles and view texts, compares them day by day with
	 * the baseline, then either asks before discarding or cancels at once.
	 */
	public void validateForAlert() {

		
		currentSwitchClose[0]=monCloseOnOff.isChecked();
		currentSwitchClose[1]=tueCloseOnOff.isChecked();
		currentSwitchClose[2]=wedCloseOnOff.isChecked();
		currentSwitchClose[3]=thurCloseOnOff.isChecked();
		currentSwitchClose[4]=friCloseOnOff.isChecked();
		currentSwitchClose[5]=satCloseOnOff.isChecked();
		currentSwitchClose[6]=sunCloseOnOff.isChecked();
		
		
		currentDayOpenTime[0]=monOpenTime.getText().toString();
		currentDayOpenTime[1]=tueOpenTime.getText().toString();
		currentDayOpenTime[2]=wedOpenTime.getText().toString();
		currentDayOpenTime[3]=thurOpenTime.getText().toString();
		currentDayOpenTime[4]=friOpenTime.getText().toString();
		currentDayOpenTime[5]=satOpenTime.getText().toString();
		currentDayOpenTime[6]=sunOpenTime.getText().toString();
		
		currentDayCloseTime[0]=monClosesTime.getText().toString();
		currentDayCloseTime[1]=tueClosesTime.getText().toString();
		currentDayCloseTime[2]=wedClosesTime.getText().toString();
		currentDayCloseTime[3]=thurClosesTime.getText().toString();
		currentDayCloseTime[4]=friClosesTime.getText().toString();
		currentDayCloseTime[5]=satClosesTime.getText().toString();
		currentDayCloseTime[6]=sunClosesTime.getText().toString();
		
		boolean ShouldShowAlert = false;
		
		// Stops at the first difference; the toggle is compared before the close and open texts,
		// but any single difference leads to the same prompt.
		for(int i=0;i< currentDayCloseTime.length;i++){

			// != compares Boolean references; both sides are autoboxed from boolean values, giving
			// the shared Boolean.TRUE or Boolean.FALSE, so this acts as a value comparison.
			if(currentSwitchClose[i] != originalSwitchClose[i]){
				ShouldShowAlert = true;
				break;
			}
			else if(!currentDayCloseTime[i].equals(originalDayCloseTime[i])) {
				ShouldShowAlert = true;
				break;
			}else if(!currentDayOpenTime[i].equals(originalDayOpenTime[i])){
				ShouldShowAlert = true;
				break;
			}	
		}
		if(ShouldShowAlert)
		{
			// Tag 1 lets OnButtonClick recognise this prompt when the user answers it.
			AlertDailogView.showAlert(this,
					getString(R.string.DiscardChangesTitle),
					getString(R.string.DiscardChangesMessage),
					getString(R.string.Yes), true,
					getString(R.string.No), this, 1).show();
		}
		else{
			// With nothing changed, the caller gets RESULT_CANCELED and no bean; the transition
			// fades in the next screen and slides this one out to the right.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key's default finish is replaced by the change check.
		validateForAlert();
	}

	/**
	 * Enables both time views of a day again and colours them Blue so they accept taps.
	 */
	private void setEnableView(EspTextView txtViewOpen,EspTextView txtViewClose){
		txtViewOpen.setEnabled(true);
		txtViewOpen.setTextColor(getResources().getColor(R.color.Blue));
		
		txtViewClose.setEnabled(true);
		txtViewClose.setTextColor(getResources().getColor(R.color.Blue));
	}
	/**
	 * Disabled views get no clicks, so a closed day's times cannot be picked until its toggle is
	 * unchecked.
	 */
	private void setDisableView(EspTextView txtViewOpen,EspTextView txtViewClose){
		txtViewOpen.setEnabled(false);
		txtViewOpen.setTextColor(getResources().getColor(R.color.disableBlue));
		
		txtViewClose.setEnabled(false);
		txtViewClose.setTextColor(getResources().getColor(R.color.disableBlue));
	}

	/**
	 * Only button index 1 of the tag-1 discard prompt closes the screen, with the same cancel
	 * result and animation as the no-change path; any other button leaves the screen open.
	 */
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if(tag==1 && buttonIndex==1){
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);

		}
	}
}
