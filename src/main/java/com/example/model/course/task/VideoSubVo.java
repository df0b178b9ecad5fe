/*
 * One episode of a video course: its title and its running time as display text.
 */
package com.example.model.course.task;

/**
 * 视频课程的一集
 */
public class VideoSubVo {
	public String Title;
	/** 时长文字 */
	public String Runs;
}
