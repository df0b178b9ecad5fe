/*
 * Caches a total ranking row's name, score, badge and avatar views for RankingTotalAdapter.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class RankingTotalHolder {
	public CustomFontTextView txt_name;
	public CustomFontTextView txt_score;
	public ImageView img_ranking;
	public ImageView img_head;
}
