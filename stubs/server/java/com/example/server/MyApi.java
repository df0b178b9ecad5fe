// Backend stand-in (stubs/server): not part of the app. Routes of the "my" tab: daily sign-in, tasks and
// their diamond awards, following / fans, system messages, the collect lists (articles, pictures), works
// (pictures the user uploaded) and picture likes.
//
// Tables (seed.json): "signs" {Id, Uid, Day "yyyy-MM-dd", Count (day 1..7 of the cycle)};
// "tasks" {Id, Title, Money, Type 1 daily / 2 usual, Times (needed), Action sign / learn / opus / attention};
// "task_records" {Id, Uid, Taskid, Times (done, at most the task's Times), Hasdraw 0/1, Day (daily tasks)};
// "attentions" {Id, Uid (follower), Auid (followed), Time}; "system_messages" {Id, Uid ("" = everybody),
// Msg, Url, Time}; "articles" {Id, Maintitle, Subtitle, Cover, Url, Time, Icon, View};
// "images" {Id, Uid, Image, View, Time} (works the users uploaded); "image_goods" {Id, Uid, Imgid, Time}.
// Collect records live in the shared table "collects" (QuestionsApi posts and deletes them).
//
// Codes: 626 no or unknown token, 500 bad input or unknown record, 630 already done (follow, like),
// 647 already signed today / award already drawn.
package com.example.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MyApi {
	static final String SIGNS = "signs";
	static final String TASKS = "tasks";
	static final String TASK_RECORDS = "task_records";
	static final String ATTENTIONS = "attentions";
	static final String MESSAGES = "system_messages";
	static final String ARTICLES = "articles";
	static final String IMAGE_GOODS = "image_goods";
	static final String COLLECTS = "collects";
	static final String IMAGES = "images";

	static final int COLLECT_QUESTION = 1;
	static final int COLLECT_ARTICLE = 2;
	static final int COLLECT_IMAGE = 3;
	/** Diamonds for day 1..7 of the sign-in cycle (as MySignActivity shows them). */
	static final int[] SIGN_AWARD = { 10, 5, 15, 5, 15, 5, 30 };

	private MyApi() {
	}

	static void register(StubServer s) {
		// GET v1/users/signstate/?uid=U -> {count (days signed in this cycle), today 1 signed / 0 not}
		s.route("GET", "v1/users/signstate", r -> {
			String uid = r.q("uid", "");
			if (AccountApi.userByUid(r.store, uid) == null) {
				return Reply.code(500);
			}
			int[] st = signState(r.store, uid);
			return Reply.ok().put("count", st[0]).put("today", st[1]);
		});

		// POST v1/users/sign?token=T -> signs today, adds that day's diamonds ({count, Money}); 647 if signed today
		s.route("POST", "v1/users/sign", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String uid = uid(u);
			int[] st = signState(r.store, uid);
			if (st[1] == 1) {
				return Reply.code(647);
			}
			int count = st[0] + 1;
			JsonObject row = new JsonObject();
			row.addProperty("Id", r.store.nextId(SIGNS));
			row.addProperty("Uid", uid);
			row.addProperty("Day", today());
			row.addProperty("Count", count);
			r.store.insert(SIGNS, row);
			int money = num(u, "Money") + SIGN_AWARD[count - 1];
			u.addProperty("Money", money);
			progress(r.store, uid, "sign");
			return Reply.ok().put("count", count).put("Money", money);
		});

		// GET v1/users/tasklist?limit=-1 -> {"TaskInfo":[{Id, Title, Money, Type, Times}]} daily first
		s.route("GET", "v1/users/tasklist", r -> {
			List<JsonObject> l = r.store.rows(TASKS);
			l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "Type")).thenComparingInt(o -> num(o, "Id")));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : r.page(l)) {
				JsonObject o = t.deepCopy();
				o.remove("Action");
				out.add(o);
			}
			return Reply.ok().put("TaskInfo", out);
		});

		// GET v1/users/taskrecord/?token=T -> {"TaskRecord":[{Id, Taskid, Times, Hasdraw}]} (daily: today's)
		s.route("GET", "v1/users/taskrecord", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : r.store.rows(TASKS)) {
				JsonObject rec = record(r.store, uid(u), t, false);
				if (rec != null) {
					JsonObject o = new JsonObject();
					o.addProperty("Id", num(rec, "Id"));
					o.addProperty("Taskid", num(rec, "Taskid"));
					o.addProperty("Times", num(rec, "Times"));
					o.addProperty("Hasdraw", num(rec, "Hasdraw"));
					out.add(o);
				}
			}
			return Reply.ok().put("TaskRecord", out);
		});

		// POST v1/users/taskaward/?token=T&taskid=N -> adds a finished task's Money once; 647 drawn, 500 not finished
		s.route("POST", "v1/users/taskaward", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonObject t = r.store.find(TASKS, "Id", r.q("taskid", ""));
			if (t == null) {
				return Reply.code(500);
			}
			JsonObject rec = record(r.store, uid(u), t, false);
			if (rec == null || num(rec, "Times") < num(t, "Times")) {
				return Reply.code(500);
			}
			if (num(rec, "Hasdraw") > 0) {
				return Reply.code(647);
			}
			rec.addProperty("Hasdraw", 1);
			int money = num(u, "Money") + num(t, "Money");
			u.addProperty("Money", money);
			return Reply.ok().put("Money", money);
		});

		// GET v1/users/attention?query=Uid:U -> whom U follows; query=Auid:U -> U's fans; both -> that one follow
		// {"AttentionList":[userinfo]}
		s.route("GET", "v1/users/attention", r -> {
			Map<String, String> w = r.where();
			if (!w.containsKey("Uid") && !w.containsKey("Auid")) {
				return Reply.code(500);
			}
			boolean following = w.containsKey("Uid");
			List<JsonObject> l = r.store.where(ATTENTIONS, w);
			l.sort(Comparator.comparingLong((JsonObject o) -> o.get("Time").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : r.page(l)) {
				JsonObject u = AccountApi.userByUid(r.store, str(a, following ? "Auid" : "Uid"));
				if (u != null) {
					out.add(AccountApi.userinfo(r, u));
				}
			}
			return Reply.ok().put("AttentionList", out);
		});

		// POST v1/users/attention/?token=T {"Auid": U} -> follows U; 630 if already
		s.route("POST", "v1/users/attention", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String auid = r.str("Auid");
			if (auid == null || auid.equals(uid(u)) || AccountApi.userByUid(r.store, auid) == null) {
				return Reply.code(500);
			}
			if (follow(r.store, uid(u), auid) != null) {
				return Reply.code(630);
			}
			JsonObject row = new JsonObject();
			row.addProperty("Id", r.store.nextId(ATTENTIONS));
			row.addProperty("Uid", uid(u));
			row.addProperty("Auid", auid);
			row.addProperty("Time", now());
			r.store.insert(ATTENTIONS, row);
			progress(r.store, uid(u), "attention");
			return Reply.ok();
		});

		// DELETE v1/users/attention/?token=T&auid=U -> unfollows U
		s.route("DELETE", "v1/users/attention", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonObject row = follow(r.store, uid(u), r.q("auid", ""));
			if (row == null) {
				return Reply.code(500);
			}
			r.store.table(ATTENTIONS).remove(row);
			return Reply.ok();
		});

		// GET v1/users/collect?query=Type:2,Uid:U&limit=-1 -> {"CollectRecord":[{Id, Uid, Type, Content, Time,
		// HtmlInfo (articles) | ImgInfo (pictures)}]} newest first, with QuestionList and UserList (as QuestionsApi.list)
		// of the collected questions (Type 1); records whose question, article or picture is gone are left out
		s.route("GET", "v1/users/collect", r -> {
			if (!r.rest.isEmpty()) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.store.where(COLLECTS, r.where());
			l.sort(Comparator.comparingLong((JsonObject o) -> o.get("Time").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			List<JsonObject> questions = new ArrayList<>();
			for (JsonObject c : l) {
				JsonObject o = c.deepCopy();
				if (num(c, "Type") == COLLECT_QUESTION) {
					JsonObject q = r.store.find(QuestionsApi.QUESTIONS, "Id", num(c, "Content"));
					if (q == null) {
						continue;
					}
					questions.add(q);
				} else if (num(c, "Type") == COLLECT_ARTICLE) {
					JsonObject a = r.store.find(ARTICLES, "Id", num(c, "Content"));
					if (a == null) {
						continue;
					}
					o.add("HtmlInfo", r.withUrls(a, "Cover", "Url", "Icon"));
				} else if (num(c, "Type") == COLLECT_IMAGE) {
					JsonObject img = r.store.find(IMAGES, "Id", num(c, "Content"));
					if (img == null) {
						continue;
					}
					o.add("ImgInfo", r.withUrls(img, "Image"));
				}
				out.add(o);
			}
			return QuestionsApi.list(r, r.page(questions)).put("CollectRecord", r.page(out));
		});

		// GET v1/system/?token=T&limit=-1 -> {"MsgList":[{Id, Msg, Url, Time}]} for everybody and this user, newest first
		s.route("GET", "v1/system", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			List<JsonObject> l = r.store.where(MESSAGES, o -> str(o, "Uid").isEmpty() || str(o, "Uid").equals(uid(u)));
			l.sort(Comparator.comparingLong((JsonObject o) -> o.get("Time").getAsLong()).reversed());
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject m : r.page(l)) {
				JsonObject o = r.withUrls(m, "Url");
				o.remove("Uid");
				out.add(o);
			}
			return Reply.ok().put("MsgList", out);
		});

		// GET v1/images/good?query=Uid:U -> {"GoodRecord":[{Id, Uid, Imgid, Time}]}, JSON null when none
		s.route("GET", "v1/images/good", r -> {
			if (r.where().isEmpty()) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.page(r.store.where(IMAGE_GOODS, r.where()));
			return Reply.ok().put("GoodRecord", l.isEmpty() ? null : l);
		});

		// POST v1/images/good/?token=T {"Imgid": N} -> likes the picture ({Id}); 630 if already
		s.route("POST", "v1/images/good", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			int imgid = r.num("Imgid", -1);
			if (r.store.find(IMAGES, "Id", imgid) == null) {
				return Reply.code(500);
			}
			for (JsonObject g : r.store.where(IMAGE_GOODS, "Uid", uid(u))) {
				if (num(g, "Imgid") == imgid) {
					return Reply.code(630);
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("Id", r.store.nextId(IMAGE_GOODS));
			row.addProperty("Uid", uid(u));
			row.addProperty("Imgid", imgid);
			row.addProperty("Time", now());
			r.store.insert(IMAGE_GOODS, row);
			return Reply.ok().put("Id", num(row, "Id"));
		});

		// DELETE v1/images/good/<like id>?token=T -> removes the user's like
		s.route("DELETE", "v1/images/good", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (r.rest.size() != 1) {
				return Reply.code(500);
			}
			JsonObject g = r.store.find(IMAGE_GOODS, "Id", r.rest.get(0));
			if (g == null || !str(g, "Uid").equals(uid(u))) {
				return Reply.code(500);
			}
			r.store.table(IMAGE_GOODS).remove(g);
			return Reply.ok();
		});

		// GET v1/images/opus?query=Uid:U&limit=-1 -> {"ImgInfo":[...]} the user's works, newest first
		s.route("GET", "v1/images/opus", r -> {
			String uid = r.where().get("Uid");
			if (uid == null) {
				return Reply.code(500);
			}
			List<JsonObject> l = r.store.where(IMAGES, "Uid", uid);
			l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "Id")).reversed());
			return Reply.ok().put("ImgInfo", r.withUrls(r.page(l), "Image"));
		});

		// POST v1/images/opus/?token=T {"Images": ["<uid>/picture/opuspic/x.jpg", ...]} -> saves the uploaded
		// pictures as works ({ImgInfo}); only files this user uploaded to that folder are taken
		s.route("POST", "v1/images/opus", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			JsonElement images = r.body.get("Images");
			if (images == null || !images.isJsonArray()) {
				return Reply.code(500);
			}
			String folder = uid(u) + "/picture/opuspic/";
			List<JsonObject> saved = new ArrayList<>();
			for (JsonElement e : images.getAsJsonArray()) {
				String key = e.isJsonPrimitive() ? e.getAsString() : "";
				if (!key.startsWith(folder) || !r.store.files.containsKey(key)) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("Id", r.store.nextId(IMAGES));
				row.addProperty("Uid", uid(u));
				row.addProperty("Image", "res/" + key);
				row.addProperty("View", 0);
				row.addProperty("Time", now());
				r.store.insert(IMAGES, row);
				saved.add(row);
				progress(r.store, uid(u), "opus");
			}
			if (saved.isEmpty()) {
				return Reply.code(500);
			}
			return Reply.ok().put("ImgInfo", r.withUrls(saved, "Image"));
		});
	}

	/**
	 * {count, today}: today 1 when the user signed today (count = that day's number); otherwise count is
	 * the day reached in an unbroken run ending yesterday, 0 after a gap or a finished 7-day cycle.
	 */
	static int[] signState(Store store, String uid) {
		JsonObject last = null;
		for (JsonObject o : store.where(SIGNS, "Uid", uid)) {
			if (last == null || str(o, "Day").compareTo(str(last, "Day")) > 0) {
				last = o;
			}
		}
		if (last == null) {
			return new int[] { 0, 0 };
		}
		LocalDate day = LocalDate.parse(str(last, "Day"));
		LocalDate now = LocalDate.now();
		if (day.equals(now)) {
			return new int[] { num(last, "Count"), 1 };
		}
		if (day.equals(now.minusDays(1))) {
			return new int[] { num(last, "Count") % SIGN_AWARD.length, 0 };
		}
		return new int[] { 0, 0 };
	}

	/** The user's record of a task (a daily task's record of today), made when create is true; else null. */
	static JsonObject record(Store store, String uid, JsonObject task, boolean create) {
		boolean daily = num(task, "Type") == 1;
		for (JsonObject o : store.where(TASK_RECORDS, "Uid", uid)) {
			if (num(o, "Taskid") == num(task, "Id") && (!daily || today().equals(str(o, "Day")))) {
				return o;
			}
		}
		if (!create) {
			return null;
		}
		JsonObject row = new JsonObject();
		row.addProperty("Id", store.nextId(TASK_RECORDS));
		row.addProperty("Uid", uid);
		row.addProperty("Taskid", num(task, "Id"));
		row.addProperty("Times", 0);
		row.addProperty("Hasdraw", 0);
		row.addProperty("Day", daily ? today() : "");
		return store.insert(TASK_RECORDS, row);
	}

	/** One more time done of every task with that Action (up to the task's Times). */
	static void progress(Store store, String uid, String action) {
		for (JsonObject t : store.where(TASKS, "Action", action)) {
			JsonObject rec = record(store, uid, t, true);
			if (num(rec, "Times") < num(t, "Times")) {
				rec.addProperty("Times", num(rec, "Times") + 1);
			}
		}
	}

	static JsonObject follow(Store store, String uid, String auid) {
		for (JsonObject o : store.where(ATTENTIONS, "Uid", uid)) {
			if (str(o, "Auid").equals(auid)) {
				return o;
			}
		}
		return null;
	}

	static String today() {
		return LocalDate.now().toString();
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
