// Part of the stand-in for the shop's backend (a small working replacement for the server the app
// talks to, which can't be had here): the HTTP server on 127.0.0.1 that answers POST/GET /api.php by
// the field f, keeps uploaded pictures and serves them under /pictures/, and serves the web pages.
package backendserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

public class BackendServer {
	public final Store store = new Store();
	/** What it would send by SMS or e-mail, e.g. "sms +4512345678 code 1234". */
	public final List<String> outbox = Collections.synchronizedList(new ArrayList<String>());
	/** Card payments are approved only when this is set (by a test); no payment service is reachable. */
	public boolean approvePayments;
	/** Uploaded pictures by file name. */
	public final Map<String, byte[]> pictures = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private final Map<String, Function> functions = new HashMap<String, Function>();
	private HttpServer http;
	private int pictureCount;

	public BackendServer() {
		AccountFunctions.register(this);
		CatalogFunctions.register(this);
		ShopFunctions.register(this);
		RetailFunctions.register(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port). */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http == null ? 0 : http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** What reply path fields hold: the app appends the stored file name to it. */
	public String picturesUrl() {
		return url() + "/pictures/";
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	public void on(String f, Function fn) {
		functions.put(f, fn);
	}

	/** Records a message it would send by SMS or e-mail. */
	public void send(String message) {
		outbox.add(message);
		System.out.println("[backendserver] " + message);
	}

	synchronized String savePicture(byte[] data) {
		String name = "picture" + (++pictureCount) + ".jpg";
		pictures.put(name, data);
		return name;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/api.php")) {
				Request r = parse(ex);
				JSONObject reply;
				synchronized (store) {
					reply = call(r);
				}
				respond(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pictures/")) {
				byte[] data = pictures.get(path.substring("/pictures/".length()));
				if (data == null)
					respond(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				else
					respond(ex, 200, "image/jpeg", data);
			} else if (path.startsWith("/html/")) {
				String html = page(path);
				if (html == null)
					respond(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				else
					respond(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				respond(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			respond(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs the function named by f; a Reply.Failure becomes Reply.error. */
	JSONObject call(Request r) {
		Function fn = functions.get(r.str("f"));
		if (fn == null)
			return Reply.error("Unknown function");
		try {
			JSONObject reply = fn.call(r);
			return reply != null ? reply : Reply.error("No result");
		} catch (Reply.Failure e) {
			return Reply.error(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.error("Server error: " + e);
		}
	}

	private String page(String path) {
		String title, body;
		if (path.equals("/html/help.php")) {
			title = "Help";
			body = "Browse the shops' items and offers, like items and follow shops to see them on your page, "
					+ "reserve an item to fetch in the shop, or buy it through the app where the shop sells online.";
		} else if (path.equals("/html/terms.php")) {
			title = "Terms of use";
			body = "By using the app you accept that shops publish their items, offers and news through it, and that "
					+ "reservations and purchases are agreements between you and the shop.";
		} else if (path.equals("/html/privacy.php")) {
			title = "Privacy policy";
			body = "The app keeps the details you give it (e-mail, phone number, name, addresses, preferences) to run "
					+ "your account and your orders, and shares them only with the shop you reserve from or buy from.";
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body + "</p></body></html>";
	}

	private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Fields from the query string and a form-urlencoded or multipart/form-data body. */
	private Request parse(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		decodeForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = null;
			for (String p : type.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("boundary="))
					boundary = p.substring(9).replace("\"", "");
			}
			if (boundary != null)
				decodeMultipart(body, boundary, params, files);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), params);
		}
		return new Request(this, params, files);
	}

	private static void decodeForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void decodeMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			// the part runs from after the delimiter's CRLF to before the next delimiter's CRLF
			int from = start + 2, to = next - 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headersEnd > 0 && headersEnd < to) {
				String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
				String name = null;
				boolean isFile = false;
				for (String line : headers.split("\r\n")) {
					if (!line.toLowerCase().startsWith("content-disposition:"))
						continue;
					for (String attr : line.split(";")) {
						attr = attr.trim();
						if (attr.startsWith("name="))
							name = attr.substring(5).replace("\"", "");
						else if (attr.startsWith("filename="))
							isFile = true;
					}
				}
				byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, to));
				if (name != null) {
					if (isFile)
						files.put(name, data);
					else
						params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Starts the server (port from args[0], else 8080), prints its URL and runs until killed. */
	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend replacement running at " + s.url() + " (API: " + s.url() + "/api.php)");
	}
}
