/*
 * Opens ShareWebViewActivity on a web page and passes the share data as extras. gotoHtml shares
 * the address and title, with empty content and picture; gotoShareHtml takes all four from an
 * advert. Both set imagePath to false and add NEW_TASK so they can be called from any Context.
 */
package com.example.utils;

import android.content.Context;
import android.content.Intent;

import com.example.model.AdvertVo;
import com.example.page.ShareWebViewActivity;

/**
 * 打开网页（可分享）
 */
public class ShareWebViewUtil {

	/**
	 * 打开网页，分享内容为地址和标题
	 */
	public static void gotoHtml(Context context, String url, String title) {
		Intent intent = new Intent(context, ShareWebViewActivity.class);
		intent.putExtra("shareUrl", url);
		intent.putExtra("title", title);
		intent.putExtra("content", "");
		intent.putExtra("picurl", "");
		intent.putExtra("imagePath", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开广告网页，分享内容为广告的标题、副标题和图片
	 */
	public static void gotoShareHtml(Context context, AdvertVo advert) {
		Intent intent = new Intent(context, ShareWebViewActivity.class);
		intent.putExtra("shareUrl", advert.getHtml());
		intent.putExtra("title", advert.getTitle());
		intent.putExtra("content", advert.getSubTitle());
		intent.putExtra("picurl", advert.getPicture());
		intent.putExtra("imagePath", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
