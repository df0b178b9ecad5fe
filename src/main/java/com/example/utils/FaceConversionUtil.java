/*
 * Builds SpannableStrings for display: expression text passes through unchanged, and getVips
 * appends a VIP icon after a nickname.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/**
 * 文字转换为带样式的SpannableString
 */
public class FaceConversionUtil {

	/**
	 * 表情文字转换。应用中没有表情图片资源，文字原样返回（长度不变，调用方按原文长度设置样式）
	 */
	public static SpannableString getExpressionString(Context context, String text) {
		return new SpannableString(text == null ? "" : text);
	}

	/**
	 * 昵称后加VIP等级图标："昵称 [vip]"，没有VIP时只有昵称。昵称占[0, nickname.length())
	 */
	public static SpannableString getVips(Context context, String nickname, int role, int userlevel) {
		String name = nickname == null ? "" : nickname;
		Drawable vip = UserInfoUtils.getVipIcon(userlevel);
		if (vip == null) {
			return new SpannableString(name);
		}
		// Two spaces follow the name, and the icon replaces the second one, leaving a one-space
		// gap. Example: "Tom" becomes "Tom  " with the image over index 4.
		SpannableString span = new SpannableString(name + "  ");
		// ImageSpan sizes itself from the drawable's bounds, so they are set to a 14 dp square
		// here.
		int size = UIUtils.dip2px(14);
		vip.setBounds(0, 0, size, size);
		span.setSpan(new ImageSpan(vip, ImageSpan.ALIGN_BOTTOM), name.length() + 1, name.length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
