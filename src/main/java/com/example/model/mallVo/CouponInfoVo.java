package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 优惠券信息: Type 1 书籍, 2 画材, 3 课程, 4 电子书
 */
public class CouponInfoVo implements Serializable {
	public int Type;
	public int Money; // 面值(美钻)
	public String Name;
	public String Description;
}
