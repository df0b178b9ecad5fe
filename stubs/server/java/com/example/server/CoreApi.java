// Backend stand-in (stubs/server): not part of the app. Core routes: adverts, and the image storage
// that stands in for the object storage (MyOss PUTs bytes to /res/<key>; images load from GET /res/<key>).
// Seeded records name their images relatively ("res/seed/x.png"); replies pass them through Req.url(),
// which makes them "http://<Host of the request>/res/seed/x.png". A "res/seed/..." key that was never
// stored is served as a small generated picture (png/jpg names) or a small HTML page (.html).
package com.example.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CoreApi {
	private CoreApi() {
	}

	static void register(StubServer s) {
		// GET v1/adverts/mulit?classes=1,2,13 -> {"code":200,"AdvertInfo":[{Id, Classid, Maintitle, Subtitle, Url, Cover, Sortid, View, Icon}]}
		// in Classid order, then Sortid (the last of a class is its newest, e.g. the start image of class 13)
		s.route("GET", "v1/adverts/mulit", r -> {
			Set<String> classes = new HashSet<>();
			for (String c : r.q("classes", "").split(",")) {
				if (!c.trim().isEmpty()) {
					classes.add(c.trim());
				}
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject a : r.store.rows("adverts")) {
				if (classes.isEmpty() || classes.contains(a.get("Classid").getAsString())) {
					l.add(a);
				}
			}
			l.sort(Comparator.comparingInt((JsonObject a) -> a.get("Classid").getAsInt())
					.thenComparingInt(a -> a.get("Sortid").getAsInt()));
			return Reply.ok().put("AdvertInfo", r.withUrls(l, "Cover", "Icon", "Url"));
		});

		// PUT /res/<key> stores the body bytes; GET /res/<key> serves them
		s.route("PUT", "res", r -> {
			if (r.rest.isEmpty()) {
				return Reply.code(500);
			}
			r.store.files.put(String.join("/", r.rest), r.raw);
			return Reply.ok();
		});
		s.route("GET", "res", r -> {
			String key = String.join("/", r.rest);
			byte[] b = r.store.files.get(key);
			if (b == null && key.startsWith("seed/")) {
				b = seedFile(key);
			}
			return b == null ? Reply.status(404) : Reply.bytes(b, contentType(key));
		});
	}

	static String contentType(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) {
			return "image/png";
		}
		if (k.endsWith(".jpg")) {
			return "image/jpeg";
		}
		return k.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	/** Content for a never-stored "seed/..." key: a page for .html, a picture for image names, else null. */
	static byte[] seedFile(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".html")) {
			return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + key + "</title></head><body><h1>"
					+ key + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (k.endsWith(".png") || k.endsWith(".jpg")) {
			// a PNG whatever the name says: image decoders read the content, not the extension
			return png(key.hashCode() | 0xFF000000, 120, 80);
		}
		return null;
	}

	/** A w x h PNG of one colour (0xAARRGGBB; a darker band across the middle so it is not blank). */
	static byte[] png(int argb, int w, int h) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0); // filter: none
				boolean band = y >= h / 3 && y < 2 * h / 3;
				for (int x = 0; x < w; x++) {
					int f = band ? 2 : 1;
					raw.write(((argb >> 16) & 0xFF) / f);
					raw.write(((argb >> 8) & 0xFF) / f);
					raw.write((argb & 0xFF) / f);
				}
			}
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
				deflater.write(raw.toByteArray());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", compressed.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write((v >>> 16) & 0xFF);
		out.write((v >>> 8) & 0xFF);
		out.write(v & 0xFF);
	}
}
