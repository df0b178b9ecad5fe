/*
 * An organisation tab on the course page: an id and name with getters only, plus a category chosen
 * on the client.
 */
package com.example.model.course.task;

/**
 * 机构（课程页的一个标签）
 */
public class OrgInfo {
	private int Id;
	private String Name;
	/** 当前选择的分类（客户端状态），未选择为null */
	private String classText;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	/**
	 * Stays null until setClassText is called, which means no category has been chosen.
	 */
	public String getClassText() {
		return classText;
	}

	public void setClassText(String classText) {
		this.classText = classText;
	}
}
