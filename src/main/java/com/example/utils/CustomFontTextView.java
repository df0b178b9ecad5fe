/*
 * TextView that applies the application's shared Typeface in every constructor, so the font is set
 * both from code and from XML; if the application or its typeface is not ready, the default font
 * stays.
 */
package com.example.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.artapp.MyApplication;

/**
 * 使用应用字体(assets/font.ttf)的TextView
 */
public class CustomFontTextView extends TextView {

	public CustomFontTextView(Context context) {
		super(context);
		init();
	}

	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		MyApplication app = MyApplication.getInstace();
		if (app != null && app.getTypeface() != null) {
			setTypeface(app.getTypeface());
		}
	}
}
