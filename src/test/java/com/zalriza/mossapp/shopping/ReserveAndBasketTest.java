/*
 * Drives the reservation and basket screens under Robolectric against the backend behind Harness.
 * Each test builds a fresh Shop, a retailer with one dress, and usually signs a shopper in first.
 * It then taps through the dialogs with the Shop helpers: tap settles replies, next follows the
 * started screen, and pick chooses a row in the newest AlertDialog and presses its negative
 * button. Assertions check both the screen text and what the backend then holds for stock, soft
 * reservations, reservations and basket lines. Dialogs opened for a result are finished by hand,
 * and returnResult carries their result back to the screen that started them.
 */
package com.zalriza.mossapp.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.AddToBasketDialogActivity;
import com.zalriza.mossapp.ui.ChangeBasketItemDialogActivity;
import com.zalriza.mossapp.ui.ItemDetailActivity;
import com.zalriza.mossapp.ui.MoveToBasketDialogActivity;
import com.zalriza.mossapp.ui.PurchesItemDialogActivity;
import com.zalriza.mossapp.ui.ReserveItemActivity;
import com.zalriza.mossapp.ui.ReserveItemDialogActivity;
import com.zalriza.mossapp.ui.ReservetionConfirmDialogActivity;
import com.zalriza.mossapp.ui.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reserving an item, buying it into the basket, and the reservations and basket screens (D1 to D6). */
@RunWith(RobolectricTestRunner.class)
public class ReserveAndBasketTest {

	/** D1: Reserve on an item, pick size and quantity, reserve, then go to the reservations. */
	@Test
	public void reserveAnItem() {
		// "101;3;103;2;" gives size XS a stock of 3 and size M a stock of 2, so quantity 3 fits XS
		// but not M.
		Shop shop = new Shop("101;3;103;2;");
		// Only the sign-in matters here: signed in, Reserve opens the dialog instead of the
		// sign-in prompt checked in reservingSignedOutAsksToSignIn.
		Shop.shopper();
		ItemDetailActivity item = shop.openItem();
		Shop.tap(item, R.id.btnReserve);
		ReserveItemDialogActivity dialog = Shop.next(item, ReserveItemDialogActivity.class);
		// The sizes arrive from the backend after the dialog opens; tapping the size tab earlier
		// would show an empty picker.
		Harness.waitFor(() -> dialog.objList != null && !dialog.objList.isEmpty());
		assertTrue(Harness.texts(dialog).contains("Reserve this item at " + shop.name));
		assertFalse("Reserve waits for a size", dialog.findViewById(R.id.btnReserve).isEnabled());

		Shop.tap(dialog, R.id.tabChooseSize);
		Shop.pick("XS");
		Shop.tap(dialog, R.id.tabChooseQty);
		// Quantity 3 is within XS's stock of 3, so this choice stands until the size changes.
		Shop.pick("3");
		// a size with less stock than the quantity chosen makes the quantity be chosen again
		Shop.tap(dialog, R.id.tabChooseSize);
		Shop.pick("M");
		// M holds 2, so the saved quantity 3 is too many and Reserve stays disabled until a
		// quantity is chosen again.
		assertFalse("only 2 M left", dialog.findViewById(R.id.btnReserve).isEnabled());
		Shop.tap(dialog, R.id.tabChooseQty);
		Shop.pick("1");
		// opened again, the quantity picker still offers the chosen size's stock
		Shop.tap(dialog, R.id.tabChooseQty);
		// The picker offers quantities 1 and 2, matching M's stock of 2.
		assertEquals(2, Shop.choices());
		Shop.pick("2");
		Shop.tap(dialog, R.id.btnReserve);
		ReservetionConfirmDialogActivity confirmed = Shop.next(dialog, ReservetionConfirmDialogActivity.class);
		assertTrue(Harness.texts(confirmed).contains("Your reservation at " + shop.name + " is confirmed."));
		// Reserving both M pieces takes M from 2 to 0 at once, so the stock is held as soon as the
		// reservation is made.
		assertEquals(0, shop.stock("M"));

		Shop.tap(confirmed, R.id.btnGotoreservations);
		ReserveItemActivity reservations = Shop.next(confirmed, ReserveItemActivity.class);
		ListView list = (ListView) reservations.findViewById(R.id.listViewReservationItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// The row's texts are joined with newlines, including the Delete and Buy button labels.
		assertEquals("Dress of " + shop.name + "\nQuantity: 2\nSize: M\nDelete\nBuy\n", Harness.texts(Shop.row(list, 0)));
	}

	/** D1, D2: Reserve and Buy ask a signed-out user to sign in. */
	@Test
	public void reservingSignedOutAsksToSignIn() {
		Shop shop = new Shop("103;2;");
		ItemDetailActivity item = shop.openItem();
		Shop.tap(item, R.id.btnPurches);
		// Buy shows the sign-in prompt and opens no purchase dialog.
		assertEquals(item.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		Shop.tap(item, R.id.btnReserve);
		assertEquals(item.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		// The prompt's positive answer is what leads to the sign-in screen.
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		Harness.follow(item, SignInActivity.class);
	}

	/** D1: leaving the reserve dialog asks first; yes gives the soft reservation up. */
	@Test
	public void leavingTheReserveDialogAsksFirst() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		ItemDetailActivity item = shop.openItem();
		Shop.tap(item, R.id.btnReserve);
		ReserveItemDialogActivity dialog = Shop.next(item, ReserveItemDialogActivity.class);
		// Back goes through the same confirmation that Cancel uses.
		dialog.onBackPressed();
		assertEquals(dialog.getString(R.string.CancelreservationMessage), Harness.dialogMessage());
		Harness.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isFinishing());
		// Opening the dialog made one soft reservation, and answering no keeps it.
		assertEquals(1, softReservations(shopper));

		Shop.tap(dialog, R.id.btnCancel);
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		Harness.waitFor(dialog::isFinishing);
		// Cancel answered yes closes the dialog and releases the soft reservation, leaving none
		// for this shopper.
		assertEquals(0, softReservations(shopper));
	}

	/** D2: Buy on an item, pick size, quantity and delivery, buy, then go to the basket. */
	@Test
	public void buyAnItemIntoTheBasket() {
		Shop shop = new Shop("101;3;103;2;");
		Shop.shopper();
		ItemDetailActivity item = shop.openItem();
		Shop.tap(item, R.id.btnPurches);
		PurchesItemDialogActivity dialog = Shop.next(item, PurchesItemDialogActivity.class);
		assertFalse(dialog.findViewById(R.id.btnBuy).isEnabled());
		// Both the size list and the delivery list must arrive before any picker can be used.
		Harness.waitFor(() -> dialog.objList != null && dialog.objDeliveryList != null);

		Shop.tap(dialog, R.id.tabChooseSize);
		Shop.pick("M");
		assertFalse("Buy waits for the delivery too", dialog.findViewById(R.id.btnBuy).isEnabled());
		Shop.tap(dialog, R.id.tabDileveryType);
		Shop.pick("Send it to me");
		// the quantities stay those of the chosen size, whatever was picked since
		Shop.tap(dialog, R.id.tabChooseQty);
		// Choosing the delivery does not reset the quantity rows, which still follow M's stock of
		// 2.
		assertEquals(2, Shop.choices());
		Shop.pick("2");
		Shop.tap(dialog, R.id.btnBuy);
		AddToBasketDialogActivity added = Shop.next(dialog, AddToBasketDialogActivity.class);
		// Buying into the basket already takes both M pieces out of stock, before any checkout.
		assertEquals(0, shop.stock("M"));

		Shop.tap(added, R.id.btnGotoShoppingBasket);
		ReserveItemActivity basket = Shop.next(added, ReserveItemActivity.class);
		ListView list = (ListView) basket.findViewById(R.id.listViewShoppingBasketItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// 500 and 600 match 2 × 250 and 2 × 300 for the two pieces.
		assertEquals("Dress of " + shop.name + "\n2 pcs.\n500 Kr\n" + basket.getString(R.string.Shippedtoaddress) + "\n600 Kr\nFrom " + shop.name + "\nChange\nDelete\n",
				Harness.texts(Shop.row(list, 0)));
		String screen = Harness.texts(basket);
		// 500.00 is the basket's goods total; 49.00 is the shop's shipping price, charged because
		// the line ships to the address.
		assertTrue(screen, screen.contains("500.00 kr\n49.00 kr\n"));
	}

	/** D2: cancelling the purchase asks first; yes gives the soft reservation up. */
	@Test
	public void cancellingAPurchaseAsksFirst() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		ItemDetailActivity item = shop.openItem();
		Shop.tap(item, R.id.btnPurches);
		PurchesItemDialogActivity dialog = Shop.next(item, PurchesItemDialogActivity.class);
		Shop.tap(dialog, R.id.btnCancel);
		assertEquals(dialog.getString(R.string.CancelPurchesMessage), Harness.dialogMessage());
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		Harness.waitFor(dialog::isFinishing);
		// Answering yes releases the soft reservation the purchase dialog made.
		assertEquals(0, softReservations(shopper));
	}

	/** D3: the reservations list; a row opens the item; cancelling asks first and gives the stock back. */
	@Test
	public void reviewAndCancelAReservation() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		// Size id 103 is M, so reserving 1 leaves M with a stock of 1.
		shop.reserve(shopper, "103", "1");
		// MODE "0" opens the reservations tab of this screen, where openBasket uses "1" for the
		// basket tab.
		ReserveItemActivity screen = Harness.open(ReserveItemActivity.class, new Intent().putExtra("MODE", "0"));
		ListView list = (ListView) screen.findViewById(R.id.listViewReservationItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		assertEquals("Dress of " + shop.name + "\nQuantity: 1\nSize: M\nDelete\nBuy\n", Harness.texts(Shop.row(list, 0)));
		Shop.tap(Shop.row(list, 0).findViewById(R.id.ReservationTab));
		// The row's tab starts the item screen for the reserved item's id.
		assertEquals(shop.itemId, shadowOf(screen).getNextStartedActivity().getStringExtra("ITEM_ID"));

		Shop.tap(Shop.row(list, 0).findViewById(R.id.btnDelete));
		assertEquals(screen.getString(R.string.CancelreservationMessage), Harness.dialogMessage());
		Harness.press(AlertDialog.BUTTON_NEGATIVE);
		Harness.settle();
		// Answering no keeps the reservation, so M stays at 2 minus the 1 reserved.
		assertEquals(1, shop.stock("M"));
		Shop.tap(Shop.row(list, 0).findViewById(R.id.btnDelete));
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		Harness.waitFor(() -> list.getAdapter().getCount() == 0);
		// Answering yes removes the row and returns the reserved piece, so M is back to 2.
		assertEquals(2, shop.stock("M"));
	}

	/** D4: Buy on a reservation moves it to the basket with the chosen delivery. */
	@Test
	public void moveAReservationToTheBasket() {
		Shop shop = new Shop("101;3;103;2;");
		String[] shopper = Shop.shopper();
		// Reserving both M pieces leaves M at 0 before the move starts.
		shop.reserve(shopper, "103", "2");
		ReserveItemActivity screen = Harness.open(ReserveItemActivity.class, new Intent().putExtra("MODE", "0"));
		ListView list = (ListView) screen.findViewById(R.id.listViewReservationItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		Shop.tap(Shop.row(list, 0).findViewById(R.id.btnBuy));
		MoveToBasketDialogActivity dialog = Shop.next(screen, MoveToBasketDialogActivity.class);
		Harness.waitFor(() -> dialog.objList != null && dialog.objDeliveryList != null);
		// The dialog shows the reserved size M.
		assertTrue(Harness.texts(dialog).contains("M\n"));
		assertFalse(dialog.findViewById(R.id.btnBuy).isEnabled());

		Shop.tap(dialog, R.id.tabChooseSize);
		Shop.pick("M");
		// a size tapped in the picker but cancelled leaves the quantities those of the saved size
		Shop.tap(dialog, R.id.tabChooseSize);
		// Row 0 is the "None selected" entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "None selected"
		Harness.press(AlertDialog.BUTTON_POSITIVE); // the picker's Cancel
		Shop.tap(dialog, R.id.tabChooseQty);
		// The cancelled pick leaves the saved size M, so the quantities still stop at 2.
		assertEquals(2, Shop.choices());
		Shop.pick("2");
		Shop.tap(dialog, R.id.tabDileveryType);
		Shop.pick("Send it to me");
		Shop.tap(dialog, R.id.btnBuy);
		Harness.waitFor(dialog::isFinishing);
		// The dialog closes with a result; only after the reservations screen receives it does its
		// basket list show the moved line.
		returnResult(screen, dialog);

		ListView basket = (ListView) screen.findViewById(R.id.listViewShoppingBasketItems);
		Harness.waitFor(() -> basket.getAdapter() != null);
		assertTrue(Harness.texts(Shop.row(basket, 0)).contains("2 pcs.\n500 Kr\n" + screen.getString(R.string.Shippedtoaddress) + "\n"));
		assertEquals(0, Shop.as(shopper, "getReservations").optJSONArray("reservations").length());
		// Moving does not return stock: the reservation is gone and M stays at 0.
		assertEquals(0, shop.stock("M"));
	}

	/** D4: cancelling the move asks first and keeps the reservation. */
	@Test
	public void cancellingTheMoveAsksFirst() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		// The id is kept to prove afterwards that this same reservation is still stored.
		String reservationId = shop.reserve(shopper, "103", "1");
		ReserveItemActivity screen = Harness.open(ReserveItemActivity.class, new Intent().putExtra("MODE", "0"));
		ListView list = (ListView) screen.findViewById(R.id.listViewReservationItems);
		Harness.waitFor(() -> list.getAdapter() != null);
		Shop.tap(Shop.row(list, 0).findViewById(R.id.btnBuy));
		MoveToBasketDialogActivity dialog = Shop.next(screen, MoveToBasketDialogActivity.class);
		Shop.tap(dialog, R.id.btnCancel);
		assertEquals(dialog.getString(R.string.CancelPurchesMessage), Harness.dialogMessage());
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		// Checked at once, without waiting for the dialog to finish.
		assertTrue(dialog.isFinishing());
		// A cancelled result gives the reservations screen nothing to move to the basket.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertEquals(reservationId, Shop.as(shopper, "getReservations").optJSONArray("reservations").optJSONObject(0).optString("reservationId"));
	}

	/** D5: the basket with its totals; removing a line asks first and gives its stock back. */
	@Test
	public void reviewTheBasketAndRemoveAnItem() {
		Shop shop = new Shop("101;3;103;2;");
		String[] shopper = Shop.shopper();
		shop.addToBasket(shopper, "101", "1", false);
		// XS quantity 1 for pickup and M quantity 2 shipped: XS drops to 2 and M to 0.
		shop.addToBasket(shopper, "103", "2", true);
		ReserveItemActivity screen = Shop.openBasket();
		ListView list = (ListView) screen.findViewById(R.id.listViewShoppingBasketItems);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is the XS pickup line, with 250 and 300 for its single piece.
		assertTrue(Harness.texts(Shop.row(list, 0)).contains("1 pcs.\n250 Kr\n" + screen.getString(R.string.Pick_up) + "\n300 Kr\n"));
		// 750.00 is 250 + 500, and 49.00 is charged because one line ships.
		assertTrue(Harness.texts(screen).contains("750.00 kr\n49.00 kr\n"));

		Shop.tap(Shop.row(list, 0).findViewById(R.id.BTNItemDelete));
		assertEquals(screen.getString(R.string.cancelshopingMessage), Harness.dialogMessage());
		Harness.press(AlertDialog.BUTTON_NEGATIVE);
		Harness.settle();
		// Answering no leaves both lines in the backend basket.
		assertEquals(2, Shop.as(shopper, "getBasket").optJSONArray("shoppingBasket").length());
		Shop.tap(Shop.row(list, 0).findViewById(R.id.BTNItemDelete));
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		// Without the XS line the total falls to 500.00, and shipping stays 49.00 because the
		// remaining M line still ships.
		Harness.waitFor(() -> Harness.texts(screen).contains("500.00 kr\n49.00 kr\n"));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Harness.texts(Shop.row(list, 0)).contains("2 pcs.\n"));
		// The removed XS piece goes back to stock, from 2 to 3.
		assertEquals(3, shop.stock("XS"));

		// removing the last line empties the totals too
		Shop.tap(Shop.row(list, 0).findViewById(R.id.BTNItemDelete));
		Harness.press(AlertDialog.BUTTON_POSITIVE);
		TextView total = screen.findViewById(R.id.txtOrderTotalValue);
		// The list empties before the totals are rewritten, so the test waits on the total's text
		// itself.
		Harness.waitFor(() -> total.getText().toString().equals("0.00 kr"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0.00 kr", ((TextView) screen.findViewById(R.id.txtDeliveryValue)).getText().toString());
	}

	/** D6: Change on a basket line; Save only once something differs; the basket shows the change. */
	@Test
	public void changeABasketItem() {
		Shop shop = new Shop("101;3;103;2;");
		String[] shopper = Shop.shopper();
		// One M piece for pickup, leaving M with a stock of 1.
		shop.addToBasket(shopper, "103", "1", false);
		ReserveItemActivity screen = Shop.openBasket();
		ListView list = (ListView) screen.findViewById(R.id.listViewShoppingBasketItems);
		Shop.tap(Shop.row(list, 0).findViewById(R.id.BTNItemChange));
		ChangeBasketItemDialogActivity dialog = Shop.next(screen, ChangeBasketItemDialogActivity.class);
		Harness.waitFor(() -> dialog.objList != null && dialog.objDeliveryList != null);
		// Save stays disabled while the choices equal the basket line's saved ones.
		assertFalse(dialog.findViewById(R.id.btnSave).isEnabled());

		Shop.tap(dialog, R.id.tabChooseQty);
		Shop.pick("2");
		// Quantity 2 differs from the saved 1, which enables Save.
		assertTrue(dialog.findViewById(R.id.btnSave).isEnabled());
		Shop.tap(dialog, R.id.tabChooseQty);
		Shop.pick("1");
		// Going back to the saved quantity 1 disables Save again.
		assertFalse("nothing differs", dialog.findViewById(R.id.btnSave).isEnabled());
		Shop.tap(dialog, R.id.tabChooseQty);
		Shop.pick("2");
		Shop.tap(dialog, R.id.btnSave);
		Harness.waitFor(dialog::isFinishing);
		returnResult(screen, dialog);
		Harness.waitFor(() -> Harness.texts(Shop.row(list, 0)).contains("2 pcs.\n"));
		// Raising the line from 1 to 2 takes the last M piece, so M drops from 1 to 0.
		assertEquals(0, shop.stock("M"));
	}

	/** Hands a finished dialog screen's result back to the screen that started it for a result. */
	private static void returnResult(Activity to, Activity from) {
		// The finished dialog's own intent, result code and result data reach the starting screen
		// as its activity result.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		Harness.settle();
	}

	private static int softReservations(String[] shopper) {
		// The shopper array alternates names and values, {"userId", id, "userToken", token}, so
		// shopper[1] is the user id used to count that user's soft reservations in the test
		// server's store.
		return Harness.server.store.where("softReservations", "userId", shopper[1]).size();
	}
}
