/*
 * Builds the query string for list requests: the first parameter starts with ? and later ones with
 * &, and each value is URL-encoded as UTF-8. Query map entries are joined as key:value pairs
 * separated by commas, in the map's iteration order, before encoding.
 */
package com.example.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接列表请求参数：?token=..&query=K%3AV%2CK2%3AV2&fields=..&sortby=..&order=..&limit=..&offset=..
 * 空值与0的limit/offset不拼接
 */
public class RequestURLUtil {

	public static String getRequestURL(String token, Map<String, String> query, String fields, String sortby,
			String order, int limit, int offset) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(token)) {
			append(sb, "token", token);
		}
		if (query != null && !query.isEmpty()) {
			StringBuilder q = new StringBuilder();
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (q.length() > 0) {
					q.append(",");
				}
				// Example: a map iterating grade=3 then type=art gives grade:3,type:art, encoded
				// as grade%3A3%2Ctype%3Aart.
				q.append(e.getKey()).append(":").append(e.getValue());
			}
			append(sb, "query", q.toString());
		}
		if (!TextUtils.isEmpty(fields)) {
			append(sb, "fields", fields);
		}
		if (!TextUtils.isEmpty(sortby)) {
			append(sb, "sortby", sortby);
		}
		if (!TextUtils.isEmpty(order)) {
			append(sb, "order", order);
		}
		// Zero means not set, so limit=0 and offset=0 are never sent; negative values are sent as
		// given.
		if (limit != 0) {
			append(sb, "limit", String.valueOf(limit));
		}
		if (offset != 0) {
			append(sb, "offset", String.valueOf(offset));
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		sb.append(sb.length() == 0 ? "?" : "&").append(key).append("=").append(encode(value));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
