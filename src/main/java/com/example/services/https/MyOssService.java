package com.example.services.https;

import android.content.Context;

import com.example.constant.Constant;

/**
 * 图片存储服务：记下应用上下文；上传地址取自Constant.upLoadResUrl（Constant.initNetUrl设置）
 */
public class MyOssService {

	private static Context context;

	public static void initOssService(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/** 上传地址，如 http://img.artschool.example/res/ */
	public static String getEndpoint() {
		return "http://" + Constant.upLoadResUrl + "/res/";
	}
}
