package com.example.model.netschoolVo;

import java.io.Serializable;

/**
 * 班级下的科目（ClassTypeVo.SubjectInfo 的元素）
 */
public class SubjectInfo implements Serializable {
	public int Id; // 科目ID
	public int Classid; // 班级ID
	public String Name; // 科目名称
}
