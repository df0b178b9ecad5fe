// Backend stand-in (stubs/server): not part of the app. Routes of the course tab: organisations, each
// organisation's channel (its content by classification), classifications, search and learning history.
//
// Tables (seed.json): "orgs" {Id, Name, Public 1 shown / 0 hidden, Sortid};
// "channels" {Id, Orgid, Title, Description, Cover, Type 1 video / 2 article / 3 pictures, View, Isfree 1,
// Viplevel 0-7 (free from that VIP level), Diamond (price), Classify, Sortid, Time, Studio 1 = a studio's course};
// "channel_albums" {Id, Orgid, Classify, Image, Title, Total, View} (picture albums);
// "channel_classifies" {Id, Name, Sortid}; "channel_logs" {Id, Uid, Channelid, Time} (one row a course learnt);
// articles (MyApi's "articles", with Orgid and Classify) and contests (QuestionsApi's "contests") are shared.
//
// Codes: 626 no or unknown token, 500 bad input.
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
	static final String ALBUMS = "channel_albums";
	static final String CLASSIFIES = "channel_classifies";
	static final String LOGS = "channel_logs";

	private CourseApi() {
	}

	static void register(StubServer s) {
		// GET v1/orgs/list?query=Public:1&fields=Id,Name&sortby=Sortid&order=asc&limit=-1 -> {"OrgInfo":[{Id, Name}]}
		s.route("GET", "v1/orgs/list", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : r.page(r.sort(r.store.where(ORGS, r.where())))) {
				JsonObject f = new JsonObject();
				for (String k : r.q("fields", "Id,Name").split(",")) {
					f.add(k, o.get(k));
				}
				out.add(f);
			}
			return Reply.ok().put("OrgInfo", out);
		});

		// GET v1/channels?query=Orgid:1[,Classify:素描]&sortby=Sortid&order=asc&limit=-1 -> the organisation's
		// {"ChannelInfo":[courses], "StudioInfo":[studio courses], "HtmlInfo":[articles], "ImageInfo":[albums],
		// "ContestInfo":[contests]} (the classification filters all but the contests)
		s.route("GET", "v1/channels", r -> {
			Map<String, String> w = r.where();
			if (!r.rest.isEmpty() || !w.containsKey("Orgid")) {
				return Reply.code(500);
			}
			List<JsonObject> courses = new ArrayList<>();
			List<JsonObject> studios = new ArrayList<>();
			for (JsonObject c : r.sort(r.store.where(CHANNELS, w))) {
				(num(c, "Studio") == 1 ? studios : courses).add(r.withUrls(c, "Cover"));
			}
			return Reply.ok().put("ChannelInfo", courses).put("StudioInfo", studios)
					.put("HtmlInfo", r.withUrls(r.store.where(MyApi.ARTICLES, w), "Cover", "Url", "Icon"))
					.put("ImageInfo", r.withUrls(r.store.where(ALBUMS, w), "Image"))
					.put("ContestInfo", r.withUrls(r.store.rows(QuestionsApi.CONTESTS), "Image"));
		});

		// GET v1/channels/classify?limit=-1 -> {"ClassifyInfo":[{Id, Name, Sortid}]} in Sortid order
		s.route("GET", "v1/channels/classify", r -> {
			List<JsonObject> l = r.store.rows(CLASSIFIES);
			l.sort(Comparator.comparingInt(o -> num(o, "Sortid")));
			return Reply.ok().put("ClassifyInfo", r.page(l));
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
			return Reply.ok().put("ChannelInfo", r.withUrls(r.page(l), "Cover"));
		});

		// GET v1/channels/log?token=T&limit=-1 -> {"ChannelLog":[course rows whose Time is when it was learnt]} newest first
		s.route("GET", "v1/channels/log", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			List<JsonObject> l = r.store.where(LOGS, "Uid", u.get("Uid").getAsString());
			l.sort(Comparator.comparingLong((JsonObject o) -> o.get("Time").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject log : r.page(l)) {
				JsonObject c = r.store.find(CHANNELS, "Id", num(log, "Channelid"));
				if (c != null) {
					c = r.withUrls(c, "Cover");
					c.add("Time", log.get("Time"));
					out.add(c);
				}
			}
			return Reply.ok().put("ChannelLog", out);
		});
	}

	/** The organisation is shown in the app (Public 1). */
	static boolean isPublic(Store store, int orgid) {
		JsonObject org = store.find(ORGS, "Id", orgid);
		return org != null && num(org, "Public") == 1;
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
}
