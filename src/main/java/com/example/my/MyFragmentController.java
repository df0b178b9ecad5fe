/*
 * Parses JSON server replies for the "my" screens into value objects, caller lists and a shared
 * DataManager map. Every method casts its Object argument to JSONObject and reads the integer
 * "code". Except for requestState, each one re-parses the "body" text and extracts fields only
 * when that code equals MSG_CODE_SUCCESS. List parsers return a status code, and a JSONException
 * becomes MSG_CODE_FAIL. parseUserInfo and parseSignState return an object, or null when the code
 * is not success. The single instance is created lazily and holds no parsing state.
 */
package com.example.my;

import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.SystemVo;
import com.example.model.UserInfoVo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.ImgCollectVo;
import com.example.model.netschoolVo.SignVo;
import com.example.utils.GsonUtil;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 */
public class MyFragmentController {
	/**
	 * The single instance, null until getInstance first runs.
	 */
	private static MyFragmentController controller = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MyFragmentController getInstance() {
		if (controller == null) {
			controller = new MyFragmentController();
		}
		return controller;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private MyFragmentController() {
	}

	/**
	 * 关注列表
	 * 
	 * @param list
	 * @param mList
	 * @return
	 */
	public int parseAttentionList(Object list, List mList) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			// The caller must pass a JSONObject. Only JSONException is caught, so any other type
			// fails the cast and the exception leaves this method.
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				// The body is taken as text and parsed into its own JSONObject.
				JSONObject body = new JSONObject(respond.getString("body"));
				JSONArray attentionlist = body.getJSONArray("AttentionList");
				int len = attentionlist.length();
				// Appends to mList without clearing it, so calling twice doubles the entries.
				// Items added before a JSONException stay in the list even though FAIL is
				// returned.
				for (int i = 0; i < len; i++) {
					JSONObject jsonobj = attentionlist.getJSONObject(i);
					UserInfoVo vo = new UserInfoVo();
					// Each array entry is mapped whole onto UserInfoVo through Gson, not field by
					// field.
					vo = GsonUtil.json2Bean(jsonobj.toString(), UserInfoVo.class);
					mList.add(vo);
				}
				code = Constant.MSG_CODE_SUCCESS;
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/**
	 * 个人信息
	 * 
	 * @param list
	 * @return
	 */
	public UserInfoVo parseUserInfo(Object list) {
		// Stays null when the code is not success or parsing throws, so callers must check for
		// null.
		UserInfoVo userInfoVo = null;
		try {
			JSONObject respond = (JSONObject) list;
			int code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				// The "userinfo" value is read as a string and handed to Gson as JSON text.
				userInfoVo = GsonUtil.json2Bean(body.getString("userinfo"), UserInfoVo.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoVo;
	}

	/**
	 * 请求错误状态
	 * 
	 * @param list
	 * @return
	 */
	public int requestState(Object list) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			// Success, MSG_CODE_630 and MSG_CODE_647 are returned as read, so callers can tell
			// them apart. Every other code, and any JSONException, becomes MSG_CODE_FAIL. For
			// example, a reply with code 630 yields 630, while a reply missing "code" yields FAIL.
			if (code != Constant.MSG_CODE_SUCCESS) {
				if (code != Constant.MSG_CODE_630 && code != Constant.MSG_CODE_647) {
					code = Constant.MSG_CODE_FAIL;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/**
	 * 文章收藏
	 * 
	 * @param list
	 * @param mList
	 * @return
	 */
	public int parseArticleCollectList(Object list, List mList) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				// A success reply without CollectRecord counts as failure. With it, the success
				// code read from the reply is kept and returned.
				if (body.has("CollectRecord")) {
					JSONArray courseList = body.getJSONArray("CollectRecord");
					int len = courseList.length();
					for (int i = 0; i < len; i++) {
						ArticleInfoVo vo = new ArticleInfoVo();
						JSONObject jsonobj = courseList.getJSONObject(i);
						// Id is read before the HtmlInfo check, so an entry without an Id throws
						// and fails the whole parse. An entry without HtmlInfo is only skipped.
						vo.setId(jsonobj.getInt("Id"));
						if (jsonobj.has("HtmlInfo")) {
							JSONObject Htmlinfo = jsonobj.getJSONObject("HtmlInfo");
							vo.setMaintitle(Htmlinfo.getString("Maintitle"));
							vo.setSubtitle(Htmlinfo.getString("Subtitle"));
							vo.setCover(Htmlinfo.getString("Cover"));
							vo.setUrl(Htmlinfo.getString("Url"));
							vo.setTime(Htmlinfo.getInt("Time"));
							vo.setIcon(Htmlinfo.getString("Icon"));
							// The View counter is stored as the article's count.
							vo.setCount(Htmlinfo.getInt("View"));
						} else {
							// Entries without HtmlInfo never reach mList.
							continue;
						}
						mList.add(vo);
					}

				} else {
					code = Constant.MSG_CODE_FAIL;
				}
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/**
	 * 获取签到状态
	 */
	public SignVo parseSignState(Object list) {
		// Null when the code is not success. Once the code is success the object exists, so a
		// later parse error returns it with only the fields set before the exception.
		SignVo signVo = null;
		try {
			JSONObject respond = (JSONObject) list;
			int code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				signVo = new SignVo();
				JSONObject body = new JSONObject(respond.getString("body"));
				// count becomes signDays and today becomes signStatus.
				signVo.signDays = body.getInt("count");
				signVo.signStatus = body.getInt("today");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return signVo;
	}

	/**
	 * 系统消息
	 * 
	 * @param list
	 * @param lsit
	 * @return
	 */
	public int parseSystemMessage(Object list, List<SystemVo> lsit) {
		int code = Constant.MSG_CODE_SUCCESS;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				// A success reply without MsgList returns FAIL. Messages are appended to the
				// caller's list in array order.
				if (body.has("MsgList")) {
					JSONArray messagelist = body.getJSONArray("MsgList");
					int len = messagelist.length();
					for (int i = 0; i < len; i++) {
						SystemVo vo = new SystemVo();
						JSONObject jsonobj = messagelist.getJSONObject(i);
						vo.setId(jsonobj.getInt("Id"));
						vo.setMessage(jsonobj.getString("Msg"));
						vo.setUrl(jsonobj.getString("Url"));
						vo.setTime(jsonobj.getInt("Time"));
						lsit.add(vo);
					}
					code = Constant.MSG_CODE_SUCCESS;
				} else {
					code = Constant.MSG_CODE_FAIL;
				}
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/**
	 * 我的 广告位
	 * 
	 * @param list
	 * @param advertList
	 * @return
	 */
	public int parseAdverts(Object list, List<AdvertVo> advertList) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				if (body.has("AdvertInfo")) {
					JSONArray AdvertInfoArray = body.getJSONArray("AdvertInfo");
					for (int i = 0; i < AdvertInfoArray.length(); i++) {
						AdvertVo advertVo = new AdvertVo();
						JSONObject jsonobj = AdvertInfoArray.getJSONObject(i);
						// Classid is stored as the advert type, and Sortid as its position.
						int Classid = jsonobj.getInt("Classid");
						advertVo.setId(jsonobj.getInt("Id"));
						advertVo.setTitle(jsonobj.getString("Maintitle"));
						advertVo.setSubTitle(jsonobj.getString("Subtitle"));
						advertVo.setHtml(jsonobj.getString("Url"));
						advertVo.setPicture(jsonobj.getString("Cover"));
						advertVo.setType(Classid);
						advertVo.setPosition(jsonobj.getInt("Sortid"));
						advertVo.setReadNumber(jsonobj.getInt("View"));
						advertVo.setIcon(jsonobj.getString("Icon"));
						advertList.add(advertVo);
					}
					code = Constant.MSG_CODE_SUCCESS;
				} else {
					code = Constant.MSG_CODE_FAIL;
				}
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/**
	 * 我的 广告位
	 * 
	 * @param list
	 * @return
	 */
	public int parseAdverts(Object list) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				if (body.has("AdvertInfo")) {
					JSONArray AdvertInfoArray = body.getJSONArray("AdvertInfo");
					for (int i = 0; i < AdvertInfoArray.length(); i++) {
						AdvertVo advertVo = new AdvertVo();
						JSONObject jsonobj = AdvertInfoArray.getJSONObject(i);
						int Classid = jsonobj.getInt("Classid");
						// Adverts are grouped by Classid in the shared DataManager advertMap, and
						// a list is created the first time a Classid appears. For example, entries
						// with Classid 3, 3 and 5 leave 3 mapped to two adverts and 5 to one.
						// Existing lists are not cleared, so repeated calls append again.
						List<AdvertVo> advertList = DataManager.getInstance().advertObj.advertMap.get(Classid);

						if (advertList == null) {
							advertList = new ArrayList<>();
							DataManager.getInstance().advertObj.advertMap.put(Classid, advertList);
						}

						advertVo.setId(jsonobj.getInt("Id"));
						advertVo.setTitle(jsonobj.getString("Maintitle"));
						advertVo.setSubTitle(jsonobj.getString("Subtitle"));
						advertVo.setHtml(jsonobj.getString("Url"));
						advertVo.setPicture(jsonobj.getString("Cover"));
						advertVo.setType(Classid);
						advertVo.setPosition(jsonobj.getInt("Sortid"));
						advertVo.setReadNumber(jsonobj.getInt("View"));
						advertVo.setIcon(jsonobj.getString("Icon"));

						// The advert joins its group only after all its fields parse. An entry
						// that throws is not added, though its group list may already be in the
						// map.
						advertList.add(advertVo);
					}
					code = Constant.MSG_CODE_SUCCESS;
				} else {
					code = Constant.MSG_CODE_FAIL;
				}
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

	/*
	 * 获取图片收藏列表
	 */
	public int parseImageCollect(Object list, List mList, List urlList, List voList) {
		int code = Constant.MSG_CODE_FAIL;
		try {
			JSONObject respond = (JSONObject) list;
			code = respond.getInt("code");
			if (code == Constant.MSG_CODE_SUCCESS) {
				JSONObject body = new JSONObject(respond.getString("body"));
				if (body.has("CollectRecord")) {
					// The three lists are cleared only once CollectRecord is present. A failed
					// reply, or one without the record, leaves their previous contents.
					mList.clear();
					urlList.clear();
					voList.clear();
					JSONArray collectList = body.getJSONArray("CollectRecord");
					int len = collectList.length();
					for (int i = 0; i < len; i++) {
						// Each record is mapped with Gson. ImgInfo must be present, since its
						// fields are read and written next.
						ImgCollectVo vo = GsonUtil.json2Bean(collectList.get(i).toString(),
								ImgCollectVo.class);
						urlList.add(vo.ImgInfo.Image);
						// The record's Id, Content and Type are copied onto its ImgInfo and
						// collectFlag is set, so the ImgInfo placed in voList carries the record's
						// data as well as the image.
						vo.ImgInfo.id = vo.Id;
						vo.ImgInfo.Content = vo.Content;
						vo.ImgInfo.Type = vo.Type;
						vo.ImgInfo.collectFlag = true;
						// urlList, voList and mList grow together, so index i in each refers to
						// the same record.
						voList.add(vo.ImgInfo);
						mList.add(vo);
					}
					code = Constant.MSG_CODE_SUCCESS;
				} else {
					code = Constant.MSG_CODE_FAIL;
				}
			} else {
				code = Constant.MSG_CODE_FAIL;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			code = Constant.MSG_CODE_FAIL;
		}
		return code;
	}

}
