/*
 * Caches the image and the three text widgets of one CourseImageCatalogAdapter row, stored as that
 * row view's tag.
 */
package com.example.course.adapter;

import android.widget.ImageView;

import com.example.utils.CustomFontTextView;

class ImageHolder {
	public ImageView img;
	public CustomFontTextView txt_title;
	public CustomFontTextView txt_total;
	public CustomFontTextView txt_view;
}
