/*
 * Covers the profile screen with a signed-in user set up through the backend. Typed fields, the
 * birthday picker and a picture from the library or from Facebook are saved and checked against
 * getProfile and Pref. Other tests cover refused phone numbers and used addresses, the discard
 * prompt, changing or setting a first password, and sign-out, both tapped and caused by a sign-in
 * elsewhere. loaded waits for the profile reply before any typing, so the user's edits are not
 * overwritten by the loaded values.
 */
package com.zalriza.mossapp.accounts;

import static com.zalriza.mossapp.accounts.Accounts.tap;
import static com.zalriza.mossapp.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.ChangePasswordActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.ui.ViewEditProfileActivity;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** B12 view and edit the profile with its picture, B13 change or set the password, B14 sign out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * The application context reads Pref and the stored session outside any screen, so checks
	 * still work after a screen has finished.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void b12EditsTheProfileWithBirthdayAndPictureFromTheLibrary() throws Exception {
		Harness.signedIn(app, "b12@example.com");
		ShoppingProfileActivity shopping = Harness.open(ShoppingProfileActivity.class);
		// Lets the shopping profile handle its own replies before the edit screen is opened from
		// it.
		Harness.settle();
		tap(shopping, R.id.btnEditProfile);
		ViewEditProfileActivity screen = loaded(Harness.follow(shopping, ViewEditProfileActivity.class), "b12@example.com");

		type(screen, R.id.edtName, "Ida Twelve");
		type(screen, R.id.edtPhoneNumber, "87654321");
		type(screen, R.id.edtAddress, "Main Street 1");
		type(screen, R.id.edtZip, "8000");
		type(screen, R.id.edtCity, "Aarhus");
		// Turns off the same-as-invoice switch, which is why the saved flag below is false and the
		// shipping fields are used.
		screen.findViewById(R.id.shippingAddOnOff).performClick(); // ship elsewhere
		type(screen, R.id.edtShippingName, "Ida at work");
		type(screen, R.id.edtShippingAddress, "Harbour 2");
		type(screen, R.id.edtShippingZip, "8200");
		type(screen, R.id.edtShippingCity, "Aarhus N");

		tap(screen, R.id.txtBirthDay);
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from 0, so month 3 is April: the screen shows 04-07-1990 and the
		// backend stores 1990-04-07.
		date.getDatePicker().updateDate(1990, 3, 7);
		Harness.press(DialogInterface.BUTTON_NEGATIVE); // the picker's Save button
		assertEquals("04-07-1990", text(screen, R.id.txtBirthDay));

		Storage.verifyDataPath(); // the app's folder, made by its first picture download
		tap(screen, R.id.profileTab);
		// Tapping the picture opens the frame with the picture sources.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imagePickerFram).getVisibility());
		tap(screen, R.id.btnChooseFromLib);
		pickAndCropPicture(screen);
		// The remove button appears once a cropped picture is set.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRemoveProPic).getVisibility());

		tap(screen, R.id.btnSave);
		Harness.waitFor(() -> screen.isFinishing());
		assertEquals("Ida Twelve", Pref.getValue(app, "PREF_USER_NAME", ""));
		JSONObject p = Accounts.profile(app);
		// Joining every field into one string lets a failure show all of the values at once.
		assertEquals("Ida Twelve|87654321|Main Street 1|8000|Aarhus|false|Ida at work|Harbour 2|8200|Aarhus N|1990-04-07",
				p.getString("name") + "|" + p.getString("phoneNumber") + "|" + p.getString("invoiceAddress") + "|"
						+ p.getString("invoiceZip") + "|" + p.getString("invoiceCity") + "|"
						+ p.getBoolean("shippingAddressSameAsInvoice") + "|" + p.getString("shippingName") + "|"
						+ p.getString("shippingAddress") + "|" + p.getString("shippingZip") + "|" + p.getString("shippingCity")
						+ "|" + p.getString("dateOfBirth"));
		// The "0" default would fail the comparison, so a stored address is required.
		String picture = Pref.getValue(app, "PREF_USER_PIC_URL", "0");
		// The stored address is the backend's picture path followed by the picture's file name.
		assertEquals(p.getString("picturePath") + p.getString("profilePicture"), picture);
		// Downloading it proves that the uploaded bytes reached the server.
		try (InputStream in = new URL(picture).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		// A fresh screen proves the loading path as well: the birthday comes back in the shown
		// form and the switch stays off.
		ViewEditProfileActivity again = loaded(Harness.open(ViewEditProfileActivity.class), "b12@example.com");
		assertEquals("Ida Twelve|04-07-1990|Harbour 2", text(again, R.id.edtName) + "|" + text(again, R.id.txtBirthDay) + "|"
				+ text(again, R.id.edtShippingAddress));
		assertFalse(((CompoundButton) again.findViewById(R.id.shippingAddOnOff)).isChecked());
	}

	@Test
	public void b12ShortPhoneAndUsedAddressesAreRefused() {
		// This e-mail belongs to another user, so saving it must be refused.
		Accounts.emailUser("b12taken@example.com", "x");
		String takenPhone = Accounts.newPhone();
		// signInPhone ties the number to an account of its own, so it counts as taken.
		Harness.call("signInPhone", "phoneNumber", takenPhone);
		Harness.signedIn(app, "b12b@example.com");
		ViewEditProfileActivity screen = loaded(Harness.open(ViewEditProfileActivity.class), "b12b@example.com");

		// Five digits are refused by the screen at once, without waiting for the backend.
		type(screen, R.id.edtPhoneNumber, "12345");
		tap(screen, R.id.btnSave);
		assertEquals(screen.getString(R.string.InvalidPhoneMsg), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);

		type(screen, R.id.edtPhoneNumber, takenPhone);
		tap(screen, R.id.btnSave);
		// A used number is refused by the backend, so the message appears only after the reply.
		Harness.waitFor(() -> screen.getString(R.string.AlreadyUsePhoneMsg).equals(Harness.dialogMessage()));
		Harness.press(DialogInterface.BUTTON_POSITIVE);

		// Clearing the phone leaves the used e-mail as the only thing to refuse.
		type(screen, R.id.edtPhoneNumber, "");
		type(screen, R.id.edtEmailAddress, "b12taken@example.com");
		tap(screen, R.id.btnSave);
		Harness.waitFor(() -> screen.getString(R.string.AlreadyUseEmailMsg).equals(Harness.dialogMessage()));
		assertFalse(screen.isFinishing());
		// The backend still holds the old e-mail, so nothing was saved.
		assertEquals("b12b@example.com", Accounts.profile(app).optString("email"));
	}

	@Test
	public void b12UnsavedChangesAskBeforeClosing() {
		Harness.signedIn(app, "b12c@example.com");
		ViewEditProfileActivity screen = loaded(Harness.open(ViewEditProfileActivity.class), "b12c@example.com");
		type(screen, R.id.edtCity, "Odense");
		// The back arrow with an unsaved change asks before closing instead of closing.
		tap(screen, R.id.imgLeft);
		assertEquals(screen.getString(R.string.cancelChangesEditProfile), Harness.dialogMessage());
		// The negative button keeps the screen and its edits.
		Harness.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		tap(screen, R.id.imgLeft);
		// The positive button discards the edits and closes.
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// The discarded city never reached the backend.
		assertEquals("", Accounts.profile(app).optString("invoiceCity"));
	}

	@Test
	public void b12AnEditedShippingAddressAsksBeforeClosing() {
		JSONObject me = Harness.signedIn(app, "b12e@example.com");
		// Stores a separate shipping address first, so the screen loads it into its fields.
		Harness.call("updateProfile", "userId", "" + me.optInt("userId"), "userToken", me.optString("userToken"),
				"shippingSameAsInvoice", "false", "shippingName", "Ida at work", "shippingAddress", "Harbour 2");
		ViewEditProfileActivity screen = loaded(Harness.open(ViewEditProfileActivity.class), "b12e@example.com");
		// Editing a loaded shipping field must count as an unsaved change too.
		type(screen, R.id.edtShippingAddress, "Harbour 4");
		tap(screen, R.id.imgLeft);
		assertEquals(screen.getString(R.string.cancelChangesEditProfile), Harness.dialogMessage());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void b12PictureFromFacebookHandsOverToItsLoginThenSavesTheFacebookId() throws Exception {
		int userId = Harness.signedIn(app, "b12d@example.com").optInt("userId");
		ViewEditProfileActivity screen = loaded(Harness.open(ViewEditProfileActivity.class), "b12d@example.com");
		tap(screen, R.id.profileTab);
		tap(screen, R.id.btnGetFromFaceBook);
		// With no Facebook id stored yet, the first tap hands over to Facebook's login.
		Accounts.facebookLogin(screen);

		// what the login's callback does next: keep the Facebook id and fetch its picture
		Pref.setValue(app, "PREF_FB_USER_ID", "700800900");
		tap(screen, R.id.profileTab);
		tap(screen, R.id.btnGetFromFaceBook);
		// With the id stored, the same tap starts no screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		tap(screen, R.id.btnSave);
		Harness.waitFor(() -> screen.isFinishing());
		// Signing in with that Facebook id finds this user, so saving the profile linked the id to
		// it.
		assertEquals(userId, Harness.call("signInFacebook", "facebookId", "700800900").optJSONArray("result").optJSONObject(0).optInt("userId"));
	}

	@Test
	public void b13ChangesThePassword() {
		// Made with the hashed password, so typing it on the screen matches what the backend
		// stored.
		Accounts.keep(app, Accounts.emailUser("b13@example.com", "old pw"));
		ViewEditProfileActivity profile = loaded(Harness.open(ViewEditProfileActivity.class), "b13@example.com");
		tap(profile, R.id.cellChangePassword);
		ChangePasswordActivity screen = Harness.follow(profile, ChangePasswordActivity.class);
		// The old password field shows for a user who already has a password.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lloldPassword).getVisibility());
		type(screen, R.id.edtOldPassword, "old pw");
		type(screen, R.id.edtNewPassword, "new pw");
		// a mistyped confirmation sends nothing
		type(screen, R.id.edtConfirmPassword, "new pq");
		tap(screen, R.id.btnchangePassword);
		// Settling gives any reply time to arrive; the screen still being open shows the mismatch
		// was refused.
		Harness.settle();
		assertFalse(screen.isFinishing());
		type(screen, R.id.edtConfirmPassword, "new pw");
		tap(screen, R.id.btnchangePassword);
		Harness.waitFor(() -> screen.isFinishing());
		// The new password works and the old one no longer gives a result.
		assertTrue(Harness.call("signInEmail", "email", "b13@example.com", "password", Accounts.sent("new pw")).has("result"));
		assertTrue(Harness.call("signInEmail", "email", "b13@example.com", "password", Accounts.sent("old pw")).isNull("result"));
	}

	@Test
	public void b13WrongOldPasswordChangesNothing() {
		Accounts.keep(app, Accounts.emailUser("b13b@example.com", "kept"));
		// Opened directly with hasPassword, which shows the old password field as the profile
		// screen would.
		ChangePasswordActivity screen = Harness.open(ChangePasswordActivity.class, new Intent().putExtra("hasPassword", true));
		type(screen, R.id.edtOldPassword, "guess");
		type(screen, R.id.edtNewPassword, "other");
		type(screen, R.id.edtConfirmPassword, "other");
		tap(screen, R.id.btnchangePassword);
		Harness.settle();
		assertFalse(screen.isFinishing());
		// The old password still works, so the wrong guess changed nothing.
		assertTrue(Harness.call("signInEmail", "email", "b13b@example.com", "password", Accounts.sent("kept")).has("result"));
	}

	@Test
	public void b13PhoneUserSetsAFirstPasswordWithoutTheOldOne() {
		String number = Accounts.newPhone();
		Harness.call("signInPhone", "phoneNumber", number);
		// Confirming the texted code returns a session for the phone user, which is stored as the
		// app does.
		Accounts.keep(app, Harness.call("smsConfirmation", "phoneNumber", number, "confirmationCode", Accounts.smsCode(number))
				.optJSONArray("result").optJSONObject(0));
		// A phone user has no e-mail, so loading is complete when the field shows an empty one.
		ViewEditProfileActivity profile = loaded(Harness.open(ViewEditProfileActivity.class), "");
		tap(profile, R.id.txtChangePassword);
		ChangePasswordActivity screen = Harness.follow(profile, ChangePasswordActivity.class);
		// A user without a password is not asked for an old one.
		assertEquals(View.GONE, screen.findViewById(R.id.lloldPassword).getVisibility());
		type(screen, R.id.edtNewPassword, "first");
		type(screen, R.id.edtConfirmPassword, "first");
		tap(screen, R.id.btnchangePassword);
		Harness.waitFor(() -> screen.isFinishing());
		// The backend now reports that the user has a password.
		assertTrue(Accounts.profile(app).optBoolean("hasPassword"));
	}

	@Test
	public void b14SignOutEndsTheSessionAndOpensTheFeed() {
		int userId = Harness.signedIn(app, "b14@example.com").optInt("userId");
		String token = Pref.getValue(app, "PREF_USER_TOKEN", "");
		ViewEditProfileActivity screen = loaded(Harness.open(ViewEditProfileActivity.class), "b14@example.com");
		// For a signed-in user, the right-hand header text is the sign-out action.
		assertEquals(screen.getString(R.string.Signout), text(screen, R.id.txtRight));
		tap(screen, R.id.txtRight);
		Harness.waitFor(() -> screen.isFinishing());
		Harness.follow(screen, DiscoverItemActivity.class);
		// The defaults differ from the stored values, so each check proves a value was reset: id
		// 0, an empty token and a Facebook id of "0".
		assertEquals(0, Pref.getValue(app, "PREF_USER_ID", -1));
		assertEquals("", Pref.getValue(app, "PREF_USER_TOKEN", "-"));
		assertEquals("0", Pref.getValue(app, "PREF_FB_USER_ID", "-"));
		// The old token is no longer accepted by the backend.
		assertTrue(Harness.call("getProfile", "userId", "" + userId, "userToken", token).isNull("result"));
	}

	@Test
	public void b14SigningInOnAnotherDeviceSignsThisOneOut() {
		Harness.signedIn(app, "b14b@example.com");
		// The password is sent unhashed here, matching how signedIn created the user.
		Harness.call("signInEmail", "email", "b14b@example.com", "password", "secret"); // the other device
		ViewEditProfileActivity screen = Harness.open(ViewEditProfileActivity.class);
		// The screen's profile request with the replaced token fails, and the app then clears the
		// stored session.
		Harness.waitFor(() -> Pref.getValue(app, "PREF_USER_ID", 0) == 0);
		assertEquals("", Pref.getValue(app, "PREF_USER_TOKEN", "-"));
		// The profile was never shown, so the e-mail field stays empty.
		assertEquals("", text(screen, R.id.edtEmailAddress));
	}

	/** Waits until the profile screen shows the signed-in user's e-mail (its profile has loaded). */
	private static ViewEditProfileActivity loaded(ViewEditProfileActivity screen, String email) {
		// The birthday and the e-mail are both set from the profile reply, so both are checked;
		// the e-mail may be empty for a phone user.
		Harness.waitFor(() -> !text(screen, R.id.txtBirthDay).isEmpty() && text(screen, R.id.edtEmailAddress).equals(email));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Answers the picture library with a picture and the crop screen with its cropped copy, as the user picks them. */
	private static void pickAndCropPicture(ViewEditProfileActivity screen) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 300 by 200 JPEG stands for the picture the user picks.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/12");
		// Registers the picture so that reading the picked address through the content resolver
		// returns these bytes.
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));

		IntentForResult library = shadowOf(screen).getNextStartedActivityForResult();
		// The library is offered through a chooser, and its answer carries the picked address.
		assertEquals(Intent.ACTION_CHOOSER, library.intent.getAction());
		shadowOf(screen).receiveResult(library.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		// The crop request names the file its result must be written to.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotEquals(null, output);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// A square 200 by 200 picture, written where the screen reads the cropped result.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result intent is empty because the picture is in the output file.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}
}
