/*
 * Caches a note row's title and time views so NoteAdapter reuses them for recycled rows.
 */
package com.example.netschool.adapter;

import com.example.utils.CustomFontTextView;

class NoteHolder {
	public CustomFontTextView txt_title;
	public CustomFontTextView txt_time;
}
