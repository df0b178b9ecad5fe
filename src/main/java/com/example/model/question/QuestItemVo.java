package com.example.model.question;

/**
 * 问题内容
 */
public class QuestItemVo {
	public int Id;
	public String Uid;
	public Long Time;
	public String Content;
	/**
	 * 1-based question type from questtype.json; 18 is net-class homework, 19 a contest work, 0 none.
	 */
	public int Type;
	public int Classid;	//Type 18
	public int Contestid;	//Type 19
	/**
	 * Up to two pictures as "<work>|<original>"; split into imgUrl1 and imgUrl2.
	 */
	public String Picture;
	public String Location;
	public String Phonemodel;
	public String Recommendurl;
	public String Recommendtitle;
	
	public String imgUrl1;	//作品图
	public String imgUrl2;	//原图
	public int avgPoint;	//平均分，0为未评分
	public String questionType;	//类型名称
}
