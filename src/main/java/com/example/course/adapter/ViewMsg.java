/*
 * Holds the single title text widget of one row, looked up once from the root view passed to the
 * constructor.
 */
package com.example.course.adapter;

import android.view.View;

import com.example.artapp.R;
import com.example.utils.CustomFontTextView;

class ViewMsg {
	public final CustomFontTextView txt_title;

	public ViewMsg(View root) {
		
		txt_title = (CustomFontTextView) root.findViewById(R.id.txt_title);
	}
}
