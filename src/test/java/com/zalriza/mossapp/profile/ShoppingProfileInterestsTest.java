/*
 * Tests choosing shopping interests: the expandable category tree reached from the profile, the
 * older screens that go one level at a time, and the single-category picker. Taps go through tap,
 * which finds a row by its first text and clicks a view inside it. Each toggle is followed by
 * ShoppingProfileTest.replied, which waits for the progress dialog to close. Only then does
 * selected read the chosen ids back from getInterestsV2_1, so screen and backend are checked
 * together.
 */
package com.zalriza.mossapp.profile;

import static com.zalriza.mossapp.profile.ShoppingProfileTest.call;
import static com.zalriza.mossapp.profile.ShoppingProfileTest.replied;
import static com.zalriza.mossapp.profile.ShoppingProfileTest.row;
import static com.zalriza.mossapp.profile.ShoppingProfileTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.SelectInterestActivity;
import com.zalriza.mossapp.ui.SelectInterestExpandActivity;
import com.zalriza.mossapp.ui.SelectInterestLevel1Activity;
import com.zalriza.mossapp.ui.SelectInterestLevel2Activity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B17 interests in the category tree, and the older interest screens the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingProfileInterestsTest {

	@Test
	public void interestsAreToggledInTheTree() {
		String[] auth = signIn("b17");
		ShoppingProfileActivity profile = Harness.open(ShoppingProfileActivity.class);
		TextView count = profile.findViewById(R.id.txtInterest);
		// Waiting for "0 chosen" ensures the profile has loaded before its cell is tapped.
		Harness.waitFor(() -> count.getText().toString().equals(profile.getString(R.string.chosen, "0")));
		profile.findViewById(R.id.selectInterestCell).performClick();
		SelectInterestExpandActivity tree = Harness.follow(profile, SelectInterestExpandActivity.class);

		// catPlaceTab opens a row's children, while catCell toggles a leaf.
		tap(tree, R.id.itemCatList, "Women", R.id.catPlaceTab);
		tap(tree, R.id.itemCatList, "Clothing", R.id.catPlaceTab);
		assertTrue(Harness.texts(tree).contains("Women\nClothing\nDresses\nTrousers & jeans\nTops & shirts\n"));
		tap(tree, R.id.itemCatList, "Dresses", R.id.catCell);
		// Waiting after every toggle makes the backend hold the change before the next tap or the
		// check.
		replied();
		tap(tree, R.id.itemCatList, "Tops & shirts", R.id.catCell);
		replied();
		// The ids are listed in tree order, 111 before 113.
		assertEquals("111 113", selected(auth));
		// a chosen leaf tapped again is taken away
		tap(tree, R.id.itemCatList, "Dresses", R.id.catCell);
		replied();
		assertEquals("113", selected(auth));

		// the breadcrumb goes back up a level
		tree.findViewById(R.id.txtLevel1Category).performClick();
		assertEquals(View.GONE, tree.findViewById(R.id.rlLevel2Category).getVisibility());
		assertTrue(Harness.texts(tree.findViewById(R.id.itemCatList)).startsWith("Clothing\nShoes\nBags & accessories\n"));

		ShoppingProfileActivity back = Harness.open(ShoppingProfileActivity.class);
		// A new profile screen reloads the count, which is 1 after Dresses was removed.
		Harness.waitFor(() -> ((TextView) back.findViewById(R.id.txtInterest)).getText().toString().equals(back.getString(R.string.chosen, "1")));
	}

	@Test
	public void olderInterestScreensBrowseLevelsAndReturnTheCount() {
		String[] auth = signIn("level2");
		SelectInterestLevel2Activity top = Harness.open(SelectInterestLevel2Activity.class, new Intent().putExtra("LEVEL", 1));
		tap(top, R.id.interestList, "Women", R.id.catPlaceTab);
		SelectInterestActivity women = Harness.follow(top, SelectInterestActivity.class);
		assertEquals("Women", ((TextView) women.findViewById(R.id.txtTitle)).getText().toString());
		// A row without sub-categories toggles directly through llWithOutSub, and Shoes is saved
		// as id 12.
		tap(women, R.id.interestList, "Shoes", R.id.llWithOutSub);
		replied();
		assertEquals("12", selected(auth));
		// Clothing shows a count of chosen items, while Shoes as a leaf has no count line.
		assertTrue(Harness.texts(women).contains("Clothing\n0 " + women.getString(R.string.onlychosen) + "\nShoes\nBags & accessories\n"));

		women.findViewById(R.id.imgLeft).performClick();
		// The child's result is handed to the parent by hand, after which the parent shows 3
		// available and 1 selected for Women.
		shadowOf(top).receiveResult(women.getIntent(), Activity.RESULT_OK, shadowOf(women).getResultIntent());
		assertTrue(Harness.texts(top).contains("Women\n3 " + top.getString(R.string.available) + " - 1 " + top.getString(R.string.selected) + "\n"));

		// a row with sub-categories opens the next level
		tap(women, R.id.interestList, "Clothing", R.id.llWithSub);
		SelectInterestActivity clothing = Harness.follow(women, SelectInterestActivity.class);
		// The next level loads its rows asynchronously, so the test waits for all three.
		Harness.waitFor(() -> ((ViewGroup) clothing.findViewById(R.id.interestList)).getChildCount() == 3);
		assertTrue(Harness.texts(clothing).contains("Dresses\nTrousers & jeans\nTops & shirts\n"));
	}

	@Test
	public void categoryPickerMarksTheGivenCategoryAndReturnsTheTappedOne() {
		// CAT_ID marks the current choice, so only that row shows imgSerchCat.
		SelectInterestLevel1Activity picker = Harness.open(SelectInterestLevel1Activity.class,
				new Intent().putExtra("CAT_ID", "111").putExtra("CAT_NAME", "Dresses"));
		tap(picker, R.id.itemCatList, "Women", R.id.catPlaceTab);
		tap(picker, R.id.itemCatList, "Clothing", R.id.catPlaceTab);
		assertEquals(View.VISIBLE, row(picker, R.id.itemCatList, "Dresses").findViewById(R.id.imgSerchCat).getVisibility());
		assertEquals(View.GONE, row(picker, R.id.itemCatList, "Tops & shirts").findViewById(R.id.imgSerchCat).getVisibility());
		tap(picker, R.id.itemCatList, "Tops & shirts", R.id.catCell);
		// A tap returns the tapped id and name as CatId and CatName, with no backend call
		// involved.
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("Tops & shirts", result.getStringExtra("CatName"));
		assertEquals("113", result.getStringExtra("CatId"));
	}

	/** Taps the view of a list row (found by its first text) as a user would. */
	private static void tap(Activity screen, int list, String text, int view) {
		// row waits for the list to have children and throws an AssertionError when no row starts
		// with the text.
		row(screen, list, text).findViewById(view).performClick();
	}

	/** The user's interests as the backend holds them, in tree order. */
	private static String selected(String[] auth) {
		// The elements array is read from whatever call returns, which is the whole reply when
		// that reply has no result array.
		JSONArray all = call(auth, "getInterestsV2_1").optJSONArray("elements");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < all.length(); i++)
			if (all.optJSONObject(i).optBoolean("selected"))
				sb.append(sb.length() > 0 ? " " : "").append(all.optJSONObject(i).optString("id"));
		return sb.toString();
	}
}
