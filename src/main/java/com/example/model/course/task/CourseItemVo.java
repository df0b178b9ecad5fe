package com.example.model.course.task;

import java.io.Serializable;

/**
 * 课程（频道中的一条；学习记录中的一条）
 */
public class CourseItemVo implements Serializable {
	private int id;
	private String title;
	private String description;
	private String cover;
	/** 1 视频，2 文章，3 图集 */
	private int type;
	/** 浏览数 */
	private int count;
	/** 1 免费 */
	private int isFree;
	/** 1-7：该VIP等级免费，0 无 */
	private int vipLevel;
	/** 购买所需美钻 */
	private int diamond;
	/** 文章、视频地址 */
	private String url;
	/** 更新时间；学习记录中为学习时间（秒） */
	private int time;
	/** 已购买（客户端状态） */
	private boolean isPay;
	/** 学习记录中当天的第一条（客户端状态） */
	private boolean isTop;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public int getDiamond() {
		return diamond;
	}

	public void setDiamond(int diamond) {
		this.diamond = diamond;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean getIsPay() {
		return isPay;
	}

	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}

	public boolean getIsTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
}
