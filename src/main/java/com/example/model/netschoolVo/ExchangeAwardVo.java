/*
 * One tier of exchanging points for diamonds, holding only whether it has been claimed, which
 * starts false.
 */
package com.example.model.netschoolVo;

/**
 * 积分兑换美钻的一档
 */
public class ExchangeAwardVo {
	public boolean award = false; // 已领取
}
