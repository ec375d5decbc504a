/*
 * Builds a left-side sliding menu for a TabActivity host and routes taps on its items to other
 * screens. The constructor stores the host and the index of the item to highlight, then calls
 * init. init attaches the SlidingMenu, finds the menu views through the host, registers this
 * object as the click listener for all of them, and fills the profile header from Pref. onClick
 * starts the chosen activity or shows a login alert whose answer comes back through OnButtonClick.
 * It also calls the retail-place API, whose answer arrives in onResponce. The profile photo loads
 * asynchronously and is finished in onLoadingComplete. After every tap, a delayed click on the
 * header's left image toggles the drawer.
 */
package com.zalriza.mossapp.uc;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UserHasPersonalPreferencesAPI;
import com.zalriza.mossapp.backend.UserHasRetailPlaceAPI;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.DiscoverPlaceViewActivity;
import com.zalriza.mossapp.ui.GraphicsUtil;
import com.zalriza.mossapp.ui.GuideCreateRetailPlaceActivity;
import com.zalriza.mossapp.ui.ReserveItemActivity;
import com.zalriza.mossapp.ui.RetailPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceNotSignInActivity;
import com.zalriza.mossapp.ui.SelectForYouNotProfileActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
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
 * Extends LinearLayout but inflates nothing itself; every view it touches is looked up through
 * objActivity, so it only works once the host's window contains both the header and the menu
 * layout.
 */
public class CustMenuDrawerForTabActivity extends LinearLayout implements
		View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener,
		ResponseListener, ImageLoadingListener {

	/**
	 * Created in init and attached to the host's content; only the header's left-image listener
	 * opens or closes it.
	 */
	private SlidingMenu slidingMenu = null;
	/**
	 * Host whose window holds the header and, after setMenu, the menu views; every view lookup,
	 * string, Pref read and navigation goes through it.
	 */
	public TabActivity objActivity;

	public RelativeLayout menuItem_shop, menuItem_findStore,
			menuItem_shoppingBasket, menuItem_MyTimbago;
	public RelativeLayout signInHeader, signOutHeader;

	public EspButton btnSignIn, btnSignUp;
	public ImageView icon_shop, icon_findStore, icon_shoppingBasket,
			icon_MyTimbago;
	public ImageView imgPhoto;
	public EspTextView txtShop, txtFindStore, txtShoppingBasket, txtMyTimbago,
			txtMenuTitle;
	public EspTextView txtFeedback, txtInviteFriend, txtHowTimbagoWorks,
			txtAreYouRetailer;
	public CustHeader header;
	private InputMethodManager imm;
	/**
	 * Picks the highlighted row: 1 is shop, 2 is find stores, 3 is shopping basket, and any other
	 * value highlights menuItem_MyTimbago.
	 */
	private int activateButton;

	// UniversalImageLoader
	private ImageLoader imageLoader;
	/**
	 * Built in init with memory and disc caching and a null fail image, so a failed load leaves
	 * imgPhoto as it was.
	 */
	private DisplayImageOptions dImgOptions;

	/**
	 * init runs at once, so the host must already have set a content view containing R.id.header;
	 * otherwise header is null and init throws a NullPointerException when it registers the
	 * left-image listener.
	 */
	public CustMenuDrawerForTabActivity(TabActivity objActivity,
			int _activateButton) {
		super(objActivity);
		this.objActivity = objActivity;
		activateButton = _activateButton;
		init();
	}

	/**
	 * Re-reads the login state from Pref so a host can update the header after sign-in or
	 * sign-out; imageLoader and dImgOptions must already exist, which init guarantees.
	 */
	public void refreshHeaderView() {
		// Update name and pic
		if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
			txtMenuTitle.setText(Pref.getValue(objActivity,
					"PREF_USER_NAME", ""));
			String User_Pic_URL = Pref.getValue(objActivity,
					"PREF_USER_PIC_URL", "0");

			// "0" is the default returned when no photo URL is stored, so it picks the bundled
			// placeholder with no border; any other string is treated as a URL.
			if (User_Pic_URL.equals("0")) {
				imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
				imgPhoto.setBackgroundResource(0);
			} else {
				// The load is asynchronous; the image shown is replaced later by the circular
				// bitmap built in onLoadingComplete.
				imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions,
						this);
				imgPhoto.setBackgroundResource(R.drawable.menu_profile_pic_border);
			}

			signInHeader.setVisibility(View.VISIBLE);
			signOutHeader.setVisibility(View.GONE);
		} else {
			signInHeader.setVisibility(View.GONE);
			signOutHeader.setVisibility(View.VISIBLE);
		}
	}

	public void init() {
		header = (CustHeader) objActivity.findViewById(R.id.header);

		// setMenu must come before the findViewById calls below, because the rows, icons and
		// header views live in R.layout.activity_menu and are only reachable through the host once
		// the menu is attached.
		slidingMenu = new SlidingMenu(objActivity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides only the content area, so the host's own title area stays in
		// place while the drawer opens.
		slidingMenu.attachToActivity(objActivity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.activity_menu);
		// Kept so the toggle listener can hide the soft keyboard before the drawer slides over a
		// focused field.
		imm = (InputMethodManager) objActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Menu views
		signInHeader = (RelativeLayout) objActivity
				.findViewById(R.id.signInHeader);
		imgPhoto = (ImageView) objActivity.findViewById(R.id.imgPhoto);
		txtMenuTitle = (EspTextView) objActivity.findViewById(R.id.txtMenuTitle);

		signOutHeader = (RelativeLayout) objActivity
				.findViewById(R.id.signOutHeader);
		btnSignIn = (EspButton) objActivity.findViewById(R.id.btnSignIn);
		btnSignUp = (EspButton) objActivity.findViewById(R.id.btnSignUp);

		menuItem_MyTimbago = (RelativeLayout) objActivity
				.findViewById(R.id.menuItem_MyTimbago);
		icon_MyTimbago = (ImageView) objActivity
				.findViewById(R.id.icon_MyTimbago);
		txtMyTimbago = (EspTextView) objActivity
				.findViewById(R.id.txtMyTimbago);

		menuItem_shop = (RelativeLayout) objActivity
				.findViewById(R.id.menuItem_shop);
		icon_shop = (ImageView) objActivity.findViewById(R.id.icon_shop);
		txtShop = (EspTextView) objActivity.findViewById(R.id.txtShop);

		menuItem_findStore = (RelativeLayout) objActivity
				.findViewById(R.id.menuItem_findStores);
		icon_findStore = (ImageView) objActivity
				.findViewById(R.id.icon_findStores);
		txtFindStore = (EspTextView) objActivity
				.findViewById(R.id.txtFindStores);

		menuItem_shoppingBasket = (RelativeLayout) objActivity
				.findViewById(R.id.menuItem_shoppingBasket);
		icon_shoppingBasket = (ImageView) objActivity
				.findViewById(R.id.icon_shoppingBasket);
		txtShoppingBasket = (EspTextView) objActivity
				.findViewById(R.id.txtShoppingBasket);

		txtInviteFriend = (EspTextView) objActivity
				.findViewById(R.id.txtInviteFriend);
		txtFeedback = (EspTextView) objActivity.findViewById(R.id.txtFeedback);
		txtHowTimbagoWorks = (EspTextView) objActivity
				.findViewById(R.id.txtHowTimbagoWorks);
		txtAreYouRetailer = (EspTextView) objActivity
				.findViewById(R.id.txtAreYouRetailer);

		// Register OnClick Event
		signInHeader.setOnClickListener(this);
		imgPhoto.setOnClickListener(this);
		txtMenuTitle.setOnClickListener(this);

		signOutHeader.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);

		// Each menu row, its icon and its text all get this listener, so a tap anywhere on a row
		// reaches the same case in onClick.
		menuItem_MyTimbago.setOnClickListener(this);
		icon_MyTimbago.setOnClickListener(this);
		txtMyTimbago.setOnClickListener(this);

		menuItem_shop.setOnClickListener(this);
		icon_shop.setOnClickListener(this);
		txtShop.setOnClickListener(this);

		menuItem_findStore.setOnClickListener(this);
		icon_findStore.setOnClickListener(this);
		txtFindStore.setOnClickListener(this);

		menuItem_shoppingBasket.setOnClickListener(this);
		icon_shoppingBasket.setOnClickListener(this);
		txtShoppingBasket.setOnClickListener(this);

		txtInviteFriend.setOnClickListener(this);
		txtFeedback.setOnClickListener(this);
		txtHowTimbagoWorks.setOnClickListener(this);
		txtAreYouRetailer.setOnClickListener(this);

		// Add background on group item based on current activity
		setMenuItemBackgroundColor();

		// Init UniversalImageLoader
		imageLoader = ImageLoader.getInstance();
		// Must run before the header block below, which may call displayImage on this loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(objActivity));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		// Update name and pic
		if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
			// Same logic as refreshHeaderView: a user id of 0 means signed out and shows
			// signOutHeader, and any other id shows the name, the photo and signInHeader. Change
			// both together.
			txtMenuTitle.setText(Pref.getValue(objActivity,
					"PREF_USER_NAME", ""));
			String User_Pic_URL = Pref.getValue(objActivity,
					"PREF_USER_PIC_URL", "0");

			if (User_Pic_URL.equals("0")) {
				imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
				imgPhoto.setBackgroundResource(0);
			} else {
				imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions,
						this);
				imgPhoto.setBackgroundResource(R.drawable.menu_profile_pic_border);
			}

			signInHeader.setVisibility(View.VISIBLE);
			signOutHeader.setVisibility(View.GONE);
		} else {
			signInHeader.setVisibility(View.GONE);
			signOutHeader.setVisibility(View.VISIBLE);
		}

		// Handler for Menu Hide/Show
		header.imgLeft.setOnClickListener(new View.OnClickListener() {

			// Runs on a real tap on the header's left image and on the delayed performClick after
			// each menu tap. It refreshes name and photo without checking the user id, so when
			// signed out the title becomes "" and, with no stored URL, the placeholder appears.
			@Override
			public void onClick(View v) {

				// Hide softkeyboard
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// Update name and pic
				txtMenuTitle.setText(Pref.getValue(objActivity,
						"PREF_USER_NAME", ""));
				String User_Pic_URL = Pref.getValue(objActivity,
						"PREF_USER_PIC_URL", "0");

				if (User_Pic_URL.equals("0")) {
					imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
					imgPhoto.setBackgroundResource(0);
				} else {
					imageLoader.displayImage(User_Pic_URL, imgPhoto,
							dImgOptions, CustMenuDrawerForTabActivity.this);
					imgPhoto.setBackgroundResource(R.drawable.menu_profile_pic_border);
				}

				// Toggles with animation: if the drawer is open it slides back to the content,
				// otherwise it opens.
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent(true);
				} else {
					slidingMenu.showMenu(true);
				}
			}
		});
	}

	// Add background on group item based on current activity
	void setMenuItemBackgroundColor() {
		// Only the active row gets lightWhite and the rest get White. For example, activateButton
		// 2 highlights find stores, while 0 or 5 fall to default and highlight menuItem_MyTimbago.
		switch (activateButton) {
		case 1:
			menuItem_shop.setBackgroundColor(getResources().getColor(
					R.color.lightWhite));
			menuItem_findStore.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(
					R.color.White));
			break;

		case 2:
			menuItem_shop.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(
					R.color.lightWhite));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(
					R.color.White));
			break;

		case 3:
			menuItem_shop.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(
					R.color.lightWhite));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(
					R.color.White));
			break;

		default:
			menuItem_shop.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(
					R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(
					R.color.lightWhite));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		System.out.println(" Active button :: " + activateButton);

		// Row, icon and text ids share a case so every part of a row acts alike. Taps on
		// signInHeader, signOutHeader and any unlisted id fall to default and only trigger the
		// delayed toggle.
		switch (v.getId()) {
		case R.id.btnSignIn:
			objActivity.startActivity(new Intent(objActivity,
					SignInActivity.class));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.btnSignUp:
			objActivity.startActivity(new Intent(objActivity,
					SignUpActivity.class));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.imgPhoto:
		case R.id.txtMenuTitle:

			// Signed out: alert with tag 1, whose Yes button is handled in OnButtonClick by
			// opening SignInActivity; signed in goes straight to the profile.
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
				// If not logged in
				AlertDailogView.showAlert(objActivity,
						objActivity.getString(R.string.youNeedToLogin),
						objActivity.getString(R.string.youNeedLoginMessage),
						objActivity.getString(R.string.Yes), true,
						objActivity.getString(R.string.No),
						CustMenuDrawerForTabActivity.this, 1).show();
			} else {
				objActivity.startActivity(new Intent(objActivity,
						ShoppingProfileActivity.class));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			}

			break;

		case R.id.menuItem_MyTimbago:
		case R.id.icon_MyTimbago:
		case R.id.txtMyTimbago:

			// Both branches open TabBarActivity; only the signed-out branch adds the SIGN_OUT
			// extra set to true.
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
				objActivity.startActivity(new Intent(objActivity,
						TabBarActivity.class));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			} else {
				objActivity.startActivity(new Intent(objActivity,
						TabBarActivity.class).putExtra("SIGN_OUT", true));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			}

			break;

		case R.id.menuItem_shop:
		case R.id.icon_shop:
		case R.id.txtShop:

			objActivity.startActivity(new Intent(objActivity,
					DiscoverItemActivity.class));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.menuItem_findStores:
		case R.id.icon_findStores:
		case R.id.txtFindStores:

			objActivity.startActivity(new Intent(objActivity,
					DiscoverPlaceViewActivity.class));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.menuItem_shoppingBasket:
		case R.id.icon_shoppingBasket:
		case R.id.txtShoppingBasket:

			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
				// If not logged in
				AlertDailogView.showAlert(objActivity,
						objActivity.getString(R.string.youNeedToLogin),
						objActivity.getString(R.string.youNeedLoginMessage),
						objActivity.getString(R.string.Yes), true,
						objActivity.getString(R.string.No),
						CustMenuDrawerForTabActivity.this, 1).show();
			} else {
				// Opened with MODE "1"; the same extra value is passed to WelcomeActivity below.
				objActivity.startActivity(new Intent(objActivity,
						ReserveItemActivity.class).putExtra("MODE", "1"));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			}

			break;

		case R.id.txtInviteFriend:

			// Plain-text share through a system chooser, so the user picks which app sends the
			// invite text.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					objActivity.getString(R.string.shareTimbagoText));
			objActivity
					.startActivity(Intent.createChooser(sharingIntent,
							objActivity.getString(R.string.shareTimbagoHelpText)));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.txtFeedback:

			// Feedback mail through a chooser; EXTRA_EMAIL takes a String array, hence the
			// one-element array around the address.
			Intent sharingIntent1 = new Intent(Intent.ACTION_SEND);
			sharingIntent1.setType("text/html");
			sharingIntent1.putExtra(Intent.EXTRA_EMAIL, new String[] { objActivity.getString(R.string.feedbackEmail) });
			sharingIntent1.putExtra(Intent.EXTRA_SUBJECT, objActivity.getString(R.string.feedbackSubject));
			sharingIntent1.putExtra(Intent.EXTRA_TEXT,  objActivity.getString(R.string.feedbackText));
			objActivity.startActivity(Intent.createChooser(sharingIntent1,objActivity.getString(R.string.feedbackHelpText)));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.txtHowTimbagoWorks:
			objActivity.startActivity(new Intent(objActivity,
					WelcomeActivity.class).putExtra("MODE", "1"));
			objActivity.overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;

		case R.id.txtAreYouRetailer:

			// Check if user is already signed in
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
				objActivity.startActivity(new Intent(objActivity,
						RetailPlaceNotSignInActivity.class));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			} else {
				// The API runs only when online. Its result arrives later in onResponce under
				// Const.UserHasRetailPlace, and offline use shows an alert with tag 0, which
				// OnButtonClick ignores.
				if (Utils.isOnline(objActivity)) {
					new UserHasRetailPlaceAPI(objActivity,
							CustMenuDrawerForTabActivity.this).callApi();
				} else {
					AlertDailogView
							.showAlert(
									objActivity,
									objActivity
											.getString(R.string.No_internet_connection),
									objActivity
											.getString(R.string.No_internet_message),
									0).show();
				}
			}
			break;

		default:
			break;
		}

		// Toggle the menu after a short delay
		new Handler().postDelayed(new Runnable() {

			// Fires 1000 ms after any tap, including ones that only showed an alert. It clicks the
			// header's left image, which refreshes the header and toggles the drawer; since items
			// are tapped while the drawer is open, this normally closes it.
			@Override
			public void run() {
				header.imgLeft.performClick();
			}
		}, 1000);
	}

	// Handle popup button click
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Tag 1 : Not logged in
		// Button 1 : Yes
		// Button 0 : No

		if (tag == 1) {
			// Only tag 1 is handled: button 1 (Yes) opens SignInActivity, while button 0 (No) and
			// every other tag do nothing.
			if (buttonIndex == 1) {
				objActivity.startActivity(new Intent(objActivity,
						SignInActivity.class));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			}
		}
	}

	// *** API Handling ***
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object data) {

		// Only SUCCESS results for the two named APIs are acted on; other results, including
		// failures, produce no visible response.
		if (api == Const.UserHasPersonalPreferences && result == Const.API_RESULT.SUCCESS) {

			// Get API response
			UserHasPersonalPreferencesAPI res = (UserHasPersonalPreferencesAPI) data;

			// Check if the user has personal preferences
			Boolean getHasPersonalPrefs = res.hasPersonalPreferences;

			// Without personal preferences a signed-in user goes to
			// SelectForYouNotProfileActivity; with them the user goes to TabBarActivity. In both
			// cases a signed-out user gets the tag 1 login alert instead.
			if (!getHasPersonalPrefs) {
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
					// If not logged in
					AlertDailogView
							.showAlert(
									objActivity,
									objActivity
											.getString(R.string.youNeedToLogin),
									objActivity
											.getString(R.string.youNeedLoginMessage),
									objActivity.getString(R.string.Yes),
									true, objActivity
											.getString(R.string.No),
									CustMenuDrawerForTabActivity.this,
									1).show();
				} else {
					objActivity
							.startActivity(new Intent(objActivity,
									SelectForYouNotProfileActivity.class));
					objActivity.overridePendingTransition(
							R.anim.animated_activity_slide_right_in,
							R.anim.animated_activity_slide_left_out);
				}
			} else {
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
					// If not logged in
					AlertDailogView
							.showAlert(
									objActivity,
									objActivity
											.getString(R.string.youNeedToLogin),
									objActivity
											.getString(R.string.youNeedLoginMessage),
									objActivity.getString(R.string.Yes),
									true, objActivity
											.getString(R.string.No),
									CustMenuDrawerForTabActivity.this,
									1).show();
				} else {
					objActivity.startActivity(new Intent(objActivity,
							TabBarActivity.class));
					objActivity.overridePendingTransition(
							R.anim.animated_activity_slide_right_in,
							R.anim.animated_activity_slide_left_out);
				}
			}

		} else if (api == Const.UserHasRetailPlace && result == Const.API_RESULT.SUCCESS) {

			// Get API response
			UserHasRetailPlaceAPI res = (UserHasRetailPlaceAPI) data;

			// Check if the user already has a retail place
			Boolean getHasRetailPlacePref = res.hasRetailPlace;

			// With no retail place yet, Const.finishGuide is reset to false before the creation
			// guide opens, so the guide starts from unfinished.
			if (!getHasRetailPlacePref) {
				// Start the guide for creating a retail place
				Const.finishGuide = false;
				objActivity.startActivity(new Intent(objActivity,
						GuideCreateRetailPlaceActivity.class));
				objActivity.overridePendingTransition(
						R.anim.animated_activity_slide_right_in,
						R.anim.animated_activity_slide_left_out);
			} else {
				// With an existing place, a signed-in user goes to RetailPlaceActivity; if the
				// user id reads 0 by the time the response arrives, the login alert is shown
				// instead.
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
					// If not logged in
					AlertDailogView
							.showAlert(
									objActivity,
									objActivity
											.getString(R.string.youNeedToLogin),
									objActivity
											.getString(R.string.youNeedLoginMessage),
									objActivity.getString(R.string.Yes),
									true, objActivity
											.getString(R.string.No),
									CustMenuDrawerForTabActivity.this,
									1).show();
				} else {
					objActivity
							.startActivity(new Intent(objActivity,
									RetailPlaceActivity.class));
					objActivity.overridePendingTransition(
							R.anim.animated_activity_slide_right_in,
							R.anim.animated_activity_slide_left_out);
				}

			}
		}
	}

	// ******* Image Downloader Functions ******* //
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * Left empty, so a failed download keeps whatever imgPhoto showed before.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Clears the current drawable, then shows the loaded bitmap as made circular by
		// GraphicsUtil.getCircleBitmap with 16 as its second argument. It always targets imgPhoto,
		// the only view this listener loads into.
		imgPhoto.setImageResource(0);
		Bitmap bitmap = new GraphicsUtil().getCircleBitmap(loadedImage, 16);
		imgPhoto.setImageBitmap(bitmap);
	}

	/**
	 * Cancellation is ignored, leaving imgPhoto unchanged.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
