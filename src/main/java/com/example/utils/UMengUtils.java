/*
 * Sends a counting event to MobclickAgent, with name and detail attached as a two-entry attribute
 * map under the keys name and detail.
 */
package com.example.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计事件
 */
public class UMengUtils {

	/**
	 * 带属性的计数事件
	 * 
	 * @param name
	 *            名称（如商品、课程标题）
	 * @param detail
	 *            详细说明
	 */
	public static void onEventValue(Context context, String eventId, String name, String detail) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("detail", detail);
		MobclickAgent.onEvent(context, eventId, map);
	}
}
