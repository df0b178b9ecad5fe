package com.example.mall.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.utils.CustomFontTextView;

/**
 * 
 * @Description 适配器的view
 * @FileName AddressManger.java
 * @Package com.example.mall.adapter
 */
class AddressManger {
	/**
	 * View holder for one address row; getView builds it once per inflated row and keeps it in the
	 * row view's tag.
	 */
	public CustomFontTextView txt_name;
	// 收货人
	public CustomFontTextView txt_tel;
	// 电话
	public CustomFontTextView txt_address;
	// 地址
	public RelativeLayout layout_set_default;
	// 设置为默认
	public LinearLayout layout_edit;
	// 编辑
	public LinearLayout layout_delete;
	// 删除
	public ImageView img_selected;
	// 图片(是否选中)
}
