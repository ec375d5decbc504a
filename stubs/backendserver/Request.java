// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): one request's fields, uploaded files and signed-in user.
package backendserver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Request {
	public final BackendServer server;
	public final Map<String, String> params;
	public final Map<String, byte[]> files;

	public Request(BackendServer server, Map<String, String> params, Map<String, byte[]> files) {
		this.server = server;
		this.params = params != null ? params : new HashMap<String, String>();
		this.files = files != null ? files : new HashMap<String, byte[]>();
	}

	/** The field's value, "" if absent. */
	public String str(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The field as a whole number; 0 if absent, blank or not a number. */
	public int num(String name) {
		try {
			return Integer.parseInt(str(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True for "true" or "1". */
	public boolean flag(String name) {
		String v = str(name).trim();
		return v.equalsIgnoreCase("true") || v.equals("1");
	}

	public String lang() {
		return str("language");
	}

	/** The user whose userId and userToken both match the request, or null. */
	public JSONObject user() {
		int id = num("userId");
		String token = str("userToken");
		if (id <= 0 || token.isEmpty())
			return null;
		JSONObject u = server.store.find("users", "userId", id);
		if (u == null || !token.equals(u.optString("userToken")))
			return null;
		return u;
	}

	/** The signed-in user; fails when the token is not the user's latest or nobody is signed in. */
	public JSONObject requireUser() throws Reply.Failure {
		JSONObject u = user();
		if (u != null)
			return u;
		if (num("userId") > 0 && server.store.find("users", "userId", num("userId")) != null)
			throw new Reply.Failure("Token mismatch. User has signed in on another device. Sign out and sign in again.");
		throw new Reply.Failure("Not signed in");
	}

	/**
	 * For functions that signed-out users may call too: the signed-in user or null, but the token
	 * error when userId names a user whose token differs (as requireUser).
	 */
	public JSONObject optUser() throws Reply.Failure {
		JSONObject u = user();
		if (u == null && num("userId") > 0 && server.store.find("users", "userId", num("userId")) != null)
			throw new Reply.Failure("Token mismatch. User has signed in on another device. Sign out and sign in again.");
		return u;
	}

	/** Keeps the uploaded file part under a new file name and returns it; "" when the part is absent. */
	public String savePicture(String part) {
		byte[] data = files.get(part);
		if (data == null || data.length == 0)
			return "";
		return server.savePicture(data);
	}
}
