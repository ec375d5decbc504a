/*
 * Tests the shopper side menu, both on the discover feed and on the tab bar. Signed in, the menu
 * shows the signed-in header and each row opens its screen, with the basket opening in MODE "1".
 * Signed out, the basket row and icon show a login dialog. Declining that dialog starts nothing,
 * and confirming it opens sign-in. The "My page" row passes SIGN_OUT to the tab bar only when
 * signed out.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.DiscoverPlaceViewActivity;
import com.zalriza.mossapp.ui.ReserveItemActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A5: the shopper side menu, on the app's screens and on the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class ShopperMenuTest {

	@Test
	public void signedInTheRowsOpenTheirScreens() {
		Harness.signedIn(RuntimeEnvironment.getApplication(), "menu-in@example.com");
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		assertEquals(View.VISIBLE, Menus.of(feed).findViewById(R.id.signInHeader).getVisibility());
		assertEquals(View.GONE, Menus.of(feed).findViewById(R.id.signOutHeader).getVisibility());

		// Signed in, the tab bar intent has no SIGN_OUT extra at all. The signed-out case below
		// sets it to true, and TabBarTest shows that this extra selects the signed-out tabs.
		assertFalse(Menus.route(feed, R.id.txtMyTimbago, TabBarActivity.class).hasExtra("SIGN_OUT"));
		Menus.route(feed, R.id.txtShop, DiscoverItemActivity.class);
		Menus.route(feed, R.id.menuItem_findStores, DiscoverPlaceViewActivity.class);
		// The shopper basket opens ReserveItemActivity with MODE "1". The retailer's customer
		// management uses "0".
		assertEquals("1", Menus.route(feed, R.id.icon_shoppingBasket, ReserveItemActivity.class).getStringExtra("MODE"));
		Menus.route(feed, R.id.txtMenuTitle, ShoppingProfileActivity.class);
	}

	@Test
	public void signedOutBasketAndProfileAskToSignInFirst() {
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		assertEquals(View.VISIBLE, Menus.of(feed).findViewById(R.id.signOutHeader).getVisibility());

		Menus.tap(feed, R.id.txtShoppingBasket);
		assertEquals(feed.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_NEGATIVE);
		// getNextStartedActivity consumes the queue, so null here means that declining the dialog
		// started no screen.
		assertEquals(null, shadowOf(feed).getNextStartedActivity());
		// The basket icon leads to the same dialog as the basket row. This time the dialog is
		// confirmed, which starts sign-in.
		Menus.tap(feed, R.id.icon_shoppingBasket);
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Harness.follow(feed, SignInActivity.class);

		assertTrue(Menus.route(feed, R.id.txtMyTimbago, TabBarActivity.class).getBooleanExtra("SIGN_OUT", false));
		Menus.route(feed, R.id.btnSignIn, SignInActivity.class);
		Menus.route(feed, R.id.btnSignUp, SignUpActivity.class);
	}

	@Test
	public void theTabBarHasTheSameMenu() {
		Harness.signedIn(RuntimeEnvironment.getApplication(), "menu-tabs@example.com");
		// Opens the tab bar through TabBarTest's helper, so the tabs are built before the menu is
		// checked.
		TabBarActivity bar = TabBarTest.tabBar(new Intent());
		assertEquals(View.VISIBLE, Menus.of(bar).findViewById(R.id.signInHeader).getVisibility());
		assertEquals("1", Menus.route(bar, R.id.txtShoppingBasket, ReserveItemActivity.class).getStringExtra("MODE"));
		Menus.route(bar, R.id.txtShop, DiscoverItemActivity.class);
		Menus.route(bar, R.id.txtFindStores, DiscoverPlaceViewActivity.class);
		Menus.route(bar, R.id.imgPhoto, ShoppingProfileActivity.class);
		// The "how it works" row reopens the welcome screen with MODE "1".
		assertEquals("1", Menus.route(bar, R.id.txtHowTimbagoWorks, WelcomeActivity.class).getStringExtra("MODE"));
	}
}
