/*
 * Walks a retailer through getting started, creating a place, choosing its categories and hours,
 * and viewing and editing it, with Robolectric running the screens and the harness's server
 * holding the data. A Geocoder shadow lets each test decide, before saving, what any address
 * resolves to. The static steps at the end are shared with RetailItemTest. They type and read
 * fields, read the newest dialog's title, pick a named row, hand a finished child screen's result
 * back to its parent, feed a picture through the library and crop screens, and set up a signed-in
 * retailer with a place through the backend. Results pass between screens by hand through
 * receiveResult, as the host would pass them.
 */
package com.zalriza.mossapp.retail;

import static com.zalriza.mossapp.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.*;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Storage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Retailer jobs E1 to E6: get started, create the place, its categories and hours, view and edit it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RetailPlaceTest.Found.class)
public class RetailPlaceTest {

	/** The device's geocoder as the test sets it: what it finds for any address. */
	@Implements(Geocoder.class)
	public static class Found {
		/**
		 * Static and empty until a test sets it; the shown code never resets it.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return addresses;
		}
	}

	@Test
	public void e1_guideLeadsASignedInUserToTheNewPlace() {
		// Cleared first because it is static and an earlier test may have left it set.
		Const.finishGuide = false;
		GuideCreateRetailPlaceActivity guide = open(GuideCreateRetailPlaceActivity.class);
		// The user signs in while the guide is open. OK then leads straight to the new-place form
		// rather than to the intro.
		signedIn(guide, "e1@shop.dk");
		guide.findViewById(R.id.img4).performClick();
		settle();
		guide.findViewById(R.id.btnOk).performClick();
		follow(guide, RetailPlaceNewPlaceActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void e1_signedOutTheGuideAndIntroAskToSignIn() {
		Const.finishGuide = false;
		GuideCreateRetailPlaceActivity guide = open(GuideCreateRetailPlaceActivity.class);
		// Signed out, imgRight asks the user to log in, and the negative button just dismisses the
		// dialog.
		guide.findViewById(R.id.imgRight).performClick();
		assertEquals(guide.getString(R.string.youNeedToLogin), title());
		press(AlertDialog.BUTTON_NEGATIVE);
		guide.findViewById(R.id.img4).performClick();
		settle();
		guide.findViewById(R.id.btnOk).performClick();
		// Signed out, OK leads to the intro, whose own OK asks again. The positive answer there
		// opens sign-in.
		CreateRetailerIntroActivity intro = follow(guide, CreateRetailerIntroActivity.class);
		intro.findViewById(R.id.btnOk).performClick();
		assertEquals(intro.getString(R.string.youNeedToLogin), title());
		press(AlertDialog.BUTTON_POSITIVE);
		follow(intro, SignInActivity.class);
	}

	@Test
	public void e2_createAPlaceWithAPictureAndCategory() throws Exception {
		Activity intro = open(CreateRetailerIntroActivity.class);
		signedIn(intro, "e2@shop.dk");
		intro.findViewById(R.id.btnOk).performClick();
		RetailPlaceNewPlaceActivity form = follow(intro, RetailPlaceNewPlaceActivity.class);
		type(form, R.id.edtPlaceName, "Moss Shoes");
		type(form, R.id.edtVatNumber, "DK12345678");
		type(form, R.id.edtContactPerson, "Ida");
		type(form, R.id.edtPhoneNumber, "12345678");
		type(form, R.id.edtEmailAddress, "ida@moss.dk");
		type(form, R.id.edtAddress, "Vestergade 1");
		type(form, R.id.edtZipCode, "1456");
		type(form, R.id.edtCity, "Copenhagen");
		form.findViewById(R.id.cellPrimaryCatName).performClick();
		RetailPlaceCategorySelectionActivity cats = follow(form, RetailPlaceCategorySelectionActivity.class);
		pickRow(cats, R.id.retailPlaceCatList, "Shoes");
		// back() gives the picker's choice to the form.
		back(form, cats);
		addPicture(form, R.id.imgPlacePic1);
		// the hours it starts from, left unchanged, close without asking
		form.findViewById(R.id.cellSelectOpenHours).performClick();
		RetailPlaceOpeningHoursActivity hours = follow(form, RetailPlaceOpeningHoursActivity.class);
		hours.findViewById(R.id.imgLeft).performClick();
		assertTrue(hours.isFinishing());
		// The geocoder finds one address, so the stored place gets its latitude, 55.68, from it.
		Address where = new Address(Locale.US);
		where.setLatitude(55.68);
		where.setLongitude(12.57);
		Found.addresses = Collections.singletonList(where);
		form.findViewById(R.id.btnSave).performClick();
		// Saving first shows a confirmation that quotes the VAT number, e-mail and phone. Only the
		// positive button sends the place.
		assertTrue(dialogMessage().contains("DK12345678, e-mail: ida@moss.dk, phone: 12345678"));
		press(AlertDialog.BUTTON_POSITIVE);
		// The place screen is started after the backend answers, so it is waited for before
		// following it.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		RetailPlaceActivity place = follow(form, RetailPlaceActivity.class);
		waitFor(() -> texts(place).contains("Moss Shoes"));
		// The place screen shows category, phone, VAT and address, with zip and city on one line.
		assertTrue(texts(place).contains("Shoes\n12345678\nDK12345678\nVestergade 1\n1456 Copenhagen"));
		JSONObject row = server.store.find("places", "email", "ida@moss.dk");
		// The latitude is held as a string, so it is compared as 55.68 text.
		assertEquals("55.68", row.getString("latitude"));
		assertFalse(row.getString("placePicture1").isEmpty());
	}

	@Test
	public void e2_theFormNamesTheFirstMissingFieldAndCancelAsks() {
		RetailPlaceNewPlaceActivity form = open(RetailPlaceNewPlaceActivity.class);
		signedIn(form, "e2b@shop.dk");
		// With nothing filled in, the name is reported first.
		form.findViewById(R.id.btnSave).performClick();
		assertEquals(form.getString(R.string.Namemissing), title());
		type(form, R.id.edtPlaceName, "Moss");
		type(form, R.id.edtVatNumber, "DK1");
		form.findViewById(R.id.btnSave).performClick();
		// The category is named while contact, phone and address are still empty, so it is checked
		// before them.
		assertEquals(form.getString(R.string.Categorymissing), title());
		// Cancel asks first; Yes closes the form without creating the place.
		form.findViewById(R.id.imgRight).performClick();
		assertEquals(form.getString(R.string.retailnewplacecancelMessage), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertNull(server.store.find("places", "name", "Moss"));
	}

	@Test
	public void e3_chooseTheSecondaryCategoryOfMyPlace() throws Exception {
		RetailPlaceEditPlaceActivity edit = editScreen("e3@shop.dk");
		edit.findViewById(R.id.cellSecondaryCatName).performClick();
		RetailPlaceCategorySelectionActivity cats = follow(edit, RetailPlaceCategorySelectionActivity.class);
		// Opened from the secondary row, the picker gets MODE "2".
		assertEquals("2", cats.getIntent().getStringExtra("MODE"));
		LinearLayout list = (LinearLayout) cats.findViewById(R.id.retailPlaceCatList);
		waitFor(() -> list.getChildCount() > 0);
		// The secondary list begins with a None row rather than a category.
		assertEquals(cats.getString(R.string.None), ((TextView) list.getChildAt(0).findViewById(R.id.txtCatName)).getText().toString());
		pickRow(cats, R.id.retailPlaceCatList, "Café");
		back(edit, cats);
		assertEquals("Café", text(edit, R.id.txtSecondryCatName));
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		// The stored category id is checked, not the name shown.
		assertEquals(61, server.store.find("places", "email", "e3@shop.dk").getInt("secondaryCategoryId"));
	}

	@Test
	public void e4_setOpeningHoursOfMyPlace() throws Exception {
		RetailPlaceEditPlaceActivity edit = editScreen("e4@shop.dk");
		edit.findViewById(R.id.cellSelectOpenHours).performClick();
		RetailPlaceOpeningHoursActivity hours = follow(edit, RetailPlaceOpeningHoursActivity.class);
		// The hours come from the place that placeOf made, where Monday opens at 10:00:00.
		waitFor(() -> text(hours, R.id.monOpenTime).equals("10:00:00"));
		hours.findViewById(R.id.satCloseOnOff).performClick();
		// Leaving after a change asks first. No keeps the screen open with the change, unlike in
		// e2, where unchanged hours closed without asking.
		hours.findViewById(R.id.imgLeft).performClick();
		assertEquals(hours.getString(R.string.DiscardChangesMessage), dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(hours.isFinishing());
		hours.findViewById(R.id.monOpenTime).performClick();
		// The tap opens a time picker, which is the newest dialog.
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(9, 30);
		clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Picked times are shown with seconds, so 9:30 appears as 09:30:00.
		assertEquals("09:30:00", text(hours, R.id.monOpenTime));
		hours.findViewById(R.id.btnSave).performClick();
		back(edit, hours);
		// Monday pairs the new 09:30:00 with placeOf's closing time of 17:30:00; Saturday,
		// switched off, shows the closed string.
		assertEquals("09:30:00 - 17:30:00", text(edit, R.id.txtMonTime));
		assertEquals(edit.getString(R.string.closed), text(edit, R.id.txtSatTime));
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		JSONObject h = server.store.find("places", "email", "e4@shop.dk").optJSONObject("openingHours");
		assertEquals("09:30:00", h.optString("mondayOpen"));
		// A closed day is stored with 00:00:00 as its closing time.
		assertEquals("00:00:00", h.optString("saturdayClose"));
	}

	@Test
	public void e5_viewMyPlaceAndItsStatistics() {
		RetailPlaceActivity place = open(RetailPlaceActivity.class);
		JSONObject owner = placeOf(place, "e5@shop.dk");
		JSONObject item = call("createItem", auth(owner, "title", "Boots", "categoryId", "12", "regularPrice", "500",
				"sizesAndQuantities", "203;2;")).optJSONArray("result").optJSONObject(0);
		// A second user likes the item and follows the place, so each of those counts is 1.
		JSONObject fan = call("signUpEmail", "email", "fan5@shop.dk", "password", "x").optJSONArray("result").optJSONObject(0);
		call("like", auth(fan, "itemId", "" + item.optInt("itemId")));
		call("follow", auth(fan, "placeId", "" + server.store.find("places", "email", "e5@shop.dk").optInt("placeId")));
		// Opened again so the screen loads after the like and the follow exist. The copy in screen
		// is effectively final, as the lambda needs.
		place = open(RetailPlaceActivity.class);
		RetailPlaceActivity screen = place;
		waitFor(() -> texts(screen).contains("Moss e5@shop.dk"));
		// No news were made, hence 0 news.
		assertTrue(texts(place).contains("1 items\n0 news\n1 followers\n1 likes"));
		// Monday's hours from placeOf appear with no spaces around the dash.
		assertTrue(texts(place).contains("10:00:00-17:30:00"));
		// With the stored user id set to 0, Edit shows the not-logged-on dialog instead of opening
		// the form.
		Pref.setValue(place, "PREF_USER_ID", 0);
		place.findViewById(R.id.btnEdit).performClick();
		assertEquals(place.getString(R.string.YouAreNotLoggedOn), title());
	}

	@Test
	public void e6_editMyPlace() {
		RetailPlaceActivity place = open(RetailPlaceActivity.class);
		placeOf(place, "e6@shop.dk");
		// Reopened so the screen loads the new place; screen is the lambda's effectively final
		// copy.
		place = open(RetailPlaceActivity.class);
		RetailPlaceActivity screen = place;
		waitFor(() -> texts(screen).contains("Moss e6@shop.dk"));
		place.findViewById(R.id.btnEdit).performClick();
		RetailPlaceEditPlaceActivity edit = follow(place, RetailPlaceEditPlaceActivity.class);
		waitFor(() -> text(edit, R.id.edtPlaceName).equals("Moss e6@shop.dk"));
		type(edit, R.id.edtPlaceName, "");
		edit.findViewById(R.id.btnSave).performClick();
		// An emptied name is refused just as on the new-place form.
		assertEquals(edit.getString(R.string.Namemissing), title());
		type(edit, R.id.edtPlaceName, "Moss Bakery");
		edit.findViewById(R.id.imgRight).performClick();
		assertEquals(edit.getString(R.string.retailnewplacecancelMessage), dialogMessage());
		// No keeps the form open with the typed name, and saving then stores it.
		press(AlertDialog.BUTTON_NEGATIVE);
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		// A fresh place screen must show the new name, which proves the save reached the backend.
		RetailPlaceActivity again = open(RetailPlaceActivity.class);
		waitFor(() -> texts(again).contains("Moss Bakery"));
	}

	// ---- steps shared with RetailItemTest

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The newest dialog's title. */
	static String title() {
		// String.valueOf turns a null title into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Waits for the list of rows and taps the row of that name. */
	static void pickRow(Activity a, int listId, String name) {
		LinearLayout list = (LinearLayout) a.findViewById(listId);
		waitFor(() -> list.getChildCount() > 0);
		// Only the first matching row is tapped, through its first child rather than the row
		// itself. If no row matches, the test fails.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.txtCatName)).getText().toString().equals(name)) {
				((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0).performClick();
				return;
			}
		fail("no row " + name);
	}

	/** Hands the finished screen's result back to the screen that started it, as the host does. */
	static void back(Activity parent, Activity child) {
		// A child that has not finished has no result to pass on.
		assertTrue(child.isFinishing());
		// receiveResult matches the child's starting intent to the request the parent made when it
		// started it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the picture slot, picks a picture from the library and crops it, as those screens would. */
	static void addPicture(Activity form, int slot) throws Exception {
		Storage.verifyDataPath(); // as SplashActivity does at the app's start
		form.findViewById(slot).performClick();
		form.findViewById(R.id.btnChooseFromLib).performClick();
		// Taking the picker intent here means the next call returns the crop screen's intent.
		Intent pick = shadowOf(form).getNextStartedActivity();
		File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "library.jpg"));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(form).getNextStartedActivity();
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
		// The crop result carries no data. The form reads the file at the output Uri, so the JPEG
		// is written there first.
		picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** A small JPEG file, as the camera, the library or the crop screen leaves it. */
	static File picture(File f) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The session's userId and userToken followed by the given fields. */
	static String[] auth(JSONObject session, String... fields) {
		// Four slots for the two auth pairs, then the fields. For example, auth(s, "itemId", "7")
		// gives userId, id, userToken, token, itemId, 7. optInt turns a missing id into "0".
		String[] all = new String[fields.length + 4];
		all[0] = "userId";
		all[1] = "" + session.optInt("userId");
		all[2] = "userToken";
		all[3] = session.optString("userToken");
		System.arraycopy(fields, 0, all, 4, fields.length);
		return all;
	}

	/** Signs a new retailer in and creates the place "Moss <email>" for them through the backend. */
	static JSONObject placeOf(Activity a, String email) {
		JSONObject session = signedIn(a, email);
		// The place gets full details and hours: Monday and Saturday from 10:00:00 to 17:30:00,
		// and Sunday with 00:00:00 at both ends.
		JSONObject reply = call("createPlace", auth(session, "name", "Moss " + email, "vat", "DK1", "primaryCategoryId", "1",
				"contactPerson", "Ida", "phoneNumber", "12345678", "email", email, "address", "Vestergade 1", "zip", "1456",
				"city", "Copenhagen", "sellThroughApp", "true", "openMon", "10:00:00", "closeMon", "17:30:00", "openSat",
				"10:00:00", "closeSat", "17:30:00", "openSun", "00:00:00", "closeSun", "00:00:00"));
		// If the backend refused, the reply itself becomes the failure message.
		assertNotNull(reply.toString(), reply.optJSONArray("result"));
		// Returns the session, not the place, so callers can make more authorised calls.
		return session;
	}

	private static RetailPlaceEditPlaceActivity editScreen(String email) {
		Activity start = open(RetailPlaceNotSignInActivity.class);
		placeOf(start, email);
		// The place id is read from the stored row and passed to the form as a string extra,
		// PLACE_ID.
		String placeId = "" + server.store.find("places", "email", email).optInt("placeId");
		RetailPlaceEditPlaceActivity edit = open(RetailPlaceEditPlaceActivity.class, new Intent().putExtra("PLACE_ID", placeId));
		// The form fills in after loading, so the name is waited for before the screen is
		// returned.
		waitFor(() -> text(edit, R.id.edtPlaceName).equals("Moss " + email));
		return edit;
	}
}
