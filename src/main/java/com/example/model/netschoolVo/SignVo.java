package com.example.model.netschoolVo;

/**
 * 签到状态
 */
public class SignVo {
	public int signDays; // 连续签到天数
	public int signStatus; // 今天 0未签到 1已签到
}
