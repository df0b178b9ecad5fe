package com.example.mall.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 充值标签类
 * @FileName Charge.java
 * @Package com.example.mall.adapter
 */
class Charge {
	/**
	 * Holder for one recharge option row, kept in the row view's tag.
	 */
	public CustomFontTextView txt_recharge;
	// 充值
	public CustomFontTextView txt_towards;
	// 赠送
	public ImageView img_rechage_select;
	// 选择充值状态
}
