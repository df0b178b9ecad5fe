/*
 * Holds a row's container layout and its title, click-count and time text widgets, found once from
 * the root passed to the constructor. The fields are final, so the holder stays tied to that root.
 */
package com.example.course.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

class ViewFunciton {
	public final RelativeLayout layout_item;
	public final CustomFontTextView txt_title;
	public final CustomFontTextView txt_clickCount;
	public final CustomFontTextView txt_time;

	public ViewFunciton(View root) {
		layout_item = (RelativeLayout) root.findViewById(R.id.layout_item);
		txt_title = (CustomFontTextView) root.findViewById(R.id.txt_title);
		txt_clickCount = (CustomFontTextView) root.findViewById(R.id.txt_clickCount);
		txt_time = (CustomFontTextView) root.findViewById(R.id.txt_time);
	}
}
