/*
 * A singleton that turns mall replies from the server into value objects in lists the caller owns.
 * Each public method first clears the caller's list. It then gets the body array through getArray,
 * fills the list with Gson, and returns MSG_CODE_SUCCESS or MSG_CODE_FAIL. A reply whose code is
 * not success, or a parse error, yields MSG_CODE_FAIL. Purchase records share one loop, getRecord,
 * which differs only in the key that holds each record's product.
 */
package com.example.mall;

import com.example.constant.Constant;
import com.example.model.mallVo.AddressVo;
import com.example.model.mallVo.MyCouponVo;
import com.example.model.mallVo.OtherInfoVo;
import com.example.model.mallVo.ProductInfoVo;
import com.example.model.mallVo.ProductRecordVo;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.utils.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城数据解析
 */
public class MallController {

	private static MallController controller = null;

	public static MallController getInstance() {
		if (controller == null) {
			controller = new MallController();
		}
		return controller;
	}

	private MallController() {
	}

	/**
	 * The array under key in the reply's body; null when the code is not 200. An empty list may
	 * come as JSON null, which gives an empty array.
	 */
	private JSONArray getArray(Object data, String key) throws JSONException {
		// data must be a JSONObject; if it has no int code, the JSONException reaches the caller's
		// catch, which returns MSG_CODE_FAIL.
		JSONObject respond = (JSONObject) data;
		if (respond.getInt("code") != Constant.MSG_CODE_SUCCESS) {
			return null;
		}
		// body is a string that holds JSON, so it is parsed again. A missing key or JSON null
		// gives an empty array, which lets callers report success with an empty list.
		JSONObject body = new JSONObject(respond.getString("body"));
		JSONArray array = body.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * 商品列表: type 0 课程, 1 电子书, 2 画材, 3 书籍. The variants of a paint or book product
	 * come under "Infos".
	 */
	public int getProductData(Object data, List<ProductInfoVo> list, int type) {
		// Clearing first means the caller never sees stale items, even when the method fails.
		list.clear();
		// Indexed by type, so type must be 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException, which this catch does not handle.
		String[] keys = { "ClassInfo", "EbookInfo", "PaintInfo", "BookInfo" };
		try {
			JSONArray array = getArray(data, keys[type]);
			if (array == null) {
				return Constant.MSG_CODE_FAIL;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ProductInfoVo vo = GsonUtil.json2Bean(obj.toString(), ProductInfoVo.class);
				JSONArray infos = obj.optJSONArray("Infos");
				if (infos != null) {
					for (int j = 0; j < infos.length(); j++) {
						OtherInfoVo infoVo = GsonUtil.json2Bean(infos.getJSONObject(j).toString(), OtherInfoVo.class);
						// Variants are stored only for MALL_PAINT and MALL_BOOK; for the other
						// types they are parsed but not kept.
						if (type == Constant.MALL_PAINT) {
							vo.paintInfos.add(infoVo);
						} else if (type == Constant.MALL_BOOK) {
							vo.bookInfos.add(infoVo);
						}
					}
				}
				list.add(vo);
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 收货地址
	 */
	public int getAdressData(Object data, List<AddressVo> list) {
		list.clear();
		try {
			JSONArray array = getArray(data, "AddressList");
			if (array == null) {
				return Constant.MSG_CODE_FAIL;
			}
			for (int i = 0; i < array.length(); i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), AddressVo.class));
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 我的优惠券(可用的)
	 */
	public int praseCoupon(Object data, List<MyCouponVo> list) {
		list.clear();
		try {
			JSONArray array = getArray(data, "MyCoupon");
			if (array == null) {
				return Constant.MSG_CODE_FAIL;
			}
			for (int i = 0; i < array.length(); i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), MyCouponVo.class));
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 充值记录
	 */
	public int praseRechargeRecord(Object data, List<RechargeRecordVo> list) {
		list.clear();
		try {
			// Recharge records come under the key "Alipay" in the body.
			JSONArray array = getArray(data, "Alipay");
			if (array == null) {
				return Constant.MSG_CODE_FAIL;
			}
			for (int i = 0; i < array.length(); i++) {
				list.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), RechargeRecordVo.class));
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}

	/**
	 * 课程购买记录: each record carries its class under "ClassInfo".
	 */
	public int getClassRecord(Object data, List<ProductRecordVo> list) {
		return getRecord(data, list, "ClassInfo");
	}

	/**
	 * 电子书、画材、书籍购买记录: each record carries its product under "ProductInfo".
	 */
	public int getOtherRecord(Object data, List<ProductRecordVo> list) {
		return getRecord(data, list, "ProductInfo");
	}

	/**
	 * Each record is parsed twice: whole as ProductRecordVo, and its nested productKey object as
	 * ProductInfoVo. A record without that key throws JSONException, so the method returns
	 * MSG_CODE_FAIL.
	 */
	private int getRecord(Object data, List<ProductRecordVo> list, String productKey) {
		list.clear();
		try {
			JSONArray array = getArray(data, "Records");
			if (array == null) {
				return Constant.MSG_CODE_FAIL;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ProductRecordVo vo = GsonUtil.json2Bean(obj.toString(), ProductRecordVo.class);
				vo.productInfoVo = GsonUtil.json2Bean(obj.getJSONObject(productKey).toString(), ProductInfoVo.class);
				list.add(vo);
			}
			return Constant.MSG_CODE_SUCCESS;
		} catch (JSONException e) {
			e.printStackTrace();
			return Constant.MSG_CODE_FAIL;
		}
	}
}
