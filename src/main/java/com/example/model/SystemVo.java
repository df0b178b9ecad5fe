/*
 * Bean for a system message with an id, text, link and a time in seconds, read and written only
 * through getters and setters.
 */
package com.example.model;

/**
 * 系统消息
 */
public class SystemVo {
	private int id;
	private String message;
	private String url;
	/** 时间（秒） */
	private int time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The time is an int count of seconds, unlike the long millisecond delay in GetQuestVo.
	 */
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
