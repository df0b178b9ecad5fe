/*
 * Holds one category row's title text, container layout and view_category view, found by id from
 * the root in the constructor. The title widget comes from the txt_category id.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

class ViewHolder {
	public RelativeLayout layout_category;
	public View view_category;
	public CustomFontTextView tv_title;

	public ViewHolder(View root) {
		tv_title = (CustomFontTextView) root.findViewById(R.id.txt_category);
		layout_category = (RelativeLayout)root.findViewById(R.id.layout_category);
		view_category = root.findViewById(R.id.view_category);
	}
}
