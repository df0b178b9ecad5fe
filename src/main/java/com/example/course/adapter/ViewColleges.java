/*
 * Holds the title, image, click-count and subscribe widgets of one row, found by id in the
 * constructor. The root passed in must contain these ids; for any that are missing, findViewById
 * returns null.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.ImageView;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

class ViewColleges {
	public CustomFontTextView txt_title;
	public ImageView img_head;
	public CustomFontTextView txt_clickCount;
	public CustomFontTextView txt_subscribe;

	public ViewColleges(View root) {
		txt_title = (CustomFontTextView) root.findViewById(R.id.txt_title);
		img_head = (ImageView) root.findViewById(R.id.img_head);
		txt_clickCount = (CustomFontTextView) root.findViewById(R.id.txt_clickCount);
		txt_subscribe = (CustomFontTextView) root.findViewById(R.id.txt_subscribe);
	}
}
