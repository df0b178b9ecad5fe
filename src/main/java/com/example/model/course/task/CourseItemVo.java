/*
 * A course entry that Gson parses from capitalised server keys, plus two flags, isPay and isTop,
 * that carry no annotation and are set on the client through their setters. The server-backed
 * fields have getters only. In study-history lists, Time holds the time the course was studied.
 */
package com.example.model.course.task;

import com.google.gson.annotations.SerializedName;

/**
 * 课程（ChannelInfo中的一条；学习记录中Time为学习时间）
 */
public class CourseItemVo {
	@SerializedName("Id")
	private int id;
	@SerializedName("Title")
	private String title;
	@SerializedName("Description")
	private String description;
	@SerializedName("Cover")
	private String cover;
	/** 1 视频，2 文章，3 图集 */
	@SerializedName("Type")
	private int type;
	/** 浏览数 */
	@SerializedName("View")
	private int count;
	/** 1 免费 */
	@SerializedName("Isfree")
	private int isFree;
	/** 1-7：该VIP等级免费，0 无 */
	@SerializedName("Viplevel")
	private int vipLevel;
	/** 购买所需美钻 */
	@SerializedName("Diamond")
	private int diamond;
	/** 秒 */
	@SerializedName("Time")
	private int time;
	/** 已购买（客户端状态） */
	private boolean isPay;
	/** 学习记录中当天的第一条（客户端状态） */
	private boolean isTop;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCover() {
		return cover;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public int getIsFree() {
		return isFree;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * Price in diamonds; isFree and vipLevel can describe cases where the course is free.
	 */
	public int getDiamond() {
		return diamond;
	}

	public int getTime() {
		return time;
	}

	/**
	 * Defaults to false; in the shown code only setIsPay changes it.
	 */
	public boolean getIsPay() {
		return isPay;
	}

	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}

	/**
	 * Marks the first entry of a day in the study history; it defaults to false.
	 */
	public boolean getIsTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
}
