/*
 * Holds a question id and type to fetch after a delay, 3000 ms by default.
 */
package com.example.model;

/**
 * 延迟拉取的问题推送
 */
public class GetQuestVo {
	public int qid;
	public int type;
	/** 延迟时间（毫秒） */
	public long time = 3000;
}
