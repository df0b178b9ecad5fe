/*
 * A video comment with its text, the commenting user's info and a time in seconds stored as a
 * long.
 */
package com.example.model.course.task;

import com.example.model.UserInfoVo;

/**
 * 视频评论
 */
public class VideoCommentVo {
	public String Content;
	public UserInfoVo userinfo;
	/** 评论时间（秒） */
	public long Time;
}
