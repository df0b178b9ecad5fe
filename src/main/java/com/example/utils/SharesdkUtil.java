/*
 * Shares through the system chooser as plain text built from the text, the image address and the
 * url, one per line, skipping empty text or image.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：通过系统的分享选择框（ACTION_SEND）
 */
public class SharesdkUtil {

	/**
	 * @param image
	 *            图片地址，为空时只分享文字
	 */
	public static void shareSDK(Context context, String title, String text, String image, String url) {
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			content.append(text).append("\n");
		}
		if (!TextUtils.isEmpty(image)) {
			content.append(image).append("\n");
		}
		// Example: text "Hi", no image and url u give "Hi\nu"; the url is appended whether or not
		// it is empty.
		content.append(url);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		send.putExtra(Intent.EXTRA_TEXT, content.toString());
		Intent chooser = Intent.createChooser(send, title);
		// NEW_TASK on the chooser lets a non-activity context start it.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
