package com.example.model;

/**
 * 用户信息（服务器 userinfo，字段名即JSON键）
 */
public class UserInfoVo implements java.io.Serializable {
	public int Id;
	public String Uid;
	/** 1 老师，2 学生，3 团队，4 官方，5 班主任 */
	public int Role;
	public int Active;
	public String Avatar;
	public String Nickname;
	public int Userlevel;
	/** 美钻余额 */
	public int Money;
	public String Phone;
	/** 注册时间（秒） */
	public String Registertime;
	/** 1 男，2 女 */
	public int Sex;
}
