package com.example.mall.adapter;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 充值记录类
 * @FileName RecharageRecord.java
 * @Package com.example.mall.adapter
 */
 class RecharageRecord {
	/**
	 * Holder for one recharge record row: yuan amount, diamonds and time.
	 */
	public CustomFontTextView txt_rmb;
	// 人民币
	public CustomFontTextView txt_diamonds;
	// 钻石数
	public CustomFontTextView txt_time;
	// 时间
 }
