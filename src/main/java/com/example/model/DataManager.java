/*
 * A process-wide singleton that holds the app's in-memory data: the current user, adverts grouped
 * by class, organisations, question lists and maps, class and test lists, and question types with
 * their tags. Screens read and write the public fields directly and use the getters for the rest.
 * destroy runs at login and when the user is kicked offline; it replaces only the user-related
 * collections, and keeps adverts, orgList, essence questions, the user cache and question types.
 * parseQuestType replaces the type list and the tag map together.
 */
package com.example.model;

import android.text.TextUtils;

import com.example.model.course.task.OrgInfo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.model.netschoolVo.TestVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.question.QuestCollectVo;
import com.example.model.question.QuestTagVo;
import com.example.model.question.QuestTypeVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内存数据：当前用户、广告、问题列表、网校与课程数据
 */
public class DataManager {

	/**
	 * Created lazily inside the synchronized getInstance. The fields themselves have no locking.
	 */
	private static DataManager instance;

	/** 当前登录用户，未登录为null */
	public UserInfoVo userInfoVo;
	/** 广告，按分类(Classid) */
	public AdvertObj advertObj = new AdvertObj();
	/** 机构（课程页） */
	public OrgVo orgVo = new OrgVo();

	/** 已收藏问题（问题id -> 0） */
	public Map<Integer, Integer> mapQuestCollectStatus = new HashMap<Integer, Integer>();
	/** 班级id -> 老师 */
	public static Map<Integer, List<TeacherVo>> teacherMap = new HashMap<Integer, List<TeacherVo>>();
	/** 在学、已结束的班级行 */
	public List<ClassTypeVo> learningList = new ArrayList<ClassTypeVo>();
	/**
	 * Replaced, not cleared, by destroy, like learningList.
	 */
	public List<ClassTypeVo> finishList = new ArrayList<ClassTypeVo>();
	/** 当前测试题 */
	public List<TestVo> testList = new ArrayList<TestVo>();
	/** 待处理（未点评）的问题id */
	public Map<Integer, Integer> questIdMap = new HashMap<Integer, Integer>();
	/** 全部问题列表中的问题 */
	public Map<Integer, BaseQuestionVo> questionMap = new HashMap<Integer, BaseQuestionVo>();
	/** 问题详情页的问题 */
	public BaseQuestionVo simpleQuestionVo;
	/** 用户缓存（uid -> 用户），问题数据中出现的用户 */
	private Map<String, UserInfoVo> userMap = new HashMap<String, UserInfoVo>();

	private Map<Integer, BaseQuestionVo> aboutMap = new HashMap<Integer, BaseQuestionVo>();
	/**
	 * essenceMap and essenceList survive destroy, unlike the about and other collections, because
	 * they do not depend on the user.
	 */
	private Map<Integer, BaseQuestionVo> essenceMap = new HashMap<Integer, BaseQuestionVo>();
	private Map<Integer, BaseQuestionVo> otherMap = new HashMap<Integer, BaseQuestionVo>();
	private List<BaseQuestionVo> aboutList = new ArrayList<BaseQuestionVo>();
	private List<BaseQuestionVo> essenceList = new ArrayList<BaseQuestionVo>();
	private List<ClassTypeVo> classTypeList = new ArrayList<ClassTypeVo>();
	/** 问题id -> 收藏记录 */
	private Map<Integer, QuestCollectVo> collectMap = new HashMap<Integer, QuestCollectVo>();
	/**
	 * Both are replaced only by parseQuestType, and destroy keeps them.
	 */
	private List<QuestTypeVo> questTypeList = new ArrayList<QuestTypeVo>();
	private Map<Integer, List<QuestTagVo>> tagMap = new HashMap<Integer, List<QuestTagVo>>();

	/** 广告数据 */
	public static class AdvertObj {
		/**
		 * Keyed by the advert class; destroy leaves adverts in place.
		 */
		public Map<Integer, List<AdvertVo>> advertMap = new HashMap<Integer, List<AdvertVo>>();
	}

	/** 机构数据 */
	public static class OrgVo {
		/**
		 * orgList survives destroy, while channelMap is replaced and channelPayMap is set back to
		 * null.
		 */
		public List<OrgInfo> orgList = new ArrayList<OrgInfo>();
		/** 机构id -> 该机构的频道数据缓存 */
		public Map<Integer, Object> channelMap = new HashMap<Integer, Object>();
		/** 已购买频道（数据库状态类型7），未载入时为null */
		public Map<Integer, Integer> channelPayMap;
	}

	private DataManager() {
	}

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/** 我相关的问题（问题id索引） */
	public Map<Integer, BaseQuestionVo> getAboutMap() {
		// The getters hand out the live collections. destroy assigns new ones, so a reference
		// taken before destroy keeps the old user's data.
		return aboutMap;
	}

	/** 精华问题（问题id索引） */
	public Map<Integer, BaseQuestionVo> getEssenceMap() {
		return essenceMap;
	}

	/** 其他列表（我的问题、收藏等）中的问题 */
	public Map<Integer, BaseQuestionVo> getOtherMap() {
		return otherMap;
	}

	public List<BaseQuestionVo> getAboutList() {
		return aboutList;
	}

	public List<BaseQuestionVo> getEssenceList() {
		return essenceList;
	}

	public List<ClassTypeVo> getClassTypeList() {
		return classTypeList;
	}

	public Map<Integer, QuestCollectVo> getCollectMap() {
		return collectMap;
	}

	public List<QuestTypeVo> getQuestTypeListAll() {
		return questTypeList;
	}

	/** 某类型问题的评分标签，没有时为null */
	public List<QuestTagVo> getTagByType(int type) {
		// Null for a type never parsed; a type parsed without tags gives an empty list.
		return tagMap.get(type);
	}

	/**
	 * 用户信息：当前用户或问题数据中出现过的用户，未知时为null
	 */
	public UserInfoVo getUserInfoByUid(String uid) {
		// Null or empty uids are never looked up.
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		UserInfoVo vo = userMap.get(uid);
		// The cache wins when it has the uid; the current user is the fallback. Example: uid equal
		// to userInfoVo.Uid and not cached returns userInfoVo.
		if (vo == null && userInfoVo != null && uid.equals(userInfoVo.Uid)) {
			vo = userInfoVo;
		}
		return vo;
	}

	/** 缓存问题数据中的用户 */
	public void putUserInfo(UserInfoVo vo) {
		// A later entry with the same uid replaces the earlier one.
		if (vo != null && !TextUtils.isEmpty(vo.Uid)) {
			userMap.put(vo.Uid, vo);
		}
	}

	/**
	 * 问题类型与评分标签（assets/questtype.json）：
	 * [{"qtype":1,"name":"素描","tags":[{"id":1,"tag":"构图"}, ...]}, ...]，按qtype从1排列
	 */
	public void parseQuestType(String json) throws JSONException {
		// Results are built in locals and assigned only at the end, so a JSONException part way
		// through leaves the previous types and tags untouched.
		JSONArray array = new JSONArray(json);
		List<QuestTypeVo> typeList = new ArrayList<QuestTypeVo>();
		Map<Integer, List<QuestTagVo>> tags = new HashMap<Integer, List<QuestTagVo>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			QuestTypeVo typeVo = new QuestTypeVo();
			typeVo.qtype = obj.getInt("qtype");
			typeVo.name = obj.getString("name");
			typeList.add(typeVo);
			List<QuestTagVo> tagList = new ArrayList<QuestTagVo>();
			JSONArray tagArray = obj.optJSONArray("tags");
			if (tagArray != null) {
				for (int j = 0; j < tagArray.length(); j++) {
					JSONObject tagObj = tagArray.getJSONObject(j);
					QuestTagVo tagVo = new QuestTagVo();
					tagVo.id = tagObj.getInt("id");
					tagVo.tag = tagObj.getString("tag");
					tagList.add(tagVo);
				}
			}
			// A repeated qtype gets a second entry in the type list, while its tags replace the
			// earlier ones.
			tags.put(typeVo.qtype, tagList);
		}
		questTypeList = typeList;
		tagMap = tags;
	}

	/**
	 * 问题已点评，不再是待处理问题
	 */
	public void updataQuestionCommentState(int qid) {
		// Removing a qid that is not pending does nothing.
		questIdMap.remove(qid);
	}

	/**
	 * 清除与当前用户相关的数据（登录、被踢下线时）
	 */
	public void destroy() {
		// New collections are assigned instead of clearing the old ones, so lists already handed
		// to screens keep their contents. userMap is not reset.
		userInfoVo = null;
		simpleQuestionVo = null;
		mapQuestCollectStatus = new HashMap<Integer, Integer>();
		collectMap = new HashMap<Integer, QuestCollectVo>();
		questIdMap = new HashMap<Integer, Integer>();
		aboutMap = new HashMap<Integer, BaseQuestionVo>();
		aboutList = new ArrayList<BaseQuestionVo>();
		otherMap = new HashMap<Integer, BaseQuestionVo>();
		teacherMap = new HashMap<Integer, List<TeacherVo>>();
		classTypeList = new ArrayList<ClassTypeVo>();
		learningList = new ArrayList<ClassTypeVo>();
		finishList = new ArrayList<ClassTypeVo>();
		testList = new ArrayList<TestVo>();
		orgVo.channelMap = new HashMap<Integer, Object>();
		// Null marks the paid channels as not loaded, so they are fetched again for the next user.
		orgVo.channelPayMap = null;
	}
}
