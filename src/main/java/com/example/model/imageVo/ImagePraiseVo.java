/*
 * A praise record for a picture: the record id and the id of the praised picture.
 */
package com.example.model.imageVo;

/**
 * 图片点赞记录（GoodRecord中的一条）
 */
public class ImagePraiseVo {
	public int Id;
	/** 图片id */
	public int Imgid;
}
