/*
 * A question type with a display name, a type number and a selected flag.
 */
package com.example.model.question;

/**
 * 问题类型
 */
public class QuestTypeVo {
	public String name;
	public int qtype;
	public boolean selected;
}
