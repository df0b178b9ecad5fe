/*
 * Requests questions from the server for the app's question lists, parses the replies, and keeps
 * the in-memory lists, DataManager's maps and the paging values in Global in step. Each request
 * method passes ConnectionManager the name of a return method on this object. That method parses
 * the reply with parseQuestionList, merges the questions into its list without repeating ids, then
 * posts a MSG_ code to the handler of the page that shows the list. A pushed change is fetched
 * again by id and copied in place into every list and into the detail question that hold it, so
 * views keep their references.
 */
package com.example.questions;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.CommentInfoVo;
import com.example.model.question.GoodInfoVo;
import com.example.model.question.GradeInfoVo;
import com.example.model.question.QuestCollectVo;
import com.example.model.question.QuestItemVo;
import com.example.model.question.QuestTypeVo;
import com.example.model.question.ReplyInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题数据：列表请求、解析与推送更新。
 * Every list reply has the same shape: body.QuestionList = [{QuestionInfo, CommentList, ReplyList,
 * GoodList, GradeList, isGood, isGrade (by the token's user)}], body.UserList = the users those records name. The parsed questions go into
 * the lists below or DataManager, and the page that shows them is told through its handler.
 */
public class QuestionController {

	private static QuestionController controller = null;

	/**
	 * List handlers: 1 a page was added (the page advances its counter), 2 close the loaders,
	 * 3 redraw only (a pushed change).
	 */
	public static final int MSG_UPDATALISEVIEW = 1;
	public static final int MSG_CLOSELOADER = 2;
	public static final int MSG_REFRESHLIST = 3;

	/**
	 * 列表中显示的评论数，多于此数时显示"更多"
	 */
	public static final int FEED_COMMENT_NUM = 3;

	/** QuestionFragment: 1 badge, 2 back to the first tab */
	public Handler questionHandler;
	/** SimpleQuestionActivity: 2 question loaded, 3 question changed */
	public Handler questionSimpleHandler;
	/**
	 * Handlers for the about-me, essence, all, pending and participated lists; each receives the
	 * MSG_ codes above, and sendMsg skips any that is null.
	 */
	public Handler questionAboutmeHandler;
	public Handler questionEssenceHandler;
	public Handler questionAllHandler;
	public Handler questionNoActionHandler;
	public Handler questionPartHandler;

	/** 全部问题（最新在前） */
	public List<BaseQuestionVo> questionList = new ArrayList<BaseQuestionVo>();
	/** 待处理问题（老师） */
	public List<BaseQuestionVo> noActionList = new ArrayList<BaseQuestionVo>();
	/** 参与过的问题（老师） */
	public List<BaseQuestionVo> partList = new ArrayList<BaseQuestionVo>();

	/**
	 * Set while a pull-down request is pending, so a second refreshQuestion is dropped;
	 * refreshQuestionReturn clears it first thing, on failure as well.
	 */
	private boolean isLoadingNew;

	/**
	 * Creates the instance on the first call; the private constructor leaves this as the only way
	 * to get one.
	 */
	public static QuestionController getInstance() {
		if (controller == null) {
			controller = new QuestionController();
		}
		return controller;
	}

	private QuestionController() {
	}

	private String token() {
		// A missing token is sent as an empty value rather than the text null.
		return Global.token == null ? "" : Global.token;
	}

	// ---------------------------------------------------------------- 全部问题

	/**
	 * Empties the feed so the next refreshQuestion loads it again from page 0 (a new feed page,
	 * e.g. after a login, when isGood/isGrade depend on the new user).
	 */
	public void resetQuestion() {
		for (BaseQuestionVo vo : questionList) {
			// Feed entries also leave questionMap, so the cache does not keep rows the cleared
			// feed no longer has.
			DataManager.getInstance().questionMap.remove(vo.QuestionInfo.Id);
		}
		questionList.clear();
		isLoadingNew = false;
		Global.curNewQid = 0;
		Global.curQuestPage = 0;
		// -1 differs from curQuestPage 0, so the same-page guard in getOldQuestion does not block
		// the first request after a reset.
		Global.curOldQuestPage = -1;
		Global.isQuestionLoadOver = false;
	}

	/**
	 * 下拉：取最新一页，新问题加在列表前（Constant.QUESTION_TYPE_ALLDOWNQUESTION）
	 */
	public void refreshQuestion() {
		if (isLoadingNew) {
			return;
		}
		isLoadingNew = true;
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS,
				"?token=" + token() + "&sortby=Id&order=desc&offset=0&limit=" + Constant.QUESTION_NUM,
				null, "GET", "refreshQuestionReturn", this);
	}

	public void refreshQuestionReturn(Object response) {
		isLoadingNew = false;
		// parseQuestionList returns null on failure; an empty list counts as success.
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list != null) {
			boolean first = questionList.isEmpty();
			// New ids are inserted at rising positions so they keep the reply's newest-first order
			// ahead of the older rows: feed [10,9,8] and reply [12,11,10] give [12,11,10,9,8],
			// with 10 updated in place.
			int pos = 0;
			for (BaseQuestionVo vo : list) {
				int id = vo.QuestionInfo.Id;
				BaseQuestionVo old = findQuestion(questionList, id);
				if (old != null) {
					copyQuestion(old, vo);
				} else {
					questionList.add(pos++, vo);
					DataManager.getInstance().questionMap.put(id, vo);
				}
				// curNewQid keeps the highest id seen, 12 in that example.
				if (id > Global.curNewQid) {
					Global.curNewQid = id;
				}
			}
			// Paging is set up only when the feed was empty; later pull-downs add rows at the top
			// and leave the page counters alone.
			if (first) {
				// The first page is page 0; load-more continues with page 1.
				Global.curQuestPage = 1;
				Global.curOldQuestPage = 0;
				// A first page shorter than QUESTION_NUM means there is nothing older to load.
				Global.isQuestionLoadOver = list.size() < Constant.QUESTION_NUM;
			}
			sendMsg(questionAllHandler, MSG_UPDATALISEVIEW);
		} else {
			// A failed reply only closes the loaders and leaves the feed as it was.
			sendMsg(questionAllHandler, MSG_CLOSELOADER);
		}
	}

	/**
	 * 上拉：取下一页旧问题（Constant.QUESTION_TYPE_ALLUPQUESTION）
	 */
	public void getOldQuestion() {
		// The same page is not requested twice while its reply is pending.
		if (Global.isQuestionLoadOver || Global.curOldQuestPage == Global.curQuestPage) {
			sendMsg(questionAllHandler, MSG_CLOSELOADER);
			return;
		}
		// Recording the page before the request makes any further call wait until
		// oldQuestionReturn moves curQuestPage on or rolls this back. Page p starts at offset
		// p*QUESTION_NUM, so page 1 skips exactly the first page's rows.
		Global.curOldQuestPage = Global.curQuestPage;
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS,
				"?token=" + token() + "&sortby=Id&order=desc&offset=" + (Global.curQuestPage * Constant.QUESTION_NUM)
						+ "&limit=" + Constant.QUESTION_NUM, null, "GET", "oldQuestionReturn", this);
	}

	public void oldQuestionReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list != null) {
			for (BaseQuestionVo vo : list) {
				// New questions push older ones down a page, so ids already shown are skipped.
				if (findQuestion(questionList, vo.QuestionInfo.Id) == null) {
					questionList.add(vo);
					DataManager.getInstance().questionMap.put(vo.QuestionInfo.Id, vo);
				}
			}
			// The page advances even when every row was a duplicate, so the next request reaches
			// further down.
			Global.curQuestPage++;
			if (list.size() < Constant.QUESTION_NUM) {
				Global.isQuestionLoadOver = true;
			}
			sendMsg(questionAllHandler, MSG_UPDATALISEVIEW);
		} else {
			// Lets the same page be asked again.
			Global.curOldQuestPage = Global.curQuestPage - 1;
			sendMsg(questionAllHandler, MSG_CLOSELOADER);
		}
	}

	// ---------------------------------------------------------------- 与我相关 / 精华

	/**
	 * 与我相关（Constant.QUESTION_TYPE_ABOUTQUESTION）
	 */
	public void getQuestionAboutme(int page) {
		// Page 0 clears only the end flag; the list in DataManager is not emptied, and
		// aboutmeReturn skips ids already in getAboutMap.
		if (page == 0) {
			Global.isAboutmeLoadOver = false;
		}
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS_ABOUTME,
				"?token=" + token() + "&offset=" + (page * Constant.QUESTION_NUM) + "&limit=" + Constant.QUESTION_NUM,
				null, "GET", "aboutmeReturn", this);
	}

	public void aboutmeReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list != null) {
			List<BaseQuestionVo> aboutList = DataManager.getInstance().getAboutList();
			for (BaseQuestionVo vo : list) {
				if (!DataManager.getInstance().getAboutMap().containsKey(vo.QuestionInfo.Id)) {
					aboutList.add(vo);
					DataManager.getInstance().getAboutMap().put(vo.QuestionInfo.Id, vo);
				}
			}
			if (list.size() < Constant.QUESTION_NUM) {
				Global.isAboutmeLoadOver = true;
			}
			sendMsg(questionAboutmeHandler, MSG_UPDATALISEVIEW);
		} else {
			sendMsg(questionAboutmeHandler, MSG_CLOSELOADER);
		}
	}

	/**
	 * 精华（Constant.QUESTION_TYPE_GETESSENCE）
	 */
	public void refreshEssence(int page) {
		// As with the about-me list, page 0 clears only the end flag, and essenceReturn skips ids
		// already in getEssenceMap.
		if (page == 0) {
			Global.isEssenceLoadOver = false;
		}
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS_ESSENCE,
				"?token=" + token() + "&offset=" + (page * Constant.QUESTION_NUM) + "&limit=" + Constant.QUESTION_NUM,
				null, "GET", "essenceReturn", this);
	}

	public void essenceReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list != null) {
			List<BaseQuestionVo> essenceList = DataManager.getInstance().getEssenceList();
			for (BaseQuestionVo vo : list) {
				if (!DataManager.getInstance().getEssenceMap().containsKey(vo.QuestionInfo.Id)) {
					essenceList.add(vo);
					DataManager.getInstance().getEssenceMap().put(vo.QuestionInfo.Id, vo);
				}
			}
			if (list.size() < Constant.QUESTION_NUM) {
				Global.isEssenceLoadOver = true;
			}
			sendMsg(questionEssenceHandler, MSG_UPDATALISEVIEW);
		} else {
			sendMsg(questionEssenceHandler, MSG_CLOSELOADER);
		}
	}

	// ---------------------------------------------------------------- 老师：待处理 / 参与

	/**
	 * 待处理的问题：别人提的、自己还没有评论也没有评分的，最多Constant.maxNoActionNum条
	 * （Constant.QUESTION_TYPE_NOACTIONQUESTION）。其Id也是首页第二个标签上的数字。
	 */
	public void getNoActionQuestion() {
		// The flag turns true only when a reply parses, so after a failed request it stays false.
		Global.isNoActionLoadOver = false;
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, "questions/noaction",
				"?token=" + token() + "&offset=0&limit=" + Constant.maxNoActionNum, null, "GET", "noActionReturn", this);
	}

	public void noActionReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list != null) {
			// The whole pending list is replaced: the old ids leave questIdMap first so ids that
			// are no longer pending do not stay there, then the new ones go in.
			for (BaseQuestionVo vo : noActionList) {
				DataManager.getInstance().questIdMap.remove(vo.QuestionInfo.Id);
			}
			noActionList.clear();
			for (BaseQuestionVo vo : list) {
				noActionList.add(vo);
				DataManager.getInstance().getOtherMap().put(vo.QuestionInfo.Id, vo);
				DataManager.getInstance().questIdMap.put(vo.QuestionInfo.Id, vo.QuestionInfo.Id);
			}
			// noActionNum always equals the list size, and the fragment's handler is then told to
			// update its badge.
			Global.noActionNum = noActionList.size();
			Global.isNoActionLoadOver = true;
			sendMsg(questionNoActionHandler, MSG_UPDATALISEVIEW);
			sendMsg(questionHandler, QuestionFragment.MSG_UPDATATIPSNUM);
		} else {
			sendMsg(questionNoActionHandler, MSG_CLOSELOADER);
		}
	}

	/**
	 * 参与过的问题：自己评论或评分过的（Constant.QUESTION_TYPE_PART）
	 */
	public void getPartQuestion(int page) {
		// Page 0 goes to partFirstReturn, which replaces the list; later pages go to partReturn,
		// which appends to it.
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, "questions/part",
				"?token=" + token() + "&offset=" + (page * Constant.QUESTION_NUM) + "&limit=" + Constant.QUESTION_NUM,
				null, "GET", page == 0 ? "partFirstReturn" : "partReturn", this);
	}

	public void partFirstReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		// The old rows are cleared only once the new reply has parsed, so a failed reload keeps
		// what was shown.
		if (list != null) {
			partList.clear();
		}
		addPart(list);
	}

	public void partReturn(Object response) {
		addPart(parseQuestionList(response));
	}

	private void addPart(List<BaseQuestionVo> list) {
		if (list != null) {
			for (BaseQuestionVo vo : list) {
				if (findQuestion(partList, vo.QuestionInfo.Id) == null) {
					partList.add(vo);
					DataManager.getInstance().getOtherMap().put(vo.QuestionInfo.Id, vo);
				}
			}
			Message msg = new Message();
			msg.what = MSG_UPDATALISEVIEW;
			// arg1 1 = the last page
			msg.arg1 = list.size() < Constant.QUESTION_NUM ? 1 : 0;
			if (questionPartHandler != null) {
				questionPartHandler.sendMessage(msg);
			}
		} else {
			sendMsg(questionPartHandler, MSG_CLOSELOADER);
		}
	}

	// ---------------------------------------------------------------- 单个问题 / 推送

	/**
	 * 问题详情（Constant.QUESTION_TYPE_SIMPLE）
	 */
	public void getSimpleQuestion(int qid) {
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS_ALLDATA_MULIT,
				"?token=" + token() + "&ids=" + qid, null, "GET", "simpleQuestionReturn", this);
	}

	public void simpleQuestionReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		// A failed or empty reply sends nothing, so the detail page gets no message.
		if (list != null && list.size() > 0) {
			DataManager.getInstance().simpleQuestionVo = list.get(0);
			sendMsg(questionSimpleHandler, SimpleQuestionActivity.MSG_UPDATAQUESTION);
		}
	}

	/**
	 * 推送：type 10 新问题（Constant.QUESTION_TYPE_PUSH），type 12 已载入问题有新的评论、回复、评分或赞
	 * （Constant.QUESTION_TYPE_ACTION）。问题重新取回后更新所有列表和详情。
	 */
	public void pushQuestion(int type, int qid) {
		// Any type other than QUESTION_TYPE_PUSH is handled as a change to a question that is
		// already loaded.
		ConnectionManager.getInstance().send(Constant.VERSION_NUMBER, Constant.MSG_QUESTIONS_ALLDATA_MULIT,
				"?token=" + token() + "&ids=" + qid, null, "GET",
				type == Constant.QUESTION_TYPE_PUSH ? "pushQuestionReturn" : "actionQuestionReturn", this);
	}

	public void pushQuestionReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list == null || list.size() == 0) {
			return;
		}
		BaseQuestionVo vo = list.get(0);
		int id = vo.QuestionInfo.Id;
		// A question already in the feed is neither moved nor updated here.
		if (findQuestion(questionList, id) == null) {
			questionList.add(0, vo);
			DataManager.getInstance().questionMap.put(id, vo);
			if (id > Global.curNewQid) {
				Global.curNewQid = id;
			}
			// MSG_REFRESHLIST rather than MSG_UPDATALISEVIEW, so the feed page does not count this
			// single row as a loaded page.
			sendMsg(questionAllHandler, MSG_REFRESHLIST);
		}
		// A teacher gets someone else's new question as pending.
		UserInfoVo self = DataManager.getInstance().userInfoVo;
		// The pending check runs whether or not the feed already had the question; isAction keeps
		// out the teacher's own questions and those they already commented on or graded.
		if (Global.isLogin && self != null && self.Role != Constant.IDENLITY_STUDENT && !isAction(vo, self.Uid)
				&& findQuestion(noActionList, id) == null) {
			noActionList.add(0, vo);
			DataManager.getInstance().getOtherMap().put(id, vo);
			DataManager.getInstance().questIdMap.put(id, id);
			Global.noActionNum = noActionList.size();
			sendMsg(questionNoActionHandler, MSG_REFRESHLIST);
			sendMsg(questionHandler, QuestionFragment.MSG_UPDATATIPSNUM);
		}
	}

	public void actionQuestionReturn(Object response) {
		List<BaseQuestionVo> list = parseQuestionList(response);
		if (list == null || list.size() == 0) {
			return;
		}
		BaseQuestionVo vo = list.get(0);
		int id = vo.QuestionInfo.Id;

		// Each list holding the question is updated in place, and only the pages of those lists
		// are told to redraw.
		if (updateIn(questionList, vo)) {
			sendMsg(questionAllHandler, MSG_REFRESHLIST);
		}
		if (updateIn(DataManager.getInstance().getAboutList(), vo)) {
			sendMsg(questionAboutmeHandler, MSG_REFRESHLIST);
		}
		if (updateIn(DataManager.getInstance().getEssenceList(), vo)) {
			sendMsg(questionEssenceHandler, MSG_REFRESHLIST);
		}
		if (updateIn(partList, vo)) {
			sendMsg(questionPartHandler, MSG_REFRESHLIST);
		}
		BaseQuestionVo pending = findQuestion(noActionList, id);
		if (pending != null) {
			UserInfoVo self = DataManager.getInstance().userInfoVo;
			// Once the teacher's own comment appears in the fetched question, isAction is true, so
			// the question leaves the pending list and questIdMap and the badge count drops by
			// one.
			if (self != null && isAction(vo, self.Uid)) {
				// Commented or graded by this teacher: no longer pending.
				noActionList.remove(pending);
				DataManager.getInstance().questIdMap.remove(id);
				Global.noActionNum = noActionList.size();
				sendMsg(questionHandler, QuestionFragment.MSG_UPDATATIPSNUM);
			} else {
				copyQuestion(pending, vo);
			}
			sendMsg(questionNoActionHandler, MSG_REFRESHLIST);
		}
		BaseQuestionVo simple = DataManager.getInstance().simpleQuestionVo;
		// Only a detail question with the same id is updated; a null simpleQuestionVo or
		// QuestionInfo is skipped.
		if (simple != null && simple.QuestionInfo != null && simple.QuestionInfo.Id == id) {
			copyQuestion(simple, vo);
			sendMsg(questionSimpleHandler, SimpleQuestionActivity.MSG_UPDATAINFO);
		}
	}

	/**
	 * 用户已评论或评分
	 */
	private boolean isAction(BaseQuestionVo vo, String uid) {
		// The author counts as having acted, so a teacher's own question never becomes pending.
		if (TextUtils.equals(vo.QuestionInfo.Uid, uid)) {
			return true;
		}
		// Only top-level comments are checked; replies are not.
		for (CommentInfoVo c : vo.CommentList) {
			if (TextUtils.equals(c.Uid, uid)) {
				return true;
			}
		}
		// isGrade is worked out by the server for the token's user, not for uid, so it matches
		// only when uid is that user.
		return vo.isGrade;
	}

	// ---------------------------------------------------------------- 解析

	/**
	 * Parses body.QuestionList and caches body.UserList. Returns null for a non-200 reply or a
	 * parse error.
	 */
	public List<BaseQuestionVo> parseQuestionList(Object response) {
		try {
			// A response that is not a JSONObject, a missing code or a body that is not JSON all
			// end in the catch and return null.
			JSONObject respond = (JSONObject) response;
			if (respond.getInt("code") != Constant.MSG_CODE_SUCCESS) {
				return null;
			}
			// body arrives as a string that holds JSON, so it is parsed a second time.
			JSONObject body = new JSONObject(respond.getString("body"));
			JSONArray users = body.optJSONArray("UserList");
			if (users != null) {
				for (int i = 0; i < users.length(); i++) {
					// Users are cached before any question is parsed, so they stay cached even if
					// a question later fails.
					UserInfoVo userVo = GsonUtil.json2Bean(users.get(i).toString(), UserInfoVo.class);
					DataManager.getInstance().putUserInfo(userVo);
				}
			}
			List<BaseQuestionVo> list = new ArrayList<BaseQuestionVo>();
			// A body without QuestionList gives an empty list, not null, so callers treat it as a
			// successful short page.
			JSONArray questions = body.optJSONArray("QuestionList");
			if (questions != null) {
				for (int i = 0; i < questions.length(); i++) {
					list.add(parseQuestion(questions.getJSONObject(i)));
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The question collect page: keeps body.CollectRecord in DataManager.getCollectMap() (keyed by
	 * question id) and in the collect status, and returns the collected questions.
	 */
	public List<BaseQuestionVo> parseCollectList(Object response) {
		// When parseQuestionList returns null, the record loop below does not run and null is
		// returned.
		List<BaseQuestionVo> list = parseQuestionList(response);
		try {
			// The body is parsed again for CollectRecord; getJSONArray throws when it is missing,
			// which returns null even though the questions parsed.
			JSONArray records = new JSONObject(((JSONObject) response).getString("body")).getJSONArray("CollectRecord");
			for (int i = 0; list != null && i < records.length(); i++) {
				QuestCollectVo vo = GsonUtil.json2Bean(records.get(i).toString(), QuestCollectVo.class);
				DataManager.getInstance().getCollectMap().put(vo.Content, vo);
				// Every stored record starts with collect status 0.
				DataManager.getInstance().mapQuestCollectStatus.put(vo.Content, 0);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds one BaseQuestionVo from a QuestionList entry: fills its lists, hangs the replies
	 * under their comments and derives the display fields. QuestionInfo is required, because
	 * getJSONObject throws without it and the whole list fails; the other arrays may be missing.
	 */
	private BaseQuestionVo parseQuestion(JSONObject json) throws JSONException {
		BaseQuestionVo vo = new BaseQuestionVo();
		vo.QuestionInfo = GsonUtil.json2Bean(json.getJSONObject("QuestionInfo").toString(), QuestItemVo.class);
		JSONArray arr = json.optJSONArray("CommentList");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			vo.CommentList.add(GsonUtil.json2Bean(arr.get(i).toString(), CommentInfoVo.class));
		}
		arr = json.optJSONArray("ReplyList");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			ReplyInfoVo reply = GsonUtil.json2Bean(arr.get(i).toString(), ReplyInfoVo.class);
			for (CommentInfoVo c : vo.CommentList) {
				// A reply goes under the comment whose Id equals its Commentid, and replyMap maps
				// the reply's Id to its index in replyList, so a comment's first reply maps to 0.
				// A reply with no matching comment is dropped.
				if (c.Id == reply.Commentid) {
					c.replyMap.put(reply.Id, c.replyList.size());
					c.replyList.add(reply);
					break;
				}
			}
		}
		arr = json.optJSONArray("GoodList");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			vo.GoodList.add(GsonUtil.json2Bean(arr.get(i).toString(), GoodInfoVo.class));
		}
		arr = json.optJSONArray("GradeList");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			vo.GradeList.add(GsonUtil.json2Bean(arr.get(i).toString(), GradeInfoVo.class));
		}

		QuestItemVo info = vo.QuestionInfo;
		// "<work>|<original>"
		if (!TextUtils.isEmpty(info.Picture)) {
			// The -1 limit keeps empty trailing parts: "a.jpg|" gives imgUrl1 a.jpg and an empty
			// imgUrl2, and a value without | also leaves imgUrl2 empty. An empty Picture leaves
			// both fields untouched.
			String[] pics = info.Picture.split("\\|", -1);
			info.imgUrl1 = pics[0];
			info.imgUrl2 = pics.length > 1 ? pics[1] : "";
		}
		int sum = 0;
		for (GradeInfoVo g : vo.GradeList) {
			sum += g.Points;
		}
		// Float division with rounding: points 4 and 5 sum to 9, 9/2 is 4.5, which rounds to 5; no
		// grades give 0.
		info.avgPoint = vo.GradeList.size() > 0 ? Math.round((float) sum / vo.GradeList.size()) : 0;
		// An unknown type or a missing type list gives an empty name.
		info.questionType = getTypeName(info.Type);

		// Worked out by the server for the token's user, so they are right even while the
		// start-up login is still under way.
		vo.isGood = json.optBoolean("isGood");
		vo.isGrade = json.optBoolean("isGrade");
		// With FEED_COMMENT_NUM 3, four comments set isMore and three do not.
		vo.isMore = vo.CommentList.size() > FEED_COMMENT_NUM;
		return vo;
	}

	private String getTypeName(int type) {
		List list = DataManager.getInstance().getQuestTypeListAll();
		for (int i = 0; list != null && i < list.size(); i++) {
			QuestTypeVo typeVo = (QuestTypeVo) list.get(i);
			if (typeVo.qtype == type) {
				return typeVo.name;
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- 工具

	private static BaseQuestionVo findQuestion(List<BaseQuestionVo> list, int id) {
		// Linear search that returns the first entry with the id, or null.
		for (BaseQuestionVo vo : list) {
			if (vo.QuestionInfo.Id == id) {
				return vo;
			}
		}
		return null;
	}

	/**
	 * Copies src into every entry of the list with the same id; true if one was found.
	 */
	private static boolean updateIn(List<BaseQuestionVo> list, BaseQuestionVo src) {
		boolean found = false;
		// The loop does not stop at the first match, so duplicate entries are all updated.
		for (BaseQuestionVo vo : list) {
			if (vo.QuestionInfo.Id == src.QuestionInfo.Id) {
				copyQuestion(vo, src);
				found = true;
			}
		}
		return found;
	}

	/**
	 * Copies in place, so views and lists that hold dst see the new data.
	 */
	private static void copyQuestion(BaseQuestionVo dst, BaseQuestionVo src) {
		// dst takes src's own objects, so both then share the same lists; replies travel inside
		// CommentList.
		dst.QuestionInfo = src.QuestionInfo;
		dst.GradeList = src.GradeList;
		dst.GoodList = src.GoodList;
		dst.CommentList = src.CommentList;
		dst.isGood = src.isGood;
		dst.isGrade = src.isGrade;
		dst.isMore = src.isMore;
	}

	private static void sendMsg(Handler handler, int what) {
		// A page that has not set its handler is skipped.
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
}
