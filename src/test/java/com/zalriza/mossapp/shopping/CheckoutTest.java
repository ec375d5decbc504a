package com.zalriza.mossapp.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.braintreepayments.api.Braintree;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.ui.CheckOutAddCardActivity;
import com.zalriza.mossapp.ui.CheckOutAddressAndEmailActivity;
import com.zalriza.mossapp.ui.CheckOutCardInfoActivity;
import com.zalriza.mossapp.ui.CheckOutRecepitActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ReserveItemActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Checking the basket out, adding a payment card and paying (D7 to D9). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/** D7: Check out from the basket; name and addresses typed, shipping same as invoice; Next makes the order. */
	@Test
	public void checkOutWithNameEmailAndAddresses() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		shop.addToBasket(shopper, "103", "2", true);
		CheckOutAddressAndEmailActivity form = toCheckout();
		String screen = Harness.texts(form);
		assertTrue(screen, screen.contains("500.00 kr\n49.00 kr\n100.00 kr\n"));
		assertTrue(text(form, R.id.edtEmailAddress).endsWith("@example.com"));
		assertFalse(form.findViewById(R.id.btnNext).isEnabled());

		fillInvoice(form);
		Shop.tap(form, R.id.shippingAddOnOff);
		assertEquals("Main St 5", text(form, R.id.edtShippingAddress));
		Shop.tap(form, R.id.btnNext);
		CheckOutCardInfoActivity cards = Shop.next(form, CheckOutCardInfoActivity.class);
		assertTrue(((UserBean) cards.getIntent().getSerializableExtra("USERBEAN")).orderId > 0);
		assertTrue(Harness.texts(cards).contains("500.00 kr\n49.00 kr\n100.00 kr\n"));

		JSONObject order = Shop.as(new String[] { "userId", shop.userId, "userToken", shop.userToken }, "retailOrders")
				.optJSONArray("orders").optJSONObject(0);
		assertEquals("Ann Shopper", order.optString("userName"));
		assertEquals(0, order.optInt("orderStatus"));
	}

	/** D7: a basket from two shops shows the shop picker first; its Check out goes on with the shop shown. */
	@Test
	public void checkOutWithTwoShopsPicksOne() {
		Shop first = new Shop("103;2;"), second = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		first.addToBasket(shopper, "103", "1", false);
		second.addToBasket(shopper, "103", "1", false);
		ReserveItemActivity basket = Shop.openBasket();
		Shop.tap(basket, R.id.btnCheckOut);
		Harness.waitFor(() -> basket.findViewById(R.id.bottomPlaceTab).getVisibility() == View.VISIBLE);
		Shop.tap(basket, R.id.btnPlaceCheckOut);
		CheckOutAddressAndEmailActivity form = Shop.next(basket, CheckOutAddressAndEmailActivity.class);
		Harness.waitFor(() -> Harness.texts(form).contains("250.00 kr\n0.00 kr\n"));
		assertEquals(first.placeId, form.getIntent().getStringExtra("PLACE_ID"));
	}

	/** D7: Next stays disabled until all nine fields hold something. */
	@Test
	public void nextWaitsForAllNineFields() {
		Shop shop = new Shop("103;2;");
		shop.addToBasket(Shop.shopper(), "103", "1", false);
		CheckOutAddressAndEmailActivity form = toCheckout();
		fillInvoice(form);
		Shop.tap(form, R.id.shippingAddOnOff);
		Shop.tap(form, R.id.shippingAddOnOff); // off again: the shipping fields are the user's own, still blank
		type(form, R.id.edtShippingName, "Bo Receiver");
		type(form, R.id.edtShippingAddress, "Side St 9");
		type(form, R.id.edtShippingZip, "8000");
		assertFalse(form.findViewById(R.id.btnNext).isEnabled());
		type(form, R.id.edtShippingCity, "Aarhus");
		assertTrue(form.findViewById(R.id.btnNext).isEnabled());
		type(form, R.id.edtCity, " "); // an invoice field emptied last, the toggle off
		assertFalse(form.findViewById(R.id.btnNext).isEnabled());
	}

	/** D7: a form opened offline, so not filled in, still makes the order once typed and back online. */
	@Test
	public void checkOutAfterOpeningTheFormOffline() {
		Shop shop = new Shop("103;2;");
		shop.addToBasket(Shop.shopper(), "103", "2", true);
		ReserveItemActivity basket = Shop.openBasket();
		Shop.tap(basket, R.id.btnCheckOut);
		Harness.waitFor(() -> shadowOf(basket).peekNextStartedActivity() != null);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		CheckOutAddressAndEmailActivity form = Harness.follow(basket, CheckOutAddressAndEmailActivity.class);
		assertEquals(form.getString(R.string.No_internet_message), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		shadowOf(cm).setActiveNetworkInfo(network);

		fillInvoice(form);
		type(form, R.id.edtEmailAddress, "ann@example.com");
		Shop.tap(form, R.id.shippingAddOnOff);
		Shop.tap(form, R.id.btnNext);
		CheckOutCardInfoActivity cards = Shop.next(form, CheckOutCardInfoActivity.class);
		assertTrue(Harness.texts(cards).contains("500.00 kr\n49.00 kr\n100.00 kr\n"));
	}

	/** D7: when the basket's item is gone before Check out, no shop picker shows with nothing to pick. */
	@Test
	public void checkOutOfABasketWhoseItemIsGoneShowsNoShopPicker() {
		Shop shop = new Shop("103;2;");
		shop.addToBasket(Shop.shopper(), "103", "1", false);
		ReserveItemActivity basket = Shop.openBasket();
		Shop.result(Harness.call("deleteItem", "userId", shop.userId, "userToken", shop.userToken, "itemId", shop.itemId));
		Shop.tap(basket, R.id.btnCheckOut);
		assertEquals(View.GONE, basket.findViewById(R.id.bottomPlaceTab).getVisibility());
	}

	/**
	 * D8: Add card opens the card form with the backend's client token; Save waits for all five
	 * fields, then hands the card to Braintree, which here reaches no gateway. What the app does with
	 * the nonce a gateway would answer: the card is stored and the card list shows it.
	 */
	@Test
	public void addAPaymentCard() throws Exception {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		shop.addToBasket(shopper, "103", "1", false);
		CheckOutCardInfoActivity cards = toCardScreen();
		Field clientToken = CheckOutCardInfoActivity.class.getDeclaredField("clientToken");
		clientToken.setAccessible(true);
		Harness.waitFor(() -> {
			try {
				return clientToken.get(cards) != null; // the token's reply has landed
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		Shop.tap(cards, R.id.txtAddCreditCard);
		CheckOutAddCardActivity form = Shop.next(cards, CheckOutAddCardActivity.class);
		String token = Shop.as(shopper, "getClientToken").optString("clientToken");
		assertEquals(token, form.getIntent().getStringExtra("token"));

		fillCard(form, "4111 1111 1111 1111");
		Throwable[] gatewayError = new Throwable[1];
		Braintree braintree = Braintree.getInstance(form, token);
		braintree.addListener(new Braintree.ErrorListener() {
			public void onUnrecoverableError(Throwable t) {
				gatewayError[0] = t;
			}

			public void onRecoverableError(ErrorWithResponse e) {
				gatewayError[0] = e;
			}
		});
		Shop.tap(form, R.id.btnSaveCard);
		Harness.waitFor(() -> gatewayError[0] != null);
		assertFalse(form.isFinishing());

		gatewayAnswers(braintree, "nonce-from-gateway");
		Harness.waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		shadowOf(cards).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
		ViewGroup list = (ViewGroup) cards.findViewById(R.id.creditCardList);
		Harness.waitFor(() -> list.getChildCount() == 1);
		assertEquals("**** **** **** 1111\n", Harness.texts(list));
	}

	/** D8: a card the backend does not accept shows the card error. */
	@Test
	public void aRejectedCardShowsTheCardError() throws Exception {
		String[] shopper = Shop.shopper();
		String token = Shop.as(shopper, "getClientToken").optString("clientToken");
		CheckOutAddCardActivity form = Harness.open(CheckOutAddCardActivity.class, new Intent().putExtra("token", token));
		fillCard(form, "4111");
		Braintree braintree = Braintree.getInstance(form, token);
		Shop.tap(form, R.id.btnSaveCard);
		gatewayAnswers(braintree, "nonce-from-gateway");
		Harness.waitFor(() -> Harness.dialogMessage() != null);
		assertEquals(form.getString(R.string.CardErrorMessageText), Harness.dialogMessage());
		assertFalse(form.isFinishing());
		assertEquals(0, Shop.as(shopper, "getCreditCards").optJSONArray("creditCards").length());
	}

	/** D9: tick a card and the sales terms, pay, get the receipt, continue shopping. */
	@Test
	public void payAndGetAReceipt() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		shop.addToBasket(shopper, "103", "1", false);
		Shop.as(shopper, "addCreditCard", "number", "5555555555554444", "name", "Ann Shopper", "nonce", "nonce-from-gateway");
		Harness.server.approvePayments = true;
		try {
			CheckOutCardInfoActivity cards = toCardScreen();
			ViewGroup list = (ViewGroup) cards.findViewById(R.id.creditCardList);
			Harness.waitFor(() -> list.getChildCount() == 1);
			assertEquals("**** **** **** 4444\n", Harness.texts(list));
			assertFalse(cards.findViewById(R.id.btnSaveCard).isEnabled());
			Shop.tap(cards, R.id.ChkTermsCondition);
			assertFalse("no card ticked yet", cards.findViewById(R.id.btnSaveCard).isEnabled());
			Shop.tap(list.findViewById(R.id.ChkCardNumbar));
			Shop.tap(cards, R.id.btnSaveCard);
			CheckOutRecepitActivity receipt = Shop.next(cards, CheckOutRecepitActivity.class);
			assertTrue(cards.isFinishing());
			assertTrue(Harness.texts(receipt).contains(receipt.getString(R.string.Thankyouforyourpurchase)));

			JSONObject order = Shop.as(new String[] { "userId", shop.userId, "userToken", shop.userToken }, "retailOrders")
					.optJSONArray("orders").optJSONObject(0);
			assertEquals(1, order.optInt("orderStatus"));
			assertEquals(0, Shop.as(shopper, "getBasket").optJSONArray("shoppingBasket").length());
			Shop.tap(receipt, R.id.btnContinueShoping);
			Harness.follow(receipt, DiscoverItemActivity.class);
		} finally {
			Harness.server.approvePayments = false;
		}
	}

	/** D9: a payment that is not approved shows the payment problem and opens no receipt. */
	@Test
	public void aPaymentNotApprovedShowsTheProblem() {
		Shop shop = new Shop("103;2;");
		String[] shopper = Shop.shopper();
		shop.addToBasket(shopper, "103", "1", false);
		Shop.as(shopper, "addCreditCard", "number", "5555555555554444", "name", "Ann Shopper", "nonce", "nonce-from-gateway");
		CheckOutCardInfoActivity cards = toCardScreen();
		ViewGroup list = (ViewGroup) cards.findViewById(R.id.creditCardList);
		Harness.waitFor(() -> list.getChildCount() == 1);
		Shop.tap(list.findViewById(R.id.ChkCardNumbar));
		Shop.tap(cards, R.id.ChkTermsCondition);
		// unticking the ticked card disables Pay again
		Shop.tap(list.findViewById(R.id.ChkCardNumbar));
		assertFalse("no card ticked", cards.findViewById(R.id.btnSaveCard).isEnabled());
		Shop.tap(list.findViewById(R.id.ChkCardNumbar));
		Shop.tap(cards, R.id.btnSaveCard);
		Harness.waitFor(() -> Harness.dialogMessage() != null);
		assertEquals(cards.getString(R.string.PaymentProcessProblemMsg), Harness.dialogMessage());
		assertNull(shadowOf(cards).peekNextStartedActivity());
		assertEquals(1, Shop.as(shopper, "getBasket").optJSONArray("shoppingBasket").length());
	}

	/** The basket (MODE "1") of the signed-in shopper, Check out, to the address form of its one shop. */
	private static CheckOutAddressAndEmailActivity toCheckout() {
		ReserveItemActivity basket = Shop.openBasket();
		Shop.tap(basket, R.id.btnCheckOut);
		CheckOutAddressAndEmailActivity form = Shop.next(basket, CheckOutAddressAndEmailActivity.class);
		Harness.waitFor(() -> !text(form, R.id.edtEmailAddress).isEmpty());
		return form;
	}

	/** Through the address form (D7) to the card screen. */
	private static CheckOutCardInfoActivity toCardScreen() {
		CheckOutAddressAndEmailActivity form = toCheckout();
		fillInvoice(form);
		Shop.tap(form, R.id.shippingAddOnOff);
		Shop.tap(form, R.id.btnNext);
		CheckOutCardInfoActivity cards = Shop.next(form, CheckOutCardInfoActivity.class);
		Harness.settle();
		return cards;
	}

	private static void fillInvoice(Activity form) {
		type(form, R.id.edtName, "Ann Shopper");
		type(form, R.id.edtAddress, "Main St 5");
		type(form, R.id.edtZip, "2100");
		type(form, R.id.edtCity, "Copenhagen");
	}

	private static void fillCard(CheckOutAddCardActivity form, String number) {
		type(form, R.id.edtCardNumber, number);
		type(form, R.id.edtCardHolderName, "Ann Shopper");
		type(form, R.id.edtMM, "12");
		type(form, R.id.edtYYYY, "2030");
		assertFalse(form.findViewById(R.id.btnSaveCard).isEnabled());
		type(form, R.id.edtCVV, "123");
		assertTrue(form.findViewById(R.id.btnSaveCard).isEnabled());
	}

	/** Types into a field, then closes the keyboard with back, as a user does. */
	private static void type(Activity screen, int id, String text) {
		EspEditText field = (EspEditText) screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
		field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** Hands a nonce to the Braintree listeners, as the SDK does when a gateway has tokenized the card. */
	private static void gatewayAnswers(Braintree braintree, String nonce) throws Exception {
		Method post = Braintree.class.getDeclaredMethod("postCreatedNonceToListeners", String.class);
		post.setAccessible(true);
		post.invoke(braintree, nonce);
		Harness.settle();
	}
}
