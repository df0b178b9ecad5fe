/*
 * A grading tag with an id, its text and whether it is currently selected.
 */
package com.example.model.question;

/**
 * 评分标签
 */
public class QuestTagVo {
	public int id;
	public String tag;
	public boolean selected;
}
