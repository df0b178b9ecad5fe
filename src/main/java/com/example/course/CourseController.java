/*
 * Parses the server's JSON replies into lists of beans through a lazily made singleton. A reply is
 * used only when its code is 200. Its "body" is a JSON string holding the arrays. Course lists get
 * their isPay flag from the local channelPayMap.
 */
package com.example.course;

import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.OrgInfo;
import com.example.utils.GsonUtil;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程数据解析
 */
public class CourseController {

	private static CourseController controller = null;

	public static CourseController getInstance() {
		if (controller == null) {
			controller = new CourseController();
		}
		return controller;
	}

	private CourseController() {
	}

	/**
	 * 机构列表：OrgInfo[{Id, Name}]，按回复顺序替换DataManager中的列表。成功返回200
	 */
	public int parseOrgs(Object object) {
		List<OrgInfo> list = parseList(object, "OrgInfo", OrgInfo.class);
		// On a failed reply the stored organization list is kept unchanged; only a successful one
		// replaces it, in reply order.
		if (list == null) {
			return Constant.MSG_CODE_FAIL;
		}
		List<OrgInfo> orgList = DataManager.getInstance().orgVo.orgList;
		orgList.clear();
		orgList.addAll(list);
		return Constant.MSG_CODE_SUCCESS;
	}

	/**
	 * 取消收藏：200 成功，其他 500
	 */
	public int requestCollect(Object object) {
		try {
			// Any code but 200, or a reply without a code, maps to 500.
			return ((JSONObject) object).getInt("code") == Constant.MSG_CODE_SUCCESS ? Constant.MSG_CODE_SUCCESS : Constant.MSG_CODE_FAIL;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 200回复中body里key下的数组，每一项转为cls；其他回复返回null（JSON null或没有key时为空列表）
	 */
	public <T> ArrayList<T> parseList(Object object, String key, Class<T> cls) {
		try {
			JSONObject respond = (JSONObject) object;
			if (respond.getInt("code") != Constant.MSG_CODE_SUCCESS) {
				return null;
			}
			// The body is a JSON string inside the reply, so it is parsed a second time before the
			// key is read.
			JSONArray array = new JSONObject(respond.getString("body")).optJSONArray(key);
			ArrayList<T> list = new ArrayList<T>();
			// A missing or JSON-null key gives an empty list, not null, so callers can tell "no
			// items" from a failed reply.
			for (int i = 0; array != null && i < array.length(); i++) {
				// Each element is read as a string and mapped with Gson; any element that throws
				// JSONException makes the whole call return null.
				list.add(GsonUtil.json2Bean(array.getString(i), cls));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * key下的课程；购买状态（channelPayMap，本地记录的已购频道）中有的标记isPay
	 */
	public ArrayList<CourseItemVo> parseCourses(Object object, String key) {
		ArrayList<CourseItemVo> list = parseList(object, key, CourseItemVo.class);
		Map<Integer, Integer> payMap = DataManager.getInstance().orgVo.channelPayMap;
		// With a null payMap the courses keep their parsed isPay values; a null list is returned
		// as it is.
		for (int i = 0; list != null && payMap != null && i < list.size(); i++) {
			// A course counts as bought when its id is a key in channelPayMap; the map's values
			// are not read.
			list.get(i).setIsPay(payMap.containsKey(list.get(i).getId()));
		}
		return list;
	}
}
