/*
 * Shows one item's details in a pull-to-zoom screen and lets the user like it, follow its place,
 * reserve or buy it, call or map the place, and share it. onCreate resolves the item id from a
 * pending preference or the launching intent, binds the views and starts two backend requests.
 * Every backend result comes back through onResponce, which fills in or updates the views and
 * keeps the loaded item in objBean. Actions that need the loaded item skip their work while
 * objBean is still null. Login and call prompts report back through OnButtonClick, and sharing
 * runs in a background task that reads the imageURL field set just before it starts.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.adapter.SlidingAdapter;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.ItemDetailsAPI;
import com.zalriza.mossapp.backend.ItemSizesAndQuantitiesAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SoftReserveAPI;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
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
import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own click listener, backend response listener and dialog button listener, so
 * every request and prompt it starts reports back to this same instance and is told apart by view
 * id, api name or dialog tag.
 */
public class ItemDetailActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener,
		AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private LinearLayout llRebate, llPlacePic, llPhNumber, llItemLeft,
			llLocation, llNotForSaleView, llNoShippingView, llayoutShip_Sale;
	private EspTextView txtRebate, txtOldPrice, txtNewPrice, txtDescription,
			txtDaysleft, txtItemTitle, txtPlaceTitle, txtPlaceAddress,
			txtPlaceAddress2, txtPhNumber, txtPolicy, txtItemLeftTotal,
			txtPlaceTitle1, txtItemSizeName, txtMon, txtMonTime, txtTue,
			txtTueTime, txtWed, txtWedTime, txtThur, txtThurTime, txtFri,
			txtFriTime, txtSat, txtSatTime, txtSun, txtSunTime;
	private ImageView zoom_imgview, imgLike, imgItemPic1, imgItemPic2,
			imgItemPic3, imgPlacePic;
	private Button btnMore;
	private EspButton btnDiscription, btnShipping, btnFollow, btnReserve,
			btnPurches;
	private CustHeader header;
	/**
	 * Holds the item from the item details request. It is null until that response arrives, is
	 * then changed in place by like and follow responses, and is handed back to the caller on exit
	 * when started for result.
	 */
	private ItemBean objBean;
	/**
	 * JustFinish picks whether leaving just finishes (true) or first opens the discover screen. It
	 * is only read from the intent, so when the id came from preferences it stays false.
	 */
	private boolean JustFinish = false, activityForResult = false;
	/**
	 * Set by the reserve or buy click and read when the soft-reserve response arrives, to choose
	 * which dialog opens.
	 */
	private boolean isReservation = false;
	private int itemId;

	/**
	 * A tension of 4 makes the heart grow past full size and then settle, for the like bounce.
	 */
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(
			4);
	private DisplayImageOptions dImgOptions;
	private ImageLoader imageLoader;
	private PullToZoomScrollViewEx scrollView;
	private float dragStartY;
	/**
	 * Set to the screen width in onCreate, matching the square pager.
	 */
	public float bigPicHeight;
	private ViewPager bigProductPic;
	private SlidingAdapter adapter;

	@Override
	protected void onStart() {
		// This session start and the session end in onStop are paired, so analytics sessions
		// follow the activity's visible lifetime.
		FlurryAgent.onStartSession(this);
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		
		super.onStop();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_to_zoom_layout_activity);
		
		Utils.flurryInit(this);

		// A pending id in preferences wins over the intent extra. "-999" means no pending id, and
		// it is written back after reading so the next launch falls through to the intent.
		// Example: a stored "42" gives itemId 42 and leaves JustFinish false.
		if (!Pref.getValue(this, "ITEM_ID", "-999").equals("-999")) {
			itemId = Integer.parseInt(Pref.getValue(this, "ITEM_ID", ""));
			Pref.setValue(this, "ITEM_ID", "-999");
		} else {
			// Here the id arrives as a string extra and is parsed, so the launcher has to pass it
			// as text, e.g. "42".
			itemId = Integer.parseInt(getIntent().getStringExtra("ITEM_ID"));
			JustFinish = getIntent().getBooleanExtra("JUST_FINISH", false);
		}

		// true if this activity was started for result
		activityForResult = getIntent().getBooleanExtra("ForResult", false);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.pull_scroll_view);
		// Zoom is on and parallax is off, so pulling down enlarges the header picture rather than
		// shifting it.
		scrollView.setZoomEnabled(true);
		
		scrollView.setParallax(false);
		
		// The header and the body are inflated separately and handed to the pull-to-zoom view, so
		// the lookups below go through headView or contentView.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.pull_zoom_activity_header, null, false);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_item_detail, null, false);

		scrollView.setZoomView(headView);
		scrollView.setScrollContentView(contentView);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;

		// The width is used for both sides, so the zoom header is square: a screen 1080 pixels
		// wide gives a 1080 by 1080 header.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, mScreenWidth);
		scrollView.setHeaderLayoutParams(localObject);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.share_btn);
		header.txtTitle.setText(getString(R.string.Itemdetails));
		// The back and share icons both go to onClick, which tells them apart by the imgLeft and
		// imgRight ids.
		header.imgLeft.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// The loader is set up here, before any displayImage call in onResponce. The options cache
		// pictures in memory and on disk, so a URL shown in both a thumbnail and the zoom header
		// can be served from the cache.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		zoom_imgview = (ImageView) headView.findViewById(R.id.zoom_imgview);

		llRebate = (LinearLayout) contentView.findViewById(R.id.llRebate);
		txtRebate = (EspTextView) contentView.findViewById(R.id.txtRebate);
		imgLike = (ImageView) contentView.findViewById(R.id.imgLike);
		txtDaysleft = (EspTextView) contentView.findViewById(R.id.txtDaysleft);
		txtOldPrice = (EspTextView) contentView.findViewById(R.id.txtOldPrice);
		txtNewPrice = (EspTextView) contentView.findViewById(R.id.txtNewPrice);

		btnReserve = (EspButton) contentView.findViewById(R.id.btnReserve);
		btnPurches = (EspButton) contentView.findViewById(R.id.btnPurches);
		imgItemPic1 = (ImageView) contentView.findViewById(R.id.imgItemPic1);
		imgItemPic2 = (ImageView) contentView.findViewById(R.id.imgItemPic2);
		imgItemPic3 = (ImageView) contentView.findViewById(R.id.imgItemPic3);

		txtItemTitle = (EspTextView) contentView
				.findViewById(R.id.txtItemTitle);

		llItemLeft = (LinearLayout) contentView.findViewById(R.id.llItemLeft);
		txtItemLeftTotal = (EspTextView) contentView
				.findViewById(R.id.txtItemLeftTotal);
		txtItemSizeName = (EspTextView) contentView
				.findViewById(R.id.txtItemSizeName);

		btnDiscription = (EspButton) contentView
				.findViewById(R.id.btnDiscription);
		btnShipping = (EspButton) contentView.findViewById(R.id.btnShipping);
		txtDescription = (EspTextView) contentView
				.findViewById(R.id.txtDescriptipon);

		txtPlaceTitle = (EspTextView) contentView
				.findViewById(R.id.txtPlaceTitle);
		imgPlacePic = (ImageView) contentView.findViewById(R.id.imgPlacePic);
		llPlacePic = (LinearLayout) contentView.findViewById(R.id.llPlacePic);
		btnFollow = (EspButton) contentView.findViewById(R.id.btnFollow);

		txtPhNumber = (EspTextView) contentView
				.findViewById(R.id.txtPhNumber);
		llPhNumber = (LinearLayout) contentView
				.findViewById(R.id.llPhNumber);

		txtMonTime = (EspTextView) contentView.findViewById(R.id.txtMonTime);
		txtTueTime = (EspTextView) contentView.findViewById(R.id.txtTueTime);
		txtWedTime = (EspTextView) contentView.findViewById(R.id.txtWedTime);
		txtThurTime = (EspTextView) contentView.findViewById(R.id.txtThurTime);
		txtFriTime = (EspTextView) contentView.findViewById(R.id.txtFriTime);
		txtSatTime = (EspTextView) contentView.findViewById(R.id.txtSatTime);
		txtSunTime = (EspTextView) contentView.findViewById(R.id.txtSunTime);

		txtPlaceTitle1 = (EspTextView) contentView
				.findViewById(R.id.txtPlaceTitle1);
		txtPlaceAddress = (EspTextView) contentView
				.findViewById(R.id.txtPlaceAddress);
		txtPlaceAddress2 = (EspTextView) contentView
				.findViewById(R.id.txtPlaceAddress2);
		llLocation = (LinearLayout) contentView.findViewById(R.id.llLocation);

		txtPolicy = (EspTextView) contentView
				.findViewById(R.id.txtPolicy);

		bigProductPic = (ViewPager) headView.findViewById(R.id.bigProductPic);
		
		btnMore = (Button) contentView.findViewById(R.id.btnMore);

		llNotForSaleView = (LinearLayout) contentView
				.findViewById(R.id.llNotForSaleView);
		llNoShippingView = (LinearLayout) contentView
				.findViewById(R.id.llNoShippingView);
		llayoutShip_Sale = (LinearLayout) contentView
				.findViewById(R.id.llayoutShip_Sale);

		txtMon = (EspTextView) contentView.findViewById(R.id.txtMon);
		txtTue = (EspTextView) contentView.findViewById(R.id.txtTue);
		txtWed = (EspTextView) contentView.findViewById(R.id.txtWed);
		txtThur = (EspTextView) contentView.findViewById(R.id.txtThur);
		txtFri = (EspTextView) contentView.findViewById(R.id.txtFri);
		txtSat = (EspTextView) contentView.findViewById(R.id.txtSat);
		txtSun = (EspTextView) contentView.findViewById(R.id.txtSun);

		// The pager is sized to a square of the display width, which matches the header size set
		// above.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		bigPicHeight = width;

		bigProductPic.getLayoutParams().width = width;
		bigProductPic.getLayoutParams().height = width;

		imgLike.setOnClickListener(this);
		imgItemPic1.setOnClickListener(this);
		imgItemPic2.setOnClickListener(this);
		imgItemPic3.setOnClickListener(this);
		btnDiscription.setOnClickListener(this);
		btnShipping.setOnClickListener(this);
		btnReserve.setOnClickListener(this);
		btnPurches.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		llPhNumber.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		llPlacePic.setOnClickListener(this);
		txtPlaceTitle.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		// The details and the sizes/quantities requests are independent. The sizes handler in
		// onResponce only touches its own views and never objBean, so it doesn't depend on the
		// details response having arrived.
		if (Utils.isOnline(this)) {
			ItemDetailsAPI obj1 = new ItemDetailsAPI(this, this, itemId);
			obj1.callApi();
		} else {
			// Offline, an alert with tag 0 is shown. Tag 0 matches neither branch of
			// OnButtonClick, so its buttons trigger nothing there.
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

		if (Utils.isOnline(this)) {
			ItemSizesAndQuantitiesAPI obj = new ItemSizesAndQuantitiesAPI(this,
					this, itemId);
			obj.callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

		// Calendar numbers days from Sunday (1) to Saturday (7), so each case colours the matching
		// opening-hours row orange. On a Wednesday the value is 4 and the txtWed row is
		// highlighted.
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case 1:
			txtSun.setTextColor(getResources().getColor(R.color.Orange));
			txtSunTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 2:
			txtMon.setTextColor(getResources().getColor(R.color.Orange));
			txtMonTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 3:
			txtTue.setTextColor(getResources().getColor(R.color.Orange));
			txtTueTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 4:
			txtWed.setTextColor(getResources().getColor(R.color.Orange));
			txtWedTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 5:
			txtThur.setTextColor(getResources().getColor(R.color.Orange));
			txtThurTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 6:
			txtFri.setTextColor(getResources().getColor(R.color.Orange));
			txtFriTime.setTextColor(getResources().getColor(R.color.Orange));
			break;
		case 7:
			txtSat.setTextColor(getResources().getColor(R.color.Orange));
			txtSatTime.setTextColor(getResources().getColor(R.color.Orange));
			break;

		default:
			break;
		}
		zoom_imgview.setVisibility(View.VISIBLE);

		bigProductPic.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				// Runs on every drag state change, including when a swipe settles. It copies the
				// visible page's drawable into zoom_imgview, so the pull-to-zoom header shows the
				// current picture.
				int currentPage = bigProductPic.getCurrentItem();

				// Pages are found by the tag "myview" plus their index, e.g. "myview2" for the
				// third picture. If no view carries that tag yet the result is null and the zoom
				// image is left as it was.
				RelativeLayout viewToShow = (RelativeLayout) bigProductPic
						.findViewWithTag("myview" + currentPage);

				if (viewToShow != null) {
					ImageView imgView = (ImageView) viewToShow
							.findViewById(R.id.img);
					Drawable bitMap = imgView.getDrawable();
					zoom_imgview.setImageDrawable(bitMap);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Removes the four-line limit that was set when the text ran past eight lines.
		case R.id.btnMore: // to show hide description text
			txtDescription.setMaxLines(Integer.MAX_VALUE);
			btnMore.setVisibility(View.GONE);
			break;
		case R.id.llPhNumber: // to call to place
			// Only a non-blank number opens the call prompt. Its tag 2 makes OnButtonClick place
			// the call.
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
								getString(R.string.No), this,
								2).show();
			}
			break;
		case R.id.llLocation:
			// Builds a map query from the address and the city, dropping values that are null or
			// the literal text "null". Address "Main St 1" with city "Springfield" gives "q= Main
			// St 1,Springfield". The intent then names the maps activity by explicit class.
			if (objBean == null) break;
			StringBuilder uri = new StringBuilder();
			uri.append("http://maps.google.co.in/maps?q= ");
			uri.append((objBean.objPlaceBean.address != null && !objBean.objPlaceBean.address
					.equals("null")) ? (objBean.objPlaceBean.address + ",")
					: "");
			uri.append((objBean.objPlaceBean.city != null && !objBean.objPlaceBean.city
					.equals("null")) ? objBean.objPlaceBean.city : "");

			System.out.println(" uri :: " + uri.toString());
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri.toString()));
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
			break;
		case R.id.imgLike: // heart image
			// A stored user id of 0 means nobody is signed in. The prompt's tag 1 lets
			// OnButtonClick open the sign-in screen, and the return skips everything else.
			if (Pref.getValue(ItemDetailActivity.this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(ItemDetailActivity.this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), this,
								1).show();
				return;
			}
			if (Utils.isOnline(ItemDetailActivity.this)) {
				if (objBean == null) break;
				// The heart image changes at once, before the request is sent.
				// objBean.userLikesItem only changes when the Like or Unlike response reports
				// success, so the next tap decides from the confirmed state.
				if (objBean.userLikesItem) {
					// if user already like then do unlike
					imgLike.setBackgroundResource(R.drawable.heart_unfilled_3_0);
					UnlikeAPI uAPI = new UnlikeAPI(ItemDetailActivity.this,
							this, objBean.itemId);
					uAPI.callApi();
				} else {
					imgLike.setBackgroundResource(R.drawable.heart_filled_3_0);
					// Scales the heart from 20% to full size on both axes together over 300 ms.
					// The overshoot interpolator makes it briefly pass full size.
					AnimatorSet animatorSet = new AnimatorSet();

					ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(imgLike,
							"scaleX", 0.2f, 1f);
					bounceAnimX.setDuration(300);
					bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

					ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(imgLike,
							"scaleY", 0.2f, 1f);
					bounceAnimY.setDuration(300);
					bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);

					animatorSet.playTogether(bounceAnimX, bounceAnimY);
					animatorSet.start();
					LikeAPI uAPI = new LikeAPI(ItemDetailActivity.this, this,
							objBean.itemId);
					uAPI.callApi();
				}
			} else {
				AlertDailogView.showAlert(ItemDetailActivity.this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0).show();
			}
			break;

		case R.id.btnReserve: // reservation button
		case R.id.btnPurches: // to buy button
			if (Pref.getValue(ItemDetailActivity.this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(ItemDetailActivity.this,
								getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), this,
								1).show();
				return;
			} else {
				// Both buttons send the same soft-reserve request. Remembering which one was
				// tapped lets the response open either the reservation dialog or the purchase
				// dialog.
				isReservation = (v.getId() == R.id.btnReserve) ? true : false;
				if (Utils.isOnline(ItemDetailActivity.this)) {
					if (objBean == null) break;
					SoftReserveAPI uAPI = new SoftReserveAPI(
							ItemDetailActivity.this, this, objBean.itemId);
					uAPI.callApi();
				} else {
					AlertDailogView.showAlert(ItemDetailActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0).show();
				}
			}
			break;

		case R.id.imgItemPic1: // item image 1
			// The thumbnails go to pager pages 0, 1 and 2. ViewPager clamps the index, so with
			// fewer pages a tap lands on the last page.
			bigProductPic.setCurrentItem(0);
			break;

		case R.id.imgItemPic2: // item image 2
			bigProductPic.setCurrentItem(1);
			break;

		case R.id.imgItemPic3: // item image 3
			bigProductPic.setCurrentItem(2);
			break;

		case R.id.txtPlaceTitle:
		case R.id.llPlacePic:
			if (objBean != null) {
				startActivity(new Intent(this, PlaceItemDetailActivity.class)
						.putExtra("PLACE_ID", objBean.objPlaceBean.place_id));
			}
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;

		// Switches to the description tab: selection and colours swap between the two tab buttons,
		// and llayoutShip_Sale is shown only on this tab.
		case R.id.btnDiscription: // shows description
			if (objBean == null) break;
			llayoutShip_Sale.setVisibility(View.VISIBLE);
			btnDiscription.setTextColor(Color.WHITE);
			btnShipping.setTextColor(getResources().getColor(R.color.Blue));
			btnShipping.setSelected(false);
			btnDiscription.setSelected(true);
			txtDescription.setText(objBean.itemDescription);
			// More than eight laid-out lines collapses the text to four lines and shows More. For
			// example, ten lines shows four plus More, while exactly eight shows all of them.
			if (txtDescription.getLayout().getLineCount() > 8) {
				txtDescription.setMaxLines(4);
				btnMore.setVisibility(View.VISIBLE);
			} else {
				txtDescription.setMaxLines(Integer.MAX_VALUE);
				btnMore.setVisibility(View.GONE);
			}
			break;

		case R.id.btnShipping: // shows shipping info
			if (objBean == null) break;
			llayoutShip_Sale.setVisibility(View.GONE);
			btnShipping.setSelected(true);
			btnDiscription.setSelected(false);
			btnShipping.setTextColor(Color.WHITE);
			btnDiscription.setTextColor(getResources().getColor(R.color.Blue));

			// The shipping tab shows either the not-shipped message or the shipping time and the
			// price in kr. For example, a time of "2-3 days" and a price of 49 give two lines, the
			// second ending in "49 kr".
			if (!objBean.availableForShipping) {
				txtDescription.setText(getResources().getString(
						R.string.notShippedText));
			} else {
				String shipText = objBean.shippingTime + "\n"
						+ getResources().getString(R.string.ShippingPrice)
						+ " : " + objBean.shippingPrice + " kr";
				txtDescription.setText(shipText);
			}
			if (txtDescription.getLayout().getLineCount() > 8) {
				txtDescription.setMaxLines(4);
				btnMore.setVisibility(View.VISIBLE);
			} else {
				txtDescription.setMaxLines(Integer.MAX_VALUE);
				btnMore.setVisibility(View.GONE);
			}

			break;

		case R.id.btnFollow:
			if (Pref.getValue(ItemDetailActivity.this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								ItemDetailActivity.this,
								getString(R.string.YouAreNotLoggedOn),
								getString(R.string.followloginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), this,
								1).show();
				return;
			}
			if (Utils.isOnline(ItemDetailActivity.this)) {
				if (objBean == null) break;
				// Follow or unfollow is chosen from the place's current follow flag, which only
				// the Follow and Unfollow responses change.
				if (objBean.objPlaceBean.userFollowsPlace) {
					UnfollowAPI uAPI = new UnfollowAPI(ItemDetailActivity.this,
							this, objBean.objPlaceBean.place_id);
					uAPI.callApi();
				} else {
					FollowAPI uAPI = new FollowAPI(ItemDetailActivity.this,
							this, objBean.objPlaceBean.place_id);
					uAPI.callApi();
				}
			} else {
				AlertDailogView.showAlert(ItemDetailActivity.this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0).show();
			}
			break;

		case R.id.imgLeft:
			// Launched with JUST_FINISH and for result, the current objBean goes back under
			// "ItemBean"; it is null if the details never loaded. After that the activity simply
			// finishes.
			if (JustFinish) {
				if (activityForResult) {
					Intent i = new Intent();
					i.putExtra("ItemBean", objBean);
					setResult(RESULT_OK, i);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						R.anim.animated_activity_slide_right_out);
			} else {
				// Without JUST_FINISH, the discover screen is started before finishing, so the
				// user lands there instead of on whatever screen was below.
				startAnimatedActivity(new Intent(this,
						DiscoverItemActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						R.anim.animated_activity_slide_right_out);
			}
			break;
		case R.id.imgRight: //for share feature
			if (objBean == null) break;
			// imageURL gets a full address only when both the picture path and the first picture
			// name are non-empty. Otherwise it is null and the task uses the thumbnail already
			// shown.
			if(objBean.itemPicturePath != null && !objBean.itemPicturePath.equals("")){
				if (objBean.itemPicture1 != null && !objBean.itemPicture1.equals("")) {
					imageURL = objBean.itemPicturePath + objBean.itemPicture1;
				}else{
					imageURL = null;
				}
			}else{
				imageURL = null;
			}
			// The task reads imageURL while it runs, which is why it is assigned before execute.
			new RetrieveFeedTask().execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT resultType, Object obj) {
		// api is compared by reference against the Const names, so the backend classes have to
		// pass those same constant objects.
		if (api == Const.ItemDetails && resultType == Const.API_RESULT.SUCCESS) {
			objBean = new ItemBean();
			objBean = ((ItemDetailsAPI) obj).objBean;

			// rotation pivot of the rebate label depends on screen density
			float FromDegree = 315f;
			float ToDegree = 315f;
			float pivotX = 50;
			float pivotY = 20;
			int screenDensity = getResources().getDisplayMetrics().densityDpi;
			switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 50;
				pivotY = 20;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 20;
				pivotY = 10;
				break;
			case DisplayMetrics.DENSITY_TV:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 30;
				pivotY = 15;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 40;
				pivotY = 15;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 50;
				pivotY = 20;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				FromDegree = 315f;
				ToDegree = 315f;
				pivotX = 70;
				pivotY = 30;
				break;
			}
			RotateAnimation animation = new RotateAnimation(FromDegree,
					ToDegree, pivotX, pivotY);
			animation.setFillAfter(true);
			animation.setDuration(0);

			// The first picture also fills the zoom header. A missing second or third picture
			// clears its thumbnail with resource 0, while a missing first one shows the default
			// picture.
			if (objBean.itemPicture1 != null
					&& !objBean.itemPicture1.equals("")) {
				imageLoader.displayImage(objBean.itemPicturePath
						+ objBean.itemPicture1, imgItemPic1, dImgOptions);
				imageLoader.displayImage(objBean.itemPicturePath
						+ objBean.itemPicture1, zoom_imgview, dImgOptions);
			} else {
				imgItemPic1.setImageResource(R.drawable.default_picture);
			}
			if (objBean.itemPicture2 != null
					&& !objBean.itemPicture2.equals("")) {
				imageLoader.displayImage(objBean.itemPicturePath
						+ objBean.itemPicture2, imgItemPic2, dImgOptions);
			} else {
				imgItemPic2.setImageResource(0);
			}
			if (objBean.itemPicture3 != null
					&& !objBean.itemPicture3.equals("")) {
				imageLoader.displayImage(objBean.itemPicturePath
						+ objBean.itemPicture3, imgItemPic3, dImgOptions);
			} else {
				imgItemPic3.setImageResource(0);
			}
			if (objBean.objPlaceBean.placePicture1 != null
					&& !objBean.objPlaceBean.placePicture1.equals("")) {
				imageLoader.displayImage(objBean.objPlaceBean.picturePath
						+ objBean.objPlaceBean.placePicture1, imgPlacePic,
						dImgOptions);
			} else {
				imgPlacePic.setImageResource(0);
			}

			// A rebate that doesn't parse, including null, stays 0 and hides the label. "25" shows
			// "25%" with the rotation applied.
			int rebateVal = 0;
			try {
				rebateVal = Integer.parseInt(objBean.rebate);
			} catch (NumberFormatException e) {
			}
			if (rebateVal > 0) {
				llRebate.setVisibility(View.VISIBLE);
				txtRebate.setText(objBean.rebate + "%");
				txtRebate.setAnimation(animation);
			} else {
				llRebate.setVisibility(View.GONE);
			}

			// The label background depends on both onSale and forSale, whether or not the label is
			// visible.
			if (objBean.onSale && objBean.forSale) {
				llRebate.setBackground(getResources().getDrawable(
						R.drawable.rebate_background_3_0));
			} else {
				llRebate.setBackground(getResources().getDrawable(
						R.drawable.rebate_background_blue));
			}

			// Prices that don't parse fall back to 0. On sale, the regular price is struck through
			// above the special price; otherwise the regular price alone fills the new-price view.
			// Locale grouping applies, e.g. 12500 prints as "12,500 kr" under an English locale.
			NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
			int oldPrice = 0, newPrice = 0;
			try {
				oldPrice = Integer.parseInt(objBean.regularPrice);
			} catch (Exception e) {
			}
			try {
				newPrice = Integer.parseInt(objBean.specialPrice);
			} catch (Exception e) {
			}
			if (objBean.onSale) {
				txtOldPrice.setText(nf.format(oldPrice) + " kr");
				txtOldPrice.setPaintFlags(txtOldPrice.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				txtNewPrice.setText(nf.format(newPrice) + " kr");
			} else {
				txtOldPrice.setVisibility(View.GONE);
				txtNewPrice.setText(nf.format(oldPrice) + " kr");
			}
			if (objBean.userLikesItem) {
				imgLike.setBackgroundResource(R.drawable.heart_filled_3_0);
			} else {
				imgLike.setBackgroundResource(R.drawable.heart_unfilled_3_0);
			}
			if (objBean.objPlaceBean.userFollowsPlace) {
				btnFollow.setBackgroundResource(R.drawable.following_button_3_0);
				btnFollow.setText(getString(R.string.Following));
				btnFollow.setTextColor(Color.WHITE);
			} else {
				btnFollow.setBackgroundResource(R.drawable.button_follow);
				btnFollow.setText(getString(R.string.follow));
				btnFollow.setTextColor(getResources().getColor(R.color.Blue));
			}
			if (objBean.availableForShipping) {
				llNoShippingView.setVisibility(View.GONE);
			} else {
				llNoShippingView.setVisibility(View.VISIBLE);
			}
			if (objBean.forSale) {
				llNotForSaleView.setVisibility(View.GONE);
			} else {
				llNotForSaleView.setVisibility(View.VISIBLE);
			}
			if (objBean.isDayleft) {
				txtDaysleft.setVisibility(View.VISIBLE);
				txtDaysleft.setText(objBean.daysleft);
			} else {
				txtDaysleft.setVisibility(View.GONE);
			}

			// availableForPurchase is text, treated as false for "0" or "false" in any letter
			// case. In that case only Reserve remains, centred with a quarter of the screen width
			// on each side, e.g. margins of 270 px on a 1080 px screen.
			if (objBean.availableForPurchase.equalsIgnoreCase("0")
					|| objBean.availableForPurchase.equalsIgnoreCase("false")) { // item not available for purchase
				btnPurches.setVisibility(View.GONE);
				int width = this.getWindowManager().getDefaultDisplay()
						.getWidth();
				LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) btnReserve
						.getLayoutParams();
				ll.gravity = Gravity.CENTER_HORIZONTAL;
				ll.leftMargin = width / 4;
				ll.rightMargin = width / 4;
				btnReserve.setLayoutParams(ll);
			} else {
				btnPurches.setVisibility(View.VISIBLE);
			}

			txtItemTitle.setText(objBean.itemTitle);
			txtDescription.setText(objBean.itemDescription);
			if (txtDescription.getLayout().getLineCount() > 8) {
				txtDescription.setMaxLines(4);
				btnMore.setVisibility(View.VISIBLE);
			} else {
				txtDescription.setMaxLines(Integer.MAX_VALUE);
				btnMore.setVisibility(View.GONE);
			}
			txtPlaceTitle.setText(objBean.objPlaceBean.name);
			txtPlaceTitle1.setText(objBean.objPlaceBean.name);
			txtPhNumber.setText(objBean.phoneNumber);
			// The address parts pass through Html.fromHtml, so markup in them is rendered. Null or
			// "null" parts become empty, and zip and city are joined by a space, e.g. "12345
			// Springfield".
			txtPlaceAddress
					.setText(Html
							.fromHtml((objBean.objPlaceBean.address != null && !objBean.objPlaceBean.address
									.equals("null")) ? objBean.objPlaceBean.address
									: ""));

			txtPlaceAddress2
					.setText(Html
							.fromHtml(((objBean.objPlaceBean.zip != null && !objBean.objPlaceBean.zip
									.equals("null")) ? (objBean.objPlaceBean.zip + " ")
									: "")
									+ ((objBean.objPlaceBean.city != null && !objBean.objPlaceBean.city
											.equals("null")) ? objBean.objPlaceBean.city
											: "")));
			txtMonTime.setText(objBean.openingHoursMonday);
			txtTueTime.setText(objBean.openingHoursTuesday);
			txtWedTime.setText(objBean.openingHoursWednesday);
			txtThurTime.setText(objBean.openingHoursThurs);
			txtFriTime.setText(objBean.openingHoursFriday);
			txtSatTime.setText(objBean.openingHoursSaturday);
			txtSunTime.setText(objBean.openingHoursSunday);

			// A policy that is null or contains only spaces hides both the policy text and its
			// title.
			if (objBean.returnPolicy == null
					|| objBean.returnPolicy.replace(" ", "").equals("")) {
				txtPolicy.setVisibility(View.GONE);
				EspTextView txtTitleReturnPolicy = (EspTextView) findViewById(R.id.txtTitleReturnPolicy);
				txtTitleReturnPolicy.setVisibility(View.GONE);
			} else {
				txtPolicy.setText(objBean.returnPolicy);
			}
			
			// to show item discription
			btnDiscription.setTextColor(Color.WHITE);
			btnDiscription.setSelected(true);
			btnShipping.setSelected(false);
			btnShipping.setTextColor(getResources().getColor(R.color.Blue));
			txtDescription.setText(objBean.itemDescription);
			
			
			// Builds the pager's list in picture order. Without a first picture a fixed "DUMMY"
			// entry is added, so at least one entry goes into the list.
			if (objBean.itemPicture1 != null
					&& !objBean.itemPicture1.equals("")) {
				objBean._imagePaths.add(objBean.itemPicturePath+objBean.itemPicture1);
			}else{
				objBean._imagePaths.add("DUMMY");
			}
			if (objBean.itemPicture2 != null
					&& !objBean.itemPicture2.equals("")) {
				objBean._imagePaths.add(objBean.itemPicturePath+objBean.itemPicture2);
			}
			if (objBean.itemPicture3 != null
					&& !objBean.itemPicture3.equals("")) {
				objBean._imagePaths.add(objBean.itemPicturePath+objBean.itemPicture3);
			}
			
			// A new adapter replaces any earlier one, and the pager goes back to the first page.
			adapter = new SlidingAdapter(this, objBean._imagePaths);
			System.out.println(" size :: "+objBean._imagePaths);
			bigProductPic.setAdapter(adapter);
			bigProductPic.setCurrentItem(0);

			int currentPage = bigProductPic.getCurrentItem();

			RelativeLayout viewToShow = (RelativeLayout) bigProductPic
					.findViewWithTag("myview" + currentPage);

			if (viewToShow != null) {
				ImageView imgView = (ImageView) viewToShow
						.findViewById(R.id.img);
			}
			
		} else if (api == Const.Like && resultType == Const.API_RESULT.SUCCESS) {
			// The Like, Unlike, Follow and Unfollow responses confirm the flags in objBean and
			// redraw the matching control.
			objBean.userLikesItem = true;
			imgLike.setBackgroundResource(R.drawable.heart_filled_3_0);
		} else if (api == Const.Unlike && resultType == Const.API_RESULT.SUCCESS) {
			objBean.userLikesItem = false;
			imgLike.setBackgroundResource(R.drawable.heart_unfilled_3_0);
		} else if (api == Const.ItemSizesAndQuantities && resultType == Const.API_RESULT.SUCCESS) {
			// A stock of 0 or below hides the items-left row. The size name is shown either way.
			if (((ItemSizesAndQuantitiesAPI) obj).items <= 0) {
				llItemLeft.setVisibility(View.GONE);
			} else {
				llItemLeft.setVisibility(View.VISIBLE);
				txtItemLeftTotal.setText(String
						.valueOf(((ItemSizesAndQuantitiesAPI) obj).items));
			}
			txtItemSizeName
					.setText(((ItemSizesAndQuantitiesAPI) obj).size);
		} else if (api == Const.Follow && resultType == Const.API_RESULT.SUCCESS) {
			objBean.objPlaceBean.userFollowsPlace = true;
			btnFollow.setBackgroundResource(R.drawable.following_button_3_0);
			btnFollow.setText(getString(R.string.Following));
			btnFollow.setTextColor(Color.WHITE);
		} else if (api == Const.Unfollow && resultType == Const.API_RESULT.SUCCESS) {
			objBean.objPlaceBean.userFollowsPlace = false;
			btnFollow.setBackgroundResource(R.drawable.button_follow);
			btnFollow.setText(getString(R.string.follow));
			btnFollow.setTextColor(getResources().getColor(R.color.Blue));
		} else if (api == Const.SoftReserve && resultType == Const.API_RESULT.SUCCESS) { // item reserved or ready for purchase
			// isReservation, set at click time, picks the dialog. Both dialogs receive the
			// soft-reserve result bean and the item id as a string.
			if (isReservation) {
				startActivity(
						new Intent(this, ReserveItemDialogActivity.class)
								.putExtra("PLACE_NAME",
										String.valueOf(objBean.objPlaceBean.name))
								.putExtra("ITEM_ID",
										String.valueOf(objBean.itemId))
								.putExtra("SOFTRESERVEBEAN",
										((SoftReserveAPI) obj).objBean));
			} else {
				// Before opening the purchase dialog the sign-in is checked again, and the same
				// tag-1 login prompt is shown when nobody is signed in.
				if (Pref.getValue(ItemDetailActivity.this, "PREF_USER_ID", 0) == 0) {
					AlertDailogView
							.showAlert(ItemDetailActivity.this,
									getString(R.string.youNeedToLogin),
									getString(R.string.youNeedLoginMessage),
									getString(R.string.Yes), true,
									getString(R.string.No), this,
									1).show();
					return;
				} else {
					startActivity(
							new Intent(this, PurchesItemDialogActivity.class)
									.putExtra("ITEM_ID",
											String.valueOf(objBean.itemId))
									.putExtra("SOFTRESERVEBEAN",
											((SoftReserveAPI) obj).objBean));
				}
			}
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Tag 1 comes from the login prompts and opens sign-in with CLOSE_ALL. Tag 2 comes from
		// the phone prompt and dials the shown number with ACTION_CALL, which starts the call
		// directly.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(this, SignInActivity.class)
					.putExtra("CLOSE_ALL", true),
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
		// Mirrors the header back icon, so the hardware back key and the on-screen icon leave in
		// the same way.
		if (JustFinish) {
			if (activityForResult) {
				Intent i = new Intent();
				i.putExtra("ItemBean", objBean);
				setResult(RESULT_OK, i);
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		} else {
			startAnimatedActivity(new Intent(this,
					DiscoverItemActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.animated_activity_slide_right_out);
		}
	}
	
	/**
	 * Shared between the share click and RetrieveFeedTask. It is set on the UI thread just before
	 * the task starts and read in the background.
	 */
	String imageURL;
	
	// Loads the item picture (from the server, or the shown one) and shares it with a link to the item
	class RetrieveFeedTask extends AsyncTask<String, Void, Bitmap> {

	    private Exception exception;

	    @Override
	    protected Bitmap doInBackground(String... urls) {
	    	// With a URL, the picture is downloaded and decoded here, off the UI thread. An IO
	    	// failure leaves bitmap null, and then onPostExecute shares nothing. Without a URL the
	    	// first thumbnail's drawable is reused, and it has to be a BitmapDrawable for the cast
	    	// to work.
	    	Bitmap bitmap = null;
	    	if(imageURL != null){
				try {
					URL url = new URL(imageURL);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(input);
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}else{
	    		Drawable dr = imgItemPic1.getDrawable();
	    		 bitmap = ((BitmapDrawable)dr).getBitmap();
	    	}
			return bitmap;
	    }

	    @Override
	    protected void onPostExecute(Bitmap bmp) {
	    	// Runs on the UI thread. It deletes any earlier ToShare.jpg, saves the new bitmap
	    	// through Utils under that name, and shares the file at DIR_USERDATA as an image
	    	// stream. The share text is the item title plus a link made of SHARING_URL_ITEM and
	    	// the item id.
	    	if(bmp != null){
	    		if(new File(Const.DIR_USERDATA+"/"+"ToShare.jpg").exists()){
	    			new File(Const.DIR_USERDATA+"/"+"ToShare.jpg").delete();
	    		}
	    		Utils.createDirectoryAndSaveFile(bmp, "ToShare.jpg");
	    		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    		File imageFile = new File(Const.DIR_USERDATA+"/"+"ToShare.jpg");
	    		Uri imageFileUri = Uri.fromFile(imageFile);
	    		sharingIntent.setType("image/*");
	    		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageFileUri);
	    		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,objBean.itemTitle + "\n" + Const.SHARING_URL_ITEM + objBean.itemId);
	    		startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareItemHelpText)));
	    	}
	    }
	 }

}
