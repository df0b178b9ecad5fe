/*
 * Holds a single title text widget for one list row.
 */
package com.example.course.adapter;

import com.example.utils.CustomFontTextView;

class SelectionHolder {
	public CustomFontTextView txt_title;
}
