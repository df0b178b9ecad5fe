/*
 * One leaderboard row for a subject: the user's info and that user's total score.
 */
package com.example.model.netschoolVo;

import com.example.model.UserInfoVo;

import java.io.Serializable;

/**
 * 科目排行榜记录
 */
public class TopRecordVo implements Serializable {
	public UserInfoVo userinfo;
	public int total; // 总分
}
