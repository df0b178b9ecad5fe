// Backend stand-in (stubs/server): not part of the app. One decoded request, as the app sends it
// (e.g. GET /v1/users/?token=T, GET /v1/classes/note/12?query=Uid%3A5%2CType%3A1&limit=-1&offset=0).
package com.example.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
	/** "GET", "POST", "PUT", "DELETE". */
	public final String method;
	/** Decoded path without leading/trailing '/', e.g. "v1/users" for "/v1/users/?token=x". */
	public final String path;
	/** Path segments after the matched route, e.g. ["12"] for route "v1/classes/note" and path "v1/classes/note/12". */
	public final List<String> rest;
	/** Decoded query parameters. */
	public final Map<String, String> query;
	/** Request body as JSON object; {} when none or not a JSON object. */
	public final JsonObject body;
	/** Request body bytes (empty when none). */
	public final byte[] raw;
	/** The request's Host header ("127.0.0.1:port"), used by url(). */
	public final String host;
	final Store store;

	Req(String method, String path, List<String> rest, Map<String, String> query, byte[] raw, String host, Store store) {
		this.method = method;
		this.path = path;
		this.rest = rest;
		this.query = query;
		this.raw = raw;
		this.host = host;
		this.store = store;
		this.body = parseBody(raw);
	}

	private static JsonObject parseBody(byte[] raw) {
		if (raw != null && raw.length > 0) {
			try {
				JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
				if (e.isJsonObject()) {
					return e.getAsJsonObject();
				}
			} catch (RuntimeException ignored) {
			}
		}
		return new JsonObject();
	}

	/** Normalises a raw path: no query, decoded, no empty segments, no leading/trailing '/'. */
	static String normalise(String rawPath) {
		int q = rawPath.indexOf('?');
		if (q >= 0) {
			rawPath = rawPath.substring(0, q);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : rawPath.split("/")) {
			if (!s.isEmpty()) {
				if (sb.length() > 0) {
					sb.append('/');
				}
				sb.append(decode(s.replace("+", "%2B")));
			}
		}
		return sb.toString();
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> m = new LinkedHashMap<>();
		if (rawQuery != null && !rawQuery.isEmpty()) {
			for (String p : rawQuery.split("&")) {
				if (p.isEmpty()) {
					continue;
				}
				int e = p.indexOf('=');
				m.put(decode(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : decode(p.substring(e + 1)));
			}
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A query parameter, or def when absent. */
	public String q(String name, String def) {
		String v = query.get(name);
		return v == null ? def : v;
	}

	/** The decoded Beego-style filter query=K:V,K:V as an ordered map (empty when absent). */
	public Map<String, String> where() {
		Map<String, String> m = new LinkedHashMap<>();
		String q = query.get("query");
		if (q != null && !q.isEmpty()) {
			for (String kv : q.split(",")) {
				int c = kv.indexOf(':');
				if (c > 0) {
					m.put(kv.substring(0, c), kv.substring(c + 1));
				}
			}
		}
		return m;
	}

	/** The "limit" query parameter; -1 (all) when absent or not a number. */
	public int limit() {
		return intParam("limit", -1);
	}

	/** The "offset" query parameter; 0 when absent or not a number. */
	public int offset() {
		return intParam("offset", 0);
	}

	private int intParam(String name, int def) {
		try {
			return Integer.parseInt(query.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** The list cut by offset() and limit() (limit -1 or absent = all). */
	public <T> List<T> page(List<T> l) {
		int from = Math.min(Math.max(offset(), 0), l.size());
		int lim = limit();
		int to = lim < 0 ? l.size() : Math.min(l.size(), from + lim);
		return new ArrayList<>(l.subList(from, to));
	}

	/** Sorts rows in place by the Beego "sortby" field(s) and "order" (asc/desc, comma lists); unchanged without sortby. */
	public List<JsonObject> sort(List<JsonObject> rows) {
		String sortby = query.get("sortby");
		if (sortby == null || sortby.isEmpty()) {
			return rows;
		}
		String[] fields = sortby.split(",");
		String[] orders = q("order", "asc").split(",");
		Comparator<JsonObject> cmp = null;
		for (int i = 0; i < fields.length; i++) {
			final String f = fields[i];
			Comparator<JsonObject> c = (a, b) -> compare(a.get(f), b.get(f));
			if ("desc".equalsIgnoreCase(orders[Math.min(i, orders.length - 1)].trim())) {
				c = c.reversed();
			}
			cmp = cmp == null ? c : cmp.thenComparing(c);
		}
		rows.sort(cmp);
		return rows;
	}

	static int compare(JsonElement a, JsonElement b) {
		String x = a == null || a.isJsonNull() ? "" : a.isJsonPrimitive() ? a.getAsString() : a.toString();
		String y = b == null || b.isJsonNull() ? "" : b.isJsonPrimitive() ? b.getAsString() : b.toString();
		try {
			return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
		} catch (NumberFormatException e) {
			return x.compareTo(y);
		}
	}

	/** The token: query parameter "token", else a "Token"/"token" key in the body; null when none. */
	public String token() {
		String t = query.get("token");
		if (t == null && body.has("Token") && body.get("Token").isJsonPrimitive()) {
			t = body.get("Token").getAsString();
		}
		if (t == null && body.has("token") && body.get("token").isJsonPrimitive()) {
			t = body.get("token").getAsString();
		}
		return t == null || t.isEmpty() ? null : t;
	}

	/** The stored user record (table "users") whose current login token is token(), or null. */
	public JsonObject user() {
		String t = token();
		return t == null ? null : store.find("users", "Token", t);
	}

	/** The user's Uid, or 0 when the token is missing/unknown. */
	public int uid() {
		JsonObject u = user();
		return u == null ? 0 : u.get("Uid").getAsInt();
	}

	/**
	 * A stored resource reference made absolute for the requesting client: "res/x.png" or "/res/x.png"
	 * -> "http://<Host header>/res/x.png". Absolute URLs ("http..."), null and "" stay as they are.
	 */
	public String url(String ref) {
		if (ref == null || ref.isEmpty() || ref.startsWith("http://") || ref.startsWith("https://")) {
			return ref;
		}
		return "http://" + host + "/" + (ref.startsWith("/") ? ref.substring(1) : ref);
	}

	/** A deep copy of a row with the named fields passed through url(). */
	public JsonObject withUrls(JsonObject row, String... fields) {
		JsonObject c = row.deepCopy();
		for (String f : fields) {
			JsonElement v = c.get(f);
			if (v != null && v.isJsonPrimitive()) {
				c.addProperty(f, url(v.getAsString()));
			}
		}
		return c;
	}

	/** withUrls over a list. */
	public List<JsonObject> withUrls(List<JsonObject> rows, String... fields) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows) {
			l.add(withUrls(o, fields));
		}
		return l;
	}

	/** Body field as text, or null when absent/null. */
	public String str(String key) {
		JsonElement v = body.get(key);
		return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	/** Body field as int, or def when absent or not a number. */
	public int num(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (RuntimeException e) {
			try {
				return (int) Double.parseDouble(str(key).trim());
			} catch (RuntimeException e2) {
				return def;
			}
		}
	}

	@Override
	public String toString() {
		return method + " " + path + (query.isEmpty() ? "" : " " + query) + (raw.length > 0 ? " " + new String(raw, StandardCharsets.UTF_8) : "");
	}

	static List<String> emptyRest() {
		return Collections.emptyList();
	}
}
