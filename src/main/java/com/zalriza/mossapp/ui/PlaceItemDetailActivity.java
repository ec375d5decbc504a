/*
 * Shows one place's details in a pull-to-zoom screen: a zoomable header with a picture pager, and
 * a body with three tabs for items, news and info. onCreate works out the place id from a one-shot
 * preference or the launching intent, then requests the place details and the first page of items.
 * Every request reports back through onResponce, which fills the views. Each tab loads its data
 * the first time it is opened, using the tag "0"/"1" on its container. Like and follow taps change
 * the UI at once and are then confirmed or reverted when the server answers. Sharing downloads the
 * main picture in the background, saves it to a file and opens a share chooser.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.adapter.SlidingAdapter;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.PlaceDetailsAPI;
import com.zalriza.mossapp.backend.PlaceItemsAPI;
import com.zalriza.mossapp.backend.PlaceNewsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.bean.PlaceBean;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own click listener, API callback and alert-button listener, so taps, server
 * replies and dialog answers for every view it builds all come back to onClick, onResponce and
 * OnButtonClick in this class.
 */
public class PlaceItemDetailActivity extends CustAnimatedActivity implements
		OnClickListener, ResponseListener, OnCustPopUpDialogButoonClickListener {

	/**
	 * Image behind the picture pager in the zoomable header; it first gets the place's main
	 * picture, then the image of whichever pager page the user settles on.
	 */
	private ImageView zoom_imgview;
	private DisplayImageOptions dImgOptions;
	/**
	 * Set just before a RetrieveFeedTask is started, and read by that task on its background
	 * thread, which ignores its own parameters.
	 */
	String imageURL;
	private ImageLoader imageLoader;
	private PullToZoomScrollViewEx scrollView;
	private EspTextView txtPlaceName, txtDescription, txtPhNumber,
			txtCatAndSubCatName;
	private CustHeader header;
	private EspButton btnFollow, btnItem, btnNews, btnInfo;

	/**
	 * The three tab containers; llItemList and llNewsList carry the tag "0" until their first
	 * successful response sets it to "1", and the tab buttons only request data while the tag is
	 * "0".
	 */
	private LinearLayout llItemList, infoList, llPhNumber, llLocation,
			llNewsList;
	private EspTextView txtMonTime, txtTueTime, txtWedTime, txtThurTime,
			txtFriTime, txtSatTime, txtSunTime, txtShippingTime,
			txtShippingPolicy, txtReturnPolicy, txtWebsiteURL, txtMonday,
			txtTuesday, txtWednesday, txtThursday, txtFriday, txtSaturday,
			txtSunday, txtAddress;

	private ImageView imgOpenHours;

	// Item List
	private ArrayList<ItemBean> objItemList;
	/**
	 * The heart view the user tapped last; its tag is the index into objItemList, and the
	 * Like/Unlike replies update whichever view this holds when they arrive, since a later tap
	 * replaces it.
	 */
	private ImageView tempLike;

	// NEWS List
	private ArrayList<NewsBean> objNewsList;

	/**
	 * Starts as a bean holding only place_id and is replaced by the parsed details response; it is
	 * what the back paths hand to the caller as the "PlaceBean" extra.
	 */
	private PlaceBean objPlaceBean;
	private Button btnMore;
	/**
	 * Read from the "ForResult" extra; when true, leaving the screen returns the current place
	 * bean with RESULT_OK.
	 */
	private boolean activityForResults;
	/**
	 * Page offsets sent with the item and news requests; a non-zero value sends the reply into the
	 * "later page" branch of onResponce, and each is set to -1 when its first page comes back
	 * empty.
	 */
	private int offSetPlaceNews = 0, offSetPlaceItem = 0;
	private int lastScrollPosition, lastScrollPositionCount;

	private ViewPager bigProductPic;
	
	private SlidingAdapter adapter;

	/**
	 * Copied from the pager's layout params in onCreate, so it holds either a pixel height or one
	 * of the negative layout constants such as MATCH_PARENT (-1).
	 */
	public float bigPicHeight;

	/**
	 * Starts the analytics session before the framework's onStart so the whole visible period is
	 * counted; onStop closes it.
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

	/**
	 * setContentView must run before the scroll view lookup, and the header and body layouts are
	 * inflated separately and attached to the scroll view, so all their children are found through
	 * zoomView or contentView and not through the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_zoom_layout_activity);

		Utils.flurryInit(this);

		// A pending id in the "ITEM_ID" preference wins over the intent. "-999" is the sentinel
		// meaning nothing is pending, and writing it back makes the preference a one-shot handoff.
		// Without it, the String "PLACE_ID" extra is used, then the int extra, which turns a
		// missing id into "0".
		String placeId = "-999";
		if (!Pref.getValue(this, "ITEM_ID", "-999").equals("-999")) {
			placeId = Pref.getValue(this, "ITEM_ID", "");
			Pref.setValue(this, "ITEM_ID", "-999");
		} else {
			placeId = getIntent().getStringExtra("PLACE_ID");
			if (placeId == null)
				placeId = String.valueOf(getIntent().getIntExtra(
						"PLACE_ID", 0));
		}

		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.pull_scroll_view);

		scrollView.setZoomEnabled(true);
		scrollView.setParallax(false);

		// Content
		View zoomView = LayoutInflater.from(this).inflate(
				R.layout.pull_zoom_activity_header, null, false);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_place_detail_item, null, false);

		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		// The header is as wide as the screen and half as tall: a 1080-pixel-wide screen gives a
		// 1080×540 header.
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int heightPixels = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, mScreenWidth / 2);
		scrollView.setHeaderLayoutParams(localObject);

		objPlaceBean = new PlaceBean();
		// A place id that is not a number makes parseInt throw here, before any view is set up.
		objPlaceBean.place_id = Integer.parseInt(placeId);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.share_btn);
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);

		// The loader must be initialised before any displayImage call; this uses the library's
		// default configuration.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Images are cached in memory and on disc, so going back to the same picture does not
		// fetch it again.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		zoom_imgview = (ImageView) zoomView.findViewById(R.id.zoom_imgview);
		bigProductPic= (ViewPager) zoomView.findViewById(R.id.bigProductPic);
		
		txtPlaceName = (EspTextView) contentView.findViewById(R.id.txtPlaceName);
		txtCatAndSubCatName = (EspTextView) contentView.findViewById(R.id.txtCatAndSubCatName);
		btnFollow = (EspButton) contentView.findViewById(R.id.btnFollow);
		btnItem = (EspButton) contentView.findViewById(R.id.btnItem);
		btnNews = (EspButton) contentView.findViewById(R.id.btnNews);
		btnInfo = (EspButton) contentView.findViewById(R.id.btnInfo);
		llItemList = (LinearLayout) contentView.findViewById(R.id.llItemList);
		llNewsList = (LinearLayout) contentView.findViewById(R.id.llNewsList);
		infoList = (LinearLayout) contentView.findViewById(R.id.infoList);
		txtDescription = (EspTextView) contentView.findViewById(R.id.txtDescriptipon);
		txtPhNumber = (EspTextView) contentView.findViewById(R.id.txtPhNumber);
		llPhNumber = (LinearLayout) contentView.findViewById(R.id.llPhNumber);
		llLocation = (LinearLayout) contentView.findViewById(R.id.llLocation);
		txtAddress = (EspTextView) contentView.findViewById(R.id.txtAddress);
		imgOpenHours = (ImageView) contentView.findViewById(R.id.imgOpenHours);
		txtMonTime = (EspTextView) contentView.findViewById(R.id.txtMonTime);
		txtTueTime = (EspTextView) contentView.findViewById(R.id.txtTueTime);
		txtWedTime = (EspTextView) contentView.findViewById(R.id.txtWedTime);
		txtThurTime = (EspTextView) contentView.findViewById(R.id.txtThurTime);
		txtFriTime = (EspTextView) contentView.findViewById(R.id.txtFriTime);
		txtSatTime = (EspTextView) contentView.findViewById(R.id.txtSatTime);
		txtSunTime = (EspTextView) contentView.findViewById(R.id.txtSunTime);
		txtShippingTime = (EspTextView) contentView.findViewById(R.id.txtShippingTime);
		txtShippingPolicy = (EspTextView) contentView.findViewById(R.id.txtShippingPolicy);
		txtReturnPolicy = (EspTextView) contentView.findViewById(R.id.txtReturnPolicy);
		txtWebsiteURL = (EspTextView) contentView.findViewById(R.id.txtWebsiteURL);
		txtMonday = (EspTextView) contentView.findViewById(R.id.txtMonday);
		txtTuesday = (EspTextView) contentView.findViewById(R.id.txtTuesday);
		txtWednesday = (EspTextView) contentView.findViewById(R.id.txtWednesday);
		txtThursday = (EspTextView) contentView.findViewById(R.id.txtThursday);
		txtFriday = (EspTextView) contentView.findViewById(R.id.txtFriday);
		txtSaturday = (EspTextView) contentView.findViewById(R.id.txtSaturday);
		txtSunday = (EspTextView) contentView.findViewById(R.id.txtSunday);
		btnMore = (Button) contentView.findViewById(R.id.btnMore);

		// The follow button starts out in the not-following style; the details response later sets
		// it from the server's answer.
		btnFollow.setBackgroundResource(R.drawable.button_follow);

		btnItem.setOnClickListener(this);
		btnNews.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		llPhNumber.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		txtWebsiteURL.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		// "0" marks each tab as not loaded yet; the tab handlers in onClick compare this tag
		// before they fire a request.
		llItemList.setTag("0");
		llNewsList.setTag("0");
		infoList.setTag("0");

		// The items tab starts selected, matching the items request fired at the end of onCreate.
		btnItem.setSelected(true);
		btnItem.setTextColor(Color.WHITE);

		activityForResults = getIntent().getBooleanExtra("ForResult",
				false);
		
		bigPicHeight = bigProductPic.getLayoutParams().height;
		
		zoom_imgview.setVisibility(View.VISIBLE);

		
		  // Copies the image of the settled pager page into the zoom header on every scroll-state
		  // change. The page is found by the tag "myview" followed by the current index. If no
		  // view has that tag, the header keeps its previous image.
		  ViewPager.OnPageChangeListener pager = new ViewPager.OnPageChangeListener() {

		        @Override
		        public void onPageSelected(int position) {
	

		        }


		        @Override
		        public void onPageScrolled(int arg0, float arg1, int arg2) {

		        }

		        @Override
		        public void onPageScrollStateChanged(int arg0) {

		    		int currentItem = bigProductPic.getCurrentItem();

		    		RelativeLayout myView = (RelativeLayout) bigProductPic.findViewWithTag("myview"
								+ currentItem);

		    		if (myView != null) {
		    			ImageView imgView = (ImageView) myView
								.findViewById(R.id.img);
					Drawable img = imgView.getDrawable();		
		    	
					zoom_imgview.setImageDrawable(img);
			
		        }

		        }

		    };

		    bigProductPic.setOnPageChangeListener(pager);

		// The details request needs a connection; when offline only the alert is shown, and the
		// details views stay empty.
		if (Utils.isOnline(this)) {
			int ID = Integer.parseInt(placeId);
			new PlaceDetailsAPI(this, this, ID).callApi();
		} else
			AlertDailogView
					.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0)
					.show();

		// The items request is fired without waiting for the details, so the two replies can reach
		// onResponce in either order; it makes its own connectivity check.
		callPlaceItemsApi();

	}

	/**
	 * Requests one page of the place's items at offSetPlaceItem, passed as a string, or shows the
	 * offline alert.
	 */
	private void callPlaceItemsApi() {
		if (Utils.isOnline(this))
			new PlaceItemsAPI(this, this, objPlaceBean.place_id,
					String.valueOf(offSetPlaceItem)).callApi();
		else
			AlertDailogView
					.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0)
					.show();
	}

	/**
	 * Same as callPlaceItemsApi but for the place's news at offSetPlaceNews; it is first called
	 * when the news tab is opened.
	 */
	private void callPlaceNewsApi() {
		if (Utils.isOnline(this))
			new PlaceNewsAPI(this, this, objPlaceBean.place_id,
					String.valueOf(offSetPlaceNews)).callApi();
		else
			AlertDailogView
					.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0)
					.show();
	}

	/**
	 * A tension of 4 makes the heart's scale from 0.2 to 1 shoot past full size before it settles
	 * back.
	 */
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(
			4);

	/**
	 * Dispatches on view id. The item and news rows built at run time share this listener, and
	 * each of them finds its bean through the index stored in its tag.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgLike: // Like
		case R.id.imgLike1:
			// A stored user id of 0 means nobody is logged in, so a sign-in prompt is shown
			// instead; dialog tag 1 is handled in OnButtonClick.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								this,
								getString(R.string.YouAreNotLoggedOn),
								getString(R.string.followloginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No),
								PlaceItemDetailActivity.this,
								1)
						.show();
			} else {
				tempLike = (ImageView) v;
				if (Utils.isOnline(this)) {
					// The heart is flipped at once, before the server answers; onResponce confirms
					// the change on success or puts the old state back on failure.
					if (objItemList.get(
							Integer.parseInt(v.getTag().toString())).userLikesItem) {
						tempLike.setBackgroundResource(R.drawable.heart_unfilled);

						new UnlikeAPI(this, this,
								objItemList.get(
										Integer.parseInt(v.getTag().toString()))
										.itemId).callApi();
					} else {
						tempLike.setBackgroundResource(R.drawable.heart_filled);

						// Plays the two 300 ms scale animations together, so the heart grows
						// evenly from 20% to full size.
						AnimatorSet animatorSet = new AnimatorSet();

						ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(
								tempLike, "scaleX", 0.2f, 1f);
						bounceAnimX.setDuration(300);
						bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

						ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(
								tempLike, "scaleY", 0.2f, 1f);
						bounceAnimY.setDuration(300);
						bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);

						animatorSet.playTogether(bounceAnimX, bounceAnimY);
						animatorSet.start();

						new LikeAPI(this, this,
								objItemList.get(
										Integer.parseInt(v.getTag().toString()))
										.itemId).callApi();
					}
				} else
					AlertDailogView
							.showAlert(
									this,
									getString(R.string.No_internet_connection),
									getString(R.string.No_internet_message),
									0).show();
			}
			break;
		case R.id.llPic: // Picture
		case R.id.llPic1:
			// The item index is kept in currentPosition, and the detail screen is started with
			// request code 400, the code onActivityResult checks.
			currentPosition = Integer.parseInt(v.getTag().toString());
			startAnimatedActivityForResult(
					new Intent(this, ItemDetailActivity.class).putExtra(
							"ITEM_ID",
							String.valueOf(objItemList.get(
									Integer.parseInt(v.getTag().toString())).itemId))
							.putExtra("JUST_FINISH", true)
							.putExtra("ForResult", true)
							.putExtra(
									"forSale",
									objItemList.get(
											Integer.parseInt(v.getTag()
													.toString())).forSale),
					400,
					R.anim.animated_activity_slide_bottom_in);
			// Replaces the transition of the activity just started with a slide in from the right
			// and a fade-out.
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					android.R.anim.fade_out);
			break;

		// Follow works like like: the button changes style at once, and the bean's
		// userFollowsPlace flag is only updated when the Follow or Unfollow reply reports success.
		case R.id.btnFollow:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								this,
								getString(R.string.YouAreNotLoggedOn),
								getString(R.string.followloginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No),
								PlaceItemDetailActivity.this,
								1)
						.show();
			} else {
				if (Utils.isOnline(this)) {
					if (objPlaceBean.userFollowsPlace) {
						btnFollow
								.setBackgroundResource(R.drawable.button_follow);
						btnFollow.setText(getString(R.string.follow));
						btnFollow.setTextColor(getResources().getColor(
								R.color.Blue));
						new UnfollowAPI(this, this, objPlaceBean.place_id)
								.callApi();
					} else {
						btnFollow
								.setBackgroundResource(R.drawable.following_button);
						btnFollow.setText(getString(R.string.Following));
						btnFollow.setTextColor(Color.WHITE);
						new FollowAPI(this, this, objPlaceBean.place_id)
								.callApi();
					}
				} else
					AlertDailogView
							.showAlert(
									this,
									getString(R.string.No_internet_connection),
									getString(R.string.No_internet_message),
									0).show();
			}
			break;
		// Same result handling as onBackPressed: the bean, including any follow change, is
		// returned when the screen was opened for a result.
		case R.id.imgLeft: // Back Button
			if (activityForResults) {
				Intent i = new Intent();
				i.putExtra("PlaceBean", objPlaceBean);
				setResult(RESULT_OK, i);
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
			break;
		// The share image URL is the place's picture path plus its first picture; RetrieveFeedTask
		// downloads it and starts the share once the bitmap is ready.
		case R.id.imgRight: // Share Btn
			imageURL = (objPlaceBean.picturePath + objPlaceBean.placePicture1);
			new RetrieveFeedTask().execute();

			break;
		case R.id.btnMore:
			// Removes the four-line limit set by the info-tab logic and hides the button that
			// offered it.
			txtDescription.setMaxLines(Integer.MAX_VALUE);
			btnMore.setVisibility(View.GONE);
			break;
		case R.id.llPhNumber:
			// Only a non-blank number leads to a confirmation dialog (tag 2); the call itself is
			// placed in OnButtonClick.
			if ((txtPhNumber.getText().toString().trim() != null)
					&& (!txtPhNumber.getText().toString().trim().equals(""))) {
				AlertDailogView
						.showAlert(
								PlaceItemDetailActivity.this,
								getString(R.string.telephoneTitle),
								String.format(
										getString(R.string.telephonconformationMessage),
										txtPhNumber.getText().toString().trim()),
								getString(R.string.Yes), true,
								getString(R.string.No),
								PlaceItemDetailActivity.this,
								2).show();
			}
			break;
		case R.id.llLocation:
			if ((objPlaceBean.address != null)
					&& (!objPlaceBean.address.equals(""))) {
				// The query joins address and city, and a field holding the literal text "null" is
				// left out: address "Main 1" and city "Town" give the query " Main 1,Town". The
				// explicit class name sends the intent straight to the maps app's activity.
				StringBuilder uri = new StringBuilder();
				uri.append("http://maps.google.co.in/maps?q= ")
						.append((objPlaceBean.address != null && !objPlaceBean.address
								.equals("null")) ? objPlaceBean.address + ","
								: "")
						.append((objPlaceBean.city != null && !objPlaceBean.city
								.equals("null")) ? objPlaceBean.city : "");
				Intent i = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri.toString()));
				i.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				startActivity(i);
			}
			break;
		case R.id.newsPlaceSelected: // For News
			// The news index is stored in the row's tag under the key R.string.Index, not in its
			// plain tag.
			startAnimatedActivity(
					new Intent(this, NewsDetailActivity.class).putExtra(
							"NEWS_ID",
							objNewsList.get(
									Integer.parseInt(v.getTag(R.string.Index)
											.toString())).newsId),
					R.anim.animated_activity_slide_bottom_in);
			break;
		// Each tab handler makes its own button white and selected and the other two blue, shows
		// only its own container and scrolls back to the top; the items and news tabs also request
		// their data while their tag is still "0".
		case R.id.btnItem:

			btnItem.setTextColor(Color.WHITE);
			btnInfo.setTextColor(getResources().getColor(R.color.Blue));
			btnNews.setTextColor(getResources().getColor(R.color.Blue));

			btnNews.setSelected(false);
			btnInfo.setSelected(false);
			btnItem.setSelected(true);

			infoList.setVisibility(View.GONE);
			llNewsList.setVisibility(View.GONE);
			llItemList.setVisibility(View.VISIBLE);

			if (Integer.parseInt(llItemList.getTag().toString()) == 0) {
				callPlaceItemsApi();
			}
			scrollView.scrollTo(0, 0);
			break;
		case R.id.btnNews:

			btnNews.setTextColor(Color.WHITE);
			btnItem.setTextColor(getResources().getColor(R.color.Blue));
			btnInfo.setTextColor(getResources().getColor(R.color.Blue));

			btnNews.setSelected(true);
			btnItem.setSelected(false);
			btnInfo.setSelected(false);

			infoList.setVisibility(View.GONE);
			llNewsList.setVisibility(View.VISIBLE);
			llItemList.setVisibility(View.GONE);

			if (Integer.parseInt(llNewsList.getTag().toString()) == 0) {
				callPlaceNewsApi();
			}
			scrollView.scrollTo(0, 0);
			break;
		case R.id.btnInfo:
			btnInfo.setTextColor(Color.WHITE);
			btnItem.setTextColor(getResources().getColor(R.color.Blue));
			btnNews.setTextColor(getResources().getColor(R.color.Blue));

			btnNews.setSelected(false);
			btnItem.setSelected(false);
			btnInfo.setSelected(true);

			infoList.setVisibility(View.VISIBLE);
			llNewsList.setVisibility(View.GONE);
			llItemList.setVisibility(View.GONE);

			// The description is cut to four lines with a More button. getLayout() is null until
			// the text view has been laid out (for example while the info tab has stayed GONE), so
			// in that case it falls back to length: 200 characters is more than 140, so it shows 4
			// lines plus More.
			if (txtDescription.getLayout() != null) {
				if (txtDescription.getLayout().getLineCount() > 4) {
					txtDescription.setMaxLines(4);
					btnMore.setVisibility(View.VISIBLE);
				} else {
					txtDescription.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
			} else {
				if (objPlaceBean.description.length() > 140) {
					txtDescription.setMaxLines(4);
					btnMore.setVisibility(View.VISIBLE);
				} else {
					txtDescription.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
			}
			scrollView.scrollTo(0, 0);
			break;
		case R.id.txtWebsiteURL:
			String url = txtWebsiteURL.getText().toString();
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://" + url));
			startActivity(browserIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * The index of the item last opened from the grid; it stays -999 until a picture is tapped.
	 */
	private int currentPosition = -999;

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// Replies are told apart by comparing the api name against the Const constants, together
		// with the result.
		if (api == Const.PlaceDetails && result == API_RESULT.SUCCESS) {

			btnFollow.setVisibility(View.VISIBLE);

			objPlaceBean = new PlaceBean();
			// The parsed details bean replaces the id-only bean made in onCreate.
			objPlaceBean = ((PlaceDetailsAPI) obj).objBean;

			header.txtTitle.setText(objPlaceBean.name);

			// The first pager slot is always filled, with either the first picture's URL or the
			// "DUMMY" entry, so the pager never starts empty. Pictures 2 and 3 are added only when
			// present: a place with pictures 1 and 3 gets two pages.
			if (objPlaceBean.placePicture1 != null
					&& !objPlaceBean.placePicture1.equals("")) {
				objPlaceBean._imagePaths.add(objPlaceBean.picturePath
							+ objPlaceBean.placePicture1 );
				imageLoader.displayImage(objPlaceBean.picturePath
						+ objPlaceBean.placePicture1
						, zoom_imgview, dImgOptions);
			} else
				objPlaceBean._imagePaths.add("DUMMY");
			
			if (objPlaceBean.placePicture2 != null
					&& !objPlaceBean.placePicture2.equals("")) {

				objPlaceBean._imagePaths.add(objPlaceBean.picturePath
						+ objPlaceBean.placePicture2
						);

			}

			if (objPlaceBean.placePicture3 != null
					&& !objPlaceBean.placePicture3.equals("")) {
				objPlaceBean._imagePaths.add(objPlaceBean.picturePath
						+ objPlaceBean.placePicture3
						);
			}

			adapter = new SlidingAdapter(this, objPlaceBean._imagePaths);
			bigProductPic.setAdapter(adapter);
			// Shows the first page, which matches the image just loaded into the zoom header.
			bigProductPic.setCurrentItem(0);

			txtDescription.setText(objPlaceBean.description);

			txtPlaceName.setText(objPlaceBean.name);

			String catframe = "";

			// The first branch joins the two category names with " & ", so "Food" and "Cafe" give
			// "Food & Cafe"; the second shows the primary name alone.
			if (objPlaceBean.primaryCategoryName != ""
					&& objPlaceBean.secondaryCategoryName != "")
				catframe = objPlaceBean.primaryCategoryName + " & "
						+ objPlaceBean.secondaryCategoryName;
			else if (objPlaceBean.secondaryCategoryName == ""
					|| objPlaceBean.secondaryCategoryName.equals(null))
				catframe = objPlaceBean.primaryCategoryName;

			txtCatAndSubCatName.setText(catframe);

			txtPhNumber.setText(objPlaceBean.phoneNumber);

			// Builds the address as street, a line break, then zip and city: "Main 1", "1234" and
			// "Town" give "Main 1\n1234 Town"; fields holding the text "null" are skipped.
			String address = "";

			if (objPlaceBean.address != null
					&& !objPlaceBean.address.equals("null"))
				address = address + objPlaceBean.address + "\n";

			if (objPlaceBean.zip != null && !objPlaceBean.zip.equals("null"))
				address = address + objPlaceBean.zip;

			if (objPlaceBean.city != null && !objPlaceBean.city.equals("null"))
				address = address + " " + objPlaceBean.city;
			txtAddress.setText(address);

			// Field 7 is Calendar.DAY_OF_WEEK, which counts 1 for Sunday up to 7 for Saturday;
			// today's row in the opening hours is coloured orange.
			int day = Calendar.getInstance().get(7);

			switch (day) {
			case 1:
				txtSunday.setTextColor(getResources().getColor(R.color.Orange));
				txtSunTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 2:
				txtMonday.setTextColor(getResources().getColor(R.color.Orange));
				txtMonTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 3:
				txtTuesday
				.setTextColor(getResources().getColor(R.color.Orange));
				txtTueTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 4:
				txtWednesday.setTextColor(getResources()
						.getColor(R.color.Orange));
				txtWedTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 5:
				txtThursday
				.setTextColor(getResources().getColor(R.color.Orange));
				txtThurTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 6:
				txtFriday.setTextColor(getResources().getColor(R.color.Orange));
				txtFriTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			case 7:
				txtSaturday
				.setTextColor(getResources().getColor(R.color.Orange));
				txtSatTime.setTextColor(getResources().getColor(R.color.Orange));
				break;
			default:
				break;
			}

			txtMonTime.setText(objPlaceBean.openingHoursMonday);
			txtTueTime.setText(objPlaceBean.openingHoursTuesday);
			txtWedTime.setText(objPlaceBean.openingHoursWednesday);
			txtThurTime.setText(objPlaceBean.openingHoursThurs);
			txtFriTime.setText(objPlaceBean.openingHoursFriday);
			txtSatTime.setText(objPlaceBean.openingHoursSaturday);
			txtSunTime.setText(objPlaceBean.openingHoursSunday);

			if (objPlaceBean.website == null
					|| objPlaceBean.website.trim().length() == 0)

				txtWebsiteURL.setVisibility(View.GONE);
			else
				txtWebsiteURL.setText(objPlaceBean.website);

			// The follow button takes the server's state here, overriding the default style set in
			// onCreate.
			if (objPlaceBean.userFollowsPlace) {
				btnFollow.setBackgroundResource(R.drawable.following_button);
				btnFollow.setText(getString(R.string.Following));
				btnFollow.setTextColor(Color.WHITE);
			} else {
				btnFollow.setBackgroundResource(R.drawable.button_follow);
				btnFollow.setText(getString(R.string.follow));
				btnFollow.setTextColor(getResources().getColor(R.color.Blue));
			}

			// Same description cut-off as in the info-tab handler, repeated so the info tab looks
			// right if it is already showing when the details arrive.
			if (txtDescription.getLayout() != null) {
				if (txtDescription.getLayout().getLineCount() > 4) {
					txtDescription.setMaxLines(4);
					btnMore.setVisibility(View.VISIBLE);
				} else {
					txtDescription.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
			} else {
				if (objPlaceBean.description.length() > 140) {
					txtDescription.setMaxLines(4);
					btnMore.setVisibility(View.VISIBLE);
				} else {
					txtDescription.setMaxLines(Integer.MAX_VALUE);
					btnMore.setVisibility(View.GONE);
				}
			}
		} else if (api == Const.PlaceItems && result == API_RESULT.SUCCESS) {
			// Any successful items reply clears firstResponse, so a later failed items request no
			// longer switches the screen to the info tab.
			firstResponse = false;
			llItemList.setTag("1");

			// A non-zero offset marks a later page: each item whose itemId is already in
			// objItemList is left out of finalArticalArray.
			if (offSetPlaceItem != 0) {

				ArrayList<ItemBean> tempArticalArray = ((PlaceItemsAPI) obj).objList;
				ArrayList<ItemBean> finalArticalArray = new ArrayList<ItemBean>();
				for (int i = 0; i < tempArticalArray.size(); i++) {

					int itemId = tempArticalArray.get(i).itemId;
					boolean flage = false;

					for (int j = 0; j < objItemList.size(); j++) {

						if (objItemList.get(j).itemId == itemId) {
							flage = true;
							break;
						}
					}

					if (flage == false)
						finalArticalArray.add(tempArticalArray.get(i));

				}

				if (finalArticalArray != null)
					finalArticalArray.size();

			} else {

				// On the first page the reply's list replaces objItemList and the grid is built. A
				// null or empty list sets the offset to -1 and switches to the info tab, because
				// there are no items to show.
				objItemList = new ArrayList<ItemBean>();
				objItemList = ((PlaceItemsAPI) obj).objList;

				if (objItemList != null && objItemList.size() > 0) {

					createItemList();
				} else {

					offSetPlaceItem = -1;

					btnInfo.setTextColor(Color.WHITE);
					btnItem.setTextColor(getResources().getColor(R.color.Blue));
					btnNews.setTextColor(getResources().getColor(R.color.Blue));

					btnNews.setSelected(false);
					btnItem.setSelected(false);
					btnInfo.setSelected(true);

					infoList.setVisibility(View.VISIBLE);
					llNewsList.setVisibility(View.GONE);
					llItemList.setVisibility(View.GONE);

				}
			}
			scrollView.scrollTo(0, 0);

		} else if (api == Const.PlaceNews && result == API_RESULT.SUCCESS) {

			// Marks news as loaded, so opening the news tab again does not request it a second
			// time.
			llNewsList.setTag("1");

			if (offSetPlaceNews != 0) {

				ArrayList<NewsBean> tempArticalArray = ((PlaceNewsAPI) obj).objList;
				ArrayList<NewsBean> finalArticalArray = new ArrayList<NewsBean>();

				for (int i = 0; i < tempArticalArray.size(); i++) {

					int itemId = tempArticalArray.get(i).newsId;
					boolean flage = false;

					for (int j = 0; j < objNewsList.size(); j++) {

						if (objNewsList.get(j).newsId == itemId) {
							flage = true;
							break;
						}
					}

					if (flage == false)
						finalArticalArray.add(tempArticalArray.get(i));

				}

				if (finalArticalArray != null)
					finalArticalArray.size();

			} else {

				objNewsList = new ArrayList<NewsBean>();
				objNewsList = ((PlaceNewsAPI) obj).objList;

				System.out.println(" objNewsList :: " + objNewsList.size());
				if (objNewsList != null && objNewsList.size() > 0) {
					createNewsList();
				} else {
					// An empty first page of news leaves the tab empty and sets its offset to -1.
					offSetPlaceNews = -1;
				}
			}
			scrollView.scrollTo(0, 0);

		} else if (api == Const.Like && result == API_RESULT.SUCCESS) {
			// A successful like or unlike writes the new state into the bean at the heart's tagged
			// index, so a rebuilt row would show it; a failure puts the opposite state back on
			// both the bean and the heart.
			objItemList
					.get(Integer.parseInt(tempLike.getTag().toString()))
					.userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
		} else if (api == Const.Unlike && result == API_RESULT.SUCCESS) {
			objItemList
					.get(Integer.parseInt(tempLike.getTag().toString()))
					.userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
		} else if (api == Const.Follow && result == API_RESULT.SUCCESS) {

			objPlaceBean.userFollowsPlace = true;
		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) {

			objPlaceBean.userFollowsPlace = false;
		} else if (api == Const.PlaceItems && result == API_RESULT.FAIL
				&& firstResponse == true) {
			firstResponse = false;
			btnInfo.setTextColor(Color.WHITE);
			btnItem.setTextColor(getResources().getColor(R.color.Blue));
			btnNews.setTextColor(getResources().getColor(R.color.Blue));

			btnNews.setSelected(false);
			btnItem.setSelected(false);
			btnInfo.setSelected(true);

			infoList.setVisibility(View.VISIBLE);
			llNewsList.setVisibility(View.GONE);
			llItemList.setVisibility(View.GONE);
			scrollView.scrollTo(0, 0);
		} else if (api == Const.Like && result == API_RESULT.FAIL) {
			objItemList
					.get(Integer.parseInt(tempLike.getTag().toString()))
					.userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
		} else if (api == Const.Unlike && result == API_RESULT.FAIL) {
			objItemList
					.get(Integer.parseInt(tempLike.getTag().toString()))
					.userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 1 is the sign-in prompt and tag 2 the call confirmation; button index 1 is the
		// confirming choice. ACTION_CALL dials straight away, without opening the dialer, and
		// Android needs the CALL_PHONE permission for it.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(
					new Intent(this, SignInActivity.class).putExtra(
							"CLOSE_ALL", true),
					R.anim.animated_activity_slide_bottom_in);
		} else if (tag == 2 && buttonIndex == 1) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"
					+ txtPhNumber.getText().toString().trim()));
			startActivity(callIntent);
		}
	}

	@Override
	public void onBackPressed() {
		// Same as the header back button: the bean is returned only when the screen was opened for
		// a result, and the slide-out transition replaces the default one.
		if (activityForResults) {
			Intent i = new Intent();
			i.putExtra("PlaceBean", objPlaceBean);
			setResult(RESULT_OK, i);
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 400
				&& resultCode == RESULT_OK) {
			ItemBean serializableExtra = (ItemBean) data
					.getSerializableExtra("ItemBean");
		}
	}

	/**
	 * Adds one row per news item to llNewsList and never clears it, so each call adds to what is
	 * already there. Each row's index is stored for the click handler.
	 */
	public void createNewsList() {

		for (int i = 0; i < objNewsList.size(); i++) {

			int position = i;

			if (objNewsList != null && objNewsList.size() > 0) {

				final NewsBean objNewsBean = objNewsList.get(position);

				View convertView = LayoutInflater.from(this).inflate(
						R.layout.activity_news_place_selected_raw, null, false);

				RelativeLayout newsPlaceSelected = (RelativeLayout) convertView
						.findViewById(R.id.newsPlaceSelected);
				ImageView imgNewsPic = (ImageView) convertView
						.findViewById(R.id.imgNewsPic);
				EspTextView txtDates = (EspTextView) convertView
						.findViewById(R.id.txtDates);
				EspTextView txtHeadline1 = (EspTextView) convertView
						.findViewById(R.id.txtHeadline1);

				// News pictures are fixed at 160×160 pixels, whatever the screen density.
				imgNewsPic.getLayoutParams().width = 160;
				imgNewsPic.getLayoutParams().height = 160;

				// The default picture shows while a remote picture loads, and stays if the load
				// fails, because the display options set no failure image.
				imgNewsPic.setImageDrawable(getResources().getDrawable(
						R.drawable.default_news_picture));

				if (objNewsBean.newsPicture1 != null
						&& !objNewsBean.newsPicture1.equals("")) {

					imageLoader.displayImage(objNewsBean.picturePath
							+ objNewsBean.newsPicture1, imgNewsPic,
							dImgOptions);

				} else {

					imgNewsPic.setImageResource(R.drawable.default_news_picture);
					Utils.scaleImage(imgNewsPic, 160);
				}

				// INVISIBLE, unlike GONE, keeps the date's space, so headlines stay aligned
				// whether or not a row has a start date.
				if (objNewsBean.startDate == null)
					txtDates.setVisibility(View.INVISIBLE);
				else {
					txtDates.setVisibility(View.VISIBLE);
					txtDates.setText(objNewsBean.startDate);
				}

				txtHeadline1.setText(objNewsBean.newsHeadline);
				// The index goes under the key R.string.Index, which is the key onClick uses to
				// find the NewsBean.
				newsPlaceSelected.setTag(R.string.Index, position);

				newsPlaceSelected.setOnClickListener(this);

				llNewsList.addView(convertView);
			}

		}

	}

	/**
	 * Builds the item grid two items per row. The row for loop index i starts at position 2i, and
	 * the loop stops once that is past the list: 5 items give rows (0,1), (2,3) and (4), then i=3
	 * reaches position 6 and breaks. Every item view gets its list index as tag for the like and
	 * open handlers.
	 */
	public void createItemList() {
		RotateAnimation animation = null;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		// Each picture is a square half the screen wide: a 1080-pixel-wide screen gives 540×540
		// pictures.
		int imageViewWidth = display.getWidth() / 2;

		for (int i = 0; i < objItemList.size(); i++) {
			// each row shows two items side by side
			int position = i;
			if (position != 0)
				position = position + position;
			if (position >= objItemList.size())
				break;

			View myView = null;

			if (objItemList != null && objItemList.size() > 0) {

				ItemBean objBean = objItemList.get(position);

				// Rotate Props
				if (animation == null || animation.equals(null)) {

					float FromDegree = 315, ToDegree = 315;

					float pivotX, pivotY;

					switch (getResources().getDisplayMetrics().densityDpi) {
					case 120:

						pivotX = 50;
						pivotY = 20;
						break;
					case 240:

						pivotX = 40;
						pivotY = 15;
						break;
					case 160:

						pivotX = 30;
						pivotY = 15;
						break;
					case 320:

						pivotX = 50;
						pivotY = 20;
						break;
					case 480:

						pivotX = 70;
						pivotY = 30;
						break;
					case 640:

						pivotX = 30;
						pivotY = 15;
						break;
					default:

						pivotX = 50;
						pivotY = 20;
						break;

					}

					animation = new RotateAnimation(FromDegree, ToDegree,
							pivotX, pivotY);
					animation.setFillAfter(true);
					animation.setDuration(0);
				}

				myView = LayoutInflater.from(this).inflate(
						R.layout.activity_discover_item_raw, null, false);
				LinearLayout firstFrame = (LinearLayout) myView
						.findViewById(R.id.firstFrame);
				LinearLayout llRebate = (LinearLayout) myView
						.findViewById(R.id.llRebate);
				ImageView imgPic = (ImageView) myView.findViewById(R.id.imgPic);
				EspTextView txtRebate = (EspTextView) myView
						.findViewById(R.id.txtRebate);
				EspTextView txtDaysleft = (EspTextView) myView
						.findViewById(R.id.txtDaysleft);
				ImageView imgLike = (ImageView) myView
						.findViewById(R.id.imgLike);
				EspTextView txtOldPrice = (EspTextView) myView
						.findViewById(R.id.txtOldPrice);
				EspTextView txtNewPrice = (EspTextView) myView
						.findViewById(R.id.txtNewPrice);
				EspTextView txtLabel = (EspTextView) myView
						.findViewById(R.id.txtLabel);
				ImageView imgNotForSale = (ImageView) myView
						.findViewById(R.id.img_not_for_sale);
				ImageView imgNotForShipping = (ImageView) myView
						.findViewById(R.id.img_not_for_shipping);

				LinearLayout seconFrame = (LinearLayout) myView
						.findViewById(R.id.seconFrame);
				LinearLayout llRebate1 = (LinearLayout) myView
						.findViewById(R.id.llRebate1);
				ImageView imgPic1 = (ImageView) myView
						.findViewById(R.id.imgPic1);
				EspTextView txtRebate1 = (EspTextView) myView
						.findViewById(R.id.txtRebate1);
				EspTextView txtDaysleft1 = (EspTextView) myView
						.findViewById(R.id.txtDaysleft1);
				ImageView imgLike1 = (ImageView) myView
						.findViewById(R.id.imgLike1);
				EspTextView txtOldPrice1 = (EspTextView) myView
						.findViewById(R.id.txtOldPrice1);
				EspTextView txtNewPrice1 = (EspTextView) myView
						.findViewById(R.id.txtNewPrice1);
				EspTextView txtLabel1 = (EspTextView) myView
						.findViewById(R.id.txtLabel1);
				ImageView imgNotForSale1 = (ImageView) myView
						.findViewById(R.id.img_not_for_sale1);
				ImageView imgNotForShipping1 = (ImageView) myView
						.findViewById(R.id.img_not_for_shipping1);

				// Already true because of the break above; the second item is the one that may be
				// missing.
				if (position < objItemList.size()) {

					firstFrame.setVisibility(View.VISIBLE);

					txtLabel.setText(objBean.itemTitle);

					if (!objBean.availableForShipping)
						imgNotForShipping.setVisibility(View.VISIBLE);
					else
						imgNotForShipping.setVisibility(View.INVISIBLE);

					if (!objBean.forSale)
						imgNotForSale.setVisibility(View.VISIBLE);
					else
						imgNotForSale.setVisibility(View.INVISIBLE);

					imgPic.getLayoutParams().width = imageViewWidth;
					imgPic.getLayoutParams().height = imageViewWidth;

					imgPic.setImageResource(R.drawable.default_picture);

					if ((objBean.itemPicture1 != null)
							&& (!objBean.itemPicture1.equals(""))) {

						imageLoader.displayImage(objBean.picturePath
								+ objBean.itemPicture1, imgPic, dImgOptions);

					} else {

						imgPic.setImageResource(R.drawable.default_picture);

					}

					int price = 0;

					NumberFormat nf = NumberFormat.getInstance(Locale
							.getDefault());
					// " kr" is stripped and the rest parsed as a whole number, so "1200 kr" gives
					// 1200; a null, decimal or grouped value leaves 0. nf then formats it with the
					// device locale's grouping, for example "1,200 kr".
					try {
						price = Integer.parseInt(objBean.regularPrice.replace(
								" kr", ""));
					} catch (Exception e) {

					}

					int sPrice = 0;
					try {
						sPrice = Integer.parseInt(objBean.specialPrice.replace(
								" kr", ""));
					} catch (Exception e) {

					}

					// The struck-through old price and the special price appear only when the item
					// is flagged as special, both prices are present and neither is "0 kr";
					// otherwise only the regular price is shown.
					if (!objBean.isSpecialPrice
							|| objBean.specialPrice == null
							|| objBean.regularPrice == null
							|| objBean.specialPrice.equals("0 kr")
							|| objBean.regularPrice.equals("0 kr")) {

						txtNewPrice.setText(nf.format(price) + " kr");
						txtOldPrice.setVisibility(View.GONE);

					} else {

						txtOldPrice.setVisibility(View.VISIBLE);
						txtOldPrice.setText(nf.format(price) + " kr");
						txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);

						txtNewPrice.setText(nf.format(sPrice) + " kr");
					}

					// The onSale badge is decided first, but the rebate check below can still hide
					// it, so a rebate that is not a positive whole number hides the badge even for
					// items on sale.
					if (objBean.onSale) {

						llRebate.setVisibility(View.VISIBLE);

						if (objBean.forSale)
							llRebate.setBackground(getResources().getDrawable(
									R.drawable.rebate_background_3_0));
						else
							llRebate.setBackground(getResources().getDrawable(
									R.drawable.rebate_background_blue));

					} else
						llRebate.setVisibility(View.GONE);

					imgLike.setBackground(getResources().getDrawable(
							objBean.userLikesItem ? R.drawable.heart_filled
									: R.drawable.heart_unfilled));

					if (objBean.isDayleft) {

						txtDaysleft.setVisibility(View.VISIBLE);
						txtDaysleft.setText(objBean.daysleft);
					} else
						txtDaysleft.setVisibility(View.GONE);

					// "25" shows "25%" on the tilted label; an empty or non-numeric rebate parses
					// as 0 and hides the badge.
					int temp = 0;
					try {
						temp = Integer.parseInt(objBean.rebate);
					} catch (NumberFormatException e) {

					}

					if (temp <= 0)
						llRebate.setVisibility(View.GONE);
					else {
						txtRebate.setText(objBean.rebate + "%");
						txtRebate.setAnimation(animation);
					}

					// The heart and the picture both carry the item's list index; onClick uses it
					// for like state and for the item detail extras.
					imgLike.setTag(position);
					imgLike.setOnClickListener(this);

					((LinearLayout) myView.findViewById(R.id.llPic))
							.setTag(position);
					((LinearLayout) myView.findViewById(R.id.llPic))
							.setOnClickListener(this);
				}

				// Moves to the neighbour shown in the right-hand frame of the same row.
				position = position + 1;

				if (position < objItemList.size()) {

					// This block mirrors the left item's setup on the views whose ids end in 1,
					// which onClick handles like the first set.
					objBean = objItemList.get(position);

					seconFrame.setVisibility(View.VISIBLE);

					txtLabel1.setText(objBean.itemTitle);

					imgPic1.getLayoutParams().width = imageViewWidth;
					imgPic1.getLayoutParams().height = imageViewWidth;
					imgPic1.setImageResource(R.drawable.default_picture);

					if (!objBean.availableForShipping)
						imgNotForShipping1.setVisibility(View.VISIBLE);
					else
						imgNotForShipping1.setVisibility(View.INVISIBLE);

					if (!objBean.forSale)
						imgNotForSale1.setVisibility(View.VISIBLE);
					else
						imgNotForSale1.setVisibility(View.INVISIBLE);

					if (objBean.itemPicture1 != null
							&& !objBean.itemPicture1.equals("")) {

						imageLoader.displayImage(objBean.picturePath
								+ objBean.itemPicture1, imgPic1, dImgOptions);

					} else {

						imgPic1.setImageResource(R.drawable.default_picture);
					}

					int price = 0;

					NumberFormat nf = NumberFormat.getInstance(Locale
							.getDefault());
					try {
						price = Integer.parseInt(objBean.regularPrice.replace(
								" kr", ""));
					} catch (Exception e) {

					}

					int sPrice = 0;
					try {
						sPrice = Integer.parseInt(objBean.specialPrice.replace(
								" kr", ""));
					} catch (Exception e) {

					}

					if (!objBean.isSpecialPrice
							|| objBean.specialPrice == null
							|| objBean.regularPrice == null
							|| objBean.specialPrice.equals("0 kr")
							|| objBean.regularPrice.equals("0 kr")) {

						txtNewPrice1.setText(nf.format(price) + " kr");
						txtOldPrice1.setVisibility(View.GONE);

					} else {

						txtOldPrice1.setVisibility(View.VISIBLE);
						txtOldPrice1.setText(nf.format(price) + " kr");
						txtOldPrice1.setPaintFlags(txtOldPrice1
								.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

						txtNewPrice1.setText(nf.format(sPrice) + " kr");
					}

					if (objBean.onSale) {

						llRebate1.setVisibility(View.VISIBLE);

						if (objBean.forSale)
							llRebate1
									.setBackground(getResources()
											.getDrawable(
													R.drawable.rebate_background_3_0));
						else
							llRebate1
									.setBackground(getResources()
											.getDrawable(
													R.drawable.rebate_background_blue));

					} else
						llRebate1.setVisibility(View.GONE);

					imgLike1.setBackground(getResources().getDrawable(
							objBean.userLikesItem ? R.drawable.heart_filled
									: R.drawable.heart_unfilled));

					if (objBean.isDayleft) {

						txtDaysleft1.setVisibility(View.VISIBLE);
						txtDaysleft1.setText(objBean.daysleft);
					} else
						txtDaysleft1.setVisibility(View.GONE);

					int temp = 0;
					try {
						temp = Integer.parseInt(objBean.rebate);
					} catch (NumberFormatException e) {

					}

					if (temp <= 0)
						llRebate1.setVisibility(View.GONE);
					else {
						txtRebate1.setText(objBean.rebate + "%");
						txtRebate1.setAnimation(animation);
					}

					// imgLike1 and llPic1 get the right-hand item's own index, so taps there reach
					// the right bean.
					imgLike1.setTag(position);
					imgLike1.setOnClickListener(this);

					((LinearLayout) myView.findViewById(R.id.llPic1))
							.setTag(position);
					((LinearLayout) myView.findViewById(R.id.llPic1))
							.setOnClickListener(this);
				} else
					seconFrame.setVisibility(View.INVISIBLE);
			}

			llItemList.addView(myView);
		}
	}

	/**
	 * True until the first items reply of either result; it decides whether an items failure
	 * switches the screen to the info tab.
	 */
	boolean firstResponse = true;

	/**
	 * Downloads the place picture named by imageURL and, once it has the bitmap, starts a share
	 * chooser with that image and a text link to the place.
	 */
	class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

		private Exception exception;

		@Override
		protected Bitmap doInBackground(String... urls) {
			URL url;
			HttpURLConnection connection = null;
			Bitmap bmp = null;

			try {
				url = new URL(imageURL);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				bmp = BitmapFactory.decodeStream(input);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return bmp;

		}

		@Override
		protected void onPostExecute(Bitmap bmp) {

			if (bmp != null) {
				// Any earlier ToShare.jpg is deleted before Utils writes the new bitmap under the
				// same name, and the share intent then points at that file.
				if (new File(Const.DIR_USERDATA + "/ToShare.jpg").exists()) {
					new File(Const.DIR_USERDATA + "/ToShare.jpg").delete();
				}
				Utils.createDirectoryAndSaveFile(bmp, "ToShare.jpg");
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				File imageFile = new File(Const.DIR_USERDATA + "/"
						+ "ToShare.jpg");
				Uri imageFileUri = Uri.fromFile(imageFile);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
						imageFileUri);
				// The shared text is the place name, a line break, then Const.SHARING_URL_PLACE
				// followed by the place id.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,objPlaceBean.name+"\n"+Const.SHARING_URL_PLACE
						+ objPlaceBean.place_id);

				startActivity(Intent.createChooser(sharingIntent,
						getString(R.string.shareItemHelpText)));
			}

		}

	}

}
