package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.utils.CustomFontTextView;

/**
 * 
* @Description 地址选择类

* @FileName AddressSelected.java
* @Package com.example.mall.adapter 
 */
class AddressSelected{
	/**
	 * View holder for a row in the address picker list, kept in the row view's tag.
	 */
	public CustomFontTextView txt_name;
	//收货人
	public CustomFontTextView txt_tel;
	//电话
	public CustomFontTextView txt_address;
	//地址
	public ImageView img_selected;
	//图片(是否选中)
	public RelativeLayout layout_edit;
	// 编辑
}
