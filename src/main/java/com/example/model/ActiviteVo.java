package com.example.model;

/**
 * 班级活动
 */
public class ActiviteVo {
	/** 活动状态 0通知 1进行中 2已结束 */
	public int State;
	public String Cover;
	public String Title;
	public String Subtitle;
	/** 开始、结束时间（秒） */
	public int Starttime;
	public int Endtime;
}
