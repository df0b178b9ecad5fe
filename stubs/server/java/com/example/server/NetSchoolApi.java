// Backend stand-in (stubs/server): not part of the app. Routes of the net school tab (NetSchoolFragment,
// NetSchoolController, the pages of com.example.netschool.page and PopupChatUp): the user's classes,
// teachers, class chat (comments + replies), head-teacher messages and notices, courseware, activities,
// lessons, lesson tests, learning steps, scores, the subject top list and the diamond awards, notes.
//
// Tables (seed.json):
//   "classes" {Id, Name, Hours, Isfinished (0 learning / 1 finished)}
//   "class_members" {Id, Uid, Classid, Time} - students enrolled in a class; a class bought in the mall
//       counts too (table "classbuyrecord" rows {Uid, Classid}); teachers reach the classes they teach
//   "class_teachers" {Id, Classid, Uid, Level (1 teacher / head teacher, 2 assistant)}
//   "class_subjects" {Id, Classid, Name, Sortid}
//   "class_lessons" {Id, Subjectid, Classid, Sortid, Title, Cover, Video, Homework}
//   "class_lessontests" {Id, Lessonid, Sortid, Title, Content, Answer "A,C", Picture "res/..|res/.." or ""}
//   "class_steps" {Id, Uid, Lessonid, Subjectid, Step (1 video watched, 2 test done, 3 homework handed in), Time}
//   "class_scores" {Id, Uid, Subjectid, Lessonid, Testscore, Homeworkscore, Time} - a lesson's score is
//       Testscore + Homeworkscore; the test score is worked out here from the lesson's stored questions
//       (10 points each) when the test is reported done; homework scores are given by the teachers
//   "class_awards" {Id, Uid, Subjectid, Level, Time} - diamond exchanges (Level n is reached at n*100 of the
//       subject's points and gives n*10 diamonds; each level once)
//   "class_comments" {Id, Classid, Uid, Content, Time}; "class_replies" {Id, Classid, Commentid, Uid, Content, Time}
//   "class_messages" {Id, Classid, Uid, Content, Time} - messages with the head teacher
//   "class_notices" {Id, Classid, Uid, Title, Content, Time}
//   "class_coursewares" {Id, Classid, Title, Url, Time}
//   "class_activities" {Id, Classid, Title, Subtitle, Cover, Starttime, Endtime (unix s)} - State is worked out
//       from the times (0 not started, 1 running, 2 ended)
//   "class_notes" {Id, Uid, Classid, Content, Time}
// Times shown by the app are "yyyy-MM-dd HH:mm:ss" strings.
//
// Codes: 626 no or unknown token, 403 not allowed (not in the class, not its teacher, not the owner),
// 500 bad input or unknown record, 603 already done (a level exchanged twice), 604 level not reached.
package com.example.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NetSchoolApi {
	static final String CLASSES = "classes";
	static final String MEMBERS = "class_members";
	static final String BOUGHT = "classbuyrecord";
	static final String TEACHERS = "class_teachers";
	static final String SUBJECTS = "class_subjects";
	static final String LESSONS = "class_lessons";
	static final String TESTS = "class_lessontests";
	static final String STEPS = "class_steps";
	static final String SCORES = "class_scores";
	static final String AWARDS = "class_awards";
	static final String COMMENTS = "class_comments";
	static final String REPLIES = "class_replies";
	static final String MESSAGES = "class_messages";
	static final String NOTICES = "class_notices";
	static final String COURSEWARES = "class_coursewares";
	static final String ACTIVITIES = "class_activities";
	static final String NOTES = "class_notes";

	static final int TEST_POINTS = 10;

	private NetSchoolApi() {
	}

	static void register(StubServer s) {
		// GET v1/classes/buyrecord?token=T -> {"ClassList":[{Id, Name, Hours, Isfinished, SubjectInfo:[{Id, Classid, Name}]}] | null}
		s.route("GET", "v1/classes/buyrecord", r -> {
			JsonObject u = r.user();
			if (u == null) {
				return Reply.code(626);
			}
			String uid = str(u, "Uid");
			JsonArray list = new JsonArray();
			for (JsonObject c : r.store.rows(CLASSES)) {
				int id = num(c, "Id");
				if (!isMember(r.store, uid, id) && !isTeacher(r.store, uid, id)) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.addProperty("Id", id);
				o.addProperty("Name", str(c, "Name"));
				o.addProperty("Hours", num(c, "Hours"));
				o.addProperty("Isfinished", num(c, "Isfinished"));
				List<JsonObject> subjects = r.store.where(SUBJECTS, "Classid", id);
				subjects.sort(Comparator.comparingInt(x -> num(x, "Sortid")));
				JsonArray sub = new JsonArray();
				for (JsonObject x : subjects) {
					JsonObject si = new JsonObject();
					si.addProperty("Id", num(x, "Id"));
					si.addProperty("Classid", id);
					si.addProperty("Name", str(x, "Name"));
					sub.add(si);
				}
				o.add("SubjectInfo", sub.size() == 0 ? null : sub);
				list.add(o);
			}
			return Reply.ok().put("ClassList", list.size() == 0 ? null : list);
		});

		// GET v1/classes/teacher?limit=-1 -> {"Teachers":[{Id, Classid, Uid, Level}]}
		s.route("GET", "v1/classes/teacher", r -> {
			List<JsonObject> l = r.store.where(TEACHERS, r.where());
			return Reply.ok().put("Teachers", r.page(r.sort(l)));
		});

		// GET v1/classes/comment/?query=Classid:7&sortby=Id&order=desc&limit=20&offset=0
		//   -> {"Comments":[{Id, Classid, Uid, Content, Time, Nickname, Avatar, Role, Userlevel, ReplyList:[...]}]}
		s.route("GET", "v1/classes/comment", r -> {
			List<JsonObject> l = r.store.where(COMMENTS, r.where());
			JsonArray out = new JsonArray();
			for (JsonObject c : r.page(r.sort(l))) {
				JsonObject o = withUser(r, c);
				List<JsonObject> replies = r.store.where(REPLIES, "Commentid", num(c, "Id"));
				replies.sort(Comparator.comparingInt(x -> num(x, "Id")));
				JsonArray ra = new JsonArray();
				for (JsonObject x : replies) {
					ra.add(withUser(r, x));
				}
				o.add("ReplyList", ra);
				out.add(o);
			}
			return Reply.ok().put("Comments", out);
		});

		// POST v1/classes/comment {Content, Uid, Classid} -> {"Id": new comment id}
		s.route("POST", "v1/classes/comment", r -> {
			String content = r.str("Content");
			String uid = r.str("Uid");
			int classid = r.num("Classid", 0);
			if (isBlank(content) || AccountApi.userByUid(r.store, uid) == null || r.store.find(CLASSES, "Id", classid) == null) {
				return Reply.code(500);
			}
			if (!inClass(r.store, uid, classid)) {
				return Reply.code(403);
			}
			JsonObject c = new JsonObject();
			c.addProperty("Classid", classid);
			c.addProperty("Uid", uid);
			c.addProperty("Content", content.trim());
			c.addProperty("Time", now());
			r.store.insert(COMMENTS, c);
			return Reply.ok().put("Id", num(c, "Id"));
		});

		// POST v1/classes/reply {Content, Uid, Classid, Commentid} -> {"Id": new reply id}
		s.route("POST", "v1/classes/reply", r -> {
			String content = r.str("Content");
			String uid = r.str("Uid");
			int classid = r.num("Classid", 0);
			JsonObject comment = r.store.find(COMMENTS, "Id", r.num("Commentid", 0));
			if (isBlank(content) || AccountApi.userByUid(r.store, uid) == null || comment == null
					|| num(comment, "Classid") != classid) {
				return Reply.code(500);
			}
			if (!inClass(r.store, uid, classid)) {
				return Reply.code(403);
			}
			JsonObject c = new JsonObject();
			c.addProperty("Classid", classid);
			c.addProperty("Commentid", num(comment, "Id"));
			c.addProperty("Uid", uid);
			c.addProperty("Content", content.trim());
			c.addProperty("Time", now());
			r.store.insert(REPLIES, c);
			return Reply.ok().put("Id", num(c, "Id"));
		});

		// GET v1/classes/teacher/message?query=Classid:7&sortby=Id&order=desc&limit=-1
		//   -> {"Messages":[{Id, Classid, Uid, Content, Time, Nickname, Avatar, Role, Userlevel}]}
		s.route("GET", "v1/classes/teacher/message", r -> {
			List<JsonObject> l = r.store.where(MESSAGES, r.where());
			JsonArray out = new JsonArray();
			for (JsonObject m : r.page(r.sort(l))) {
				out.add(withUser(r, m));
			}
			return Reply.ok().put("Messages", out);
		});

		// GET v1/classes/teacher/notice?query=Classid:7&sortby=Id&order=desc&limit=-1 -> {"Notices":[{Id, Classid, Title, Content, Time}]}
		s.route("GET", "v1/classes/teacher/notice", r -> {
			List<JsonObject> l = r.store.where(NOTICES, r.where());
			return Reply.ok().put("Notices", r.page(r.sort(l)));
		});

		// PUT v1/classes/teacher/notice/<id> {Title, Content, Uid} -> edits it (a teacher of the class only)
		s.route("PUT", "v1/classes/teacher/notice", r -> {
			JsonObject n = r.rest.size() == 1 ? r.store.find(NOTICES, "Id", r.rest.get(0)) : null;
			String title = r.str("Title");
			String content = r.str("Content");
			if (n == null || isBlank(title) || isBlank(content)) {
				return Reply.code(500);
			}
			if (!isTeacher(r.store, r.str("Uid"), num(n, "Classid"))) {
				return Reply.code(403);
			}
			n.addProperty("Title", title.trim());
			n.addProperty("Content", content.trim());
			n.addProperty("Time", now());
			return Reply.ok();
		});

		// DELETE v1/classes/teacher/notice/<id> -> revokes it
		s.route("DELETE", "v1/classes/teacher/notice", r -> {
			if (r.rest.size() != 1 || r.store.remove(NOTICES, "Id", r.rest.get(0)) == 0) {
				return Reply.code(500);
			}
			return Reply.ok();
		});

		// GET v1/classes/courseware?query=Classid:7&sortby=Id&order=asc&limit=-1 -> {"Coursewares":[{Id, Classid, Title, Url, Time}]}
		s.route("GET", "v1/classes/courseware", r -> {
			List<JsonObject> l = r.store.where(COURSEWARES, r.where());
			return Reply.ok().put("Coursewares", r.withUrls(r.page(r.sort(l)), "Url"));
		});

		// GET v1/classes/activity?query=Classid:7&sortby=Starttime&order=desc&limit=-1
		//   -> {"Activities":[{Id, Classid, Title, Subtitle, Cover, State, Starttime, Endtime}]}
		s.route("GET", "v1/classes/activity", r -> {
			long t = System.currentTimeMillis() / 1000;
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : r.page(r.sort(r.store.where(ACTIVITIES, r.where())))) {
				JsonObject o = r.withUrls(a, "Cover");
				o.addProperty("State", t < num(a, "Starttime") ? 0 : t <= num(a, "Endtime") ? 1 : 2);
				out.add(o);
			}
			return Reply.ok().put("Activities", out);
		});

		// GET v1/classes/lesson?query=Subjectid:3&sortby=Sortid&order=asc&limit=-1
		//   -> {"LessonList":[{Id, Subjectid, Classid, Sortid, Title, Cover, Video, Homework}]}
		s.route("GET", "v1/classes/lesson", r -> {
			List<JsonObject> l = r.store.where(LESSONS, r.where());
			return Reply.ok().put("LessonList", r.withUrls(r.page(r.sort(l)), "Cover", "Video", "Homework"));
		});

		// GET v1/classes/lessontest?query=Lessonid:5&sortby=Sortid&order=asc&limit=-1
		//   -> {"LessonTestList":[{Id, Lessonid, Sortid, Title, Content, Answer, Picture}] | null}
		s.route("GET", "v1/classes/lessontest", r -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject t : r.page(r.sort(r.store.where(TESTS, r.where())))) {
				JsonObject o = t.deepCopy();
				StringBuilder pics = new StringBuilder();
				for (String p : str(t, "Picture").split("\\|")) {
					if (!p.isEmpty()) {
						pics.append(pics.length() > 0 ? "|" : "").append(r.url(p));
					}
				}
				o.addProperty("Picture", pics.toString());
				out.add(o);
			}
			return Reply.ok().put("LessonTestList", out.isEmpty() ? null : out);
		});

		// POST v1/classes/lesson/step {Lessonid, Step, Subjectid, Uid} -> records the user's furthest step of
		// the lesson; step 2 (test done: every question answered right) scores the test from its stored questions
		s.route("POST", "v1/classes/lesson/step", r -> {
			String uid = r.str("Uid");
			int step = r.num("Step", 0);
			JsonObject lesson = r.store.find(LESSONS, "Id", r.num("Lessonid", 0));
			if (lesson == null || AccountApi.userByUid(r.store, uid) == null || step < 1 || step > 3
					|| num(lesson, "Subjectid") != r.num("Subjectid", 0)) {
				return Reply.code(500);
			}
			if (!inClass(r.store, uid, num(lesson, "Classid"))) {
				return Reply.code(403);
			}
			int lessonid = num(lesson, "Id");
			JsonObject st = null;
			for (JsonObject x : r.store.where(STEPS, "Uid", uid)) {
				if (num(x, "Lessonid") == lessonid) {
					st = x;
				}
			}
			if (st == null) {
				st = new JsonObject();
				st.addProperty("Uid", uid);
				st.addProperty("Lessonid", lessonid);
				st.addProperty("Subjectid", num(lesson, "Subjectid"));
				st.addProperty("Step", step);
				st.addProperty("Time", now());
				r.store.insert(STEPS, st);
			} else if (num(st, "Step") < step) {
				st.addProperty("Step", step);
				st.addProperty("Time", now());
			}
			if (step == 2) {
				int questions = r.store.where(TESTS, "Lessonid", lessonid).size();
				if (questions > 0) {
					JsonObject sc = score(r.store, uid, lesson);
					sc.addProperty("Testscore", questions * TEST_POINTS);
					sc.addProperty("Time", now());
				}
			}
			return Reply.ok();
		});

		// GET v1/classes/subject/myscore/?subjectid=3&uid=1 -> {"Scores":[{Lessonid, Score, Time}]}
		s.route("GET", "v1/classes/subject/myscore", r -> {
			String uid = r.q("uid", "");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject sc : r.store.where(SCORES, "Subjectid", r.q("subjectid", ""))) {
				if (uid.equals(str(sc, "Uid"))) {
					JsonObject o = new JsonObject();
					o.addProperty("Lessonid", num(sc, "Lessonid"));
					o.addProperty("Score", num(sc, "Testscore") + num(sc, "Homeworkscore"));
					o.addProperty("Time", str(sc, "Time"));
					out.add(o);
				}
			}
			out.sort(Comparator.comparingInt(x -> num(x, "Lessonid")));
			return Reply.ok().put("Scores", out);
		});

		// GET v1/classes/subject/top?subjectid=3&uid=1 -> {"TopRecord":[{userinfo, total}] (at most 5, best first), "MyScore"}
		s.route("GET", "v1/classes/subject/top", r -> {
			String subjectid = r.q("subjectid", "");
			Map<String, Integer> totals = new LinkedHashMap<>();
			for (JsonObject sc : r.store.where(SCORES, "Subjectid", subjectid)) {
				totals.merge(str(sc, "Uid"), num(sc, "Testscore") + num(sc, "Homeworkscore"), Integer::sum);
			}
			List<Map.Entry<String, Integer>> ranked = new ArrayList<>(totals.entrySet());
			ranked.sort((a, b) -> b.getValue() - a.getValue());
			JsonArray top = new JsonArray();
			for (Map.Entry<String, Integer> e : ranked) {
				JsonObject u = AccountApi.userByUid(r.store, e.getKey());
				if (u == null || e.getValue() <= 0) {
					continue;
				}
				JsonObject info = AccountApi.userinfo(r, u);
				info.remove("Phone");
				info.remove("Money");
				JsonObject o = new JsonObject();
				o.add("userinfo", info);
				o.addProperty("total", e.getValue());
				top.add(o);
				if (top.size() == 5) {
					break;
				}
			}
			Integer mine = totals.get(r.q("uid", ""));
			return Reply.ok().put("TopRecord", top).put("MyScore", mine == null ? 0 : mine);
		});

		// GET v1/classes/subject/award?query=Uid:1,Subjectid:3 -> {"Record":[{Id, Uid, Subjectid, Level, Time}] (by Level) | null}
		s.route("GET", "v1/classes/subject/award", r -> {
			List<JsonObject> l = r.store.where(AWARDS, r.where());
			l.sort(Comparator.comparingInt(x -> num(x, "Level")));
			return Reply.ok().put("Record", l.isEmpty() ? null : l);
		});

		// POST v1/classes/subject/award {Level, Subjectid, Uid} -> Level*10 diamonds once the subject's total
		// reaches Level*100, once per level; the level must be one of the subject's (one per lesson)
		s.route("POST", "v1/classes/subject/award", r -> {
			String uid = r.str("Uid");
			int level = r.num("Level", 0);
			JsonObject subject = r.store.find(SUBJECTS, "Id", r.num("Subjectid", 0));
			JsonObject u = AccountApi.userByUid(r.store, uid);
			if (subject == null || u == null || level < 1
					|| level > r.store.where(LESSONS, "Subjectid", num(subject, "Id")).size()) {
				return Reply.code(500);
			}
			int subjectid = num(subject, "Id");
			int total = 0;
			for (JsonObject a : r.store.where(AWARDS, "Uid", uid)) {
				if (num(a, "Subjectid") == subjectid && num(a, "Level") == level) {
					return Reply.code(603);
				}
			}
			for (JsonObject sc : r.store.where(SCORES, "Subjectid", subjectid)) {
				if (uid.equals(str(sc, "Uid"))) {
					total += num(sc, "Testscore") + num(sc, "Homeworkscore");
				}
			}
			if (total < level * 100) {
				return Reply.code(604);
			}
			JsonObject a = new JsonObject();
			a.addProperty("Uid", uid);
			a.addProperty("Subjectid", subjectid);
			a.addProperty("Level", level);
			a.addProperty("Time", now());
			r.store.insert(AWARDS, a);
			u.addProperty("Money", num(u, "Money") + level * 10);
			return Reply.ok().put("Money", num(u, "Money"));
		});

		// GET v1/classes/note?query=Uid:1,Classid:7&sortby=Id&order=desc&limit=-1 -> {"Notes":[{Id, Uid, Classid, Content, Time}] | null}
		s.route("GET", "v1/classes/note", r -> {
			List<JsonObject> l = r.page(r.sort(r.store.where(NOTES, r.where())));
			return Reply.ok().put("Notes", l.isEmpty() ? null : l);
		});

		// POST v1/classes/note {Classid, Content, Uid} -> {"id": new note id} (the app reads "id" on every answer)
		s.route("POST", "v1/classes/note", r -> {
			String content = r.str("Content");
			String uid = r.str("Uid");
			int classid = r.num("Classid", 0);
			if (isBlank(content) || AccountApi.userByUid(r.store, uid) == null
					|| r.store.find(CLASSES, "Id", classid) == null) {
				return Reply.code(500).put("id", 0);
			}
			if (!inClass(r.store, uid, classid)) {
				return Reply.code(403).put("id", 0);
			}
			JsonObject n = new JsonObject();
			n.addProperty("Uid", uid);
			n.addProperty("Classid", classid);
			n.addProperty("Content", content.trim());
			n.addProperty("Time", now());
			r.store.insert(NOTES, n);
			return Reply.ok().put("id", num(n, "Id"));
		});

		// PUT v1/classes/note/<id> {Classid, Content, Uid} -> edits the user's own note
		s.route("PUT", "v1/classes/note", r -> {
			JsonObject n = r.rest.size() == 1 ? r.store.find(NOTES, "Id", r.rest.get(0)) : null;
			String content = r.str("Content");
			if (n == null || isBlank(content)) {
				return Reply.code(500);
			}
			if (!str(n, "Uid").equals(r.str("Uid"))) {
				return Reply.code(403);
			}
			n.addProperty("Content", content.trim());
			n.addProperty("Time", now());
			return Reply.ok();
		});

		// DELETE v1/classes/note/<id> -> deletes it
		s.route("DELETE", "v1/classes/note", r -> {
			if (r.rest.size() != 1 || r.store.remove(NOTES, "Id", r.rest.get(0)) == 0) {
				return Reply.code(500);
			}
			return Reply.ok();
		});
	}

	/** The user's score row of the lesson, created (zero scores) when missing. */
	private static JsonObject score(Store store, String uid, JsonObject lesson) {
		for (JsonObject sc : store.where(SCORES, "Uid", uid)) {
			if (num(sc, "Lessonid") == num(lesson, "Id")) {
				return sc;
			}
		}
		JsonObject sc = new JsonObject();
		sc.addProperty("Uid", uid);
		sc.addProperty("Subjectid", num(lesson, "Subjectid"));
		sc.addProperty("Lessonid", num(lesson, "Id"));
		sc.addProperty("Testscore", 0);
		sc.addProperty("Homeworkscore", 0);
		return store.insert(SCORES, sc);
	}

	/** A record with its author's public fields added: Nickname, Avatar (absolute), Role, Userlevel. */
	private static JsonObject withUser(Req r, JsonObject rec) {
		JsonObject o = rec.deepCopy();
		JsonObject u = AccountApi.userByUid(r.store, str(rec, "Uid"));
		if (u != null) {
			o.addProperty("Nickname", str(u, "Nickname"));
			o.addProperty("Avatar", r.url(str(u, "Avatar")));
			o.addProperty("Role", num(u, "Role"));
			o.addProperty("Userlevel", num(u, "Userlevel"));
		}
		return o;
	}

	/** Enrolled in the class (seeded member or bought in the mall). */
	static boolean isMember(Store store, String uid, int classid) {
		for (String t : new String[] { MEMBERS, BOUGHT }) {
			for (JsonObject m : store.where(t, "Uid", uid)) {
				if (num(m, "Classid") == classid) {
					return true;
				}
			}
		}
		return false;
	}

	/** Teaches the class (listed in its teachers). */
	static boolean isTeacher(Store store, String uid, int classid) {
		for (JsonObject t : store.where(TEACHERS, "Uid", uid)) {
			if (num(t, "Classid") == classid) {
				return true;
			}
		}
		return false;
	}

	private static boolean inClass(Store store, String uid, int classid) {
		return isMember(store, uid, classid) || isTeacher(store, uid, classid);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String str(JsonObject o, String k) {
		JsonElement v = o.get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static int num(JsonObject o, String k) {
		JsonElement v = o.get(k);
		if (v == null || v.isJsonNull()) {
			return 0;
		}
		try {
			return v.getAsInt();
		} catch (RuntimeException e) {
			try {
				return (int) Double.parseDouble(v.getAsString());
			} catch (RuntimeException e2) {
				return 0;
			}
		}
	}
}
