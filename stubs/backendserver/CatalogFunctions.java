// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the shopper's catalogue functions (discover and search items
// and places, details, categories, areas, news, likes, follows, the feed, favourites, notifications).
// Items, places and news are written by the retailer functions; these read them from the store.
package backendserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogFunctions {

	public static void register(BackendServer s) {
		s.on("discoverItems", CatalogFunctions::discoverItems);
		s.on("itemCategories", r -> Reply.ok(new JSONObject().put("categories", topCategories(r.server.store, "itemCategories", false))));
		s.on("itemCategoriesV2", r -> Reply.ok(new JSONObject().put("elements",
				treeElements(r.server.store, "itemCategories", r.str("categoryIdSelected")))));
		s.on("favoriteItemCategories", CatalogFunctions::favoriteItemCategories);
		s.on("itemDetails", CatalogFunctions::itemDetails);
		s.on("itemSizesAndQuantities", CatalogFunctions::itemSizesAndQuantities);
		s.on("searchItems", CatalogFunctions::searchItems);
		s.on("searchPlaces", CatalogFunctions::searchPlaces);
		s.on("searchItemsKeywords", r -> keywords(r, true));
		s.on("searchPlacesKeywords", r -> keywords(r, false));
		s.on("like", CatalogFunctions::like);
		s.on("unlike", CatalogFunctions::unlike);
		s.on("areas", CatalogFunctions::areas);
		s.on("placeCategories", r -> Reply.ok(new JSONObject().put("categories", topCategories(r.server.store, "placeCategories", false))));
		s.on("placeCategoriesV2", r -> Reply.ok(new JSONObject().put("elements", treeElements(r.server.store, "placeCategories", ""))));
		s.on("discoverPlaces_PlaceCategories", r -> Reply.ok(new JSONObject().put("categories", topCategories(r.server.store, "placeCategories", true))));
		s.on("discoverPlaces_PlaceList", CatalogFunctions::discoverPlaces);
		s.on("placeDetails", CatalogFunctions::placeDetails);
		s.on("placeItems", CatalogFunctions::placeItems);
		s.on("placeNews", CatalogFunctions::placeNews);
		s.on("newsOverview", CatalogFunctions::newsOverview);
		s.on("newsDetails", CatalogFunctions::newsDetails);
		s.on("follow", CatalogFunctions::follow);
		s.on("unfollow", CatalogFunctions::unfollow);
		s.on("minMaxPrice", CatalogFunctions::minMaxPrice);
		s.on("selectedItems", CatalogFunctions::selectedItems);
		s.on("selectedPlaces", CatalogFunctions::selectedPlaces);
		s.on("favoriteItems", CatalogFunctions::favoriteItems);
		s.on("favoritePlaces", CatalogFunctions::favoritePlaces);
		s.on("notifications", CatalogFunctions::notifications);
	}

	// ---- items

	static JSONObject discoverItems(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("categoryFilter"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject i : visibleItems(st, u))
			if (inCategories(st, i, cats) && inArea(st, place(st, i), r.num("areaFilter")))
				hits.add(i);
		return itemList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject searchItems(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("categories"));
		double[] geo = geo(r);
		double maxKm = number(r.str("maxDistance")), minPrice = number(r.str("minPrice")), maxPrice = number(r.str("MaxPrice"));
		int minRebate = r.num("minRebate");
		boolean profile = r.flag("useProfile") && u != null;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject i : visibleItems(st, u)) {
			JSONObject p = place(st, i);
			if (!matches(r.str("searchString"), i.optString("title"), i.optString("description"), p.optString("name"),
					categoryName(st, "itemCategories", i.optInt("categoryId"))))
				continue;
			if (!inCategories(st, i, cats) || !inArea(st, p, r.num("areaId")) || rebate(i) < minRebate)
				continue;
			if (price(i) < minPrice || (maxPrice > 0 && price(i) > maxPrice))
				continue;
			if (maxKm > 0 && !(distance(p, geo) >= 0 && distance(p, geo) <= maxKm * 1000))
				continue;
			if (profile && !(interestsMatch(st, u, i) && rebate(i) >= u.optInt("minimumRebate")))
				continue;
			hits.add(i);
		}
		// the search screen shows its "no results" picture only on a failure
		if (hits.isEmpty())
			throw new Reply.Failure("No items found");
		return itemList(r, u, hits, r.flag("sortNearby") ? "nearby" : r.flag("sortRebate") ? "rebate" : "created");
	}

	/**
	 * The feed: items of followed places and items in the user's interests (with at least the user's
	 * minimum rebate). An empty feed is answered as an error: the screen then shows its help pictures.
	 */
	static JSONObject selectedItems(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("categoryFilter"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject i : visibleItems(st, u))
			if (forUser(st, u, i) && inCategories(st, i, cats))
				hits.add(i);
		if (hits.isEmpty())
			throw new Reply.Failure("No items selected for you");
		return itemList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject favoriteItems(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("categoryFilter"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject i : visibleItems(st, u))
			if (likes(st, u, i) && inCategories(st, i, cats))
				hits.add(i);
		return itemList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject favoriteItemCategories(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		TreeSet<Integer> seen = new TreeSet<Integer>();
		JSONArray out = new JSONArray();
		for (JSONObject i : visibleItems(st, u)) {
			JSONObject c = node(st, "itemCategories", i.optInt("categoryId"));
			if (likes(st, u, i) && c != null && seen.add(c.getInt("id")))
				out.put(new JSONObject().put("categoryId", c.getInt("id")).put("categoryName", c.getString("name")));
		}
		return Reply.ok(new JSONObject().put("categories", out));
	}

	static JSONObject placeItems(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject i : visibleItems(st, u))
			if (i.optInt("placeId") == r.num("placeId"))
				hits.add(i);
		hits.sort(Comparator.comparing((JSONObject i) -> truthy(i.opt("placeAtTop")) ? 0 : 1).thenComparing(newest("itemId")));
		JSONArray out = new JSONArray();
		for (JSONObject i : page(hits, r))
			out.put(itemRow(r, u, i));
		return Reply.ok(new JSONObject().put("items", out));
	}

	static JSONObject itemDetails(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		JSONObject i = st.find("items", "itemId", r.num("itemId"));
		JSONObject p = i == null ? null : place(st, i);
		if (i == null || p == null || ((truthy(i.opt("hidden")) || truthy(p.opt("hidden"))) && !owns(u, p)))
			throw new Reply.Failure("Item not found");
		JSONObject d = new JSONObject();
		d.put("itemId", i.getInt("itemId")).put("itemTitle", i.optString("title")).put("itemDescription", i.optString("description"));
		d.put("regularPrice", money(regular(i))).put("specialPrice", money(special(i))).put("rebate", String.valueOf(rebate(i)));
		d.put("savings", money(savings(i))).put("onSale", onSale(i)).put("forSale", forSale(i, p));
		d.put("saleExpiration", saleExpiration(i));
		for (int n = 1; n <= 3; n++)
			d.put("itemPicture" + n, i.optString("itemPicture" + n));
		d.put("itemPicturePath", r.server.picturesUrl());
		StringBuilder sq = new StringBuilder();
		JSONArray sizes = i.optJSONArray("sizes");
		for (int n = 0; sizes != null && n < sizes.length(); n++)
			sq.append(sq.length() > 0 ? ";" : "").append(sizes.getJSONObject(n).optString("sizeLabel")).append(';')
					.append(sizes.getJSONObject(n).optInt("quantity"));
		d.put("sizeAndQuantityId", sq.toString());
		d.put("availableForPurchase", forSale(i, p)).put("canBeShipped", canBeShipped(i, p));
		d.put("shippingPrice", money(has(i, "shippingPrice") ? number(i.opt("shippingPrice")) : number(p.opt("defaultShippingPrice"))));
		d.put("shippingTime", has(i, "shippingTime") ? i.optString("shippingTime") : p.optString("shippingTime"));
		d.put("returnPolicy", has(i, "returnPolicy") ? i.optString("returnPolicy") : p.optString("returnPolicy"));
		d.put("shippingPolicy", p.optString("shippingPolicy"));
		d.put("itemCreated", i.optString("created")).put("itemUpdated", i.optString("updated"));
		d.put("userLikesItem", likes(st, u, i));
		d.put("placeId", p.getInt("placeId")).put("placeName", p.optString("name"));
		for (String k : new String[] { "address", "zip", "city", "latitude", "longitude", "phoneNumber", "placePicture1" })
			d.put(k, p.optString(k));
		d.put("placePicturePath", r.server.picturesUrl());
		d.put("userFollowsPlace", follows(st, u, p));
		hours(p, d);
		return Reply.ok(d);
	}

	/** result is an array holding one array of {name, qty}: the item's sizes and how many are in stock. */
	static JSONObject itemSizesAndQuantities(Request r) throws Exception {
		JSONObject i = r.server.store.find("items", "itemId", r.num("itemId"));
		if (i == null)
			throw new Reply.Failure("Item not found");
		JSONArray list = new JSONArray(), sizes = i.optJSONArray("sizes");
		for (int n = 0; sizes != null && n < sizes.length(); n++)
			list.put(new JSONObject().put("name", sizes.getJSONObject(n).optString("sizeLabel")).put("qty",
					sizes.getJSONObject(n).optInt("quantity")));
		return Reply.okArray(new JSONArray().put(list));
	}

	static JSONObject like(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		JSONObject i = st.find("items", "itemId", r.num("itemId"));
		if (i == null)
			throw new Reply.Failure("Item not found");
		if (!likes(st, u, i))
			st.table("likes").add(new JSONObject().put("userId", u.getInt("userId")).put("itemId", i.getInt("itemId")));
		return Reply.ok(new JSONObject().put("liked", true));
	}

	static JSONObject unlike(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		for (JSONObject l : st.where("likes", "userId", u.getInt("userId")))
			if (l.optInt("itemId") == r.num("itemId"))
				st.remove("likes", l);
		return Reply.ok(new JSONObject().put("unliked", true));
	}

	static JSONObject minMaxPrice(Request r) throws Exception {
		double min = -1, max = 0;
		for (JSONObject i : visibleItems(r.server.store, null)) {
			double p = price(i);
			min = min < 0 || p < min ? p : min;
			max = Math.max(max, p);
		}
		return Reply.ok(new JSONObject().put("minPrice", (int) Math.floor(Math.max(min, 0))).put("maxPrice", (int) Math.ceil(max)));
	}

	static JSONObject keywords(Request r, boolean items) throws Exception {
		String q = r.str("searchString").trim().toLowerCase(Locale.ROOT);
		TreeSet<String> words = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		if (!q.isEmpty()) {
			if (items) {
				for (JSONObject i : visibleItems(r.server.store, null))
					if (i.optString("title").toLowerCase(Locale.ROOT).contains(q))
						words.add(i.optString("title").trim());
			} else {
				for (JSONObject p : visiblePlaces(r.server.store))
					if (p.optString("name").toLowerCase(Locale.ROOT).contains(q))
						words.add(p.optString("name").trim());
			}
		}
		JSONArray out = new JSONArray();
		for (String w : words)
			if (out.length() < 10)
				out.put(new JSONObject().put("keyword", w));
		return Reply.ok(new JSONObject().put("keywords", out));
	}

	// ---- places

	static JSONObject discoverPlaces(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("placeCategoryId"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePlaces(st))
			if (placeInCategories(st, p, cats) && inArea(st, p, r.num("areaFilter")))
				hits.add(p);
		return placeList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject searchPlaces(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<Integer> cats = ids(r.str("categories"));
		double[] geo = geo(r);
		double maxKm = number(r.str("maxDistance"));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePlaces(st)) {
			if (!matches(r.str("searchString"), p.optString("name"), p.optString("description"), p.optString("city"),
					categoryName(st, "placeCategories", p.optInt("primaryCategoryId")),
					categoryName(st, "placeCategories", p.optInt("secondaryCategoryId"))))
				continue;
			// the place search form picks from the item categories, the free-text search from the
			// place categories: a place matches by its own category or by an item it has in it
			boolean sells = false;
			for (JSONObject i : visibleItems(st, u))
				sells |= !cats.isEmpty() && i.optInt("placeId") == p.getInt("placeId") && inCategories(st, i, cats);
			if (!(placeInCategories(st, p, cats) || sells) || !inArea(st, p, r.num("areaId")))
				continue;
			if (maxKm > 0 && !(distance(p, geo) >= 0 && distance(p, geo) <= maxKm * 1000))
				continue;
			hits.add(p);
		}
		if (hits.isEmpty())
			throw new Reply.Failure("No places found");
		return placeList(r, u, hits, r.flag("sortNearby") ? "nearby" : r.flag("mostOffers") ? "offers" : "name");
	}

	/** Followed places and places with items in the user's interests. */
	static JSONObject selectedPlaces(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		List<JSONObject> items = visibleItems(st, u), hits = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePlaces(st)) {
			boolean match = follows(st, u, p);
			for (JSONObject i : items)
				match |= i.optInt("placeId") == p.getInt("placeId") && forUser(st, u, i);
			if (match)
				hits.add(p);
		}
		return placeList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject favoritePlaces(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject p : visiblePlaces(st))
			if (follows(st, u, p))
				hits.add(p);
		return placeList(r, u, hits, r.str("sortBy"));
	}

	static JSONObject placeDetails(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		JSONObject p = st.find("places", "placeId", r.num("placeId"));
		if (p == null || (truthy(p.opt("hidden")) && !owns(u, p)))
			throw new Reply.Failure("Place not found");
		JSONObject d = new JSONObject();
		d.put("placeId", p.getInt("placeId"));
		for (String k : new String[] { "name", "description", "vatNumber", "website", "address", "zip", "city", "latitude",
				"longitude", "contactPerson", "phoneNumber", "email", "placePicture1", "placePicture2", "placePicture3", "created",
				"updated", "shippingTime", "shippingPolicy", "returnPolicy" })
			d.put(k, p.optString(k));
		d.put("primaryCategoryId", p.optInt("primaryCategoryId")).put("secondaryCategoryId", p.optInt("secondaryCategoryId"));
		d.put("primaryCategoryName", categoryName(st, "placeCategories", p.optInt("primaryCategoryId")));
		d.put("secondaryCategoryName", categoryName(st, "placeCategories", p.optInt("secondaryCategoryId")));
		d.put("picturePath", r.server.picturesUrl());
		d.put("hidden", truthy(p.opt("hidden")));
		d.put("userFollowsPlace", follows(st, u, p));
		hours(p, d);
		return Reply.ok(d);
	}

	static JSONObject follow(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		JSONObject p = st.find("places", "placeId", r.num("placeId"));
		if (p == null)
			throw new Reply.Failure("Place not found");
		if (!follows(st, u, p))
			st.table("follows").add(new JSONObject().put("userId", u.getInt("userId")).put("placeId", p.getInt("placeId")));
		return Reply.ok(new JSONObject().put("placeId", p.getInt("placeId")).put("userId", u.getInt("userId")).put("followingSet", true));
	}

	static JSONObject unfollow(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		for (JSONObject f : st.where("follows", "userId", u.getInt("userId")))
			if (f.optInt("placeId") == r.num("placeId"))
				st.remove("follows", f);
		return Reply.ok(new JSONObject().put("placeId", r.num("placeId")).put("userId", u.getInt("userId")).put("followingDeleted", true));
	}

	static JSONObject areas(Request r) throws Exception {
		JSONArray out = new JSONArray(), areas = r.server.store.seed.getJSONArray("areas");
		for (int n = 0; n < areas.length(); n++)
			out.put(new JSONObject().put("id", areas.getJSONObject(n).getInt("id")).put("area_name", areas.getJSONObject(n).getString("name")));
		return Reply.ok(new JSONObject().put("area", out));
	}

	// ---- news

	static JSONObject placeNews(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject n : visibleNews(st, u))
			if (n.optInt("placeId") == r.num("placeId"))
				hits.add(n);
		hits.sort(Comparator.comparing((JSONObject n) -> truthy(n.opt("placeAtTop")) ? 0 : 1).thenComparing(newest("newsId")));
		JSONArray out = new JSONArray();
		for (JSONObject n : page(hits, r))
			out.put(new JSONObject().put("newsId", n.getInt("newsId")).put("newsHeadline", n.optString("headline"))
					.put("newsPicture1", n.optString("newsPicture1")).put("picturePath", r.server.picturesUrl())
					.put("startDate", newsDate(n.opt("startDate"))));
		return Reply.ok(new JSONObject().put("news", out));
	}

	/** Places with news on now, the one with the latest news first. */
	static JSONObject newsOverview(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		List<JSONObject> news = visibleNews(st, u);
		news.sort(newest("newsId"));
		List<JSONObject> places = new ArrayList<JSONObject>();
		for (JSONObject n : news)
			if (!places.contains(place(st, n)))
				places.add(place(st, n));
		JSONArray out = new JSONArray();
		for (JSONObject p : page(places, r)) {
			int count = 0;
			for (JSONObject n : news)
				count += n.optInt("placeId") == p.getInt("placeId") ? 1 : 0;
			out.put(new JSONObject().put("placeId", p.getInt("placeId")).put("placeName", p.optString("name"))
					.put("placeAddress", p.optString("address")).put("placeZip", p.optString("zip")).put("placeCity", p.optString("city"))
					.put("placePicture1", p.optString("placePicture1")).put("picturePath", r.server.picturesUrl()).put("newsCount", count));
		}
		return Reply.ok(new JSONObject().put("news", out));
	}

	static JSONObject newsDetails(Request r) throws Exception {
		JSONObject u = r.optUser();
		Store st = r.server.store;
		JSONObject n = st.find("news", "newsId", r.num("newsId"));
		JSONObject p = n == null ? null : place(st, n);
		if (n == null || p == null || ((truthy(n.opt("hidden")) || truthy(p.opt("hidden"))) && !owns(u, p)))
			throw new Reply.Failure("News not found");
		JSONObject d = new JSONObject();
		d.put("newsId", n.getInt("newsId")).put("newsHeadline", n.optString("headline")).put("newsDescription", n.optString("description"));
		d.put("userFollowsPlace", follows(st, u, p));
		for (int k = 1; k <= 3; k++)
			d.put("newsPicture_" + k, n.optString("newsPicture" + k));
		d.put("newsPicture_path", r.server.picturesUrl());
		d.put("newsStartDate", newsDate(n.opt("startDate"))).put("newsEndDate", newsDate(n.opt("endDate")));
		d.put("placeId", p.getInt("placeId")).put("placeName", p.optString("name"));
		for (String k : new String[] { "phoneNumber", "website", "address", "zip", "city", "latitude", "longitude", "placePicture1" })
			d.put(k, p.optString(k));
		d.put("picturePath", r.server.picturesUrl());
		hours(p, d);
		return Reply.ok(d);
	}

	// ---- notifications: rows of the notifications table, with the names and pictures they point at

	static JSONObject notifications(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		List<JSONObject> rows = st.where("notifications", "userId", u.getInt("userId"));
		rows.sort(Comparator.comparingLong((JSONObject n) -> -time(n.opt("scheduled"))).thenComparingInt(n -> -n.optInt("notificationId")));
		JSONArray out = new JSONArray();
		for (JSONObject n : page(rows, r)) {
			JSONObject o = new JSONObject(n.toString());
			o.put("user_id", String.valueOf(u.getInt("userId")));
			JSONObject i = st.find("items", "itemId", n.optInt("item_id", -1));
			JSONObject news = st.find("news", "newsId", n.optInt("news_id", -1));
			JSONObject p = st.find("places", "placeId", n.optInt("place_id", -1));
			if (p == null && i != null)
				p = place(st, i);
			if (p == null && news != null)
				p = place(st, news);
			String picture = "";
			if (i != null) {
				fill(o, "item_title", i.optString("title"));
				fill(o, "regular_price", money(regular(i)));
				fill(o, "special_price", money(special(i)));
				picture = i.optString("itemPicture1");
			}
			if (news != null) {
				fill(o, "news_headline", news.optString("headline"));
				picture = picture.isEmpty() ? news.optString("newsPicture1") : picture;
			}
			if (p != null) {
				fill(o, "place_id", String.valueOf(p.getInt("placeId")));
				fill(o, "place_name", p.optString("name"));
				picture = picture.isEmpty() ? p.optString("placePicture1") : picture;
			}
			fill(o, "picture", picture);
			fill(o, "picture_path", r.server.picturesUrl());
			fill(o, "scheduled", Store.now());
			fill(o, "size", "");
			out.put(o);
		}
		return Reply.ok(new JSONObject().put("notifications", out));
	}

	/**
	 * Records a notification for the user where the event happens; the type is the row kind
	 * NotificationsAdaptor shows (1 liked item on sale, 3 followed place's news, 4/5 reservation
	 * confirmed/expired, 8/9 order approved/cancelled). fields: name, value pairs (item_id, ...).
	 */
	static void notify(Store st, int userId, int type, Object... fields) throws Exception {
		JSONObject n = new JSONObject().put("userId", userId).put("notification_type", type).put("scheduled", Store.now());
		for (int i = 0; i + 1 < fields.length; i += 2)
			n.put((String) fields[i], fields[i + 1]);
		st.insert("notifications", "notificationId", n);
	}

	private static void fill(JSONObject o, String key, String value) throws Exception {
		if (o.isNull(key))
			o.put(key, value);
	}

	// ---- list replies and rows

	private static JSONObject itemList(Request r, JSONObject u, List<JSONObject> items, String sortBy) throws Exception {
		Store st = r.server.store;
		double[] geo = geo(r);
		Comparator<JSONObject> order = newest("itemId");
		if (sortBy.equals("nearby"))
			order = Comparator.comparingDouble((JSONObject i) -> sortDistance(place(st, i), geo)).thenComparing(order);
		else if (sortBy.equals("rebate"))
			order = Comparator.comparingInt((JSONObject i) -> -rebate(i)).thenComparing(order);
		else if (sortBy.equals("savings"))
			order = Comparator.comparingDouble((JSONObject i) -> -savings(i)).thenComparing(order);
		else if (sortBy.equals("forSale"))
			order = Comparator.comparing((JSONObject i) -> forSale(i, place(st, i)) ? 0 : 1).thenComparing(order);
		items.sort(order);
		JSONArray out = new JSONArray();
		for (JSONObject i : page(items, r))
			out.put(itemRow(r, u, i));
		return Reply.ok(new JSONObject().put("items", out));
	}

	/** ITEMROW (searchItems reads "onsale", the others "onSale"; both are given). */
	static JSONObject itemRow(Request r, JSONObject u, JSONObject i) throws Exception {
		Store st = r.server.store;
		JSONObject p = place(st, i);
		return new JSONObject().put("itemId", i.getInt("itemId")).put("itemTitle", i.optString("title"))
				.put("placeId", p.getInt("placeId")).put("placeName", p.optString("name"))
				.put("regularPrice", money(regular(i))).put("specialPrice", money(special(i)))
				.put("rebate", String.valueOf(rebate(i))).put("savings", money(savings(i)))
				.put("onSale", onSale(i)).put("onsale", onSale(i))
				.put("forSaleAndShipping", canBeShipped(i, p)).put("forSale", forSale(i, p))
				.put("saleExpiration", saleExpiration(i)).put("itemPicture1", i.optString("itemPicture1"))
				.put("picturePath", r.server.picturesUrl()).put("created", i.optString("created"))
				.put("userLikesItem", likes(st, u, i));
	}

	private static JSONObject placeList(Request r, JSONObject u, List<JSONObject> places, String sortBy) throws Exception {
		Store st = r.server.store;
		double[] geo = geo(r);
		Comparator<JSONObject> byName = Comparator.comparing((JSONObject p) -> p.optString("name").toLowerCase(Locale.ROOT));
		Comparator<JSONObject> order = byName;
		if (sortBy.equals("nearby"))
			order = Comparator.comparingDouble((JSONObject p) -> sortDistance(p, geo)).thenComparing(byName);
		else if (sortBy.equals("created"))
			order = newest("placeId");
		else if (sortBy.equals("offers"))
			order = Comparator.comparingInt((JSONObject p) -> -offerCount(st, u, p)).thenComparing(byName);
		places.sort(order);
		JSONArray out = new JSONArray();
		for (JSONObject p : page(places, r)) {
			int items = 0;
			for (JSONObject i : visibleItems(st, u))
				items += i.optInt("placeId") == p.getInt("placeId") ? 1 : 0;
			int offers = offerCount(st, u, p);
			double d = distance(p, geo);
			out.put(new JSONObject().put("place_id", p.getInt("placeId")).put("name", p.optString("name"))
					.put("primaryCategoryId", p.optInt("primaryCategoryId")).put("secondaryCategoryId", p.optInt("secondaryCategoryId"))
					.put("primaryCategoryName", categoryName(st, "placeCategories", p.optInt("primaryCategoryId")))
					.put("secondaryCategoryName", categoryName(st, "placeCategories", p.optInt("secondaryCategoryId")))
					.put("address", p.optString("address")).put("zip", p.optString("zip")).put("city", p.optString("city"))
					.put("distance", d < 0 ? "" : String.valueOf(Math.round(d)))
					.put("latitude", p.optString("latitude")).put("longitude", p.optString("longitude"))
					.put("placePicture1", p.optString("placePicture1")).put("picturePath", r.server.picturesUrl())
					.put("itemCount", items).put("offerCount", offers).put("hasOffers", offers > 0)
					.put("userFollowsPlace", follows(st, u, p)));
		}
		return Reply.ok(new JSONObject().put("places", out));
	}

	/** HOURS: "open-close" for each day from the place's openingHours, "" when not given. */
	static void hours(JSONObject p, JSONObject into) throws Exception {
		JSONObject h = p.optJSONObject("openingHours");
		String[][] days = { { "monday", "Monday" }, { "tuesday", "Tuesday" }, { "wednesday", "Wednesday" }, { "thursday", "Thurs" },
				{ "friday", "Friday" }, { "saturday", "Saturday" }, { "sunday", "Sunday" } };
		for (String[] d : days) {
			String open = h == null ? "" : h.optString(d[0] + "Open").trim(), close = h == null ? "" : h.optString(d[0] + "Close").trim();
			into.put("openingHours" + d[1], open.isEmpty() || close.isEmpty() ? "" : open + "-" + close);
		}
	}

	// ---- what a user may see

	/** Items not hidden, of a place not hidden; followers-only items only for the place's followers. */
	static List<JSONObject> visibleItems(Store st, JSONObject u) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject i : st.table("items")) {
			JSONObject p = place(st, i);
			if (p != null && !truthy(i.opt("hidden")) && !truthy(p.opt("hidden")) && (!truthy(i.opt("followersOnly")) || follows(st, u, p)))
				out.add(i);
		}
		return out;
	}

	static List<JSONObject> visiblePlaces(Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : st.table("places"))
			if (!truthy(p.opt("hidden")))
				out.add(p);
		return out;
	}

	/** News not hidden, of a place not hidden, between its start and end date; followers-only news only for followers. */
	static List<JSONObject> visibleNews(Store st, JSONObject u) {
		long now = System.currentTimeMillis();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : st.table("news")) {
			JSONObject p = place(st, n);
			Date start = date(n.opt("startDate")), end = date(n.opt("endDate"));
			if (p == null || truthy(n.opt("hidden")) || truthy(p.opt("hidden")) || (truthy(n.opt("followersOnly")) && !follows(st, u, p)))
				continue;
			if ((start == null || start.getTime() <= now) && (end == null || endOfDay(n.opt("endDate"), end) >= now))
				out.add(n);
		}
		return out;
	}

	private static boolean forUser(Store st, JSONObject u, JSONObject i) {
		return follows(st, u, place(st, i)) || (interestsMatch(st, u, i) && u.optJSONArray("interests").length() > 0
				&& rebate(i) >= u.optInt("minimumRebate"));
	}

	/** True when the user has no interests or one of them is the item's category or above it. */
	private static boolean interestsMatch(Store st, JSONObject u, JSONObject i) {
		JSONArray ids = u.optJSONArray("interests");
		if (ids == null || ids.length() == 0)
			return true;
		List<JSONObject> tree = tree(st, "itemCategories");
		for (int n = 0; n < ids.length(); n++)
			if (within(tree, i.optInt("categoryId"), ids.optInt(n)))
				return true;
		return false;
	}

	static JSONObject place(Store st, JSONObject row) {
		return st.find("places", "placeId", row.optInt("placeId"));
	}

	private static boolean owns(JSONObject u, JSONObject p) {
		return u != null && p.optInt("userId") == u.optInt("userId");
	}

	static boolean likes(Store st, JSONObject u, JSONObject i) {
		if (u == null)
			return false;
		for (JSONObject l : st.where("likes", "userId", u.optInt("userId")))
			if (l.optInt("itemId") == i.optInt("itemId"))
				return true;
		return false;
	}

	static boolean follows(Store st, JSONObject u, JSONObject p) {
		if (u == null || p == null)
			return false;
		for (JSONObject f : st.where("follows", "userId", u.optInt("userId")))
			if (f.optInt("placeId") == p.optInt("placeId"))
				return true;
		return false;
	}

	private static int offerCount(Store st, JSONObject u, JSONObject p) {
		int n = 0;
		for (JSONObject i : visibleItems(st, u))
			n += i.optInt("placeId") == p.optInt("placeId") && onSale(i) ? 1 : 0;
		return n;
	}

	// ---- prices

	static double regular(JSONObject i) {
		return number(i.opt("regularPrice"));
	}

	static double special(JSONObject i) {
		return number(i.opt("specialPrice"));
	}

	/** A special price above 0 and below the regular one, within the sale dates when they are given. */
	static boolean onSale(JSONObject i) {
		long now = System.currentTimeMillis();
		Date start = date(i.opt("saleStart")), end = date(i.opt("saleExpiration"));
		return special(i) > 0 && special(i) < regular(i) && (start == null || start.getTime() <= now)
				&& (end == null || endOfDay(i.opt("saleExpiration"), end) >= now);
	}

	/** What it costs now. */
	static double price(JSONObject i) {
		return onSale(i) ? special(i) : regular(i);
	}

	/** Percent saved, rounded. */
	static int rebate(JSONObject i) {
		return onSale(i) ? (int) Math.round((regular(i) - special(i)) * 100 / regular(i)) : 0;
	}

	static double savings(JSONObject i) {
		return onSale(i) ? regular(i) - special(i) : 0;
	}

	/** Can be bought in the app: the item is for purchase and its place sells through the app. */
	static boolean forSale(JSONObject i, JSONObject p) {
		return truthy(i.opt("availableForPurchase")) && p != null && truthy(p.opt("sellThroughApp"));
	}

	static boolean canBeShipped(JSONObject i, JSONObject p) {
		return forSale(i, p) && truthy(i.opt("availableForShipping"));
	}

	/** The sale's end as the app reads it, or false when there is none. */
	private static Object saleExpiration(JSONObject i) {
		Date end = date(i.opt("saleExpiration"));
		return end == null || !onSale(i) ? Boolean.FALSE : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end);
	}

	/** Whole amounts without decimals ("199"), others with two ("199.50"). */
	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v);
	}

	// ---- category trees from the seed: nodes {id, name, parentId}, parentId 0 at the top

	static List<JSONObject> tree(Store st, String key) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = st.seed.optJSONArray(key);
		for (int n = 0; a != null && n < a.length(); n++)
			out.add(a.optJSONObject(n));
		return out;
	}

	static JSONObject node(Store st, String key, int id) {
		for (JSONObject c : tree(st, key))
			if (c.optInt("id") == id)
				return c;
		return null;
	}

	static String categoryName(Store st, String key, int id) {
		JSONObject c = node(st, key, id);
		return c == null ? "" : c.optString("name");
	}

	/** True when category id is ancestor or one of its parents. */
	static boolean within(List<JSONObject> tree, int id, int ancestor) {
		for (int guard = 0; id > 0 && guard < 20; guard++) {
			if (id == ancestor)
				return true;
			int parent = 0;
			for (JSONObject c : tree)
				if (c.optInt("id") == id)
					parent = c.optInt("parentId");
			id = parent;
		}
		return false;
	}

	/** TREE: every node, in seed order, as {id, name, selected, hasSub, parentId ("" at the top), sort}. */
	static JSONArray treeElements(Store st, String key, String selectedIds) throws Exception {
		List<Integer> selected = ids(selectedIds);
		List<JSONObject> tree = tree(st, key);
		JSONArray out = new JSONArray();
		for (JSONObject c : tree) {
			boolean hasSub = false;
			for (JSONObject d : tree)
				hasSub |= d.optInt("parentId") == c.optInt("id");
			out.put(new JSONObject().put("id", String.valueOf(c.optInt("id"))).put("name", c.optString("name"))
					.put("selected", selected.contains(c.optInt("id"))).put("hasSub", hasSub)
					.put("parentId", c.optInt("parentId") == 0 ? "" : String.valueOf(c.optInt("parentId"))).put("sort", out.length()));
		}
		return out;
	}

	/** The top level as {categoryId, categoryName} (and an empty picture for the place category browser). */
	private static JSONArray topCategories(Store st, String key, boolean withPicture) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : tree(st, key))
			if (c.optInt("parentId") == 0) {
				JSONObject o = new JSONObject().put("categoryId", c.optInt("id")).put("categoryName", c.optString("name"));
				if (withPicture)
					o.put("categoryPicture", "").put("categoryPicturePath", "");
				out.put(o);
			}
		return out;
	}

	private static boolean inCategories(Store st, JSONObject item, List<Integer> cats) {
		if (cats.isEmpty())
			return true;
		List<JSONObject> tree = tree(st, "itemCategories");
		for (int c : cats)
			if (within(tree, item.optInt("categoryId"), c))
				return true;
		return false;
	}

	private static boolean placeInCategories(Store st, JSONObject p, List<Integer> cats) {
		if (cats.isEmpty())
			return true;
		List<JSONObject> tree = tree(st, "placeCategories");
		for (int c : cats)
			if (within(tree, p.optInt("primaryCategoryId"), c) || within(tree, p.optInt("secondaryCategoryId"), c))
				return true;
		return false;
	}

	/** Areas hold zip codes from zipFrom to zipTo; areaId 0 is everywhere. */
	private static boolean inArea(Store st, JSONObject p, int areaId) {
		if (areaId <= 0)
			return true;
		JSONArray areas = st.seed.optJSONArray("areas");
		int zip = (int) number(p == null ? "" : p.optString("zip").replaceAll("[^0-9]", ""));
		for (int n = 0; areas != null && n < areas.length(); n++) {
			JSONObject a = areas.optJSONObject(n);
			if (a.optInt("id") == areaId)
				return zip >= a.optInt("zipFrom") && zip <= a.optInt("zipTo");
		}
		return false;
	}

	// ---- small helpers

	/** Every word of the search text is found in one of the fields (an empty text matches all). */
	private static boolean matches(String search, String... fields) {
		String all = String.join(" ", fields).toLowerCase(Locale.ROOT);
		for (String w : search.toLowerCase(Locale.ROOT).trim().split("\\s+"))
			if (!w.isEmpty() && !all.contains(w))
				return false;
		return true;
	}

	/** Positive ids in a comma (or semicolon) separated list. */
	static List<Integer> ids(String list) {
		List<Integer> out = new ArrayList<Integer>();
		for (String s : list.split("[,;]")) {
			int id = (int) number(s);
			if (id > 0)
				out.add(id);
		}
		return out;
	}

	static boolean truthy(Object v) {
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		String s = v == null ? "" : v.toString().trim();
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	private static boolean has(JSONObject row, String key) {
		return !row.isNull(key) && !row.optString(key).trim().isEmpty();
	}

	static double number(Object v) {
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(v).trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The request's position, or null when it sent none (or 0,0). */
	private static double[] geo(Request r) {
		double lat = number(r.str("latitude")), lon = number(r.str("longitude"));
		return lat == 0 && lon == 0 ? null : new double[] { lat, lon };
	}

	/** Metres from the request's position to the place, or -1 when either is unknown. */
	private static double distance(JSONObject p, double[] geo) {
		if (geo == null || p == null)
			return -1;
		double lat = number(p.opt("latitude")), lon = number(p.opt("longitude"));
		if (lat == 0 && lon == 0)
			return -1;
		double dLat = Math.toRadians(lat - geo[0]), dLon = Math.toRadians(lon - geo[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(geo[0])) * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double sortDistance(JSONObject p, double[] geo) {
		double d = distance(p, geo);
		return d < 0 ? Double.MAX_VALUE : d;
	}

	/** Newest first by "created", then by id. */
	private static Comparator<JSONObject> newest(String idKey) {
		return Comparator.comparingLong((JSONObject o) -> -time(o.opt("created"))).thenComparingInt(o -> -o.optInt(idKey));
	}

	private static long time(Object v) {
		Date d = date(v);
		return d == null ? 0 : d.getTime();
	}

	/** A date written yyyy-MM-dd with or without a time; null when absent, zero or otherwise written. */
	static Date date(Object v) {
		String s = v == null || v == JSONObject.NULL ? "" : v.toString().trim();
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			SimpleDateFormat fmt = new SimpleDateFormat(f);
			fmt.setLenient(false);
			try {
				Date d = fmt.parse(s);
				if (s.length() == f.length() && d.getTime() > -2208988800000L)
					return d;
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** A date given without a time lasts the whole day. */
	private static long endOfDay(Object text, Date d) {
		return String.valueOf(text).trim().length() <= 10 ? d.getTime() + 86399999L : d.getTime();
	}

	/** News dates as the app reads them; "0000-00-00 00:00:00" when none. */
	private static String newsDate(Object v) {
		Date d = date(v);
		return d == null ? "0000-00-00 00:00:00" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static <T> List<T> page(List<T> list, Request r) {
		int offset = Math.max(0, r.num("offset")), limit = r.num("limit") > 0 ? r.num("limit") : 50;
		return new ArrayList<T>(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + limit)));
	}
}
