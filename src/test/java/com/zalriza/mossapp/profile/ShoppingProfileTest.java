/*
 * Tests the shopping profile's gender, minimum rebate and size rows. Each change is checked both
 * on screen and by reading the profile back from the backend. The static helpers are shared with
 * ShoppingProfileInterestsTest: signIn returns the credentials as key/value pairs, call puts those
 * pairs in front of a backend request, row finds a list row by its first line, and replied waits
 * for the progress dialog to close. Results between screens are passed by hand with receiveResult,
 * child first and then parent.
 */
package com.zalriza.mossapp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.SelectSizeCategoriesActivity;
import com.zalriza.mossapp.ui.SelectSizeSelectionActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** B15 gender and minimum rebate, B16 sizes by size category, on the shopping profile. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingProfileTest {

	@Test
	public void genderAndMinimumRebateAreSavedFromTheWheel() {
		String[] auth = signIn("b15");
		ShoppingProfileActivity screen = Harness.open(ShoppingProfileActivity.class);
		TextView gender = screen.findViewById(R.id.txtGender), rebate = screen.findViewById(R.id.txtRebate);
		// The gender text fills in once the profile has loaded.
		Harness.waitFor(() -> gender.length() > 0);
		assertEquals(screen.getString(R.string.Notspecified), gender.getText().toString());
		assertEquals("", rebate.getText().toString());
		// sizes need a gender first
		assertFalse(screen.findViewById(R.id.SizeCell).isEnabled());

		// Wheel index 1 saves gender "f" and shows Woman, while index 2 later clears it.
		pick(screen, R.id.Gendercell, 1);
		Harness.waitFor(() -> "f".equals(call(auth, "getProfile").optString("gender")));
		assertEquals(screen.getString(R.string.Woman), gender.getText().toString());
		assertTrue(screen.findViewById(R.id.SizeCell).isEnabled());

		// Here wheel index 24 saves a minimumRebate of 25 and shows "25%".
		pick(screen, R.id.Rebatecell, 24);
		Harness.waitFor(() -> "25".equals(call(auth, "getProfile").optString("minimumRebate")));
		assertEquals("25%", rebate.getText().toString());

		ShoppingProfileActivity again = Harness.open(ShoppingProfileActivity.class);
		Harness.waitFor(() -> ((TextView) again.findViewById(R.id.txtRebate)).length() > 0);
		// A reopened screen shows the saved values in order: gender, then Sizes with 0 chosen,
		// then the rebate.
		assertTrue(Harness.texts(again).contains(again.getString(R.string.Woman) + "\nSizes\n" + again.getString(R.string.chosen, "0") + "\nMinimum rebate\n25%"));

		// back to "not specified": sent as "", and the sizes row is disabled again
		pick(again, R.id.Gendercell, 2);
		Harness.waitFor(() -> "".equals(call(auth, "getProfile").optString("gender")));
		assertFalse(again.findViewById(R.id.SizeCell).isEnabled());
	}

	@Test
	public void sizesAreChosenPerSizeCategory() {
		String[] auth = signIn("b16");
		// Gender is set through the backend first, because the sizes row stays disabled without
		// it.
		call(auth, "setGender", "gender", "f");
		ShoppingProfileActivity profile = Harness.open(ShoppingProfileActivity.class);
		Harness.waitFor(() -> profile.findViewById(R.id.SizeCell).isEnabled());
		profile.findViewById(R.id.SizeCell).performClick();
		SelectSizeCategoriesActivity categories = Harness.follow(profile, SelectSizeCategoriesActivity.class);
		row(categories, R.id.interestList, "Women's clothing").performClick();
		SelectSizeSelectionActivity sizes = Harness.follow(categories, SelectSizeSelectionActivity.class);
		// "Women's clothing" opens the sizes screen with CAT_ID "1".
		assertEquals("1", sizes.getIntent().getStringExtra("CAT_ID"));

		// The view is kept so the same row can be tapped again later and its check mark read.
		View m = row(sizes, R.id.interestList, "M").findViewById(R.id.catCell);
		m.performClick();
		replied();
		// selectedSizeLabels of the first size category lists the chosen labels, which is only M
		// after one tap.
		assertEquals("M", call(auth, "getSizeCategories").optJSONArray("categories").optJSONObject(0).optString("selectedSizeLabels"));
		row(sizes, R.id.interestList, "L").findViewById(R.id.catCell).performClick();
		replied();
		// a second tap on a chosen size takes it away again
		m.performClick();
		replied();
		assertEquals(View.GONE, m.findViewById(R.id.imgSerchCat).getVisibility());
		// After M is taken away, only L remains in the backend.
		assertEquals("L", call(auth, "getSizeCategories").optJSONArray("categories").optJSONObject(0).optString("selectedSizeLabels"));

		sizes.findViewById(R.id.imgLeft).performClick();
		// Going back through imgLeft leaves the chosen labels in the result's SIZE extra.
		Intent chosen = shadowOf(sizes).getResultIntent();
		assertEquals("L", chosen.getStringExtra("SIZE"));
		shadowOf(categories).receiveResult(sizes.getIntent(), Activity.RESULT_OK, chosen);
		assertTrue(Harness.texts(categories).contains("Women's clothing\nL\n"));

		// onBackPressed sets the result that the profile reads, turning its count into "1 chosen".
		categories.onBackPressed();
		shadowOf(profile).receiveResult(categories.getIntent(), Activity.RESULT_OK, shadowOf(categories).getResultIntent());
		assertEquals(profile.getString(R.string.chosen, "1"), ((TextView) profile.findViewById(R.id.txtSize)).getText().toString());
	}

	@Test
	public void signedOutTheRowsAskToSignIn() {
		ShoppingProfileActivity screen = Harness.open(ShoppingProfileActivity.class);
		// Each row's sign-in dialog is checked and dismissed with the negative button before the
		// next row is tapped.
		for (int row : new int[] { R.id.Gendercell, R.id.SizeCell, R.id.selectInterestCell }) {
			screen.findViewById(row).performClick();
			assertEquals(screen.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
			Harness.press(DialogInterface.BUTTON_NEGATIVE);
		}
		// Neither the wheel panel nor a new screen opened for any of the rows.
		assertEquals(View.GONE, screen.findViewById(R.id.llPickerView).getVisibility());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

	}

	/** Taps the row, turns the wheel to the index as the user would and saves. */
	private static void pick(ShoppingProfileActivity screen, int row, int index) {
		screen.findViewById(row).performClick();
		// The wheel panel must be open before setCurrentItem and closed again after saving.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llPickerView).getVisibility());
		((WheelView) screen.findViewById(R.id.PickerView)).setCurrentItem(index);
		screen.findViewById(R.id.btnPickerSave).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.llPickerView).getVisibility());
	}

	/** Waits until the reply has landed: the progress dialog the app shows meanwhile has gone. */
	static void replied() {
		// Having no dialog at all also counts as done, so a reply that landed before any dialog
		// showed does not block.
		Harness.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The row of the list that shows this text first, once the list has loaded. */
	static View row(Activity screen, int listId, String text) {
		ViewGroup list = screen.findViewById(listId);
		// Waits only for the first child, so rows still loading after that may be missing.
		Harness.waitFor(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			if (Harness.texts(list.getChildAt(i)).startsWith(text + "\n"))
				return list.getChildAt(i);
		// The error message carries the whole list's texts, to show what was there instead.
		throw new AssertionError("no row " + text + " in " + Harness.texts(list));
	}

	/** A new user signed up through the backend and stored in Pref; returns the auth fields. */
	static String[] signIn(String who) {
		JSONObject s = Harness.signedIn(RuntimeEnvironment.getApplication(), who + "-" + System.nanoTime() + "@example.com");
		// Returns the credentials as key/value pairs so call can place them at the head of any
		// field list.
		return new String[] { "userId", String.valueOf(s.optInt("userId")), "userToken", s.optString("userToken") };
	}

	/** The first result row of a backend function called as this user. */
	static JSONObject call(String[] auth, String f, String... fields) {
		// copyOf pads auth with nulls to the full length, and arraycopy then fills the padding
		// with the fields. For example, {"userId","5","userToken","t"} plus {"gender","f"} gives
		// six entries.
		String[] all = java.util.Arrays.copyOf(auth, auth.length + fields.length);
		System.arraycopy(fields, 0, all, auth.length, fields.length);
		JSONObject reply = Harness.call(f, all);
		// A reply without a result array is returned whole, as getInterestsV2_1's elements are
		// read from it.
		return reply.optJSONArray("result") == null ? reply : reply.optJSONArray("result").optJSONObject(0);
	}
}
