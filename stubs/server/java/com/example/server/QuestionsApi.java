// Backend stand-in (stubs/server): not part of the app. Routes of the questions (home) tab: question
// lists, one question with all its data, asking, comments, replies, likes, teachers' grades, contest
// info, reports, and question collecting (users/collect POST/DELETE; the collect table "collects" is
// shared: {Id, Uid, Type 1 question / 2 article / 3 image, Content = the collected record's id, Time}).
//
// Tables (seed.json): "questions" {Id, Uid, Time (s), Content, Type, Classid, Contestid, Picture
// "<work>|<original>" (each "res/..." or empty), Location, Phonemodel, Recommendurl, Recommendtitle,
// Top (1 = essence)}; "question_comments" {Id, Questionid, Uid, Content, Picture, Type, Location,
// Phonemodel, Time}; "question_replies" {Id, Questionid, Commentid, Uid, Auid, Content, Picture, Time};
// "question_goods" {Id, Questionid, Uid, Time}; "question_grades" {Id, Questionid, Uid, Points,
// Channelid (the grading tag), Time}; "contests"; "reports" {Id, Uid, Questionid, Content, Time}; "collects".
//
// Every question list answers {"code":200, "QuestionList":[{QuestionInfo, CommentList, ReplyList,
// GoodList, GradeList, isGood, isGrade (the token's user liked / graded it)}], "UserList":[the users those records name]} (QuestionController reads it).
// Live updates: after a new question / comment / reply / grade / like the server pushes
// {"Type":1..5,"Content":"<question id>"} to every user's sockets; the app refetches the question
// if it shows it.
//
// Codes: 626 no or unknown token, 403 not allowed (not an active teacher),
// 500 bad input or unknown record, 630 already done (second like, grade or collect).
package com.example.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class QuestionsApi {
	static final String QUESTIONS = "questions";
	static final String COMMENTS = "question_comments";
	static final String REPLIES = "question_replies";
	static final String GOODS = "question_goods";
	static final String GRADES = "question_grades";
	static final String CONTESTS = "contests";
	static final String REPORTS = "reports";
	static final String COLLECTS = "collects";

	static final int PUSH_QUESTION = 1;
	static final int PUSH_COMMENT = 2;
	static final int PUSH_REPLY = 3;
	static final int PUSH_GRADE = 4;
	static final int PUSH_GOOD = 5;

	static final int ROLE_TEACHER = 1;
	static final int ROLE_STUDENT = 2;
	/** Net-class homework and contest works come from their own pages, not from "ask". */
	static final int MAX_TYPE = 19;

	private QuestionsApi() {
	}

	static void register(StubServer s) {
		// GET v1/questions/?token=T&sortby=Id&order=desc&offset=0&limit=10 -> all questions
		s.route("GET", "v1/questions", r -> {
			if (!r.rest.isEmpty()) {
				return Reply.code(404);
			}
			return list(r, r.page(r.sort(r.store.rows(QUESTIONS))));
		});

		// GET v1/questions/alldata/mulit/?ids=3,5 -> those questions with all their data, in the order asked
		s.route("GET", "v1/questions/alldata/mulit", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (String id : r.q("ids", "").split(",")) {
				JsonObject q = id.trim().isEmpty() ? null : r.store.find(QUESTIONS, "Id", id.trim());
				if (q != null) {
					l.add(q);
				}
			}
			return list(r, l);
		});

		// GET v1/questions/top -> essence questions (Top 1), newest first
		s.route("GET", "v1/questions/top", r -> {
			List<JsonObject> l = r.store.where(QUESTIONS, q -> num(q, "Top") == 1);
			return list(r, r.page(newestFirst(l)));
		});

		// GET v1/questions/aboutme/?token=T -> questions the user asked, commented or replied on, or got a reply in
		s.route("GET", "v1/questions/aboutme", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String uid = uid(u);
			Set<Integer> ids = new LinkedHashSet<>();
			for (JsonObject c : r.store.where(COMMENTS, "Uid", uid)) {
				ids.add(num(c, "Questionid"));
			}
			for (JsonObject c : r.store.where(REPLIES, x -> uid.equals(str(x, "Uid")) || uid.equals(str(x, "Auid")))) {
				ids.add(num(c, "Questionid"));
			}
			List<JsonObject> l = r.store.where(QUESTIONS, q -> uid.equals(str(q, "Uid")) || ids.contains(num(q, "Id")));
			return list(r, r.page(newestFirst(l)));
		});

		// GET v1/questions/noaction/?token=T&limit=200 -> (teachers) others' questions this teacher has
		// neither commented on nor graded
		s.route("GET", "v1/questions/noaction", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String uid = uid(u);
			if (num(u, "Role") == ROLE_STUDENT) {
				return list(r, new ArrayList<>());
			}
			List<JsonObject> l = r.store.where(QUESTIONS, q -> !uid.equals(str(q, "Uid")) && !acted(r.store, q, uid));
			return list(r, r.page(newestFirst(l)));
		});

		// GET v1/questions/part/?token=T -> questions the user commented on or graded
		s.route("GET", "v1/questions/part", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String uid = uid(u);
			List<JsonObject> l = r.store.where(QUESTIONS, q -> acted(r.store, q, uid));
			return list(r, r.page(newestFirst(l)));
		});

		// POST v1/questions/?token=T {Content, Type, Picture "<work>|<original>", Location, Phonemodel} -> ask
		s.route("POST", "v1/questions", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (!r.rest.isEmpty()) {
				return Reply.code(404);
			}
			if (num(u, "Role") == ROLE_TEACHER && num(u, "Active") != 1) {
				return Reply.code(403);
			}
			String content = text(r.str("Content"));
			String picture = pictures(r.str("Picture"));
			int type = r.num("Type", 0);
			if ((content.trim().isEmpty() && picture.replace("|", "").isEmpty()) || type < 0 || type > MAX_TYPE) {
				return Reply.code(500);
			}
			JsonObject q = new JsonObject();
			q.addProperty("Id", r.store.nextId(QUESTIONS));
			q.addProperty("Uid", uid(u));
			q.addProperty("Time", now());
			q.addProperty("Content", content);
			q.addProperty("Type", type);
			q.addProperty("Classid", 0);
			q.addProperty("Contestid", 0);
			q.addProperty("Picture", picture);
			q.addProperty("Location", text(r.str("Location")));
			q.addProperty("Phonemodel", text(r.str("Phonemodel")));
			q.addProperty("Recommendurl", "");
			q.addProperty("Recommendtitle", "");
			q.addProperty("Top", 0);
			r.store.insert(QUESTIONS, q);
			pushAll(s, r.store, PUSH_QUESTION, num(q, "Id"));
			return Reply.ok();
		});

		// POST v1/questions/comment/?token=T {Content, Picture, Questionid}
		s.route("POST", "v1/questions/comment", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (!canAct(u)) {
				return Reply.code(403);
			}
			JsonObject q = r.store.find(QUESTIONS, "Id", r.num("Questionid", -1));
			String content = text(r.str("Content"));
			String picture = pictures(r.str("Picture"));
			if (q == null || (content.trim().isEmpty() && picture.isEmpty())) {
				return Reply.code(500);
			}
			JsonObject c = new JsonObject();
			c.addProperty("Id", r.store.nextId(COMMENTS));
			c.addProperty("Questionid", num(q, "Id"));
			c.addProperty("Uid", uid(u));
			c.addProperty("Content", content);
			c.addProperty("Picture", picture);
			c.addProperty("Type", 0);
			c.addProperty("Location", "");
			c.addProperty("Phonemodel", "");
			c.addProperty("Time", now());
			r.store.insert(COMMENTS, c);
			pushAll(s, r.store, PUSH_COMMENT, num(q, "Id"));
			return Reply.ok();
		});

		// POST v1/questions/reply/?token=T {Auid, Questionid, Commentid, Picture, Content}
		s.route("POST", "v1/questions/reply", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (!canAct(u)) {
				return Reply.code(403);
			}
			JsonObject c = r.store.find(COMMENTS, "Id", r.num("Commentid", -1));
			String auid = r.str("Auid");
			String content = text(r.str("Content"));
			String picture = pictures(r.str("Picture"));
			if (c == null || !Store.eq(c.get("Questionid"), r.num("Questionid", -1))
					|| auid == null || AccountApi.userByUid(r.store, auid) == null
					|| (content.trim().isEmpty() && picture.isEmpty())) {
				return Reply.code(500);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("Id", r.store.nextId(REPLIES));
			reply.addProperty("Questionid", num(c, "Questionid"));
			reply.addProperty("Commentid", num(c, "Id"));
			reply.addProperty("Uid", uid(u));
			reply.addProperty("Auid", auid);
			reply.addProperty("Content", content);
			reply.addProperty("Picture", picture);
			reply.addProperty("Time", now());
			r.store.insert(REPLIES, reply);
			pushAll(s, r.store, PUSH_REPLY, num(c, "Questionid"));
			return Reply.ok();
		});

		// POST v1/questions/good/?token=T {Questionid} -> one like per user (630 for a second one)
		s.route("POST", "v1/questions/good", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (!canAct(u)) {
				return Reply.code(403);
			}
			JsonObject q = r.store.find(QUESTIONS, "Id", r.num("Questionid", -1));
			if (q == null) {
				return Reply.code(500);
			}
			String uid = uid(u);
			int qid = num(q, "Id");
			if (has(r.store, GOODS, qid, uid)) {
				return Reply.code(630);
			}
			JsonObject g = new JsonObject();
			g.addProperty("Id", r.store.nextId(GOODS));
			g.addProperty("Questionid", qid);
			g.addProperty("Uid", uid);
			g.addProperty("Time", now());
			r.store.insert(GOODS, g);
			pushAll(s, r.store, PUSH_GOOD, qid);
			return Reply.ok();
		});

		// POST v1/questions/grade/?token=T {Points 50-99, Questionid, Channelid (tag id, 0 = none)}
		// -> active teachers only, once per question, only questions with a picture
		s.route("POST", "v1/questions/grade", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			if (num(u, "Role") != ROLE_TEACHER || num(u, "Active") != 1) {
				return Reply.code(403);
			}
			JsonObject q = r.store.find(QUESTIONS, "Id", r.num("Questionid", -1));
			int points = r.num("Points", -1);
			int channel = r.num("Channelid", 0);
			if (q == null || points < 50 || points > 99 || channel < 0 || str(q, "Picture").replace("|", "").isEmpty()) {
				return Reply.code(500);
			}
			String uid = uid(u);
			int qid = num(q, "Id");
			if (has(r.store, GRADES, qid, uid)) {
				return Reply.code(630);
			}
			JsonObject g = new JsonObject();
			g.addProperty("Id", r.store.nextId(GRADES));
			g.addProperty("Questionid", qid);
			g.addProperty("Uid", uid);
			g.addProperty("Points", points);
			g.addProperty("Channelid", channel);
			g.addProperty("Time", now());
			r.store.insert(GRADES, g);
			pushAll(s, r.store, PUSH_GRADE, qid);
			return Reply.ok();
		});

		// GET v1/questions/contestinfo/?query=id:3&fields=Image,Maintitle,Subtitle,Url -> {"ContestInfo":[...]}
		s.route("GET", "v1/questions/contestinfo", r -> {
			List<JsonObject> l = r.store.where(CONTESTS, whereOf(r));
			JsonArray out = new JsonArray();
			for (JsonObject c : r.page(l)) {
				out.add(fields(r, r.withUrls(c, "Image", "Url")));
			}
			return Reply.ok().put("ContestInfo", out);
		});

		// POST v1/system/report {Uid, Content (the reason), Questionid (the reported question)}
		s.route("POST", "v1/system/report", r -> {
			String uid = r.str("Uid");
			String content = text(r.str("Content"));
			int qid = r.num("Questionid", 0);
			if (uid == null || AccountApi.userByUid(r.store, uid) == null || content.trim().isEmpty()
					|| (qid != 0 && r.store.find(QUESTIONS, "Id", qid) == null)) {
				return Reply.code(500);
			}
			JsonObject row = new JsonObject();
			row.addProperty("Id", r.store.nextId(REPORTS));
			row.addProperty("Uid", uid);
			row.addProperty("Questionid", qid);
			row.addProperty("Content", content);
			row.addProperty("Time", now());
			r.store.insert(REPORTS, row);
			return Reply.ok();
		});

		// POST v1/users/collect {Content (record id), Id 0, Type, Uid} -> a collect record (630 if already collected)
		s.route("POST", "v1/users/collect", r -> {
			String uid = r.str("Uid");
			int type = r.num("Type", 0);
			int content = r.num("Content", -1);
			if (!r.rest.isEmpty() || uid == null || AccountApi.userByUid(r.store, uid) == null || type <= 0 || content < 0) {
				return Reply.code(500);
			}
			if (type == 1 && r.store.find(QUESTIONS, "Id", content) == null) {
				return Reply.code(500);
			}
			if (!r.store.where(COLLECTS, c -> uid.equals(str(c, "Uid")) && num(c, "Type") == type
					&& num(c, "Content") == content).isEmpty()) {
				return Reply.code(630);
			}
			JsonObject row = new JsonObject();
			row.addProperty("Id", r.store.nextId(COLLECTS));
			row.addProperty("Uid", uid);
			row.addProperty("Type", type);
			row.addProperty("Content", content);
			row.addProperty("Time", now());
			r.store.insert(COLLECTS, row);
			return Reply.ok().put("CollectRecord", row);
		});

		// DELETE v1/users/collect/<collect record id> -> uncollect
		s.route("DELETE", "v1/users/collect", r -> {
			if (r.rest.size() != 1) {
				return Reply.code(500);
			}
			return r.store.remove(COLLECTS, "Id", r.rest.get(0)) > 0 ? Reply.ok() : Reply.code(500);
		});
	}

	// ---- question data ----

	/** {code 200, QuestionList, UserList} for these question rows. */
	static Reply list(Req r, List<JsonObject> questions) {
		JsonArray out = new JsonArray();
		Set<String> uids = new LinkedHashSet<>();
		for (JsonObject q : questions) {
			out.add(bundle(r, q, uids));
		}
		JsonArray users = new JsonArray();
		for (String uid : uids) {
			JsonObject u = AccountApi.userByUid(r.store, uid);
			if (u != null) {
				users.add(AccountApi.userinfo(r, u));
			}
		}
		return Reply.ok().put("QuestionList", out).put("UserList", users);
	}

	/** One question with its comments, replies, likes and grades (oldest first); adds the uids they name. */
	static JsonObject bundle(Req r, JsonObject q, Set<String> uids) {
		int qid = num(q, "Id");
		JsonObject b = new JsonObject();
		b.add("QuestionInfo", questionInfo(r, q));
		uids.add(str(q, "Uid"));
		JsonArray comments = new JsonArray();
		for (JsonObject c : oldestFirst(r.store.where(COMMENTS, "Questionid", qid))) {
			comments.add(withPictures(r, c));
			uids.add(str(c, "Uid"));
		}
		b.add("CommentList", comments);
		JsonArray replies = new JsonArray();
		for (JsonObject c : oldestFirst(r.store.where(REPLIES, "Questionid", qid))) {
			replies.add(withPictures(r, c));
			uids.add(str(c, "Uid"));
			uids.add(str(c, "Auid"));
		}
		b.add("ReplyList", replies);
		JsonArray goods = new JsonArray();
		for (JsonObject g : oldestFirst(r.store.where(GOODS, "Questionid", qid))) {
			goods.add(g);
			uids.add(str(g, "Uid"));
		}
		b.add("GoodList", goods);
		JsonArray grades = new JsonArray();
		for (JsonObject g : oldestFirst(r.store.where(GRADES, "Questionid", qid))) {
			grades.add(g);
			uids.add(str(g, "Uid"));
		}
		b.add("GradeList", grades);
		// for the token's user (false without one)
		String me = r.user() == null ? null : uid(r.user());
		b.addProperty("isGood", me != null && has(r.store, GOODS, qid, me));
		b.addProperty("isGrade", me != null && has(r.store, GRADES, qid, me));
		return b;
	}

	static JsonObject questionInfo(Req r, JsonObject q) {
		JsonObject c = withPictures(r, r.withUrls(q, "Recommendurl"));
		c.remove("Top");
		return c;
	}

	/** A copy with the "Picture" refs ("a|b") made absolute for the client. */
	static JsonObject withPictures(Req r, JsonObject row) {
		JsonObject c = row.deepCopy();
		String[] parts = str(row, "Picture").split("\\|", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('|');
			}
			sb.append(r.url(parts[i]));
		}
		c.addProperty("Picture", sb.toString());
		return c;
	}

	/**
	 * Stored form of posted picture names: each part "res/<uploaded object key>" (as MyOss stored it
	 * under /res/), absolute URLs kept; "" stays "".
	 */
	static String pictures(String posted) {
		if (posted == null) {
			return "";
		}
		String[] parts = posted.split("\\|", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (i > 0) {
				sb.append('|');
			}
			if (!p.isEmpty() && !p.startsWith("http://") && !p.startsWith("https://")) {
				p = p.startsWith("/") ? p.substring(1) : p;
				p = p.startsWith("res/") ? p : "res/" + p;
			}
			sb.append(p);
		}
		return sb.toString();
	}

	/** The user commented on or graded the question. */
	static boolean acted(Store store, JsonObject q, String uid) {
		return has(store, COMMENTS, num(q, "Id"), uid) || has(store, GRADES, num(q, "Id"), uid);
	}

	/** The user has a row (like, grade, comment) in that table for the question. */
	static boolean has(Store store, String table, int qid, String uid) {
		return !store.where(table, x -> num(x, "Questionid") == qid && uid.equals(str(x, "Uid"))).isEmpty();
	}

	/** Only an unactivated teacher may not comment, reply or like. */
	static boolean canAct(JsonObject u) {
		return num(u, "Role") != ROLE_TEACHER || num(u, "Active") == 1;
	}

	/** {"Type":type,"Content":"<qid>"} to every user's open sockets. */
	static void pushAll(StubServer s, Store store, int type, int qid) {
		JsonObject m = new JsonObject();
		m.addProperty("Type", type);
		m.addProperty("Content", String.valueOf(qid));
		String text = m.toString();
		for (JsonObject u : store.rows("users")) {
			s.push(str(u, "Uid"), text);
		}
	}

	// ---- helpers ----

	/** The Beego query=K:V filter with keys matched case-insensitively to the stored field names (id -> Id). */
	static Predicate<JsonObject> whereOf(Req r) {
		Map<String, String> w = r.where();
		return o -> {
			for (Map.Entry<String, String> e : w.entrySet()) {
				JsonElement v = null;
				for (Map.Entry<String, JsonElement> f : o.entrySet()) {
					if (f.getKey().equalsIgnoreCase(e.getKey())) {
						v = f.getValue();
					}
				}
				if (!Store.eq(v, e.getValue())) {
					return false;
				}
			}
			return true;
		};
	}

	/** The row cut to the "fields" query parameter (all fields when absent). */
	static JsonObject fields(Req r, JsonObject row) {
		String f = r.q("fields", "");
		if (f.isEmpty()) {
			return row;
		}
		JsonObject c = new JsonObject();
		for (String name : f.split(",")) {
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name.trim())) {
					c.add(e.getKey(), e.getValue());
				}
			}
		}
		return c;
	}

	static List<JsonObject> newestFirst(List<JsonObject> l) {
		l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "Id")).reversed());
		return l;
	}

	static List<JsonObject> oldestFirst(List<JsonObject> l) {
		l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "Id")));
		return l;
	}

	static String uid(JsonObject u) {
		return str(u, "Uid");
	}

	static String str(JsonObject o, String k) {
		JsonElement v = o.get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static int num(JsonObject o, String k) {
		JsonElement v = o.get(k);
		try {
			return v == null || v.isJsonNull() ? 0 : v.getAsInt();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String text(String s) {
		return s == null ? "" : s;
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}
}
