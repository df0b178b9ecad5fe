package com.example.mall.adapter;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 优惠券优惠码
 * @FileName CouponHolder.java
 * @Package com.example.mall.adapter
 */
class CouponHolder {
	/**
	 * Holder for the four text views of one coupon row, reused through the row tag.
	 */
	public CustomFontTextView txt_price;
	// 价格
	public CustomFontTextView txt_title;
	// 标题
	public CustomFontTextView txt_sub_title;
	// 子标题
	public CustomFontTextView txt_time;
	// 时间
}
