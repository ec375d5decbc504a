/*
 * Tests the "Are you a retailer?" row in the shopper menu. Its target depends on the session and
 * on whether the user owns a place. A signed-in shopper without a place is sent to the place
 * guide, and after a place exists the same row opens that place. A signed-out user gets an offer
 * screen with sign-in and sign-up. If the session is dropped after the tap but before the reply is
 * handled, a login dialog appears.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.GuideCreateRetailPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceActivity;
import com.zalriza.mossapp.ui.RetailPlaceNotSignInActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A7: "Are you a retailer?" leads to the place guide, the own place, or the sign-in offer. */
@RunWith(RobolectricTestRunner.class)
public class RetailerSwitchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aShopperIsGuidedToCreateAPlaceAndThenOpensIt() throws Exception {
		JSONObject me = Harness.signedIn(app, "switch-in@example.com");
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		// Set to true beforehand so that the assertFalse below shows that routing to the guide
		// reset it.
		Const.finishGuide = true;
		Menus.route(feed, R.id.txtAreYouRetailer, GuideCreateRetailPlaceActivity.class);
		assertFalse(Const.finishGuide);

		// The place is created directly on the server with the user's id and token. The same row
		// then routes to the place, which shows the lookup happens on each tap.
		Harness.call("createPlace", "userId", me.getString("userId"), "userToken", me.getString("userToken"), "name", "Switch Shop");
		Menus.route(feed, R.id.txtAreYouRetailer, RetailPlaceActivity.class);
	}

	@Test
	public void signedOutItOffersSignInAndSignUp() {
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		RetailPlaceNotSignInActivity offer = Harness.open(RetailPlaceNotSignInActivity.class,
				Menus.route(feed, R.id.txtAreYouRetailer, RetailPlaceNotSignInActivity.class));
		offer.findViewById(R.id.txtSignIn).performClick();
		Harness.follow(offer, SignInActivity.class);
		offer.findViewById(R.id.txtSignUp).performClick();
		Harness.follow(offer, SignUpActivity.class);
	}

	@Test
	public void signInLostMeanwhileAsksToSignIn() throws Exception {
		JSONObject me = Harness.signedIn(app, "switch-lost@example.com");
		Harness.call("createPlace", "userId", me.getString("userId"), "userToken", me.getString("userToken"), "name", "Lost Shop");
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		// Opens the drawer and clicks the row by hand instead of through Menus.route. This lets
		// the test change the session before the app handles the reply.
		feed.findViewById(R.id.imgLeft).performClick();
		Menus.of(feed).getChildAt(0).findViewById(R.id.txtAreYouRetailer).performClick();
		// Signed out on another screen before the answer lands
		Pref.setValue(app, "PREF_USER_ID", 0);
		Harness.waitFor(() -> feed.getString(R.string.youNeedLoginMessage).equals(Harness.dialogMessage()));
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Harness.follow(feed, SignInActivity.class);
	}
}
