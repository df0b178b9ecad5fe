package com.example.mall.adapter;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 筛选按钮
 * @FileName FilterHolder.java
 * @Package com.example.mall.adapter
 */
class FilterHolder {
	/**
	 * Holder with the single title view of a filter button.
	 */
	public CustomFontTextView btn_title;
	// 按钮名称
}
