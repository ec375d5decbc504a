/*
 * Shows the logged-in retailer's own place: photos, categories, phone, VAT number, address,
 * statistics and weekly opening hours. onCreate binds the views and colours today's weekday. Each
 * onResume builds a new side drawer and requests ViewPlaceAPI, and onResponce stores the returned
 * PlaceBean in objBean and fills every view from it. Clicks on the phone row, the map link and the
 * edit button read objBean or the shown phone number. The phone and edit clicks show a
 * confirmation dialog whose tag (2 for calling, 1 for sign-in) tells OnButtonClick which action to
 * run.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.adapter.SlidingAdapter;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.ViewPlaceAPI;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.io.File;
import java.util.Calendar;

public class RetailPlaceActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener {

	private CustHeader header;

	private DisplayImageOptions dImgOptions;
	private ImageLoader imageLoader;

	private ImageView imgRetailPic;
	private EspTextView txtPlaceName, txtPrimaryCatName, txtPhNumber, txtVatNo,
			txtAddress, txtShowOnMap;
	private EspTextView txtMonTime, txtTueTime, txtWedTime, txtThurTime,
			txtFriTime, txtSatTime, txtSunTime;
	private EspTextView txtMon, txtTue, txtWed, txtThur, txtFri, txtSat, txtSun;

	private EspButton btnEdit;

	private LinearLayout tabPhoneCall;

	private EspTextView cellStatistic1, cellStatistic2, cellStatistic3,
			cellStatistic4;

	private SlidingAdapter adapter;
	private ViewPager bigProductPic;

	/**
	 * Set by onResponce. It stays null until the first successful response, so the map and edit
	 * clicks do nothing before then.
	 */
	private PlaceBean objBean;

	private CustRetailerMenuDrawer objleftDrawer;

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

		setContentView(R.layout.activity_retail_place);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		// The right header button gets an image but is hidden, so this screen has no search
		// action.
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Yourretailplace));

		imageLoader = ImageLoader.getInstance();
		// Initialises the shared ImageLoader with default settings on every onCreate, before any
		// displayImage call in onResponce.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Images are cached in memory and on disc; null is passed as the failure image.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		imgRetailPic = (ImageView) findViewById(R.id.imgRetailPic);
		txtPlaceName = (EspTextView) findViewById(R.id.txtPlaceName);
		txtPrimaryCatName = (EspTextView) findViewById(R.id.txtPrimaryCatName);
		tabPhoneCall = (LinearLayout) findViewById(R.id.tabPhoneCall);
		txtPhNumber = (EspTextView) findViewById(R.id.txtPhNumber);
		txtVatNo = (EspTextView) findViewById(R.id.txtVatNo);
		txtAddress = (EspTextView) findViewById(R.id.txtAddress);
		txtShowOnMap = (EspTextView) findViewById(R.id.txtShowOnMap);

		txtMonTime = (EspTextView) findViewById(R.id.txtMonTime);
		txtTueTime = (EspTextView) findViewById(R.id.txtTueTime);
		txtWedTime = (EspTextView) findViewById(R.id.txtWedTime);
		txtThurTime = (EspTextView) findViewById(R.id.txtThurTime);
		txtFriTime = (EspTextView) findViewById(R.id.txtFriTime);
		txtSatTime = (EspTextView) findViewById(R.id.txtSatTime);
		txtSunTime = (EspTextView) findViewById(R.id.txtSunTime);

		txtMon = (EspTextView) findViewById(R.id.txtmon);
		txtTue = (EspTextView) findViewById(R.id.txttue);
		txtWed = (EspTextView) findViewById(R.id.txtwed);
		txtThur = (EspTextView) findViewById(R.id.txtthur);
		txtFri = (EspTextView) findViewById(R.id.txtfri);
		txtSat = (EspTextView) findViewById(R.id.txtSat);
		txtSun = (EspTextView) findViewById(R.id.txtSun);

		btnEdit = (EspButton) findViewById(R.id.btnEdit);
		cellStatistic1 = (EspTextView) findViewById(R.id.cellStatistic1);
		cellStatistic2 = (EspTextView) findViewById(R.id.cellStatistic2);
		cellStatistic3 = (EspTextView) findViewById(R.id.cellStatistic3);
		cellStatistic4 = (EspTextView) findViewById(R.id.cellStatistic4);
		bigProductPic = (ViewPager) findViewById(R.id.bigProductPic);

		btnEdit.setOnClickListener(this);
		txtShowOnMap.setOnClickListener(this);
		tabPhoneCall.setOnClickListener(this);

		// DAY_OF_WEEK uses the device's default calendar. On a Wednesday, for example, both txtWed
		// and txtWedTime turn orange; the default case is never reached for valid values.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		switch (day) {

		case Calendar.SUNDAY:
			txtSun.setTextColor(getResources().getColor(R.color.Orange));
			txtSunTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.MONDAY:
			txtMon.setTextColor(getResources().getColor(R.color.Orange));
			txtMonTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.TUESDAY:
			txtTue.setTextColor(getResources().getColor(R.color.Orange));
			txtTueTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.WEDNESDAY:
			txtWed.setTextColor(getResources().getColor(R.color.Orange));
			txtWedTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.THURSDAY:
			txtThur.setTextColor(getResources().getColor(R.color.Orange));
			txtThurTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.FRIDAY:
			txtFri.setTextColor(getResources().getColor(R.color.Orange));
			txtFriTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		case Calendar.SATURDAY:
			txtSat.setTextColor(getResources().getColor(R.color.Orange));
			txtSatTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tabPhoneCall:

			// The dialog appears only when the shown number is non-blank. Its tag 2 makes
			// OnButtonClick place the call when button index 1 is chosen.
			if (txtPhNumber.getText().toString().trim() != null
					&& !txtPhNumber.getText().toString().trim().equals("")) {
				AlertDailogView
						.showAlert(
								this,
								getString(R.string.telephoneTitle),
								String.format(
										getString(R.string.telephonconformationMessage),
										txtPhNumber.getText().toString().trim()),
								getString(R.string.Yes), true,
								getString(R.string.No), this, 2).show();

			}
			break;

		case R.id.txtShowOnMap:

			if (objBean != null) {
				// A map link is built only when latitude is present, even though the query itself
				// uses the address and city.
				if (objBean.latitude != null && !objBean.latitude.equals("")) {

					StringBuilder uri = new StringBuilder();

					uri.append("http://maps.google.co.in/maps?q= ");

					// Fields holding the literal text "null" are skipped. With address "Main 1"
					// and city "Oslo", the query becomes " Main 1,Oslo"; with no address it is
					// just the city.
					uri.append((objBean.address != null && !objBean.address
							.equals("null")) ? objBean.address + "," : "");

					uri.append((objBean.city != null && !objBean.city
							.equals("null")) ? objBean.city : "");

					System.out.println(" uri :: " + uri.toString());

					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri
							.toString()));
					// Targets the Google Maps activity by explicit class name, instead of letting
					// Android pick a viewer for the URL.
					i.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(i);
				}
			}
			break;

		case R.id.btnEdit:

			// A stored user id of 0 counts as not logged in. The dialog's tag 1 sends a confirmed
			// answer to sign-in, and the break keeps the edit screen from opening.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {

				AlertDailogView.showAlert(this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true, getString(R.string.No),
						this, 1).show();
				break;

			}

			if (objBean != null) {
				// Passes the place id as a string under PLACE_ID; the edit screen is opened only
				// once details have loaded.
				startAnimatedActivity(
						new Intent(this, RetailPlaceEditPlaceActivity.class)
								.putExtra("PLACE_ID",
										String.valueOf(objBean.place_id)),
						R.anim.animated_activity_slide_bottom_in);

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {

		// Only a successful ViewPlace response is handled; any other result leaves the views as
		// they were.
		if (api == Const.ViewPlace && result == Const.API_RESULT.SUCCESS) {

			objBean = new PlaceBean();
			objBean = ((ViewPlaceAPI) obj).objBean;

			// The header picture needs both a base path and a first picture. Otherwise
			// setImageResource(0) clears any image shown before.
			if (objBean.picturePath != null && objBean.placePicture1 != null
					&& !objBean.placePicture1.equals(""))
				imageLoader.displayImage(
						objBean.picturePath + objBean.placePicture1,
						imgRetailPic, dImgOptions);
			else
				imgRetailPic.setImageResource(0);

			// The pager list always starts with an entry: picture 1, or the "DUMMY_Place"
			// placeholder when it is blank. Pictures 2 and 3 follow only if set, so with only
			// picture 3 the list is the placeholder then picture 3.
			if (objBean.placePicture1 != null
					&& !objBean.placePicture1.equals(""))
				objBean._imagePaths.add(objBean.picturePath
						+ objBean.placePicture1);
			else
				objBean._imagePaths.add("DUMMY_Place");

			if (objBean.placePicture2 != null
					&& !objBean.placePicture2.equals(""))
				objBean._imagePaths.add(objBean.picturePath
						+ objBean.placePicture2);

			if (objBean.placePicture3 != null
					&& !objBean.placePicture3.equals(""))
				objBean._imagePaths.add(objBean.picturePath
						+ objBean.placePicture3);

			adapter = new SlidingAdapter(this, objBean._imagePaths);
			bigProductPic.setAdapter(adapter);
			// Resets the pager to the first image after each reload.
			bigProductPic.setCurrentItem(0);

			txtPlaceName.setText(objBean.name);
			// With no secondary category only the primary name is shown; otherwise both are
			// joined, as in "Food / Bakery".
			if (objBean.secondaryCategoryName.equals("")) {
				txtPrimaryCatName.setText(objBean.primaryCategoryName);
			} else {
				txtPrimaryCatName.setText(objBean.primaryCategoryName + " / "
						+ objBean.secondaryCategoryName);
			}

			txtPhNumber.setText(objBean.phoneNumber);

			System.out.println(objBean.vatNumber + ";" + objBean.address + ";"
					+ objBean.vatNumber);
			txtVatNo.setText(objBean.vatNumber);
			// Address on the first line, then zip and city separated by a space on the second.
			txtAddress.setText(objBean.address + "\n" + objBean.zip + " "
					+ objBean.city);

			cellStatistic1.setText(objBean.statistic1);
			cellStatistic2.setText(objBean.statistic2);
			cellStatistic3.setText(objBean.statistic3);
			cellStatistic4.setText(objBean.statistic4);

			txtMonTime.setText(objBean.openingHoursMonday);
			txtTueTime.setText(objBean.openingHoursTuesday);
			txtWedTime.setText(objBean.openingHoursWednesday);
			txtThurTime.setText(objBean.openingHoursThurs);
			txtFriTime.setText(objBean.openingHoursFriday);
			txtSatTime.setText(objBean.openingHoursSaturday);
			txtSunTime.setText(objBean.openingHoursSunday);
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 2 is the phone dialog and tag 1 the login dialog; each acts only on button index 1.
		if (tag == 2) {
			if (buttonIndex == 1) {

				// ACTION_CALL dials the shown number directly rather than opening the dialer.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"
						+ txtPhNumber.getText().toString().trim()));
				startActivity(callIntent);
			}
		} else if (tag == 1) {
			if (buttonIndex == 1) {
				startAnimatedActivity(new Intent(this, SignInActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				// Closes this screen after starting sign-in, so it is rebuilt when opened again.
				finish();
			}
		}
	}

	/**
	 * Sets the user name and profile picture in the left drawer menu and
	 * loads the place details
	 */
	@Override
	protected void onResume() {

		// On the first resume the drawer is still null, so the name and photo are refreshed only
		// on later resumes.
		if (objleftDrawer != null) {

			objleftDrawer.txtMenuTitle.setText(Pref.getValue(this,
					"PREF_USER_NAME", " "));

			if ((new File(Const.DIR_USERDATA + "/" + Const.PROFILEPIC_NAME))
					.exists()) {
				// If the saved profile picture file exists it is decoded and cropped to a circle;
				// otherwise the placeholder is set as background.
				objleftDrawer.imgPhoto
						.setImageBitmap(new GraphicsUtil().getCircleBitmap(
								BitmapFactory.decodeFile(Const.DIR_USERDATA
										+ "/" + Const.PROFILEPIC_NAME), 16));
			} else {
				objleftDrawer.imgPhoto
						.setBackgroundResource(R.drawable.dummyprofilepicture);
			}
		}
		// A fresh drawer is built on every resume, replacing the one refreshed above.
		objleftDrawer = new CustRetailerMenuDrawer(this, 1);

		// The place is reloaded on every resume, so returning from the edit screen shows the saved
		// changes.
		if (Utils.isOnline(this)) {
			new ViewPlaceAPI(this, this).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

		super.onResume();
	}
}
