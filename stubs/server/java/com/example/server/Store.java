// Backend stand-in (stubs/server): not part of the app. The in-memory data store: named tables
// (JSON arrays of JSON objects) loaded from seed.json (its top-level keys), plus stored files (images).
// Handlers run synchronized on the Store, so plain collections are enough.
package com.example.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
	/** Default seed file, relative to the working directory; system property "stub.seed" overrides it. */
	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	private final Map<String, JsonArray> tables = new LinkedHashMap<>();
	/** Stored files by key (the part after "/res/"). */
	public final Map<String, byte[]> files = new HashMap<>();

	/** A store loaded from the seed file (system property "stub.seed", else stubs/server/seed.json). */
	public Store() {
		this(Paths.get(System.getProperty("stub.seed", DEFAULT_SEED)));
	}

	public Store(Path seed) {
		String text;
		try {
			text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stub server: cannot read seed file " + seed.toAbsolutePath()
					+ " (run from the project root or set -Dstub.seed=<path>)", e);
		}
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonArray()) {
				tables.put(e.getKey(), e.getValue().getAsJsonArray());
			}
		}
	}

	/** The table of that name (a seed.json top-level key); created empty if absent. Live: changes stay. */
	public synchronized JsonArray table(String name) {
		return tables.computeIfAbsent(name, k -> new JsonArray());
	}

	/** Rows of a table as JSON objects (a live view of the same objects; the list itself is a copy). */
	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : table(table)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** 1 + the largest "Id" in the table. */
	public int nextId(String table) {
		return nextId(table, "Id");
	}

	/** 1 + the largest value of that numeric field in the table. */
	public synchronized int nextId(String table, String idField) {
		int max = 0;
		for (JsonObject o : rows(table)) {
			JsonElement v = o.get(idField);
			if (v != null && v.isJsonPrimitive()) {
				try {
					max = Math.max(max, v.getAsInt());
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return max + 1;
	}

	/** Appends a row (gives it a fresh "Id" if it has none) and returns it. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("Id")) {
			row.addProperty("Id", nextId(table));
		}
		table(table).add(row);
		return row;
	}

	/** The first row whose field equals value (compared as text, so 12 matches "12"), or null. */
	public synchronized JsonObject find(String table, String field, Object value) {
		for (JsonObject o : rows(table)) {
			if (eq(o.get(field), value)) {
				return o;
			}
		}
		return null;
	}

	/** Rows whose field equals value (compared as text). */
	public List<JsonObject> where(String table, String field, Object value) {
		return where(table, o -> eq(o.get(field), value));
	}

	/** Rows matching every field:value pair (compared as text), e.g. Req.where(). Empty map = all rows. */
	public List<JsonObject> where(String table, Map<String, String> conds) {
		return where(table, o -> {
			for (Map.Entry<String, String> c : conds.entrySet()) {
				if (!eq(o.get(c.getKey()), c.getValue())) {
					return false;
				}
			}
			return true;
		});
	}

	/** Rows matching a predicate, in table order. */
	public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : rows(table)) {
			if (p.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	/** Removes rows whose field equals value; returns how many. */
	public synchronized int remove(String table, String field, Object value) {
		JsonArray t = table(table);
		int n = 0;
		for (int i = t.size() - 1; i >= 0; i--) {
			if (eq(t.get(i).getAsJsonObject().get(field), value)) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	/** Text comparison of a JSON value with a Java value (numbers compare by value: 12 == "12" == 12.0). */
	public static boolean eq(JsonElement v, Object value) {
		if (v == null || v.isJsonNull()) {
			return value == null;
		}
		if (value == null || !v.isJsonPrimitive()) {
			return false;
		}
		String a = v.getAsString();
		String b = value instanceof JsonPrimitive ? ((JsonPrimitive) value).getAsString() : String.valueOf(value);
		if (a.equals(b)) {
			return true;
		}
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
