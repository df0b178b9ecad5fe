/*
 * Plain serializable record for one row of a list view. The TYPE_ constants name the row kinds 0,
 * 1 and 2, and TYPE_COUNT is 3, the number of those kinds.
 */
package com.example.model.netschoolVo;

import java.io.Serializable;
import java.util.List;

/**
 * listview的数据类型
 */
public class ClassTypeVo implements Serializable {
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_FUNCTION = 1;
	public static final int TYPE_CONTENT = 2;
	public static final int TYPE_COUNT =3;
	
	public String ClassName;
	public boolean activiteFlag = false;
	public boolean headMasterFlag = false; // 显示“校长推荐”
	public String Name;
	public int Classid;
	
	public int Id;
	public int Isfinished;
	public List<SubjectInfo> SubjectInfo;
	public int Hours;
	
	
	public int id;
	public int type; // 类型
}
