/*
 * A class notice with an id, title, content and time text. The id and time have getters only,
 * while the title and content can also be set.
 */
package com.example.model.netschoolVo;

/**
 * 班级公告
 */
public class NotticeVo {
	private int Id;
	private String Title;
	private String Content;
	private String Time;

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Returns the time as the raw string, with no parsing.
	 */
	public String getTime() {
		return Time;
	}
}
