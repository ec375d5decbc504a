// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the shopping functions (reservations, basket, checkout and
// card payment). Reserving or buying takes the item size's stock; cancelling gives it back.
package backendserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps each request name to a handler that reads and changes the shared tables in the server's
 * store. A soft reservation records only the user and the item and takes no stock; hardReserve and
 * addToBasket use it up and take the chosen size's stock, and moves or edits give the held stock
 * back before taking the new amount. Reading reservations first expires any whose time has run
 * out. setDataForOrder copies a place's basket lines with their current prices into an unpaid
 * order, and an approved payment marks it paid and then removes those lines from the basket.
 */
public class ShopFunctions {
	/** How long a reservation is held in the shop. */
	static final int RESERVATION_MINUTES = 24 * 60;
	/** The size id of items that come in one size (the app labels it "set quantity"). */
	static final int ONE_SIZE = 999;

	public static void register(BackendServer s) {
		s.on("softReserve", ShopFunctions::softReserve);
		s.on("cancelSoftReserve", ShopFunctions::cancelSoftReserve);
		s.on("getItemSizes", r -> sizes(r, item(r, r.num("itemId")), 0, 0));
		s.on("hardReserve", ShopFunctions::hardReserve);
		s.on("addToBasket", ShopFunctions::addToBasket);
		s.on("getReservations", ShopFunctions::getReservations);
		s.on("deleteReservation", r -> Reply.ok(new JSONObject().put("reservationCancelled", cancelReservation(r))));
		s.on("getMoveReservationToBasket", ShopFunctions::getMoveReservationToBasket);
		s.on("getItemSizesForReservation", ShopFunctions::getItemSizesForReservation);
		s.on("setMoveReservationToBasket", ShopFunctions::moveToBasket);
		s.on("getBasket", ShopFunctions::getBasket);
		s.on("deleteBasketItem", ShopFunctions::deleteBasketItem);
		s.on("editBasketItem", ShopFunctions::editBasketItem);
		s.on("getItemSizesForBasketItem", ShopFunctions::getItemSizesForBasketItem);
		s.on("updateBasketItem", ShopFunctions::updateBasketItem);
		s.on("getDeliveryTypes", ShopFunctions::getDeliveryTypes);
		s.on("selectCheckoutPlace", ShopFunctions::selectCheckoutPlace);
		s.on("getDataForOrder", ShopFunctions::getDataForOrder);
		s.on("setDataForOrder", ShopFunctions::setDataForOrder);
		s.on("cancelOrder", ShopFunctions::cancelOrder);
		s.on("getClientToken", ShopFunctions::getClientToken);
		s.on("getCreditCards", ShopFunctions::getCreditCards);
		s.on("addCreditCard", ShopFunctions::addCreditCard);
		s.on("approvePayment", ShopFunctions::approvePayment);
	}

	// ---- reserving

	static JSONObject softReserve(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject item = item(r, r.num("itemId"));
		if (item.optBoolean("hidden"))
			throw new Reply.Failure("The item is not available");
		JSONObject soft = r.server.store.insert("softReservations", "softReservationId",
				new JSONObject().put("userId", u.getInt("userId")).put("itemId", item.getInt("itemId")));
		return Reply.ok(new JSONObject().put("softReserved", true).put("softReservationId", soft.getInt("softReservationId"))
				.put("hasSizes", hasSizes(item)).put("canBeShipped", canBeShipped(r, item)));
	}

	static JSONObject cancelSoftReserve(Request r) throws Exception {
		JSONObject soft = soft(r, r.requireUser());
		return Reply.ok(new JSONObject().put("softReservationCancelled", r.server.store.remove("softReservations", soft)));
	}

	static JSONObject hardReserve(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject soft = soft(r, u);
		JSONObject item = item(r, soft.getInt("itemId"));
		int sizeId = r.num("sizeId"), quantity = r.num("quantity");
		take(item, sizeId, quantity);
		r.server.store.remove("softReservations", soft);
		JSONObject res = r.server.store.insert("reservations", "reservationId", new JSONObject().put("userId", u.getInt("userId"))
				.put("itemId", item.getInt("itemId")).put("sizeId", sizeId).put("quantity", quantity)
				.put("reservationStatus", 0).put("reservationTime", Store.now()));
		return Reply.ok(new JSONObject().put("hardReserved", true).put("reservationId", res.getInt("reservationId"))
				.put("sizeId", sizeId).put("quantity", String.valueOf(quantity)));
	}

	static JSONObject getReservations(Request r) throws Exception {
		JSONObject u = r.requireUser();
		expireReservations(r);
		JSONArray list = new JSONArray();
		for (JSONObject res : r.server.store.where("reservations", "userId", u.getInt("userId"))) {
			int status = res.getInt("reservationStatus");
			if (status != 0 && status != 1)
				continue;
			JSONObject item = r.server.store.find("items", "itemId", res.getInt("itemId"));
			if (item == null)
				continue;
			list.put(new JSONObject().put("reservationId", res.getInt("reservationId")).put("itemId", item.getInt("itemId"))
					.put("itemTitle", item.optString("title")).put("itemPicture1", item.optString("itemPicture1"))
					.put("itemPicturePath", r.server.picturesUrl()).put("quantity", String.valueOf(res.getInt("quantity")))
					.put("sizeId", res.getInt("sizeId")).put("size", sizeLabel(item, res.getInt("sizeId"))));
		}
		return Reply.ok(new JSONObject().put("reservations", list));
	}

	/**
	 * Cancels a reservation that is still held: by its customer (status -1) or by the shop that holds
	 * it (status -2). The stock is given back.
	 */
	static boolean cancelReservation(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject res = r.server.store.find("reservations", "reservationId", r.num("reservationId"));
		if (res == null)
			throw new Reply.Failure("Unknown reservation");
		JSONObject item = r.server.store.find("items", "itemId", res.getInt("itemId"));
		int status;
		if (res.getInt("userId") == u.getInt("userId"))
			status = -1;
		else if (item != null && ownsPlace(r, u, item.getInt("placeId")))
			status = -2;
		else
			throw new Reply.Failure("Unknown reservation");
		int old = res.getInt("reservationStatus");
		if (old != 0 && old != 1)
			return false;
		res.put("reservationStatus", status);
		if (item != null)
			give(item, res.getInt("sizeId"), res.getInt("quantity"));
		return true;
	}

	static JSONObject getMoveReservationToBasket(Request r) throws Exception {
		JSONObject res = ownReservation(r, r.requireUser());
		JSONObject item = item(r, res.getInt("itemId"));
		return Reply.ok(new JSONObject().put("reservationId", res.getInt("reservationId")).put("itemId", item.getInt("itemId"))
				.put("hasSizes", hasSizes(item)).put("sizeId", res.getInt("sizeId"))
				.put("sizeLabel", sizeLabel(item, res.getInt("sizeId"))).put("quantity", String.valueOf(res.getInt("quantity")))
				.put("canBeShipped", canBeShipped(r, item)));
	}

	static JSONObject getItemSizesForReservation(Request r) throws Exception {
		JSONObject res = ownReservation(r, r.requireUser());
		return sizes(r, item(r, res.getInt("itemId")), res.getInt("sizeId"), res.getInt("quantity"));
	}

	/** Turns a held reservation into a basket line; its stock is given back and the line's is taken. */
	static JSONObject moveToBasket(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject res = ownReservation(r, u);
		JSONObject item = item(r, res.getInt("itemId"));
		int sizeId = r.num("sizeId"), quantity = r.num("quantity");
		boolean ship = r.flag("shipToCustomer");
		if (ship && !canBeShipped(r, item))
			throw new Reply.Failure("The item cannot be shipped");
		retake(item, res.getInt("sizeId"), res.getInt("quantity"), sizeId, quantity);
		r.server.store.remove("reservations", res);
		JSONObject line = addLine(r, u, item, sizeId, quantity, ship);
		return Reply.ok(new JSONObject().put("movedToBasket", true).put("basketItemId", line.getInt("basketItemId")).put("sizeId", sizeId)
				.put("quantity", String.valueOf(quantity)).put("shipToCustomer", ship));
	}

	// ---- basket

	static JSONObject addToBasket(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject soft = soft(r, u);
		JSONObject item = item(r, soft.getInt("itemId"));
		int sizeId = r.num("sizeId"), quantity = r.num("quantity");
		boolean ship = r.flag("shipToCustomer");
		if (!CatalogFunctions.forSale(item, CatalogFunctions.place(r.server.store, item)))
			throw new Reply.Failure("The item cannot be bought through the app");
		if (ship && !canBeShipped(r, item))
			throw new Reply.Failure("The item cannot be shipped");
		take(item, sizeId, quantity);
		r.server.store.remove("softReservations", soft);
		JSONObject line = addLine(r, u, item, sizeId, quantity, ship);
		return Reply.ok(new JSONObject().put("addedToBasket", true).put("basketItemId", line.getInt("basketItemId"))
				.put("sizeId", sizeId).put("quantity", String.valueOf(quantity)).put("shipToCustomer", ship));
	}

	static JSONObject getBasket(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray list = new JSONArray();
		for (JSONObject line : r.server.store.where("basket", "userId", u.getInt("userId"))) {
			JSONObject item = r.server.store.find("items", "itemId", line.getInt("itemId"));
			if (item == null)
				continue;
			JSONObject place = r.server.store.find("places", "placeId", item.getInt("placeId"));
			int q = line.getInt("quantity");
			boolean ship = line.optBoolean("shipToCustomer");
			list.put(new JSONObject().put("basketItemId", line.getInt("basketItemId")).put("itemId", item.getInt("itemId"))
					.put("itemTitle", item.optString("title"))
					.put("totalItemPriceBeforeRebate", CatalogFunctions.money(CatalogFunctions.regular(item) * q))
					.put("totalItemPrice", CatalogFunctions.money(CatalogFunctions.price(item) * q))
					.put("shippingPrice", ship ? shippingPrice(r, item) : 0)
					.put("placeName", place == null ? "" : place.optString("name"))
					.put("itemPicture1", item.optString("itemPicture1")).put("itemPicturePath", r.server.picturesUrl())
					.put("quantity", String.valueOf(q)).put("sizeId", line.getInt("sizeId"))
					.put("size", sizeLabel(item, line.getInt("sizeId"))).put("shipToCustomer", ship));
		}
		return Reply.ok(new JSONObject().put("shoppingBasket", list));
	}

	static JSONObject deleteBasketItem(Request r) throws Exception {
		JSONObject line = ownLine(r, r.requireUser());
		JSONObject item = r.server.store.find("items", "itemId", line.getInt("itemId"));
		if (item != null)
			give(item, line.getInt("sizeId"), line.getInt("quantity"));
		return Reply.ok(new JSONObject().put("basketItemDeleted", r.server.store.remove("basket", line)));
	}

	static JSONObject editBasketItem(Request r) throws Exception {
		JSONObject line = ownLine(r, r.requireUser());
		JSONObject item = item(r, line.getInt("itemId"));
		return Reply.ok(new JSONObject().put("hasSizes", hasSizes(item)).put("basketItemId", line.getInt("basketItemId"))
				.put("itemId", item.getInt("itemId")).put("sizeId", line.getInt("sizeId"))
				.put("quantity", String.valueOf(line.getInt("quantity"))).put("sizeLabel", sizeLabel(item, line.getInt("sizeId")))
				.put("canBeShipped", canBeShipped(r, item)).put("shipToCustomer", line.optBoolean("shipToCustomer")));
	}

	static JSONObject getItemSizesForBasketItem(Request r) throws Exception {
		JSONObject line = ownLine(r, r.requireUser());
		return sizes(r, item(r, line.getInt("itemId")), line.getInt("sizeId"), line.getInt("quantity"));
	}

	static JSONObject updateBasketItem(Request r) throws Exception {
		JSONObject line = ownLine(r, r.requireUser());
		JSONObject item = item(r, line.getInt("itemId"));
		int sizeId = r.num("sizeId"), quantity = r.num("quantity");
		boolean ship = r.flag("shipToCustomer");
		if (ship && !canBeShipped(r, item))
			throw new Reply.Failure("The item cannot be shipped");
		retake(item, line.getInt("sizeId"), line.getInt("quantity"), sizeId, quantity);
		line.put("sizeId", sizeId).put("quantity", quantity).put("shipToCustomer", ship);
		return Reply.ok(new JSONObject().put("basketUpdated", true).put("basketItemId", line.getInt("basketItemId"))
				.put("sizeId", sizeId).put("quantity", String.valueOf(quantity)).put("shipToCustomer", ship));
	}

	/**
	 * The seed's delivery types; only picking up in the shop when the item cannot be shipped. The
	 * shipping ones come first: MoveToBasketDialogActivity takes the first listed type as shipping.
	 */
	static JSONObject getDeliveryTypes(Request r) throws Exception {
		r.optUser();
		boolean shippable = canBeShipped(r, item(r, r.num("itemId")));
		JSONArray types = r.server.store.seed.getJSONArray("deliveryTypes"), list = new JSONArray();
		for (boolean ship : new boolean[] { true, false })
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				if (t.getBoolean("shipToCustomer") == ship && (shippable || !ship))
					list.put(new JSONObject().put("shippingLabel", t.getString("shippingLabel")).put("shipToCustomer", ship));
			}
		return Reply.ok(new JSONObject().put("deliveryTypes", list));
	}

	// ---- checkout

	/** The shops the user's basket lines come from. */
	static JSONObject selectCheckoutPlace(Request r) throws Exception {
		JSONObject u = r.requireUser();
		List<Integer> seen = new ArrayList<Integer>();
		JSONArray list = new JSONArray();
		for (JSONObject line : r.server.store.where("basket", "userId", u.getInt("userId"))) {
			JSONObject item = r.server.store.find("items", "itemId", line.getInt("itemId"));
			JSONObject place = item == null ? null : r.server.store.find("places", "placeId", item.getInt("placeId"));
			if (place == null || seen.contains(place.getInt("placeId")))
				continue;
			seen.add(place.getInt("placeId"));
			list.put(new JSONObject().put("placeId", place.getInt("placeId")).put("placeName", place.optString("name")));
		}
		return Reply.ok(new JSONObject().put("checkoutPlaces", list));
	}

	/** The customer's details as last used for an order (else from the profile) and the basket's totals for the place. */
	static JSONObject getDataForOrder(Request r) throws Exception {
		JSONObject u = r.requireUser();
		int placeId = r.num("placeId");
		List<JSONObject> lines = placeLines(r, u, placeId);
		if (lines.isEmpty())
			throw new Reply.Failure("The basket holds nothing from this shop");
		JSONObject from = u;
		for (JSONObject o : r.server.store.where("orders", "userId", u.getInt("userId")))
			from = o;
		JSONObject reply = new JSONObject().put("userId", u.getInt("userId")).put("placeId", placeId);
		for (String k : new String[] { "name", "email", "invoiceAddress", "invoiceZip", "invoiceCity", "shippingAddress",
				"shippingZip", "shippingCity", "shippingName" })
			reply.put(k, from.optString(k));
		reply.put("shippingAddressSameAsInvoice", from.optBoolean("shippingAddressSameAsInvoice") ? "1" : "0");
		reply.put("orderTotal", CatalogFunctions.money(itemsTotal(r, lines))).put("shippingFee", CatalogFunctions.money(shippingTotal(r, lines)));
		return Reply.ok(reply);
	}

	/**
	 * Makes an order (status 0, not paid) of the user's basket lines from the place, or refreshes the
	 * user's unpaid order for that place. The lines stay in the basket until the payment is approved.
	 */
	static JSONObject setDataForOrder(Request r) throws Exception {
		JSONObject u = r.requireUser();
		int placeId = r.num("placeId");
		List<JSONObject> lines = placeLines(r, u, placeId);
		if (lines.isEmpty())
			throw new Reply.Failure("The basket holds nothing from this shop");
		JSONObject order = null;
		for (JSONObject o : r.server.store.where("orders", "userId", u.getInt("userId")))
			if (o.getInt("placeId") == placeId && o.getInt("orderStatus") == 0)
				order = o;
		if (order == null) {
			order = r.server.store.insert("orders", "orderId", new JSONObject().put("userId", u.getInt("userId")).put("placeId", placeId));
			order.put("orderNumber", String.valueOf(1000 + order.getInt("orderId")));
		}
		boolean same = r.flag("shippingSameAsInvoice");
		order.put("name", r.str("name").trim()).put("email", r.str("email").trim())
				.put("invoiceAddress", r.str("invoiceAddress").trim()).put("invoiceZip", r.str("invoiceZip").trim())
				.put("invoiceCity", r.str("invoiceCity").trim()).put("shippingAddressSameAsInvoice", same)
				.put("shippingName", r.str("shippingName").trim())
				.put("shippingAddress", same ? r.str("invoiceAddress").trim() : r.str("shippingAddress").trim())
				.put("shippingZip", same ? r.str("invoiceZip").trim() : r.str("shippingZip").trim())
				.put("shippingCity", same ? r.str("invoiceCity").trim() : r.str("shippingCity").trim());
		if (order.optString("shippingName").isEmpty())
			order.put("shippingName", order.optString("name"));
		// the lines as they are now, with the prices they are bought at
		JSONArray copy = new JSONArray();
		for (JSONObject line : lines) {
			JSONObject item = item(r, line.getInt("itemId"));
			copy.put(new JSONObject(line.toString()).put("itemPrice", CatalogFunctions.price(item))
					.put("shippingPrice", line.optBoolean("shipToCustomer") ? shippingPrice(r, item) : 0));
		}
		order.put("lines", copy).put("orderStatus", 0).put("orderTime", Store.now());
		JSONObject reply = new JSONObject().put("userId", u.getInt("userId")).put("orderId", order.getInt("orderId"))
				.put("placeId", placeId);
		for (String k : new String[] { "name", "email", "invoiceAddress", "invoiceZip", "invoiceCity", "shippingAddress",
				"shippingZip", "shippingCity", "shippingName" })
			reply.put(k, order.optString(k));
		reply.put("shippingAddressSameAsInvoice", same ? "1" : "0");
		reply.put("orderTotal", CatalogFunctions.money(itemsTotal(r, lines))).put("shippingFee", CatalogFunctions.money(shippingTotal(r, lines)));
		return Reply.ok(reply);
	}

	/** The customer cancels an order not yet approved by the shop. */
	static JSONObject cancelOrder(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject order = r.server.store.find("orders", "orderId", r.num("orderId"));
		if (order == null || order.getInt("userId") != u.getInt("userId"))
			throw new Reply.Failure("Unknown order");
		int status = order.getInt("orderStatus");
		if (status != 0 && status != 1)
			return Reply.ok(new JSONObject().put("orderCancelled", false));
		cancel(r, order, -1);
		return Reply.ok(new JSONObject().put("orderCancelled", true));
	}

	/**
	 * Sets a cancelled status. A paid order's lines give their stock back; an unpaid order's lines
	 * are still in the basket, which holds their stock.
	 */
	static void cancel(Request r, JSONObject order, int status) throws Exception {
		if (order.getInt("orderStatus") >= 1)
			restock(r, order.getJSONArray("lines"));
		order.put("orderStatus", status);
	}

	static void restock(Request r, JSONArray lines) throws Exception {
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject item = r.server.store.find("items", "itemId", line.getInt("itemId"));
			if (item != null)
				give(item, line.getInt("sizeId"), line.getInt("quantity"));
		}
	}

	// ---- card payment (no payment service is reachable here)

	/**
	 * A Braintree client token the SDK accepts but that names no gateway: its client API URL is a
	 * closed port on this machine, so tokenizing a card fails there.
	 */
	static JSONObject getClientToken(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject token = new JSONObject().put("clientApiUrl", "http://127.0.0.1:9/merchants/none/client_api")
				.put("authorizationFingerprint", "none-" + u.getInt("userId")).put("challenges", new JSONArray())
				.put("paypalEnabled", false).put("merchantId", "none");
		String encoded = Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
		return Reply.ok(new JSONObject().put("clientToken", encoded));
	}

	static JSONObject getCreditCards(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray list = new JSONArray();
		for (JSONObject c : r.server.store.where("cards", "userId", u.getInt("userId")))
			list.put(new JSONObject().put("numberString", c.getString("numberString"))
					.put("creditCardType", c.getString("creditCardType")).put("creditCardToken", c.getString("creditCardToken"))
					.put("creditCardPicture", ""));
		return Reply.ok(new JSONObject().put("creditCards", list));
	}

	static JSONObject addCreditCard(Request r) throws Exception {
		JSONObject u = r.requireUser();
		String digits = r.str("number").replaceAll("[^0-9]", "");
		if (digits.length() < 12 || r.str("nonce").isEmpty())
			throw new Reply.Failure("The card was not accepted");
		String type;
		switch (digits.charAt(0)) {
		case '3': type = "American Express"; break;
		case '4': type = "Visa"; break;
		case '5': type = "MasterCard"; break;
		case '6': type = "Discover"; break;
		default: type = "Card";
		}
		JSONObject card = new JSONObject().put("creditCardToken", "card" + r.server.store.nextId("cards"))
				.put("userId", u.getInt("userId")).put("numberString", "**** **** **** " + digits.substring(digits.length() - 4))
				.put("creditCardType", type);
		r.server.store.table("cards").add(card);
		return Reply.ok(new JSONObject().put("creditCardToken", card.getString("creditCardToken"))
				.put("numberString", card.getString("numberString")).put("creditCardType", type));
	}

	/** Approved only when the server is told to approve payments; then the order is paid and its lines leave the basket. */
	static JSONObject approvePayment(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject order = r.server.store.find("orders", "orderId", r.num("orderId"));
		if (order == null || order.getInt("userId") != u.getInt("userId"))
			throw new Reply.Failure("Unknown order");
		JSONObject card = r.server.store.find("cards", "creditCardToken", r.str("creditCardToken"));
		boolean approved = r.server.approvePayments && order.getInt("orderStatus") == 0 && card != null
				&& card.getInt("userId") == u.getInt("userId");
		if (approved) {
			order.put("orderStatus", 1).put("orderTime", Store.now());
			JSONArray lines = order.getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = r.server.store.find("basket", "basketItemId", lines.getJSONObject(i).getInt("basketItemId"));
				if (line != null)
					r.server.store.remove("basket", line);
			}
		}
		return Reply.ok(new JSONObject().put("paymentApproved", approved));
	}

	// ---- helpers (also used by RetailFunctions)

	static JSONObject item(Request r, int itemId) throws Reply.Failure {
		JSONObject item = r.server.store.find("items", "itemId", itemId);
		if (item == null)
			throw new Reply.Failure("Unknown item");
		return item;
	}

	static boolean ownsPlace(Request r, JSONObject u, int placeId) {
		JSONObject place = r.server.store.find("places", "placeId", placeId);
		return place != null && place.optInt("userId") == u.optInt("userId");
	}

	static boolean hasSizes(JSONObject item) {
		JSONArray sizes = item.optJSONArray("sizes");
		for (int i = 0; sizes != null && i < sizes.length(); i++)
			if (sizes.optJSONObject(i).optInt("sizeId") != ONE_SIZE)
				return true;
		return false;
	}

	/** As the catalog tells it (itemDetails' canBeShipped). */
	static boolean canBeShipped(Request r, JSONObject item) {
		return CatalogFunctions.canBeShipped(item, CatalogFunctions.place(r.server.store, item));
	}

	static JSONObject size(JSONObject item, int sizeId) {
		JSONArray sizes = item.optJSONArray("sizes");
		for (int i = 0; sizes != null && i < sizes.length(); i++)
			if (sizes.optJSONObject(i).optInt("sizeId") == sizeId)
				return sizes.optJSONObject(i);
		return null;
	}

	static String sizeLabel(JSONObject item, int sizeId) {
		JSONObject size = size(item, sizeId);
		return size == null ? "" : size.optString("sizeLabel");
	}

	/** Takes quantity of the size from stock; fails when the size does not have that many. */
	static void take(JSONObject item, int sizeId, int quantity) throws Exception {
		JSONObject size = size(item, sizeId);
		if (size == null)
			throw new Reply.Failure("Unknown size");
		if (quantity <= 0 || size.optInt("quantity") < quantity)
			throw new Reply.Failure("Not enough in stock");
		size.put("quantity", size.optInt("quantity") - quantity);
	}

	/** Gives a held size and quantity back and takes the new one; when that fails, the held stock stays taken. */
	static void retake(JSONObject item, int heldSizeId, int heldQuantity, int sizeId, int quantity) throws Exception {
		give(item, heldSizeId, heldQuantity);
		try {
			take(item, sizeId, quantity);
		} catch (Reply.Failure e) {
			take(item, heldSizeId, heldQuantity);
			throw e;
		}
	}

	static void give(JSONObject item, int sizeId, int quantity) throws Exception {
		JSONObject size = size(item, sizeId);
		if (size != null)
			size.put("quantity", size.optInt("quantity") + quantity);
	}

	/** SIZES: the item's sizes in stock; the given size counts what the user already holds of it. */
	static JSONObject sizes(Request r, JSONObject item, int heldSizeId, int held) throws Exception {
		r.optUser();
		JSONArray sizes = item.optJSONArray("sizes"), list = new JSONArray();
		for (int i = 0; sizes != null && i < sizes.length(); i++) {
			JSONObject s = sizes.getJSONObject(i);
			int available = s.optInt("quantity") + (s.optInt("sizeId") == heldSizeId ? held : 0);
			if (available > 0)
				list.put(new JSONObject().put("sizeId", s.optInt("sizeId")).put("sizeLabel", s.optString("sizeLabel"))
						.put("quantityAvailable", String.valueOf(available)));
		}
		return Reply.ok(new JSONObject().put("sizes", list));
	}

	/** Marks held reservations whose time has run out as expired (status -3) and gives their stock back. */
	static void expireReservations(Request r) throws Exception {
		for (JSONObject res : r.server.store.table("reservations")) {
			int status = res.getInt("reservationStatus");
			if ((status == 0 || status == 1) && minutesLeft(res) <= 0) {
				res.put("reservationStatus", -3);
				JSONObject item = r.server.store.find("items", "itemId", res.getInt("itemId"));
				if (item != null)
					give(item, res.getInt("sizeId"), res.getInt("quantity"));
				CatalogFunctions.notify(r.server.store, res.getInt("userId"), 5, "reservation_id", res.getInt("reservationId"), "item_id",
						res.getInt("itemId"), "quantity", String.valueOf(res.getInt("quantity")), "size", item == null ? "" : sizeLabel(item, res.getInt("sizeId")));
			}
		}
	}

	static int minutesLeft(JSONObject res) {
		try {
			Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(res.getString("reservationTime"));
			long passed = (System.currentTimeMillis() - at.getTime()) / 60000;
			return (int) (RESERVATION_MINUTES - passed);
		} catch (Exception e) {
			return 0;
		}
	}

	/** What the line's item costs to send: the item's shipping price, else its place's default one. */
	static double shippingPrice(Request r, JSONObject item) {
		String own = item.optString("shippingPrice").trim();
		if (!own.isEmpty())
			return CatalogFunctions.number(own);
		JSONObject place = CatalogFunctions.place(r.server.store, item);
		return place == null ? 0 : CatalogFunctions.number(place.opt("defaultShippingPrice"));
	}

	private static JSONObject soft(Request r, JSONObject u) throws Exception {
		JSONObject soft = r.server.store.find("softReservations", "softReservationId", r.num("softReservationId"));
		if (soft == null || soft.getInt("userId") != u.getInt("userId"))
			throw new Reply.Failure("Unknown reservation");
		return soft;
	}

	private static JSONObject ownReservation(Request r, JSONObject u) throws Exception {
		expireReservations(r);
		JSONObject res = r.server.store.find("reservations", "reservationId", r.num("reservationId"));
		if (res == null || res.getInt("userId") != u.getInt("userId"))
			throw new Reply.Failure("Unknown reservation");
		int status = res.getInt("reservationStatus");
		if (status != 0 && status != 1)
			throw new Reply.Failure("The reservation is no longer held");
		return res;
	}

	private static JSONObject ownLine(Request r, JSONObject u) throws Exception {
		JSONObject line = r.server.store.find("basket", "basketItemId", r.num("basketItemId"));
		if (line == null || line.getInt("userId") != u.getInt("userId"))
			throw new Reply.Failure("Unknown basket item");
		return line;
	}

	private static JSONObject addLine(Request r, JSONObject u, JSONObject item, int sizeId, int quantity, boolean ship)
			throws Exception {
		return r.server.store.insert("basket", "basketItemId", new JSONObject().put("userId", u.getInt("userId"))
				.put("itemId", item.getInt("itemId")).put("sizeId", sizeId).put("quantity", quantity).put("shipToCustomer", ship));
	}

	private static List<JSONObject> placeLines(Request r, JSONObject u, int placeId) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject line : r.server.store.where("basket", "userId", u.optInt("userId"))) {
			JSONObject item = r.server.store.find("items", "itemId", line.optInt("itemId"));
			if (item != null && item.optInt("placeId") == placeId)
				lines.add(line);
		}
		return lines;
	}

	/** The lines' item prices (special price while on sale) times their quantities. */
	static double itemsTotal(Request r, Iterable<JSONObject> lines) {
		double sum = 0;
		for (JSONObject line : lines) {
			JSONObject item = r.server.store.find("items", "itemId", line.optInt("itemId"));
			if (item != null)
				sum += CatalogFunctions.price(item) * line.optInt("quantity");
		}
		return sum;
	}

	/** The shipping prices of the lines sent to the customer. */
	static double shippingTotal(Request r, Iterable<JSONObject> lines) {
		double sum = 0;
		for (JSONObject line : lines) {
			JSONObject item = r.server.store.find("items", "itemId", line.optInt("itemId"));
			if (item != null && line.optBoolean("shipToCustomer"))
				sum += shippingPrice(r, item);
		}
		return sum;
	}
}
