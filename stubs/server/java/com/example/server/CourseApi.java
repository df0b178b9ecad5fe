// Backend stand-in (stubs/server): not part of the app. Routes of the course tab: organisations,
// their channels (courses), classifications, search, learning history, buying a course with diamonds,
// and the pictures of a picture course.
//
// Tables (seed.json): "orgs" {Id, Name, Public 1 shown / 0 hidden, Sortid};
// "channels" {Id, Orgid, Title, Description, Cover, Type 1 video / 2 article / 3 pictures, View, Isfree 1,
// Viplevel 0-7 (free from that VIP level), Diamond (price), Url (video/article page), Classify, Sortid, Time};
// "channel_classifies" {Id, Name, Sortid}; "channel_logs" {Id, Uid, Channelid, Time} (one row a course,
// its Time moved on each learning); "channel_buys" {Id, Uid, Channelid, Money, Time};
// "images" {Id, Uid ("" for course pictures), Channelid (0 for works), Image, View, Time} (shared with MyApi).
//
// Codes: 626 no or unknown token, 500 bad input or unknown record, 630 already bought, 634 not enough diamonds.
package com.example.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CourseApi {
	static final String ORGS = "orgs";
	static final String CHANNELS = "channels";
	static final String CLASSIFIES = "channel_classifies";
	static final String LOGS = "channel_logs";
	static final String BUYS = "channel_buys";
	static final String IMAGES = "images";

	private CourseApi() {
	}

	static void register(StubServer s) {
		// GET v1/orgs/list?query=Public:1&fields=Id,Name&sortby=Sortid&order=asc&limit=-1 -> {"OrgInfo":[{Id, Name}]}
		s.route("GET", "v1/orgs/list", r -> {
			List<JsonObject> l = r.sort(r.store.where(ORGS, r.where()));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : r.page(l)) {
				out.add(fields(r, o));
			}
			return Reply.ok().put("OrgInfo", out);
		});

		// GET v1/channels?query=Orgid:1[,Classify:素描]&sortby=Sortid&order=asc&limit=-1 -> {"ChannelInfo":[...]}
		s.route("GET", "v1/channels", r -> {
			if (!r.rest.isEmpty()) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.sort(r.store.where(CHANNELS, r.where()));
			return Reply.ok().put("ChannelInfo", channels(r, r.page(l)));
		});

		// GET v1/channels/classify?limit=-1 -> {"ClassifyInfo":[{Id, Name}]} in Sortid order
		s.route("GET", "v1/channels/classify", r -> {
			List<JsonObject> l = r.store.rows(CLASSIFIES);
			l.sort(Comparator.comparingInt(o -> num(o, "Sortid")));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : r.page(l)) {
				JsonObject c = new JsonObject();
				c.addProperty("Id", num(o, "Id"));
				c.addProperty("Name", str(o, "Name"));
				out.add(c);
			}
			return Reply.ok().put("ClassifyInfo", out);
		});

		// GET v1/channels/search?key=K&limit=-1 -> {"ChannelInfo":[...]} of shown organisations whose Title or Description holds K
		s.route("GET", "v1/channels/search", r -> {
			String key = r.q("key", "").trim().toLowerCase(Locale.ROOT);
			if (key.isEmpty()) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.store.where(CHANNELS, o -> isPublic(r.store, num(o, "Orgid"))
					&& (str(o, "Title").toLowerCase(Locale.ROOT).contains(key)
					|| str(o, "Description").toLowerCase(Locale.ROOT).contains(key)));
			l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "Orgid")).thenComparingInt(o -> num(o, "Sortid")));
			return Reply.ok().put("ChannelInfo", channels(r, r.page(l)));
		});

		// GET v1/channels/log?token=T&limit=-1 -> {"ChannelLog":[{Id, Time, ChannelInfo}]} newest first
		s.route("GET", "v1/channels/log", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			List<JsonObject> l = r.store.where(LOGS, "Uid", uid(u));
			l.sort(Comparator.comparingLong((JsonObject o) -> o.get("Time").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject log : r.page(l)) {
				JsonObject c = r.store.find(CHANNELS, "Id", num(log, "Channelid"));
				if (c == null) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("Id", num(log, "Id"));
				o.addProperty("Time", log.get("Time").getAsLong());
				o.add("ChannelInfo", channel(r, c));
				out.add(o);
			}
			return Reply.ok().put("ChannelLog", out);
		});

		// POST v1/channels/log?token=T&channelid=N -> records a learning (and counts a view)
		s.route("POST", "v1/channels/log", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonObject c = r.store.find(CHANNELS, "Id", r.q("channelid", ""));
			if (c == null) {
				return Reply.code(500);
			}
			c.addProperty("View", num(c, "View") + 1);
			long now = now();
			JsonObject log = null;
			for (JsonObject o : r.store.where(LOGS, "Uid", uid(u))) {
				if (num(o, "Channelid") == num(c, "Id")) {
					log = o;
				}
			}
			if (log == null) {
				log = new JsonObject();
				log.addProperty("Id", r.store.nextId(LOGS));
				log.addProperty("Uid", uid(u));
				log.addProperty("Channelid", num(c, "Id"));
				r.store.insert(LOGS, log);
			}
			log.addProperty("Time", now);
			MyApi.progress(r.store, uid(u), "learn");
			return Reply.ok();
		});

		// POST v1/channels/buy?token=T&channelid=N -> pays the course's Diamond from the user's Money ({Money})
		s.route("POST", "v1/channels/buy", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonObject c = r.store.find(CHANNELS, "Id", r.q("channelid", ""));
			if (c == null || num(c, "Isfree") == 1 || num(c, "Diamond") <= 0) {
				return Reply.code(500);
			}
			if (bought(r.store, uid(u), num(c, "Id"))) {
				return Reply.code(630);
			}
			int price = num(c, "Diamond");
			int money = num(u, "Money");
			if (money < price) {
				return Reply.code(634);
			}
			u.addProperty("Money", money - price);
			JsonObject buy = new JsonObject();
			buy.addProperty("Id", r.store.nextId(BUYS));
			buy.addProperty("Uid", uid(u));
			buy.addProperty("Channelid", num(c, "Id"));
			buy.addProperty("Money", price);
			buy.addProperty("Time", now());
			r.store.insert(BUYS, buy);
			return Reply.ok().put("Money", money - price);
		});

		// GET v1/images?query=Channelid:N&limit=-1 -> {"ImgInfo":[{Id, Uid, Channelid, Image, View, Time}]}
		s.route("GET", "v1/images", r -> {
			if (!r.rest.isEmpty()) {
				return Reply.code(500);
			}
			Map<String, String> w = r.where();
			if (w.isEmpty()) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.store.where(IMAGES, w);
			l.sort(Comparator.comparingInt(o -> num(o, "Id")));
			return Reply.ok().put("ImgInfo", r.withUrls(r.page(l), "Image"));
		});
	}

	/** The organisation is shown in the app (Public 1). */
	static boolean isPublic(Store store, int orgid) {
		JsonObject org = store.find(ORGS, "Id", orgid);
		return org != null && num(org, "Public") == 1;
	}

	static boolean bought(Store store, String uid, int channelid) {
		for (JsonObject b : store.where(BUYS, "Uid", uid)) {
			if (num(b, "Channelid") == channelid) {
				return true;
			}
		}
		return false;
	}

	static JsonObject channel(Req r, JsonObject c) {
		return r.withUrls(c, "Cover", "Url");
	}

	static List<JsonObject> channels(Req r, List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : l) {
			out.add(channel(r, c));
		}
		return out;
	}

	/** The row cut to the Beego "fields" list (all fields when absent). */
	static JsonObject fields(Req r, JsonObject row) {
		String f = r.q("fields", "");
		if (f.isEmpty()) {
			return row.deepCopy();
		}
		JsonObject o = new JsonObject();
		for (String k : f.split(",")) {
			if (row.has(k.trim())) {
				o.add(k.trim(), row.get(k.trim()).deepCopy());
			}
		}
		return o;
	}

	static String uid(JsonObject u) {
		return u.get("Uid").getAsString();
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static int num(JsonObject o, String k) {
		try {
			return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}
}
