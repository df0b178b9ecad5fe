package com.example.model.mallVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息: Typeid 0 课程, 1 电子书, 2 画材, 3 书籍
 */
public class ProductInfoVo implements Serializable {
	public int Id;
	public int Typeid;
	public String Name;
	public String Maintitle;
	public String Subtitle;
	public String Image;
	public String Url; // 商品页
	public String RealUrl; // 购买后的内容
	public int SaleMoney; // 现价(美钻)
	public int NormalMoney; // 原价(美钻)
	public int Stock; // 库存
	public int Total; // 总量
	public List<OtherInfoVo> paintInfos = new ArrayList<OtherInfoVo>(); // 画材规格
	public List<OtherInfoVo> bookInfos = new ArrayList<OtherInfoVo>(); // 书籍规格
}
