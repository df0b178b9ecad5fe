/*
 * Groups a row's title, time and content text views with two image views, so they are looked up
 * once per row.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class ViewHolder {
	public CustomFontTextView txt_title;
	public CustomFontTextView txt_time;
	public CustomFontTextView txt_content;
	public ImageView img_tip;
	public ImageView img_activite;
}
