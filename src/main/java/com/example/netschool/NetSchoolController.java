/*
 * Parses classroom replies from the server into value objects and into collections passed in by
 * the caller. Each parser except requestState first runs the reply through getBody, which checks
 * the outer code and, when present, the code inside the body JSON. List parsers then read one
 * array through getArray, so a missing array counts as empty. Most list parsers build a new list
 * or map and replace the caller's collection only after the whole array has parsed; the class list
 * parser clears first, and the message parsers append. Every parser catches JSONException and
 * turns it into a fail code, or 0 for the score.
 */
package com.example.netschool;

import com.example.constant.Global;
import com.example.model.ActiviteVo;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.NotticeVo;
import com.example.model.netschoolVo.ReplyMessageVo;
import com.example.model.netschoolVo.ResultVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空中课堂 数据请求与解析
 */
public class NetSchoolController {
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static NetSchoolController controller = null;

	public static NetSchoolController getInstance() {
		if (controller == null) {
			controller = new NetSchoolController();
		}
		return controller;
	}

	private NetSchoolController() {
	}

	/**
	 * 获取已购买的班级（自动登录后预取，NetSchoolFragment 再使用 DataManager 中的缓存）
	 */
	public void getClassTypeData() {
		// The reply goes to getClassTypeClassBack on this controller, which fills DataManager's
		// class list.
		ConnectionManager.getInstance().send("v1", "classes",
				"buyrecord?token=" + Global.token, new JSONObject(), "GET",
				"getClassTypeClassBack", this);
	}

	public void getClassTypeClassBack(Object data) {
		praseClassTypeList(data);
	}

	/**
	 * 返回的 body，code 不是 200 时为 null
	 */
	private JSONObject getBody(Object data) throws JSONException {
		// The reply's body field holds JSON text, so it is parsed a second time. A missing code or
		// body throws JSONException, which the callers turn into a fail result.
		JSONObject respond = (JSONObject) data;
		if (respond.getInt("code") != Constant.MSG_CODE_SUCCESS) {
			return null;
		}
		JSONObject body = new JSONObject(respond.getString("body"));
		// A body without its own code field is accepted as a success.
		if (body.has("code") && body.getInt("code") != Constant.MSG_CODE_SUCCESS) {
			return null;
		}
		return body;
	}

	/**
	 * 数组，服务器返回 null 或没有该字段时为空数组
	 */
	private JSONArray getArray(JSONObject body, String key) {
		// optJSONArray returns null both when the key is missing and when the value is not an
		// array. Either way the loop sees zero elements and the caller still reports success.
		JSONArray array = body.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * 班级列表，替换 DataManager 中的班级列表
	 */
	public int praseClassTypeList(Object data) {
		// The shared list is cleared before parsing, so a fail result leaves it empty rather than
		// holding the previous classes.
		List<ClassTypeVo> list = DataManager.getInstance().getClassTypeList();
		list.clear();
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "ClassList");
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), ClassTypeVo.class));
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			list.clear();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 老师列表，按班级ID分组，替换 teacherMap 的内容
	 */
	public int parseTeacherList(Object data, Map<Integer, List<TeacherVo>> teacherMap) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			// Teachers are grouped in a fresh map. For example, class ids 3, 3 and 5 give {3:
			// [first, second], 5: [third]}, with each list in server order. teacherMap is replaced
			// only after every element has parsed.
			Map<Integer, List<TeacherVo>> map = new HashMap<Integer, List<TeacherVo>>();
			JSONArray array = getArray(body, "Teachers");
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				TeacherVo vo = GsonUtil.json2Bean(array.getJSONObject(i).toString(), TeacherVo.class);
				List<TeacherVo> list = map.get(vo.getClassid());
				if (list == null) {
					list = new ArrayList<TeacherVo>();
					map.put(vo.getClassid(), list);
				}
				list.add(vo);
			}
			teacherMap.clear();
			teacherMap.putAll(map);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 同学交流 评论列表（每条带回复），按服务器顺序追加到 list
	 */
	public int parseMessageList(Object data, List<MessageVo> list) {
		return parseMessages(data, "Comments", list);
	}

	/**
	 * 班主任 在线消息列表，按服务器顺序追加到 list
	 */
	public int parseTeacherMessageList(Object data, List<MessageVo> list) {
		return parseMessages(data, "Messages", list);
	}

	private int parseMessages(Object data, String key, List<MessageVo> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			// Messages are collected first and appended only after the whole array has parsed, so
			// a failure adds nothing. Existing entries in list are kept.
			List<MessageVo> messages = new ArrayList<MessageVo>();
			JSONArray array = getArray(body, key);
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				JSONObject ob = array.getJSONObject(i);
				MessageVo vo = new MessageVo();
				// Id is read with getInt, so a message without it fails the whole reply. The other
				// fields fall back to defaults.
				vo.setId(ob.getInt("Id"));
				vo.setClassId(ob.optInt("Classid"));
				vo.setUid(ob.optString("Uid"));
				vo.setNickname(ob.optString("Nickname"));
				vo.setAvatar(ob.optString("Avatar"));
				vo.setRole(ob.optInt("Role"));
				vo.setVipLevel(ob.optInt("Userlevel"));
				vo.setTime(ob.optString("Time"));
				vo.setContent(ob.optString("Content"));
				JSONArray replies = ob.optJSONArray("ReplyList");
				// A missing or empty ReplyList leaves the message's reply list unset.
				if (replies != null && replies.length() > 0) {
					List<ReplyMessageVo> replyList = new ArrayList<ReplyMessageVo>();
					for (int j = 0; j < replies.length(); j++) {
						JSONObject rob = replies.getJSONObject(j);
						ReplyMessageVo reply = new ReplyMessageVo();
						reply.setClassId(rob.optInt("Classid"));
						reply.setUid(rob.optString("Uid"));
						reply.setNickname(rob.optString("Nickname"));
						reply.setAvatar(rob.optString("Avatar"));
						reply.setRole(rob.optInt("Role"));
						reply.setVipLevel(rob.optInt("Userlevel"));
						reply.setTime(rob.optString("Time"));
						reply.setContent(rob.optString("Content"));
						replyList.add(reply);
					}
					vo.setReplyList(replyList);
				}
				messages.add(vo);
			}
			list.addAll(messages);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 我的成绩：按 lessons 的顺序，每节有成绩的课一行（名称为课程标题）。没有成绩时返回 500。
	 */
	public int parseResultList(Object data, List<ResultVo> resultList, List<LessonVo> lessons) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "Scores");
			int lg = array.length();
			List<ResultVo> results = new ArrayList<ResultVo>();
			// Lessons are visited in order, and for each one only the first score with a matching
			// Lessonid is used. For example, lessons 1, 2 and 3 with scores for 3 and 1 give rows
			// for lessons 1 and 3, in that order, and lesson 2 is skipped.
			for (LessonVo lesson : lessons) {
				for (int i = 0; i < lg; i++) {
					JSONObject ob = array.getJSONObject(i);
					// Lessonid and Score are read with getInt, so one malformed score fails the
					// whole reply.
					if (ob.getInt("Lessonid") == lesson.Id) {
						ResultVo vo = new ResultVo();
						vo.setName(lesson.Title);
						vo.setTime(ob.optString("Time"));
						vo.setScore(ob.getInt("Score"));
						results.add(vo);
						break;
					}
				}
			}
			// resultList is replaced even when no lesson matched; it then ends empty and the fail
			// code is returned.
			resultList.clear();
			resultList.addAll(results);
			return resultList.size() > 0 ? Constant.MSG_CODE_SUCCESS : Constant.MSG_CODE_FAIL;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 科目的课程列表，替换 list 的内容
	 */
	public int parseLessonList(Object data, List<LessonVo> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "LessonList");
			// The lesson, top record, notice and activity parsers follow the same pattern: parse
			// into a new list, then clear and fill the caller's list.
			List<LessonVo> lessons = new ArrayList<LessonVo>();
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				lessons.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), LessonVo.class));
			}
			list.clear();
			list.addAll(lessons);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 科目排行榜（前5名），替换 list 的内容
	 */
	public int parseTopList(Object data, List<TopRecordVo> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "TopRecord");
			List<TopRecordVo> tops = new ArrayList<TopRecordVo>();
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				tops.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), TopRecordVo.class));
			}
			list.clear();
			list.addAll(tops);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 我在科目中的总分，失败时为 0
	 */
	public int parseMyScore(Object data) {
		try {
			JSONObject body = getBody(data);
			// A fail reply and a real score of zero both give 0, so the caller cannot tell them
			// apart.
			return body == null ? 0 : body.optInt("MyScore");
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 班级公告，替换 list 的内容
	 */
	public int parseNotticeList(Object data, List<NotticeVo> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "Notices");
			List<NotticeVo> notices = new ArrayList<NotticeVo>();
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				notices.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), NotticeVo.class));
			}
			list.clear();
			list.addAll(notices);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 班级活动，替换 list 的内容
	 */
	public int parseActiviteList(Object data, List<ActiviteVo> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "Activities");
			List<ActiviteVo> activities = new ArrayList<ActiviteVo>();
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				activities.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), ActiviteVo.class));
			}
			list.clear();
			list.addAll(activities);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 班级课件（Title、Url、Time），替换 list 的内容
	 */
	public int parseCoursewareList(Object data, List<Map<String, String>> list) {
		try {
			JSONObject body = getBody(data);
			if (body == null) {
				return Constant.MSG_CODE_FAIL;
			}
			JSONArray array = getArray(body, "Coursewares");
			List<Map<String, String>> wares = new ArrayList<Map<String, String>>();
			int lg = array.length();
			for (int i = 0; i < lg; i++) {
				JSONObject ob = array.getJSONObject(i);
				// Each courseware becomes a map with exactly the keys Title, Url and Time.
				Map<String, String> ware = new HashMap<String, String>();
				ware.put("Title", ob.optString("Title"));
				ware.put("Url", ob.optString("Url"));
				ware.put("Time", ob.optString("Time"));
				wares.add(ware);
			}
			list.clear();
			list.addAll(wares);
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 提交类请求的结果码（body 中的 code）
	 */
	public int requestState(Object data) {
		try {
			// Only the code inside the body is read, and the outer code is not checked here. A
			// body that is missing, is not JSON or has no code gives the fail code.
			return new JSONObject(((JSONObject) data).getString("body")).getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}
}
