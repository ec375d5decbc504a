/*
 * Drives the retailer's item screens under Robolectric: listing, creating, stocking, editing,
 * copying and deleting items, plus the create-item guide and the ItemCategorySelectionActivity
 * picker. Each test first gets a place owner through placeOf and often makes items directly
 * through the backend with item. It then taps through the screens and reads the results from the
 * harness server's store rather than from the views. Steps shared with RetailPlaceTest, such as
 * typing, picking rows, going back and adding pictures, come in by static import. chooseCategory,
 * setStock and quantity walk the category and size screens that a save needs.
 */
package com.zalriza.mossapp.retail;

import static com.zalriza.mossapp.Harness.*;
import static com.zalriza.mossapp.retail.RetailPlaceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.timbago.timbago.R;
import com.zalriza.mossapp.ui.*;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Retailer jobs E7 to E11 and the item guide of E16: list, create, stock, edit, copy and delete items. */
@RunWith(RobolectricTestRunner.class)
public class RetailItemTest {

	@Test
	public void e8_createAnItemWithCategorySizesAndPicture() throws Exception {
		CreateItemIntroActivity intro = open(CreateItemIntroActivity.class);
		placeOf(intro, "e8@shop.dk");
		intro.findViewById(R.id.btnOk).performClick();
		CreateItemActivity form = follow(intro, CreateItemActivity.class);
		// The sell-through toggle turns on only once the form has loaded the place, so waiting for
		// it shows that the form is ready.
		waitFor(() -> ((ToggleButton) form.findViewById(R.id.sellThroughOnOff)).isChecked());
		// Sizes depend on the category, so opening them before a category is picked shows the
		// choose-category title instead.
		form.findViewById(R.id.cellSizesandquantities).performClick();
		assertEquals(form.getString(R.string.TitleChooseCategoryFirst), title());
		type(form, R.id.edtTitle, "Summer dress");
		type(form, R.id.edtRegularPrice, "400");
		type(form, R.id.edtNewPrice, "300");
		// Each of the three levels is its own ItemCategoryLevel1Activity; the last pick's name
		// ends up on the form.
		chooseCategory(form, "Women", "Clothing", "Dresses");
		assertEquals("Dresses", text(form, R.id.txtCategoryName));
		setStock(form, "M", 3);
		// The form lists the stocked size and its quantity on consecutive lines.
		assertTrue(texts(form).contains("M\n3\n"));
		addPicture(form, R.id.imgPlacePic1);
		// the framework's clock set to the real time, as a device's is: the date dialog's earliest day is an hour ago
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		form.findViewById(R.id.cellEndDate).performClick();
		// The date dialog is taken as the latest shown dialog, so its picker can be set directly.
		DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
		calendar.getDatePicker().updateDate(2031, 0, 15);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("01-15-2031", text(form, R.id.txtEndDate));
		form.findViewById(R.id.btnSave).performClick();
		// The save moves to the list only after the backend reply, so the test waits for the
		// started activity.
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		RetailItemActivity list = follow(form, RetailItemActivity.class);
		waitFor(() -> rows(list) == 1);
		JSONObject item = server.store.find("items", "title", "Summer dress");
		assertEquals(111, item.getInt("categoryId"));
		assertEquals("[{\"sizeId\":103,\"sizeLabel\":\"M\",\"quantity\":3}]", item.getJSONArray("sizes").toString());
		assertFalse(item.getString("itemPicture1").isEmpty());
		// The stored expiration is the end of the chosen day, at 23:59:59.
		assertEquals("2031-01-15 23:59:59", item.getString("saleExpiration"));
	}

	@Test
	public void e8_pricesAreCheckedBeforeSaving() {
		CreateItemActivity form = open(CreateItemActivity.class);
		placeOf(form, "e8b@shop.dk");
		type(form, R.id.edtTitle, "Scarf");
		type(form, R.id.edtRegularPrice, "100");
		type(form, R.id.edtNewPrice, "100");
		chooseCategory(form, "Women", "Bags & accessories");
		// For this category the sizes screen offers a row labelled with the SetQuantity text, and
		// that label is used as the size name.
		setStock(form, form.getString(R.string.SetQuantity), 4);
		form.findViewById(R.id.btnSave).performClick();
		// Equal regular and new prices are refused with a title before anything is sent.
		assertEquals(form.getString(R.string.RegularPriceSame), title());
		type(form, R.id.edtNewPrice, "120");
		form.findViewById(R.id.btnSave).performClick();
		// A new price above the regular price is refused with an alert, and the store still has no
		// item.
		assertEquals(form.getString(R.string.RegularGreaterThanSpecialAlert), dialogMessage());
		assertNull(server.store.find("items", "title", "Scarf"));
		// not on sale: the new price left blank
		type(form, R.id.edtNewPrice, "");
		// Saving with an empty new price goes through.
		form.findViewById(R.id.btnSave).performClick();
		waitFor(() -> server.store.find("items", "title", "Scarf") != null);
	}

	@Test
	public void e9_setSizesAndStockOfAnItem() throws Exception {
		EditItemActivity edit = editScreen("e9@shop.dk", "Jeans");
		edit.findViewById(R.id.cellSizesandquantities).performClick();
		ItemInventoryActivity sizes = follow(edit, ItemInventoryActivity.class);
		LinearLayout rows = (LinearLayout) sizes.findViewById(R.id.itemInventoryList);
		// Five size rows load for the item's category; the stock made through the backend has two
		// of S.
		waitFor(() -> rows.getChildCount() == 5);
		assertTrue(texts(sizes).contains("S\n2\n"));
		quantity(sizes, "S", 5);
		// Leaving with unsaved quantities asks first; No keeps the screen, so the change can still
		// be saved.
		sizes.findViewById(R.id.imgLeft).performClick();
		assertEquals(sizes.getString(R.string.CancelSizeQtyChangesMessage), dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		sizes.findViewById(R.id.btnSave).performClick();
		// back returns the sizes screen's result to the edit screen, which sends the new stock
		// only on its own save.
		back(edit, sizes);
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		JSONArray stock = server.store.find("items", "title", "Jeans").getJSONArray("sizes");
		assertEquals("S", stock.getJSONObject(0).getString("sizeLabel"));
		assertEquals(5, stock.getJSONObject(0).getInt("quantity"));
	}

	@Test
	public void e7_listMyItems() {
		RetailItemActivity start = open(RetailItemActivity.class);
		JSONObject owner = placeOf(start, "e7@shop.dk");
		item(owner, "Shirt");
		item(owner, "Jacket");
		RetailItemActivity list = open(RetailItemActivity.class);
		// rows counts adapter entries and gives 0 while the adapter is still null.
		waitFor(() -> rows(list) == 2);
		ListView rows = (ListView) list.findViewById(R.id.retailerItemList);
		View first = rows.getAdapter().getView(0, null, rows);
		String shown = rowTexts(first);
		// The item made later comes first; its row shows the stock as the OnStock label, " : " and
		// the two units that item made.
		assertTrue(shown, shown.startsWith("Jacket\n") && shown.contains(list.getString(R.string.OnStock) + " : 2"));
		// Tapping the row's retailItemTab opens the edit screen for that item; imgRight on the
		// list opens an empty create form.
		first.findViewById(R.id.retailItemTab).performClick();
		EditItemActivity edit = follow(list, EditItemActivity.class);
		waitFor(() -> text(edit, R.id.edtTitle).equals("Jacket"));
		list.findViewById(R.id.imgRight).performClick();
		follow(list, CreateItemActivity.class);
	}

	@Test
	public void e7_anItemNotOnSaleShowsNoNewPrice() {
		RetailItemActivity start = open(RetailItemActivity.class);
		JSONObject owner = placeOf(start, "e7b@shop.dk");
		// An item not on sale is made with an empty specialPrice, whereas item sends "0".
		call("createItem", auth(owner, "title", "Belt", "categoryId", "111", "regularPrice", "300", "specialPrice", "",
				"availableForPurchase", "true", "sizesAndQuantities", "102;2;"));
		RetailItemActivity list = open(RetailItemActivity.class);
		waitFor(() -> rows(list) == 1);
		ListView rows = (ListView) list.findViewById(R.id.retailerItemList);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.GONE, row.findViewById(R.id.txtSpecialPrice).getVisibility());
	}

	@Test
	public void e10_editAnItemThenCreateANewOneFromIt() throws Exception {
		EditItemActivity edit = editScreen("e10@shop.dk", "Blouse");
		type(edit, R.id.edtTitle, "Silk blouse");
		// imgRight with an unsaved title asks first; No keeps the edit, which the save then
		// stores.
		edit.findViewById(R.id.imgRight).performClick();
		assertEquals(edit.getString(R.string.CancelChangesMessage), dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		// The id the edit screen was opened with finds the stored item again.
		String itemId = edit.getIntent().getStringExtra("ITEM_ID");
		assertEquals("Silk blouse", server.store.find("items", "itemId", itemId).getString("title"));

		EditItemActivity again = open(EditItemActivity.class, new Intent().putExtra("ITEM_ID", itemId));
		waitFor(() -> text(again, R.id.edtTitle).equals("Silk blouse"));
		// Copying opens the create form prefilled from this item; only the title and a new L stock
		// change, so the category and regular price carry over.
		again.findViewById(R.id.btnCreateNewItemBasedOnThis).performClick();
		CreateItemActivity copy = follow(again, CreateItemActivity.class);
		assertEquals("Silk blouse", text(copy, R.id.edtTitle));
		type(copy, R.id.edtTitle, "Linen blouse");
		setStock(copy, "L", 1);
		copy.findViewById(R.id.btnSave).performClick();
		waitFor(() -> shadowOf(copy).peekNextStartedActivity() != null);
		follow(copy, RetailItemActivity.class);
		JSONObject made = server.store.find("items", "title", "Linen blouse");
		assertEquals(111, made.getInt("categoryId"));
		assertEquals("300", made.getString("regularPrice"));
	}

	@Test
	public void e11_deleteAnItemAfterConfirming() throws Exception {
		EditItemActivity edit = editScreen("e11@shop.dk", "Sandals");
		// Delete asks first; after No and settle, the item is still stored.
		edit.findViewById(R.id.btnDelete).performClick();
		assertEquals(edit.getString(R.string.DeleteitemMessage), dialogMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		settle();
		assertNotNull(server.store.find("items", "title", "Sandals"));
		edit.findViewById(R.id.btnDelete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		// Yes deletes the item and returns to the item list.
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		follow(edit, RetailItemActivity.class);
		assertNull(server.store.find("items", "title", "Sandals"));
	}

	@Test
	public void e16_theItemGuideNeedsASignInThenLeadsToANewItem() {
		GuideCreateItemActivity signedOut = open(GuideCreateItemActivity.class);
		// Signed out, the guide's forward button only shows the need-to-login title.
		signedOut.findViewById(R.id.imgRight).performClick();
		assertEquals(signedOut.getString(R.string.youNeedToLogin), title());
		CreateItemIntroActivity intro = open(CreateItemIntroActivity.class);
		placeOf(intro, "e16@shop.dk");
		intro.findViewById(R.id.txtCreateItem).performClick();
		waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
		GuideCreateItemActivity guide = follow(intro, GuideCreateItemActivity.class);
		// img4 is tapped before OK, and settle lets that tap finish before the form opens.
		guide.findViewById(R.id.img4).performClick();
		settle();
		guide.findViewById(R.id.btnOk).performClick();
		CreateItemActivity form = follow(guide, CreateItemActivity.class);
		// imgLeft on the form opens the guide again as help, and the guide's forward button then
		// finishes it with RESULT_OK.
		form.findViewById(R.id.imgLeft).performClick();
		GuideCreateItemActivity help = follow(form, GuideCreateItemActivity.class);
		help.findViewById(R.id.imgRight).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
		assertTrue(help.isFinishing());
		// Const.finishGuide is static and outlives this test, so it is set back to false for the
		// other tests.
		Const.finishGuide = false;
	}

	@Test
	public void theLegacyCategoryPickerListsTheSubcategories() {
		Activity start = open(RetailItemActivity.class);
		placeOf(start, "legacy@shop.dk");
		// The picker is opened directly on category 21 with its name, and it returns the picked
		// subcategory's id as CatId.
		ItemCategorySelectionActivity pick = open(ItemCategorySelectionActivity.class,
				new Intent().putExtra("CAT_ID", "21").putExtra("CAT_NAME", "Clothing"));
		pickRow(pick, R.id.itemCatList, "Jackets");
		assertEquals("213", shadowOf(pick).getResultIntent().getStringExtra("CatId"));
	}

	// ---- steps

	/** Walks the category levels from the form, tapping the named row on each, and hands the pick back. */
	private static void chooseCategory(Activity form, String... path) {
		// Each level is started from the previous one; levels is kept with the deepest level
		// first.
		form.findViewById(R.id.cellCategoryName).performClick();
		Activity parent = form;
		java.util.List<Activity> levels = new java.util.ArrayList<Activity>();
		for (String name : path) {
			Activity level = follow(parent, ItemCategoryLevel1Activity.class);
			pickRow(level, R.id.itemCatList, name);
			// For Women, Clothing, Dresses, levels ends as the Dresses, Clothing and Women level
			// screens, in that order.
			levels.add(0, level);
			parent = level;
		}
		// Results go back deepest first: the Dresses level to the Clothing level, that to Women,
		// then Women to the form, so each parent holds its child's pick before it returns its own.
		for (int i = 0; i < levels.size(); i++)
			back(i + 1 < levels.size() ? levels.get(i + 1) : form, levels.get(i));
	}

	/** Opens the sizes screen from the form, sets one size's quantity and saves. */
	private static void setStock(Activity form, String size, int quantity) {
		form.findViewById(R.id.cellSizesandquantities).performClick();
		ItemInventoryActivity sizes = follow(form, ItemInventoryActivity.class);
		LinearLayout rows = (LinearLayout) sizes.findViewById(R.id.itemInventoryList);
		// Size rows load asynchronously, so the test waits for at least one before looking up a
		// size.
		waitFor(() -> rows.getChildCount() > 0);
		quantity(sizes, size, quantity);
		sizes.findViewById(R.id.btnSave).performClick();
		back(form, sizes);
	}

	/** Taps the size's quantity, turns the wheel to the number and taps the quantity again to close it. */
	private static void quantity(ItemInventoryActivity sizes, String size, int quantity) {
		LinearLayout rows = (LinearLayout) sizes.findViewById(R.id.itemInventoryList);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.txtSizeName)).getText().toString().equals(size)) {
				View qty = rows.getChildAt(i).findViewById(R.id.txtSizeQty);
				// The first tap opens the pickerView wheel for that row, and the second tap closes
				// it and takes the wheel's value.
				qty.performClick();
				((WheelView) sizes.findViewById(R.id.pickerView)).setCurrentItem(quantity);
				qty.performClick();
				return;
			}
		fail("no size " + size);
	}

	private static int rows(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.retailerItemList);
		return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
	}

	private static String rowTexts(View v) {
		// Walks the views depth-first and appends each TextView's text followed by a newline, so a
		// row reads as its texts in layout order.
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView)
			sb.append(((android.widget.TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(rowTexts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** An item of the place, in Women / Clothing / Dresses with two of size S, made through the backend. */
	private static JSONObject item(JSONObject owner, String title) {
		// Category 111 with "102;2;" gives two of size S; the first result object carries the new
		// itemId.
		return call("createItem", auth(owner, "title", title, "categoryId", "111", "regularPrice", "300", "specialPrice", "0",
				"availableForPurchase", "true", "sizesAndQuantities", "102;2;")).optJSONArray("result").optJSONObject(0);
	}

	private static EditItemActivity editScreen(String email, String title) {
		Activity start = open(RetailItemActivity.class);
		JSONObject made = item(placeOf(start, email), title);
		// itemId comes back as a number and goes into the extra as a string.
		EditItemActivity edit = open(EditItemActivity.class, new Intent().putExtra("ITEM_ID", "" + made.optInt("itemId")));
		// The filled-in title shows that the item has loaded from the backend.
		waitFor(() -> text(edit, R.id.edtTitle).equals(title));
		return edit;
	}
}
