/*
 * A teacher of a class, with a class id, uid and level. Only getters exist, so the fields are
 * filled without setters.
 */
package com.example.model.netschoolVo;

/**
 * 班级的老师（班主任、助教）
 */
public class TeacherVo {
	private int Classid; // 班级ID
	private String Uid;
	private int Level; // 1 老师，其他 助教

	public int getClassid() {
		return Classid;
	}

	public String getUid() {
		return Uid;
	}

	public int getLevel() {
		return Level;
	}
}
