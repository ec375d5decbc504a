// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): its in-memory tables and the seed file's reference data.
package backendserver;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	/** seed.json: item and place category trees, areas, size categories, delivery types. */
	public final JSONObject seed;

	public Store() {
		seed = loadSeed();
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** The first row whose key has the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String key, Object value) {
		for (JSONObject row : table(table))
			if (String.valueOf(row.opt(key)).equals(String.valueOf(value)))
				return row;
		return null;
	}

	public synchronized List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(table))
			if (String.valueOf(row.opt(key)).equals(String.valueOf(value)))
				rows.add(row);
		return rows;
	}

	public synchronized int nextId(String table) {
		Integer last = lastIds.get(table);
		int id = (last == null ? 0 : last) + 1;
		lastIds.put(table, id);
		return id;
	}

	/** Sets row[idKey] to the table's next id, adds the row and returns it. */
	public synchronized JSONObject insert(String table, String idKey, JSONObject row) {
		try {
			row.put(idKey, nextId(table));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JSONObject row) {
		return table(table).remove(row);
	}

	/** The current time as the app's dates are written: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** seed.json from the class path, else stubs/backendserver/seed.json under the working directory. */
	private static JSONObject loadSeed() {
		try {
			String text;
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in != null) {
				try {
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} finally {
					in.close();
				}
			} else {
				text = new String(Files.readAllBytes(new File("stubs/backendserver/seed.json").toPath()), StandardCharsets.UTF_8);
			}
			return new JSONObject(text);
		} catch (Exception e) {
			throw new RuntimeException("Cannot read seed.json", e);
		}
	}
}
