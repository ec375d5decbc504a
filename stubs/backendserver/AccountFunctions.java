// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the account functions (sign-in and sign-up by e-mail, Facebook
// and phone, the profile, password, sizes and interests).
package backendserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFunctions {
	private static final SecureRandom random = new SecureRandom();

	public static void register(BackendServer s) {
		s.on("signInEmail", AccountFunctions::signInEmail);
		s.on("signUpEmail", AccountFunctions::signUpEmail);
		s.on("signInFacebook", AccountFunctions::facebook);
		s.on("signUpFacebook", AccountFunctions::facebook);
		s.on("signInPhone", AccountFunctions::phone);
		s.on("signUpPhone", AccountFunctions::phone);
		s.on("smsConfirmation", AccountFunctions::smsConfirmation);
		s.on("forgottenPassword", AccountFunctions::forgottenPassword);
		s.on("logout", AccountFunctions::logout);
		s.on("getProfile", r -> Reply.ok(profile(r, r.requireUser())));
		s.on("updateProfile", AccountFunctions::updateProfile);
		s.on("changePassword", AccountFunctions::changePassword);
		s.on("setGender", AccountFunctions::setGender);
		s.on("getSizeCategories", AccountFunctions::getSizeCategories);
		s.on("getSizeSelection", AccountFunctions::getSizeSelection);
		s.on("setSize", AccountFunctions::setSize);
		s.on("deleteSize", AccountFunctions::deleteSize);
		s.on("getInterests", AccountFunctions::getInterests);
		s.on("getInterestsV2_1", AccountFunctions::getInterestsV2);
		s.on("setInterest", AccountFunctions::setInterest);
		s.on("deleteInterest", AccountFunctions::deleteInterest);
	}

	// ---- sign-in and sign-up

	static JSONObject signInEmail(Request r) throws Exception {
		JSONObject u = byEmail(r.server.store, r.str("email"));
		if (u == null || r.str("password").isEmpty() || !u.optString("passwordHash").equals(hash(r.str("password"))))
			throw new Reply.Failure("Invalid e-mail or password");
		return Reply.ok(session(r, u));
	}

	static JSONObject signUpEmail(Request r) throws Exception {
		String email = r.str("email").trim();
		if (email.isEmpty() || r.str("password").isEmpty())
			throw new Reply.Failure("E-mail and password are required");
		if (byEmail(r.server.store, email) != null)
			throw new Reply.Failure("Email is already in use");
		JSONObject u = newUser(r.server.store);
		u.put("email", email);
		u.put("passwordHash", hash(r.str("password")));
		return Reply.ok(session(r, u));
	}

	/** signInFacebook and signUpFacebook: the user with this Facebook id, else the one with its e-mail, else a new one. */
	static JSONObject facebook(Request r) throws Exception {
		String fbId = r.str("facebookId").trim();
		if (fbId.isEmpty() || fbId.equals("0"))
			throw new Reply.Failure("No Facebook id");
		Store st = r.server.store;
		JSONObject u = st.find("users", "facebookId", fbId);
		if (u == null)
			u = byEmail(st, r.str("email"));
		if (u == null)
			u = newUser(st);
		u.put("facebookId", fbId);
		if (u.optString("email").isEmpty())
			u.put("email", r.str("email").trim());
		if (u.optString("name").isEmpty())
			u.put("name", r.str("name").trim());
		if (u.optString("dateOfBirth").isEmpty())
			u.put("dateOfBirth", r.str("dateOfBirth").trim());
		return Reply.ok(session(r, u));
	}

	/** signInPhone and signUpPhone: finds or creates the user with this number and sends a 4-digit code by SMS. */
	static JSONObject phone(Request r) throws Exception {
		String number = digits(r.str("phoneNumber"));
		if (number.isEmpty())
			throw new Reply.Failure("Phone number is required");
		Store st = r.server.store;
		JSONObject u = byPhone(st, number);
		boolean existing = u != null;
		if (u == null) {
			u = newUser(st);
			u.put("phoneNumber", r.str("phoneNumber").trim());
		}
		if (!r.str("androidRegistrationId").isEmpty())
			u.put("androidRegistrationId", r.str("androidRegistrationId"));
		if (!r.lang().isEmpty())
			u.put("language", r.lang());
		String code = String.format("%04d", random.nextInt(10000));
		u.put("smsCode", code);
		r.server.send("sms " + r.str("phoneCountryCode").trim() + number + " code " + code);
		return Reply.ok(new JSONObject().put("userId", u.getInt("userId")).put("existingUser", existing)
				.put("confirmationCodeSent", true).put("userPicturePath", r.server.picturesUrl())
				.put("userPicture", u.optString("profilePicture")).put("userName", u.optString("name")));
	}

	static JSONObject smsConfirmation(Request r) throws Exception {
		JSONObject u = byPhone(r.server.store, digits(r.str("phoneNumber")));
		String code = r.str("confirmationCode").trim();
		if (u == null || code.isEmpty() || !code.equals(u.optString("smsCode")))
			throw new Reply.Failure("Code not valid");
		u.put("smsCode", "");
		return Reply.ok(session(r, u));
	}

	static JSONObject forgottenPassword(Request r) throws Exception {
		JSONObject u = byEmail(r.server.store, r.str("email"));
		if (u == null)
			throw new Reply.Failure("No user has this e-mail");
		String t = UUID.randomUUID().toString().replace("-", "");
		u.put("resetToken", t);
		r.server.send("mail " + u.getString("email") + " reset-link " + r.server.url() + "/html/reset.php?token=" + t);
		return Reply.ok(new JSONObject().put("linkSentToEmail", true).put("language", r.lang()));
	}

	/** Never answers with the token error: the app logs out on that error, and would again here. */
	static JSONObject logout(Request r) throws Exception {
		JSONObject u = r.user();
		if (u != null)
			u.put("userToken", "");
		return Reply.ok(new JSONObject().put("logout", true));
	}

	// ---- profile

	static JSONObject updateProfile(Request r) throws Exception {
		JSONObject u = r.requireUser();
		Store st = r.server.store;
		String email = r.str("email").trim(), phone = digits(r.str("phoneNumber"));
		// the profile screen compares these two bodies literally
		if (!email.isEmpty() && byEmail(st, email) != null && byEmail(st, email) != u)
			return new JSONObject().put("error", "Email is already in use");
		if (!phone.isEmpty() && byPhone(st, phone) != null && byPhone(st, phone) != u)
			return new JSONObject().put("error", "Phone number is already in use");
		if (!email.isEmpty())
			u.put("email", email);
		if (!phone.isEmpty())
			u.put("phoneNumber", r.str("phoneNumber").trim());
		if (r.params.containsKey("birthday"))
			u.put("dateOfBirth", birthday(u, r.str("birthday").trim()));
		String[][] fields = { { "name", "name" }, { "invoiceAddress", "invoiceAddress" },
				{ "invoiceZip", "invoiceZip" }, { "invoiceCity", "invoiceCity" }, { "shippingName", "shippingName" },
				{ "shippingAddress", "shippingAddress" }, { "shippingZip", "shippingZip" }, { "shippingCity", "shippingCity" } };
		for (String[] f : fields)
			if (r.params.containsKey(f[0]))
				u.put(f[1], r.str(f[0]).trim());
		if (r.params.containsKey("shippingSameAsInvoice"))
			u.put("shippingAddressSameAsInvoice", r.flag("shippingSameAsInvoice"));
		if (r.params.containsKey("minimumRebate"))
			u.put("minimumRebate", r.num("minimumRebate"));
		if (!r.str("facebookId").isEmpty() && !r.str("facebookId").equals("0"))
			u.put("facebookId", r.str("facebookId"));
		if (r.flag("removePicture"))
			u.put("profilePicture", "");
		String picture = r.savePicture("file");
		if (!picture.isEmpty())
			u.put("profilePicture", picture);
		return Reply.ok(profile(r, u));
	}

	static JSONObject profile(Request r, JSONObject u) throws Exception {
		JSONObject p = new JSONObject();
		p.put("userId", u.getInt("userId"));
		for (String k : new String[] { "name", "dateOfBirth", "invoiceAddress", "invoiceZip", "invoiceCity", "shippingName",
				"shippingAddress", "shippingZip", "shippingCity", "profilePicture", "email", "gender", "phoneNumber" })
			p.put(k, u.optString(k));
		if (u.optString("dateOfBirth").isEmpty())
			p.put("dateOfBirth", "0000-00-00 00:00:00"); // the profile screen's "no birthday"
		p.put("shippingAddressSameAsInvoice", u.optBoolean("shippingAddressSameAsInvoice"));
		p.put("picturePath", r.server.picturesUrl());
		p.put("numberOfSizesSelected", String.valueOf(u.getJSONArray("sizes").length()));
		p.put("numberOfInterestsSelected", String.valueOf(u.getJSONArray("interests").length()));
		// the picker runs from 1% to 100%; none chosen yet shows blank
		p.put("minimumRebate", u.optInt("minimumRebate") > 0 ? String.valueOf(u.optInt("minimumRebate")) : "");
		p.put("hasPassword", !u.optString("passwordHash").isEmpty());
		return p;
	}

	/**
	 * The birthday as the profile screen shows it (dd-MM-yyyy in da_DK, else MM-dd-yyyy, by the
	 * language the user signed up with) kept as yyyy-MM-dd; "" for anything else, such as the
	 * screen's "Birthday" label when no date was picked.
	 */
	private static String birthday(JSONObject u, String shown) {
		SimpleDateFormat in = new SimpleDateFormat(u.optString("language").equals("da_DK") ? "dd-MM-yyyy" : "MM-dd-yyyy");
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(shown));
		} catch (ParseException e) {
			return "";
		}
	}

	static JSONObject changePassword(Request r) throws Exception {
		JSONObject u = r.requireUser();
		boolean ok = !r.str("newPassword").isEmpty()
				&& (u.optString("passwordHash").isEmpty() || u.optString("passwordHash").equals(hash(r.str("oldPassword"))));
		if (ok)
			u.put("passwordHash", hash(r.str("newPassword")));
		return Reply.ok(new JSONObject().put("passwordChanged", ok));
	}

	static JSONObject setGender(Request r) throws Exception {
		JSONObject u = r.requireUser();
		String g = r.str("gender").trim();
		boolean ok = g.equals("m") || g.equals("f") || g.isEmpty();
		if (ok)
			u.put("gender", g);
		return Reply.ok(new JSONObject().put("genderSaved", ok));
	}

	// ---- sizes: users.sizes holds {sizeCategoryId, sizeId}

	static JSONObject getSizeCategories(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray out = new JSONArray(), cats = r.server.store.seed.getJSONArray("sizeCategories");
		for (int i = 0; i < cats.length(); i++) {
			JSONObject c = cats.getJSONObject(i);
			StringBuilder labels = new StringBuilder();
			JSONArray sizes = c.getJSONArray("sizes");
			for (int j = 0; j < sizes.length(); j++)
				if (hasSize(u, c.getInt("sizeCategoryId"), sizes.getJSONObject(j).getInt("sizeId")))
					labels.append(labels.length() > 0 ? ";" : "").append(sizes.getJSONObject(j).getString("sizeLabel"));
			out.put(new JSONObject().put("sizeCategoryId", c.getInt("sizeCategoryId")).put("sizeCategoryName", c.getString("name"))
					.put("selectedSizeLabels", labels.toString()));
		}
		return Reply.ok(new JSONObject().put("categories", out));
	}

	static JSONObject getSizeSelection(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONObject c = sizeCategory(r.server.store, r.num("sizeCategoryId"));
		JSONArray out = new JSONArray(), sizes = c.getJSONArray("sizes");
		for (int j = 0; j < sizes.length(); j++) {
			JSONObject s = sizes.getJSONObject(j);
			out.put(new JSONObject().put("sizeId", s.getInt("sizeId")).put("sizeLabel", s.getString("sizeLabel"))
					.put("selected", hasSize(u, c.getInt("sizeCategoryId"), s.getInt("sizeId"))));
		}
		return Reply.ok(new JSONObject().put("sizes", out));
	}

	static JSONObject setSize(Request r) throws Exception {
		JSONObject u = r.requireUser();
		int cat = r.num("sizeCategoryId"), size = r.num("sizeId");
		JSONArray sizes = sizeCategory(r.server.store, cat).getJSONArray("sizes");
		boolean known = false;
		for (int j = 0; j < sizes.length(); j++)
			known |= sizes.getJSONObject(j).getInt("sizeId") == size;
		if (!known)
			throw new Reply.Failure("Unknown size");
		if (!hasSize(u, cat, size))
			u.getJSONArray("sizes").put(new JSONObject().put("sizeCategoryId", cat).put("sizeId", size));
		return Reply.ok(new JSONObject().put("sizeSaved", true));
	}

	static JSONObject deleteSize(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray kept = new JSONArray(), sizes = u.getJSONArray("sizes");
		for (int j = 0; j < sizes.length(); j++) {
			JSONObject s = sizes.getJSONObject(j);
			if (!(s.getInt("sizeCategoryId") == r.num("sizeCategoryId") && s.getInt("sizeId") == r.num("sizeId")))
				kept.put(s);
		}
		u.put("sizes", kept);
		return Reply.ok(new JSONObject().put("sizeDeleted", true));
	}

	// ---- interests: users.interests holds item category ids

	/** Older screens: one level of the tree (level 1 = the top, else the children of categoryId). */
	static JSONObject getInterests(Request r) throws Exception {
		JSONObject u = r.requireUser();
		List<JSONObject> tree = CatalogFunctions.tree(r.server.store, "itemCategories");
		int parent = r.num("level") <= 1 ? 0 : r.num("categoryId");
		JSONArray out = new JSONArray();
		for (JSONObject c : tree) {
			if (c.getInt("parentId") != parent)
				continue;
			int children = 0, selected = 0;
			for (JSONObject d : tree) {
				if (d.getInt("parentId") == c.getInt("id"))
					children++;
				if (d != c && CatalogFunctions.within(tree, d.getInt("id"), c.getInt("id")) && hasInterest(u, d.getInt("id")))
					selected++;
			}
			out.put(new JSONObject().put("categoryId", c.getInt("id")).put("categoryName", c.getString("name"))
					.put("availableCategories", String.valueOf(children)).put("selectedCategories", String.valueOf(selected))
					.put("selected", hasInterest(u, c.getInt("id"))).put("hasSubCategories", children > 0));
		}
		return Reply.ok(new JSONObject().put("categories", out));
	}

	static JSONObject getInterestsV2(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray ids = u.getJSONArray("interests");
		StringBuilder selected = new StringBuilder();
		for (int i = 0; i < ids.length(); i++)
			selected.append(ids.getInt(i)).append(',');
		return Reply.ok(new JSONObject().put("elements", CatalogFunctions.treeElements(r.server.store, "itemCategories", selected.toString())));
	}

	static JSONObject setInterest(Request r) throws Exception {
		JSONObject u = r.requireUser();
		int id = r.num("categoryId");
		if (CatalogFunctions.node(r.server.store, "itemCategories", id) == null)
			throw new Reply.Failure("Unknown category");
		if (!hasInterest(u, id))
			u.getJSONArray("interests").put(id);
		return Reply.ok(new JSONObject().put("interestSaved", true));
	}

	static JSONObject deleteInterest(Request r) throws Exception {
		JSONObject u = r.requireUser();
		JSONArray kept = new JSONArray(), ids = u.getJSONArray("interests");
		for (int i = 0; i < ids.length(); i++)
			if (ids.getInt(i) != r.num("categoryId"))
				kept.put(ids.getInt(i));
		u.put("interests", kept);
		return Reply.ok(new JSONObject().put("interestSaved", true));
	}

	// ---- helpers

	static boolean hasInterest(JSONObject u, int categoryId) {
		JSONArray ids = u.optJSONArray("interests");
		for (int i = 0; ids != null && i < ids.length(); i++)
			if (ids.optInt(i) == categoryId)
				return true;
		return false;
	}

	private static boolean hasSize(JSONObject u, int sizeCategoryId, int sizeId) {
		JSONArray sizes = u.optJSONArray("sizes");
		for (int i = 0; sizes != null && i < sizes.length(); i++) {
			JSONObject s = sizes.optJSONObject(i);
			if (s.optInt("sizeCategoryId") == sizeCategoryId && s.optInt("sizeId") == sizeId)
				return true;
		}
		return false;
	}

	private static JSONObject sizeCategory(Store st, int id) throws Exception {
		JSONArray cats = st.seed.getJSONArray("sizeCategories");
		for (int i = 0; i < cats.length(); i++)
			if (cats.getJSONObject(i).getInt("sizeCategoryId") == id)
				return cats.getJSONObject(i);
		throw new Reply.Failure("Unknown size category");
	}

	/** A new user with every field of the users table, stored with the next userId. */
	private static JSONObject newUser(Store st) throws Exception {
		JSONObject u = new JSONObject();
		for (String k : new String[] { "userToken", "email", "passwordHash", "phoneNumber", "facebookId", "name", "dateOfBirth",
				"gender", "invoiceAddress", "invoiceZip", "invoiceCity", "shippingName", "shippingAddress", "shippingZip",
				"shippingCity", "profilePicture", "androidRegistrationId", "smsCode" })
			u.put(k, "");
		u.put("minimumRebate", 0);
		u.put("shippingAddressSameAsInvoice", true);
		u.put("sizes", new JSONArray());
		u.put("interests", new JSONArray());
		return st.insert("users", "userId", u);
	}

	/** Signs the user in with a new token (older tokens stop working) and answers SESSION. */
	private static JSONObject session(Request r, JSONObject u) throws Exception {
		u.put("userToken", UUID.randomUUID().toString().replace("-", ""));
		if (!r.lang().isEmpty())
			u.put("language", r.lang());
		if (!r.str("androidRegistrationId").isEmpty())
			u.put("androidRegistrationId", r.str("androidRegistrationId"));
		return new JSONObject().put("userId", u.getInt("userId")).put("signedIn", true)
				.put("userPicturePath", r.server.picturesUrl()).put("userPicture", u.optString("profilePicture"))
				.put("userName", u.optString("name")).put("userToken", u.getString("userToken"));
	}

	private static JSONObject byEmail(Store st, String email) {
		email = email.trim();
		if (email.isEmpty())
			return null;
		for (JSONObject u : st.table("users"))
			if (u.optString("email").equalsIgnoreCase(email))
				return u;
		return null;
	}

	private static JSONObject byPhone(Store st, String digits) {
		if (digits.isEmpty())
			return null;
		for (JSONObject u : st.table("users"))
			if (digits(u.optString("phoneNumber")).equals(digits))
				return u;
		return null;
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** What is kept of a password: SHA-256 of what the app sends (already an HMAC of the typed password). */
	private static String hash(String sent) throws Exception {
		byte[] d = MessageDigest.getInstance("SHA-256").digest(sent.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
