/*
 * Collects search filters for places (free text, one category, one area, maximum distance, and the
 * near-by and most-offer toggles), sends them through SearchPlacesAPI, and hands the results back
 * to the activity that started it. Category and area are picked in child activities started for
 * result with request codes 200 and 300. onActivityResult stores those picks in catid and
 * areaBean, and CallApi reads them later. onResume and the near-by toggle store the current GPS
 * coordinates in Pref as strings. On a successful response onResponce returns the list with
 * RESULT_OK and closes the screen; back and the header's left image close it with RESULT_CANCELED.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SearchPlacesAPI;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.uc.GPSTracker;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class SearchPlaceActivity extends CustAnimatedActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener {

	private CustHeader header;
	private EspButton btnSearch;

	private EspEditText edtSearchText;
	private RelativeLayout SearchCat;
	private EspTextView txtCatName;
	private RelativeLayout llareaBy;
	private EspTextView txtAreaByName;

	private RelativeLayout SearchNearBy;
	private EspEditText edtSearchMaxDist;
	private ToggleButton nearByOnOff;
	private ToggleButton mostOfferOnOff;
	private GPSTracker gps;
	/**
	 * Starts with one separator character. Each category pick puts its id after it, and CallApi
	 * drops the first character.
	 */
	private String catid = ";";
	/**
	 * Created empty in onCreate and replaced by the AreaBean that SelectAreaActivity returns;
	 * CallApi sends its id as the area filter.
	 */
	private AreaBean areaBean;

	/**
	 * Opens a Flurry session each time the screen starts, and onStop ends it, so the two calls
	 * stay paired.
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
		setContentView(R.layout.activity_search_places);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);

		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Findplaces));

		header.imgLeft.setOnClickListener(this);

		areaBean = new AreaBean();

		edtSearchText = (EspEditText) findViewById(R.id.edtSearchString);

		SearchCat = (RelativeLayout) findViewById(R.id.SearchCat);
		txtCatName = (EspTextView) findViewById(R.id.txtCatName);

		llareaBy = (RelativeLayout) findViewById(R.id.llareaBy);
		txtAreaByName = (EspTextView) findViewById(R.id.txtAreaByName);

		SearchNearBy = (RelativeLayout) findViewById(R.id.SearchNearBy);
		edtSearchMaxDist = (EspEditText) findViewById(R.id.edtSearchMaxDist);
		nearByOnOff = (ToggleButton) findViewById(R.id.nearByOnOff);
		mostOfferOnOff = (ToggleButton) findViewById(R.id.mostOfferOnOff);

		btnSearch = (EspButton) findViewById(R.id.btnSearch);

		nearByOnOff.setOnCheckedChangeListener(this);

		SearchCat.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		llareaBy.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.areaByTab))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.llareaByTab))
				.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// A new GPSTracker is built on every resume, with its alert texts set before any use.
		// onCheckedChanged reads this field, and resume always runs before the user can touch the
		// toggle.
		gps = new GPSTracker(this);
		gps.errorAlertTitle = getString(R.string.alertTitleItemGPS);
		gps.errorAlertText = getString(R.string.alertTextItemGPS);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			// Coordinates are stored as strings under these keys, so a latitude of 12.5 is saved
			// as "12.5". Nothing in this class reads them back.
			Pref.setValue(this, "PREF_LATETUDE",
					String.valueOf(gps.getLatitude()));
			Pref.setValue(this, "PREF_LONGITUDE",
					String.valueOf(gps.getLongitude()));
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();
		}

		super.onResume();
	}

	/**
	 * Reads every filter from the views at the moment of the tap and starts one SearchPlacesAPI
	 * request with offset 0. The response arrives later in onResponce, because this activity is
	 * passed as the listener. When offline, no request is made and an alert is shown instead.
	 */
	private void CallApi() {
		String searchString = "";
		String categories = "0";
		String maxDistance = "";
		String areaBy = "0";
		boolean sortNearBy = false;
		boolean mostOffer = false;
		String offset = String.valueOf(0);

		if (Utils.isOnline(this)) {
			if (edtSearchText.getText().toString().trim() != null) {
				searchString = edtSearchText.getText().toString().trim();
			}

			// skip the leading separator of the collected category ids
			if (catid.length() > 0) {
				// Example: a pick returning CAT_ID "12" leaves catid as ";12", so categories is
				// "12". With no pick, catid is just ";" and categories becomes an empty string,
				// not the "0" default.
				categories = catid.substring(1, catid.length());
			}

			if (edtSearchMaxDist.getText().toString().trim() != null) {
				maxDistance = edtSearchMaxDist.getText().toString().trim();
			}

			// areaBean is set in onCreate, so before any area pick this sends the id of a freshly
			// constructed AreaBean.
			areaBy = areaBean != null ? String.valueOf(areaBean.id) : "0";
			sortNearBy = nearByOnOff.isChecked();
			mostOffer = mostOfferOnOff.isChecked();

			new SearchPlacesAPI(this, this, searchString, categories,
					maxDistance, areaBy, sortNearBy, mostOffer, offset)
					.callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			setResult(RESULT_CANCELED);
			finish();
			// Runs after finish so the closing screen uses the fade-in and slide-right-out pair;
			// onBackPressed repeats the same exit.
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		// Request codes 200 and 300 are the values onActivityResult matches to tell a category
		// pick from an area pick.
		case R.id.SearchCat:
			startAnimatedActivityForResult(new Intent(this,
					SearchSelectCategoryActivity.class),
					200,
					R.anim.animated_activity_slide_bottom_in);
			break;
		// Three different views open the same area picker.
		case R.id.llareaByTab:
		case R.id.llareaBy:
		case R.id.areaByTab:
			startAnimatedActivityForResult(new Intent(this,
					SelectAreaActivity.class), 300,
					R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.btnSearch:
			CallApi();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Either direction of the toggle refreshes the stored coordinates. Nothing is stored when
		// no location is available.
		case R.id.nearByOnOff:
			if (gps.canGetLocation()) {
				Pref.setValue(this, "PREF_LATETUDE",
						String.valueOf(gps.getLatitude()));
				Pref.setValue(this, "PREF_LONGITUDE",
						String.valueOf(gps.getLongitude()));
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with data counts, so a cancelled picker leaves the earlier category or
		// area in place.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			if (data != null) {
				txtCatName.setText(data.getStringExtra("CAT_NAME"));
				// Replaces any earlier pick rather than adding to it, so only one category id is
				// ever sent.
				catid = ";" + data.getStringExtra("CAT_ID");
			}
		} else if (requestCode == 300 && resultCode == RESULT_OK) {
			if (data != null) {
				areaBean = (AreaBean) data
						.getSerializableExtra("AREABEAN");
				// The area's name is shown on the row that opened the picker.
				txtAreaByName.setText(areaBean.area_name);

			}
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only a successful SearchPlaces response is handled; on any other result the screen stays
		// open.
		if (api == Const.SearchPlaces && result == Const.API_RESULT.SUCCESS) {

			// The caller receives the API's objList under "OBJLIST" together with RESULT_OK.
			setResult(RESULT_OK,
					new Intent().putExtra("OBJLIST",
							((SearchPlacesAPI) obj).objList));
			finish();
		}
	}

}
