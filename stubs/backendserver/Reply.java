// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the shapes of its JSON replies.
package backendserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

	/** {"result":[rows...]} */
	public static JSONObject ok(JSONObject... rows) {
		JSONArray a = new JSONArray();
		for (JSONObject row : rows)
			a.put(row);
		return okArray(a);
	}

	/** {"result": result} */
	public static JSONObject okArray(JSONArray result) {
		try {
			return new JSONObject().put("result", result);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** {"result":null,"error":msg} */
	public static JSONObject error(String msg) {
		try {
			return new JSONObject().put("result", JSONObject.NULL).put("error", msg);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Thrown by a function to answer with error(message). */
	public static class Failure extends Exception {
		public Failure(String message) {
			super(message);
		}
	}
}
