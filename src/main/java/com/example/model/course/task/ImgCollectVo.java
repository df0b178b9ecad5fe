package com.example.model.course.task;

/**
 * 图片收藏记录（CollectRecord中的一条）
 */
public class ImgCollectVo {
	/** 收藏记录id */
	public int Id;
	/** 图片id */
	public int Content;
	/** 收藏类型 3 图片 */
	public int Type;
	public ImgInfoVo ImgInfo;
}
