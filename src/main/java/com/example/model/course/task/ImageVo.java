/*
 * Public-field holder for one picture album in a course catalogue, with cover, title, picture
 * count and view count.
 */
package com.example.model.course.task;

/**
 * 课程图集（目录中的一册）
 */
public class ImageVo {
	public String Image;
	public String Title;
	/** 图片张数 */
	public int Total;
	/** 浏览数 */
	public int View;
}
