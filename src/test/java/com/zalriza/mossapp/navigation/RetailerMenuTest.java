/*
 * Tests the retailer side menu and where each row leads, which depends on the session and on what
 * the retailer's place holds on the server. A signed-in retailer with items but no news gets
 * routed to guide screens; once news exists, the same rows open the news screens. A signed-out
 * user is routed to the not-signed-in variants. A signed-in user without a place gets no-place
 * screens whose buttons lead to creating one. The signed-out no-place screens show a login dialog
 * before sign-in. Routing is decided at tap time, so server changes made between taps change the
 * target.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.CreateItemActivity;
import com.zalriza.mossapp.ui.CreateItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.CreateNewsActivity;
import com.zalriza.mossapp.ui.CreateNewsNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.CreateNewsNotSignInActivity;
import com.zalriza.mossapp.ui.CreateRetailerIntroActivity;
import com.zalriza.mossapp.ui.CreatelItemNotSignInActivity;
import com.zalriza.mossapp.ui.CustomerManagementReservationAndOrderActivity;
import com.zalriza.mossapp.ui.CustomerManagmentNoSignInActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.GuideCreateNewsActivity;
import com.zalriza.mossapp.ui.NewsItemActivity;
import com.zalriza.mossapp.ui.NewsItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.NewsItemNotSignInActivity;
import com.zalriza.mossapp.ui.RetailItemActivity;
import com.zalriza.mossapp.ui.RetailItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.RetailItemNotSignInActivity;
import com.zalriza.mossapp.ui.RetailPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceNewPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceNotSignInActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.ViewEditProfileActivity;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A8: the retailer side menu and the screens it routes to, by sign-in and by what the place holds. */
@RunWith(RobolectricTestRunner.class)
public class RetailerMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Signs the retailer of these fields in on this device, as the app stores a session. */
	private void signIn(String[] auth) {
		// Uses index 1 of the retailer fields as the numeric user id and index 3 as the token.
		// Integer.parseInt throws if index 1 is not a number.
		Pref.setValue(app, "PREF_USER_ID", Integer.parseInt(auth[1]));
		Pref.setValue(app, "PREF_USER_TOKEN", auth[3]);
	}

	@Test
	public void aRetailerWithItemsAndNoNewsIsRoutedByWhatThePlaceHolds() throws Exception {
		String[] shop = Menus.retailer("rmenu-place@example.com", "Menu Shop");
		Harness.call("createItem", Menus.with(shop, "title", "Menu hat", "categoryId", "111", "regularPrice", "90", "sizesAndQuantities", "102;1;"));
		signIn(shop);
		RetailPlaceActivity place = Harness.open(RetailPlaceActivity.class);
		// Only a signed-in retailer gets the settings icon; the signed-out test expects it to be
		// GONE.
		assertEquals(View.VISIBLE, Menus.of(place).findViewById(R.id.imgSetting).getVisibility());

		Menus.route(place, R.id.txtYourRetailItem, RetailItemActivity.class);
		Menus.route(place, R.id.txtCreateItem, CreateItemActivity.class);
		// Setting the flag to true first means the assertFalse after the route proves that routing
		// to the guide resets it. Without this, the assertion could pass on the flag's earlier
		// value.
		Const.finishGuide = true;
		Menus.route(place, R.id.txtYourNews, GuideCreateNewsActivity.class);
		assertFalse(Const.finishGuide);
		Menus.route(place, R.id.txtCreateNews, GuideCreateNewsActivity.class);

		// News is created after the first routes, so the same two news rows now open the news list
		// and the create form instead of the guide. This shows the decision is made per tap from
		// server state.
		Harness.call("createNews", Menus.with(shop, "headline", "Menu news"));
		Menus.route(place, R.id.txtYourNews, NewsItemActivity.class);
		Menus.route(place, R.id.txtCreateNews, CreateNewsActivity.class);
		Menus.route(place, R.id.txtYourRetailPlace, RetailPlaceActivity.class);
		// The retailer's customer management opens with MODE "0". The shopper basket, also on
		// CustomerManagement or Reserve screens, uses "1".
		assertEquals("0", Menus.route(place, R.id.txtCustomerManagement, CustomerManagementReservationAndOrderActivity.class).getStringExtra("MODE"));
		Menus.route(place, R.id.llDoYouWantToShop, DiscoverItemActivity.class);
		Menus.route(place, R.id.imgSetting, ViewEditProfileActivity.class);
	}

	@Test
	public void signedOutEachRowOffersSignIn() {
		// No sign-in happens here, so the menu shows its title row and hides settings, and every
		// row below routes to its not-signed-in screen.
		CreateItemNoPlaceCreatedActivity host = Harness.open(CreateItemNoPlaceCreatedActivity.class);
		assertEquals(View.VISIBLE, Menus.of(host).findViewById(R.id.llMenuTitle).getVisibility());
		assertEquals(View.GONE, Menus.of(host).findViewById(R.id.imgSetting).getVisibility());

		Menus.route(host, R.id.txtYourRetailPlace, RetailPlaceNotSignInActivity.class);
		Menus.route(host, R.id.txtCreateItem, CreatelItemNotSignInActivity.class);
		Menus.route(host, R.id.txtCreateNews, CreateNewsNotSignInActivity.class);
		Menus.route(host, R.id.txtYourNews, NewsItemNotSignInActivity.class);
		Menus.route(host, R.id.txtSignUp, SignUpActivity.class);
		Menus.route(host, R.id.txtYourRetailItem, RetailItemNotSignInActivity.class);
		Menus.route(host, R.id.txtCustomerManagement, CustomerManagmentNoSignInActivity.class);
	}

	@Test
	public void withoutAPlaceEachRowLeadsToCreatingOne() throws Exception {
		// Signed in but with no place created, so each row below lands on a screen that offers to
		// create a place.
		Harness.signedIn(app, "rmenu-noplace@example.com");
		CreateItemNoPlaceCreatedActivity host = Harness.open(CreateItemNoPlaceCreatedActivity.class);
		createPlaceFrom(Menus.route(host, R.id.txtYourRetailPlace, CreateRetailerIntroActivity.class), CreateRetailerIntroActivity.class, R.id.btnOk);
		createPlaceFrom(Menus.route(host, R.id.txtYourRetailItem, RetailItemNoPlaceCreatedActivity.class), RetailItemNoPlaceCreatedActivity.class, R.id.btnCreateRetailPlace);
		// The create-item row leads to the same class as the host. That screen is opened afresh
		// from the routed intent and its button is checked like the others.
		createPlaceFrom(Menus.route(host, R.id.txtCreateItem, CreateItemNoPlaceCreatedActivity.class), CreateItemNoPlaceCreatedActivity.class, R.id.btnCreateRetailPlace);
		createPlaceFrom(Menus.route(host, R.id.txtYourNews, NewsItemNoPlaceCreatedActivity.class), NewsItemNoPlaceCreatedActivity.class, R.id.btnCreateretailplace);
		createPlaceFrom(Menus.route(host, R.id.txtCreateNews, CreateNewsNoPlaceCreatedActivity.class), CreateNewsNoPlaceCreatedActivity.class, R.id.btnCreateretailplace);
	}

	/**
	 * Opens the screen from the intent the menu produced, clicks its create-place button (the id
	 * differs per screen), and expects RetailPlaceNewPlaceActivity to be started next.
	 */
	private static void createPlaceFrom(android.content.Intent intent, Class<? extends Activity> screen, int button) {
		Activity a = Harness.open(screen, intent);
		a.findViewById(button).performClick();
		Harness.follow(a, RetailPlaceNewPlaceActivity.class);
	}

	@Test
	public void signedOutTheNoPlaceScreensAskToSignInFirst() {
		NewsItemNoPlaceCreatedActivity news = Harness.open(NewsItemNoPlaceCreatedActivity.class);
		news.findViewById(R.id.btnCreateretailplace).performClick();
		// Signed out, the create-place button shows the login dialog instead of routing to a new
		// place.
		assertEquals(news.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Harness.follow(news, SignInActivity.class);
		// Confirming the dialog starts sign-in and also finishes the no-place screen, so back does
		// not return to it.
		assertTrue(news.isFinishing());
	}
}
