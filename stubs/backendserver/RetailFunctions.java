// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the retailer functions (the user's shop, its items and news,
// and its customers' reservations and orders). What is made here is what the catalog shows.
package backendserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetailFunctions {
	static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
	/** The request's day names (openMon, closeMon, ...), in DAYS order. */
	static final String[] FORM_DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

	public static void register(BackendServer s) {
		s.on("createPlace", RetailFunctions::createPlace);
		s.on("updatePlace", RetailFunctions::updatePlace);
		s.on("editPlace", r -> Reply.ok(placeRow(r, ownPlace(r, r.requireUser(), r.num("placeId")))));
		s.on("viewPlace", RetailFunctions::viewPlace);
		s.on("retailCategory", RetailFunctions::retailCategory);
		s.on("editOpeningHours", RetailFunctions::editOpeningHours);
		s.on("userHasRetailPlace", RetailFunctions::userHasRetailPlace);
		s.on("placeHasRetailItems", r -> placeHas(r, "items", "hasRetailItems"));
		s.on("placeHasRetailNews", r -> placeHas(r, "news", "hasRetailNews"));
		s.on("startNewItem", RetailFunctions::startNewItem);
		s.on("getRetailItemCategories", RetailFunctions::getRetailItemCategories);
		s.on("getRetailItemCategoriesV2", RetailFunctions::getRetailItemCategories);
		s.on("getRetailItemSizes", RetailFunctions::getRetailItemSizes);
		s.on("createItem", r -> saveItem(r, null));
		s.on("updateItem", r -> saveItem(r, ownItem(r, r.requireUser())));
		s.on("editItem", r -> Reply.ok(itemForm(r, ownItem(r, r.requireUser()))));
		s.on("deleteItem", RetailFunctions::deleteItem);
		s.on("retailItems", RetailFunctions::retailItems);
		s.on("createNews", r -> saveNews(r, null));
		s.on("updateNews", r -> saveNews(r, ownNews(r, r.requireUser())));
		s.on("editNews", r -> Reply.ok(newsForm(r, ownNews(r, r.requireUser()))));
		s.on("deleteNews", RetailFunctions::deleteNews);
		s.on("retailNews", RetailFunctions::retailNews);
		s.on("retailReservations", RetailFunctions::retailReservations);
		s.on("retailReservationDetails", RetailFunctions::retailReservationDetails);
		s.on("confirmReservation", r -> Reply.ok(new JSONObject().put("reservationConfirmed", moveReservation(r, 0, 1))));
		s.on("archiveReservation", r -> Reply.ok(new JSONObject().put("reservationArchived", moveReservation(r, 1, 2))));
		s.on("retailOrders", RetailFunctions::retailOrders);
		s.on("retailOrderDetails", r -> orderDetails(r, ownOrder(r, r.requireUser())));
		s.on("approveRetailOrder", RetailFunctions::approveRetailOrder);
		s.on("sendOrderConfirmation", RetailFunctions::sendOrderConfirmation);
		s.on("archiveRetailOrder", RetailFunctions::archiveRetailOrder);
		s.on("cancelRetailOrder", RetailFunctions::cancelRetailOrder);
		s.on("removeRetailOrderItem", RetailFunctions::removeRetailOrderItem);
	}

	// ---- the place

	static JSONObject createPlace(Request r) throws Exception {
		JSONObject u = r.requireUser();
		if (userPlace(r, u) != null)
			throw new Reply.Failure("You already have a retail place");
		JSONObject place = new JSONObject().put("userId", u.getInt("userId")).put("created", Store.now()).put("hidden", false)
				.put("shippingPolicy", "").put("openingHours", new JSONObject());
		for (int i = 1; i <= 3; i++)
			place.put("placePicture" + i, "");
		setPlace(r, place, true);
		r.server.store.insert("places", "placeId", place);
		return Reply.ok(AccountFunctions.profile(r, u).put("placeId", place.getInt("placeId")));
	}

	static JSONObject updatePlace(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject place = ownPlace(r, u, r.num("placeId"));
		setPlace(r, place, r.flag("openingHoursChanged"));
		return Reply.ok(AccountFunctions.profile(r, u).put("placeId", place.getInt("placeId")));
	}

	/** Copies the place form (PLACEFORM) into the place; the opening hours only when asked. */
	static void setPlace(Request r, JSONObject place, boolean hours) throws Exception {
		String name = r.str("name").trim();
		if (name.isEmpty())
			throw new Reply.Failure("The place needs a name");
		place.put("name", name).put("description", r.str("description")).put("vatNumber", r.str("vat").trim())
				.put("primaryCategoryId", r.num("primaryCategoryId")).put("secondaryCategoryId", r.num("secondaryCategoryId"))
				.put("website", r.str("website").trim()).put("contactPerson", r.str("contactPerson").trim())
				.put("phoneCountryCode", r.str("countryCode").trim()).put("phoneNumber", r.str("phoneNumber").trim())
				.put("email", r.str("email").trim()).put("address", r.str("address").trim()).put("zip", r.str("zip").trim())
				.put("city", r.str("city").trim()).put("latitude", coordinate(r.str("latitude")))
				.put("longitude", coordinate(r.str("longitude"))).put("sellThroughApp", r.flag("sellThroughApp"))
				.put("shippingEnabled", r.flag("enableShipping")).put("defaultShippingPrice", r.str("defaultShippingPrice").trim())
				.put("shippingTime", r.str("defaultShippingTime").trim()).put("returnPolicy", r.str("defaultReturnPolicy"))
				.put("updated", Store.now());
		pictures(r, place, "placePicture");
		if (hours) {
			JSONObject h = new JSONObject();
			for (int d = 0; d < DAYS.length; d++)
				h.put(DAYS[d] + "Open", r.str("open" + FORM_DAYS[d]).trim()).put(DAYS[d] + "Close", r.str("close" + FORM_DAYS[d]).trim());
			place.put("openingHours", h);
		}
	}

	static JSONObject viewPlace(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		Store st = r.server.store;
		int placeId = place.getInt("placeId"), likes = 0;
		List<JSONObject> items = st.where("items", "placeId", placeId);
		for (JSONObject item : items)
			likes += st.where("likes", "itemId", item.getInt("itemId")).size();
		return Reply.ok(placeRow(r, place).put("statistic1", items.size() + " items")
				.put("statistic2", st.where("news", "placeId", placeId).size() + " news")
				.put("statistic3", st.where("follows", "placeId", placeId).size() + " followers")
				.put("statistic4", likes + " likes"));
	}

	/** The place as editPlace and viewPlace answer it, HOURS included. */
	static JSONObject placeRow(Request r, JSONObject place) throws Exception {
		JSONObject row = new JSONObject().put("placeId", place.getInt("placeId"));
		for (String k : new String[] { "name", "description", "vatNumber", "website", "address", "zip", "city", "contactPerson",
				"phoneCountryCode", "phoneNumber", "email", "placePicture1", "placePicture2", "placePicture3", "created", "updated",
				"shippingTime", "returnPolicy", "defaultShippingPrice", "shippingPolicy" })
			row.put(k, place.optString(k));
		row.put("latitude", place.optString("latitude")).put("longitude", place.optString("longitude"))
				.put("picturePath", r.server.picturesUrl()).put("hidden", place.optBoolean("hidden"))
				.put("sellThroughApp", place.optBoolean("sellThroughApp")).put("shippingEnabled", place.optBoolean("shippingEnabled"));
		for (String k : new String[] { "primaryCategory", "secondaryCategory" })
			row.put(k + "Id", place.optInt(k + "Id")).put(k + "Name",
					CatalogFunctions.categoryName(r.server.store, "placeCategories", place.optInt(k + "Id")));
		CatalogFunctions.hours(place, row);
		return row;
	}

	/** The place categories, the place's own one of the asked kind (primary or secondary) selected. */
	static JSONObject retailCategory(Request r) throws Exception {
		JSONObject u = r.requireUser();
		int selected = 0;
		if (r.num("placeId") > 0)
			selected = ownPlace(r, u, r.num("placeId")).optInt(r.str("category").equals("secondary") ? "secondaryCategoryId"
					: "primaryCategoryId");
		JSONArray cats = r.server.store.seed.getJSONArray("placeCategories"), list = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			list.put(new JSONObject().put("categoryId", c.getInt("id")).put("categoryName", c.getString("name"))
					.put("selected", c.getInt("id") == selected));
		}
		return Reply.ok(new JSONObject().put("categories", list));
	}

	static JSONObject editOpeningHours(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), r.num("placeId"));
		JSONObject reply = new JSONObject().put("placeId", place.getInt("placeId"));
		JSONObject h = place.optJSONObject("openingHours");
		for (String day : DAYS)
			reply.put(day + "Open", h == null ? "" : h.optString(day + "Open")).put(day + "Close",
					h == null ? "" : h.optString(day + "Close"));
		return Reply.ok(reply);
	}

	static JSONObject userHasRetailPlace(Request r) throws Exception {
		JSONObject place = userPlace(r, r.requireUser());
		return Reply.ok(new JSONObject().put("hasRetailPlace", place != null).put("placeId", place == null ? "" : place.get("placeId")));
	}

	static JSONObject placeHas(Request r, String table, String key) throws Exception {
		JSONObject place = userPlace(r, r.requireUser());
		boolean has = place != null && !r.server.store.where(table, "placeId", place.getInt("placeId")).isEmpty();
		return Reply.ok(new JSONObject().put(key, has).put("placeId", place == null ? "" : place.get("placeId")));
	}

	// ---- items

	/** The place's defaults for a new item. */
	static JSONObject startNewItem(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		return Reply.ok(new JSONObject().put("sellThroughApp", place.optBoolean("sellThroughApp"))
				.put("shippingEnabled", place.optBoolean("shippingEnabled"))
				.put("defaultShippingPrice", place.optString("defaultShippingPrice"))
				.put("defaultShippingTime", place.optString("shippingTime")).put("defaultReturnPolicy", place.optString("returnPolicy")));
	}

	/** One level of the item category tree: the top level, or the children of categoryId. */
	static JSONObject getRetailItemCategories(Request r) throws Exception {
		r.requireUser();
		int parent = r.num("level") <= 1 && r.num("categoryId") == 0 ? 0 : r.num("categoryId");
		JSONArray cats = r.server.store.seed.getJSONArray("itemCategories"), list = new JSONArray();
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			if (c.getInt("parentId") != parent)
				continue;
			boolean hasSub = false;
			for (int j = 0; j < cats.length(); j++)
				hasSub |= cats.getJSONObject(j).getInt("parentId") == c.getInt("id");
			list.put(new JSONObject().put("categoryId", c.getInt("id")).put("categoryName", c.getString("name"))
					.put("selected", false).put("hasSubCategories", hasSub));
		}
		return Reply.ok(new JSONObject().put("categories", list));
	}

	/** The sizes items of the category come in; one "One size" entry when the category has no sizes. */
	static JSONObject getRetailItemSizes(Request r) throws Exception {
		r.requireUser();
		JSONArray list = new JSONArray();
		for (JSONObject size : categorySizes(r, r.num("categoryId")))
			list.put(new JSONObject().put("sizeId", size.getInt("sizeId")).put("sizeLabel", size.getString("sizeLabel")));
		return Reply.ok(new JSONObject().put("sizes", list));
	}

	static List<JSONObject> categorySizes(Request r, int categoryId) throws Exception {
		Store st = r.server.store;
		int sizeCategoryId = 0;
		// a category without its own sizes takes its parent's
		for (JSONObject c = CatalogFunctions.node(st, "itemCategories", categoryId); c != null && sizeCategoryId == 0;
				c = CatalogFunctions.node(st, "itemCategories", c.getInt("parentId")))
			sizeCategoryId = c.optInt("sizeCategoryId");
		List<JSONObject> sizes = new ArrayList<JSONObject>();
		JSONArray cats = st.seed.getJSONArray("sizeCategories");
		for (int i = 0; i < cats.length(); i++)
			if (cats.getJSONObject(i).getInt("sizeCategoryId") == sizeCategoryId) {
				JSONArray a = cats.getJSONObject(i).getJSONArray("sizes");
				for (int j = 0; j < a.length(); j++)
					sizes.add(a.getJSONObject(j));
			}
		if (sizes.isEmpty())
			sizes.add(new JSONObject().put("sizeId", ShopFunctions.ONE_SIZE).put("sizeLabel", "One size"));
		return sizes;
	}

	/** createItem (item null) and updateItem: the multipart item form into the user's place's item. */
	static JSONObject saveItem(Request r, JSONObject item) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject place = ownPlace(r, u, item == null ? 0 : item.getInt("placeId"));
		String title = r.str("title").trim();
		if (title.isEmpty())
			throw new Reply.Failure("The item needs a title");
		if (CatalogFunctions.node(r.server.store, "itemCategories", r.num("categoryId")) == null)
			throw new Reply.Failure("Choose a category");
		boolean isNew = item == null, wasOnSale = !isNew && CatalogFunctions.onSale(item);
		if (isNew) {
			item = new JSONObject().put("placeId", place.getInt("placeId")).put("created", Store.now()).put("hidden", false)
					.put("sizes", new JSONArray());
			for (int i = 1; i <= 3; i++)
				item.put("itemPicture" + i, "");
		}
		// sizesAndQuantities: "sizeId;quantity;sizeId;quantity;"; left blank on update when unchanged
		String sq = r.str("sizesAndQuantities").trim();
		if (!sq.isEmpty() || isNew || item.optInt("categoryId") != r.num("categoryId")) {
			List<JSONObject> allowed = categorySizes(r, r.num("categoryId"));
			JSONArray sizes = new JSONArray();
			String[] parts = sq.split(";");
			for (int i = 0; i + 1 < parts.length; i += 2)
				for (JSONObject s : allowed)
					if (s.getString("sizeId").equals(parts[i].trim()))
						sizes.put(new JSONObject().put("sizeId", s.getInt("sizeId")).put("sizeLabel", s.getString("sizeLabel"))
								.put("quantity", Math.max(0, parseInt(parts[i + 1]))));
			if (sizes.length() == 0)
				throw new Reply.Failure("Choose the sizes and quantities");
			item.put("sizes", sizes);
		}
		item.put("title", title).put("description", r.str("description")).put("categoryId", r.num("categoryId"))
				.put("regularPrice", priceText(r.str("regularPrice"))).put("specialPrice", priceText(r.str("specialPrice")))
				.put("saleStart", date(r.str("saleStart"), "00:00:00")).put("saleExpiration", date(r.str("saleExpiration"), "23:59:59"))
				.put("availableForPurchase", r.flag("availableForPurchase")).put("availableForShipping", r.flag("availableForShipping"))
				.put("shippingPrice", priceText(r.str("shippingPrice"))).put("shippingTime", r.str("shippingTime").trim())
				.put("returnPolicy", r.str("returnPolicy")).put("followersOnly", r.flag("followersOnly"))
				.put("placeAtTop", r.flag("placeAtTop")).put("updated", Store.now());
		pictures(r, item, "itemPicture");
		if (isNew)
			r.server.store.insert("items", "itemId", item);
		else if (!wasOnSale && CatalogFunctions.onSale(item))
			for (JSONObject like : r.server.store.where("likes", "itemId", item.getInt("itemId")))
				CatalogFunctions.notify(r.server.store, like.getInt("userId"), 1, "item_id", item.getInt("itemId"));
		return Reply.ok(itemForm(r, item));
	}

	/** ITEMFORM, with shippingTime and returnPolicy; sizesAndQuantities as "label;quantity;...". */
	static JSONObject itemForm(Request r, JSONObject item) throws Exception {
		double regular = CatalogFunctions.number(item.opt("regularPrice")), special = CatalogFunctions.number(item.opt("specialPrice"));
		StringBuilder sq = new StringBuilder();
		JSONArray sizes = item.optJSONArray("sizes");
		for (int i = 0; sizes != null && i < sizes.length(); i++)
			sq.append(sizes.getJSONObject(i).optString("sizeLabel")).append(';').append(sizes.getJSONObject(i).optInt("quantity"))
					.append(';');
		JSONObject form = new JSONObject().put("itemId", item.getInt("itemId")).put("categoryId", item.optInt("categoryId"))
				.put("categoryText", CatalogFunctions.categoryName(r.server.store, "itemCategories", item.optInt("categoryId")))
				.put("rebate", String.valueOf(rebate(regular, special))).put("onSale", String.valueOf(CatalogFunctions.onSale(item)))
				.put("itemPicturePath", r.server.picturesUrl()).put("itemCreated", item.optString("created"))
				.put("itemUpdated", item.optString("updated")).put("sizesAndQuantities", sq.toString());
		for (String k : new String[] { "title", "description", "regularPrice", "specialPrice", "saleStart", "saleExpiration",
				"itemPicture1", "itemPicture2", "itemPicture3", "shippingPrice", "shippingTime", "returnPolicy" })
			form.put(k, item.optString(k));
		for (String k : new String[] { "followersOnly", "availableForPurchase", "availableForShipping", "placeAtTop", "hidden" })
			form.put(k, String.valueOf(item.optBoolean(k)));
		return form;
	}

	static int rebate(double regular, double special) {
		return special > 0 && special < regular ? (int) Math.round((regular - special) * 100 / regular) : 0;
	}

	/** Removes the item; reservations, basket lines and unpaid orders holding it give up their claims. */
	static JSONObject deleteItem(Request r) throws Exception {
		JSONObject item = ownItem(r, r.requireUser());
		Store st = r.server.store;
		int itemId = item.getInt("itemId");
		for (JSONObject res : st.where("reservations", "itemId", itemId))
			if (res.getInt("reservationStatus") == 0 || res.getInt("reservationStatus") == 1)
				res.put("reservationStatus", -2);
		for (JSONObject line : st.where("basket", "itemId", itemId))
			st.remove("basket", line);
		for (JSONObject like : st.where("likes", "itemId", itemId))
			st.remove("likes", like);
		for (JSONObject soft : st.where("softReservations", "itemId", itemId))
			st.remove("softReservations", soft);
		return Reply.ok(new JSONObject().put("itemDeleted", st.remove("items", item)));
	}

	static JSONObject retailItems(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		JSONArray list = new JSONArray();
		for (JSONObject item : page(r, newestFirst(r.server.store.where("items", "placeId", place.getInt("placeId"))))) {
			int stock = 0;
			JSONArray sizes = item.optJSONArray("sizes");
			for (int i = 0; sizes != null && i < sizes.length(); i++)
				stock += sizes.getJSONObject(i).optInt("quantity");
			list.put(new JSONObject().put("itemId", item.getInt("itemId")).put("placeId", item.getInt("placeId"))
					.put("created", item.optString("created")).put("itemTitle", item.optString("title"))
					.put("regularPrice", item.optString("regularPrice")).put("specialPrice", item.optString("specialPrice"))
					.put("saleStart", item.optString("saleStart")).put("saleExpiration", item.optString("saleExpiration"))
					.put("onStock", String.valueOf(stock)).put("itemPicture1", item.optString("itemPicture1"))
					.put("picturePath", r.server.picturesUrl()));
		}
		return Reply.ok(new JSONObject().put("retailItems", list));
	}

	// ---- news

	/** createNews (news null) and updateNews: the multipart news form into the user's place's news. */
	static JSONObject saveNews(Request r, JSONObject news) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject place = ownPlace(r, u, news == null ? 0 : news.getInt("placeId"));
		String headline = r.str("headline").trim();
		if (headline.isEmpty())
			throw new Reply.Failure("The news needs a headline");
		boolean isNew = news == null;
		if (isNew) {
			news = new JSONObject().put("placeId", place.getInt("placeId")).put("created", Store.now())
					.put("createdBy", u.getInt("userId")).put("hidden", false);
			for (int i = 1; i <= 3; i++)
				news.put("newsPicture" + i, "");
		}
		String start = date(r.str("startDate"), "00:00:00");
		news.put("headline", headline).put("description", r.str("description"))
				.put("startDate", start.isEmpty() ? Store.now().substring(0, 10) + " 00:00:00" : start)
				.put("endDate", date(r.str("endDate"), "23:59:59")).put("followersOnly", r.flag("followersOnly"))
				.put("placeAtTop", r.flag("placeAtTop")).put("updated", Store.now());
		pictures(r, news, "newsPicture");
		if (isNew) {
			r.server.store.insert("news", "newsId", news);
			for (JSONObject f : r.server.store.where("follows", "placeId", place.getInt("placeId")))
				CatalogFunctions.notify(r.server.store, f.getInt("userId"), 3, "news_id", news.getInt("newsId"), "place_id", place.getInt("placeId"));
		}
		return Reply.ok(newsForm(r, news));
	}

	/** NEWSFORM. */
	static JSONObject newsForm(Request r, JSONObject news) throws Exception {
		JSONObject form = new JSONObject().put("newsId", news.getInt("newsId")).put("placeId", news.getInt("placeId"))
				.put("newsPicturePath", r.server.picturesUrl()).put("newsCreated", news.optString("created"))
				.put("createdBy", news.optString("createdBy")).put("newsUpdated", news.optString("updated"));
		for (String k : new String[] { "headline", "description", "startDate", "endDate", "newsPicture1", "newsPicture2",
				"newsPicture3" })
			form.put(k, news.optString(k));
		for (String k : new String[] { "followersOnly", "placeAtTop", "hidden" })
			form.put(k, news.optBoolean(k));
		return form;
	}

	static JSONObject deleteNews(Request r) throws Exception {
		JSONObject news = ownNews(r, r.requireUser());
		return Reply.ok(new JSONObject().put("newsDeleted", r.server.store.remove("news", news)));
	}

	static JSONObject retailNews(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		JSONArray list = new JSONArray();
		for (JSONObject news : page(r, newestFirst(r.server.store.where("news", "placeId", place.getInt("placeId"))))) {
			String picture = "";
			for (int i = 1; i <= 3 && picture.isEmpty(); i++)
				picture = news.optString("newsPicture" + i);
			list.put(new JSONObject().put("newsId", news.getInt("newsId")).put("placeId", news.getInt("placeId"))
					.put("headline", news.optString("headline")).put("description", news.optString("description"))
					.put("startDate", news.optString("startDate")).put("endDate", news.optString("endDate"))
					.put("created", news.optString("created")).put("newsPicture", picture)
					.put("newsPicturePath", r.server.picturesUrl()));
		}
		return Reply.ok(new JSONObject().put("retailNews", list));
	}

	// ---- the shop's reservations

	static JSONObject retailReservations(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		ShopFunctions.expireReservations(r);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject res : r.server.store.table("reservations")) {
			JSONObject item = r.server.store.find("items", "itemId", res.getInt("itemId"));
			if (item != null && item.getInt("placeId") == place.getInt("placeId"))
				rows.add(res);
		}
		Collections.reverse(rows);
		JSONArray list = new JSONArray();
		for (JSONObject res : page(r, rows))
			list.put(reservationRow(r, res));
		return Reply.ok(new JSONObject().put("reservations", list));
	}

	static JSONObject retailReservationDetails(Request r) throws Exception {
		ShopFunctions.expireReservations(r);
		JSONObject res = shopReservation(r, r.requireUser());
		JSONObject item = ShopFunctions.item(r, res.getInt("itemId"));
		JSONObject customer = r.server.store.find("users", "userId", res.getInt("userId"));
		JSONObject row = reservationRow(r, res).put("userAddress", opt(customer, "invoiceAddress"))
				.put("userZip", opt(customer, "invoiceZip")).put("userCity", opt(customer, "invoiceCity"))
				.put("userEmail", opt(customer, "email")).put("userPhone", opt(customer, "phoneNumber"))
				.put("itemTitle", item.optString("title")).put("itemPicture", item.optString("itemPicture1"))
				.put("itemPicturePath", r.server.picturesUrl()).put("itemPrice", CatalogFunctions.money(CatalogFunctions.price(item)))
				.put("size", ShopFunctions.sizeLabel(item, res.getInt("sizeId")));
		return Reply.ok(row);
	}

	private static JSONObject reservationRow(Request r, JSONObject res) throws Exception {
		JSONObject customer = r.server.store.find("users", "userId", res.getInt("userId"));
		int status = res.getInt("reservationStatus");
		int left = status == 0 || status == 1 ? Math.max(0, ShopFunctions.minutesLeft(res)) : 0;
		return new JSONObject().put("reservationId", res.getInt("reservationId")).put("userId", res.getInt("userId"))
				.put("userName", customerName(customer)).put("userPicture", opt(customer, "profilePicture"))
				.put("userPicturePath", r.server.picturesUrl()).put("quantity", String.valueOf(res.getInt("quantity")))
				.put("reservationStatus", status).put("reservationTime", res.getString("reservationTime"))
				.put("minutesLeft", String.valueOf(left));
	}

	/** Moves one of the shop's reservations from status from to status to (0 new, 1 confirmed, 2 picked up). */
	static boolean moveReservation(Request r, int from, int to) throws Exception {
		ShopFunctions.expireReservations(r);
		JSONObject res = shopReservation(r, r.requireUser());
		if (res.getInt("reservationStatus") != from)
			return false;
		res.put("reservationStatus", to);
		if (to == 1) {
			JSONObject item = r.server.store.find("items", "itemId", res.getInt("itemId"));
			CatalogFunctions.notify(r.server.store, res.getInt("userId"), 4, "reservation_id", res.getInt("reservationId"), "item_id",
					res.getInt("itemId"), "quantity", String.valueOf(res.getInt("quantity")), "size",
					item == null ? "" : ShopFunctions.sizeLabel(item, res.getInt("sizeId")));
		}
		return true;
	}

	// ---- the shop's orders

	static JSONObject retailOrders(Request r) throws Exception {
		JSONObject place = ownPlace(r, r.requireUser(), 0);
		JSONArray list = new JSONArray();
		for (JSONObject order : page(r, newestFirst(r.server.store.where("orders", "placeId", place.getInt("placeId"))))) {
			JSONObject customer = r.server.store.find("users", "userId", order.getInt("userId"));
			list.put(new JSONObject().put("orderId", order.getInt("orderId")).put("orderNumber", order.getString("orderNumber"))
					.put("userId", order.getInt("userId")).put("userName", order.optString("name"))
					.put("userPicture", opt(customer, "profilePicture")).put("userPicturePath", r.server.picturesUrl())
					.put("totalSum", CatalogFunctions.money(linesTotal(order, "itemPrice") + linesTotal(order, "shippingPrice")))
					.put("orderStatus", order.getInt("orderStatus")).put("orderTime", order.optString("orderTime")));
		}
		return Reply.ok(new JSONObject().put("orders", list));
	}

	/** ORDER: result[0] the order, result[1] its lines. */
	static JSONObject orderDetails(Request r, JSONObject order) throws Exception {
		JSONObject customer = r.server.store.find("users", "userId", order.getInt("userId"));
		JSONObject head = new JSONObject().put("orderId", order.getInt("orderId")).put("orderNumber", order.getString("orderNumber"))
				.put("userId", order.getInt("userId")).put("userName", order.optString("name"))
				.put("shippingAddress", order.optString("shippingAddress")).put("shippingZip", order.optString("shippingZip"))
				.put("shippingCity", order.optString("shippingCity")).put("userEmail", order.optString("email"))
				.put("userPhone", opt(customer, "phoneNumber")).put("userPicture", opt(customer, "profilePicture"))
				.put("userPicturePath", r.server.picturesUrl()).put("orderStatus", order.getInt("orderStatus"))
				.put("orderTime", order.optString("orderTime"))
				.put("totalItemPrice", CatalogFunctions.money(linesTotal(order, "itemPrice")))
				.put("shippingPrice", CatalogFunctions.money(linesTotal(order, "shippingPrice")));
		JSONArray lines = order.getJSONArray("lines"), rows = new JSONArray();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			JSONObject item = r.server.store.find("items", "itemId", line.getInt("itemId"));
			rows.put(new JSONObject().put("itemId", line.getInt("itemId")).put("basketItemId", line.getInt("basketItemId"))
					.put("itemTitle", opt(item, "title")).put("itemPicture", opt(item, "itemPicture1"))
					.put("itemPicturePath", r.server.picturesUrl())
					.put("itemPrice", CatalogFunctions.money(line.optDouble("itemPrice") * line.getInt("quantity")))
					.put("quantity", String.valueOf(line.getInt("quantity")))
					.put("size", item == null ? "" : ShopFunctions.sizeLabel(item, line.getInt("sizeId"))));
		}
		return Reply.okArray(new JSONArray().put(head).put(rows));
	}

	/** The shop approves a paid order (1 → 2); an unpaid one (0) is not approved. */
	static JSONObject approveRetailOrder(Request r) throws Exception {
		JSONObject order = ownOrder(r, r.requireUser());
		int status = order.getInt("orderStatus");
		if (status != 0 && status != 1)
			throw new Reply.Failure("The order cannot be approved");
		if (status == 1) {
			order.put("orderStatus", 2);
			CatalogFunctions.notify(r.server.store, order.getInt("userId"), 8, "order_id", order.getInt("orderId"), "place_id", order.getInt("placeId"));
		}
		return Reply.ok(new JSONObject().put("paymentApproved", status == 1));
	}

	/** Mails the order confirmation to the customer (2 → 3). */
	static JSONObject sendOrderConfirmation(Request r) throws Exception {
		JSONObject order = ownOrder(r, r.requireUser());
		int status = order.getInt("orderStatus");
		if (status != 2 && status != 3)
			throw new Reply.Failure("Only approved orders can be confirmed");
		order.put("orderStatus", 3);
		r.server.send("mail " + order.optString("email") + " order-confirmation " + order.getString("orderNumber"));
		return Reply.ok(new JSONObject().put("paymentApproved", true));
	}

	static JSONObject archiveRetailOrder(Request r) throws Exception {
		JSONObject order = ownOrder(r, r.requireUser());
		int status = order.getInt("orderStatus");
		if (status != 2 && status != 3 && status != 5)
			throw new Reply.Failure("Only approved orders can be archived");
		order.put("orderStatus", 4);
		return Reply.ok(new JSONObject().put("paymentApproved", true));
	}

	/** Cancels an order not yet approved: -1 by the customer, -2 sold out, -3 other. */
	static JSONObject cancelRetailOrder(Request r) throws Exception {
		JSONObject order = ownOrder(r, r.requireUser());
		int status = order.getInt("orderStatus"), reason = r.num("cancelNumber");
		if (status != 0 && status != 1)
			return Reply.ok(new JSONObject().put("orderCancelled", false));
		ShopFunctions.cancel(r, order, reason >= -3 && reason <= -1 ? reason : -3);
		CatalogFunctions.notify(r.server.store, order.getInt("userId"), 9, "order_id", order.getInt("orderId"), "place_id", order.getInt("placeId"));
		return Reply.ok(new JSONObject().put("orderCancelled", true));
	}

	/** Takes one line out of an order not yet approved and gives its stock back. */
	static JSONObject removeRetailOrderItem(Request r) throws Exception {
		JSONObject order = ownOrder(r, r.requireUser());
		int status = order.getInt("orderStatus");
		if (status != 0 && status != 1)
			throw new Reply.Failure("Items can only be removed from new orders");
		JSONArray lines = order.getJSONArray("lines"), kept = new JSONArray();
		JSONObject removed = null;
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getInt("basketItemId") == r.num("basketItemId"))
				removed = lines.getJSONObject(i);
			else
				kept.put(lines.getJSONObject(i));
		}
		if (removed == null)
			throw new Reply.Failure("Unknown order item");
		order.put("lines", kept);
		// an unpaid order's line is still in the customer's basket, which holds its stock
		JSONObject basketLine = r.server.store.find("basket", "basketItemId", removed.getInt("basketItemId"));
		if (basketLine != null)
			r.server.store.remove("basket", basketLine);
		if (status == 1 || basketLine != null)
			ShopFunctions.restock(r, new JSONArray().put(removed));
		return orderDetails(r, order);
	}

	// ---- helpers

	static JSONObject userPlace(Request r, JSONObject u) {
		return r.server.store.find("places", "userId", u.optInt("userId"));
	}

	/** The user's place (placeId 0: whichever it is); fails for somebody else's. */
	static JSONObject ownPlace(Request r, JSONObject u, int placeId) throws Reply.Failure {
		JSONObject place = placeId > 0 ? r.server.store.find("places", "placeId", placeId) : userPlace(r, u);
		if (place == null || place.optInt("userId") != u.optInt("userId"))
			throw new Reply.Failure("No retail place");
		return place;
	}

	private static JSONObject ownItem(Request r, JSONObject u) throws Reply.Failure {
		JSONObject item = ShopFunctions.item(r, r.num("itemId"));
		ownPlace(r, u, item.optInt("placeId"));
		return item;
	}

	private static JSONObject ownNews(Request r, JSONObject u) throws Reply.Failure {
		JSONObject news = r.server.store.find("news", "newsId", r.num("newsId"));
		if (news == null)
			throw new Reply.Failure("Unknown news");
		ownPlace(r, u, news.optInt("placeId"));
		return news;
	}

	private static JSONObject ownOrder(Request r, JSONObject u) throws Reply.Failure {
		JSONObject order = r.server.store.find("orders", "orderId", r.num("orderId"));
		if (order == null)
			throw new Reply.Failure("Unknown order");
		ownPlace(r, u, order.optInt("placeId"));
		return order;
	}

	/** A reservation of an item of the user's place. */
	private static JSONObject shopReservation(Request r, JSONObject u) throws Reply.Failure {
		JSONObject res = r.server.store.find("reservations", "reservationId", r.num("reservationId"));
		JSONObject item = res == null ? null : r.server.store.find("items", "itemId", res.optInt("itemId"));
		if (item == null)
			throw new Reply.Failure("Unknown reservation");
		ownPlace(r, u, item.optInt("placeId"));
		return res;
	}

	/** The three picture parts: an uploaded one replaces the stored one, a removed one empties it. */
	private static void pictures(Request r, JSONObject row, String prefix) throws Exception {
		for (int i = 1; i <= 3; i++) {
			String saved = r.savePicture("picture" + i);
			if (!saved.isEmpty())
				row.put(prefix + i, saved);
			else if (r.flag("picture" + i + "Removed"))
				row.put(prefix + i, "");
		}
	}

	/** An uploaded date (dd-MM-yyyy, or yyyy-MM-dd) as stored: "yyyy-MM-dd " + time; "" for none (00-00-0000). */
	static String date(String sent, String time) {
		sent = sent.trim();
		for (String pattern : new String[] { "dd-MM-yyyy", "yyyy-MM-dd" }) {
			SimpleDateFormat in = new SimpleDateFormat(pattern);
			in.setLenient(false);
			try {
				return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(sent)) + " " + time;
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return "";
	}

	private static String priceText(String sent) {
		sent = sent.trim().replace(',', '.');
		return sent.isEmpty() ? "" : CatalogFunctions.money(CatalogFunctions.number(sent));
	}

	private static String coordinate(String sent) {
		try {
			return String.valueOf(Double.parseDouble(sent.trim()));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double linesTotal(JSONObject order, String key) {
		double sum = 0;
		JSONArray lines = order.optJSONArray("lines");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			JSONObject line = lines.optJSONObject(i);
			sum += line.optDouble(key, 0) * (key.equals("itemPrice") ? line.optInt("quantity") : 1);
		}
		return sum;
	}

	private static String customerName(JSONObject u) {
		if (u == null)
			return "";
		for (String k : new String[] { "name", "email", "phoneNumber" })
			if (!u.optString(k).isEmpty())
				return u.optString(k);
		return "";
	}

	private static String opt(JSONObject row, String key) {
		return row == null ? "" : row.optString(key);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> copy = new ArrayList<JSONObject>(rows);
		Collections.reverse(copy);
		return copy;
	}

	/** The rows from offset, at most limit of them (limit 0: all). */
	private static List<JSONObject> page(Request r, List<JSONObject> rows) {
		int from = Math.min(Math.max(0, r.num("offset")), rows.size());
		int to = r.num("limit") > 0 ? Math.min(rows.size(), from + r.num("limit")) : rows.size();
		return rows.subList(from, to);
	}
}
