package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressVo implements Serializable {
	public int Id;
	public String Uid;
	public String Name; // 收货人
	public String Phone; // 电话
	public String Address; // 详细地址
	public int Isdefault; // 1 默认地址
	public int IsSelect; // 本地记录是否选中
}
