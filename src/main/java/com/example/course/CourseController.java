package com.example.course;

import com.example.model.DataManager;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.course.task.OrgInfo;
import com.example.utils.GsonUtil;
import com.example.utils.TimeUtils;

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
	 * The array under key in the reply's body; null when the code is not 200. A JSON null or a
	 * missing key gives an empty array.
	 */
	private JSONArray getArray(Object object, String key) throws JSONException {
		JSONObject respond = (JSONObject) object;
		if (respond.getInt("code") != 200) {
			return null;
		}
		JSONObject body = new JSONObject(respond.getString("body"));
		JSONArray array = body.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * 机构列表：OrgInfo[{Id, Name}]，按回复顺序替换DataManager中的列表。成功返回200
	 */
	public int parseOrgs(Object object) {
		try {
			JSONArray array = getArray(object, "OrgInfo");
			if (array == null) {
				return 500;
			}
			List<OrgInfo> list = new ArrayList<OrgInfo>();
			for (int i = 0; i < array.length(); i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), OrgInfo.class));
			}
			List<OrgInfo> orgList = DataManager.getInstance().orgVo.orgList;
			orgList.clear();
			orgList.addAll(list);
			return 200;
		} catch (JSONException e) {
			e.printStackTrace();
			return 500;
		}
	}

	/**
	 * 取消收藏：200 成功，其他 500
	 */
	public int requestCollect(Object object) {
		int code = 500;
		try {
			JSONObject respond = (JSONObject) object;
			code = respond.getInt("code");
			if (code != 200) {
				code = 500;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = 500;
		}
		return code;
	}

	/**
	 * 频道课程：ChannelInfo[]，追加到list。已购买的课程(channelPayMap)标记isPay
	 */
	public int parseChannels(Object object, List<CourseItemVo> list) {
		try {
			JSONArray array = getArray(object, "ChannelInfo");
			if (array == null) {
				return 500;
			}
			for (int i = 0; i < array.length(); i++) {
				list.add(parseCourse(array.getJSONObject(i)));
			}
			return 200;
		} catch (JSONException e) {
			e.printStackTrace();
			return 500;
		}
	}

	/**
	 * 学习记录：ChannelLog[{Id, Time, ChannelInfo{...}}]（时间倒序），追加到list。
	 * 时间为学习时间，每天的第一条标记isTop（显示日期）
	 */
	public int parseChannelLog(Object object, List<CourseItemVo> list) {
		try {
			JSONArray array = getArray(object, "ChannelLog");
			if (array == null) {
				return 500;
			}
			String lastDay = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject log = array.getJSONObject(i);
				if (!log.has("ChannelInfo") || log.isNull("ChannelInfo")) {
					continue;
				}
				CourseItemVo vo = parseCourse(log.getJSONObject("ChannelInfo"));
				vo.setTime(log.getInt("Time"));
				String day = TimeUtils.getDate("yyyy-MM-dd", vo.getTime());
				vo.setIsTop(!day.equals(lastDay));
				lastDay = day;
				list.add(vo);
			}
			return 200;
		} catch (JSONException e) {
			e.printStackTrace();
			return 500;
		}
	}

	/**
	 * 课程分类：ClassifyInfo[{Id, Name}]，名称追加到list
	 */
	public int parseClassify(Object object, List<String> list) {
		try {
			JSONArray array = getArray(object, "ClassifyInfo");
			if (array == null) {
				return 500;
			}
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i).getString("Name"));
			}
			return 200;
		} catch (JSONException e) {
			e.printStackTrace();
			return 500;
		}
	}

	/**
	 * 图片列表（课程图集、作品）：ImgInfo[]，替换list的内容
	 */
	public int parseImages(Object object, List<ImgInfoVo> list) {
		try {
			JSONArray array = getArray(object, "ImgInfo");
			if (array == null) {
				return 500;
			}
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), ImgInfoVo.class));
			}
			return 200;
		} catch (JSONException e) {
			e.printStackTrace();
			return 500;
		}
	}

	private CourseItemVo parseCourse(JSONObject json) throws JSONException {
		CourseItemVo vo = new CourseItemVo();
		vo.setId(json.getInt("Id"));
		vo.setTitle(json.getString("Title"));
		vo.setDescription(json.getString("Description"));
		vo.setCover(json.getString("Cover"));
		vo.setType(json.getInt("Type"));
		vo.setCount(json.getInt("View"));
		vo.setIsFree(json.getInt("Isfree"));
		vo.setVipLevel(json.getInt("Viplevel"));
		vo.setDiamond(json.getInt("Diamond"));
		vo.setUrl(json.getString("Url"));
		vo.setTime(json.getInt("Time"));
		Map<Integer, Integer> payMap = DataManager.getInstance().orgVo.channelPayMap;
		vo.setIsPay(payMap != null && payMap.containsKey(vo.getId()));
		return vo;
	}
}
