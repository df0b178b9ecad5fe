package com.example.model.netschoolVo;

import java.io.Serializable;

/**
 * 科目下的课程（一节视频课）
 */
public class LessonVo implements Serializable {
	public int Id;
	public int Subjectid; // 科目ID
	public int Classid; // 班级ID
	public String Title; // 课程标题
	public String Cover; // 封面
	public String Video; // 视频地址
	public String Homework; // 作业页面

	public boolean videoPlay = false; // 本地:视频已播放
}
