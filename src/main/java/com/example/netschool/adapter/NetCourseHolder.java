/*
 * Holds the child views of one lesson row so NetCourseAdapter finds them only once per inflated
 * row.
 */
package com.example.netschool.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class NetCourseHolder {
	public CustomFontTextView txt_course;
	public ImageView img_course;
	public ImageView img_play_not;
	public CustomFontTextView txt_playing;
}
