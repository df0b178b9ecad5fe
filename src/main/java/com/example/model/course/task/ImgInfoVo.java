/*
 * A picture from works, course albums or the collection list. It carries the picture's own Id and,
 * in the lowercase id field, a collection record id; Java treats these as two separate fields. The
 * client-state flags start false and praiseId starts at 0.
 */
package com.example.model.course.task;

import java.io.Serializable;

/**
 * 图片（作品、课程图集中的图片、收藏的图片）
 */
public class ImgInfoVo implements Serializable {
	/** 图片id */
	public int Id;
	public String Image;
	/** 浏览数 */
	public int View;
	/** 收藏记录id（从收藏列表来时） */
	public int id;
	/** 收藏记录的内容（图片id）与类型 */
	public int Content;
	public int Type;
	/** 已收藏、已点赞（客户端状态） */
	public boolean collectFlag;
	public boolean praiseFlag;
	/** 点赞记录id */
	public int praiseId;
}
