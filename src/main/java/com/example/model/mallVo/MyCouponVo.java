/*
 * One coupon owned by the user: the record id, an expiry time in seconds held as text, and the
 * coupon details.
 */
package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class MyCouponVo implements Serializable {
	public int Id;
	public String Time; // 有效期至(秒)
	public CouponInfoVo CouponInfo;
}
