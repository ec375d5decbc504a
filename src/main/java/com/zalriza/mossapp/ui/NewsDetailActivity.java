/*
 * Shows one news item fetched by id and lets the user follow its place, call it, open it in Google
 * Maps or share its picture. onCreate builds a pull-to-zoom scroll view with a square picture
 * pager as the header and the detail layout as content, then starts NewsDetailsAPI with this
 * activity as listener. onResponce receives the loaded NewsBean and calls setData, which fills
 * texts, opening hours, pictures, the pager and the follow button. Until that response arrives
 * objBean is null, and the click handlers that need it check for null first. Follow and unfollow
 * calls come back through onResponce as well, and the alert dialogs report back through
 * OnButtonClick by tag.
 */
package com.zalriza.mossapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.adapter.SlidingAdapter;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.NewsDetailsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * The activity is its own click listener, API response listener and dialog button listener, so all
 * user actions and callbacks meet in onClick, onResponce and OnButtonClick.
 */
@SuppressWarnings({"deprecation"})
@SuppressLint("FloatMath")
public class NewsDetailActivity extends CustAnimatedActivity implements OnClickListener, ResponseListener, OnCustPopUpDialogButoonClickListener {
	private CustHeader header;
	private ImageView imgItemPic1, imgItemPic2, imgItemPic3, imgPlacePic, imgPhonePic;
	private LinearLayout llPlacePic, llPhNumber, llLocation;
	private EspButton btnFollow;
	private ImageView zoom_imgview;
	private EspTextView txtNewsTitle, txtNewsDate, txtNewsSubTitle, txtDescription, txtPlaceTitle1, txtPlaceAddress, txtPhNumber, txtPlaceAddress2, txtPlaceTitle, txtMonTime, txtTueTime, txtWedTime,
			txtThurTime, txtFriTime, txtSatTime, txtSunTime, txtMon, txtTue, txtWed, txtThur, txtFri, txtSat, txtSun;
	private boolean activityForResult, JustFinish, isReservation = false;
	private DisplayImageOptions dImgOptions;
	private SlidingAdapter adapter;
	private ImageLoader imageLoader;
	private String imageURL;
	// Set to the screen width in onCreate, matching the square size given to the picture pager.
	public float bigPicHeight;
	private ViewPager bigProductPic;
	// Null until a successful NewsDetails response; every later read of the news, place and follow
	// state goes through this bean.
	private NewsBean objBean;
	private PullToZoomScrollViewEx scrollView;
	boolean inZoom = false;
	
	float prevY=0;
	
			   
    @Override
    protected void onStart()
    {
      // The Flurry session opened here is closed in onStop, so the two calls stay paired across
      // each visible period of the activity.
      FlurryAgent.onStartSession(this);      
      super.onStart();
     
    }

    @Override
    protected void onStop()
    {
      FlurryAgent.onEndSession(this);
      super.onStop();

    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_to_zoom_layout_activity);		
		Utils.flurryInit(this);
		// The id comes from one of two sources: a pending "ITEM_ID" preference takes priority over
		// the "NEWS_ID" intent extra. The preference uses "-999" to mean no pending id.
		String newsId = "";
		if (!Pref.getValue(NewsDetailActivity.this, "ITEM_ID", "-999").equals("-999")) {
			newsId = Pref.getValue(NewsDetailActivity.this, "ITEM_ID", "");
			// Resetting the preference to "-999" consumes the id. Without this, the next time this
			// screen opens it would show this item again instead of the one in its intent.
			Pref.setValue(NewsDetailActivity.this, "ITEM_ID", "-999");
		} else if (getIntent().hasExtra("NEWS_ID")) {
			// The extra is read as an int and turned into a string, so a missing value inside a
			// present key becomes "0"; the string is parsed back to int when the API is called.
			newsId = String.valueOf(getIntent().getIntExtra("NEWS_ID", 0));
		}
		
		// The scroll view owns two inflated pieces: the zoomable header holding the big picture
		// pager and its zoom image, and the scrolling content holding all detail fields.
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.pull_scroll_view);
        scrollView.setZoomEnabled(true);
        scrollView.setParallax(false);
        // zoomable header with the big picture pager
        View zoomView = LayoutInflater.from(this).inflate(R.layout.pull_zoom_activity_header, null, false);
        // content  
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_news_detail, null, false);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;

        // The header is made square at the screen width. For example, on a 1080 by 1920 display
        // the header is 1080 by 1080, the same size given to the pager below.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);
        scrollView.setHeaderLayoutParams(localObject);
		
		zoom_imgview = (ImageView) zoomView.findViewById(R.id.zoom_imgview);
		
		// These two titles are looked up on the activity layout, while the rest of the fields come
		// from the inflated content or header views.
		txtNewsTitle = (EspTextView) findViewById(R.id.txtNewsTitle);
		txtNewsSubTitle = (EspTextView) findViewById(R.id.txtNewsSubTitle);
		txtNewsTitle.setVisibility(View.VISIBLE);
		txtNewsSubTitle.setVisibility(View.VISIBLE);
		bigProductPic = (ViewPager) zoomView.findViewById(R.id.bigProductPic);

		imgItemPic1 = (ImageView) contentView.findViewById(R.id.imgItemPic1);
		imgItemPic2 = (ImageView) contentView.findViewById(R.id.imgItemPic2);
		imgItemPic3 = (ImageView) contentView.findViewById(R.id.imgItemPic3);
		
		txtNewsDate = (EspTextView) contentView.findViewById(R.id.txtNewsDate);
		txtDescription = (EspTextView) contentView.findViewById(R.id.txtDescription);
		txtPlaceTitle = (EspTextView) contentView.findViewById(R.id.txtPlaceTitle);
		btnFollow = (EspButton) contentView.findViewById(R.id.btnFollow);
		
		imgPlacePic = (ImageView) contentView.findViewById(R.id.imgPlacePic);
		imgPhonePic = (ImageView) contentView.findViewById(R.id.imgPhonePic);
		txtPhNumber = (EspTextView) contentView.findViewById(R.id.txtPhNumber);
		llPhNumber = (LinearLayout) contentView.findViewById(R.id.llPhNumber);
		txtPlaceTitle1 = (EspTextView) contentView.findViewById(R.id.txtPlaceTitle1);
		txtPlaceAddress = (EspTextView) contentView.findViewById(R.id.txtPlaceAddress);
		txtPlaceAddress2 = (EspTextView) contentView.findViewById(R.id.txtPlaceAddress2);
		llLocation = (LinearLayout) contentView.findViewById(R.id.llLocation);

		llPlacePic = (LinearLayout) contentView.findViewById(R.id.llPlacePic);
		txtMonTime = (EspTextView) contentView.findViewById(R.id.txtMonTime);
		txtTueTime = (EspTextView) contentView.findViewById(R.id.txtTueTime);
		txtWedTime = (EspTextView) contentView.findViewById(R.id.txtWedTime);
		txtThurTime = (EspTextView) contentView.findViewById(R.id.txtThurTime);
		txtFriTime = (EspTextView) contentView.findViewById(R.id.txtFriTime);
		txtSatTime = (EspTextView) contentView.findViewById(R.id.txtSatTime);
		txtSunTime = (EspTextView) contentView.findViewById(R.id.txtSunTime);

		txtMon = (EspTextView) contentView.findViewById(R.id.txtMon);
		txtTue = (EspTextView) contentView.findViewById(R.id.txtTue);
		txtWed = (EspTextView) contentView.findViewById(R.id.txtWed);
		txtThur = (EspTextView) contentView.findViewById(R.id.txtThur);
		txtFri = (EspTextView) contentView.findViewById(R.id.txtFri);
		txtSat = (EspTextView) contentView.findViewById(R.id.txtSat);
		txtSun = (EspTextView) contentView.findViewById(R.id.txtSun);

		header = (CustHeader) findViewById(R.id.header);

		// The left header image acts as back and the right one as share. Both get this activity as
		// click listener even though the share image starts invisible.
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.share_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		imgItemPic1.setOnClickListener(this);
		imgItemPic2.setOnClickListener(this);
		imgItemPic3.setOnClickListener(this);
		llPlacePic.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		llPhNumber.setOnClickListener(this);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);

		// Pictures are cached both in memory and on disk. showImageOnFail(null) means a failed
		// load leaves the view without a fallback image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();
		int width = getWindowManager().getDefaultDisplay().getWidth();
        bigPicHeight = width;
        bigProductPic.getLayoutParams().width = width;
        bigProductPic.getLayoutParams().height = width;
        zoom_imgview.setVisibility(View.VISIBLE);
		// Only the scroll-state callback does work. When paging settles or starts, the picture of
		// the current page is copied into the zoom header image so pulling to zoom enlarges the
		// page the user is looking at.
		bigProductPic.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

				int pos = bigProductPic.getCurrentItem();
				// Pages are found by the tag "myview" plus their position. If no view carries that
				// tag, the zoom image keeps its previous picture.
				RelativeLayout vwParentRow = (RelativeLayout) bigProductPic.findViewWithTag("myview" + pos);
				if (vwParentRow != null) {
					ImageView view = (ImageView) vwParentRow.findViewById(R.id.img);
					Drawable drawable = view.getDrawable();
					zoom_imgview.setImageDrawable(drawable);
				}

			}
		});

		// The details are requested only when online; otherwise an alert is shown and the screen
		// stays empty, with objBean left null.
		if (Utils.isOnline(NewsDetailActivity.this)) {

			new NewsDetailsAPI(NewsDetailActivity.this, NewsDetailActivity.this, Integer.parseInt(newsId)).callApi();
		} else {
			AlertDailogView.showAlert(NewsDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}

	}

	// Must run on the UI thread after objBean has been set from the NewsDetails response, since
	// every field here is read from it without further null checks on the bean itself.
	public void setData() {
		txtNewsTitle.setText(getResources().getString(R.string.newsFrom) + " " + objBean.placeName);
		txtNewsSubTitle.setText(objBean.newsHeadline);

		float FromDegree = 315, ToDegree =315f, pivotX = 50f, pivotY = 20f;

		switch (getResources().getDisplayMetrics().densityDpi) {

		case DisplayMetrics.DENSITY_HIGH:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 40f;
			pivotY = 15f;
			break;
		case DisplayMetrics.DENSITY_LOW:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 50f;
			pivotY = 20f;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 20f;
			pivotY = 10f;
			break;
		case DisplayMetrics.DENSITY_TV:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 30f;
			pivotY = 15f;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 50f;
			pivotY = 20f;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			FromDegree = 315f;
			ToDegree =315f;
			pivotX = 70f;
			pivotY = 30f;
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			break;

		}
		RotateAnimation r = new RotateAnimation(FromDegree, ToDegree, pivotX, pivotY);
		r.setFillAfter(true);
		r.setDuration(0);

		// Dates arrive as "yyyy-MM-dd" and are shown as day plus full month name. With both dates
		// the text is a range "start - end", with only a start date it is the single date, and
		// with no start date it is empty. An end date without a start date is ignored.
		if (objBean.startDate != null && objBean.endDate != null) {

			String StartDate = Utils.getStringFromDateInFormat(Utils.getDateFromStringInFormat(objBean.startDate, "yyyy-MM-dd", NewsDetailActivity.this), "dd MMMM",
					NewsDetailActivity.this);
			String EndDate = Utils.getStringFromDateInFormat(Utils.getDateFromStringInFormat(objBean.endDate, "yyyy-MM-dd", NewsDetailActivity.this), "dd MMMM",
					NewsDetailActivity.this);
			txtNewsDate.setText(StartDate + " - " + EndDate);

		} else if (objBean.startDate !=null) {

			String StartDate = Utils.getStringFromDateInFormat(Utils.getDateFromStringInFormat(objBean.startDate, "yyyy-MM-dd", NewsDetailActivity.this), "dd MMMM",
					NewsDetailActivity.this);			
			txtNewsDate.setText(StartDate);

		}
		else
		{
			txtNewsDate.setText("");
		}
		// Weekday hours are shown exactly as the server sent them, one text per day.
		txtDescription.setText(objBean.newsDescription);
		txtPlaceTitle.setText(objBean.placeName);
		txtMonTime.setText(objBean.OpeningHoursMonday);
		txtTueTime.setText(objBean.OpeningHoursTuesday);
		txtWedTime.setText(objBean.OpeningHoursWednesday);
		txtThurTime.setText(objBean.OpeningHoursThursday);
		txtFriTime.setText(objBean.OpeningHoursFriday);
		txtSatTime.setText(objBean.OpeningHoursSaturday);
		txtSunTime.setText(objBean.OpeningHoursSunday);

		txtPlaceTitle1.setText(objBean.placeName);
		txtPlaceAddress.setText(objBean.PlaceAddress);
		txtPhNumber.setText(objBean.PlacePhoneNumber);

		// Today's weekday from the device calendar picks which label and hours row is coloured
		// orange. For example, on a Wednesday only txtWed and txtWedTime change colour.
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case Calendar.SUNDAY:
			// Current day is Sunday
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
		}
		// Picture URLs are the shared picture path plus the file name. The first picture also
		// seeds the zoom image, so the header shows something before the pager is swiped. A
		// missing first picture gets the default picture, while missing second and third pictures
		// clear their thumbnails.
		if (objBean.newsPicture1 != null && !objBean.newsPicture1.equals("")) {
			imageLoader.displayImage(objBean.newsPicturePath + objBean.newsPicture1, imgItemPic1, dImgOptions);
			imageLoader.displayImage(objBean.newsPicturePath + objBean.newsPicture1, zoom_imgview, dImgOptions);
		} else {
			imgItemPic1.setImageResource(R.drawable.default_picture);

		}
		if (objBean.newsPicture_2 != null && !objBean.newsPicture_2.equals("")) {
			imageLoader.displayImage(objBean.newsPicturePath + objBean.newsPicture_2, imgItemPic2, dImgOptions);
		} else {
			imgItemPic2.setImageResource(0);
		}
		if (objBean.newsPicture_3 != null && !objBean.newsPicture_3.equals("")) {
			imageLoader.displayImage(objBean.newsPicturePath + objBean.newsPicture_3, imgItemPic3, dImgOptions);

		} else {

			imgItemPic3.setImageResource(0);
		}
		if (objBean.PlacePicture != null && !objBean.PlacePicture.equals("")) {
			imageLoader.displayImage(objBean.PlacePicturePath + objBean.PlacePicture, imgPlacePic, dImgOptions);

		} else {

			imgPlacePic.setImageResource(0);
		}

		/* Big Image View */
		if (objBean.newsPicture1 != null && !objBean.newsPicture1.equals("")) {
			objBean._imagePaths.add(objBean.newsPicturePath + objBean.newsPicture1);

		} else {
			objBean._imagePaths.add("DUMMY");

		}
		if (objBean.newsPicture_2 != null && !objBean.newsPicture_2.equals("")) {
			objBean._imagePaths.add(objBean.newsPicturePath + objBean.newsPicture_2);

		}
		if (objBean.newsPicture_3 != null && !objBean.newsPicture_3.equals("")) {
			objBean._imagePaths.add(objBean.newsPicturePath + objBean.newsPicture_3);
		}

		// The adapter gets the bean's path list, and the pager is reset to its first page.
		adapter = new SlidingAdapter(this, objBean._imagePaths);
		System.out.println(" size :: " + objBean._imagePaths);
		bigProductPic.setAdapter(adapter);
		bigProductPic.setCurrentItem(0);
		// The button style reflects the follow flag from the server. The same two styles are
		// applied again in onResponce after a follow or unfollow succeeds.
		if (objBean.UserFollowsPlace) {

			btnFollow.setBackgroundResource(R.drawable.following_button_3_0);
			btnFollow.setText(getString(R.string.Following));
			btnFollow.setTextColor(Color.WHITE);

		} else {
			btnFollow.setBackgroundResource(R.drawable.button_follow);
			btnFollow.setText(getString(R.string.follow));
			btnFollow.setTextColor(getResources().getColor(R.color.Blue));

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnFollow:
			// A stored user id of 0 means nobody is signed in. The alert uses tag 1, so its Yes
			// button is handled in OnButtonClick by opening sign-in.
			if (Pref.getValue(NewsDetailActivity.this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(NewsDetailActivity.this, getString(R.string.YouAreNotLoggedOn), getString(R.string.followloginMessage),

				getString(R.string.Yes), true, getString(R.string.No), this, 1).show();

			} else {
				if (Utils.isOnline(NewsDetailActivity.this)) {
					if (objBean == null) {
						// Details have not loaded yet, so there is no place to follow.
					} else if (objBean.UserFollowsPlace) {
						new UnfollowAPI(NewsDetailActivity.this, NewsDetailActivity.this, Integer.parseInt(objBean.placeId)).callApi();
					} else {
						new FollowAPI(NewsDetailActivity.this, NewsDetailActivity.this, Integer.parseInt(objBean.placeId)).callApi();

					}

				} else {
					AlertDailogView.showAlert(NewsDetailActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}

			}
			break;
		case R.id.imgLeft:
			// Leaving through the back image uses the same fade and slide-out pair as
			// onBackPressed.
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);

			break;
		case R.id.imgRight:
			if (objBean == null) {
				break;
			}
			// Sharing uses only the first news picture. The download runs in RetrieveFeedTask so
			// network work stays off the UI thread.
			imageURL = objBean.newsPicturePath + objBean.newsPicture1;
			new RetrieveFeedTask().execute();
			break;
		case R.id.imgItemPic1:
			// Each thumbnail jumps the pager to a fixed position, 0 to 2, in the order the paths
			// were added in setData.
			bigProductPic.setCurrentItem(0);
			break;
		case R.id.imgItemPic2:
			bigProductPic.setCurrentItem(1);
			break;
		case R.id.imgItemPic3:
			bigProductPic.setCurrentItem(2);
			break;
		case R.id.llPlacePic:
			if (objBean != null) {
				startActivity(new Intent(NewsDetailActivity.this, PlaceItemDetailActivity.class).putExtra("PLACE_ID", objBean.placeId));
			}
			// The transition is applied even when objBean is null and no place screen was started.
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

			break;
		case R.id.llPhNumber:
			// The confirmation dialog appears only for a non-blank number. Its tag 2 sends a Yes
			// answer to OnButtonClick, which places the call with the same trimmed text.
			if (txtPhNumber.getText().toString().trim() != null && !txtPhNumber.getText().toString().trim().equals("")) {

				AlertDailogView.showAlert(NewsDetailActivity.this, getString(R.string.telephoneTitle),
						String.format(getString(R.string.telephonconformationMessage), txtPhNumber.getText().toString().trim()), getString(R.string.Yes), true, getString(R.string.No),
						this, 2).show();
			}

			break;
		case R.id.llLocation:
			if (objBean == null) {
				break;
			}
			// The map query joins address and city with a comma. Each part is skipped when it is
			// null or holds the literal text "null", so a place with only a city queries just the
			// city.
			StringBuilder uri = new StringBuilder();
			uri.append("http://maps.google.co.in/maps?q= ")
					.append((objBean.PlaceAddress != null && !objBean.PlaceAddress.equals("null")) ? objBean.PlaceAddress + "," : "")
					.append((objBean.PlaceCity != null && !objBean.PlaceCity.equals("null")) ? objBean.PlaceCity : "");

			System.out.println(" uri :: " + uri.toString());
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri.toString()));
			// The intent is pinned to the Google Maps app's map activity by class name rather than
			// letting the system choose a handler.
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(i);
			break;
		}

	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// The api values are compared with ==, so a branch matches only when the caller passes the
		// same Const object that is tested here. Non-success results fall through all branches and
		// change nothing.
		if (api == Const.NewsDetails && result == API_RESULT.SUCCESS) {

			// The fresh bean is replaced at once by the one parsed inside the NewsDetailsAPI
			// instance passed back as obj.
			objBean = new NewsBean();
			objBean = ((NewsDetailsAPI) obj).objBean;
			setData();
		} else if (api == Const.Follow && result == API_RESULT.SUCCESS) {
			// Flipping the flag makes the next button press choose the opposite API call. These
			// branches read objBean, which onClick only lets them reach after details have loaded.
			objBean.UserFollowsPlace = true;
			btnFollow.setBackgroundResource(R.drawable.following_button_3_0);
			btnFollow.setText(getString(R.string.Following));
			btnFollow.setTextColor(Color.WHITE);
		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) {
			objBean.UserFollowsPlace = false;
			btnFollow.setBackgroundResource(R.drawable.button_follow);
			btnFollow.setText(getString(R.string.follow));
			btnFollow.setTextColor(getResources().getColor(R.color.Blue));
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);

	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tags tell the dialogs apart: 1 is the sign-in prompt from the follow button and 2 the
		// call confirmation from the phone row. Button index 1 is the Yes button for both, and any
		// other button just closes the dialog.
		if (tag == 1) {
			if (buttonIndex == 1) {
				// The CLOSE_ALL extra is passed on to SignInActivity, which is opened with a
				// slide-from-bottom animation.
				startAnimatedActivity(new Intent(this, SignInActivity.class).putExtra("CLOSE_ALL", true), R.anim.animated_activity_slide_bottom_in);

			}
		} else if (tag == 2) {
			if (buttonIndex == 1) {
				// ACTION_CALL dials straight away rather than opening the dialer, using the number
				// text as shown on screen.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + txtPhNumber.getText().toString().trim()));
				startActivity(callIntent);
			}

		}
	}

	// Downloads the picture at imageURL, an activity field set just before execute(), so the
	// execute() arguments are not used.
	class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

		private Exception exception;
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bmp = null;
			try {
				URL url = new URL(imageURL);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				// An IOException leaves bmp null, which makes onPostExecute skip sharing entirely.
				bmp = BitmapFactory.decodeStream(input);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			if (bmp != null) {
				// A previous share file is removed before saving, so the chooser always receives
				// the picture for this news item under the fixed name ToShare.jpg.
				if (new File(Const.DIR_USERDATA + "/ToShare.jpg").exists()) {
					new File(Const.DIR_USERDATA + "/ToShare.jpg").delete();
				}
				Utils.createDirectoryAndSaveFile(bmp, "ToShare.jpg");
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				File imageFile = new File(Const.DIR_USERDATA + "/" + "ToShare.jpg");
				Uri imageFileUri = Uri.fromFile(imageFile);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
				// The share text is the headline, a line break, then the sharing URL base followed
				// by the news id.
				sharingIntent.putExtra(Intent.EXTRA_TEXT, (objBean.newsHeadline + "\n" + Const.SHARING_URL_NEWS + objBean.newsId));
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareItemHelpText)));
			}
		}
	}
}
