/*
 * Caches the image and the view-count widget of one CourseImageAdapter grid cell.
 */
package com.example.course.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class ImageviewHolder {
	public ImageView img_head;
	public CustomFontTextView txt_views;
}
