/*
 * Tests the item details screen. Each test creates its own retailer and item on the backend, then
 * opens ItemDetailActivity with the item id as a string extra and waits for the title. Cases cover
 * prices, sizes and stock, the call dialog and the map link, the full-screen picture, sharing, and
 * likes. Intents the screen starts are read from Robolectric's shadow instead of being launched,
 * and dialogs are answered through Harness.
 */
package com.zalriza.mossapp.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.FullScreenImageActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** C8 item details, C9 a picture full screen, C13 call and map, C14 share, C10 likes on the details. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailTest {

	/**
	 * Field and value pairs for createPlace. The phone number and Monday hours give the screen a
	 * call row and opening hours. Tests that need no phone build a Retailer without these fields.
	 */
	private static final String[] PLACE = { "address", "Main St 1", "zip", "2100", "city", "Copenhagen", "phoneNumber", "12345678",
			"openMon", "10:00", "closeMon", "18:00" };

	/** The details as a row of the item lists opens them. */
	private static ItemDetailActivity open(int itemId, String title) {
		// ITEM_ID is passed as a String, not an int.
		ItemDetailActivity screen = Harness.open(ItemDetailActivity.class,
				new Intent().putExtra("ITEM_ID", String.valueOf(itemId)).putExtra("JUST_FINISH", true));
		// The details arrive from the backend after the screen opens. Without this wait, tests
		// would tap views that are not yet filled.
		Harness.waitFor(() -> Harness.texts(screen).contains(title));
		return screen;
	}

	@Test
	public void detailsShowPricesSizesStockAndThePlace() {
		String title = "Summer dress " + System.nanoTime();
		// The regular price is the default 300, so a special price of 240 shows as 20%: (300 -
		// 240) / 300 = 0.2. Sizes 103 with 2 and 104 with 3 are expected as "M,L", with 2 + 3 = 5
		// in stock.
		int itemId = new Retailer("Detail shop", PLACE).item(title, "specialPrice", "240", "description", "Light cotton",
				"sizesAndQuantities", "103;2;104;3;");
		ItemDetailActivity screen = open(itemId, title);
		// The sizes can fill in after the title, so this is a second wait.
		Harness.waitFor(() -> Harness.texts(screen).contains("M,L"));

		String shown = Harness.texts(screen);
		// The trailing newline on "M,L" and "5" requires the value to end there, so a longer one
		// such as "M,L,XL" or "50" fails.
		for (String s : new String[] { "300 kr", "240 kr", "20%", "Light cotton", "M,L\n", "5\n", "Detail shop", "12345678", "Main St 1",
				"2100 Copenhagen", "10:00-18:00" })
			assertTrue(s + " in " + shown, shown.contains(s));
	}

	@Test
	public void callAsksFirstAndMapShowsTheAddress() {
		String title = "Call dress " + System.nanoTime();
		ItemDetailActivity screen = open(new Retailer("Call shop", PLACE).item(title), title);

		screen.findViewById(R.id.llPhNumber).performClick();
		// Tapping the phone row first shows a confirmation built from the string resource and the
		// number; nothing is dialled yet.
		assertEquals(String.format(screen.getString(R.string.telephonconformationMessage), "12345678"), Harness.dialogMessage());
		// Only the positive button starts the ACTION_CALL intent with a tel: URI.
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:12345678"), call.getData());

		screen.findViewById(R.id.llLocation).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Only the end of the map URI is checked: address and city joined by a comma, with the zip
		// left out.
		assertTrue(map.getDataString(), map.getDataString().endsWith("Main St 1,Copenhagen"));
	}

	@Test
	public void callDoesNothingWithoutAPhoneNumber() {
		String title = "Quiet dress " + System.nanoTime();
		// This Retailer has no place fields, so the place has no phone number.
		ItemDetailActivity screen = open(new Retailer("Quiet shop").item(title), title);

		screen.findViewById(R.id.llPhNumber).performClick();
		// With no number, the tap shows no dialog and starts nothing.
		assertNull(Harness.dialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aPictureOpensFullScreen() throws Exception {
		String title = "Pictured dress " + System.nanoTime();
		ItemDetailActivity screen = open(new Retailer("Picture shop").itemWithPicture(title), title);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.bigProductPic);
		// Pager pages carry the tag "myview" plus their index, so "myview0" is the first picture.
		pager.findViewWithTag("myview0").performClick();
		FullScreenImageActivity full = Harness.follow(screen, FullScreenImageActivity.class);
		String path = full.getIntent().getStringExtra("imagePath");
		// The full-screen screen gets the server URL of the picture that itemWithPicture uploaded.
		assertTrue(path, path.startsWith(Harness.server.url() + "/pictures/"));
	}

	@Test
	public void thePlaceholderPictureDoesNotOpen() {
		String title = "Plain dress " + System.nanoTime();
		ItemDetailActivity screen = open(new Retailer("Plain shop").item(title), title);

		ViewPager pager = (ViewPager) screen.findViewById(R.id.bigProductPic);
		// Even with no uploaded picture, the pager holds one page, the placeholder, and tapping it
		// opens nothing.
		assertEquals(1, pager.getAdapter().getCount());
		pager.findViewWithTag("myview0").performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void shareSendsThePictureWithTheItemsLink() throws Exception {
		String title = "Shared dress " + System.nanoTime();
		int itemId = new Retailer("Share shop").itemWithPicture(title);
		ItemDetailActivity screen = open(itemId, title);

		// The header's right image is the share button.
		screen.findViewById(R.id.imgRight).performClick();
		assertShared(screen, title, itemId);
	}

	@Test
	public void withoutAPictureShareSendsTheShownPlaceholder() {
		String title = "Unpictured dress " + System.nanoTime();
		int itemId = new Retailer("Plain share shop").item(title);
		ItemDetailActivity screen = open(itemId, title);

		screen.findViewById(R.id.imgRight).performClick();
		// Even without an uploaded picture, the shared stream must be a non-empty file, the
		// placeholder shown on screen.
		assertShared(screen, title, itemId);
	}

	/**
	 * Sharing can finish after the click, so the wait uses peekNextStartedActivity, which leaves
	 * the intent in place, and then takes it. The text is the title, a newline, then
	 * SHARING_URL_ITEM followed by the item id. The stream URI must point to a local file with
	 * content.
	 */
	private static void assertShared(ItemDetailActivity screen, String title, int itemId) {
		Harness.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(title + "\n" + Const.SHARING_URL_ITEM + itemId, send.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(picture.getPath()).length() > 0);
	}

	@Test
	public void theHeartLikesAndUnlikes() {
		String title = "Hearted dress " + System.nanoTime();
		int itemId = new Retailer("Heart shop").item(title);
		ItemDetailActivity screen = open(itemId, title);
		// The shopper is signed in after the screen is open, and the test expects the heart tap to
		// act for this session.
		String[] me = DiscoverItemsTest.session(screen, "hearts");

		screen.findViewById(R.id.imgLike).performClick();
		Harness.waitFor(() -> DiscoverItemsTest.likes(me, itemId));

		// A second screen loads the like state from the backend, so the filled heart shows the
		// like was stored.
		ItemDetailActivity again = open(itemId, title);
		assertEquals(R.drawable.heart_filled_3_0, DiscoverItemsTest.heart(again.findViewById(R.id.imgLike)));
		again.findViewById(R.id.imgLike).performClick();
		// A second tap removes the like, again confirmed through the backend.
		Harness.waitFor(() -> !DiscoverItemsTest.likes(me, itemId));
	}

	@Test
	public void likingSignedOutAsksToSignIn() {
		String title = "Prompt dress " + System.nanoTime();
		ItemDetailActivity screen = open(new Retailer("Heart prompt shop").item(title), title);

		// No session is created in this test, so the tap must ask the shopper to sign in instead
		// of liking.
		screen.findViewById(R.id.imgLike).performClick();
		assertEquals(screen.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(Harness.follow(screen, SignInActivity.class));
	}
}
