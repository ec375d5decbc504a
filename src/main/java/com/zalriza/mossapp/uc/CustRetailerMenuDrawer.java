/*
 * Builds a left-side sliding menu for a retailer screen and sends each menu tap to the next
 * activity. The constructor calls init, which attaches the SlidingMenu to the host
 * CustAnimatedActivity, fills the profile header from stored preferences and registers this object
 * as the click listener. Taps that need server state record an entry number in the static
 * currentIndex and start UserHasRetailPlaceAPI. onResponce reads that number to choose a screen or
 * to start a second items or news lookup. Every tap handled by onClick also toggles the menu
 * through the header's left button one second later.
 */
package com.zalriza.mossapp.uc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.PlaceHasRetailItemsAPI;
import com.zalriza.mossapp.backend.PlaceHasRetailNewsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UserHasPersonalPreferencesAPI;
import com.zalriza.mossapp.backend.UserHasRetailPlaceAPI;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.CreateItemActivity;
import com.zalriza.mossapp.ui.CreateItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.CreateNewsActivity;
import com.zalriza.mossapp.ui.CreateNewsNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.CreateNewsNotSignInActivity;
import com.zalriza.mossapp.ui.CreateRetailerIntroActivity;
import com.zalriza.mossapp.ui.CreatelItemNotSignInActivity;
import com.zalriza.mossapp.ui.CustomerManagementReservationAndOrderActivity;
import com.zalriza.mossapp.ui.CustomerManagmentNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.CustomerManagmentNoSignInActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.GraphicsUtil;
import com.zalriza.mossapp.ui.GuideCreateItemActivity;
import com.zalriza.mossapp.ui.GuideCreateNewsActivity;
import com.zalriza.mossapp.ui.NewsItemActivity;
import com.zalriza.mossapp.ui.NewsItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.NewsItemNotSignInActivity;
import com.zalriza.mossapp.ui.RetailItemActivity;
import com.zalriza.mossapp.ui.RetailItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.RetailItemNotSignInActivity;
import com.zalriza.mossapp.ui.RetailPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceNotSignInActivity;
import com.zalriza.mossapp.ui.SelectForYouNotProfileActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.ViewEditProfileActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.timbago.timbago.R;

/**
 * One instance is the click listener for the menu rows, the button listener for its login alerts,
 * the response listener for the backend lookups and the loading listener for the profile photo, so
 * all of these callbacks share this object's fields.
 */
public class CustRetailerMenuDrawer extends LinearLayout implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener, ResponseListener,
		ImageLoadingListener {

	//Local instance fields
	private SlidingMenu slidingMenu = null;
	/**
	 * Used only to hide the soft keyboard before the header button toggles the menu.
	 */
	private InputMethodManager imm;
	/**
	 * Header of the host layout. Its imgLeft button is the one place that toggles the menu, both
	 * for the user and for the delayed click that onClick posts.
	 */
	private CustHeader header;
	/**
	 * Host activity used for every view lookup, preference read, API call and activity start in
	 * this class.
	 */
	public CustAnimatedActivity objContext;
	private boolean isCreateitem = false;
	private boolean isCreateNews = false;
	/**
	 * Menu entry whose lookup is pending: 1 retail place, 2 retail items, 3 create item, 4 news, 5
	 * create news, 6 customer management. Because it is static, every drawer instance shares it. A
	 * second tap before the first response arrives overwrites it, so the earlier response is then
	 * routed by the later entry.
	 */
	private static int currentIndex = 0;

	/**
	 * Profile views in the menu header; init shows or hides them depending on whether a user id is
	 * stored.
	 */
	public ImageView imgPhoto, imgSetting;
	public EspTextView txtMenuTitle, txtSignUp, txtSignIn;
	public LinearLayout llMenuTitle;

	/**
	 * Shared loader singleton, used only for the signed-in user's profile picture.
	 */
	private ImageLoader imageLoader;
	/**
	 * Built in init to cache loaded images in memory and on disk.
	 */
	private DisplayImageOptions dImgOptions;

	private int activateButton;

	/** Constructs a new retailer menu drawer attached to the given activity. */
	public CustRetailerMenuDrawer(CustAnimatedActivity objActivity, int activateButton) {

		super(objActivity);

		//Setting activity context
		this.objContext = objActivity;
		this.activateButton = activateButton;
		// init must run after objContext is set, because every lookup inside it goes through the
		// activity.
		init();
	}

	/** This method will be used to get instances of all views define in parent screen and initiallize them. */
	public void init() {

		//Getting instance of header, which is defined in parent screen
		header = (CustHeader) objContext.findViewById(R.id.header);

		//Initializing sliding menu view for this screen and attach to Activity
		slidingMenu = new SlidingMenu(objContext);
		// The menu opens from the left. Its shadow width and the content's remaining offset come
		// from dimension resources.
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 0.35 sets how strongly the menu fades while it slides.
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(objContext, SlidingMenu.SLIDING_CONTENT);
		// The menu rows used below live in this layout, so setMenu must come before the
		// findViewById calls that follow.
		slidingMenu.setMenu(R.layout.activity_retailer_menu);

		//Initializing input method manager
		imm = (InputMethodManager) objContext.getSystemService(Activity.INPUT_METHOD_SERVICE);

		// Menu views are found through the activity, not through this LinearLayout, because they
		// belong to the layout passed to setMenu.
		txtMenuTitle = (EspTextView) objContext.findViewById(R.id.txtMenuTitle);
		txtSignUp = (EspTextView) objContext.findViewById(R.id.txtSignUp);
		txtSignIn = (EspTextView) objContext.findViewById(R.id.txtSignIn);

		llMenuTitle = (LinearLayout) objContext.findViewById(R.id.llMenuTitle);
		txtMenuTitle = (EspTextView) objContext.findViewById(R.id.txtMenuTitle);
		imgPhoto = (ImageView) objContext.findViewById(R.id.imgPhoto);
		imgSetting = (ImageView) objContext.findViewById(R.id.imgSetting);

		//Initialize image loader
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(objContext));

		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		// A stored user id other than 0 means signed in. 0 is also the default when no id is
		// stored, so a fresh install takes the signed-out branch.
		if (Pref.getValue(objContext, "PREF_USER_ID", 0) != 0) {

			txtMenuTitle.setText(Pref.getValue(objContext, "PREF_USER_NAME", ""));

			// "0" is both the default and the marker for no picture, so a missing key and a stored
			// "0" both show the placeholder.
			String User_Pic_URL = Pref.getValue(objContext, "PREF_USER_PIC_URL", "0");

			if (User_Pic_URL.equals("0")) {

				// The placeholder gets no background; only a downloaded photo gets the border
				// drawable.
				imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
				imgPhoto.setBackgroundResource(0);
			} else {
				// Loading is asynchronous. When the bitmap arrives, this object's
				// onLoadingComplete replaces it with a circular copy.
				imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions, this);
				imgPhoto.setBackgroundResource(R.drawable.retail_menu_profile_pic_border);
			}

			// Signed in: the sign-up and sign-in row is hidden. Photo, name and settings icon
			// become visible and clickable, and all three open the profile through onClick.
			llMenuTitle.setVisibility(View.GONE);
			txtMenuTitle.setVisibility(View.VISIBLE);
			imgPhoto.setVisibility(View.VISIBLE);
			imgSetting.setVisibility(View.VISIBLE);

			imgPhoto.setOnClickListener(this);
			txtMenuTitle.setOnClickListener(this);
			imgSetting.setOnClickListener(this);
		} else {
			// Signed out: only the sign-up and sign-in links get listeners. Photo, name and
			// settings stay hidden and unregistered.
			llMenuTitle.setVisibility(View.VISIBLE);
			txtMenuTitle.setVisibility(View.GONE);

			txtSignUp.setOnClickListener(this);
			txtSignIn.setOnClickListener(this);

			imgPhoto.setVisibility(View.GONE);
			imgSetting.setVisibility(View.GONE);
		}

		// The menu rows are registered in both states; onClick itself chooses between the
		// not-signed-in screens and the server lookups.
		objContext.findViewById(R.id.txtYourRetailPlace).setOnClickListener(this);
		objContext.findViewById(R.id.txtYourRetailItem).setOnClickListener(this);
		objContext.findViewById(R.id.txtCreateItem).setOnClickListener(this);
		objContext.findViewById(R.id.txtYourNews).setOnClickListener(this);
		objContext.findViewById(R.id.txtCreateNews).setOnClickListener(this);
		objContext.findViewById(R.id.txtCustomerManagement).setOnClickListener(this);
		objContext.findViewById(R.id.txtFeedback).setOnClickListener(this);
		objContext.findViewById(R.id.btnSeandToFriend).setOnClickListener(this);
		objContext.findViewById(R.id.txtHowMoshWork).setOnClickListener(this);
		objContext.findViewById(R.id.llDoYouWantToShop).setOnClickListener(this);

		// The header's left button both opens and closes the menu, depending on its current state.
		header.imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any open keyboard before the menu slides in or out.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent(true);
				} else {
					slidingMenu.showMenu(true);

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Any id not listed still reaches the delayed toggle at the
		// end.
		switch (v.getId()) {
		case R.id.imgPhoto:
		case R.id.txtMenuTitle:
		case R.id.imgSetting:
			// The user id is read again here rather than trusted from init, so after a sign-out
			// these views show the login alert (tag 1) instead of opening the profile.
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				// Tag 1 marks the login prompt; OnButtonClick reacts only to that tag and opens
				// sign-in.
				AlertDailogView.showAlert(objContext, objContext.getString(R.string.youNeedToLogin), objContext.getString(R.string.youNeedLoginMessage),
						objContext.getString(R.string.Yes), true, objContext.getString(R.string.No), this, 1).show();
			} else {
				// overridePendingTransition runs right after the start, so the slide-right-in and
				// slide-left-out pair applies to this transition.
				objContext.startAnimatedActivity(new Intent(objContext, ViewEditProfileActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			}
			break;
		case R.id.txtSignIn:
			objContext.startAnimatedActivity(new Intent(objContext, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.txtSignUp:
			objContext.startAnimatedActivity(new Intent(objContext, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.txtYourRetailPlace:

			// Entries 1 to 5 share one pattern. Signed-out users go straight to a not-signed-in
			// screen. Signed-in users need a connection; currentIndex then records the entry, and
			// the place lookup answers in onResponce.
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, RetailPlaceNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objContext)) {
					currentIndex = 1;
					new UserHasRetailPlaceAPI(objContext, this).callApi();
				} else {
					// Offline, no lookup is sent and currentIndex keeps its previous value; the
					// alert passes no listener and uses tag 0.
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.No_internet_connection), objContext.getString(R.string.No_internet_message), 0).show();
				}
			}
			break;

		case R.id.txtYourRetailItem:
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, RetailItemNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objContext)) {
					currentIndex = 2;
					new UserHasRetailPlaceAPI(objContext, this).callApi();
				} else {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.No_internet_connection), objContext.getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.txtCreateItem:
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, CreatelItemNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objContext)) {
					currentIndex = 3;
					new UserHasRetailPlaceAPI(objContext, this).callApi();
				} else {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.No_internet_connection), objContext.getString(R.string.No_internet_message), 0).show();
				}
			}

			break;
		case R.id.txtYourNews:
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, NewsItemNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objContext)) {
					currentIndex = 4;
					new UserHasRetailPlaceAPI(objContext, this).callApi();
				} else {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.No_internet_connection), objContext.getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.txtCreateNews:
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, CreateNewsNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objContext)) {
					currentIndex = 5;
					new UserHasRetailPlaceAPI(objContext, this).callApi();
				} else {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.No_internet_connection), objContext.getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.txtCustomerManagement:
			if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
				objContext.startAnimatedActivity(new Intent(objContext, CustomerManagmentNoSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				// The place lookup (entry 6) opens the lists with MODE "0", or the no-place screen.
				currentIndex = 6;
				// Unlike entries 1 to 5, this has no Utils.isOnline check, so the lookup is sent
				// even without a connection.
				new UserHasRetailPlaceAPI(objContext, this).callApi();
			}
			break;

		case R.id.txtFeedback:

			// Feedback opens a mail-style send with address, subject and body taken from string
			// resources.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/html");
			sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { objContext.getString(R.string.feedbackEmail) });
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, objContext.getString(R.string.feedbackSubject));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, objContext.getString(R.string.feedbackText));
			// createChooser lets the user pick the sending app each time instead of using a
			// default.
			objContext.startAnimatedActivity(Intent.createChooser(sharingIntent, objContext.getString(R.string.feedbackHelpText)), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.btnSeandToFriend:
			// Sharing with a friend sends only plain text, with no address or subject.
			Intent shareTimbagoIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareTimbagoIntent.setType("text/plain");
			shareTimbagoIntent.putExtra(android.content.Intent.EXTRA_TEXT, objContext.getString(R.string.shareTimbagoText));
			objContext.startAnimatedActivity(Intent.createChooser(shareTimbagoIntent, objContext.getString(R.string.shareTimbagoHelpText)), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		case R.id.txtHowMoshWork:
			// WelcomeActivity is opened with MODE "2" for the how-it-works entry.
			objContext.startAnimatedActivity(new Intent(objContext, WelcomeActivity.class).putExtra("MODE", "2"), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		case R.id.llDoYouWantToShop:
			objContext.startAnimatedActivity(new Intent(objContext, DiscoverItemActivity.class), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		}

		// The toggle is posted for every id, including entries that only started a lookup or
		// showed an alert.
		Handler handler = new Handler();

		// Toggle the sliding menu shortly after handling the click
		Runnable runnable = new Runnable() {
			public void run() {
				header.imgLeft.performClick();
			}
		};

		// After 1000 ms the left-button click closes the menu if it is still open, but opens it
		// again if the user already closed it.
		handler.postDelayed(runnable, 1000);

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Matches with ==, so a branch runs only when the API passes the same Const string object.
		// Results other than SUCCESS match no branch and are ignored.
		if (api == Const.UserHasPersonalPreferences && result == Const.API_RESULT.SUCCESS) {
			boolean hasPersonalPreferences = false;
			hasPersonalPreferences = Boolean.valueOf(((UserHasPersonalPreferencesAPI) obj).hasPersonalPreferences);

			// Both outcomes check the stored id again: signed-out users get the tag 1 login alert.
			// Signed-in users go to SelectForYouNotProfileActivity without preferences, or to
			// TabBarActivity with them.
			if (!hasPersonalPreferences) {
				if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.youNeedToLogin), objContext.getString(R.string.youNeedLoginMessage),
							objContext.getString(R.string.Yes), true, objContext.getString(R.string.No), this, 1).show();
				} else {
					objContext.startAnimatedActivity(new Intent(objContext, SelectForYouNotProfileActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				}
			} else {
				if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
					AlertDailogView.showAlert(objContext, objContext.getString(R.string.youNeedToLogin), objContext.getString(R.string.youNeedLoginMessage),
							objContext.getString(R.string.Yes), true, objContext.getString(R.string.No), this, 1).show();
				} else {
					objContext.startAnimatedActivity(new Intent(objContext, TabBarActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				}
			}
		} else if (api == Const.UserHasRetailPlace && result == Const.API_RESULT.SUCCESS) {
			boolean hasRetailPlace = false;
			hasRetailPlace = Boolean.valueOf(((UserHasRetailPlaceAPI) obj).hasRetailPlace);

			// No place yet: each entry opens its no-place screen. For example, a tap on
			// txtYourRetailItem sets 2 and leads to RetailItemNoPlaceCreatedActivity. Entry 6 is
			// the only case with no overridePendingTransition after it.
			if (!hasRetailPlace) {
				switch (currentIndex) {
				case 6:
					objContext.startAnimatedActivity(new Intent(objContext, CustomerManagmentNoPlaceCreatedActivity.class), R.anim.animated_activity_slide_bottom_in);
					break;
				case 1:
					objContext.startAnimatedActivity(new Intent(objContext, CreateRetailerIntroActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;

				case 2:
					objContext.startAnimatedActivity(new Intent(objContext, RetailItemNoPlaceCreatedActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 3:
					objContext.startAnimatedActivity(new Intent(objContext, CreateItemNoPlaceCreatedActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 4:
					objContext.startAnimatedActivity(new Intent(objContext, NewsItemNoPlaceCreatedActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 5:
					objContext.startAnimatedActivity(new Intent(objContext, CreateNewsNoPlaceCreatedActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;

				// An index outside 1 to 6, such as the initial 0, opens nothing.
				default:
					break;
				}
			} else {
				// A place exists but the stored id is now 0, as after a sign-out while the lookup
				// was running. The INDEX extra tells the target which entry was tapped, and entry
				// 6 opens nothing on this path.
				if (Pref.getValue(objContext, "PREF_USER_ID", 0) == 0) {
					switch (currentIndex) {
					case 1:
						objContext.startAnimatedActivity(new Intent(objContext, RetailPlaceNotSignInActivity.class), R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						break;

					case 2:
						objContext.startAnimatedActivity(new Intent(objContext, RetailItemNotSignInActivity.class).putExtra("INDEX", 2),
								R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

						break;
					case 3:
						objContext.startAnimatedActivity(new Intent(objContext, RetailItemNotSignInActivity.class).putExtra("INDEX", 3),
								R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

						break;
					case 4:
						objContext.startAnimatedActivity(new Intent(objContext, NewsItemNotSignInActivity.class).putExtra("INDEX", 4),
								R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

						break;
					case 5:
						objContext.startAnimatedActivity(new Intent(objContext, NewsItemNotSignInActivity.class).putExtra("INDEX", 5),
								R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

						break;

					default:
						break;
					}
				} else {

					// Signed in with a place: entries 1 and 6 open directly. The others need one more
					// lookup, item or news, whose response is handled below with the same
					// currentIndex.
					switch (currentIndex) {
					case 6:
						objContext.startAnimatedActivity(new Intent(objContext, CustomerManagementReservationAndOrderActivity.class).putExtra("MODE", "0"), R.anim.animated_activity_slide_bottom_in);
						break;
					case 1:
						objContext.startAnimatedActivity(new Intent(objContext, RetailPlaceActivity.class), R.anim.animated_activity_slide_bottom_in);
						objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
						break;

					case 2:
						// Entries 2 and 3 both ask whether the place has items, and entries 4 and
						// 5 whether it has news; the answer comes back to this method under the
						// same currentIndex.
						new PlaceHasRetailItemsAPI(objContext, this).callApi();

						break;
					case 3:
						new PlaceHasRetailItemsAPI(objContext, this).callApi();
						break;
					case 4:
						new PlaceHasRetailNewsAPI(objContext, this).callApi();
						break;
					case 5:
						new PlaceHasRetailNewsAPI(objContext, this).callApi();
						break;

					default:
						break;
					}
				}
			}
		} else if (api == Const.PlaceHasRetailItems && result == Const.API_RESULT.SUCCESS) {
			boolean hasRetailItem = false;
			// Worked case: signed in, place present, tap on txtCreateItem gives currentIndex 3.
			// The place lookup then starts PlaceHasRetailItemsAPI. With no items, the guide opens;
			// with items, CreateItemActivity opens.
			hasRetailItem = Boolean.valueOf(((PlaceHasRetailItemsAPI) obj).hasRetailItems);

			if (!hasRetailItem) {
				switch (currentIndex) {

				case 2:
					// Const.finishGuide is a shared static flag, cleared here each time before the
					// item guide is opened.
					Const.finishGuide = false;
					objContext.startAnimatedActivity(new Intent(objContext, GuideCreateItemActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 3:
					Const.finishGuide = false;
					objContext.startAnimatedActivity(new Intent(objContext, GuideCreateItemActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;

				default:
					break;
				}
			} else {
				switch (currentIndex) {

				// With items present, entry 2 lists them and entry 3 opens item creation.
				case 2:
					objContext.startAnimatedActivity(new Intent(objContext, RetailItemActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

					break;

				case 3:
					objContext.startAnimatedActivity(new Intent(objContext, CreateItemActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);

					break;
				default:
					break;
				}
			}

		} else if (api == Const.PlaceHasRetailNews && result == Const.API_RESULT.SUCCESS) {
			boolean hasRetailNews = false;
			// Worked case: tap on txtYourNews gives currentIndex 4. The place lookup succeeds with
			// a place, then PlaceHasRetailNewsAPI reports no news, so finishGuide is cleared and
			// GuideCreateNewsActivity opens.
			hasRetailNews = Boolean.valueOf(((PlaceHasRetailNewsAPI) obj).hasRetailNews);

			if (!hasRetailNews) {
				switch (currentIndex) {

				case 4:
					Const.finishGuide = false;
					objContext.startAnimatedActivity(new Intent(objContext, GuideCreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 5:
					// Both news entries clear the same shared flag before the news guide.
					Const.finishGuide = false;
					objContext.startAnimatedActivity(new Intent(objContext, GuideCreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;

				default:
					break;
				}
			} else {
				switch (currentIndex) {

				// With news present, entry 4 lists it and entry 5 opens news creation.
				case 4:
					objContext.startAnimatedActivity(new Intent(objContext, NewsItemActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;
				case 5:
					objContext.startAnimatedActivity(new Intent(objContext, CreateNewsActivity.class), R.anim.animated_activity_slide_bottom_in);
					objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
					break;

				default:
					break;
				}
			}

		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only button index 1 of the tag 1 login alert acts, opening sign-in; other buttons and
		// tags do nothing.
		if (tag == 1 && buttonIndex == 1) {
			objContext.startAnimatedActivity(new Intent(objContext, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			objContext.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
		}

	}

	/**
	 * Start, failure and cancellation are left empty; only a completed load changes the photo.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The image is reset first, then replaced by GraphicsUtil's circular copy of the loaded
		// bitmap. The view argument is ignored because imgPhoto is the only view loaded with this
		// listener.
		imgPhoto.setImageResource(0);

		imgPhoto.setImageBitmap(new GraphicsUtil().getCircleBitmap(loadedImage, 16));

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
