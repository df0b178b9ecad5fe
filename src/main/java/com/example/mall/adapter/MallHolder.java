package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 商品列表信息
 * @FileName MallHolder.java
 * @Package com.example.mall.adapter
 */
class MallHolder {
	/**
	 * Holder for a goods grid cell. img_goods also holds the URL of its current image in its tag.
	 */
	public ImageView img_goods;
	// 商品图片
	public LinearLayout layout_stock;
	// 库存
	public ImageView img_type;
	// 图片类型
	public CustomFontTextView txt_price;
	// 价格
	public CustomFontTextView txt_normal_price;
	// 平常价格
	public CustomFontTextView txt_title;
	// 标题
	public CustomFontTextView txt_goodsCount;
	// 商品数量
}
