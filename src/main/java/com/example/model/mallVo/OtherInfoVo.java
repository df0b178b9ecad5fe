/*
 * One purchasable variant of a painting supply or book, with prices in diamonds, stock and total.
 */
package com.example.model.mallVo;

import java.io.Serializable;

/**
 * 画材或书籍的一个可购买的规格
 */
public class OtherInfoVo implements Serializable {
	public int Id;
	public String Name;
	public String Maintitle;
	public String Subtitle;
	public String Image;
	public String Url;
	public int SaleMoney; // 现价(美钻)
	public int NormalMoney; // 原价(美钻)
	public int Stock; // 库存
	public int Total; // 总量
	/**
	 * Quantity chosen locally; it starts at 0 and is kept in the object alongside the server
	 * fields.
	 */
	public int productNumber = 0; // 本地选择的购买数量
}
