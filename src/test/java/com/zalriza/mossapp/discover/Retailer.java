/*
 * Acts as a separate retailer account for the discover tests. The constructor signs up with a
 * unique email, creates a place, and keeps the userId, token and placeId. Items are then created
 * under that session through Harness.call. itemWithPicture instead posts a hand-built multipart
 * form straight to api.php. Every request gets the session, then defaults, then overrides, through
 * with().
 */
package com.zalriza.mossapp.discover;

import com.zalriza.mossapp.Harness;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * A retailer on another device: signs up through the backend, creates a place (fields as the place
 * form sends them) and adds items to it, each with one size in stock.
 */
final class Retailer {
	/**
	 * Kept as strings because Harness.call takes string pairs; placeId stays an int and is turned
	 * into a string where needed.
	 */
	final String userId, token;
	final int placeId;

	Retailer(String name, String... placeFields) {
		// The nanoTime in the email makes each sign-up new, so repeated runs do not hit an
		// existing account.
		JSONObject s = Harness.call("signUpEmail", "email", "shop" + System.nanoTime() + "@shop.example", "password", "x", "language", "en_US")
				.optJSONArray("result").optJSONObject(0);
		userId = String.valueOf(s.optInt("userId"));
		token = s.optString("userToken");
		// placeFields come after name and sellThroughApp, so a caller's fields win over these.
		JSONObject p = Harness.call("createPlace", with(placeFields, "name", name, "sellThroughApp", "true"));
		placeId = p.optJSONArray("result").optJSONObject(0).optInt("placeId");
	}

	/** A dress (size M, 2 in stock) with the given title; fields override the defaults. Returns its id. */
	int item(String title, String... fields) {
		// Caller fields come last, so for example "categoryId", "211" replaces the default "111"
		// for that item.
		JSONObject r = Harness.call("createItem", with(fields, "title", title, "categoryId", "111", "regularPrice", "300",
				"availableForPurchase", "true", "sizesAndQuantities", "103;2;"));
		return r.optJSONArray("result").optJSONObject(0).optInt("itemId");
	}

	/** As item(), uploaded as the app's item form does, with a JPEG as its first picture. */
	int itemWithPicture(String title) throws Exception {
		// The call name goes in the form field f, because this request is posted directly rather
		// than through Harness.call.
		String[] fields = with(new String[0], "f", "createItem", "title", title, "categoryId", "111", "regularPrice", "300",
				"availableForPurchase", "true", "sizesAndQuantities", "103;2;");
		// A fresh boundary for each upload keeps it distinct from the body content.
		String b = "----discover" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Steps over name and value pairs; the i + 1 bound drops a trailing element that has no
		// value.
		for (int i = 0; i + 1 < fields.length; i += 2)
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"picture1\"; filename=\"timbago_image.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// A new BufferedImage is all black; its 8 by 8 JPEG bytes go straight into the form as
		// picture1.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", body);
		// The closing boundary ends with "--" to mark the last part.
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(Harness.server.url() + "/api.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// getInputStream throws on an HTTP error status, so a failed upload fails the test. getInt
		// also throws on a missing id, where item() would return 0 through optInt.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("result").getJSONObject(0).getInt("itemId");
		}
	}

	/** The retailer's session fields, then the defaults, then the given fields (later ones win). */
	private String[] with(String[] fields, String... defaults) {
		// copyOf pads the six session entries with nulls up to the full length, and the two copies
		// fill that space. For example, 4 defaults and 2 fields give 12 slots: defaults at 6 to 9
		// and fields at 10 and 11.
		String[] all = Arrays.copyOf(new String[] { "userId", userId, "userToken", token, "language", "en_US" }, 6 + defaults.length + fields.length);
		System.arraycopy(defaults, 0, all, 6, defaults.length);
		System.arraycopy(fields, 0, all, 6 + defaults.length, fields.length);
		return all;
	}
}
