/*
 * Caches the nickname and avatar views of one ranking row for RankingAdapter.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class RankingHolder {
	public CustomFontTextView txt_name;
	public ImageView img_head;
}
