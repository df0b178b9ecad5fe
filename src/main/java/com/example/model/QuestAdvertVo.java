/*
 * Public-field holder for one advert in the question list: link, main title, subtitle and cover
 * image.
 */
package com.example.model;

/**
 * 问题列表中的广告/推荐
 */
public class QuestAdvertVo {
	public String Url;
	public String Maintitle;
	public String Subtitle;
	public String Cover;
}
