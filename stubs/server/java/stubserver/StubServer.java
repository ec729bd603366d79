/*
 * Stand-in for the app's PHP backend, which can't be had: a small working replacement on the JDK's HTTP server,
 * listening on 127.0.0.1. It serves the paths of param/Constants.java that the app calls, each reply computed from
 * the request and the seed data (data/seed.json, held in memory), in the shapes the app reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	/** Rows a list path returns per page: page_num n answers the rows of pages 1..n together. */
	static final int PAGE_SIZE = 10;

	/** A path's reply, computed from the posted JSON body. */
	public interface Route {
		JSONObject answer(JSONObject request) throws JSONException;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	public final JSONObject data;

	public StubServer(int port) throws IOException, JSONException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (JSONObject site : rows("sites")) {
			site.put("apiurl", base());
			site.put("weburl", root() + "/web/");
			site.put("apkurl", root() + "/web/" + site.getString("apkfile"));
		}
		AccountRoutes.register(this);
		AttendanceRoutes.register(this);
		WarehouseRoutes.register(this);
		FeedbackRoutes.register(this);
		HistoryRoutes.register(this);
		ScanRoutes.register(this);
		LogisticsRoutes.register(this);
		http.createContext("/", this::handle);
	}

	public StubServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:port, where the site files (weburl) lie under /web/. */
	public String root() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The API base of every site (a site's apiurl, the app's common_url). */
	public String base() {
		return root() + "/hfapi";
	}

	/** The site-list address, the app's fixed getWebsiteSet.php. */
	public String siteListUrl() {
		return base() + "/getWebsiteSet.php";
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	/** Serves bytes at root()/web/name, as the site's weburl and apkurl expect. */
	public void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/web/") && files.containsKey(path.substring(5))) {
				reply = files.get(path.substring(5));
				type = "application/octet-stream";
			} else if (path.startsWith("/hfapi/") && routes.containsKey(path.substring(7, path.length() - 4))) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
				JSONObject request = contentType.startsWith("multipart/form-data") ? multipart(body, contentType)
						: text.isEmpty() ? new JSONObject() : new JSONObject(text);
				synchronized (this) {
					reply = routes.get(path.substring(7, path.length() - 4)).answer(request).toString().getBytes(StandardCharsets.UTF_8);
				}
			} else {
				status = 404;
				reply = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/**
	 * A multipart/form-data body (an upload) as a request: each text part becomes a field; each file part's bytes
	 * are kept with putFile under a generated name ("upload/3.jpg"), which the request holds under the part's name.
	 */
	private JSONObject multipart(byte[] body, String contentType) throws JSONException {
		JSONObject request = new JSONObject();
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		// ISO-8859-1 maps each byte to one char, so the parts' bytes come back unchanged
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = new String(part.substring(0, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (file.find()) {
				String stored = "upload/" + (files.size() + 1) + file.group(1).replaceAll("^.*?(\\.\\w+)?$", "$1");
				putFile(stored, content);
				request.put(name.group(1), stored);
			} else {
				request.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
		return request;
	}

	// ---- the data: tables of rows in seed.json ----

	public List<JSONObject> rows(String table) throws JSONException {
		JSONArray array = data.getJSONArray(table);
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** The first row of the table whose field equals the value (compared as text), or null. */
	public JSONObject find(String table, String field, Object value) throws JSONException {
		for (JSONObject row : rows(table)) {
			if (String.valueOf(row.opt(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	public List<JSONObject> where(String table, String field, Object value) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : rows(table)) {
			if (String.valueOf(row.opt(field)).equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds the row with the next free id and returns it. */
	public JSONObject insert(String table, JSONObject row) throws JSONException {
		int id = 0;
		for (JSONObject r : rows(table)) {
			id = Math.max(id, r.optInt("id"));
		}
		row.put("id", id + 1);
		data.getJSONArray(table).put(row);
		return row;
	}

	public void delete(String table, JSONObject row) throws JSONException {
		JSONArray array = data.getJSONArray(table);
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i) == row) {
				array.remove(i);
				return;
			}
		}
	}

	// ---- reply shapes ----

	public static JSONObject reply(int returncode) throws JSONException {
		return new JSONObject().put("returncode", returncode);
	}

	public static JSONObject ok(Object daya) throws JSONException {
		return reply(0).put("daya", daya);
	}

	/** The rows of pages 1..page_num (all rows when the request names no page). */
	public static JSONArray page(List<JSONObject> rows, JSONObject request) {
		int pages = request.optInt("page_num", 0);
		int count = pages > 0 ? Math.min(rows.size(), pages * PAGE_SIZE) : rows.size();
		JSONArray array = new JSONArray();
		for (int i = 0; i < count; i++) {
			array.put(rows.get(i));
		}
		return array;
	}

	/** A list reply: returncode 0 with the rows, or 1 when there are none. */
	public static JSONObject list(List<JSONObject> rows, JSONObject request) throws JSONException {
		return rows.isEmpty() ? reply(1).put("daya", new JSONArray()) : ok(page(rows, request));
	}
}
