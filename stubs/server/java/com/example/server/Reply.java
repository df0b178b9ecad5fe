// Backend stand-in (stubs/server): not part of the app. A reply: HTTP 200 with a flat JSON object
// {"code": <int>, ...payload keys...}; or raw bytes (images), or a bare HTTP status.
package com.example.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final JsonObject json = new JsonObject();
	int status = 200;
	byte[] bytes;
	String contentType = "application/json; charset=utf-8";

	private Reply() {
	}

	/** {"code":200} */
	public static Reply ok() {
		return code(200);
	}

	/** {"code":c} */
	public static Reply code(int c) {
		Reply r = new Reply();
		r.json.addProperty("code", c);
		return r;
	}

	/** Raw bytes with HTTP 200 (e.g. a stored image). */
	public static Reply bytes(byte[] b, String contentType) {
		Reply r = new Reply();
		r.bytes = b;
		r.contentType = contentType;
		return r;
	}

	/** A bare HTTP status with an empty body (e.g. 404 for a missing resource). */
	public static Reply status(int httpStatus) {
		Reply r = new Reply();
		r.status = httpStatus;
		r.bytes = new byte[0];
		r.contentType = "text/plain";
		return r;
	}

	/** Adds a payload key; v is serialised by Gson (a JsonElement as it is; null -> JSON null). */
	public Reply put(String k, Object v) {
		json.add(k, v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		return this;
	}

	/** The reply's code (the "code" key), or the HTTP status for a raw reply. */
	public int code() {
		return json.has("code") ? json.get("code").getAsInt() : status;
	}

	byte[] body() {
		return bytes != null ? bytes : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return bytes != null ? "[" + status + " " + contentType + " " + bytes.length + " bytes]" : GSON.toJson(json);
	}
}
