/*
 * Builds a left-side sliding navigation menu for a host activity and routes each tap in it to a
 * screen, a share or email chooser, or a backend check. The constructor stores the host and the
 * index of the row to highlight, then init creates the SlidingMenu, finds the menu's views through
 * the host, registers listeners, sets the highlight and fills the header from stored preferences.
 * Taps go to onClick, which starts screens through the host's animated start. Items that need
 * sign-in show a Yes/No alert whose answer comes back through OnButtonClick, and the retailer item
 * calls an API whose result returns through onResponce. Profile images load asynchronously and are
 * rounded in onLoadingComplete, and one second after any tap a simulated click on the header's
 * left image toggles the menu.
 */
package com.zalriza.mossapp.uc;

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
 * Acts as the click listener for every menu view, the alert-button listener, the API response
 * listener and the image-loading listener, so all these callbacks share the fields below.
 */
public class CustMenuDrawer extends LinearLayout implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener, ResponseListener, ImageLoadingListener {

	/**
	 * Created in init and toggled both by the header's left image and by the delayed click queued
	 * in onClick.
	 */
	private SlidingMenu slidingMenu = null;
	public RelativeLayout signInHeader, signOutHeader;
	public EspButton btnSignIn, btnSignUp;
	public RelativeLayout menuItem_MyTimbago, menuItem_shop, menuItem_findStore, menuItem_shoppingBasket;
	public EspTextView txtMenuTitle;
	public EspTextView txtMyTimbago, txtShop, txtFindStore, txtShoppingBasket, txtInviteFriend, txtFeedback, txtHowTimbagoWorks, txtAreYouRetailer;
	public ImageView imgPhoto, icon_MyTimbago, icon_shop, icon_findStore, icon_shoppingBasket;
	public CustHeader header;
	/**
	 * Host activity; every view, preference, string and screen start goes through it.
	 */
	public CustAnimatedActivity objActivity;
	private InputMethodManager imm;

	// ImageLoader instance
	private ImageLoader imageLoader;
	// Option to use in ImageLoader
	private DisplayImageOptions dImgOptions;

	/**
	 * Selects the highlighted row in setMenuItemBackgroundColor: 1 shop, 2 find stores, 3 shopping
	 * basket, any other value the My row.
	 */
	private int activateButton;

	/**
	 * init runs here, so the host's layout must already contain R.id.header and the menu layout's
	 * ids when the drawer is constructed.
	 */
	public CustMenuDrawer(CustAnimatedActivity context, int activateButton) {
		super(context);
		this.objActivity = context;
		this.activateButton = activateButton;
		init();
	}

	/**
	 * A nonzero stored PREF_USER_ID counts as signed in. For id 42 with a stored picture URL of
	 * "0", the header shows the stored name and the bundled dummy picture with no border. Call
	 * only after init, because the views and imageLoader are set there.
	 */
	public void refreshHeaderView() {
		if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
			txtMenuTitle.setText(Pref.getValue(objActivity, "PREF_USER_NAME", ""));
			String User_Pic_URL = Pref.getValue(objActivity, "PREF_USER_PIC_URL", "0");
			if (User_Pic_URL.equals("0")) {
				imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
				imgPhoto.setBackgroundResource(0);
			} else {
				// Loading is asynchronous; the bitmap arrives in onLoadingComplete, which replaces
				// it with a circular version.
				imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions, this);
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
		// Must be looked up before its left image gets the toggle listener at the end of init.
		header = (CustHeader) objActivity.findViewById(R.id.header);

		slidingMenu = new SlidingMenu(objActivity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Fraction of fading applied to the menu as it slides.
		slidingMenu.setFadeDegree(0.35f);
		// The menu layout is set right after attaching, and the row lookups below go through the
		// activity, so they rely on this order.
		slidingMenu.attachToActivity(objActivity, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.activity_menu);
		imm = (InputMethodManager) objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		signInHeader = (RelativeLayout) objActivity.findViewById(R.id.signInHeader);
		imgPhoto = (ImageView) objActivity.findViewById(R.id.imgPhoto);
		txtMenuTitle = (EspTextView) objActivity.findViewById(R.id.txtMenuTitle);

		signOutHeader = (RelativeLayout) objActivity.findViewById(R.id.signOutHeader);
		btnSignIn = (EspButton) objActivity.findViewById(R.id.btnSignIn);
		btnSignUp = (EspButton) objActivity.findViewById(R.id.btnSignUp);

		menuItem_MyTimbago = (RelativeLayout) objActivity.findViewById(R.id.menuItem_MyTimbago);
		icon_MyTimbago = (ImageView) objActivity.findViewById(R.id.icon_MyTimbago);
		txtMyTimbago = (EspTextView) objActivity.findViewById(R.id.txtMyTimbago);

		menuItem_shop = (RelativeLayout) objActivity.findViewById(R.id.menuItem_shop);
		icon_shop = (ImageView) objActivity.findViewById(R.id.icon_shop);
		txtShop = (EspTextView) objActivity.findViewById(R.id.txtShop);

		menuItem_findStore = (RelativeLayout) objActivity.findViewById(R.id.menuItem_findStores);
		icon_findStore = (ImageView) objActivity.findViewById(R.id.icon_findStores);
		txtFindStore = (EspTextView) objActivity.findViewById(R.id.txtFindStores);

		menuItem_shoppingBasket = (RelativeLayout) objActivity.findViewById(R.id.menuItem_shoppingBasket);
		icon_shoppingBasket = (ImageView) objActivity.findViewById(R.id.icon_shoppingBasket);
		txtShoppingBasket = (EspTextView) objActivity.findViewById(R.id.txtShoppingBasket);

		txtInviteFriend = (EspTextView) objActivity.findViewById(R.id.txtInviteFriend);
		txtFeedback = (EspTextView) objActivity.findViewById(R.id.txtFeedback);
		txtHowTimbagoWorks = (EspTextView) objActivity.findViewById(R.id.txtHowTimbagoWorks);
		txtAreYouRetailer = (EspTextView) objActivity.findViewById(R.id.txtAreYouRetailer);

		// Each row registers its container, icon and text, so a tap on any part reaches the same
		// case in onClick.
		signInHeader.setOnClickListener(this);
		imgPhoto.setOnClickListener(this);
		txtMenuTitle.setOnClickListener(this);

		signOutHeader.setOnClickListener(this);
		btnSignIn.setOnClickListener(this);
		btnSignUp.setOnClickListener(this);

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

		// Uses activateButton, which the constructor stores before calling init.
		setMenuItemBackgroundColor();

		// Initialize ImageLoader with configuration.
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, and every new drawer initialises it again with
		// the default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(objActivity));
		// Images are cached in memory and on disk, and no replacement image is set for failed
		// loads.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		// Same signed-in header logic as refreshHeaderView; it has to come after the imageLoader
		// setup because the picture branch uses it.
		if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
			txtMenuTitle.setText(Pref.getValue(objActivity, "PREF_USER_NAME", ""));
			String User_Pic_URL = Pref.getValue(objActivity, "PREF_USER_PIC_URL", "0");
			if (User_Pic_URL.equals("0")) {
				imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
				imgPhoto.setBackgroundResource(0);
			} else {
				imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions, this);
				imgPhoto.setBackgroundResource(R.drawable.menu_profile_pic_border);
			}
			signInHeader.setVisibility(View.VISIBLE);
			signOutHeader.setVisibility(View.GONE);
		} else {
			signInHeader.setVisibility(View.GONE);
			signOutHeader.setVisibility(View.VISIBLE);
		}

		// The header's left image opens and closes the drawer; the delayed click in onClick also
		// runs this listener.
		header.imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides any soft keyboard so it does not stay over the sliding menu.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Refreshes only the name and picture; header visibility is changed only in init
				// and refreshHeaderView.
				txtMenuTitle.setText(Pref.getValue(objActivity, "PREF_USER_NAME", ""));
				String User_Pic_URL = Pref.getValue(objActivity, "PREF_USER_PIC_URL", "0");
				if (User_Pic_URL.equals("0")) {
					imgPhoto.setImageResource(R.drawable.dummyprofilepicture);
					imgPhoto.setBackgroundResource(0);
				} else {
					imageLoader.displayImage(User_Pic_URL, imgPhoto, dImgOptions, CustMenuDrawer.this);
					imgPhoto.setBackgroundResource(R.drawable.menu_profile_pic_border);
				}
				// Toggles: an open menu slides back to the content, a closed one slides open, both
				// animated.
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent(true);
				} else {
					slidingMenu.showMenu(true);
				}
			}
		});
	}

	/**
	 * Exactly one of the four rows gets lightWhite and the rest White. For example, 2 highlights
	 * find stores, while 0 or 7 fall to default and highlight the My row.
	 */
	void setMenuItemBackgroundColor() {
		switch (activateButton) {
		case 1:
			menuItem_shop.setBackgroundColor(getResources().getColor(R.color.lightWhite));
			menuItem_findStore.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(R.color.White));
			break;
		case 2:
			menuItem_shop.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(R.color.lightWhite));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(R.color.White));
			break;
		case 3:
			menuItem_shop.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(R.color.lightWhite));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(R.color.White));
			break;
		default:
			menuItem_shop.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_findStore.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_shoppingBasket.setBackgroundColor(getResources().getColor(R.color.White));
			menuItem_MyTimbago.setBackgroundColor(getResources().getColor(R.color.lightWhite));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		System.out.println(" Active button :: " + activateButton);

		// Rows register container, icon and text ids, so several cases share one branch.
		switch (v.getId()) {
		case R.id.btnSignIn:
			objActivity
					.startAnimatedActivity(new Intent(objActivity, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			// Applies the slide-right-in and slide-left-out pair to the switch just started; every
			// branch below repeats this pair.
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		case R.id.btnSignUp:
			objActivity
					.startAnimatedActivity(new Intent(objActivity, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.imgPhoto:
		case R.id.txtMenuTitle:
			// Signed out: shows a Yes/No alert with tag 1, which OnButtonClick turns into a
			// sign-in screen. Signed in: opens the shopping profile.
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0)
				AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.youNeedToLogin),
						objActivity.getString(R.string.youNeedLoginMessage), objActivity.getString(R.string.Yes), true,
						objActivity.getString(R.string.No), this, 1).show();
			else {
				objActivity.startAnimatedActivity(new Intent(objActivity, ShoppingProfileActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			}
			break;
		case R.id.menuItem_MyTimbago:
		case R.id.icon_MyTimbago:
		case R.id.txtMyTimbago:
			// Both branches open the tab bar; a signed-out user's intent also carries SIGN_OUT set
			// to true.
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) != 0) {
				objActivity.startAnimatedActivity(new Intent(objActivity, TabBarActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				objActivity.startAnimatedActivity(new Intent(objActivity, TabBarActivity.class).putExtra("SIGN_OUT", true),
						R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			}
			break;
		case R.id.menuItem_shop:
		case R.id.icon_shop:
		case R.id.txtShop:
			objActivity.startAnimatedActivity(new Intent(objActivity, DiscoverItemActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.menuItem_findStores:
		case R.id.icon_findStores:
		case R.id.txtFindStores:
			objActivity.startAnimatedActivity(new Intent(objActivity, DiscoverPlaceViewActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.menuItem_shoppingBasket:
		case R.id.icon_shoppingBasket:
		case R.id.txtShoppingBasket:

			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0)
				AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.youNeedToLogin),
						objActivity.getString(R.string.youNeedLoginMessage), objActivity.getString(R.string.Yes), true,
						objActivity.getString(R.string.No), this, 1).show();
			else {
				// Opens the reserve screen with MODE "1"; signed-out users get the same tag-1
				// login alert instead.
				objActivity.startAnimatedActivity(new Intent(objActivity, ReserveItemActivity.class).putExtra("MODE", "1"),
						R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			}

			break;

		// static menu
		case R.id.txtInviteFriend:
			// Plain-text share of the app's invitation string, offered through a chooser titled
			// with the help text.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, objActivity.getString(R.string.shareTimbagoText));
			objActivity.startAnimatedActivity(Intent.createChooser(sharingIntent, objActivity.getString(R.string.shareTimbagoHelpText)),
					R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.txtFeedback:
			// EXTRA_EMAIL must be a String array, so the single feedback address is wrapped in
			// one.
			Intent sharingIntent2 = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent2.setType("text/html");
			sharingIntent2.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { objActivity.getString(R.string.feedbackEmail) });
			sharingIntent2.putExtra(android.content.Intent.EXTRA_SUBJECT, objActivity.getString(R.string.feedbackSubject));
			sharingIntent2.putExtra(android.content.Intent.EXTRA_TEXT, objActivity.getString(R.string.feedbackText));
			objActivity.startAnimatedActivity(Intent.createChooser(sharingIntent2, objActivity.getString(R.string.feedbackHelpText)),
					R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;
		case R.id.txtHowTimbagoWorks:
			// Opens the welcome screen with MODE "1".
			objActivity.startAnimatedActivity(new Intent(objActivity, WelcomeActivity.class).putExtra("MODE", "1"),
					R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		case R.id.txtAreYouRetailer:

			// Signed out goes straight to the retailer not-signed-in screen. Signed in and online
			// calls the retail-place API with this drawer as listener, so the next step happens in
			// onResponce. Offline shows a no-connection alert.
			if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0) {
				objActivity.startAnimatedActivity(new Intent(objActivity, RetailPlaceNotSignInActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				if (Utils.isOnline(objActivity)) {
					UserHasRetailPlaceAPI userHasRetailPlaceAPI = new UserHasRetailPlaceAPI(objActivity, this);
					userHasRetailPlaceAPI.callApi();
				} else {
					AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.No_internet_connection),
							objActivity.getString(R.string.No_internet_message), 0).show();
				}
			}

			break;
		default:
			break;
		}

		// set Menu state.
		Handler handler = new Handler();
		// Runs for every tapped id, including unmatched ones. After 1000 ms the click on the
		// header's left image toggles the drawer, closing it when it was open at the time of the
		// tap.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				header.imgLeft.performClick();
			}
		}, 1000);

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only SUCCESS results for the two API names are handled; any other name or result does
		// nothing.
		if (api == Const.UserHasPersonalPreferences && result == Const.API_RESULT.SUCCESS) {
			UserHasPersonalPreferencesAPI preferencesAPI = (UserHasPersonalPreferencesAPI) obj;

			// Boolean.valueOf yields true only for "true" in any letter case; null or any other
			// text counts as false.
			boolean IsUserPersonalPreferences = Boolean.valueOf(preferencesAPI.hasPersonalPreferences);
			// Without preferences a signed-in user goes to the select-for-you screen, with them to
			// the tab bar; a signed-out user gets the tag-1 login alert in either case.
			if (!IsUserPersonalPreferences) {
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0)
					AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.youNeedToLogin),
							objActivity.getString(R.string.youNeedLoginMessage), objActivity.getString(R.string.Yes), true,
							objActivity.getString(R.string.No), this, 1).show();
				else {
					objActivity.startAnimatedActivity(new Intent(objActivity, SelectForYouNotProfileActivity.class),
							R.anim.animated_activity_slide_bottom_in);
					objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				}

			} else {
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0)
					AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.youNeedToLogin),
							objActivity.getString(R.string.youNeedLoginMessage), objActivity.getString(R.string.Yes), true,
							objActivity.getString(R.string.No), this, 1).show();
				else {
					objActivity.startAnimatedActivity(new Intent(objActivity, TabBarActivity.class),
							R.anim.animated_activity_slide_bottom_in);
					objActivity
							.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				}

			}

		} else if (api == Const.UserHasRetailPlace && result == Const.API_RESULT.SUCCESS) {
			// Reached from the retailer item in onClick, which makes this call only for a
			// signed-in user.
			UserHasRetailPlaceAPI userHasRetailPlaceAPI = (UserHasRetailPlaceAPI) obj;

			// The same Boolean.valueOf rule applies, so a null or unexpected hasRetailPlace value
			// sends the user to the creation guide.
			if (!Boolean.valueOf(userHasRetailPlaceAPI.hasRetailPlace)) {
				// Static flag shared through Const, cleared before the guide starts.
				Const.finishGuide = false;
				objActivity
						.startAnimatedActivity(new Intent(objActivity, GuideCreateRetailPlaceActivity.class),
								R.anim.animated_activity_slide_bottom_in);
				objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			} else {
				// Users with a retail place open it if still signed in; otherwise the tag-1 login
				// alert is shown.
				if (Pref.getValue(objActivity, "PREF_USER_ID", 0) == 0)
					AlertDailogView.showAlert(objActivity, objActivity.getString(R.string.youNeedToLogin),
							objActivity.getString(R.string.youNeedLoginMessage), objActivity.getString(R.string.Yes), true,
							objActivity.getString(R.string.No), this, 1).show();
				else {
					objActivity
							.startAnimatedActivity(new Intent(objActivity, RetailPlaceActivity.class), R.anim.animated_activity_slide_bottom_in);
					objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				}
			}
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only tag 1, the login alert used throughout this class, with button index 1 leads to
		// sign-in; every other combination is ignored.
		if (tag == 1 && buttonIndex == 1) {
			objActivity
					.startAnimatedActivity(new Intent(objActivity, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			objActivity.overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
		}

	}

	/**
	 * Nothing changes in the view while loading starts.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	/**
	 * Failures are ignored, so the view keeps whatever it showed before the load began.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Always changes imgPhoto, whatever view the callback names. The resource is cleared first
		// so the rounded bitmap from getCircleBitmap, called with 16, replaces the loader's square
		// image.
		imgPhoto.setImageResource(0);
		imgPhoto.setImageBitmap(new GraphicsUtil().getCircleBitmap(loadedImage, 16));
	}

	/**
	 * A cancelled load leaves the header image unchanged.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
